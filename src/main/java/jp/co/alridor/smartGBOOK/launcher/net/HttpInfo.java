package jp.co.alridor.smartGBOOK.launcher.net;

import java.util.HashMap;

/**
 * HTTP通信の付帯情報。
 * 送信時に追加するリクエストヘッダと、受信したレスポンスのステータスを保持する。
 */
public class HttpInfo {
	/** 追加リクエストヘッダ */
	private HashMap<String, String> httpHeaders = null;
	/** HTTPステータスコード */
	private int responseCode = 0;
	/** 処理結果コード */
	private int resultCode = 0;

	/**
	 * コンストラクタ
	 */
	public HttpInfo() {
	}

	/**
	 * 追加リクエストヘッダを取得する
	 * @return ヘッダ（未設定時はnull）
	 */
	public HashMap<String, String> getHttpHeaders() {
		// Returns the stored map itself, so the caller's changes affect this object.
		return httpHeaders;
	}

	/**
	 * 追加リクエストヘッダを設定する
	 * @param httpHeaders ヘッダ
	 */
	public void setHttpHeaders(HashMap<String, String> httpHeaders) {
		// Stored without copying; null means no extra headers.
		this.httpHeaders = httpHeaders;
	}

	/**
	 * HTTPステータスコードを設定する
	 * @param responseCode ステータスコード
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * 処理結果コードを取得する
	 * @return 処理結果コード
	 */
	public int getResultCode() {
		return resultCode;
	}
}
