/*
 * Prepares probe data for the GPS server as uid, device id, count and probe fields and hands them
 * to a ConnectionTask.
 */
package jp.co.alridor.smartGBOOK.navi.gps;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class GPSData extends ProbeData {

    private static final String TAG = "GpsData";
    private static final boolean DEBUG = false;

    private static final String CGI_GET_LOCATION = "up?";

    public GPSData(Context context) {
        super(context);
    }

    @Override
    public void httpPostRequest(String uid, String did, String cnt, String prb) {
        // The server address comes from the native navigation layer, with up? appended to form the
        // request path.
        String path = NaviRun.GetNaviRunObj().JNI_NE_GetGPSServerAddress() + CGI_GET_LOCATION;

        Log.d(TAG, "GPSData httpPostRequest[" + path + "]");

        // POSTリクエストに使うポストデータ本体クラスの作成
        ContentValues input = new ContentValues();
        // uidの設定
        input.put("uid", uid);
        // 端末IDの設定
        input.put("did", did);
        // 情報カウントの設定
        input.put("cnt", cnt);

        // プローブの設定
        input.put("prb", prb);
        // The path and fields are handed to a new ConnectionTask along with the fixed values 3, 45
        // and 5L.
        new ConnectionTask(path, input, 3, 45, 5L);
    }

}
