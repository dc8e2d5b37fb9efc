/*
 * Starts the voice agent's top screen in one of two ways: from a launcher request that carries
 * identification XML, or directly, in which case it builds that XML from a properties file in the
 * app's files directory plus fixed defaults. Both paths store the parsed LV01 data in the shared
 * static VAData. onCreate then sets up shared singletons and calls initialize, which gets a
 * location once per session and then sends VA-01 while it is incomplete. onResume uses a stored
 * setting to switch between a list of preset searches, each sending a VA-02 text search, and a
 * background image chosen from the current recognized text.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.alridor.smartGBOOK.VoiceAgent.Const;
import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView.ImageCache;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.SEPlayer;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.LV01;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA01;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VASetting;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.LocationUpdater;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.LocationUtil;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.WordingImage;

/**
 * Acts as the VAConnection callback for the VA_01 and VA_02 requests it sends through request.
 */
public class VAActivity extends BaseActivity implements VAConnection.VAConnectionCallback {

	/**
	 * Stays null until isShownList or showList looks it up. The hide branch in onResume relies on
	 * isShownList having set it.
	 */
	private ListView mListView = null;

	/**
	 * Returns one status code when the context or XML is null or the XML does not parse, and a
	 * different code after launching. Existing activities are finished and VAData is reset before
	 * the new LV01 data is stored, so the new instance's onCreate sees non-null lv01Data and skips
	 * the properties fallback.
	 */
	public static String startVAFromLauncher(Context context, String requestXml) {
		if (context == null || requestXml == null) {
			return "111300010004";
		}
		LV01.LV01Data lv01Data = LV01.parse(requestXml);
		if (lv01Data == null) {
			return "111300010004";
		}
		finishAllActivity(context);
		VAData.reset();
		VAData.lv01Data = lv01Data;
		Intent intent = new Intent(context, VAActivity.class);
		context.startActivity(intent);
		initImageCache(context);
		initMessages(context);
		return "011300010000";
	}

