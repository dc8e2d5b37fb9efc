package jp.co.alridor.smartGBOOK.navi.downloaderutil.util;

/**
 * @brief Base64 変換
 *
 * Base64 text of bytes and back (no line breaks), used by CipherUtil for the encoded keys.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		// NO_WRAP gives a single line with no trailing newline, usable inside a header value.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		// DEFAULT decoding also accepts text that contains line breaks.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
