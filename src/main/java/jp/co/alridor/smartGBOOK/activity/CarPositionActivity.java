/*
 * Shows the vehicle position from the incoming "formItem" as a pin on a map web view, and looks up
 * the address of that position. resetControls takes the coordinates, the date and the time-line
 * flag from the form item. getAddress passes the coordinates to an AsyncTaskManager task, and
 * updateData loads map "70001" centred on the same coordinates. The pin needs both the address,
 * from which setMapInfo builds formData, and the map's complete callback. Whichever of the two
 * arrives second drops it. Tapping the pin's detail opens "car-position-detail" with the stored
 * values.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * クルマのいちの表示画面
 *
 */
public class CarPositionActivity extends BaseRasterMapActivity
{
    private String carLat = null;

    private String carLon = null;

    private String keepAddress = null;

    private String detectFormatDate = null;

    /**
     * Set true by the map's complete callback. setMapInfo drops the pin only once this is true,
     * and the callback drops it only if formData already exists, so the pin is dropped when the
     * later of the two events arrives.
     */
    private boolean complete = false;

    /** タイムライン画面からの遷移か判別するフラグ *****/
    private boolean mFromTimeLine = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!this.hasAuthorizedInfo())
        { // 認証情報が無い場合は終了
            Log4z.trace("### No authorization information was found. " + this);
            this.finish();
        }
        this.getAddress();
    }

    @Override
    protected void resetControls()
    {
        super.resetControls();

        // The form item must carry "location" and "datetime". "from-time-line" is optional and
        // defaults to false below.
        FormItem formItem = (FormItem) formParams.getSerializable("formItem");
        String date = (String) formItem.map.get("datetime");
        String location = (String) formItem.map.get("location");

        this.detectFormatDate = Utility.formatDateGLink(date);

        // Location arrives as "lat,lon". Any other number of parts leaves carLat and carLon unset.
        String[] geo = location.split(",");

        if (geo.length == 2)
        {
            this.carLat = MyLocation.getLocationValue(geo[0], "lat");
            this.carLon = MyLocation.getLocationValue(geo[1], "lon");
        }
        if (formItem.map.containsKey("from-time-line"))
        {
            this.mFromTimeLine = (Boolean) formItem.map.get("from-time-line");
        }
        else
        {
            this.mFromTimeLine = false;
        }

        setTitle(formParams.getString("formTitle"));
    }

    @Override
    public void updateData()
    {
        // 「70001」接続。車両位置の緯度・経度を指定
        SettingBuilder settings = new SettingBuilder().setStrNow("1").setStrPinDrop("0").setStrList("0")
                .setStrLat(Utility.formatDouble(Double.valueOf(this.carLat)/1000000)).setStrLon(Utility.formatDouble(Double.valueOf(this.carLon)/1000000)).setStrButtonState("0");

        this.getWebView(CarPositionActivity.this, "70001", new MyInterface(), settings);
    }

    /**
     * クルマのいちから住所情報を取得する
     * クルマのいち詳細取得用
     *
     */
    public void getAddress()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    String strResult = (String) msg.obj;
                    // The address is kept because the pin's detail callback reads it later.
                    CarPositionActivity.this.keepAddress = strResult;
                    CarPositionActivity.this.setMapInfo(strResult);
                }
            }
        };

        AsyncTaskManager task = new AsyncTaskManager(this, "serviceGetAddress", handler, false, false);
        // The coordinates set in resetControls are passed to the task as its arguments.
        task.execute(this.carLat, this.carLon);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        this.carLat = null;
        this.carLon = null;
        this.keepAddress = null;
        this.detectFormatDate = null;
    }

    /**
     * 地図上にピンを置いて詳細ボタン押下用パラメータ付加
     *
     * @param addr
     *            住所
     */
    private void setMapInfo(String addr)
    {
        // The detection time, wrapped in parentheses, is used as the pin's second line. It is left
        // empty when the screen was opened from the time line.
        String dateWrapper = "(" + this.getString(R.string.form_msg_detection_time_fmt1) + this.detectFormatDate + ")";
        FormItem formItem = new FormItem("iddummy", addr, this.mFromTimeLine ? "" : dateWrapper, null, 0);
        formItem.map.put("location", this.carLat + "," + this.carLon);
        formItem.map.put("pinType", "1");

        // The list is reused and cleared, so formData always holds this one pin.
        if (this.formData == null)
        {
            this.formData = new ArrayList<FormItem>();
        }
        else
        {
            this.formData.clear();
        }

        this.formData.add(formItem);

        if (this.complete)
        {
            this.dropMultiPin("0", this.formData);
        }
    }

    @Override
    protected Bundle prepareNextFormParams(FormItem item)
    {
        Bundle bundle = super.prepareNextFormParams(item);
        // Every next form receives the item under "formItem", whatever its action.
        bundle.putSerializable("formItem", item);

        return bundle;
    }

    /**
     * 車のいち詳細画面へ遷移
     * 地図上ピンを押下時の遷移
     *
     * @param pinname
     * @param addr
     * @param date
     * @param lat
     * @param lng
     */
    private void showCarPositionDetail(String pinname, String addr, String date, String lat, String lng, boolean isRegistedBeforeMap)
    {
        FormItem formItem = new FormItem("iddummy", addr, date, "car-position-detail", 0);

        formItem.map.put("spotName", pinname);
        String location = lat + "," + lng;
        formItem.map.put("location", location);
        // The time-line flag is forwarded so the detail screen receives the same origin.
        formItem.map.put("from-time-line", this.mFromTimeLine);

        this.gotoNextForm(formItem);
    }

    /**
     * JavaScriptインタフェースクラス
     *
     */
    private class MyInterface extends JavaScriptInterface {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == 0)
                {
                    if (CarPositionActivity.this.formData != null && CarPositionActivity.this.formData.size() > 0)
                    {
                        CarPositionActivity.this.dropMultiPin("0", CarPositionActivity.this.formData);
                    }

                    CarPositionActivity.this.complete = true;
                }
            }
        };

        /**
         * コンストラクタ
         *
         */
        private MyInterface()
        {
            super();
        }

        @JavascriptInterface
        @Override
        public void callback_complete(String zoom)
        {
            super.callback_complete(zoom);

            this.handler.sendMessage(Message.obtain(this.handler, 0, zoom));// messageを作成し、handlerからCarPositionActivity.this.dropMultiPin("0")を実行.
        }

        @JavascriptInterface
        @Override
        public void callback_detailinfo(String lat, String lon)
        {
            super.callback_detailinfo(lat, lon);

            // A null lon ignores the tap. Otherwise the lat and lon sent from JavaScript are not
            // used; the detail screen gets the stored coordinates, the stored address and the
            // formatted date.
            if (lon == null)
            {
                return;
            }
            CarPositionActivity.this.showCarPositionDetail(CarPositionActivity.this.getString(R.string.form_msg_car_position), CarPositionActivity.this.keepAddress, CarPositionActivity.this.detectFormatDate, CarPositionActivity.this.carLat,
                    CarPositionActivity.this.carLon, false);
        }
    }

}
