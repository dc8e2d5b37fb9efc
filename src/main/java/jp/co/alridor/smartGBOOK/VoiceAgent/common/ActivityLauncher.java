/*
 * Turns a screen ID into a screen change. For an ID found in SCREEN_ID_MAP, launch records the ID
 * in the shared VAData.currentScreenId, starts the mapped activity with the ID in the "SCREEN_ID"
 * extra and finishes the calling activity; IDs not in the map are ignored. Moving from SP03_01 to
 * SP08_01 is handled in place instead: the calling activity shows the operator view and replays
 * the speech URL and text of VAData.latestVA03Response.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.FaqDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.NewsDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.POIResultListActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.TrafficDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.activity.WeatherDetailActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;

public class ActivityLauncher {

    /**
     * 遷移先のActivityを決める
     */
    public static void launch(BaseActivity activity, String screenId) {

        Log.i("ActivityLauncher", "screenId:" + screenId);

        // screenId must be non-null, since equals is called on it before any lookup.
        if (screenId.equals(SP08_01) &&
            VAData.currentScreenId.equals(SP03_01)) {

            // The ID is updated even though no activity starts, so a later call sees SP08_01 as
            // the current screen.
            VAData.currentScreenId = screenId;

            activity.showOperatorView();
            activity.requestPlayMessage(VAData.latestVA03Response.message.SpeechUrl);
            activity.setSpeechText(VAData.latestVA03Response.message.SpeechText);

            return;
        }

        // An ID with no entry gives null and the call does nothing, not even updating
        // currentScreenId; for example SP05_01 is declared but never put in the map.
        Class nextClassName = SCREEN_ID_MAP.get(screenId);
        if (nextClassName != null) {

            // The launch start time is kept in shared state as uptime milliseconds, which do not
            // jump when the wall clock changes.
            VAData.devStartActivityStart = SystemClock.uptimeMillis();

            VAData.currentScreenId = screenId;

            Intent i = new Intent(activity, nextClassName);
            i.putExtra("SCREEN_ID", screenId);
            activity.startActivity(i);

            // The calling activity is finished right after starting the next one, so it does not
            // stay underneath the new screen.
            activity.finish();
        }
    }

    /** 画面ID：メニュー画面 */
    public static final String SP01_01 = "SP01-01";
    /** 画面ID：目的地・スポット 検索結果 */
    public static final String SP02_01 = "SP02-01";
    /** 画面ID：ドライブ情報提供 複数の一覧表中表示 */
    public static final String SP03_01 = "SP03-01";
    public static final String SP03_02 = "SP03-02";
    public static final String SP03_03 = "SP03-03";
    public static final String SP03_04 = "SP03-04";
    public static final String SP04_01 = "SP04-01";
    public static final String SP04_02 = "SP04-02";
    public static final String SP04_03 = "SP04-03";
    public static final String SP04_04 = "SP04-04";
    public static final String SP04_05 = "SP04-05";
    public static final String SP05_01 = "SP05-01";
    /** 画面ID：リスト表示 */
    public static final String SP06_01 = "SP06-01";
    /** 画面ID：この付近スポット検索でスポットが見つかった場合 */
    public static final String SP08_01 = "SP08-01";
    /** 画面ID：この付近スポット検索でスポットが見つからなかった場合 */
    public static final String SP08_02 = "SP08-02";


    /** 画面IDとClassの対応表 */
    private static final HashMap<String, Class> SCREEN_ID_MAP;

    static {
        // Several IDs map to POIResultListActivity, so for those the SCREEN_ID extra set in launch
        // is the only thing that differs between launches.
        SCREEN_ID_MAP = new HashMap<>();
        SCREEN_ID_MAP.put(SP01_01, VAActivity.class);
        SCREEN_ID_MAP.put(SP02_01, POIResultListActivity.class);

        SCREEN_ID_MAP.put(SP03_01, POIResultListActivity.class);
        SCREEN_ID_MAP.put(SP03_02, POIResultListActivity.class);
        SCREEN_ID_MAP.put(SP03_03, POIResultListActivity.class);
        SCREEN_ID_MAP.put(SP03_04, POIResultListActivity.class);

        SCREEN_ID_MAP.put(SP04_01, POIResultDetailActivity.class);
        SCREEN_ID_MAP.put(SP04_02, NewsDetailActivity.class);
        SCREEN_ID_MAP.put(SP04_03, WeatherDetailActivity.class);
        SCREEN_ID_MAP.put(SP04_04, TrafficDetailActivity.class);

        SCREEN_ID_MAP.put(SP06_01, POIResultListActivity.class);
        SCREEN_ID_MAP.put(SP08_01, POIResultListActivity.class);
        SCREEN_ID_MAP.put(SP08_02, POIResultListActivity.class);

        SCREEN_ID_MAP.put(SP04_05, FaqDetailActivity.class);
    }
}
