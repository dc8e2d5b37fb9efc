package jp.co.alridor.smartGBOOK.navi.common.utils;

/**
 * @brief Base64 変換
 *
 * Base64 text of bytes with the flags of android.util.Base64 (VicsUtils' fallback path).
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeToString(byte[] input, int flags) {
		// Flags take the constants of android.util.Base64, such as NO_WRAP.
		return android.util.Base64.encodeToString(input, flags);
	}
}
