/*
 * Holds the shared preference key names that PreferrenceUtil uses to read and write download
 * settings.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.preference;

/**
 * プリファレンスキー.
 * 
 */
public interface PreferenceKey {
    String DOWNLOAD_DATA_PATH = "DownloadAPI_DownloadDataPath";

    String DISPLAY_TOTAL_SIZE = "DISPLAY_TOTAL_SIZE";

    /** ダウンロードしたファイルの版数を入れるKey */
    String DOWNLOADING_MAP_VERSION = "DOWNLOADING_MAP_VERSION";

}
