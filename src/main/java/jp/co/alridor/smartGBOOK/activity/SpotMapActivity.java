/*
 * Shows a spot-search map in a WebView and moves the user between the map, the result list and
 * spot detail screens. onCreate first builds form items from what the previous screen passed and
 * puts them into the intent. updateData then assembles page settings from the map position saved
 * in preferences and from a search result cached in AppMain, and loads the page with MyInterface
 * as the JavaScript bridge. The page's callbacks drop pins, run searches, save the view state and
 * open details. mSearchResult, formData and mMaploadFlag carry state between these callbacks and
 * the lifecycle methods; onPause hands the result back to AppMain so a later updateData can
 * restore it.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * スポット検索機能の地図画面の処理を実装したクラスです。
 */
@Deprecated
public class SpotMapActivity extends BaseRasterMapActivity {
    /** 地図の中心の緯度を保持するKey値です。 */
    private static final String PARAM_LAST_POS_LAT = "lastPositionlatSP";
    /** 地図の中心の経度を保持するKey値です。 */
    private static final String PARAM_LAST_POS_LON = "lastPositionlonSP";
    /** 最終ズームレベルを保持するKey値です。 */
    private static final String PARAM_LAST_ZOOM_LEVEL = "lastZoomLevelSP";
    /** 検索テキスト フィールドです。 */
    private EditText editTextSearch = null;
    /** 検索結果リストデータです。 */
    private FreeNaviSearchResult mSearchResult = null;
    /** 地図描画完了フラグです。 */
    private boolean mMaploadFlag = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The prepared list is stored under "formData" before super.onCreate runs, so it is
        // already in the intent when the base class starts; when the intent has no extras nothing
        // is added.
        final Intent intent = getIntent();
        final Bundle extra = intent.getExtras();
        if (extra != null) {
            extra.putSerializable("formData", prepareFormData());
            intent.putExtras(extra);
        }
        super.onCreate(savedInstanceState);
        
