/*
 * Unchecked exception for errors while downloading, created from a message or a wrapped cause, so
 * it can pass through methods without a throws clause.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.exception;

/**
 * ダウンロード中から確認で発生する例外
 * 
 */
public class DownloadException extends RuntimeException {
	private static final long serialVersionUID = -7666070346183858148L;

	/**
	 * メッセージから例外を作成します。
	 * 
	 * @param message
	 *            メッセージ
	 */
	public DownloadException (final String message) {
		super(message);
	}

	/**
	 * 原因から例外を作成します。
	 * 
	 * @param cause
	 *            原因
	 */
	public DownloadException (final Throwable cause) {
		super(cause);
	}
}
