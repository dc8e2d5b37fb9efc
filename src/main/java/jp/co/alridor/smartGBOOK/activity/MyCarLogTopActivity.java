/*
 * Runs the car-log top screen: it shows cached car, newest-trip and image data in a fragment, asks
 * the server for fresh data and opens the sub screen for the chosen tab. Creation clears the top
 * and sub caches, displays whatever the cache then holds and sends the top request "16001" through
 * AsyncTaskManager. Each response is parsed on the UI thread; success either redraws from the
 * cache or calls gotoNextForm, whose bundle is built from the menu, newest date, date info and
 * drive-monitor list kept in fields. Image changes go through openGallery, then Crop's pick and
 * crop results, then the "16005" register/delete request.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soundcloud.android.crop.Crop;

import java.io.File;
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
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDownloaderTask;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCarInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemTrip;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogTopFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineListViewFragment;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * MyCarLogTopActivity
 * 直近の燃費画面
 *
 *
 */
public class MyCarLogTopActivity extends BaseFormActivity
implements TimeLineListViewFragment.OnPullRefreshListener,	// TimeLineListViewFragmentへのインターフェイス
View.OnClickListener					// イベントリスナー
{
	/** マイカーログリストトップフラグメント */
	private MyCarLogTopFragment listTopFragment = null;

	/** マイカーログサブ画面で選択するメニュー */
	private String myCarLogMenu = "";
	/** 直近のトリップの日付（YYYYMMDD形式） */
	private String myCarLogNewestDate = "";

	/** 日付情報（前日、次日） */
	private MyCarLogItemCommonInfo commonInfo = null;

	/** ドライブモニター表示シーケンス */
	private ArrayList<FormItem> driveMonitor = null;

	// 取得電文Type
	/** TopInfo取得 */
	private final int GET_MYCARLOG_INFO_TOP = 0;
	/** デイリーinfo取得 */
	private final int GET_MYCARLOG_INFO_DAY = 1;
	/** RangkingList取得 */
	private final int GET_MYCARLOG_INFO_LIST = 2;
	/** グラフInfo取得 */
	private final int GET_MYCARLOG_INFO_GRAPH = 3;

	/**
	 * These three fields are set by openGallery and read back in onActivityResult after cropping,
	 * so the register call uses the date, generated file name and mode chosen when the gallery was
	 * opened.
	 */
	private String mDayDate = null;
	private String mImageName = null;
	private String mRegistMode = null;
	private String mImagePath = null;
	/**
	 * URI of the cropped image, taken from the crop result; registImage reads its path only in
	 * mode "C".
	 */
	private Uri mPictureUri = null;

	/**
	 * Left true by initialization so that the first onResume does not redraw the cache that was
	 * just shown; each later resume redraws it.
	 */
	boolean isInit = true;

	/**
	 * Set to true by openGallery; other classes read and clear it through getGalleryView and
	 * setGalleryView.
	 */
	boolean isView = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// キャッシュデータクリア
		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(this);
		// Both caches are emptied before anything is displayed, so setCacheInfo in initialization
		// starts from an empty cache until the top request answers.
		helper.clearTopCacheData();
		helper.clearSubCacheData();
		helper.close();

		super.onCreate(savedInstanceState);
		// Any exception from initialization is caught and dropped, so creation still completes.
		try {
			// 初期処理
			initialization();
		} catch (Exception e) {
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineListViewFragment.OnPullRefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// 更新のメッセージ
		getMycarLog(GET_MYCARLOG_INFO_TOP, true);
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The info tab opens the sub form at once; the other three tabs first send a request, and
		// its handler opens the sub form only on success.
		super.onClick(v);
		FormItem item = null;
		switch (v.getId()) {
		case R.id.ButtonInfo:
			item = new FormItem("mycar-log-Sub");
			// myCarLogMenu is stored before navigation because prepareNextFormParams reads it when
			// the handler later calls gotoNextForm.
			this.myCarLogMenu = MyCarLogSubActivity.tabIdInfo;
			break;
		case R.id.ButtonDay:
			this.myCarLogMenu = MyCarLogSubActivity.tabIdDay;
			getMycarLog(GET_MYCARLOG_INFO_DAY, false);
			break;
		case R.id.ButtonList:
			this.myCarLogMenu = MyCarLogSubActivity.tabIdList;
			getMycarLog(GET_MYCARLOG_INFO_LIST, false);
			break;
		case R.id.ButtonGraph:
			this.myCarLogMenu = MyCarLogSubActivity.tabIdGraph;
			getMycarLog(GET_MYCARLOG_INFO_GRAPH, false);
			break;
		default:
			break;
		}
		// item is only non-null for the info button; the request branches navigate from the
		// response handler instead.
		if (item == null)
			return;
		gotoNextForm(item);
	}
	@Override
	public void onPause() {
		super.onPause();
		// The fragment's current image position is saved to the cache database on every pause.
		int position = this.listTopFragment.getImagePosition();
		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(this);
		helper.updateImagePosition(position);
		helper.close();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The first resume after creation is skipped; later resumes reread the cache, for example
		// after returning from the sub screen or the gallery.
		if (isInit) {
			isInit = false;
		} else {
			setCacheInfo();
			MyCarLogCacheHelper helper = new MyCarLogCacheHelper(this);
			setCarImageData(helper.getTopCacheCarInfoData());
			helper.close();
		}
	}
	@Override
	protected void resetControls() {
		super.resetControls();
		// マイカーログリストトップFragmentを取得
		this.listTopFragment = (MyCarLogTopFragment) this.getSupportFragmentManager().findFragmentById(R.id.mycarlog_fragment);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Cancelled or failed picker and crop results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Two steps: the pick result starts a crop into a fixed "cropped" file in the cache
		// directory, limited to 640x326 with that aspect ratio, and the crop result then sends the
		// register request with the values saved by openGallery.
		if (requestCode == Crop.REQUEST_PICK) {
			Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
			new Crop(result.getData()).output(destination).withMaxSize(640, 326).withAspect(640, 326).start(this);
        } else if (requestCode == Crop.REQUEST_CROP) {
			this.mPictureUri = Crop.getOutput(result);
			this.registImage(this.mDayDate, this.mImageName, this.mRegistMode);
        } 
	}
	////////////////////////////////////////////////////////////////////////////////
	////                            内部処理                                    ////
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * 初期処理<br>
	 * 各種Viewの設定データのセット<br>
	 */
	private void initialization() {
		// 車両納車日の設定
		setUsedDate();
		// エクスポフラグの設定
		setExpoData();
		// キャッシュ情報表示処理
		setCacheInfo();

		// マイカーログ情報取得
		getMycarLog(GET_MYCARLOG_INFO_TOP, false);

		// 初回のonResumeでは再表示しない
		this.isInit = true;
	}
	/**
	 * 車両納車日の設定
	 */
	private void setUsedDate() {
		// A delivery date stored per user id in the "PreDeliveryTag" preferences wins; an empty
		// stored value falls back to the contract start date of the account.
		if (this.listTopFragment != null) {
			SharedPreferences pref = this.getSharedPreferences(
					"PreDeliveryTag", Activity.MODE_PRIVATE);
			String deliveryFlg = pref.getString(
					"DeliveryDate_" + AppMain.getGBookUser().getUserId(), "");
			if (deliveryFlg.equals("")) {
				// まだ未設定の場合はアカウント情報から設定
				this.listTopFragment.setUsedDate(
						AppMain.getGBookUser().getTelemaContractStartDate());
			} else {
				// 既に設定済みの場合は設定済みの値を使用
				this.listTopFragment.setUsedDate(deliveryFlg);
			}
		}
	}
	/**
	 * エクスポフラグの設定
	 */
	private void setExpoData() {
		if (this.listTopFragment != null) {
			this.listTopFragment.setExpoData(AppMain.getGBookUser().getEspoUse());
		}
	}
	/**
	 * The pull-refresh state is only passed on while the fragment is visible.
	 */
	private void setTimeLineRefreshStatus( boolean isRefresh ) {
		if( this.listTopFragment != null && this.listTopFragment.isVisible() ) {
			this.listTopFragment.setTimeLineRefreshStatus( isRefresh );
		}
	}
	/**
	 * マイカーログアンドロイドキャッシュ情報設定
	 */
	private void setCacheInfo() {

		// Reads the cached car info and newest trip, derives the newest-trip date and pushes all
		// of it to the fragment.
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		// キャッシュデータの取得
		MyCarLogItemCarInfo myCarLogCar = cacheHelper.getTopCacheCarInfoData();
		MyCarLogItemTrip myCarLogJou = cacheHelper.getTopCacheNewestTripData();

		// 対象日の設定
		if (myCarLogJou != null
				&& myCarLogJou.getArrivalTime() != null
				&& myCarLogJou.getArrivalTime().length() > 10) {
			// The first ten characters in year-month-day form with hyphens removed give yyyyMMdd;
			// the time must be longer than ten characters, otherwise the previous date is kept.
			this.myCarLogNewestDate = myCarLogJou.getArrivalTime().substring(0, 10).replace("-", "");
		}
		// 車両情報の設定
		setCarInfoData(myCarLogCar);
		// 直近のトリップ情報の設定
		setNewestTripData(myCarLogJou);
		//　画像の設定
		setCarImageData(myCarLogCar);
		// DB切断
		cacheHelper.close();
	}
	private void setCarInfoData(MyCarLogItemCarInfo myCarLogCar){
		if (this.listTopFragment != null) {
			this.listTopFragment.setCarInfoData(myCarLogCar);
		}
	}
	private void setNewestTripData(MyCarLogItemTrip myCarLogJou){
		if (this.listTopFragment != null) {
			this.listTopFragment.setNewestTripData(myCarLogJou);
		}
	}
	private void setCarImageData(MyCarLogItemCarInfo myCarLogCar){
		if (this.listTopFragment != null) {
			this.listTopFragment.setCarImageData(myCarLogCar);
		}
	}

	/**
	 * 	ギャラリー起動に必要なデータの設定
	 * @param strDayDate デイリーinfo日付
	 * @param strRegistMode 画像登録/削除コード
	 */
	public void openGallery(String strDayDate, String strRegistMode) {
		// The image name is "Z", the current time as yyyyMMddHHmmss, "-", a random UUID and
		// ".jpg", so each pick gets a distinct name; all values are stored before pickImage
		// because the result comes back in onActivityResult.
		this.mDayDate = strDayDate;
		this.setGalleryView(true);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Z");
		stringBuilder.append(format.format(calendar.getTime()));
		stringBuilder.append("-");
		stringBuilder.append(UUID.randomUUID().toString());
		stringBuilder.append(".jpg");
		this.mImageName = stringBuilder.toString();
		this.mRegistMode = strRegistMode;
		Crop.pickImage(this);
	}

	@Override
	public Bundle prepareNextFormParams(FormItem item) {
		// Values from a timeline item take precedence over the tab and date remembered by this
		// screen.
		Bundle next = super.prepareNextFormParams(item);
		if (item.map.get("from_timeline_to_mycarlog_date") != null) {
			// タイムラインからの遷移の場合
			next.putString("mycarlogMenu", (String)item.map.get("from_timeline_to_mycarlog_tab_type"));
			next.putString("mycarlogNewestDate", (String)item.map.get("from_timeline_to_mycarlog_date"));
		} else {
			next.putString("mycarlogMenu", this.myCarLogMenu);
			next.putString("mycarlogNewestDate", this.myCarLogNewestDate);
		}
		// Date info and the drive-monitor list are only added once a successful response has
		// filled them.
		if (this.commonInfo != null) {
			next.putString("mycarlogLastDate", this.commonInfo.getLastdate());
			next.putString("mycarlogPreDate", this.commonInfo.getPredate());
		}
		if (this.driveMonitor != null) {
			next.putSerializable("drivemonitorDispSeq", this.driveMonitor);
		}
		next.putBoolean("mycarlogTabEnabled", this.listTopFragment.isTabEnabled());
		return next;
	}

	/**
	 * マイカーログ情報取得処理
	 * @param intGetMyCarLogInfoType 取得電文Type
	 * @param timeline タイムラインの更新状態を通知するか true:通知する false:通知しない
	 */
	private void getMycarLog(int intGetMyCarLogInfoType, boolean timeline) {
		// 取得中は画像のクリックを無効にする
		listTopFragment.setImageClickAble(false);

		// マイカーログ情報取得ハンドラー
		Handler handler = new Handler() {
			// what 0 carries the response body, what 3 only resets the pull-refresh state, and
			// every message re-enables image clicks at the end.
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					commonInfo = new MyCarLogItemCommonInfo();
					// マイカーログ情報パーサー
					MyCarLogXmlParser parser = new MyCarLogXmlParser();
					// 共通情報解析処理
					String result = parser.parseMyCarLogInfo(MyCarLogTopActivity.this, msg.obj.toString(), commonInfo);
					// "016000" is the success code returned by the common-info parser.
					if ( result.equals( "016000" ) ) {

						// マイカーログ燃料計情報パーサー
						driveMonitor = parser.parseMyCarLogInfoForFuel(MyCarLogTopActivity.this, msg.obj.toString() );

						// ブロードキャスト送信
						Intent intent = new Intent("activity");
						// The parsed drive-monitor list is broadcast with action "activity" under
						// "DMonitor" and also kept for the next form's bundle.
						intent.putExtra("DMonitor", driveMonitor);
						sendBroadcast(intent);

						// マイカーログ取得成功
						if (commonInfo != null) {
							// The trip-monitor setting is only changed for "1" or "0"; any other
							// value leaves the previous setting.
							if ( commonInfo.getTripMonitor().equals( "1" ) ) {
								AppMain.setTripMonitorEnabled( "1" );
							} else if ( commonInfo.getTripMonitor().equals( "0" ) ) {
								AppMain.setTripMonitorEnabled( "0" );
							}
						}
						// The top request redraws from the cache; day, list and graph requests
						// open the sub form for the tab chosen in onClick.
						switch (intGetMyCarLogInfoType) {
						case GET_MYCARLOG_INFO_TOP: // 直近の走行データ取得
							setCacheInfo();
							break;
						case GET_MYCARLOG_INFO_DAY:
						case GET_MYCARLOG_INFO_LIST:
						case GET_MYCARLOG_INFO_GRAPH:
							FormItem item = new FormItem("mycar-log-Sub");
							gotoNextForm(item);
							break;
						default:
							break;
						}
						if( timeline ) {
							setTimeLineRefreshStatus( true );
						}
					} else {
						// マイカーログ取得失敗
						if (msg.obj != null
								&& msg.obj != "") {
							// A non-empty body means the server answered with an error code; an
							// empty one is treated as a communication error.
							showErrorDialog(R.string.dlg_msg_get_result_error);
						} else {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						}
						if( timeline ) {
							setTimeLineRefreshStatus( false );
						}
					}
				} else if (msg.what == 3 && timeline) {
					setTimeLineRefreshStatus( false );
				}
				listTopFragment.setImageClickAble(true);
			}
		};

		Date nowDate = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); 
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM"); 

		// 送信パラメーター（取得電文Typeごとに設定）
		String intDisp = "";
		// Parameters not set by the case below are sent as empty strings.
		String strMonthFlag = "";
		String strFirstMonth = "";
		String strLastMonth = "";
		String strGraphSelectFlag = "";
		String strDailySelectFlag = "";
		String strDaySelectStart = "";
		String strDaySelectEnd = "";
		String strChartType = "";
		String strGetGraphFlag = "";
		String strGetTripFlag = "";
		String strDailyStart = "";
		String strDailyEnd = "";
		String strBtnPushCountFlag = "";
		String strTimeLineFlag = "";
		boolean showProgress = false;

		// Top fetches the latest trip in the background; the other types show a progress dialog.
		switch(intGetMyCarLogInfoType) {
		case GET_MYCARLOG_INFO_TOP: // 直近の走行データ取得
			intDisp = "1";
			strGetTripFlag = "1";
			strBtnPushCountFlag = "1";
			strTimeLineFlag = "1";
			showProgress = false;
			break;
		// The day request covers only the newest-trip date, which is empty if the cache held no
		// trip.
		case GET_MYCARLOG_INFO_DAY: // デイリーinfo取得
			strDailySelectFlag = "1";
			strDaySelectStart = myCarLogNewestDate;
			strDaySelectEnd = myCarLogNewestDate;
			strChartType = "1";
			strGetGraphFlag = "1";
			strGetTripFlag = "1";
			strDailyStart = myCarLogNewestDate;
			strDailyEnd = myCarLogNewestDate;
			strTimeLineFlag = "1";
			showProgress = true;
			break;
		// List and graph cover the whole current month, for example a 30-day month gives yyyyMM01
		// to yyyyMM30.
		case GET_MYCARLOG_INFO_LIST: // RangkingList取得
		case GET_MYCARLOG_INFO_GRAPH: // グラフInfo取得
			strMonthFlag = "1";
			strFirstMonth = monthFormat.format(nowDate);
			strLastMonth = monthFormat.format(nowDate);
			strGraphSelectFlag = "1";
			strDailySelectFlag = "1";
			// 当月の初日から月末日まで
			strDaySelectStart = strFirstMonth + "01";
			strDaySelectEnd = getMaxDayOfMonth(strFirstMonth);
			strGetGraphFlag = "1";
			showProgress = true;
			break;
		default:
			break;
		}

		// 非同期通信開始
		String[] strParams = {intDisp, "", "", "", "", strMonthFlag, strFirstMonth, strLastMonth,
				strGraphSelectFlag, strDailySelectFlag, strDaySelectStart, strDaySelectEnd, strChartType,
				strGetGraphFlag, strGetTripFlag, "", strDailyStart, strDailyEnd, strBtnPushCountFlag,
				strTimeLineFlag};
		// The twenty positions of this array are read by position for request "16001", so their
		// order must stay as it is; positions 1 to 4 and 15 are always empty.
		new AsyncTaskManager(this, "16001", handler, showProgress, false).execute(strParams);
	}
	/**
	 * 月間最終日付取得処理
	 * @param strYearMonth 対象年月（yyyyMM形式）
	 * @return 対象年月＋月末日（yyyyMMdd形式）、取得失敗時は空文字
	 */
	private String getMaxDayOfMonth(String strYearMonth) {
		Log4z.info("> >top対象月の月間最終日取得getMaxDayOfMonth：" + strYearMonth);
		String ret = "";
		try {
			int intYear = 0;
			int intMonth = 0;
			// Calendar months are zero-based, hence the minus one.
			intYear = Integer.valueOf(strYearMonth.substring(0, 4));
			intMonth = Integer.valueOf(strYearMonth.substring(4, 6)) - 1;
			Log4z.debug("> >対象月の月間最終日取得intYear：" + intYear);
			Log4z.debug("> >対象月の月間最終日取得intMonth-1：" + intMonth);

			Calendar cal = Calendar.getInstance(); 
			// The day is set to 1 so that a short month cannot roll over into the next one before
			// its maximum is read.
			cal.set(intYear, intMonth, 1);
			int lastDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			Log4z.debug("> >対象月の月間最終日取得lastDayOfMonth：" + lastDayOfMonth);
			// The last day is always 28 to 31, so it needs no padding; a leap-year February gives
			// yyyyMM followed by "29".
			String strLastDay = Integer.toString(lastDayOfMonth);
			ret = strYearMonth + strLastDay;
		} catch (Exception e) {
			Log4z.warn("> >対象月の月間最終日取得処理エラー：" + e);
		}
		Log4z.debug("> >対象月の月間最終日取得ret：" + ret);
		return ret;
	}
	/**
	 * 画像登録/削除電文の実行<br>
	 * サーバーに画像の登録/削除電文を送信<br>
	 * @param strDayDate 表示日（YYYYMMDD形式）(日単位登録対象日)
	 * @param strImageName 画像ファイル名
	 * @param strRegistMode 画像登録/削除コード "C":登録、"D":削除
	 */
	public void registImage(String strDayDate,String strImageName, String strRegistMode) {
		// Only registration sends a local file path; deletion sends an empty path.
		mImagePath = "";
		if (strRegistMode.equals("C")) {
			this.mImagePath = this.mPictureUri.getPath();
		}
		// 画像登録/削除結果ハンドラー
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only message 0 is handled; other message codes have no effect.
				if (msg.what == 0) {
					// マイカーログApi情報パーサー
					MyCarLogXmlParser parser = new MyCarLogXmlParser();
					// 共通情報解析処理
					String result = parser.parseMyCarLogResult(MyCarLogTopActivity.this, msg.obj.toString());
					if (result.equals("000000")) {
						if(listTopFragment != null) {
							if ( strRegistMode.equals( "C" ) ) {
								MyCarLogDownloaderTask downloader = new MyCarLogDownloaderTask();
								// On registration the cropped file is saved into the image cache
								// under "MYCARLOG" with the display width passed along.
								downloader.saveCacheImage(MyCarLogTopActivity.this, "MYCARLOG", mImagePath, strImageName, Utility.getDisplayWidth(MyCarLogTopActivity.this));
							} else if (strRegistMode.equals( "D" )) {
								// On deletion the cached copy at cacheDir/date/name is removed if
								// it exists.
								File toYaCached = new File(MyCarLogTopActivity.this.getCacheDir().getPath() + "/" + strDayDate + "/" + strImageName);
								if( toYaCached.exists() ) {
									toYaCached.delete();
								}
							}
							// The fragment redraws using the image name and mode.
							listTopFragment.refreshImage(strImageName, strRegistMode);
						}
						mImagePath = null;
					} else {
						// 成功(“000000”)以外の場合、エラーダイアログ表示処理
						if (msg.obj != null
								&& msg.obj != "") {
							// Registration and deletion each have their own error message; an
							// empty body again means a communication error.
							if (strRegistMode.equals("C")) {
								showErrorDialog(R.string.dlg_msg_regist_image_error);
							} else if (strRegistMode.equals("D")) { 
								showErrorDialog(R.string.dlg_msg_delete_image_error);
							}
						} else {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						}
					}
				}
			}
		};

		// 非同期通信開始
		new AsyncTaskManager(this, "16005", handler, true, false).execute(strDayDate,strImageName, strRegistMode, mImagePath);
	}

	/**
	 * デフォルト画像の表示/非表示の設定<br>
	 * @param strDayDate 表示日（YYYYMMDD形式）(日単位登録対象日)
	 * @param strImageName 画像ファイル名
	 * @param strRegistMode 画像コード "DA":デフォルト画像にもどす、"DD":デフォルト画像非表示
	 */
	public void registDefaultImage(String strDayDate,String strImageName, String strRegistMode) {
		// Default-image changes only update the per-user flag and the fragment; no request is
		// sent, and other modes leave the flag unchanged but still refresh.
		if (strRegistMode.equals("DD")) {
			this.setHideDefaultimage(true);
		} else if (strRegistMode.equals("DA")) {
			this.setHideDefaultimage(false);
		}
		listTopFragment.refreshImage(strImageName, strRegistMode);
	}

	private void showErrorDialog(int messageId) {
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId);
	}

	/**
	 * デフォルト画像のフラグの設定<br>
	 * @param hideDefault デフォルト画像を非表示にする場合true
	 */
	public void setHideDefaultimage(boolean hideDefault) {
		// Without a logged-in user nothing is stored.
		if (AppMain.getGBookUser() == null) {
			Log4z.warn("MyCarLogTopActivity:setHideDefaultimage:gBookUserがnullのため処理を継続しない");
			return;
		}

		SharedPreferences prefDeliveryTag
		= this.getSharedPreferences("PreHideDefaultTag", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefDeliveryTag.edit();
		// The flag is kept per user id in the "PreHideDefaultTag" preferences and written
		// synchronously with commit.
		edit.putBoolean("HideDefaultFlg_" + AppMain.getGBookUser().getUserId(), hideDefault);
		edit.commit();
	}

	/**
	 * デフォルト画像のフラグの取得<br>
	 * @return デフォルト画像を非表示にする場合true
	 */
	public boolean getHideDefaultimage() {
		if (AppMain.getGBookUser() == null) {
			Log4z.warn("MyCarLogTopActivity:getHideDefaultimage:gBookUserがnullのため処理を継続しない");
			// Without a user, or with no stored flag, the default image counts as shown.
			return false;
		}

		SharedPreferences prefDeliveryTag
		= this.getSharedPreferences("PreHideDefaultTag", Activity.MODE_PRIVATE);
		return prefDeliveryTag.getBoolean("HideDefaultFlg_" + AppMain.getGBookUser().getUserId(), false);
	}

	public boolean getGalleryView() {
		return this.isView;
	}

	public void setGalleryView(boolean isView) {
		this.isView = isView;
	}
}
