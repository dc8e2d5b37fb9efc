/*
 * Reads and writes download settings in the default SharedPreferences of the given context and
 * builds storage paths from them. The download data path, display total size and downloading map
 * version are stored values with fallbacks. The user path is derived from the stored download
 * path. The unpack and file move paths instead start from the external storage root plus the
 * directory name from NaviAppBehavior, so a changed download path does not move them.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;

/**
 * プリファレンスユーティリティ.
 * 
 */
public class PreferrenceUtil implements PreferenceKey {
    /** UserData保存用のフォルダ名 */
    private static final String PND_DATA_USER_PATH = "user";

    /**
     * ダウンロードパスを取得します.
     * 
     * @param context
     * @return ダウンロードパス
     */
    public static String getDownloadDataPath(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // デフォルト値の設定
        String defaultValue = "" + Environment.getExternalStorageDirectory();
        return preferences.getString(DOWNLOAD_DATA_PATH, defaultValue);
    }

    /**
     * PND用のUserDataパスを取得します.
     * 
     * @param context
     * @return PND用のUserDataパス
     */
    public static String getUserDataPath(Context context) {
        // For example, a stored path of /sdcard/maps gives /sdcard/maps/user.
        return PreferrenceUtil.getDownloadDataPath(context)
                + "/" + PND_DATA_USER_PATH;
    }

    /**
     * 表示用地図データサイズを取得します.
     * 
     * @param context
     * @return 表示用地図データサイズ
     */
    public static int getDisplayTodalSize(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 until a size has been stored.
        return preferences.getInt(DISPLAY_TOTAL_SIZE, 0);
    }

    /**
     * 
     * 表示用地図データサイズを設定します.
     * 
     * @param context
     * @param totalSize 表示用地図データサイズ
     */
    public static void setDisplayTodalSize(Context context, int totalSize) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(DISPLAY_TOTAL_SIZE, totalSize);
        // commit writes synchronously, and its success flag is not checked here.
        editor.commit();
    }

    /**
     * ダウンロードしたファイルの版数を取得します.
     * 
     * @param context
     * @return ダウンロードしたファイルの版数を取得
     */
    public static String getDownloadingMapVersion(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no version has been stored.
        return preferences.getString(DOWNLOADING_MAP_VERSION, null);
    }

    /**
     * 
     * ダウンロードしたファイルの版数を設定します.
     * 
     * @param context
     * @param version ダウンロードしたファイルの版数を設定
     */
    public static void setDownloadingMapVersion(Context context, String version) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(DOWNLOADING_MAP_VERSION, version);
        editor.commit();
    }


    /**
     * 解凍バス.
     * 
     * @return Environment.getExternalStorageDirectory()/アプリ配置フォルダ名/unpack
     */
    public static String get7zUnpackPath() {
        // With an external root of /sdcard and a directory name of app, this gives
        // /sdcard/app/unpack.
        return Environment.getExternalStorageDirectory()
                + "/" + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/unpack";
    }

    /**
     * ファイル移動ソースバス.
     * 
     * @return Environment.getExternalStorageDirectory()/アプリ配置フォルダ
     *         名/unpack/smartGBOOK_jp
     */
    public static String getFileMoveSrcPath() {
        // This path lies inside the unpack path, under its smartGBOOK_jp folder.
        return Environment.getExternalStorageDirectory()
                + "/" + NaviAppBehavior.getBehavior().getAppDirectoryName() + "/unpack/smartGBOOK_jp";
    }

    /**
     * ファイル移動デスティネーションバス.
     * 
     * @return Environment.getExternalStorageDirectory()/アプリ配置フォルダ名
     */
    public static String getFileMoveDestPath() {
        // Uses the same base as the unpack path without the unpack folder, so moved files land
        // directly under the app directory.
        return Environment.getExternalStorageDirectory()
                + "/" + NaviAppBehavior.getBehavior().getAppDirectoryName();
    }
}
