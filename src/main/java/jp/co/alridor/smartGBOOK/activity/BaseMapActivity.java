/*
 * Base for map screens. onCreate builds the layout from the "formParams" and "formData" intent
 * extras and calls the resetControls hook, and the screen registers itself with AppMain on create
 * and on resume. onResume finishes the screen when gBookUser or naviUser is unset or the app-wide
 * terminate flag is on. waitMap starts a polling thread that hides the loading layout once the map
 * center can be drawn or 60 seconds pass. That thread shares the nowWaitingMap flag with
 * stopWaitingMap, which onPause calls. Navi calls and the operator-service branch show an error
 * dialog on failure.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.PinOverlay;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNavi;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.NaviUser;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 各地図系画面を管理する親画面
 * 
 */
public abstract class BaseMapActivity extends MapActivity
    implements View.OnClickListener, GestureDetector.OnGestureListener {
	//==========================================================
	// メンバ
	//==========================================================
	// GBOOKユーザー情報
	protected GBookUser gBookUser = null;
	// AVN側ユーザー情報
	protected NaviUser naviUser = null;
	// 地図描画待ちの監視スレッド有効フラグ
	private boolean nowWaitingMap = true;
	// 地図
	protected MapView mapView = null;
	// マップオーバーレイ
	protected PinOverlay pinOverlay = null;
	// 画面記述情報
	protected Bundle formParams = null;
	/**
	 * Items read from the "formData" intent extra in launchForm, and cleared and released in
	 * onDestroy.
	 */
	protected ArrayList<FormItem> formData = null;

	/** 地図の初期緯度 */
	protected static final int INITIAL_LATITUDE = 35681383;
	/** 地図の初期経度 */
	protected static final int INITIAL_LONGITUDE = 139766082;
	/** 地図の初期ズームレベル */
	protected static int INITIAL_ZOOM_LEVEL = 15;

	//==========================================================
	// オーバライド
	//==========================================================
	/**
	 * 初期化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log4z.trace("##### onCreate: " + this);

		super.onCreate(savedInstanceState);

        //------------------------------------------------------
		// 画面記述情報を取得してユーザーが操作する画面を生成する
        //------------------------------------------------------
        Intent intent = getIntent();
        // The intent must carry extras holding a "formParams" Bundle with "resId"; launchForm
        // reads them without null checks.
        launchForm(intent);
        
		// 参照中アクティビティを保存
		AppMain.setActivity(this);
	}

	/**
	 * 画面の再表示
	 */
	@Override
	public void onResume() {
		Log4z.trace("##### onResume: " + this);

		super.onResume();
		
		// 参照中アクティビティを保存
		AppMain.setActivity(this);
		
		// 情報がなくなった場合はシャットダウンフラグをONにする
		if (!hasAuthorizedInfo()) {
			// Missing user data turns into the app-wide terminate flag, so the check below
			// finishes this screen as well.
			AppMain.setTerminateEnabled(true);
		}

		// シャットダウンフラグを調べてONならアプリ終了
		if (AppMain.isTerminateEnabled()) {
			// Every screen built on this class finishes itself when it resumes while the flag is
			// on.
			finish();
		}
	}

	/**
	 * 画面を閉じる
	 */
	@Override
	public void onPause() {
		Log4z.trace("##### onPause: " + this);

		super.onPause();

		// Ends the watchdog loop and hides the loading layout while the screen is paused.
		stopWaitingMap();
	}
	
	/**
	 * RestoreInstanceState
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log4z.trace("##### onRestoreInstanceState: " + this);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * SaveInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Log4z.trace("##### onSaveInstanceState: " + this);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * 終了するときに呼び出される 
	 */
	@Override
	public void onDestroy() {
		Log4z.trace("##### onDestroy: " + this);

		super.onDestroy();
		
		//------------------------------------------------------
		// 内部で保持しているインスタンスをクリア
		//------------------------------------------------------
		gBookUser = null;
		formParams = null;

		if (formData != null) {
			formData.clear();
			formData = null;
		}
		
		if (mapView != null) {
			// Overlays are removed from the view before the reference is dropped; pinOverlay is
			// cleared on its own below.
			mapView.getOverlays().clear();
			mapView = null;
		}
		
		if (pinOverlay != null) {
			pinOverlay.clear();
			pinOverlay = null;
		}
	}

	/**
	 * コンフィグの変更
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log4z.trace("##### onConfigurationChanged: " + this);

		super.onConfigurationChanged(newConfig);
	}
	
	//==========================================================
	// パブリックメソッド
	//==========================================================
	//----------------------------------------------------------
	// initializer
	//----------------------------------------------------------
	/**
	 * 画面ファクトリの利用準備
	 * @param intent インテント
	 */
	protected void launchForm(Intent intent) {
		//------------------------------------------------------
		// Intentからパラメータを取得する
		//------------------------------------------------------
		Bundle currParameters = intent.getExtras();
		// formParams must contain "resId", the layout passed to setContentView below.
		formParams = currParameters.getBundle("formParams");
		formData = (ArrayList<FormItem>)currParameters.getSerializable("formData");

		//------------------------------------------------------
		// 画面生成
		//------------------------------------------------------
		int resourceId = formParams.getInt("resId");
		// resetControls has an empty body here, and subclasses override it to set up their views
		// after the layout exists.
		setContentView(resourceId);
		
		//------------------------------------------------------
		// 初期化処理
		//------------------------------------------------------
		resetControls();
	}

	/**
	 * 次画面へ遷移
	 * @param formItem 画面項目
	 */
	protected void gotoNextForm(FormItem formItem) {
		//------------------------------------------------------
		// 次画面のための準備
		//------------------------------------------------------
		Bundle nextParameters = prepareNextFormParams(formItem);
		
		//------------------------------------------------------
		// 画面遷移
		//------------------------------------------------------
		ActivityFactory.getInstance().gotoNextForm(this, nextParameters);		
	}	
	
	/**
	 * 次画面への準備を行う
	 * @param formItem 画面項目
	 * @return 次画面描画情報
	 */
	protected Bundle prepareNextFormParams(FormItem formItem) {
		return ActivityFactory.getInstance().prepareNextFormParams(formItem);
	}

	//----------------------------------------------------------
	// ユーザー情報
	//----------------------------------------------------------
	/**
	 * ユーザー判定
	 * @return true：認証あり / false：認証なし
	 */
	protected boolean hasAuthorizedInfo() {
		// Both users must be set. Nothing in this class assigns them, so unless a subclass does,
		// onResume ends the screen.
		return (gBookUser != null && naviUser != null);
	}
	
	/**
	 * 全力ユーザー再チェック
	 * @param state ユーザーの状態
	 * @param error エラー内容
	 */
	protected void recheckZenryokuUser(String state, String error) {
		//------------------------------------------------------
		// 現在の状態を判定して処理を分岐する
		//------------------------------------------------------
		doWithZenryokuStatus(state, error);
	}

	/**
	 * 全力ユーザー状態による処理
	 * @param state ユーザーの状態
	 * @param error エラー内容
	 */
	protected void doWithZenryokuStatus(String state, String error) {
		// Only "operator-service" is handled; other states and the error argument are ignored. A
		// null state throws on equals.
		if (state.equals("operator-service")) {
			//--------------------------------------------------
			// オペレータサービス
			//--------------------------------------------------
			
			// 電話番号の有無
			String phoneNumber = AppMain.getTelephoneNumber();
			// An empty number shows the no-SIM error instead of opening the operator screen. The
			// getters in the else branch need both users to be set.
			if (phoneNumber.equals("")) {
				//----------------------------------------------
				// 電話番号無し
				//----------------------------------------------
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
			} else {
				//----------------------------------------------
				// オペレータ画面へ遷移
				//----------------------------------------------
				gotoNextForm(ActivityFactory.getInstance().getFormItemOPS(
						gBookUser.getOpsNaviFlag(),
						naviUser.getNaviEnabled(),
						gBookUser.isTelNoDisabled()));
			}
		}
	}

	//----------------------------------------------------------
	// 地図系
	//----------------------------------------------------------
	/**
	 * 地図描画完了待ちの開始
	 */
	protected void waitMap() {
		// The no-argument Handler binds to the looper of the thread calling waitMap. The loading
		// layout is hidden only while the window is still active.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				LinearLayout lvLoading = (LinearLayout)findViewById(R.id.LinearLayoutLoading);
				if (lvLoading != null && getWindow().isActive()) {
					lvLoading.setVisibility(View.GONE);
				}
			};
		};
		// Set before the thread starts, so an earlier stopWaitingMap does not make the new loop
		// exit at once.
		nowWaitingMap = true;
		new WatchDogMap(handler).start();
	}

	/**
	 * 地図描画完了待ちの完了
	 */
	protected void stopWaitingMap() {
		// The watchdog checks this flag at the top of each 100 ms cycle; ending the wait this way
		// sends no message.
		nowWaitingMap = false;
		LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayoutLoading);
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity; false reports that no route is shown on the map.
		return false;
	}

	/**
	 * ナビゲーション開始
	 */
	protected String startNavi() {
		// Sends NAVI_START with no parameters. A null result, or one starting with "1" or "2", is
		// logged and shown as the default error, and the raw result is returned in every case so
		// callers can inspect it.
		String result = CallNavi.request(this,
				CallNaviInterface.CallNaviId.NAVI_START, null);

		// 呼び出し元エラー処理
		if (result == null) {
			Log4z.fatal("BaseMapActivity.startNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		else if (result.startsWith("1")) {
			Log4z.fatal("BaseMapActivity.startNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		else if (result.startsWith("2")) {
			Log4z.fatal("BaseMapActivity.startNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	/**
	 * ナビゲーションへのアクセス実行
	 * @param callNaviId ナビゲーションID
	 * @param param 送信パラメータ
	 * @return AVNからのレスポンス
	 */
	protected String callNavi(CallNaviInterface.CallNaviId callNaviId, FormItem param) {
		// Wraps the single item in a one-element list, so the error handling of the list overload
		// applies.
		ArrayList<FormItem> list = new ArrayList<FormItem>(0); 
		list.add(param);
		return callNavi(callNaviId, list);
	}

	/**
	 * ナビゲーションへのアクセス実行
	 * @param callNaviId ナビゲーションID
	 * @param param 送信パラメータ
	 * @return AVNからのレスポンス
	 */
	protected String callNavi(CallNaviInterface.CallNaviId callNaviId,
			ArrayList<FormItem> param) {
		// A null result, or one starting with "1" or "2", shows the default error dialog; any
		// other prefix is returned without a dialog.
		String result = CallNavi.request(this, callNaviId, param);

		// 呼び出し元エラー処理
		if (result == null) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		else if (result.startsWith("1")) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		else if (result.startsWith("2")) {
			Log4z.fatal("BaseFormActivity.callNavi:" + result);
			handleError(R.string.dlg_msg_error_default);
		}
		return result;
	}

	/**
	 * Naviユーザー再チェック
	 * @param state ユーザーの状態
	 * @param error エラー内容
	 */
	protected void recheckNaviUser(String state, String error) {
		//------------------------------------------------------
		// 現在の状態を判定して処理を分岐する
		//------------------------------------------------------
		doWithNaviStatus(state, error);
	}

	/**
	 * Naviユーザー状態による処理
	 * @param state ユーザーの状態
	 * @param error エラー内容
	 */
	protected void doWithNaviStatus(String state, String error) {
		// Same branching as doWithZenryokuStatus, kept as a separate hook that subclasses can
		// override for Navi users.
		if (state.equals("operator-service")) {
			//--------------------------------------------------
			// オペレータサービス
			//--------------------------------------------------
			
			// 電話番号の有無
			String phoneNumber = AppMain.getTelephoneNumber();
			if (phoneNumber.equals("")) {
				//----------------------------------------------
				// 電話番号無し
				//----------------------------------------------
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
			} else {
				//----------------------------------------------
				// オペレータ画面へ遷移
				//----------------------------------------------
				gotoNextForm(ActivityFactory.getInstance().getFormItemOPS(
						gBookUser.getOpsNaviFlag(),
						naviUser.getNaviEnabled(),
						gBookUser.isTelNoDisabled()));
			}
		}
	}

	//----------------------------------------------------------
	// プライベート
	//----------------------------------------------------------
	/**
	 * エラー処理
	 * @param resId リソースＩＤ
	 */
	private void handleError(int resId) {
		// The handler ignores every message, so closing the error dialog triggers nothing further.
		Handler errorHandler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		DialogFactory.show(BaseMapActivity.this,
				DialogFactory.DialogType.ERROR, resId, errorHandler);
	}

	/**
	 * 地図描画監視スレッド
	 * 
	 */
	private class WatchDogMap extends Thread {

		private Handler handler = null;
		/**
		 * Set in the constructor, so the 60 second timeout counts from the waitMap call.
		 */
		private long startTime = 0;
		/**
		 * 地図描画待ちのタイムアウト値
		 * 
		 * @category CONSTANT
		 */
		private static final long TIMEOUT = 60 * 1000;

		/**
		 * コンストラクタ
		 * 
		 * @param h ハンドラ
		 */
		WatchDogMap(Handler h) {
			handler = h;
			startTime = System.currentTimeMillis();
		}

		/**
		 * スレッドエントリ
		 */
		public void run() {
			// Polls every 100 ms and stops when mapView can cover its center or after TIMEOUT
			// (60,000 ms). Either way it sends one empty message, which hides the loading layout.
			while (nowWaitingMap) {
				// A null mapView, whether not yet set by a subclass or cleared in onDestroy, never
				// matches, so the loop waits out the timeout.
				if (mapView != null && mapView.canCoverCenter()) {
					// 地図の中心が描画できれば待ちを終える
					handler.sendMessage(Message.obtain());
					nowWaitingMap = false;
					break;
				}
				// 時間でタイムアウトする
				// タイムアウトは60秒間ほど
				if ((System.currentTimeMillis() - startTime) > TIMEOUT) {
					// タイムアウトしたので待ちを終える
					handler.sendMessage(Message.obtain());
					nowWaitingMap = false;
					break;
				}
				else {
					// タイムアウトするまでは0.1秒ずつスリープ
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt does not end the wait; the loop goes on to recheck the flag
						// and the timeout.
						continue;
					}
				}
			}
		}
	}

	//==========================================================
	// 機能継承の都合上メソッドのみ定義
	//==========================================================
	protected void resetControls() {
	}
	/**
	 * Hook defaults for subclasses: the two prepare methods return null here, and the listener
	 * methods below do nothing.
	 */
	protected ArrayList<FormItem> prepareFormData() {
		return null;
	}
	protected Bundle prepareFormParams() {
		return null;
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	/**
	 * The gesture callbacks here all return false, reporting the event as not consumed.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent lastMove, MotionEvent currentMove,
			float velocityX, float velocityY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent lastMove) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent lastMove, MotionEvent currentMove,
			float velocityX, float velocityY) {
		return false;
	}
}
