/*
 * Shows the newest VA03 response from VAData as a list whose row layout depends on the current
 * screen ID, and lets the user open a map of the results, set a destination or start navigation.
 * onCreate saves the screen ID and response, and updateList then picks an adapter by screen ID and
 * wires row taps to a VA_02 request. onStart writes the saved ID back into the shared
 * VAData.currentScreenId. onClick shows the FreenaviView map over the list and locks the footer
 * and navi buttons until the previous button hides it again. Voice commands in onVA03Command reuse
 * the same paths, and map balloon taps send a VA_08 request.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView.UIAsyncImageView;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.VoicePlayer;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection.VAConnectionCallback;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection.VAType;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA08;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel.Command;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel.ListInfo;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel.VAResponse;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FreenaviView;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FreenaviView.FreenaviViewCallback;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FreenaviView.JsDetailInfo;
import jp.co.alridor.smartGBOOK.VoiceAgent.ui.FreenaviView.PinInfo;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

/**
 * 検索結果リスト画面.
 */
public class POIResultListActivity extends BaseActivity implements VAConnectionCallback, FreenaviViewCallback {
    /** リスト. */
    protected ListView mListView;

    private LayoutInflater mLayoutInflater;
    /**
     * Screen ID captured in onCreate and written back to VAData.currentScreenId in onStart, so
     * updateList branches for this screen again after the shared value has changed.
     */
    private String mBackScreenId;
    /**
     * Response whose ListInfos back the rows, the map pins and the SeqNo and name lookups;
     * replaced on every updateList call.
     */
    private VAResponse mResponse;
    /**
     * True only for SP02-01; read at tap time to choose between a text search by name and a detail
     * request by PoiId and SeqNo.
     */
    private boolean mIsNameSearch;
    /**
     * Map view laid over the list; its visibility also decides what the header previous button
     * does in onClick.
     */
    private FreenaviView mFreenavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_result_list);

        // Read before updateList runs, so the saved ID is the one this screen was opened with.
        mBackScreenId = VAData.currentScreenId;

        mFreenavi = (FreenaviView)findViewById(R.id.activity_poi_result_list_freenavi);
        mFreenavi.setFreenaviCallback(POIResultListActivity.this);

        // The response comes from shared VAData, not from the intent, so it must be stored there
        // before this activity starts.
        mResponse = VAData.latestVA03Response;

        mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        mListView = (ListView)findViewById(R.id.activity_poi_result_list_listview);
        // For an unknown screen ID this call finishes the activity and returns before the button
        // or message text are touched.
        updateList(mResponse);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VAData.currentScreenId = mBackScreenId;
    }

    @Override
    protected void updateList(VAResponse vaResponse) {
        super.updateList(vaResponse);

        ArrayAdapter<ListInfo> adapter = null;
        Button btnMap;
        mResponse = vaResponse;
        mIsNameSearch = false;

        // The map button stays hidden unless a branch sets it visible: SP03-01 or SP06-01 with at
        // least one result, SP08-01, or SP08-02.
        int visibility = View.GONE;

        if ("SP02-01".equals(VAData.currentScreenId)) {
            // The -1 resource ID is never used, because each adapter overrides getView and
            // inflates its own cell layout.
            adapter = new RefinementListAdapter(this, -1, vaResponse.results.list.ListInfos);
            mIsNameSearch = true;
        } else if ("SP03-01".equals(VAData.currentScreenId) || "SP06-01".equals(VAData.currentScreenId)) {
            adapter = new POIResultListAdapter(this, -1, vaResponse.results.list.ListInfos);
            // リストが1件以上ある場合は地図ボタンを表示
            if (vaResponse.results.list.ListInfos.size() != 0) {
                visibility = View.VISIBLE;
            }
        } else if ("SP03-02".equals(VAData.currentScreenId)) {
            adapter = new NewsListAdapter(this, -1, vaResponse.results.list.ListInfos);
        } else if ("SP03-03".equals(VAData.currentScreenId)) {
            adapter = new WeatherListAdapter(this, -1, vaResponse.results.list.ListInfos);
        } else if ("SP03-04".equals(VAData.currentScreenId)) {
            adapter = new TrafficListAdapter(this, -1, vaResponse.results.list.ListInfos);
        } else if ("SP08-01".equals(VAData.currentScreenId)) {
            // The SP08 branches leave adapter null, so setAdapter(null) below empties the list and
            // no row listener is set.
            findViewById(R.id.activity_poi_result_list_result_belt).setVisibility(View.GONE);
            showOperatorView();
            // This runs after showOperatorView has hidden the map button, so the setVisibility
            // call below shows it again.
            visibility = View.VISIBLE;
        } else if ("SP08-02".equals(VAData.currentScreenId)) {
            findViewById(R.id.activity_poi_result_list_result_belt).setVisibility(View.GONE);
            showConfirmWebsearchView();
            visibility = View.VISIBLE;
        } else {
            // Any other screen ID is treated as unsupported: the activity closes instead of
            // showing a list.
            Log.e("POIResultListActivity", "unknown type");
            finish();
            return;
        }

        btnMap = (Button)findViewById(R.id.activity_poi_result_list_btn_map);
        btnMap.setOnClickListener(this);
        btnMap.setVisibility(visibility);
        // A null adapter here clears rows left over from a previous call.
        mListView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            mListView.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(
                        final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Row taps are ignored while BaseActivity has all controls disabled.
                    if (!mAllControlEnable) {
                        Log.i("BaseActivity", "all control disabled.");
                        return;
                    }
                    // タップした行のリストインフォを取得
                    ListInfo item = (ListInfo)mListView.getItemAtPosition(position);
                    // The item comes from the list's own adapter, so it always belongs to the
                    // response passed to the latest updateList call.
                    String sendData = "";
                    if (mIsNameSearch) {
                        sendData = VA02.createTextSearchXML(POIResultListActivity.this, item.Name);
                    } else {
                        sendData = VA02.createDetailXML(POIResultListActivity.this, item.PoiId, String.valueOf(item.SeqNo));
                    }
                    // Both branches send their XML as a VA_02 request; only the payload differs.
                    request(VAType.VA_02, sendData);
                }
            });
        }

        ((TextView)findViewById(R.id.activity_poi_result_list_search_result)).setText(vaResponse.message.AgentMessage);
    }

    @Override
    protected void onVA03Command(Command command, VAResponse vaResponse) {

        switch (command) {
            case MAPSHOW:
                // MAPSHOW goes through onClick with the map button, so it gets the same control
                // check and map setup. It does this even when the button itself is hidden.
                onClick(findViewById(R.id.activity_poi_result_list_btn_map));
                break;
            case DESTSET:
                // DESTSET and NAVICON carry a SeqNo that is looked up in the current list, not a
                // list position.
                setDestination(vaResponse.results.commandInfo.SeqNo);
                break;
            case NAVICON:
                startNavicon(vaResponse.results.commandInfo.SeqNo);
                break;
            default:
                super.onVA03Command(command, vaResponse);
                break;
        }
    }

    @Override
    public void showOperatorView() {
        // Empties the list and hides the map button before the base class shows the operator view.
        // The result text comes from VAData.latestVA03Response, not from mResponse.
        mListView.setAdapter(null);
        ((Button)findViewById(R.id.activity_poi_result_list_btn_map)).setVisibility(View.GONE);
        super.showOperatorView();
        ((TextView)findViewById(R.id.activity_poi_result_list_search_result)).setText(VAData.latestVA03Response.message.AgentMessage);
    }

    /**
     * Linear search by SeqNo: the first matching entry is used and a missing SeqNo does nothing.
     * The last two arguments are always empty strings.
     */
    private void setDestination(int seqNo) {
        for (ListInfo info : mResponse.results.list.ListInfos) {
            if (info.SeqNo == seqNo) {
                setDestination(info.Name, info.Latitude, info.Longitude, info.PoiId, "", "");
                break;
            }
        }
    }

    /**
     * Same lookup as setDestination. The first entry whose SeqNo matches starts navigation with
     * its coordinates and name, and a null last argument.
     */
    private void startNavicon(int seqNo) {
        for (ListInfo info : mResponse.results.list.ListInfos) {
            if (info.SeqNo == seqNo) {
                startNaviConFromNavi(info.Latitude, info.Longitude, info.Name, null);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!mAllControlEnable) {
            Log.i("BaseActivity", "all control disabled.");
            return;
        }
        // Builds one pin per result, in list order, with empty strings in the last two fields. An
        // empty list gives a map with no pins.
        if (v.getId() == R.id.activity_poi_result_list_btn_map) {
            VoicePlayer.getInstance(getApplicationContext()).stop();
            List<PinInfo> list = new ArrayList<PinInfo>();
            for (ListInfo li : mResponse.results.list.ListInfos) {
                list.add(new PinInfo(li.Latitude, li.Longitude, li.Name, "", ""));
            }

            // The zoom level and the other init arguments are passed as strings.
            int initialZoom = Const.LIST_INITIAL_ZOOM_LEVEL;

            //initial
            mFreenavi.init(list, "1", //
                    "", "", //
                    "0", //
                    Integer.toString(initialZoom), //
                    "0", "0");

            // The map is shown only after init. While it is visible, mic, home and navi are
            // disabled so the only way out is the previous button.
            mFreenavi.setVisibility(View.VISIBLE);
            //Enableを切り替え
            mFooterView.mMicButton.setEnabled(false);
            mFooterView.mHomeButton.setEnabled(false);
            mHeaderAgentView.mNaviButton.setEnabled(false);
            mHeaderAgentView.mTitleView.setText(R.string.header_title_map);

        } else if (mFreenavi.getVisibility() == View.VISIBLE && v.getId() == R.id.header_agent_btn_previous) {
            // The previous button hides the map only while the map is visible. With the map
            // hidden, the same button falls through to the base class.
            mFreenavi.setVisibility(View.INVISIBLE);
            //Enableを切り替え
            mFooterView.mMicButton.setEnabled(true);
            mFooterView.mHomeButton.setEnabled(true);
            mHeaderAgentView.mNaviButton.setEnabled(true);
            mHeaderAgentView.mTitleView.setText(R.string.header_title_agent);
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onClickBalloon(JsDetailInfo args) {
        // The log prints the balloon's coordinates, name, address and phone number as sent by the
        // map view.
        Log.v("POIResultDetailActivity", String.format("onClickBalloon:%s %s %s %s %s", args.lat, args.lon, args.poiName, args.address, args.tel));
        for (ListInfo li : mResponse.results.list.ListInfos) {
            // Matching is by name, so when several results share a name the first one in the list
            // is requested.
            if (args.poiName.equals(li.Name)) {
                String va08SendData = VA08.createXML(POIResultListActivity.this, li.PoiId);
                // The static detail-screen title is set before the request is sent.
                POIResultDetailActivity.VA08Title = "詳細画面";
                request(VAConnection.VAType.VA_08, va08SendData);
                break;
            }
        }
    }

    /**
     * 名称検索の候補を1行ずつ表示するアダプタークラス.
     */
    private class RefinementListAdapter extends ArrayAdapter<ListInfo> {

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param textViewResourceId 対象リソースID
         * @param objects リストインフォオブジェクトのリスト
         */
        public RefinementListAdapter(Context context, int textViewResourceId, List<ListInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * リスト表示時のコールバック処理.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows show a 1-based number followed by the name and a period: position 0 with name X
            // becomes "1.X". That text is passed to Util.ellipsisString with a limit of 38.
            ListInfo data = getItem(position);

            // Recycled row views are reused and a cell is inflated only when none is passed in.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.top_list_cell, null);
            }

            ((TextView)convertView.findViewById(R.id.top_list_cell_text_name)).setText(Util.ellipsisString(String.format("%d.%s", position + 1, data.Name), 38));

            // アイコン表示なし
            convertView.findViewById(R.id.top_list_cell_icon).setVisibility(View.GONE);

            // The icon is hidden on every call, so a recycled row never shows one.
            return convertView;
        }
    }


    /**
     * 検索結果表示のアダプタークラス.
     */
    private class POIResultListAdapter extends ArrayAdapter<ListInfo> {

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param textViewResourceId 対象リソースID
         * @param objects リストインフォオブジェクトのリスト
         */
        public POIResultListAdapter(Context context, int textViewResourceId, List<ListInfo> objects) {
            super(context, textViewResourceId, objects);

        }

        /**
         * リスト表示時のコールバック処理.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the same numbered name as the name-search rows, but with a limit of 33. It also
            // sets distance, icon and history date on every call, so a recycled row keeps nothing
            // from its previous item.
            ListInfo data = getItem(position);

            // Distance is divided by 1000 and shown with one decimal: 1500 gives "現在地から約1.5km".
            // The icon falls back to va_list_no_photo.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.poi_result_list_cell, null);
            }
            ((TextView)convertView.findViewById(R.id.poi_result_list_cell_text_name)).setText(Util.ellipsisString(String.format("%d.%s", position + 1, data.Name), 33));

            ((TextView)convertView.findViewById(R.id.poi_result_list_cell_text_distance))
                    .setText(String.format("現在地から約%.1fkm", data.Distance / 1000f));

            ((UIAsyncImageView)convertView.findViewById(R.id.poi_result_list_cell_icon))
                    .setImageUrl(data.IconUrl, R.drawable.va_list_no_photo);

            // 閲覧日が取得できる場合は表示を行う
            if (Util.isNullOrEmpty(data.HistoryDatetime) == false) {
                // The history time is parsed as UTC and printed as a date in Asia/Tokyo, so a late
                // UTC time can show as the next day. With no history time the field is set to
                // empty text.
                String inputFormat = "yyyy-MM-dd'T'hh:mm:ss";
                String outputFormat = "yyyy年MM月dd日";
                TimeZone tzUtc = TimeZone.getTimeZone("UTC");
                TimeZone tzJST = TimeZone.getTimeZone("Asia/Tokyo");

                ((TextView)convertView.findViewById(R.id.poi_result_list_cell_text_historydate)).setText(Util.convertFormatDateString(
                        inputFormat, tzUtc,
                        outputFormat, tzJST,
                        data.HistoryDatetime));
            } else {
                ((TextView)convertView.findViewById(R.id.poi_result_list_cell_text_historydate)).setText("");
            }

            // The returned view is the recycled or newly inflated cell, never a fresh copy.
            return convertView;
        }
    }

    /**
     * ニュース表示のアダプター.
     */
    private class NewsListAdapter extends ArrayAdapter<ListInfo> {

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param textViewResourceId 対象リソースID
         * @param objects リストインフォオブジェクトのリスト
         */
        public NewsListAdapter(Context context, int textViewResourceId, List<ListInfo> objects) {
            super(context, textViewResourceId, objects);

        }

        /**
         * リスト表示時のコールバック処理.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The number and name are built the same way as in the other lists, with a limit of
            // 38.
            ListInfo data = getItem(position);

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.newslist_cell, null);
            }
            ((TextView)convertView.findViewById(R.id.newslist_cell_text)).setText(Util.ellipsisString(String.format("%d.%s", position + 1, data.Name), 38));

            // A new formatter is created for each row and uses the device's default time zone with
            // a 24-hour clock. It formats whatever Util.poiToDate returns for UpdateDatetime.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH時mm分"); // 表示形式
            ((TextView)convertView.findViewById(R.id.newslist_cell_time)).setText(formatter.format(Util.poiToDate(data.UpdateDatetime)));

            return convertView;
        }
    }

    /**
     * 天気のリスト表示アダプター.
     */
    private class WeatherListAdapter extends ArrayAdapter<ListInfo> {

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param textViewResourceId 対象リソースID
         * @param objects リストインフォオブジェクトのリスト
         */
        public WeatherListAdapter(Context context, int textViewResourceId, List<ListInfo> objects) {
            super(context, textViewResourceId, objects);

        }

        /**
         * リスト表示時のコールバック処理.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position number is followed by Util.getStringWithFormatOrDefault applied to the
            // name with ".%s" and ".". High and low temperatures go through the same helper with
            // "" and "-".
            ListInfo data = getItem(position);

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.weatherlist_cell, null);
            }
            ((TextView)convertView.findViewById(R.id.weatherlist_cell_text_name)).setText(Util.ellipsisString(String
                    .format("%d%s", position + 1, Util.getStringWithFormatOrDefault(data.Name, ".%s", ".")), 33));

            ((TextView)convertView.findViewById(R.id.weatherlist_cell_text_temp_hi)).setText(Util.getStringWithFormatOrDefault(data.TemperatureHigh, "", "-"));

            ((TextView)convertView.findViewById(R.id.weatherlist_cell_text_temp_low)).setText(Util.getStringWithFormatOrDefault(data.TemperatureLow, "", "-"));

            // The icon URL is set only when IconUrl is neither null nor empty.
            if (Util.isNullOrEmpty(data.IconUrl) == false) {
                ((UIAsyncImageView)convertView.findViewById(R.id.weatherlist_cell_icon)).setImageUrl(data.IconUrl, R.drawable.va_list_no_photo);
            }

            return convertView;
        }
    }

    /**
     * 交通情報表示用リストアダプター.
     */
    private class TrafficListAdapter extends ArrayAdapter<ListInfo> {

        /**
         * コンストラクタ.
         * @param context コンテキスト
         * @param textViewResourceId 対象リソースID
         * @param objects リストインフォオブジェクトのリスト
         */
        public TrafficListAdapter(Context context, int textViewResourceId, List<ListInfo> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * リスト表示時のコールバック処理.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The number and name use the same helper as the weather rows, with a limit of 38.
            // Only the text is set.
            ListInfo data = getItem(position);
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.trafficlist_cell, null);
            }

            ((TextView)convertView.findViewById(R.id.trafficlist_cell_text)).setText(Util.ellipsisString(
                    String.format("%d%s", position + 1, Util.getStringWithFormatOrDefault(data.Name, ".%s", ".")), 38));
            return convertView;
        }
    }
}