        // Without authorization the activity finishes at once and marks the app as allowed to
        // terminate.
        if (!hasAuthorizedInfo()) {
            Log4z.trace("### No authorization information was found. " + this);
            AppMain.setTerminateEnabled(true);
            finish();
        }
    }

    /*
     * (非 Javadoc)
     * @see jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity#prepareFormData()
     */
    @Override 
    protected ArrayList<FormItem> prepareFormData() {
        final ArrayList<FormItem> list = new ArrayList<FormItem>();
        // The incoming item is read from the "formItem" entry of the "formParams" bundle; when
        // either is missing the result is an empty list.
        final Bundle bundle = (getIntent().getExtras() != null) ? getIntent().getExtras().getBundle("formParams") : null;
        final FormItem formItem = (bundle == null) ? null : (FormItem) bundle
                .getSerializable("formItem");
        if (formItem == null) {
            return list;
        }
        
        // When the item carries a "receives" list, each entry is copied into a fresh FormItem with
        // a null action and only its telno, location and pinType map values.
        @SuppressWarnings("unchecked")
        final ArrayList<FormItem> flist = (ArrayList<FormItem>) formItem.map
                .get("receives");
        if (flist != null) {
            for (final FormItem fi : flist) {
                // 上の画面から受け取ったデータをFromItemにセットする
                final FormItem listItem = new FormItem(fi.getId(), fi.getValue(), fi.getExtra(), null, 0);
                
                // 連絡先
                final String telno = (String) fi.map.get("telno");
                listItem.map.put("telno", telno);
            
                // 位置情報（緯度,経度の形式）
                final String location = (String) fi.map.get("location");
                listItem.map.put("location", location);
            
                // ピンのタイプ
                final String pinType = (String) fi.map.get("pinType");
                listItem.map.put("pinType", pinType);
            
                list.add(listItem);
            }
        } else {
            // 受け取ったformItemをそのまま返却
            list.add(formItem);
        }
        
        return list;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super
                .onResume();
        
        // 検索結果が無い場合のみ再描画する
        if ((mSearchResult == null) || (mSearchResult.size() < 1)) {
            // formData is cleared before initialization, so a given set of passed items drives
            // only the first redraw; after that, the map is only redrawn when the page has already
            // reported completion.
            if ((formData != null) && (formData.size() > 0)) {
                // formItemあり -> 再描画
                formData.clear();
                initialization();
            } else if (mMaploadFlag) {
                // formItemなし かつ 地図描画済みの場合、Webを再描画
                initialization();
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super
                .onPause();
        // The search result is published to AppMain on every pause so that updateData and the next
        // screens can read it back.
        viewInfo();
        AppMain.setSpotList(mSearchResult);
    }

    @Override
    public void onDestroy() {
        super
                .onDestroy();
        editTextSearch = null;
        mSearchResult = null;
    }


    @Override
    protected void resetControls() {
        super
                .resetControls();
        editTextSearch = (EditText) findViewById(R.id.EditTextSearch);
        // Only the release of Enter triggers a search and is consumed; the key-down event and all
        // other keys fall through to default handling.
        editTextSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                boolean press = false;
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchSpot();
                    press = true;
                }
                return press;
            }
        });
    }

    /**
     * 初期表示の設定をします。
     * <p/>
     * 設定には、WebViewの表示状態などの設定情報が含まれます。
     */
    @Override
    public void updateData() {
        // Defaults before restoration: list hidden ("0"), with the other three flags at "1".
        final SettingBuilder builder = new SettingBuilder().setStrNow(
                "1").setStrPinDrop("1").setStrList("0").setStrButtonState("1");
        
        // 地図の表示設定
        final SharedPreferences pref = getPreferences(MODE_PRIVATE);
        
        // 位置とズームレベルは保存してある値から
        final int lat = pref.getInt(PARAM_LAST_POS_LAT, 35681383);
        // Positions are stored as integer microdegrees, so the default 35681383 becomes 35.681383
        // after the division below.
        final int lon = pref.getInt(PARAM_LAST_POS_LON, 139766082);
        builder.setStrLat(Utility.formatDouble((double) lat / 1E06))
                .setStrLon(Utility.formatDouble((double) lon / 1E06))
                .setStrZoom(Integer.toString(pref.getInt(
                        PARAM_LAST_ZOOM_LEVEL, INITIAL_ZOOM_LEVEL)));
        
        
        // An empty result replaces a missing one so the JavaScript callbacks can use mSearchResult
        // without null checks.
        mSearchResult = AppMain.getSpotList();
        if (mSearchResult == null) {
            mSearchResult = new FreeNaviSearchResult();
        }
        
        // 検索結果がある場合は検索語とリスト表示を復元する
        if ((mSearchResult != null) && mSearchResult.size() > 0) {
            editTextSearch.setText(mSearchResult.getWord());
            
            builder.setStrList("1");
        }
        
        // 保持しているボタン状態を復元する
        if (mSearchResult != null && mSearchResult.getButtonState() != null) {
            builder.setStrButtonState(mSearchResult.getButtonState());
        }
        
        // formData有りのとき
        if ((formData != null) && (formData.size() > 0)) {
            //動的パラメータ設定
            builder.setStrList("1").setStrButtonState("0");
        }
        
        getWebView(this, "70001", new MyInterface(), builder);
    }

    @Override
    public void onClick(final View arg0) {
        // The keyboard is hidden before the base class handles the click.
        AppMain.hideKeyboard(editTextSearch.getWindowToken());
        super
                .onClick(arg0);
    }

    @Override
    protected Bundle prepareNextFormParams(final FormItem fi) {
        final Bundle params = super
                .prepareNextFormParams(fi);
        
        // Each of the three spot actions saves the current result to AppMain; the two detail
        // actions also pass the clicked item on as "formItem". Other actions get the base
        // parameters unchanged.
        if (fi.getAction().equals("spot-list")) {
            AppMain.setSpotList(mSearchResult);
        } else if (fi.getAction().equals("spot-detail")) {
            AppMain.setSpotList(mSearchResult);
            params.putSerializable("formItem", fi);
        } else if (fi.getAction().equals("spot-detail-edit")) {
            AppMain.setSpotList(mSearchResult);
            params.putSerializable("formItem", fi);
        }
        
        return params;
    }

    /**
     * スポットを検索します。
     */
    private void searchSpot() {
        final String strBuf = editTextSearch.getText().toString();
        // The trimmed text must be 1 to 200 characters; blank or longer input is ignored silently,
        // while the untrimmed text is what is searched.
        if (strBuf.trim().length() <= 0) {
            return;
        } else if (strBuf.trim().length() > 200) {
            return;
        } else {
            
            AppMain.hideKeyboard(editTextSearch.getWindowToken());
            search(strBuf, 0);
        }
    }

    /**
     * スポット情報詳細画面を表示します。
     * 
     * @param name
     *            相手先名
     * @param address
     *            住所
     * @param telno
     *            TEL
     * @param lat
     *            緯度
     * @param lon
     *            経度
     * @param isEdit
     *            編集可能かどうか
     */
    private void showSpotDetail(final String name, final String address,
            final String telno, final int lat, final int lon, final boolean isEdit) {
        // Editable pins open the editable detail screen, others the read-only one.
        final String action = ((isEdit) ? "spot-detail-edit" : "spot-detail");
        
        // 地点名が空の場合は、代わりに住所を相手先名として表示する
        String disp = name;
        if ((name == null) || name.equals("")) {
            disp = address;
        }
        // Location is joined as "lat,lon" in microdegrees, such as "35681383,139766082", the same
        // "location" form that prepareFormData copies from received items.
        final FormItem fi = new FormItem("iddummy", disp, address, action, 0);
        
        // 連絡先
        fi.map.put("telno", telno);
        
        // 位置情報
        fi.map.put("location", lat + "," + lon);
        
        gotoNextForm(fi);
    }

    @Override
    protected void onPostResume() {
        super
                .onPostResume();
        recheckNaviUser("navi-guide", "");
    }

    @Override
    protected void doWithNaviStatus(final String action,
            final String naviStatus) {
        super
                .doWithNaviStatus(action, naviStatus);
        // The guidance dialog appears only when the navi user's enabled flag is anything other
        // than "0".
        if (action.equals("navi-guide")) {
            // 遷移先がナビガイドならアラートダイアログを表示
            if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
                handleCheck(R.string.dlg_msg_navi_run);
            }
        }
    }

    /**
     * ナビガイド遷移時のダイアログ表示処理
     * 
     * @param message
     *            表示領域のテキストメッセージリソースID
     */
    private void handleCheck(final int message) {
        final Handler listener = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // Message 1 continues to navigation guidance; message -1 carries the dialog's
                // checkbox state, and a checked box stores false so that the dialog is not shown
                // again.
                if (message.what == 1) {
                    final FormItem fi = new FormItem("navi-guide");
                    gotoNextForm(fi);
                } else if (message.what == -1) {
                    final Boolean isCheck = (Boolean) message.obj;
                    final SharedPreferences pref = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
                    final SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("naviAlertFlag", !isCheck);
                    editor.commit();
                }
            }
        };
        
        final SharedPreferences pref = getSharedPreferences("SMGB_File3", MODE_PRIVATE);
        // The flag defaults to true, so the dialog shows until the user opts out.
        final boolean showDialog = pref.getBoolean("naviAlertFlag", true);
        if (showDialog) {
            DialogFactory.show(this, DialogFactory.DialogType.GUIDE, message, listener);
        }
    }

    /** 地図用インターフェース */
    private class MyInterface extends JavaScriptInterface {
        /** データ設定ハンドラ */
        final android.os.Handler handler = new android.os.Handler() {
            // The handler belongs to the thread that created MyInterface, so pins are dropped
            // there rather than on the thread that invokes the JavaScript bridge.
            @Override
            public void handleMessage(final Message msg) {
                
                // With passed form items, pins are dropped for both them and the result under mode
                // "0"; otherwise only the result is dropped under mode "1".
                if (msg.what == 0) {
                    if ((formData != null) && (formData.size() > 0)) {
                        dropMultiPin("0", formData, mSearchResult);
                    } else {
                        dropMultiPin("1", mSearchResult);
                    }
                }
            }
        };

        /*
         * (非 Javadoc)
         * @see
         * jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity.JavaScriptInterface
         * #callback_complete(java.lang.String)
         */
        @JavascriptInterface
        @Override
        public void callback_complete(final String func) {
            super.callback_complete(func);
            // Setting this flag lets onResume redraw the page later even when no form items were
            // passed.
            mMaploadFlag = true;
            handler.sendMessage(Message.obtain(handler, 0));
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity.JavaScriptInterface
         * #callback_searchlist(java.lang.String, java.lang.String)
         */
        @JavascriptInterface
        @Override
        public void callback_searchlist(final String code, final String json) {
            super.callback_searchlist(code, json);
            // Only code "000" with at least one parsed entry leads to the list screen; any other
            // code, an empty result or a JSON error shows the not-found dialog. The previous
            // result is replaced with a fresh one before parsing, even when parsing then fails.
            if ("000".equals(code)) {
                mSearchResult = new FreeNaviSearchResult();
                try {
                    final int result = mSearchResult.add(json);
                    if (result > 0) {
                        mSearchResult.setWord(editTextSearch.getText().toString());
                        final FormItem fi = new FormItem("spot-list");
                        gotoNextForm(fi);
                        return;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            DialogFactory.showSimple(SpotMapActivity.this, R.string.dlg_msg_spot_not_found);
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity.JavaScriptInterface
         * #callback_ViewInfo(java.lang.String, java.lang.String)
         */
        @JavascriptInterface
        @Override
        public void callback_ViewInfo(final String code, final String json) {
            super.callback_ViewInfo(code, json);
            // With no JSON nothing is saved.
            if (json == null) {
                return;
            }
            final SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            try {
                final JSONObject rootObj = new JSONObject(json);
                // Coordinates are converted back to microdegrees, so "35.681383" is stored as
                // 35681383, with any further fraction truncated by the int cast.
                final int lat = (int) (Utility.parseDouble(rootObj.getString("lat")) * 1E06);
                editor.putInt(PARAM_LAST_POS_LAT, lat);
                final int lon = (int) (Utility.parseDouble(rootObj.getString("lon")) * 1E06);
                editor.putInt(PARAM_LAST_POS_LON, lon);
                final int zoom = Integer.parseInt(rootObj.getString("zoom"));
                editor.putInt(PARAM_LAST_ZOOM_LEVEL, zoom);
                
                // A dropped pin is recorded only when both coordinates are present. A missing
                // "buttonstate" raises JSONException, so the button state stays unchanged.
                if (rootObj.has("pinlat") && rootObj.has("pinlon")) {
                    mSearchResult.putDropPin(rootObj.getString("pinlat"), rootObj.getString("pinlon"));
                }
                mSearchResult.setButtonState(rootObj.getString("buttonstate"));
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            
            // The commit is outside the try, so values put before a JSON error are still saved.
            editor.commit();
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity.JavaScriptInterface
         * #callback_detailinfo(java.lang.String, java.lang.String)
         */
        @JavascriptInterface
        @Override
        public void callback_detailinfo(final String code, final String json) {
            super.callback_detailinfo(code, json);
            if (json == null) {
                return;
            }
            try {
                // Every field is required; a missing key raises JSONException and no detail screen
                // opens.
                final JSONObject rootObj = new JSONObject(json);
                final String poiName = rootObj.getString("poiName");
                final String address = rootObj.getString("address");
                final String tel = rootObj.getString("tel");
                final int lat = (int) (Utility.parseDouble(rootObj.getString("lat")) * 1E06);
                final int lon = (int) (Utility.parseDouble(rootObj.getString("lon")) * 1E06);
                final String pintype = rootObj.getString("pintype");
                
                // Pin type "0" marks an editable spot.
                final boolean isEdit = (pintype.equals("0")) ? true : false;
                showSpotDetail(poiName, address, tel, lat, lon, isEdit);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        /*
         * (非 Javadoc)
         * @see
         * jp.co.alridor.smartGBOOK.activity.BaseRasterMapActivity.JavaScriptInterface
         * #callback_clicklist()
         */
        @JavascriptInterface
        @Override
        public void callback_clicklist() {
            super.callback_clicklist();
            // The list button does nothing until a search has produced results.
            if (mSearchResult != null && mSearchResult.size() > 0) {
                final FormItem fi = new FormItem("spot-list");
                gotoNextForm(fi);
            }
        }

    }
}