	/**
	 * True only when an adapter has been set, meaning showList has run at least once, and the list
	 * is visible. A hidden list that has an adapter counts as not shown.
	 */
	private boolean isShownList() {
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.activity_top_listview);
		}
		return mListView.getAdapter() != null && mListView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * The adapter and click listener are created only on the first call. Later calls just make the
	 * list visible again, so the entries are built once per activity instance.
	 */
	private void showList() {
		mListView = (ListView) findViewById(R.id.activity_top_listview);
		if (mListView.getAdapter() == null) {
			TopListAdapter itemAdapter = new TopListAdapter(this,
					-1, makeTopListData());
			mListView.setAdapter(itemAdapter);
			itemAdapter.notifyDataSetChanged();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap sends the entry's requestText, not its displayed name, as a VA-02 text
					// search. For example, the parking entry sends "駐車施設" while showing a longer
					// label.
					TopListData data = (TopListData)mListView.getItemAtPosition(position);
					String requestXml = VA02.createTextSearchXML(VAActivity.this, data.requestText);
					VAActivity.this.request(VAConnection.VAType.VA_02, requestXml);
				};
			});
		}
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * ランチャーからの終了要求で全 Activity を終了する。
	 */
	public static void finishVAFromLauncher(Context context) {
		finishAllActivity(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Non-null lv01Data means startVAFromLauncher already prepared this session. Otherwise
		// equivalent identification XML is built locally.
		if (VAData.lv01Data == null) {
			initImageCache(this);
			initMessages(this);
			
			TelephonyManager phoneMgr = (TelephonyManager)getSystemService(
					TELEPHONY_SERVICE);
			// These defaults stay in effect when the properties file is missing or unreadable, or
			// when a key is absent or empty.
			String memberId = "1111111111";
			String userType = "0";
			try {
				Properties prop = new Properties();
				String name = getResources().getString(R.string.app_name);
				File file = new File(getFilesDir(),
						"VoiceAgent/" + name + ".properties");
				// Any exception while loading, including a missing file, is caught and ignored.
				// That keeps the defaults and skips the Url override, and Const is still
				// initialized later in onCreate.
				prop.load(new FileInputStream(file));
				String init_memberid = prop.getProperty("MemberId");
				String init_usertype = prop.getProperty("UserType");
				String url_format = prop.getProperty("Url");
				if (init_memberid != null && init_memberid.length() > 0) {
					memberId = init_memberid;
				}
				if (init_usertype != null && init_usertype.length() > 0) {
					userType = init_usertype;
				}
				// When Url is non-empty, it replaces Const.REQUESTURL_FORMAT, and this assignment
				// happens after Const has been initialized here.
				Const.initIfNeeded(this);
				if (url_format != null && url_format.length() > 0) {
					Const.REQUESTURL_FORMAT = url_format;
				}
			} catch (Exception e) {
			}
			// The parsed data carries the chosen member ID and user type, the device ID from
			// TelephonyManager, and an empty card ID.
			VAData.lv01Data = LV01.parse("<?xml " +
					"version=\"1.0\" encoding=\"utf-8\"?><SPML><IDENTIFICATIONINFO>" +
					"<MEMBERID>" + memberId + "</MEMBERID><CARD_ID></CARD_ID>" +
					"<USER_TYPE>" + userType + "</USER_TYPE>" +
					"<DEVICEID>" + phoneMgr.getDeviceId() + "</DEVICEID>" +
					"</IDENTIFICATIONINFO>" +
					"<URL>https://dev-sp.voice-portal.example/navi/freenavi.aspx</URL>" +
					"<SAML>SAML_VAL_____</SAML></SPML>");
		}
		/* to get static instance */
		SEPlayer.getInstance(getApplicationContext());
		// Settings, constants and shared data must be ready before initialize, which reads VAData
		// flags and builds the VA-01 XML.
		VASetting.initialize(getApplicationContext());
		Const.initIfNeeded(this);
		VAData.initIfNeeded(this);

		// The layout must be set before initialize, isShownList and onResume look up views by ID.
		setContentView(R.layout.activity_top);

		setTitle("VoiceAgent version:" + Util.getAppVersion(this));

		/* ここから初期化処理 */
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// トップは「戻るボタン」を表示させない
		mHeaderAgentView.showMenuButton();

		// This is compared with the current list state, so a resume with no change does nothing.
		// For example, if the setting is true and the list is already visible, the method returns
		// at once.
		boolean flg = VASetting.readBooleanSetting(VASetting.SettingKey.SOHW_START_REQUEST);
		// 変化がなければnop
		if (flg == isShownList()) {
			return;
		}
		
		// Showing the list swaps the background to a fixed common image. Hiding it restores an
		// image chosen from the recognized text using the "DefaultTop" key; mListView is non-null
		// there because isShownList has just run.
		if (flg) {
			((ImageView) findViewById(R.id.activity_top_imageview)).setImageResource(R.drawable.va_common_bg);
			showList();
		} else {
			// 背景に応じた画像に変える
			mListView.setVisibility(View.GONE);
			setBackgroundImage(true);
		}
	}

	/**
	 * VA 固有のメッセージを設定します。
	 * 静的フィールドに設定するため、VAActivity 継承クラスからはコールしないよう注意してください。
	 */
	private static void initMessages(Context context) {
		if (Const.MSG_997711 == null) { // 静的フィールドなので既に設定されている場合がある
			Const.MSG_997711 = context.getResources().getString(R.string.MSG_997711);
		}
	}

	/**
	 * Deletes old cached images from the cache directory and records the screen density for
	 * ImageCache. Both start paths call this.
	 */
	private static void initImageCache(Context context) {
		ImageCache.deleteOldCaches(context.getCacheDir());
		ImageCache.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	/**
	 * Inflates top_list_cell only when no recycled view is passed in, then fills in the icon and
	 * name. Because getView is overridden, the -1 resource ID given to the constructor is never
	 * used for inflation.
	 */
	private class TopListAdapter extends ArrayAdapter<TopListData> {
		LayoutInflater mLayoutInflater;

		public TopListAdapter(Context context, int textViewResourceId,
				List<TopListData> objects) {
			super(context, textViewResourceId, objects);
			mLayoutInflater = (LayoutInflater) VAActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TopListData data = getItem(position);
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.top_list_cell, null);
			}
			((ImageView)convertView.findViewById(R.id.top_list_cell_icon)).setImageResource(data.iconId);
			((TextView)convertView.findViewById(R.id.top_list_cell_text_name)).setText(data.name);
			return convertView;
		}
	}
	
	/**
	 * Holds an entry's display name, the text sent in its search request, and its icon resource.
	 */
	private class TopListData {
		public String name;
		public String requestText;
		public int iconId;

		public TopListData(String name, String requestText, int iconId) {
			this.name = name;
			this.requestText = requestText;
			this.iconId = iconId;
		}
	}

	/**
	 * The entries are in a fixed order, and a list position equals the index here, which the click
	 * handler relies on through getItemAtPosition.
	 */
	private List<TopListData> makeTopListData() {
		List<TopListData> result = new ArrayList<TopListData>();

        result.add(new TopListData("交通情報を調べる", "交通情報", R.drawable.va_icon_traffic_s));
        result.add(new TopListData("レストランを探す", "レストランを探す", R.drawable.va_icon_gourmet_s));
        result.add(new TopListData("観光情報を探す", "観光情報", R.drawable.va_icon_tourism_s));
        result.add(new TopListData("有名スポットを探す", "有名スポット", R.drawable.va_icon_famous_s));
        result.add(new TopListData("駐車場を探す", "駐車施設", R.drawable.va_icon_parking_s));
        result.add(new TopListData("ガソリンスタンドを探す", "ガソリンスタンドを探す", R.drawable.va_icon_gus_s));
        result.add(new TopListData("天気を調べる", "天気", R.drawable.va_icon_weather_s));
        result.add(new TopListData("ニュースを調べる", "ニュースを調べる", R.drawable.va_icon_news_s));
        result.add(new TopListData("トヨタ販売店を探す", "トヨタ販売店", R.drawable.va_icon_dealer_s));
        
		return result;
	}

	// 位置情報取得処理
	private void initialize() {
		// The flag is cleared before the asynchronous lookup so that later calls do not measure
		// again. On success, or on failure when an earlier location exists, procContinue starts a
		// LocationUpdater and calls initialize again. With the flag now false, that second call
		// falls through to sending VA-01 if it is not yet complete.
		if (VAData.isStartGPS) {
			VAData.isStartGPS = false;	// 同一VA内ではSP画面から復帰時に何度も測位処理は実行しない
			showVa01VaAlertDialog();
            LocationUtil locationUtil = new LocationUtil();
            locationUtil.getLocation(this, new LocationUtil.LocationUtilCallback() {
                @Override
                public void onGetLocationSuccess(Location location) {
                    VAData.setLocation(location);
                    procContinue();
                }

                @Override
                public void onGetLocationFailed() {
                    // With no earlier location, the waiting dialog is dismissed and an error
                    // dialog closes back to the launcher. Otherwise the previously stored location
                    // is kept and processing continues.
                    if (VAData.getLocation() == null) {
                        Log.e("VAActivity", "測位失敗");
                        requestDismissDialog(va01VaAlertDialogId);
                        showErrorDialog("現在位置を取得できませんでした。", BaseActivity.ErrorDialogCloseMode.TO_LAUNCHER);
                    } else {
                        procContinue();
                    }
                }

                private void procContinue() {
    				/* ここに「ローカルメッセージ」としてGPSに関するメッセージ
    				 * を入れる処理を追加する */
    				VAData.locationUpdater = new LocationUpdater(VAActivity.this);
    				VAData.locationUpdater.start();
    				initialize();
                }
            });
		}
		// VA-01通信がまだ完了していない時はVA-01のみ送信する。
		else if (!VAData.isCompleteVA01) {
			// Sent on each call while VAData.isCompleteVA01 is false. It stops once that flag
			// becomes true.
			String xml = VA01.createXML(this);
			request(VAConnection.VAType.VA_01, xml);
		}
	}
    
	@Override
	public void onClick(View v) {
		// While controls are disabled, every click is dropped, including the previous button.
		if (!mAllControlEnable) {
			Log.i("BaseActivity", "all control disabled.");
			return;
		}
		// On screen SP01-01, the previous button returns to the launcher instead of using the
		// default handling.
		if (v.getId() == R.id.header_agent_btn_previous && "SP01-01".equals(VAData.currentScreenId)) {
			backToLauncherApp();
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void setSpeechText(String text) {
		// The old text is read before super.setSpeechText replaces it, so the comparison sees the
		// prior value. The background changes only afterwards, because setBackgroundImage reads
		// the text view.
		boolean isChanged = false;
		String oldText = mHeader2View.mResultTextView.getText().toString();
		if (text != null && !oldText.equals(text) && !isShownList()) {
			isChanged = true;	// テキスト内容の変化があり、リスト表示もされていないときをチェック
		}
		super.setSpeechText(text);
		if (isChanged) {
			setBackgroundImage(false);
		}
	}

	/**
	 * isDefault selects the "DefaultTop" wording key. A null bitmap leaves the current image
	 * unchanged.
	 */
	private void setBackgroundImage(boolean isDefault) {
		String oldText = mHeader2View.mResultTextView.getText().toString();
		Bitmap bmp = WordingImage.getInstance(this).imageByWording(oldText, isDefault ? "DefaultTop" : null);
		if (bmp != null) {
			((ImageView) findViewById(R.id.activity_top_imageview)).setImageBitmap(bmp);
		}
	}
}
