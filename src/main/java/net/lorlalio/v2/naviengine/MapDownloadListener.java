package net.lorlalio.v2.naviengine;

/**
 * 地図データのチェック/ダウンロードに関するコールバックリスナー.
 */
public interface MapDownloadListener {
	/**
	 * 地図データが有効か否かの確認が完了した場合に呼ばれる.
	 *
	 * @param isSuccess メソッドの呼び出し結果(true:成功 false:失敗).
	 * @param mapError エラー種別.
	 * @param isDownloadNeeded ダウンロードの必要有無.
	 * @param url 更新地図のURL.
	 * @param ver 地図のバージョン情報.
	 */
	void notifyFinishCheckMapInfo(boolean isSuccess, int mapError, boolean isDownloadNeeded, String url, String ver);
	/**
	 * 地図データのダウンロードが完了した場合に呼ばれる.
	 *
	 * @param isSuccess メソッドの呼び出し結果(true:成功 false:失敗).
	 * @param mapError エラー種別.
	 */
	void notifyFinishDownload(boolean isSuccess, int mapError);
	/**
	 * 地図データの更新中に呼ばれる.
	 *
	 * @param curByte 地図データの現在のサイズ(バイト).
	 * @param maxByte 地図データのサイズ(バイト).
	 */
	void notifyUpdatingMapChache(int curByte, int maxByte);
}
