/*
 * Hosts the car-log screen as four fragment tabs (day, list, graph, info) and serves them as the
 * shared back end for network fetches, trip deletion, image registration, share text and moves to
 * edit, image and map screens. Fragments call public methods such as getMycarLog, removeTrip and
 * registImage, which run an AsyncTaskManager job with a Handler that parses the XML reply and then
 * calls back into the matching fragment. Shared state includes mListDate, mNewestDate, the pending
 * image fields and the share target (mSnsDate or mSnsTripId). The image flow runs openGallery,
 * then onActivityResult for the pick and the crop, then registImage. A broadcast receiver, live
 * only between onResume and onPause, pushes drive-monitor data to the info tab.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.PagerAdapter;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDayFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDownloaderTask;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogGraphFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogInfoBodyFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemDay;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemTrip;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogListFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.sns.EditPopup;
import jp.co.alridor.smartGBOOK.launcher.sns.SnsShared;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * マイカーログTabHostActivity
 */
public class MyCarLogSubActivity extends BaseFormActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener,
		EditPopup.EditPopupListener {
    
    /* マイカーログ_マイカーログ情報を取得する_取得対象日（日間） */
    public final int GET_MYCARLOG_INFO_DAY = 0;
    /* マイカーログ_マイカーログ情報を取得する_取得対象月（リスト表示）  */
    public final int GET_MYCARLOG_INFO_LIST = 1;
    /* マイカーログ_マイカーログ情報を取得する_取得対象年（グラフ）  */
    public final int GET_MYCARLOG_INFO_GRAPH_Y = 2;
    /* マイカーログ_マイカーログ情報を取得する_取得対象月（グラフ）  */
    public final int GET_MYCARLOG_INFO_GRAPH_YM = 3;
    
	/** Tab IDs */
	public static String tabIdDay = "day";
	/**
	 * Tab tags; resetTabHost, onTabChanged and the fragment lookups use these same strings, and
	 * mycarlogMenu must equal one of them to pick the first tab.
	 */
	public static String tabIdList = "list";
	public static String tabIdGraph = "graph";
	public static String tabIdInfo = "info";
	/**
	 * Built in resetTabHost; its tab children are in add order, so index 2 is the graph tab.
	 */
	private FragmentTabHost mTabHost;

	/** 初期表示するタブのID */
	private String mMYCarLogMenu = "";
	/** 最新日付 **/
	private String mNewestDate = "";
	/** リスト画面に遷移成功する場合、指定年月保存用 **/
	private String mListDate = "";
	/** トリップ削除後、画面再描写用 **/
	private PagerAdapter mDayPagerAdapter = null;
	
	/** 画像処理様で使う **/
	private Uri mPictureUri;
	/**
	 * Pending image-registration inputs, set by openGallery or registImage and read after the pick
	 * and crop results return through onActivityResult.
	 */
	private String mDayDate = null;
	private String mImageName = null;
	private String mRegistMode = null;
	private String mImagePath = null;
	/**
	 * Gallery-open flag, set to true by openGallery and exposed through getGalleryView and
	 * setGalleryView.
	 */
	boolean isView;
	
	/** SnsポップアップListener保存用メンバ変数*/
	private String mSnsDate = null;
	/**
	 * Exactly one of mSnsDate and mSnsTripId is set by the two popup methods, and getSnsText
	 * checks the date first to decide between day text and trip text.
	 */
	private String mSnsTripId = null;
	/** Snsポップアップ保存用メンバ変数*/
	private EditPopup mEditPopup;
	/** SNS文字列最大長さ*/
	private int MAX_SNS_LENGTH = 140;
	/** DriveMonitor表示用情報を受け取るBroadcastReceiver */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("activity")){
				// The list is stored in formParams, the bundle given to the info tab at setup, so
				// the info tab has the latest data even when it is built later.
				ArrayList<FormItem> num = (ArrayList<FormItem>)intent
                                            .getSerializableExtra("DMonitor");
                 
			// Activityに保存
			formParams.putSerializable("drivemonitorDispSeq", num);
			// マイカー情報画面表示中のみ表示を更新
            MyCarLogInfoBodyFragment fragment = (MyCarLogInfoBodyFragment) getSupportFragmentManager()
            		.findFragmentByTag(tabIdInfo);
            // Only a visible info tab is redrawn at once; a hidden one relies on the stored copy.
            if (fragment != null && fragment.isVisible()) {
                // 表示更新
                fragment.callSetloginInfo2(num);
            }
			}
		}
	};
	
	/**
	 * The tab host must be built before any fragment can call back into this activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetTabHost();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Intent-filter該当Broadcast受信用のフィルター作成
		IntentFilter intentFilter = new IntentFilter("activity");
		// (ContextCompat.registerReceiver with RECEIVER_NOT_EXPORTED needs androidx.core 1.9, whose
		// resources the build's aapt cannot read: the same registration through the framework)
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the receiver is registered as not exported, so only broadcasts from
			// within the app reach it.
			registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(br, intentFilter);
		}
	}
	
	/**
	 * Matches the registration in onResume; an extra unregister without a registration would throw
	 * IllegalArgumentException.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    this.unregisterReceiver(br);
	}

	/**
	 * TabHostリセット処理.
	 *
	 * リソースからビューを読み込んで，TabHostを構築する処理．
	 */
	private void resetTabHost() {
		// The layout must hold a FragmentTabHost with the id android.R.id.tabhost and a container
		// R.id.content for the fragment bodies.
		mTabHost =  (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this,getSupportFragmentManager(), R.id.content);

		// When the flag is absent, the tabs are enabled by default.
		boolean enabled = formParams.getBoolean("mycarlogTabEnabled", true);

		try {
			// Each indicator is given a quarter of this width, because there are four tabs.
			int width = Utility.getDisplayWidth(this);
			Resources res = getResources();
			Bundle bundle = new Bundle();
			// マイカーログ_日間タブ
			TabHost.TabSpec dayTabSpec = mTabHost.newTabSpec(tabIdDay);
			dayTabSpec.setIndicator(
					new CustomTabContentView(this,
							res.getDrawable(R.drawable.tabbar_day_selector), width));
			// The day, list and graph tabs get an empty bundle, while the info tab gets formParams
			// itself.
			mTabHost.addTab(dayTabSpec, MyCarLogDayFragment.class, bundle);
			
			// マイカーログ_リストタブ
			TabHost.TabSpec listTabSpec = mTabHost.newTabSpec(tabIdList);
			listTabSpec.setIndicator(
					new CustomTabContentView(this,
							res.getDrawable(R.drawable.tabbar_list_selector), width));
			mTabHost.addTab(listTabSpec, MyCarLogListFragment.class, bundle);
			
			TabHost.TabSpec graphTabSpec = mTabHost.newTabSpec(tabIdGraph);
			// From Android P onward the graph tab uses its second selector drawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // マイカーログ_マイカーログ（グラフ）画面画像
                graphTabSpec.setIndicator(
                        new CustomTabContentView(this,
                                res.getDrawable(R.drawable.tabbar_graph_selector2), width));
			} else {
			    graphTabSpec.setIndicator(
	                    new CustomTabContentView(this,
	                            res.getDrawable(R.drawable.tabbar_graph_selector), width));
			}
			mTabHost.addTab(graphTabSpec, MyCarLogGraphFragment.class, bundle);
			
			// マイカーログ_情報タブ
			TabHost.TabSpec infoTabSpec = mTabHost.newTabSpec(tabIdInfo);
			infoTabSpec.setIndicator(
					new CustomTabContentView(this,
							res.getDrawable(R.drawable.tabbar_info_selector), width));
			// Passing formParams lets the info tab read the drive-monitor list that the receiver
			// stores under drivemonitorDispSeq.
			mTabHost.addTab(infoTabSpec, MyCarLogInfoBodyFragment.class, formParams);

			// TabChangeイベントオプション
			mTabHost.setOnTabChangedListener(this);
			
			// 初期表示状態
			for (View v : mTabHost.getTouchables()) {
				// Enables or disables every touchable view at once, tab indicators included.
				v.setEnabled(enabled);
			}
			// The graph tab is disabled on its own when AppMain reports that the condition it
			// checks is off, whatever the flag above says.
			if(!AppMain.isCanMounted()){
                // 状態：非活性（グラフタブ）
				mTabHost.getTabWidget().getChildAt(2).setEnabled(false);
			}
			// マイカーログメニュー
			mMYCarLogMenu = formParams.getString("mycarlogMenu");
			// A null mycarlogMenu makes equals below throw, and the catch then finishes the
			// activity.
			setNewestDate(formParams.getString("mycarlogNewestDate"));
			
			// The title is set here because selecting the first tab below may not fire
			// onTabChanged.
			if(mMYCarLogMenu.equals(tabIdDay)){
				setTitle(getString(R.string.form_title_mycar_log_day));
			}else if(mMYCarLogMenu.equals(tabIdList)){
				setTitle(getString(R.string.form_title_mycar_log_list));
			}else if(mMYCarLogMenu.equals(tabIdGraph)){
				setTitle(getString(R.string.form_title_mycar_log_graph));
			}else if(mMYCarLogMenu.equals(tabIdInfo)){
				setTitle(getString(R.string.form_title_mycar_log_info));
			}
			// An unknown tag leaves the default tab selected and the title unchanged.
			mTabHost.setCurrentTabByTag(mMYCarLogMenu);
		}catch (Exception e) {
			// TabHostリセット時にエラーが発生した場合はActivity終了
			finish();
		}
	}

	/**
	 * 「Tab」区画のカスタムビュー.
	 *
	 */
	public class CustomTabContentView extends LinearLayout {
        /**
         * Indicator view that shows only a drawable background at a fixed width.
         */
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public CustomTabContentView(Context context) {
			super(context);
		}

		/**
		 * Example: with a display width of 1080, each tab is 270 pixels wide and fills the bar
		 * height; a layout failure is only logged.
		 */
		public CustomTabContentView(Context context, Drawable d, int width) {
			this(context);
			try {
				// 各Tabの幅を定義
				LayoutParams lp = new LinearLayout.LayoutParams(width/4, LayoutParams.MATCH_PARENT);
				
				// 背景
				setBackgroundDrawable(d);
				
				// 幅を設定
				setLayoutParams(lp);
			} catch (Exception e) {
				// エラーのログ出力
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * ギャラリーから画像選択処理.
	 * 
	 * @param date
	 * @param registMode
	 */
	@SuppressWarnings("static-access")
	public void openGallery(String date, String registMode) {
        // The date, the file name and the mode are kept in fields because the pick and crop
        // results come back later through onActivityResult.
        mDayDate = date;
        setGalleryView(true);
	    // ランダムなファイル名を作成
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The name is Z, a second-precision timestamp, a hyphen, a random UUID and .jpg, so two
        // picks in the same second still get different names.
        mImageName = "Z"+dFormat.format(cal.getTime());
        mImageName = mImageName + "-";
        mImageName = mImageName + UUID.randomUUID().toString();
        mImageName = mImageName + ".jpg";
        mRegistMode = registMode;

        // Starts the system picker; the result returns with Crop.REQUEST_PICK.
        Crop.pickImage(this);
	}

	/**
	 * 画像選択・切り抜き後イベント.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop stops the flow here and leaves the pending fields as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == Crop.REQUEST_PICK) {
            // The crop output always overwrites the same cache file, named cropped, and is limited
            // to 600 by 600 pixels.
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
            new Crop(data.getData()).output(destination).withMaxSize(600, 600).start(this);
        }
        else if(requestCode == Crop.REQUEST_CROP) {
            // Step two: the cropped file's URI becomes mPictureUri, which registImage reads as the
            // upload path when the mode is C.
            mPictureUri = Crop.getOutput(data);
            registImage(mDayDate, mImageName, mRegistMode);
        }
    }
	
	/**
     * 日間タブへ切り替える.
     *
     * @param registDate
     */
    public void setDayPage(String registDate) {
        // The day fragment reads this date back through getListDate to know which day to show.
        setListDate(registDate);

        mTabHost.setCurrentTabByTag(tabIdDay);
        // setCurrentTabByTag does nothing when the day tab is already current, so calling
        // onTabChanged directly makes the tab host refresh and run this class's listener in either
        // case.
        mTabHost.onTabChanged(tabIdDay);
    }

	/*==========================================================================
	Listener群 ここから
	========================================================================*/
	/**
	 * タブ切替イベント.
	 *
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Sets the title and sends a tracking event for each tab; an unknown tag does nothing.
		if (tabId.equals(tabIdDay)) {
			setTitle(getString(R.string.form_title_mycar_log_day));
			TrackingHelper.trackMyCarLogDaySummary();
		} else if (tabId.equals(tabIdList)) {
			setTitle(getString(R.string.form_title_mycar_log_list));
			TrackingHelper.trackMyCarLogList();
		} else if (tabId.equals(tabIdGraph)) {
			setTitle(getString(R.string.form_title_mycar_log_graph));
			TrackingHelper.trackMyCarLogGraph();
		} else if (tabId.equals(tabIdInfo)) {
			setTitle(getString(R.string.form_title_mycar_log_info));
			TrackingHelper.trackMyCarLogInfo();
		}
	}
	
	/*==========================================================================
	Listener群 ここのまで
	========================================================================*/
	
	/*==========================================================================
	Task群 ここから
	========================================================================*/

	/**
	 * マイカーログ情報取得List.
	 * 
	 * 	タブメニューが押下するとき、マイカーログ情報取得する
	 * 
	 */
	public void getMycarLog(Fragment fragment, int type, String date) {
		// 共通ハンドラ
		Handler handler = new Handler() {
			// Reply handler; only what == 0 is handled, and any other message is ignored.
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				    
				    MyCarLogItemCommonInfo commonInfo = new MyCarLogItemCommonInfo();
				    MyCarLogXmlParser parser = new MyCarLogXmlParser();
				    // Fills commonInfo from the XML; the returned code decides between success and
				    // failure.
				    String ret = parser.parseMyCarLogInfo(MyCarLogSubActivity.this, msg.obj.toString() ,commonInfo);
                    // 016000 is the success code for this request.
                    if (ret.equals("016000")) {
                    	/* 走行モニター有無判定 */
                    	if (commonInfo.getTripMonitor().equals("1")) {
                        	AppMain.setTripMonitorEnabled("1");
                        } else if (commonInfo.getTripMonitor().equals("0")) {
                        	AppMain.setTripMonitorEnabled("0");
                        }
                    	// The fragment must match the type, because each case casts it without
                    	// checking; both graph types go to the graph fragment.
                    	switch (type) {
                    	    case GET_MYCARLOG_INFO_DAY :
                    	        ((MyCarLogDayFragment)fragment).setMycarLog(date);
                    	        break;
                    	    case GET_MYCARLOG_INFO_LIST :
                    	        ((MyCarLogListFragment)fragment).setMycarLog();
                    	        break;
                    	    case GET_MYCARLOG_INFO_GRAPH_Y :
                    	    case GET_MYCARLOG_INFO_GRAPH_YM :
                    	        ((MyCarLogGraphFragment)fragment).setMycarLog();
                    	        break;
                    	}
                    	
                    } else {
                    	// 矢印押下する、指定年月を戻さなければならない
                    	switch (type) {
                    	    case GET_MYCARLOG_INFO_DAY :
                    	        ((MyCarLogDayFragment)fragment).backPagerIndex();
                    	        break;
                    	    case GET_MYCARLOG_INFO_LIST :
                    	        ((MyCarLogListFragment)fragment).backPagerIndex();
                    	        break;
                    	    case GET_MYCARLOG_INFO_GRAPH_Y :
                    	    case GET_MYCARLOG_INFO_GRAPH_YM :
                    	        ((MyCarLogGraphFragment)fragment).backPagerIndex();
                    	        break;
                    	}
                        // エラーダイアログ
                    	if (msg.obj != null && msg.obj != "") {
                    		// A non-empty reply means the server answered with an error code,
                    		// while an empty one is reported as a communication error.
                    		showErrorDialog(R.string.dlg_msg_get_result_error);
                    	}else{
                    		showErrorDialog(R.string.dlg_msg_get_http_error);
                    	}
                    }
				}
			}
		};
		// Every request field starts empty, and only the fields that the chosen type needs are
		// filled below.
		String yearTotalFlg = "";
		String startTargetYear = "";
		String endTargetYear = "";
		String monthTotalFlg = "";
		String startTargetMonth = "";
		String endTargetMonth = "";
		String monthTripFlg = "";
		String dayTotalFlg = "";
		String startTargetDate = "";
		String endTargetDate = "";
		String includeDayTripFlg = "";
		String includeSummaryListFlg = "";
		String includeTripTotalFlg = "";
		String startTripDate = "";
		String endTripDate = "";
		String includeTripListFlg = "";
		
		// An unknown type leaves every field empty but still sends the request.
		switch (type) {
    	    case GET_MYCARLOG_INFO_DAY :
                // 対象日の1日合計とトリップを抽出
        		dayTotalFlg = "1";
        		// Day: date is yyyyMMdd and is used as both start and end for the day total and
        		// for the trip range.
        		startTargetDate = date;
        		endTargetDate = date;
        		includeDayTripFlg = "1";
        		includeTripTotalFlg = "1";
        		startTripDate = date;
        		endTripDate = date;
        		includeTripListFlg = "1";
    	        break;
    	        
    	    case GET_MYCARLOG_INFO_LIST :
    	    case GET_MYCARLOG_INFO_GRAPH_YM :
        	    // 対象月の月合計と日合計を抽出
    	    	monthTotalFlg = "1";
    	    	startTargetMonth = date;
    	    	endTargetMonth = date;
    	    	monthTripFlg = "1";
    	    	dayTotalFlg = "1";
    	    	// List or monthly graph: date is yyyyMM, for example 202402, which gives a day
    	    	// range from 20240201 to 20240229.
    	    	startTargetDate = date + "01";
    	    	// If date cannot be parsed as yyyyMM, this returns an empty string and the end
    	    	// date is sent empty.
    	    	endTargetDate = getMaxDayOfMonth(date);
                includeSummaryListFlg = "1";
    	        break;
    	    case GET_MYCARLOG_INFO_GRAPH_Y :
                // 対象年の年合計と月合計を抽出
    	        yearTotalFlg = "1";
    	        startTargetYear = date;
    	        endTargetYear = date;
    	        monthTotalFlg = "1";
    	        // Yearly graph: date is yyyy, for example 2024, which gives a month range from
    	        // 202401 to 202412.
    	        startTargetMonth = date + "01";
    	        endTargetMonth = date + "12";
                includeSummaryListFlg = "1";
                break;
		}
		
		AsyncTaskManager mgr;
		// The request is positional: 20 entries in a fixed order, with unused slots as empty
		// strings, so any added field has to keep this order.
		String[] params = new String[] {
				"",
				yearTotalFlg,
				startTargetYear,
				endTargetYear,
				
				"",
				monthTotalFlg,
				startTargetMonth,
				endTargetMonth,
				monthTripFlg,
				
				dayTotalFlg,
				startTargetDate,
				endTargetDate,
				
				includeDayTripFlg,
				includeSummaryListFlg,
				includeTripTotalFlg,
				"",
				startTripDate,
				endTripDate,
				"",
				includeTripListFlg
				};
		// Request 16001 replies through the handler above.
		mgr = new AsyncTaskManager(MyCarLogSubActivity.this,
				"16001", handler, true, false);

		mgr.execute(params);
    }
    
	/**
	 * マイカーログトリップ削除.
	 * 
	 * 	ユーザがトリップデータを削除する際に呼び出される
	 * 
	 * @param strTripId マイカーログトリップの削除対象のトリップID
	 */
	public void removeTrip(final String strTripId) {
		
		// Deletion reply handler; on success the local cache is updated too, so the day view stays
		// in step with the server.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
				    
					MyCarLogXmlParser parserTrip = new MyCarLogXmlParser();
                    String ret = parserTrip.parseMyCarLogResult(MyCarLogSubActivity.this, msg.obj.toString());
                    
					// Only the success code 016000 leads to the local delete.
					if (ret.equals("016000")) {
	    				// 削除成功の場合、ローカルDB削除する
	    				removeLocalTrip(strTripId);
					} else {
					    // エラーダイアログ
	                	if (msg.obj != null && msg.obj != "") {
	                		// A non-empty reply is shown as a delete failure and an empty one as a
	                		// communication error.
	                		showErrorDialog(R.string.dlg_msg_delete_trip_error);
	                	}else{
	                		showErrorDialog(R.string.dlg_msg_get_http_error);
	                	}
					}
				}
			}
		};
		
		AsyncTaskManager mgr;
		
		String[] params = new String[] {
				strTripId
				};
		// Request 16003 carries only the trip ID.
		mgr = new AsyncTaskManager(MyCarLogSubActivity.this,
				"16003", handler, true, false);

		mgr.execute(params);
	}
	
	/*==========================================================================
	Task群　ここまで
	========================================================================*/
	
	/*==========================================================================
	月送り機能 ここから
	========================================================================*/
	/**
	 * 月リスト作成
	 * 
	 * 	dateの月から現在の月までの月リスト作成
	 * 	（クライアント実行基準年月）
	 * 
	 * @return リスト表示用へ年月yyyyMM
	 */
	public ArrayList<String> getMonthList(String date) {
		// The months from the month of date up to the current month, in order, as yyyyMM strings.
		ArrayList<String> ret = new ArrayList<String>();
		
		// システム時刻を取得
		Date sysDate = new Date();
		
		// システム時刻を整形
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
		// The current month from the device clock ends the list.
		String nowDate = sf.format(sysDate);
		
		Calendar wkDt = Calendar.getInstance();
		// Any parse failure is swallowed, and whatever has been added so far is returned.
		try {
			// 条件チェック
			if(date == null || date.length() != 8){
				// マイカーログ保存のGDBが存在しない場合、システムからの日付け
				ret.add(nowDate);
			}
			else {
				// 開始月を取得
				String startMonthDate = date.substring(0, 6);
				
				// 現在の月とマイカーログDB保持の開始月を比較
				if (Integer.valueOf(startMonthDate) >= Integer.valueOf(nowDate)) {
					// マイカーログ保存のGDBが最新月より新しいの場合、
					// 　最新月を返す
					ret.add(nowDate);
				} else {
					// 開始月から現在の月（システム時刻）まで順に出力する
					wkDt.set(Integer.valueOf(startMonthDate.substring(0, 4))
							, Integer.valueOf(startMonthDate.substring(4,6)) - 1,1);
					// Example: date 20230115 with current month 202304 adds 202301, 202302 and
					// 202303, stops when the next value equals 202304, and then appends 202304
					// once.
					for (;;) {
						// Listに月を出力
						ret.add(startMonthDate);
						// 次の月に移動
						wkDt.add(Calendar.MONTH, 1);
						// The month is zero-padded so it stays equal to the yyyyMM form of
						// nowDate; without the padding the loop would never match and never stop.
						startMonthDate = String.valueOf(wkDt.get(Calendar.YEAR)) + String.format("%02d", wkDt.get(Calendar.MONTH) + 1);
						// 最新月になったら、処理を終了
						if (startMonthDate.equals(nowDate)) break;
					}
					// システム時刻（最新月）を出力
					ret.add(nowDate);
				}
			}
		} catch (Exception ex) {
		}
		
		// A missing or non-8-character date, or a start month that is not before the current
		// month, gives a single-element list with the current month.
		return ret;
	}
	
	/**
	 * 年リスト作成
	 * 
	 * 	dateの年から現在の年までの年リスト作成
	 * 	（クライアント実行基準年）
	 * 
	 * @return リスト表示用へ年
	 */
	public ArrayList<String> getYearList(String date) {
		// The same scheme as getMonthList but by year, from the year of date up to the current
		// year.
		ArrayList<String> ret = new ArrayList<String>();
		
		// システム時刻を取得
		Date sysDate = new Date();
		
		// システム時刻を整形
		SimpleDateFormat sf = new SimpleDateFormat("yyyy");
		// The current year is read from the device clock.
		String nowDate = sf.format(sysDate);
		
		Calendar wkDt = Calendar.getInstance();
		try {
			// 条件チェック
			if(date == null || date.length() != 8){
				// マイカーログ保存のGDBが存在しない場合、システムからの日付け
				ret.add(nowDate);
			}
			else {
				// 開始年を取得
				String startYearDate = date.substring(0, 4);
				
				// 現在の年とマイカーログDB保持の開始年を比較
				if (Integer.valueOf(startYearDate) >= Integer.valueOf(nowDate)) {
					// マイカーログ保存のGDBが最新年より新しいの場合、
					// 　最新年を返す
					ret.add(nowDate);
				} else {
					// 開始年から現在の年（システム時刻）まで順に出力する
					wkDt.set(Integer.valueOf(startYearDate), 0, 1);
					// Example: date 20210510 with current year 2024 adds 2021, 2022 and 2023,
					// stops at 2024, then appends 2024 once.
					for (;;) {
						// Listに年を出力
						ret.add(startYearDate);
						// 次の年に移動
						wkDt.add(Calendar.YEAR, 1);
						startYearDate = String.valueOf(wkDt.get(Calendar.YEAR));
						// 最新年になったら、処理を終了
						if (startYearDate.equals(nowDate)) break;
					}
					// システム時刻（最新年）を出力
					ret.add(nowDate);
				}
			}
		} catch (Exception ex) {
		}
		
		// A bad or missing date, or a start year not before the current year, gives only the
		// current year.
		return ret;
	}
	
	/*==========================================================================
	月送り機能 ここまで
	========================================================================*/
	
	/**
	 * 最新日付取得.
	 * 
	 * @return
	 */
	public String getNewestDate() {
		// Set once from mycarlogNewestDate in resetTabHost; fragments read it to know the newest
		// available date.
		return mNewestDate;
	}
	
	/**
	 * 最新日付保存.
	 * 
	 * @param date
	 */
	public void setNewestDate(String date) {
		mNewestDate = date;
	}
	
	/**
	 * リスト押下する場合、日付取得する.
	 * 
	 * @return
	 */
	public String getListDate() {
		// Set by setDayPage and read by the day fragment to know which day to open.
		return mListDate;
	}
	
	/**
	 * リスト押下する場合、日付保存する.
	 * 
	 * @param date
	 */
	public void setListDate(String date) {
		mListDate = date;
	}
	
	/**
	 * 画像表示処理.
	 * 
	* @param strDate, strImageName
     */
	public void viewImage(String strDate, String strImageName) {
        // 画像表示画面へ遷移
    	FormItem nextForm = new FormItem("mycar-log-image");
    	// Date and image name ride in the form map; prepareNextFormParams copies them into the
    	// next screen's bundle.
    	nextForm.map.put("mycarlogViewDate", strDate);
    	nextForm.map.put("mycarlogViewImageName", strImageName);
		gotoNextForm(nextForm);
	}
	
	/*==========================================================================
	シェーア機能関連 ここから
	========================================================================*/

    /**
     * 1日メモ・SNSシェーア押下時表する.
     * 
     * @param date
     * @param dayFragment
     */
    public void showDayEditPopup(String date, View dayFragment) {
        // Marks the share target as a day; clearing the trip ID makes getSnsText build day text
        // and makes the delete and rename icons do nothing.
        mSnsDate = date;
        mSnsTripId = null;
        // One popup is created on first use and then reused.
        if (mEditPopup == null) {
            mEditPopup = new EditPopup();
        }
        mEditPopup.showEditPopup(this, dayFragment, EditPopup.EditPopupType.EDITPOPUPTYPE_DAYSUMMARY, this);
    }
    
    /**
     * トリップメモ・SNSシェーア押下時表する.
     * 
     * @param pagerAdapter
     * @param tripid
     * @param tripFragment
     */
    public void showTripEditPopup(PagerAdapter pagerAdapter, String tripid, View tripFragment ) {
        // Marks the share target as a trip, and keeps the pager adapter so that removeLocalTrip
        // can redraw the day pages after a delete.
        mSnsDate = null;
        mSnsTripId = tripid;
        mDayPagerAdapter = pagerAdapter;
        if (mEditPopup == null) {
            mEditPopup = new EditPopup();
        }
        mEditPopup.showEditPopup(this, tripFragment, EditPopup.EditPopupType.EDITPOPUPTYPE_TRIPMONITOR, this);
    }
    
    /**
     * numId is the drawable resource ID of the tapped popup icon.
     */
    @Override
    public void onItemClick(int numId) {
        if (numId == R.drawable.icon_fb_selector) {
            // Share text is element 0 as a subject and element 1 as a body; only mail uses the
            // subject.
            String[] text = getSnsText();
            // getSnsText returns null when no share target is set, and then nothing is sent.
            if (text != null && text.length == 2) {
                SnsShared.sendToFacebook(this, text[1]);
            }
        }
        else if (numId == R.drawable.icon_twitter_selector) {
            String[] text = getSnsText();
            if (text != null && text.length == 2) {
                SnsShared.sendToTwitter(this, text[1]);
            }
        }
        else if (numId == R.drawable.icon_line_selector) {
            String[] text = getSnsText();
            if (text != null && text.length == 2) {
                SnsShared.sendToLine(this, text[1]);
            }
        }
        else if (numId == R.drawable.icon_mail_selector) {
            String[] text = getSnsText();
            if (text != null && text.length == 2) {
                SnsShared.sendToMail(this, text[0], text[1]);
            }
        }
        else if (numId == R.drawable.icon_close_selector) {
            // Delete and rename act only when a trip is the target, and never for a day.
            if (mSnsTripId != null && !mSnsTripId.equals("")) {
                // トリップ削除押下
                showDeleteComfirmDialog(R.string.dlg_msg_delete_trip_data);
            }
        }
        else if (numId == R.drawable.icon_spotedit_selector) {
            if (mSnsTripId != null && !mSnsTripId.equals("")) {
                // トリップ名編集押下
            	editTripName(mSnsTripId);
            }
        }
    }
    
    /**
     * 1日メモ編集
     * 
     * @param id
     */
    public void editDayMemo(String id) {
        // 編集画面へ遷移
        FormItem nextForm = new FormItem("mycar-log-Edit");
        // Memo type 0 is a day memo, 1 a trip memo and 2 a trip name; all three open the same edit
        // screen, and prepareNextFormParams passes the type on.
        nextForm.map.put("mycarlogMemoType", 0);
        nextForm.map.put("mycarlogMemoId", id);
        gotoNextForm(nextForm);
    }
    
    /**
     * トリップメモ編集
     * 
     * @param id
     */
    public void editTripMemo(String id) {
        // 編集画面へ遷移
        FormItem nextForm = new FormItem("mycar-log-Edit");
        nextForm.map.put("mycarlogMemoType", 1);
        nextForm.map.put("mycarlogMemoId", id);
        gotoNextForm(nextForm);
    }
    
    /**
     * トリップ名編集
     * 
     * @param id
     */
    public void editTripName(String id) {
        // 編集画面へ遷移
    	FormItem nextForm = new FormItem("mycar-log-Edit");
    	nextForm.map.put("mycarlogMemoType", 2);
    	nextForm.map.put("mycarlogMemoId", id);
		gotoNextForm(nextForm);
    }
    
    
    /**
     * トリップ地図出力処理
     * 
     * @param mapdate
     */
    public void showTripMap(String mapdate) {
        // Every pin created here is built with type 1.
        final int TYPE_TRIP = 1;
        
        // The trips for the day come from the local cache and not from the server.
        MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
        ArrayList<MyCarLogItemTrip> list = cacheHelper.getTripListByDate(mapdate);
        cacheHelper.close();
        
        ArrayList<FormItem> trips = new ArrayList<FormItem>();
        for (int i = 0; i < list.size(); i++) {
            MyCarLogItemTrip item = list.get(i);
            // Trips with a missing or empty latitude or longitude get no pin.
            if (item.getLat() != null && item.getLon() != null && !item.getLat().equals("") && !item.getLon().equals("")) {
                FormItem pin = new FormItem(TYPE_TRIP, item.getId(), item.getName());
                // Each coordinate is scaled by one million, so 35.5 becomes 35500000, and the pin
                // location is the text latitude,longitude.
                String location = getFormatLocation(item.getLat()) + ',' + getFormatLocation(item.getLon());
                pin.map.put("location", location);
                trips.add(pin);
            }
        }
        FormItem form = new FormItem("mycar-log-tripmap");
        // The map screen gets a copy of the pin list, and its title is the formatted date.
        form.map.put("mycarlog_trips", trips.clone());
        form.map.put("mycarlog_trip_name", formatYMDDate(mapdate));
        gotoNextForm(form);
    }

    /**
     * シングルトリップ地図出力処理
     * 
     * @param tripid
     */
    public void showSingleTripMap(String tripid) {
        // Unlike showTripMap, this adds the pin without checking coordinates; a missing value is
        // turned into 0 by getFormatLocation.
        final int TYPE_TRIP = 1;

        MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
        MyCarLogItemTrip item = cacheHelper.getTripDataById(tripid);
        cacheHelper.close();

        ArrayList<FormItem> trips = new ArrayList<FormItem>();
        FormItem pin = new FormItem(TYPE_TRIP, item.getId(), item.getName());
        String location = getFormatLocation(item.getLat())
                + ',' + getFormatLocation(item.getLon());
        pin.map.put("location", location);
        trips.add(pin);

        FormItem form = new FormItem("mycar-log-tripmap");
        form.map.put("mycarlog_trips", trips.clone());
        // The map title here is the trip name and not a date.
        form.map.put("mycarlog_trip_name", item.getName());
        gotoNextForm(form);
    }
    
    /**
     * ローカルトリップ削除.
     * 
     * @param strTripId マイカーログトリップの削除対象のトリップID
     */
	private void removeLocalTrip(final String strTripId){
		// Deletes the trip from the local cache after the server has confirmed.
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		boolean ret = cacheHelper.deleteTripById(strTripId);
		cacheHelper.close();
		// The pager is redrawn only when the local delete succeeded and a trip popup stored an
		// adapter.
		if (ret) {
		    // 1日データの再描写処理
		    if (mDayPagerAdapter != null) {
		        mDayPagerAdapter.notifyDataSetChanged();
		    }
		}
	}
	
	/**
     * 各画面遷移
     * @param next
     * @return
     */
    @Override
    protected Bundle prepareNextFormParams(FormItem next) {
        // Copies each screen's map values into the bundle for the next screen; other actions get
        // only the base class's bundle.
        Bundle b = super.prepareNextFormParams(next);
        if (next.getAction().equals("mycar-log-Edit")) {
            // The memo type is stored as an Integer in the map, so this unboxing assumes one of
            // the edit methods above set it.
            b.putInt("mycarlogMemoType", (Integer) next.map.get("mycarlogMemoType"));
            b.putString("mycarlogMemoId", (String)next.map.get("mycarlogMemoId"));
        }
        else if (next.getAction().equals("mycar-log-image")) {
            b.putString("mycarlogViewDate", (String) next.map.get("mycarlogViewDate"));
            b.putString("mycarlogViewImageName", (String) next.map.get("mycarlogViewImageName"));
        }
        else if (next.getAction().equals("mycar-log-tripmap")) {
            // The map screen gets the whole FormItem, pin list included, plus its title.
            b.putSerializable("formItem", next);
            b.putString("formTitle", (String) next.map.get("mycarlog_trip_name"));
        }
        return b;
    }

    /**
     * 画像登録・削除処理
     * 
     * @param strDayDate
     * @param strImageName
     * @param strRegistMode
     */
    @SuppressWarnings("static-access")
	public void registImage(final String strDayDate, final String strImageName, final String strRegistMode) {

        // Only mode C uploads a file, and its path is the cropped image from onActivityResult;
        // every other mode sends an empty path.
        mImagePath = "";
        // Mode C needs mPictureUri to be set by a finished crop before this call.
        if(strRegistMode.equals("C")){
        	mImagePath = mPictureUri.getPath();
        }
        
        // 共通ハンドラ
        Handler handler = new Handler() {
            // Image-reply handler; success here is 000000, not the 016000 used by the other
            // requests.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                
                    MyCarLogXmlParser parserImage = new MyCarLogXmlParser();
                    String ret = parserImage.parseMyCarLogResult(MyCarLogSubActivity.this, msg.obj.toString());
                
                    // 結果が正常の場合
                    if (ret.equals("000000")) {
                        // The reply is applied to whichever of the info and day tabs is visible,
                        // with the info tab checked first.
                        MyCarLogInfoBodyFragment infoFragment = (MyCarLogInfoBodyFragment) getSupportFragmentManager()
                                .findFragmentByTag(MyCarLogSubActivity.tabIdInfo);
                        MyCarLogDayFragment dayFragment = (MyCarLogDayFragment) getSupportFragmentManager()
                                .findFragmentByTag(MyCarLogSubActivity.tabIdDay);
                        if (infoFragment != null && infoFragment.isVisible()) {
                            // The info tab caches new images under the folder name MYCARLOG and
                            // deletes cached files for mode D, while the day tab caches under the
                            // day's date.
                            if(strRegistMode.equals("C")){
                            	MyCarLogDownloaderTask downloader = new MyCarLogDownloaderTask();
                                downloader.saveCacheImage(MyCarLogSubActivity.this, "MYCARLOG", mImagePath ,strImageName, Utility.getDisplayWidth(MyCarLogSubActivity.this));
                            }else if(strRegistMode.equals("D")){
                            	//キャッシュされている画像ファイル削除
                            	File delImage = new File(MyCarLogSubActivity.this.getCacheDir().getPath()+"/"+strDayDate+"/"+strImageName);
                            	// The cached copy at cacheDir/date/name is removed only if it
                            	// exists.
                            	if(delImage.exists()){
                            		delImage.delete();
                            	}
                            }
                            
                            // The info tab is told the image name and mode so that it can redraw.
                            infoFragment.refreshImage(strImageName, strRegistMode);
                            
							mImagePath = null;
                        } else if (dayFragment != null && dayFragment.isVisible()) {
                            // The day tab caches the upload under a folder named by the date, then
                            // removes the temporary cropped file.
                            if(strRegistMode.equals("C")){
                            	MyCarLogDownloaderTask downloader = new MyCarLogDownloaderTask();
                                downloader.saveCacheImage(MyCarLogSubActivity.this, strDayDate, mImagePath ,strImageName, Utility.getDisplayWidth(MyCarLogSubActivity.this));
                            }
                            dayFragment.updateImageData(strDayDate, strImageName);
                            
                            // mImagePath is an empty string in modes other than C, and no file at
                            // that path is expected to exist.
                            File tmpImage = new File(mImagePath);
                            if(tmpImage.exists()){
                            	tmpImage.delete();
                            }
                            
							// Clearing the path marks the pending upload as done.
							mImagePath = null;
                        }
                    } else {
                        // エラーダイアログ
                        if (msg.obj != null && msg.obj != "") {
                        	// With a non-empty error reply, only modes C and D show a message;
                        	// other modes show none.
                        	if(strRegistMode.equals("C")){
                                showErrorDialog(R.string.dlg_msg_regist_image_error);
                            }else if(strRegistMode.equals("D")){
                            	showErrorDialog(R.string.dlg_msg_delete_image_error);
                            }
                        } else {
                            showErrorDialog(R.string.dlg_msg_get_http_error);
                        }
                        
                    }
                }
            }
        };
        
        // Request 16005 sends date, image name, mode and path in that order.
        new AsyncTaskManager(MyCarLogSubActivity.this, 
                "16005", handler, true, false).execute(
                strDayDate,
                strImageName,
                strRegistMode,
                mImagePath
        );
        
    }

    /**
     * デフォルト画像の表示・非表示切替
     * 
     * @param strDayDate
     * @param strImageName
     * @param strRegistMode
     */
    public void registDefaultImage(String strDayDate, String strImageName, String strRegistMode) {
        
        // Handles the default image locally without a server call; DD hides it and DA shows it
        // again, and the choice is kept per user.
        MyCarLogInfoBodyFragment fragment = (MyCarLogInfoBodyFragment) getSupportFragmentManager()
                .findFragmentByTag(tabIdInfo);
        // A mode other than DD or DA leaves the stored setting unchanged but still refreshes the
        // info tab.
        if (strRegistMode.equals("DD")) {
            setHideDefaultimage(true);
        } else if (strRegistMode.equals("DA")) {
            setHideDefaultimage(false);
        }
        // The info tab must already exist, because the lookup result is used without a null check.
        fragment.refreshImage(strImageName, strRegistMode);

    }

    /**
     * 指定年月の月間最終日取得
     * ※クライアント実行基準年月で月間最終日を取得します。
     * 
     * @param strMonthDate
     * 
     * 指定年月
     * 
     * @return 指定日付yyyyMMdd　存在しない場合、空欄に返す
     * 
     */
	private String getMaxDayOfMonth(String strMonthDate) {
		// Builds the last day of a yyyyMM month as yyyyMMdd, for the end of the list request's day
		// range.
		Log4z.info("> >sub対象月の月間最終日取得getMaxDayOfMonth：" + strMonthDate);
		String ret = "";
		try {
			// int型に変換
			int intYear = Integer
					.valueOf(strMonthDate.substring(0, 4));
			// Calendar months are zero-based, so 1 is subtracted; for 202402 this gives 1.
			int intMonth = Integer.valueOf(strMonthDate.substring(4, 6)) - 1;
			Log4z.debug("> >対象月の月間最終日取得intYear：" + intYear);
			Log4z.debug("> >対象月の月間最終日取得intMonth-1：" + intMonth);

			// The calendar is set to day 1 of the month before the month length is read.
			Calendar cal = Calendar.getInstance();

			// 日付関連
			cal.set(intYear, intMonth, 1);
			// 該当月の最終日を取得
			int lastDayOfMonth = cal.getActualMaximum(Calendar.DATE);
			Log4z.debug("> >対象月の月間最終日取得lastDayOfMonth：" + lastDayOfMonth);

			// Example: 202402 in a leap year gives 29, so the result is 20240229; the last day is
			// at least 28, so no zero padding is needed.
			ret = strMonthDate + Integer.toString(lastDayOfMonth);

		} catch (Exception ex) {
			Log4z.warn("> >対象月の月間最終日取得処理エラー：" + ex);
		}
		Log4z.debug("> >対象月の月間最終日取得ret：" + ret);
		// On a parse failure, such as input shorter than 6 characters, the result is an empty
		// string.
		return ret;
	}
	
	/**
	 * エラーダイアログ表示
	 * 
	 * @param msgResId
	 */
	private void showErrorDialog(int msgResId) {
		// Shows an error dialog with the given message resource.
		DialogFactory.show(
			    this, 
			    DialogFactory.DialogType.ERROR,
			    msgResId);
	}
	
	/**
	 * 削除確認ダイアログ表示
	 * 
	 * @param msgResId
	 */
	private void showDeleteComfirmDialog(int msgResId) {
		// The confirmation dialog reports a confirm as what == 1; any other result does nothing.
		Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // mSnsTripId is read at confirm time, so it is the trip from the most recent trip
                // popup.
                if (msg.what == 1) {
                    removeTrip(mSnsTripId);
                } 
            }
        };
		DialogFactory.show(
                this, 
                DialogFactory.DialogType.CONFIRMATION,
                msgResId,
                handler);
	}

    /**
     * Builds the share text for the current target from the local cache: element 0 is a subject
     * and element 1 a body of label:value lines.
     */
    private String[] getSnsText() {
        // A non-null result always has two elements, which the length checks in onItemClick rely
        // on.
        String[] ret = new String[2];
        
        MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
        // A date target is checked first; showDayEditPopup and showTripEditPopup each set one
        // target and clear the other.
        if (mSnsDate != null) {
            // 1日データのSNSテキスト取得
            MyCarLogItemDay dayData = cacheHelper.getDayDataByDate(mSnsDate);
            String sns = "";
            // The average fuel cost is shared only when the user's espoUse value is 0 and a cost
            // is present.
            String espoUse = AppMain.getGBookUser().getEspoUse();
            String avgFuelCost = dayData.getAverageFuelCost();
            if (espoUse != null && espoUse.equals("0") && (avgFuelCost != null && !avgFuelCost.equals(""))) {
                // A newline is added only between lines, so the text never starts with a blank
                // line.
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_averagefuelcost)
                + ":"
                + Utility.formatMycarLogNumber(dayData.getAverageFuelCost(), false, false, 3, 0)
                + getString(R.string.form_text_mycar_log_fuelcostunit);
            }
            if (dayData.getDistance() != null && !dayData.getDistance().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_drivedistance)
                + ":"
                + Utility.formatMycarLogNumber(dayData.getDistance(), true, false, 3, 0)
                + getString(R.string.form_text_mycar_log_distanceunit);
            }
            if (dayData.getDuration() != null && !dayData.getDuration().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_duration)
                + ":"
                + Utility.formatMycarLogTime(dayData.getDuration(), 3, "24.0")
                + getString(R.string.form_text_mycar_log_timeunit);
            }
            if (dayData.getAverageSpeed() != null && !dayData.getAverageSpeed().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_averagespeed)
                + ":"
                + Utility.formatMycarLogNumber(dayData.getAverageSpeed(), false, false, 3, 0)
                + getString(R.string.form_text_mycar_log_speedunit);
            }
            // The trip count is added even when it is an empty string; only null leaves it out.
            if (dayData.getTripcount() != null) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip) + ":" + dayData.getTripcount();
            }
            if (dayData.getMemo() != null && !dayData.getMemo().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_memo) + ":" + dayData.getMemo();
            }
            // The day body is cut to 140 characters before the date line is put in front of it.
            if (sns.length() > MAX_SNS_LENGTH) {
                sns = sns.substring(0, MAX_SNS_LENGTH);
            }
            // For a day, both the subject and the first body line are the formatted date.
            ret[0] = formatYMDDate(mSnsDate);
            ret[1] = formatYMDDate(mSnsDate) + "\n" + sns;
            
        } else if (mSnsTripId != null) {
            // トリップデータのSNSテキスト取得
            MyCarLogItemTrip tripData = cacheHelper.getTripDataById(mSnsTripId);
            // Trip text puts the trip name first and then the times, distance, fuel cost,
            // duration, speed and memo, each only when present.
            String sns = "";
            if (tripData.getName() != null && !tripData.getName().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += tripData.getName();
            }
            if (tripData.getStartTime() != null && !tripData.getStartTime().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_starttime)
                + ":"
                + Utility.formatMycarLogDateTime(tripData.getStartTime(), "H:mm");
            }
            if (tripData.getArrivalTime() != null && !tripData.getArrivalTime().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_arrivaltime)
                + ":"
                + Utility.formatMycarLogDateTime(tripData.getArrivalTime(), "H:mm");
            }
            if (tripData.getDistance() != null && !tripData.getDistance().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_distence)
                + ":"
                + Utility.formatMycarLogNumber(tripData.getDistance(), true, false, 3, 0)
                + getString(R.string.form_text_mycar_log_distanceunit);
            }
            if (tripData.getAverageFuelCost() != null && !tripData.getAverageFuelCost().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_averagefuelcost)
                + ":"
                + Utility.formatMycarLogNumber(tripData.getAverageFuelCost(), false, false, 3, 0)
                + getString(R.string.form_text_mycar_log_fuelcostunit);
            }
            if (tripData.getDuration() != null && !tripData.getDuration().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_duration)
                + ":"
                + Utility.formatMycarLogTime(tripData.getDuration(), 3, "24.0")
                + getString(R.string.form_text_mycar_log_timeunit);
            }
            if (tripData.getAverageSpeed() != null && !tripData.getAverageSpeed().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_trip_averagespeed)
                + ":"
                + Utility.formatMycarLogNumber(tripData.getAverageSpeed(), false, false, 3, 0)
                + getString(R.string.form_text_mycar_log_speedunit);
            }
            if (tripData.getMemo() != null && !tripData.getMemo().equals("")) {
                if (!sns.equals("")) { sns += "\n"; }
                sns += getString(R.string.form_text_mycar_log_memo) + ":" + tripData.getMemo();
            }
            // For a trip, the subject is the trip name, which may be null.
            ret[0] = tripData.getName();
            ret[1] = sns;
        } else {
            // With no share target set the result is null, and onItemClick sends nothing.
            ret = null;
        }
        // The cache helper is closed on both branches before returning.
        cacheHelper.close();
        return ret;
    }
    
    /**
     * YYYYMMDD形式日付を「YYYY年 MM月DD日　E曜日」にフォーマットします。
     * ※書式変換エラーは空欄に返す
     * 
     * @param strDate
     *            YYYYMMDD 日付
     * @return フォーマット変更後月日
     */
    private String formatYMDDate(String strDate) {
        // Weekday names indexed by Calendar.DAY_OF_WEEK minus 1, where 1 is Sunday.
        final String[] DWY = new String[] {
                "日曜日",
                "月曜日",
                "火曜日",
                "水曜日",
                "木曜日",
                "金曜日",
                "土曜日"
        };
       
        String ret = "";
        try {
            // 日付存在チェック
            if (strDate != null && strDate.length() == 8) {
                int intYear = Integer.parseInt(strDate.substring(0, 4));
                // Calendar months are zero-based, so 1 is subtracted for set and added back for
                // display: 20240301 gives 2 here and shows as 3月.
                int intMonth = Integer.parseInt(strDate.substring(4, 6)) - 1;
                int intDate = Integer.parseInt(strDate.substring(6, 8));

                // 曜日取得
                Calendar calendar = Calendar.getInstance();
                calendar.set(intYear, intMonth, intDate);
                // The weekday comes from the calendar so that it matches the parsed date.
                int intWeek = calendar.get(Calendar.DAY_OF_WEEK);
                
                // Numbers are not zero-padded, so the month and day appear as 3 and 1, not 03 and
                // 01.
                ret = intYear + "年 " + (intMonth + 1) + "月" + intDate + "日　" + DWY[intWeek - 1];
            }
        } catch (Exception e) {
            // Non-numeric input gives an empty string; input whose length is not 8 also falls
            // through to the empty default.
            ret = "";
        }
        return ret;
    }
    
    /**
     * 緯度経度住所情報を文字列にフォーマットします。
     * 
     * @param location 文字列フォーマットに変換する対象緯度・経度情報。
     * @return フォーマット後緯度・経度を表す文字列。
     */
    private static String getFormatLocation(String location) {
        // Turns a degree string into whole-unit micro-degrees; anything that cannot be parsed,
        // null included, gives 0.
        String ret = "0";
        double wKLo = 0;

        try {
            // 緯度経度取得・変換
            wKLo = Double.valueOf(location).doubleValue();
            // Example: 35.5 times 1000000 is 35500000.0.
            wKLo = wKLo * 1000000;
            BigDecimal bigDecimal = new BigDecimal(wKLo);
            // Keeps up to four decimals, so small floating-point remainders from the scaling are
            // rounded away.
            DecimalFormat decimalFormat = new DecimalFormat("####.####");
            ret = decimalFormat.format(bigDecimal);

        } catch (Exception e) {
            // Double.valueOf throws for null or non-numeric input, which ends up here.
            ret = "0";
        }

        return ret;
    }
    
    /**
     * デフォルト画像を非表示にするかどうかを保存する
     * 
     * @param status
     */
    public void setHideDefaultimage(boolean status) {
    	// The file name PreHideDefaultTag is shared with getHideDefaultimage; the key carries the
    	// user ID, so each user keeps a separate flag.
    	String prefFlgname = "PreHideDefaultTag";
    	SharedPreferences pref = getSharedPreferences(prefFlgname, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("HideDefaultFlg_" + AppMain.getGBookUser().getUserId(), status);
        // commit writes the value synchronously, so a read right after this sees the new value.
        editor.commit();
    }

    /**
     * デフォルト画像を非表示にするかどうかを判定する
     * 
     */
    public boolean getHideDefaultimage() {
    	String prefFlgname = "PreHideDefaultTag";
    	SharedPreferences pref = getSharedPreferences(prefFlgname, MODE_PRIVATE);
		// Users who never chose a setting get false, so the default image is shown.
		return pref.getBoolean("HideDefaultFlg_" + AppMain.getGBookUser().getUserId(), false);
    }
    
    
    /**
     * ギャラリー表示中フラグ取得
     */
	public boolean getGalleryView() {
		// Returns the flag that openGallery sets to true.
		return isView;
	}

	public void setGalleryView(boolean isView) {
		this.isView = isView;
	}
}
