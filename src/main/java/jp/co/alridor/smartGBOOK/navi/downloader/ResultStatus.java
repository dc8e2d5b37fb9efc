package jp.co.alridor.smartGBOOK.navi.downloader;

/**
 * @brief ダウンロード処理の結果通知
 *
 * Marks the screen that receives the results of the map download steps (download, unpack, file
 * move) as broadcasts with action {@link #ACTION_RESULT} and the extras below.
 */
public interface ResultStatus {

	/** Broadcast action of progress and results */
	String ACTION_RESULT = "DownloadAction";
	/** Extra: progress in percent (double) */
	String EXTRA_PERCENT = "percent";
	/** Extra: result, an int value of MapInfoStatus */
	String EXTRA_RESULT = "result";
}
