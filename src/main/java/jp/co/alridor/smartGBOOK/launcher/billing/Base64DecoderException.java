/*
 * Checked exception thrown when Base64 text can not be decoded.
 */
package jp.co.alridor.smartGBOOK.launcher.billing;

/**
 * Base64の復号に失敗した
 */
public class Base64DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String message) {
		super(message);
	}
}
