package net.lorlalio.v2.naviengine;

/**
 * 震災対策マップデータのダウンロードに関するデリゲート.
 */
public interface DisasterMapDataDownloadDelegate {
	/**
	 * 古いキャッシュの消去が完了した場合に呼ばれる.
	 */
	void onPreviousCacheCleared();
	/**
	 * ダウンロード進行中に呼ばれる.
	 *
	 * @param progress ダウンロードの進捗率(0.0~1.0).
	 */
	void onDownloadProgress(float progress);
	/**
	 * ダウンロードが正常に完了した場合に呼ばれる.
	 */
	void onDownloadSuccess();
	/**
	 * ダウンロードが失敗した場合に呼ばれる.
	 *
	 * @param resultCode エラーコード.
	 */
	void onDownloadFailure(int resultCode);
}
