/*
 * Shows a car-log screen: cached car data first, then a fresh fetch from the server, with
 * pull-to-refresh and a gallery-pick, crop and upload flow for log images. onCreate clears the
 * cache, shows what the cache holds and starts the fetch only for user classes that qualify; the
 * others close the screen. openGallery stores the date, a new image name and the mode in fields,
 * which the crop result later passes to registImage. Each server call reports back through its own
 * Handler, which updates the fragment and shows error dialogs. onPause saves the fragment's image
 * position into the cache.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogCacheHelper;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDownloaderTask;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogInfoFragment;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCarInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogItemCommonInfo;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogXmlParser;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.timeline.TimeLineListViewFragment;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarLogInfoActivity extends BaseFormActivity implements TimeLineListViewFragment.OnPullRefreshListener {	
	/** カレントチェック日付 */
	private String mDayDate = null;
	/** イメージ名 */
	private String mImageName = null;
	/** 登録モード */
	private String mRegistMode = null;
	/** 画像パス */
	private String mImagePath = null;
	/** イメージURI */
	private Uri mPictureUri = null;
	
	/** MYCARLOG情報Fragment */
	private MyCarLogInfoFragment listInfoFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Top and sub cache data are cleared before the base class is created, so nothing left
		// over from an earlier visit carries into this screen.
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		cacheHelper.clearTopCacheData();
		cacheHelper.clearSubCacheData();
		cacheHelper.close();
		
		super.onCreate(savedInstanceState);
		
		// キャッシュ表示
		setCacheInfo();
		
		// Any exception from the user-class check is swallowed, so the screen stays open with
		// whatever the cache showed.
		try {
			// ユーザー区分チェック
			checkUserClass();
		}
		catch(Exception ex) {
			//続行
		}
	}
	
	@Override
	public void onRefresh() {
		// データ取得
		getMycarLog(true);
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();

		// フラグメント取得
		listInfoFragment = (MyCarLogInfoFragment)getSupportFragmentManager().findFragmentById(R.id.mycarlog_info_fragment);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 表示データ保存
		int imagePosition = listInfoFragment.getImagePosition();
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		cacheHelper.updateImagePosition(imagePosition);
		cacheHelper.close();
	}
	
	// 写真取得コールバック
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled pick or crop ends the flow without registering anything, and the saved date,
        // name and mode stay as they were.
        if (resultCode != RESULT_OK) {
		    return;
		}
        
		if (requestCode == Crop.REQUEST_PICK){
            // ギャラリー画面から結果を受け取った場合
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
	        // The pick result goes on to a crop into a fixed "cropped" file in the cache
	        // directory, which each crop overwrites, capped at 640x326 with the same 640:326
	        // aspect.
	        new Crop(result.getData()).output(destination).withMaxSize(640, 326).withAspect(640, 326).start(this);
        }
		else if (requestCode == Crop.REQUEST_CROP) {
            // Cropから結果を受け取った場合
		    mPictureUri = Crop.getOutput(result);

		    // 画像登録
		    registImage(mDayDate, mImageName, mRegistMode);
		}
	}
	
	/**
	 * マイカーログ情報トッブデータを取得して画面に表示する
	 */
	private void setCacheInfo() {
		MyCarLogCacheHelper cacheHelper = new MyCarLogCacheHelper(this);
		MyCarLogItemCarInfo carInfoData = cacheHelper.getTopCacheCarInfoData();
		listInfoFragment.setCarInfoData(carInfoData);
		cacheHelper.close();
	}
	
	/**
	 * ドライブモニタをセットする
	 */
	private void setDriveMonitor(ArrayList<FormItem> formList) {
		listInfoFragment.setCarInfoDataForFuel(formList);
	}

	/**
	 * タイムラインの更新状態をセットする
	 */
	private void setTimeLineRefreshStatus(boolean isRefresh) {
		listInfoFragment.setTimeLineRefreshStatus(isRefresh);
	}
	
	//ユーザー区分チェック
	private void checkUserClass() { 
		// G-Book users always fetch the log. T-Connect users fetch only when they are DCM simple
		// users, and every other class closes the screen.
		switch (AppMain.getGBookUser().getUserClassfication()) {
		    case G_BOOK_DCM: //G-Bookを使用(DCM)
			case G_BOOK_MOBILE: //G-Bookを使用(モバイル)
				getMycarLog(false);
				break;
			case TCONNECT_DCM: //Tコネクトを使用(DCM)
			case TCONNECT_MOBILE: //Tコネクトを使用(モバイル)
				if (AppMain.getGBookUser().isDCMSimpleUser()) {
					getMycarLog(false);
					break;
				}
				//終了
				finish();
				break;
			default:
				//終了
				finish();
	    }
	}
	
	
	/**
	 * ギャラリー画面を表示させる。
	 * @param dayDate 日付
	 * @param registMode 登録モード
	 */
	public void openGallery(String dayDate, String registMode) {
		// 日付を保存
		mDayDate = dayDate;
	
		// 一意の名前を作成
		Calendar c = Calendar.getInstance();
		// The name is "Z", a 14-digit timestamp, "-", a 36-character random UUID and ".jpg", so
		// 1+14+1+36+4 = 56 characters, unique even within the same second.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = "Z" + df.format(c.getTime());
		strDate += "-";
		strDate += UUID.randomUUID().toString();
		strDate += ".jpg";
		mImageName = strDate;
		
		// 登録モードを保存
		mRegistMode = registMode;
		
		// ギャラリー画面を表示
		Crop.pickImage(this);
	}
	
	/**
	 * マイカーログ情報を取得して画面に表示する
	 */
	private void getMycarLog(final boolean isNoticeTimeline) {
		// 画像クリックを無効にする
		listInfoFragment.setImageClickAble(false);
		
		// ハンドラ作成
		Handler httpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// Whatever the message code, image clicks are turned back on after the switch,
				// undoing the disable at the top of getMycarLog.
				switch (msg.what) {
				case 0:
					// マイカーログ情報パース
					MyCarLogItemCommonInfo commonInfo = new MyCarLogItemCommonInfo();
					MyCarLogXmlParser carLongParser = new MyCarLogXmlParser();
					String mainResult = carLongParser.parseMyCarLogInfo(MyCarLogInfoActivity.this, msg.obj.toString(), commonInfo);
					// Only result code "016000" takes the success path, and any other parsed code
					// is handled as a result error.
					if (mainResult.equals("016000")) {
						ArrayList<FormItem> formItemListForFuel = carLongParser.parseMyCarLogInfoForFuel(MyCarLogInfoActivity.this, msg.obj.toString());
						
						// 判定
						if (commonInfo.getTripMonitor().equals("1")) {
							AppMain.setTripMonitorEnabled("1");
						}
						else if (commonInfo.getTripMonitor().equals("0")) {
							AppMain.setTripMonitorEnabled("0");
						}
						
						// The cache and the fragment are refreshed only while the fragment is
						// visible, but the timeline is notified even when it is not.
						if (listInfoFragment != null && listInfoFragment.isVisible()) {
							// キャッシュ
							setCacheInfo();
							// ドライブモニタ一覧
							setDriveMonitor(formItemListForFuel);
							// 画像表示
							listInfoFragment.setCarImageData();
						}
						

						if (isNoticeTimeline) {
							// タイムライン更新状態通知
							setTimeLineRefreshStatus(true);
						}


					} else {
						if (listInfoFragment != null && listInfoFragment.isVisible()) {
							// キャッシュ
							setCacheInfo();
						}

						// A null or empty response counts as an HTTP error, and any other failing
						// response counts as a result error.
						if (msg.obj == null || msg.obj == "") {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						} else {
							showErrorDialog(R.string.dlg_msg_get_result_error);
						}

						if (isNoticeTimeline) {
							// タイムライン更新状態通知
							setTimeLineRefreshStatus(false);
						}

					}

					break;
					
				// Code 3 only ends a pull-to-refresh with a failure status, with no dialog and no
				// cache reload.
				case 3:
					if (isNoticeTimeline) {
						// タイムライン更新状態通知
						setTimeLineRefreshStatus(false);
					}
					
					break;
				}
				
				// 画像クリックを有効にする
				listInfoFragment.setImageClickAble(true);
				
			}			
		};

		/*==================================*/
		/*	API実行処理呼び出し	*/
		/*==================================*/
		// 画面基本情報取得
		AsyncTaskManager asyncTask = new AsyncTaskManager(this, //意味：コンテキスト
				"16001",
				httpHandler, // 意味：完了時に通知されるハンドラー
				false,
				false);
		// The request for "16001" sends twenty parameters: "1" first and nineteen empty strings.
		asyncTask.execute(new String[] {"1", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});
	}
	
	/**
	 * 画像登録
	 */
	public void registImage(final String strDayDate, final String strImageName, final String strRegistMode) {
		// Only mode "C" sends a file path, taken from the cropped URI; other modes send an empty
		// path.
		mImagePath = "";
		if (strRegistMode.equals("C")) {
			mImagePath = mPictureUri.getPath();
		}
		
		// ハンドラ作成
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// マイカーログ情報パース
					MyCarLogXmlParser carLongParser = new MyCarLogXmlParser();
					String result = carLongParser.parseMyCarLogResult(MyCarLogInfoActivity.this, msg.obj.toString());
					// "000000" is the success code for registration, so any other result goes to
					// the error branch.
					if (result.equals("000000")) {
						if (listInfoFragment != null) {
							if (strRegistMode.equals("C")) {
								// 画像ファイルをキャッシュディレクトリに保存
								MyCarLogDownloaderTask downloadTask = new MyCarLogDownloaderTask();
								// After an upload, the local file is saved into the "MYCARLOG"
								// image cache at the display width, so the screen can show it
								// without downloading it again.
								downloadTask.saveCacheImage(MyCarLogInfoActivity.this, "MYCARLOG", mImagePath, strImageName, Utility.getDisplayWidth(MyCarLogInfoActivity.this));
							}
							else if (strRegistMode.equals("D")) {
								// For deletion, the cached copy lives at
								// cacheDir/dayDate/imageName and is removed only if it exists.
								File file = new File(getCacheDir().getPath() + "/" + strDayDate + "/" + strImageName);
								if (file.exists()) {
									// ファイルを削除
									file.delete();
								}
							}
							// 画面で使用しているキャッシュの更新
							listInfoFragment.refreshImage(strImageName, strRegistMode);
						}
						mImagePath = null;
					}
					else {
						if (msg.obj == null || msg.obj == "") {
							showErrorDialog(R.string.dlg_msg_get_http_error);
						} 
						else {
							// When the response is not empty, a dialog appears only for modes "C"
							// and "D", so any other mode fails with no message.
							if (strRegistMode.equals("C")) {
								showErrorDialog(R.string.dlg_msg_regist_image_error);
							}
							else if (strRegistMode.equals("D")) {
								showErrorDialog(R.string.dlg_msg_delete_image_error);
							}
						}
					}

					break;
				default:
					break;
				}
			}
		};

		/*==================================*/
		/*	API実行処理呼び出し	*/
		/*==================================*/
		AsyncTaskManager asyncTask = new AsyncTaskManager(MyCarLogInfoActivity.this, //意味：コンテキスト
				"16005",
				handler, // 意味：完了時に通知されるハンドラー
				true,
				false);
		// The four parameters are sent in the order date, image name, mode and path, and the path
		// is empty unless the mode is "C".
		asyncTask.execute(new String[] {strDayDate, strImageName, strRegistMode, mImagePath});

	}
	
	/**
	 * エラーダイアログ表示処理
	 * @param stringId 表示するメッセージの文字列リソースID
	 */
	private void showErrorDialog(int stringId) {
		//エラー表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, stringId);
	}
}
