/*
 * Decodes Base64 text into bytes through the platform decoder.
 */
package jp.co.alridor.smartGBOOK.launcher.billing;

/**
 * Base64の復号
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Base64文字列を復号する（改行・空白は読み飛ばす）
	 * @param source Base64文字列
	 * @return 復号したバイト列
	 * @throws Base64DecoderException 不正な文字・長さ
	 */
	public static byte[] decode(String source) throws Base64DecoderException {
		// Every Character.isWhitespace character, including line breaks in wrapped input, is
		// removed before decoding.
		StringBuilder clean = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!Character.isWhitespace(c)) {
				clean.append(c);
			}
		}
		try {
			return android.util.Base64.decode(clean.toString(), android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// The unchecked library error becomes the checked exception, so callers must handle
			// bad input.
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
