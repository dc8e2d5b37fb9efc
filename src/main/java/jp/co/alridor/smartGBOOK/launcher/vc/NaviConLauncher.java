/*
 * Builds a custom-scheme URI that describes points of interest and opens it with an ACTION_VIEW
 * intent, so the app handling that scheme can show them. NaviConPoiInfo holds a required
 * coordinate pair plus an optional name and phone number. It renders these as query parameters:
 * unnumbered for a single point, or with an index suffix when there are several. Both
 * launchNaviCon overloads prepend the scheme, command, version and app name, then start the
 * activity in a new task, logging instead of throwing if the start fails. launchNaviConIfInstalled
 * checks for the target package first and shows an information dialog when it is absent.
 */
package jp.co.alridor.smartGBOOK.launcher.vc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * NaviCon起動クラス.
 *
 */
public class NaviConLauncher {
    /** navicon://scheme */
    private static final String NAVICON_SCHEME = "navicon://navicon.denso.co.jp/";

    /** アプリ名 */
    private static final String APPLICATION_NAME = "smartGBOOK";
    /**
     * Immutable point holder. Latitude and longitude must be non-null. Spot name and phone may be
     * null or empty, and are then left out of the parameters.
     */
    public static class NaviConPoiInfo {
        private final String mLatitude;
        private final String mLongitude;
        private final String mSpotName;
        private final String mTelNumber;

        /**
         * 目的地の緯度/経度、施設名、電話番号を指定し、インスタンスを生成する.
         *
         * @param latitude 緯度
         * @param longitude 経度
         * @param spotName 施設名
         * @param telNumber 電話番号
         */
        public NaviConPoiInfo(String latitude, String longitude, String spotName,
                String telNumber) {
            // Rejecting missing coordinates here lets both to*String methods concatenate them
            // without further checks.
            if (latitude == null || longitude == null) {
                throw new IllegalArgumentException("地理座標は必須要素です。");
            }
            mLatitude= latitude;
            mLongitude = longitude;
            mSpotName = spotName;
            mTelNumber = telNumber;
        }
        public String getLatitude() {
            return mLatitude;
        }
        public String getLongitude() {
            return mLongitude;
        }
        public String getSpotName() {
            return mSpotName;
        }
        public String getTelNumber() {
            return mTelNumber;
        }

        /**
         * 単一指定の場合のパラメータを出力する.
         * @return パラメータ文字列
         */
        public String toPoiStringSingle() {
            StringBuilder sb = new StringBuilder();
            // 地理座標
            sb.append("ll=" + Utility.urlEncode(mLatitude + "," + mLongitude));

            if (mSpotName != null && !mSpotName.isEmpty())
                sb.append("&title=" + Utility.urlEncode(mSpotName));
            // The phone number is appended as given and is not passed through Utility.urlEncode,
            // unlike the coordinates and the title.
            if (mTelNumber != null && !mTelNumber.isEmpty())
                sb.append("&tel=" + mTelNumber);
            return sb.toString();
        }
        /**
         * 複数指定の場合のパラメータを出力する.
         * @param index インデックス(1-5)
         * @return パラメータ文字列
         */
        public String toPoiStringMulti(int index) {
            // Same layout, but the index is appended to every key. Index 2 gives
            // "ll2=...&title2=...&tel2=...". The index is not range-checked here; the list
            // overload passes 1 up to the list size.
            StringBuilder sb = new StringBuilder();
            // 地理座標
            sb.append("ll" + index + "=" + Utility.urlEncode(mLatitude + "," + mLongitude));

            if (mSpotName != null && !mSpotName.isEmpty())
                sb.append("&title" + index + "=" + Utility.urlEncode(mSpotName));
            if (mTelNumber != null && !mTelNumber.isEmpty())
                sb.append("&tel" + index + "=" + mTelNumber);
            return sb.toString();
        }
    }

