/*
 * Encrypts and decrypts strings in two AES layers. encode makes a random temporary key, encrypts
 * the data with it, and joins key and ciphertext with a comma. It then encrypts that joined text
 * with the instance key. decode undoes the outer layer, splits at the first comma and decrypts the
 * rest with a CipherUtil built from the recovered key.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.util.Base64;

public class CipherUtil {
    private static final String CHIPER_CEPARATOR = ",";
    /**
     * Built once in the constructor and shared by baseEncode and baseDecode.
     */
    private SecretKeySpec m_baseCipherKey = null;

    /**
     * コンストラクタ.
     * キーを生成する。キー値は引数の文字列を反転した値の先頭16バイトを使う。
     *
     * @param key 暗号用キー
     */
    public CipherUtil(final String key) {
        // The key comes from the end of the argument: a padded "0.5" of 13 spaces plus "0.5"
        // reverses to "5.0" and 13 spaces, exactly 16 bytes; fewer than 16 bytes makes
        // SecretKeySpec throw.
        final String keyStr = (new StringBuilder(key)).reverse().toString();
        m_baseCipherKey = new SecretKeySpec(keyStr.getBytes(), 0, 16, "AES");
    }

    /**
     * 文字列をAES暗号化する。
     * <p/>
     * 一時暗号キーでデータを暗号化し、一時暗号キーと暗号化したデータを合わせてこのインスタンスのキーで暗号化する。
     *
     * @param data 暗号化対象文字列
     * @return 暗号化された文字列
     */
    public String encode(final String data) {

        // 一時暗号キーを算出、[(0.一時暗号キー・・・16文字),(1.一時暗号キーで暗号化したデータ)]
        final String key = String.format("%16s", Double.toString(new SecureRandom().nextDouble()));
        // "%16s" left-pads to at least 16 characters so the temporary key has enough bytes.
        // Double.toString never contains a comma, so the first comma is the separator decode
        // splits on.
        final String result = key + CHIPER_CEPARATOR + (new CipherUtil(key)).baseEncode(data);

        // 一時暗号キーを暗号化して返す
        return this.baseEncode(result);

    }

    /**
     * 文字列をAES暗号化する。
     *
     * @param str 暗号化対象文字列
     * @return 暗号化された文字列
     */
    private String baseEncode(final String str) {
        // If any step throws, the exception is dropped and null is returned.
        String retStr = null;
        try {
            Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, m_baseCipherKey);
            byte[] enc = ecipher.doFinal(str.getBytes());
            retStr = Base64.encode(enc);
        } catch (Exception e) {
            // nop
        }
        return retStr;
    }

    /**
     * 暗号文字列を復号する。
     * <p/>
     * 暗号文字列を復号して一時暗号キーを取り出し、そのキーで残りのデータを復号する。
     *
     * @param data 暗号文字列
     * @return 復号された文字列
     */
    public String decode(final String data) {

        // 一時暗号キーを復号化
        final String keydata = this.baseDecode(data);

        // 一時暗号キーを取り出す
        final int position = keydata.indexOf(CHIPER_CEPARATOR);
        // A failed outer decryption yields "", so indexOf returns -1 and substring(0, -1) throws.
        final String key = keydata.substring(0, position);
        final String encData = keydata.substring(position + 1);

        // 復号して返す
        return (new CipherUtil(key)).baseDecode(encData);
    }

    /**
     * 暗号文字列を復号する。
     * <p/>
     * 暗号文字列をBase64でデコードし、AESの暗号を解読する。
     *
     * @param str 暗号文字列
     * @return 復号された文字列
     */
    private String baseDecode(final String str) {
        // Failures return "" rather than null, unlike baseEncode.
        String retStr = "";
        try {
            Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecipher.init(Cipher.DECRYPT_MODE, m_baseCipherKey);
            byte[] enc = Base64.decode(str);
            byte[] utf8 = ecipher.doFinal(enc);
            retStr = new String(utf8);
        } catch (Exception e) {
            // nop
        }
        return retStr;
    }

}
