/*
 * Unchecked exception raised when download confirmation fails, built from either a message or a
 * wrapped cause, so methods throwing it need not declare it.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.exception;

/**
 * ダウンロード確認で発生する例外
 * 
 * 
 */
public class DownloadConfirmException extends RuntimeException {
	private static final long serialVersionUID = -7666070346183858148L;

	/**
	 * メッセージから例外を作成します。
	 * 
	 * @param message
	 *            メッセージ
	 */
	public DownloadConfirmException (final String message) {
		super(message);
	}

	/**
	 * 原因から例外を作成します。
	 * 
	 * @param cause
	 *            原因
	 */
	public DownloadConfirmException (final Throwable cause) {
		super(cause);
	}
}