    /**
     * 引数を指定しNaviConを起動する.<BR>
     * <BR>
     * &lt;例&gt;<BR>
     * { NaviConPoiInfo info;<BR>
     * // 緯度経度の指定例<BR>
     * info = new NaviConPoiInfo("35.6809591", "139.7673068", "東京駅", "");<BR>
     * NaviConLauncher.launchNaviCon(this, info); <BR>
     *
     * @param context 　コンテキスト
     * @param info 地点情報
     */
    public static void launchNaviCon(Context context, NaviConPoiInfo info) {
        // A null point fails immediately with an exception. Failures in startActivity, by
        // contrast, are only logged.
        if (info == null) {
            throw new IllegalArgumentException("地点情報がありません。");
        }
        // パラメータを組み立てる。
        StringBuilder sb = new StringBuilder(NAVICON_SCHEME);
        sb.append("setPOI?");
        sb.append("ver=1.0");
        sb.append("&appName=" + APPLICATION_NAME);
        // The separator is needed because toPoiStringSingle starts with "ll=" and adds no leading
        // "&". The result has the form scheme + "setPOI?ver=1.0&appName=smartGBOOK&ll=...".
        sb.append("&");
        sb.append(info.toPoiStringSingle());

        // Intent生成
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            // FLAG_ACTIVITY_NEW_TASK allows the start from a Context that is not an Activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 非同期でNaviConを起動。
            context.startActivity(it);
        } catch (Exception e) {
            // Every exception is swallowed, including ActivityNotFoundException when no app
            // handles the URI, so the caller gets no failure signal.
            Log4z.fatal(e, "Fatal Error occurred with launchNaviCon");
        }
    }

    /**
     * 引数を指定しNaviConを起動する.<BR>
     * <BR>
     * &lt;例&gt;<BR>
     * { List&lt;NaviConPoiInfo&gt; list = new ArrayList&lt;NaviConPoiInfo&gt;();<BR>
     * NaviConPoiInfo info;<BR>
     * // 緯度経度の指定例<BR>
     * info = new NaviConPoiInfo("35.6809591", "139.7673068", "東京駅", "");
     * list.add(info);
     * NaviConLauncher.launchNaviCon(this, list); <BR>
     *
     * @param context 　コンテキスト
     * @param infoList 地点情報(最大5件)
     * @deprecated
     */
    @Deprecated
    public static void launchNaviCon(Context context, List<NaviConPoiInfo> infoList) {
        // パラメータを組み立てる。
        StringBuilder sb = new StringBuilder(NAVICON_SCHEME);
        // The size decides the command. Null or 0 throws. Exactly 1 uses setPOI with unnumbered
        // keys. 2 to 5 use setMultiPOI with numbered keys. More than 5 throws.
        boolean multiMode = false;

        if (infoList == null || infoList.size() == 0) {
            throw new IllegalArgumentException("地点情報がありません。");
        } else if (infoList.size() == 1) {
            sb.append("setPOI?");
        } else if (infoList.size() > 5) {
            throw new IllegalArgumentException("地点情報の指定は最大5件です。");
        } else {
            sb.append("setMultiPOI?");
            multiMode = true;
        }

        sb.append("ver=1.0");
        sb.append("&appName=" + APPLICATION_NAME);

        if (multiMode == false) {
            sb.append("&");
            sb.append(infoList.get(0).toPoiStringSingle());
        } else {
            // 複数指定の場合、リストの要素数の分パラメータを追加。
            for (int i = 0; i < infoList.size(); i++) {
                sb.append("&");
                sb.append(infoList.get(i).toPoiStringMulti(i + 1));
            }
        }

        // Intent生成
        try {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 非同期でNaviConを起動。
            context.startActivity(it);
        } catch (Exception e) {
            Log4z.fatal(e, "Fatal Error occurred with launchNaviCon");
        }
    }

    /**
     * NaviConがインストールされているかチェックし、
     * インストールされていなければメッセージを表示、
     * インストールされていれば起動する。
     *
     * @param activity アクティビティ
     * @param lat 緯度
     * @param lon 経度
     * @param spotName 施設名
     * @param tel 電話番号
     */
    public static void launchNaviConIfInstalled(Activity activity,
        String lat, String lon, String spotName, String tel) {
        final String pkgName = "jp.co.denso.navicon.view";
        // When the package is missing, only the dialog is shown and no intent is sent.
        if(! AppMain.isAppInstalled(pkgName)) {
            DialogFactory.show(activity, DialogFactory.DialogType.INFORMATION, R.string.dlg_message_not_installed_navicon);
        } else {
            // 経路設定
            NaviConLauncher.NaviConPoiInfo info = new NaviConLauncher.NaviConPoiInfo(lat, lon, spotName, tel);
            NaviConLauncher.launchNaviCon(activity, info);
        }
    }
}
