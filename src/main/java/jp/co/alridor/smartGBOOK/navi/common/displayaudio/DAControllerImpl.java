/*
 * Links the navigation app to an in-vehicle display audio unit through DAConnect: it opens a
 * session when the service or USB comes up, stores AVN and car info from listener callbacks, and
 * pushes JPEG screen images and voice sound lists to the unit. Screen refreshes are requested
 * through postSyncView, which queues a token; a background thread waits for 200 ms with no new
 * token and then posts one syncView to the main looper, which sends a live capture, a regulation
 * image or a prerendered fallback image. A second thread posts refreshes every 3 s and resumes the
 * controller after the screen unlocks. Lifecycle methods, listener callbacks and both threads
 * share the flags mConnected, mSuspended, mRequestImageReceived and mLatestImageID;
 * onPauseApplication resets them and onResumeApplication registers the listener again and retries
 * the session. Sound files are uploaded once per version, and engine sound IDs are mapped to
 * upload indices for playback.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.belnonex.ten.DAConnect;
import jp.co.belnonex.ten.DAReceiveAdapter;
import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.data.DG_VoicePlayListener;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.maps.MapView;

/**
 * ディスプレイオーディオコントローラ実装
 */
final class DAControllerImpl extends IDAController {

	/**
	 * コンストラクタ
	 * 
	 * @param appContext アプリケーションコンテキスト
	 */
	DAControllerImpl(DABaseApplication appContext) {
		// mAppContext must be set first because checkCurrentLanguage reads settings and calls
		// initializeImage through it; both cached language fields are still null, so that first
		// check always renders the fallback images, using whatever display size mAvnInfo holds at
		// this point.
		mAppContext = appContext;
		checkCurrentLanguage();
		DAServiceManager.initialize(mAppContext);
		NaviRun.GetNaviRunObj().JNI_DG_addVoicePlayObserver(mVoicePlayListener);
		DAUtil.out("new DAConnect");
		mDAConnect = new DAConnect(mAppContext);
		DAUtil.out("addDAReceiveListener");
		// The receive listener is attached right after creation so that onServiceConnected and
		// onUsbConnected can reach openSession.
		mDAConnect.addDAReceiveListener(mListener);
		// Both refresh threads start here; the delayed thread must be running or the tokens queued
		// by postSyncView are never turned into syncView calls.
		startSyncView();
		startPeriodicSyncView();
	}
	
	/**
	 * この DA コントローラに関連づけられているアプリケーションコンテキスト
	 */
	private DABaseApplication mAppContext;
	/**
	 * メインハンドラ
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * DA 接続状態<br>
	 * <i>true</i>: 接続完了済み<br>
	 * <i>false</i>: 切断完了済み<br>
	 */
	private boolean mConnected = false;
	
	/**
	 * サスペンド状態<br>
	 * <i>true</i>: サスペンド有り<br>
	 * <i>false</i>: サスペンド無し（初期値）<br>
	 */
	private boolean mSuspended = false;
	
	/**
	 * スクリーンロック状態<br>
	 * <i>true</i>: ロック状態<br>
	 * <i>false</i>: アンロック状態（初期値）<br>
	 */
	private boolean mScreenLocked = false;
	
	/**
	 * 画像要求通知受信済みフラグ<br>
	 * <i>true</i>: 受信済み<br>
	 * <i>false</i>: 未受信（初期値）<br>
	 */
	private boolean mRequestImageReceived = false;
	
	/**
	 * 最後に送信した画像の画像ID
	 */
	private String mLatestImageID;
	
	/**
	 * スマートフォンアプリケーション状態<br>
	 * 0: フォアグラウンド, 1: 非表示, 2: 未登録
	 */
	private int mPhoneAppStatus = 2;
	
	/**
	 * フラグ：ソフト入力ON/OFF<br>
	 * <i>true</i>:ソフト入力ON (DisplayAudio機能OFF)<br>
	 * <i>false</i>:ソフト入力OFF (DisplayAudio機能ON)<br>
	 */
	private boolean isSoftInputOn = false;
	
	/**
	 * AVN情報
	 */
	private AvnInfo mAvnInfo = new AvnInfo();
	
	/**
	 * 車両情報
	 */
	private CarInfo mCarInfo = new CarInfo();
	
	/**
	 * 車両情報リスナー
	 */
	private final Set<CarInfoListener> mCarInfoListeners = new HashSet<CarInfoListener>();
	
	/**
	 * DA 連携時に表示する Activity
	 */
	private DABaseActivity mDABaseActivity;
	
	/**
	 * DA 連携時に表示する Dialog
	 */
	private DABaseDialog mDABaseDialog;
	
	/**
	 * DA サービス接続のためのクラスオブジェクト
	 */
	private DAConnect mDAConnect;
	
	
	/**
	 * A null thread field means the periodic refresher is not running, which makes
	 * startPeriodicSyncView a no-op when called twice.
	 */
	private Thread mPeriodicSyncViewThread;
	private PeriodicSyncViewRunnable mPeriodicSyncViewRunnable;
	
	private void startPeriodicSyncView() {
		if (mPeriodicSyncViewThread != null) return;
		mPeriodicSyncViewRunnable = new PeriodicSyncViewRunnable();
		mPeriodicSyncViewThread = new Thread(mPeriodicSyncViewRunnable);
		mPeriodicSyncViewThread.setName("PeriodicSyncViewThread");
		mPeriodicSyncViewThread.start();
	}
	
	private void stopPeriodicSyncView() {
		if (mPeriodicSyncViewThread == null) return;
		// Stopping only clears the running flag, so the thread exits after its current sleep of up
		// to 3000 ms ends.
		mPeriodicSyncViewRunnable.running = false;
		mPeriodicSyncViewRunnable = null;
		mPeriodicSyncViewThread = null;
	}
	
	
	/**
	 * コントローラを開放します。
	 */
	@Override
	public void dispose() {
		// onPauseApplication runs first so the hidden status is sent and the session closed while
		// mDAConnect is still usable; mDAConnect.dispose comes last.
		onPauseApplication();
		// Overrides the value 1 that onPauseApplication sets when connected, so getPhoneAppStatus
		// reports not registered after disposal.
		mPhoneAppStatus = 2;	// 未登録
		stopPeriodicSyncView();
		stopSyncView();
		DAUtil.out("dispose");
		mDAConnect.dispose();
		DAUtil.out("");
	}
	
	/**
	 * 破棄時にコントローラを開放します。
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * アプリケーションの動作をポーズします。
	 */
	@Override
	public void pauseApplication() {
		DAUtil.out("pauseApplication");
		onPauseApplication();
	}

	/**
	 * 処理中DA接続の有無を返します。
	 * @return true:処理中DAあり / false:処理中DAなし
	 */
	private boolean isConnected() {
		return mConnected;
	}
	
	/**
	 * スマートフォンアプリが動作可能か否かを返します。
	 * @return true:スマートフォンアプリ動作可能 / false:スマートフォンアプリ動作不可
	 */
	@Override
	public boolean isDAConnected() {
		// Linked only when the service is bound and onConnected has set mConnected; for example a
		// bound service with no completed connection still returns false.
		if (mDAConnect.isServiceConnected()) {
			DAUtil.out("isServiceConnected: true");
			return isConnected();
		} else {
			DAUtil.out("isServiceConnected: false");
			return false;
		}
	}
	
	/**
	 * DA サービスとの通信を開始します。
	 */
	private void openSession() {
		boolean result = mDAConnect.openSession();
		DAUtil.out("openSession: result = [" + result + "]");
		// A failed open while the app is in the background marks the controller suspended, so the
		// next onResumeApplication registers the listener again and retries; a failure in the
		// foreground marks nothing.
		if (!result && !DAUtil.isInForeground(mAppContext)) {
			DAUtil.out("isInForeground: false");
			mSuspended = true;
		}
	}
	
	/**
	 * アプリケーションの動作を再開します。
	 */
	private void onResumeApplication() {
		DAUtil.out("onResumeApplication");
		// Acts only after a pause or a failed background open set mSuspended, so repeated calls do
		// nothing; it restarts the sync thread and re-adds the listener that onPauseApplication
		// stopped and removed.
		if (mSuspended) {
			mSuspended = false;
			startSyncView();	// 画面更新スレッド開始
			DAUtil.out("addDAReceiveListener");
			mDAConnect.addDAReceiveListener(mListener);
			// If the service is already bound, the session is opened now instead of waiting for a
			// listener callback.
			if (mDAConnect.isServiceConnected()) {
				DAUtil.out("isServiceConnected: true");
				openSession();
			} else {
				DAUtil.out("isServiceConnected: false");
			}
		}
	}

	/**
	 * アプリケーションの動作を停止します。
	 */
	private void onPauseApplication() {
		DAUtil.out("onPauseApplication");
		// The hidden status (1) is sent only while connected, and before closeSession so the unit
		// still receives it.
		if (isDAConnected()) {
			sendAppInfo(1);	// 非表示
			mPhoneAppStatus = 1;
			DAUtil.out("closeSession");
			mDAConnect.closeSession();
		}
		DAUtil.out("removeDAReceiveListener");
		mDAConnect.removeDAReceiveListener(mListener);
		// After these resets no image is sent until a fresh onRequestImage arrives, every touch is
		// rejected until a new image is sent, and the next play request uploads the sound list
		// again.
		mLatestImageID = null;
		mTransferredSoundVersion = null;
		mRequestImageReceived = false;
		mConnected = false;
		// mConnected is already false, so isDaLinking is false and the activity and dialog are
		// switched to their non-linked state.
		onLinkStatusChanged();
		mSuspended = true;
		stopSyncView();
	}
	
	/**
	 * A 5000 ms countdown with 500 ms ticks; the mutex serializes replacing and cancelling the
	 * single timer instance.
	 */
	private DelayedSuspendTimer mDelayedSuspendTimer;
	private final Object mDelayedSuspendMutex = new Object();
	private static final long DELAYED_SUSPEND = 5000;
	private static final long DELAYED_SUSPEND_TICK = 500;
	
	/**
	 * Checks on every tick, about ten times over 5 s, so a locked screen or a backgrounded app
	 * pauses well before the countdown ends; done stops later ticks and onFinish from pausing a
	 * second time.
	 */
	private class DelayedSuspendTimer extends CountDownTimer {
		
		private boolean done = false;
		
		private DelayedSuspendTimer() {
			super(DELAYED_SUSPEND, DELAYED_SUSPEND_TICK);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			DAUtil.out("DelayedSuspendTimer.onTick");
			if (done) return;
			suspend();
		}
		
		@Override
		public void onFinish() {
			DAUtil.out("DelayedSuspendTimer.onFinish");
			if (done) return;
			suspend();
		}
		
		private void suspend() {
			DAUtil.out("DelayedSuspendTimer.suspend");
			// Locked screen pauses at once; unlocked and in the foreground keeps waiting; unlocked
			// and in the background pauses. This path does not set mScreenLocked, so the periodic
			// thread's unlock check does not resume it.
			if (DAUtil.isScreenLocked(mAppContext)) {
				DAUtil.out("isScreenLocked: true");
				done = true;
				onPauseApplication();
			} else {
				DAUtil.out("isScreenLocked: false");
				if (DAUtil.isInForeground(mAppContext)) {
					DAUtil.out("isInForeground: true");
				} else {
					DAUtil.out("isInForeground: false");
					done = true;
					onPauseApplication();
				}
			}
		}
		
	}
	
	private void startDelayedSuspendTimer() {
		synchronized (mDelayedSuspendMutex) {
			// Any running countdown is cancelled first, so at most one timer exists at a time.
			cancelDelayedSuspendTimer();
			mDelayedSuspendTimer = new DelayedSuspendTimer();
			mDelayedSuspendTimer.start();
			DAUtil.out("startDelayedSuspendTimer");
		}
	}
	
	private void cancelDelayedSuspendTimer() {
		synchronized (mDelayedSuspendMutex) {
			if (mDelayedSuspendTimer == null) return;
			mDelayedSuspendTimer.cancel();
			mDelayedSuspendTimer = null;
			DAUtil.out("cancelDelayedSuspendTimer");
		}
	}
	
	/**
	 * ActivityまたはDialogが切り替わったことを通知します。<br>
	 */
	private void onInteractionDelegateChanged() {
		// Every activity or dialog change cancels a pending delayed suspend before choosing what
		// to do.
		cancelDelayedSuspendTimer();
		if (DAUtil.isScreenLocked(mAppContext)) {	// 画面ロック中
			// mScreenLocked lets the periodic thread notice the unlock and call
			// onResumeApplication.
			mScreenLocked = true;
			onPauseApplication();
		} else {	// 非ロック
			if (mDABaseActivity == null) {	// 現在の Activity が無い
				// With no activity the app may only be between two activities, so pausing is
				// deferred by up to 5 s instead of done at once.
				startDelayedSuspendTimer();
			} else {	// activity一時無し期間以外
				// Already linked needs only a refresh; otherwise the controller tries to resume,
				// which does nothing unless it was suspended.
				if (isDAConnected()) {	// DA連携
					postSyncView();
				} else {
					onResumeApplication();
				}
			}
		}
	}
	
	/**
	 * 現在の Activity または Dialog を返します。
	 */
	private DAInteractionDelegate getInteractionDelegate() {
		// Dialog takes precedence, which matches syncView letting the dialog's hash code override
		// the activity's as image ID.
		if (mDABaseDialog != null) return mDABaseDialog;	// Dialog が優先
		if (mDABaseActivity != null) return mDABaseActivity;
		return null;
	}

	/**
	 * DA 連携時に表示する Activity を設定します。
	 * 
	 * @param activity アクティビティ
	 */
	@Override
	/*package*/ void setActivity(DABaseActivity activity) {
		DAUtil.out("setActivity:" + activity);
		mDABaseActivity = activity;
		// A new activity gets the current link state pushed to it and the language checked again,
		// which re-renders the fallback images if the language changed.
		if (mDABaseActivity != null) {
			onLinkStatusChanged();
			checkCurrentLanguage();
		}
		onInteractionDelegateChanged();
	}
	
	/**
	 * DA 連携時に表示する Dialog を設定します。
	 * @param dialog ダイアログ
	 */
	@Override
	/*package*/ void setDialog(DABaseDialog dialog) {
		DAUtil.out("setDialog:" + dialog);
		mDABaseDialog = dialog;
		onInteractionDelegateChanged();
	}
	

	/**
	 * ソフトキーボード有りを通知します。
	 */
	@Override
	public void setSoftInputOn() {
		isSoftInputOn = true;
		// setDaOff clears the app-level DA flag; setSoftInputOff does not set it back, it only
		// re-evaluates, so linking needs setDaOn again once the keyboard closes.
		setDaOff();
	}
	
	/**
	 * ソフトキーボード無しを通知します。
	 */
	@Override
	public void setSoftInputOff() {
		isSoftInputOn = false;
		onLinkStatusChanged();
	}
	
	/**
	 * DA 連携を有効化します。
	 */
	@Override
	/*package*/ void setDaOn() {
		// Needs an activity or a dialog; when only a dialog is present the activity check passes,
		// otherwise the activity must report itself interactive.
		if (getInteractionDelegate() == null) return;
		if (mDABaseActivity == null || mDABaseActivity.isDaInteractive()) {
			mAppContext.setDaOn(true);
			onLinkStatusChanged();
		}
	}
	
	/**
	 * DA 連携を無効化します。
	 */
	@Override
	/*package*/ void setDaOff() {
		mAppContext.setDaOn(false);
		onLinkStatusChanged();
	}
	
	/**
	 * 画面表示状態とDA連携状態をチェックしてDAを設定します。
	 */
	private void onLinkStatusChanged() {
		// 画面表示状態とDA連携状態をチェック
		if (isDaLinking()) {	// DA 連携状態実行
			// The map is asked to redraw so the next screen capture has fresh content.
			MapView.requestRender();
			if (mDABaseActivity != null) mDABaseActivity.setDaOn();
			if (mDABaseDialog != null) mDABaseDialog.setDaOn();
		} else {	// 非DA 連携状態
			if (mDABaseActivity != null) mDABaseActivity.setDaOff();
			if (mDABaseDialog != null) mDABaseDialog.setDaOff();
		}
		// Every link state change also requests a refresh, so the unit moves between live capture
		// and the fallback images.
		postSyncView();
	}

	/**
	 * ディスプレイオーディオと連携中か否かを返します。<br>
	 * 連携対象 Activity が隠れていない、ソフトキーボードが開いていない、連携がONである場合に真を返します。<br>
	 * 
	 * @return DA連携中の場合は <i>true</i>, それ以外の場合は <i>false</i>
	 */
	@Override
	public boolean isDaLinking() {
		// All four conditions must hold; for example with a connected unit, DA on and an
		// interactive activity, an open soft keyboard alone makes this false.
		return (mDABaseActivity == null ||  mDABaseActivity.isDaInteractive())
				&& !isSoftInputOn
				&& mAppContext.isDaOn()
				&& isDAConnected();
	}
	
	/**
	 * 車両情報を受信した際の実行処理リスナーを追加します。
	 * @param listener リスナー
	 */
	@Override
	public void addCarInfoListener(CarInfoListener listener) {
		// Null is ignored and the set stores a listener once; the lock matches the iteration in
		// onReceiveCarInfo.
		if (listener == null) return;
		synchronized (mCarInfoListeners) {
			mCarInfoListeners.add(listener);
		}
	}
	
	/**
	 * 車両情報を受信した際の実行処理リスナーを削除します。
	 * @param listener リスナー
	 */
	@Override
	public void removeCarInfoListener(CarInfoListener listener) {
		if (listener == null) return;
		synchronized (mCarInfoListeners) {
			mCarInfoListeners.remove(listener);
		}
	}
	
	
	/**
	 * Reserved IDs for the prerendered images; live captures use the decimal hash code of the
	 * activity or dialog instead, so onTouchPoint can tell the two apart.
	 */
	public static final String IMAGE_ID_REG = "REG";	// 規制（表示）
	public static final String IMAGE_ID_ALT = "ALT";	// 代替（表示）
	public static final String IMAGE_ID_ALT_DISABLED = "ALT_DISABLED";	// 代替無効（表示）

	/**
	 * AVN 基本情報を取得します。
	 */
	@Override
	public AvnInfo getAvnInfo() {
		return mAvnInfo;
	}
	
	/**
	 * 車両情報を取得します。
	 */
	@Override
	/*package*/ CarInfo getCarInfo() {
		return mCarInfo;
	}
	

	// ~ アプリケーション情報通知
	
	/**
	 * アプリケーション基本情報を送信します。[API]
	 * @return 送信結果（0: OK）
	 */
	private int sendAppInfo() {
		// The version-only form is used as a gate during the handshake; 0 means OK.
		String pname = mAppContext.getPackageName();
		int[] versions = DAUtil.getAppVersions(mAppContext);
		int result = mDAConnect.sendAppInfo(pname, versions[0], versions[1], versions[2]);
		DAUtil.out("sendAppInfo: return = [" + result + "]");
		return result;
	}
	/**
	 * アプリケーション基本情報を送信します。[API]
	 * @param status アプリケーション状態（定型長：INT）
	 */
	private int sendAppInfo(int status) {
		// status follows mPhoneAppStatus: 0 foreground, 1 hidden.
		String pname = mAppContext.getPackageName();
		int[] versions = DAUtil.getAppVersions(mAppContext);
		int result = mDAConnect.sendAppInfo(pname, status, versions[0], versions[1], versions[2]);
		DAUtil.out("sendAppInfo: status = [" + status + "], return = [" + result + "]");
		return result;
	}
	
	// ~ リスナー
	
	/**
	 * DAサービスからの通知を処理するリスナー
	 */
	private DAReceiveAdapter mListener = new DAReceiveAdapter() {
		
		/**
		 * サービス起動が完了した際に通知します。
		 */
		@Override
		public void onServiceConnected() {
			DAUtil.out("onServiceConnected");
			// Both the service callback and the USB callback try to open the session, since either
			// can come last.
			openSession();
		}
		
		/**
		 * USB接続が完了した際に通知します。[API]
		 */
		@Override
		public void onUsbConnected() {
			DAUtil.out("onUsbConnected");
			openSession();
		}
		
		/**
		 * 接続完了を通知します。[API]
		 */
		@Override
		public void onConnected() {
			DAUtil.out("onConnected");
			// A repeated onConnected is ignored once mConnected is set.
			if (mConnected) {
				DAUtil.out("onConnected: mConnected = [" + mConnected + "]");
				return;
			}
			// The state is checked again on DAConnect; if it is not connected nothing changes.
			if (mDAConnect.isConnected()) {
				DAUtil.out("isConnected: true");
				mPhoneAppStatus = 0;	// フォアグラウンド
				// mConnected must be true before setDaOn, because onLinkStatusChanged checks
				// isDaLinking, which needs isDAConnected; requestAVNInfo then continues the
				// handshake in onReceiveAVNInfo.
				mConnected = true;
				setDaOn();
				DAUtil.out("requestAVNInfo");
				mDAConnect.requestAVNInfo();
				onLinkStatusChanged();
			} else {
				DAUtil.out("isConnected: false");
			}
		}

		/**
		 * 切断通知を行う。[API]
		 */
		@Override
		public void onClosed() {
			DAUtil.out("onClosed");
			// Same resets as onPauseApplication, but the listener stays registered and mSuspended
			// is not set, so a later onConnected can link again directly.
			mPhoneAppStatus = 2;	// 未登録
			mLatestImageID = null;
			mTransferredSoundVersion = null;
			mRequestImageReceived = false;
			mConnected = false;
			onLinkStatusChanged();
		}

		/**
		 * AVN情報の通知を行う。<br>
		 * [API]
		 * @param tenProductNumber 車両区分
		 * @param serialNumber　車両識別情報
		 * @param avnVersionMajor AVNバージョンメジャー
		 * @param avnVersionMinor AVNバージョンマイナー
		 * @param avnVersionRevision AVNバージョンリビジョン
		 * @param tranceMode 接続状態
		 * @param displaySizeHeight 垂直サイズ
		 * @param displaySizeWidth 水平サイズ
		 * @param hardwareFlag ハードウェアオプション有無
		 */
		@Override
		public void onReceiveAVNInfo(String tenProductNumber, String serialNumber,
				int avnVersionMajor, int avnVersionMinor, int avnVersionRevision,
				int tranceMode, int displaySizeHeight, int displaySizeWidth, int hardwareFlag) {
			DAUtil.out("onReceiveAVNInfo:\n" +
					"    tenProductNumber      = [" + tenProductNumber       + "]\n" +
					"    serialNumber          = [" + serialNumber           + "]\n" +
					"    avnVersionMajor       = [" + avnVersionMajor        + "]\n" +
					"    avnVersionMinor       = [" + avnVersionMinor        + "]\n" +
					"    avnVersionRevision    = [" + avnVersionRevision     + "]\n" +
					"    tranceMode            = [" + tranceMode             + "]\n" +
					"    displaySizeVertical   = [" + displaySizeHeight      + "]\n" +
					"    displaySizeHorizontal = [" + displaySizeWidth       + "]\n" +
					"    hardwareFlag          = [" + hardwareFlag           + "]");
			// The display sizes stored here set the area sendImage covers; the prerendered
			// fallback images are not redrawn here and keep the size from the last language
			// change.
			mAvnInfo.tenProductNumber = tenProductNumber;
			mAvnInfo.serialNumber = serialNumber;
			mAvnInfo.avnVersionMajor = avnVersionMajor;
			mAvnInfo.avnVersionMinor = avnVersionMinor;
			mAvnInfo.avnVersionRevision = avnVersionRevision;
			mAvnInfo.tranceMode = tranceMode;
			mAvnInfo.displaySizeHeight = displaySizeHeight;
			mAvnInfo.displaySizeWidth = displaySizeWidth;
			mAvnInfo.hardwareFlag = hardwareFlag;
			// Handshake order: basic info, then foreground status, then the sound upload, then car
			// info every 1000 ms; a non-zero result closes the session instead.
			if (sendAppInfo() == 0) {	// OK
				sendAppInfo(0);	// フォアグラウンド
				transferSounds();
				DAUtil.out("requestCarInfo: mode = [3], rate = [0], interval = [1000], mask = [0]");
				// 車両情報を 1 秒周期で要求
				mDAConnect.requestCarInfo(3, 0, 1000, 0);
			} else {
				DAUtil.out("closeSession");
				mDAConnect.closeSession();
			}
		}
		
		/**
		 * AVN状態変更通知を行う。<br>
		 * AVN状態はスマートフォンアプリからの画像送信を可能にするか否かの判断に使用する。<br>
		 * [API]
		 * @param status AVN状態
		 */
		@Override
		public void onAVNModeChanged(int status) {
			DAUtil.out("onAVNModeChanged:\n" +
					"    status = [" + status + "]");
			// 0 turns DA off and 1 turns it on; any other value throws IllegalArgumentException to
			// the caller of this callback.
			switch (status) {
			case 0:	// 未動作
				setDaOff();
				onLinkStatusChanged();
				break;
			case 1:	// 動作中
				setDaOn();
				onLinkStatusChanged();
				break;
			default:
				throw new IllegalArgumentException();
			}
		}

		/**
		 * 画面送信要求通知を受信する。[API]
		 */
		@Override
		public void onRequestImage() {
			DAUtil.out("onRequestImage");
			// The first request enables syncView; the flag stays set until onClosed or
			// onPauseApplication clears it.
			mRequestImageReceived = true;
			postSyncView();
		}

		/**
		 * タッチポイントイベント情報を受信した際に通知します。[API]
		 * @param imageID 画像ＩＤ
		 * @param type タッチイベント種別
		 * @param x タッチX座標
		 * @param y タッチY座標
		 * @return 1: OK / 0: NG
		 */
		@Override
		public int onTouchPoint(String imageID, int type, int x, int y) {
			DAUtil.out("onTouchPoint:\n" +
					"    imageID = [" + imageID + "]\n" +
					"    type    = [" + type    + "]\n" +
					"    x       = [" + x       + "]\n" +
					"    y       = [" + y       + "]");
			
			// Returns 0 when there is no activity or dialog, when nothing has been sent yet, or
			// when the touch refers to an image other than the last one sent.
			DAInteractionDelegate delegate = getInteractionDelegate();
			if (delegate == null) return 0;
			if (mLatestImageID == null) return 0;
			if (!mLatestImageID.equals(imageID)) return 0;	// 画像不整合
			
			// While linked, REG and ALT touches go to the offscreen views, ALT_DISABLED is ignored
			// and a live-capture ID goes to the delegate; while not linked only ALT is accepted,
			// so its button can call setDaOn.
			if (isDaLinking()) {
				if (imageID.equals(IMAGE_ID_REG)) {	// 規制画像
					return dispatchTouchPoint(mRegView, x, y) ? 1 : 0;
				} else if (imageID.equals(IMAGE_ID_ALT)) {
					return dispatchTouchPoint(mAltView, x, y) ? 1 : 0;
				} else if (!imageID.equals(IMAGE_ID_ALT_DISABLED)) {	// 正常画像
					return delegate.onReceiveTouch(imageID, type, new Point(x, y), null);
				}
			} else if (imageID.equals(IMAGE_ID_ALT)) {
				return dispatchTouchPoint(mAltView, x, y) ? 1 : 0;
			}
			return 0;
		}

		/**
		 * 車速情報の通知を行う。[API]
		 * @param mask マスク
		 * @param regulation 走行規制
		 * @param cautionSound 規制警告
		 * @param speedPulseClrFlg 速度パルス無効フラグ
		 * @param speedPulse 速度パルス
		 */
		@Override
		public void onReceiveCarInfo(int mask, int regulation, int cautionSound,
				int speedPulseClrFlg, int speedPulse) {
			DAUtil.out("onReceiveCarInfo:\n" +
					"    mask             = [" + mask             + "]\n" +
					"    regulation       = [" + regulation       + "]\n" +
					"    cautionSound     = [" + cautionSound     + "]\n" +
					"    speedPulseClrFlg = [" + speedPulseClrFlg + "]\n" +
					"    speedPulse       = [" + speedPulse       + "]");
			// mask is logged but not stored.
			mCarInfo.mRegulation = regulation;
			mCarInfo.mCautionSound = cautionSound;
			mCarInfo.mSpeedPulseClrFlg = speedPulseClrFlg;
			mCarInfo.mSpeedPulse = speedPulse;
			// 通知
			if (mDABaseActivity != null) {
				// The activity learns the link state and regulation mode on every car info update,
				// about once a second given the request made in onReceiveAVNInfo.
				mDABaseActivity.onDaStatusChanged(isDaLinking(), mCarInfo.isRegulationMode());
			}
			postSyncView();
			// Listeners are called while the set lock is held, so add and remove calls from other
			// threads wait until all have been notified.
			synchronized (mCarInfoListeners) {
				for (CarInfoListener listener : mCarInfoListeners) {
					listener.onReceiveCarInfo(mCarInfo);
				}
			}
		}

		/**
		 * 音声発声終了を通知します。
		 */
		@Override
		public void onSoundComplete() {
			DAUtil.out("onSoundComplete");
		}
		
		/**
		 * 音声リスト再生終了を通知します。
		 */
		@Override
		public void onSoundListComplete(int id) {
			DAUtil.out("onSoundListComplete:\n" +
					"    id = [" + id + "]");
		}

		/**
		 * スマートフォンアプリの状態取得を通知します。
		 */
		@Override
		public int getPhoneAppStatus() {
			DAUtil.out("getPhoneAppStatus");
			return mPhoneAppStatus;
		}
		
		/**
		 * アプリ操作要求待受通知を受信した際に通知します。[API]
		 * @return 常に <i>true</i>
		 */
		@Override
		public boolean onRequestAck() {
			DAUtil.out("onRequestAck");
			return true;
		}

		/**
		 * アプリ未対応通知を受信した際に通知します。[API]
		 * @param type アプリ動作種別
		 */
		@Override
		public void onUnsupported(int type) {
			DAUtil.out("onUnsupported:\n" +
					"    type = [" + type + "]");
		}
		
	};
	

	// ==== Sync view ====
	
	private Thread mDelayedSyncViewThread;
	/**
	 * 200 ms is the quiet time the delayed thread waits with no new token before it posts
	 * syncView.
	 */
	private DelayedSyncViewRunnable mDelayedSyncViewRunnable;
	private static final long DELAYED_SYNC_VIEW = 200;

	/**
	 * 遅延画面更新状態リクエストキュー
	 */
	private final BlockingQueue<Object> mSyncViewQueue = new LinkedBlockingQueue<Object>();

	/**
	 * 遅延画面更新状態実行スレッド
	 */
	private class DelayedSyncViewRunnable implements Runnable {
		boolean running = true;	// 実行中可否
		@Override
		public void run() {
			// Debounces bursts: each token sets fork and polls again, and syncView is posted only
			// after a 200 ms poll comes back empty; tokens at 0, 50 and 120 ms give one syncView
			// at about 320 ms.
			boolean fork = false;
			while (running) {
				try {
					// 画面状態設定要求有り
					if (mSyncViewQueue.poll(DELAYED_SYNC_VIEW, TimeUnit.MILLISECONDS) != null) {
						fork = true;
						continue;
					}
					// 要求が途切れた、実行中
					if (running) {
						// running is checked again so a thread stopped during the poll posts
						// nothing.
						if (fork) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									syncView();
								}
							});
							fork = false;
						}
					} else break;
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop keeps going while running is true.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 画面更新処理を開始します。
	 */
	private void startSyncView() {
		// A non-null thread field means the refresher is already running, so a second start does
		// nothing.
		if (mDelayedSyncViewThread != null) return;
		mDelayedSyncViewRunnable = new DelayedSyncViewRunnable();
		mDelayedSyncViewThread = new Thread(mDelayedSyncViewRunnable);
		mDelayedSyncViewThread.setName("DelayedSyncViewThread");
		mDelayedSyncViewThread.start();
	}
	
	/**
	 * 画面更新処理を終了します。
	 */
	private void stopSyncView() {
		if (mDelayedSyncViewThread == null) return;
		// The thread sees the cleared flag after at most one 200 ms poll and leaves its loop.
		mDelayedSyncViewRunnable.running = false;
		mDelayedSyncViewRunnable = null;
		mDelayedSyncViewThread = null;
	}
	
	/**
	 * Period of the background refresh and of the unlock check, in milliseconds.
	 */
	private static final long PERIODIC_SYNC_VIEW = 3000;
	private class PeriodicSyncViewRunnable implements Runnable {
		boolean running = true;	// 実行中可否
		@Override
		public void run() {
			while (running) {
				// After a lock seen in onInteractionDelegateChanged, this thread polls the lock
				// state every 3 s and calls onResumeApplication from this thread once the screen
				// unlocks; while locked it posts no refreshes.
				if (mScreenLocked) {	// ロック状態（再開ガード）
					if (!DAUtil.isScreenLocked(mAppContext)) {
						mScreenLocked = false;
						onResumeApplication();
					}
				} else {	// 非ロック
					postSyncView();
				}
				try {
					Thread.sleep(PERIODIC_SYNC_VIEW);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 画面更新処理を行うリクエストを発行します。
	 */
	@Override
	public void postSyncView() {
		// A token is queued in landscape, or whenever not linked so a fallback image can be sent;
		// portrait while linked queues nothing, so the regulation image is not refreshed by this
		// path then.
		if (DAUtil.isScreenLandscape(mAppContext) || !isDaLinking()) {
			mSyncViewQueue.add(new Object());
		}
	}

	/**
	 * イメージ格納バイト配列
	 */
	private byte[] mAltImage;
	/**
	 * Prerendered JPEG bytes for the fallback and regulation screens; the two views are kept
	 * because onTouchPoint replays touches on them.
	 */
	private byte[] mAltDisabledImage;
	private byte[] mRegImage;
	private View mAltView;
	private View mRegView;
	
	/**
	 * 画面状態設定
	 */
	private void syncView() {
		// Nothing is sent before the unit has asked for an image or while the app is in the
		// background.
		if (!mRequestImageReceived) return;	// 画像要求受信前は送信しない
		if (!DAUtil.isInForeground(mAppContext)) return;
		if (isDaLinking()) {	// DA 連携中の場合
			if (getInteractionDelegate() == null) return;
			
			// The regulation image takes precedence over live capture, in either orientation, when
			// the car reports regulation mode and the activity allows it.
			if (mCarInfo.isRegulationMode()		// 規制中の場合
					&& mDABaseActivity != null && mDABaseActivity.isRegulationScr()) {	// 規制可能画面の場合
				sendRegImage();
				return;
			}
			if (!DAUtil.isScreenLandscape(mAppContext)) return;	// 横持ち以外は送信しない
		
			// The same ID is handed to the activity and dialog and then used to fetch the JPEG;
			// the dialog is handled second, so its hash code wins as image ID when both are
			// present.
			long syncViewId = DAServiceManager.getInstance().getSyncViewId();
			int imageId = 0;
			if (mDABaseActivity != null) {
				mDABaseActivity.onReceiveImageRequest(syncViewId);
				imageId = mDABaseActivity.hashCode();
			}
			if (mDABaseDialog != null) {
				mDABaseDialog.onReceiveImageRequest(syncViewId);
				imageId = mDABaseDialog.hashCode();
			}
			byte[] image = DAServiceManager.getInstance().getJpgBytes(syncViewId);
			if (image == null) return;
			// The length of the all-black JPEG stands in for a black frame, so any capture of
			// exactly that length is skipped as well.
			if (image.length == mBlankJpgLength) return;	// 黒一色の画像は送信しない
			sendImage(Integer.toString(imageId), image);
			return;
		}
		
		// 非 DA 連携中
		if (!isDAConnected()) return;
		if (mDABaseActivity == null || !mDABaseActivity.isDaInteractive() || isSoftInputOn) {
			sendAltDisabledImage();
		} else {
			sendAltImage();
		}
	}
	
	/**
	 * 画像を送信します。[API]
	 * @param imageID 画像ＩＤ（定型長：BYTE）
	 * @param image 画像（バイナリ）（可変長：BIN）
	 */
	private void sendImage(String imageID, byte[] image) {
		// The ID is recorded before sending, so touches match it even when the send fails.
		mLatestImageID = imageID;
		DAUtil.out("sendImage: imageID = [" + imageID + "], image.length = [" + image.length + "]");
		// The image always covers the full display area reported in the AVN info, from 0,0.
		boolean result = mDAConnect.sendImage(imageID, 0, 0, mAvnInfo.displaySizeWidth, mAvnInfo.displaySizeHeight, image);
		if (!result) {	// 例外事象時はエラー通知
			DAUtil.out("sendImage: result = [" + result + "]");
		}
	}
	
	private void sendAltImage() {
		// Until initializeImage has finished nothing is sent.
		if (mImageInitialized) sendImage(IMAGE_ID_ALT, mAltImage);
	}
	
	private void sendAltDisabledImage() {
		if (mImageInitialized) sendImage(IMAGE_ID_ALT_DISABLED, mAltDisabledImage);
	}
	
	private void sendRegImage() {
		if (mImageInitialized) sendImage(IMAGE_ID_REG, mRegImage);
	}
	
	/**
	 * Stays 0 until initializeImage has run.
	 */
	private int mBlankJpgLength;
	
	private boolean mImageInitialized = false;

	private void initializeImage() {
		WindowManager wm = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
		final Display disp = wm.getDefaultDisplay();
		// width takes the short side and height the long side, so the views are always laid out in
		// landscape; a 1080x1920 portrait display gives a 1920x1080 layout.
		final int width, height;	// width: 短辺, height: 長辺
		if (disp.getWidth() > disp.getHeight()) {	// 横持
			width = disp.getHeight();
			height = disp.getWidth();
		} else {	// 縦持
			width = disp.getWidth();
			height = disp.getHeight();
		}
		LayoutInflater inflater = (LayoutInflater) mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mAltView = inflater.inflate(R.layout.da_intercept, null);
		TextView text = (TextView) mAltView.findViewById(R.id.txt_connecting_to_da);
		text.setText(ResourceManager.getStringID(R.string.connecting_to_smartphone_app));
		final View intercepter = mAltView.findViewById(R.id.intercepter);
		final Button da_off = (Button) mAltView.findViewById(R.id.btn_da_off);
		da_off.setText(ResourceManager.getStringID(R.string.switch_screen));
		da_off.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DAInteractionDelegate delegate = getInteractionDelegate();
				if (delegate == null) return false;
				if (mDABaseActivity != null && !mDABaseActivity.isDaInteractive()) return false;
				setDaOn();
				return true;
			}
		});
		// The disabled state is drawn first for ALT_DISABLED, then the enabled state for ALT; the
		// view is left enabled, which is the state touch replay on ALT reaches.
		da_off.setEnabled(false);
		mAltView.measure(height, width);
		mAltView.layout(0, 0, height, width);
		intercepter.layout(0, 0, height, width);
		// Each image uses an RGB_565 bitmap the size of the AVN display, recycled once encoded.
		Bitmap bitmap = Bitmap.createBitmap(mAvnInfo.displaySizeWidth, mAvnInfo.displaySizeHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Matrix matrix = new Matrix();
		// The long side is scaled to the AVN width and the short side to its height; 1920x1080
		// onto 800x480 gives about 0.417 by 0.444, so the aspect ratio may change.
		matrix.postScale((float) mAvnInfo.displaySizeWidth / height, (float) mAvnInfo.displaySizeHeight / width);
		canvas.setMatrix(matrix);
		mAltView.draw(canvas);
		mAltDisabledImage = DAUtil.convertBitmapToJpgBytes(bitmap);
		bitmap.recycle();
		da_off.setEnabled(true);
		mAltView.measure(height, width);
		mAltView.layout(0, 0, height, width);
		intercepter.layout(0, 0, height, width);
		bitmap = Bitmap.createBitmap(mAvnInfo.displaySizeWidth, mAvnInfo.displaySizeHeight, Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);
		matrix = new Matrix();
		matrix.postScale((float) mAvnInfo.displaySizeWidth / height, (float) mAvnInfo.displaySizeHeight / width);
		canvas.setMatrix(matrix);
		mAltView.draw(canvas);
		mAltImage = DAUtil.convertBitmapToJpgBytes(bitmap);
		bitmap.recycle();
		
		mRegView = inflater.inflate(R.layout.da_lock, null);
		final View tile_repeater = mRegView.findViewById(R.id.tile_repeater);
		final Button btn_go_map = (Button) mRegView.findViewById(R.id.btn_go_map);
		btn_go_map.setText(ResourceManager.getStringID(R.string.display_map_screen_text));
		// The go-map button clears the dialog and passes the event to the activity; it does
		// nothing without an activity.
		btn_go_map.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mDABaseActivity == null) return false;
				setDialog(null);
				mDABaseActivity.onTouchRegulationGoMap(event);
				return true;
			}
		});
		
		ResourceManager.setTextForTextView(mRegView, R.id.navigation_locked, R.string.navigation_locked);
		ResourceManager.setTextForTextView(mRegView, R.id.complicated_operations_are_prohibited, R.string.complicated_operations_are_prohibited);
		mRegView.measure(height, width);
		mRegView.layout(0, 0, height, width);
		tile_repeater.layout(0, 0, height, width);
		bitmap = Bitmap.createBitmap(mAvnInfo.displaySizeWidth, mAvnInfo.displaySizeHeight, Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);
		matrix = new Matrix();
		matrix.postScale((float) mAvnInfo.displaySizeWidth / height, (float) mAvnInfo.displaySizeHeight / width);
		canvas.setMatrix(matrix);
		mRegView.draw(canvas);
		mRegImage = DAUtil.convertBitmapToJpgBytes(bitmap);
		bitmap.recycle();
		
		// The black frame is encoded only to learn its JPEG length for the check in syncView.
		bitmap = Bitmap.createBitmap(mAvnInfo.displaySizeWidth, mAvnInfo.displaySizeHeight, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.BLACK);
		byte[] blankJpg = DAUtil.convertBitmapToJpgBytes(bitmap);
		bitmap.recycle();
		mBlankJpgLength = blankJpg.length;
		
		// Set last so the send methods never see half-built images.
		mImageInitialized = true;
	}
	
	/**
	 * 0～255 の座標をビューの座標に変換し、タッチ（DOWN/UP）を送ります。
	 */
	private boolean dispatchTouchPoint(View view, int x, int y) {
		// Scales 0 to 255 onto the view's laid-out size; x=128 on a 1920 wide view gives
		// 128*1920/255 = 963 with integer division. DOWN and UP share one timestamp, and the
		// result is true if either event was handled.
		final long now = SystemClock.uptimeMillis();
		Point loc = new Point();
		loc.x = x * view.getWidth() / 255;
		loc.y = y * view.getHeight() / 255;
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, loc.x, loc.y, 0);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, loc.x, loc.y, 0);
		boolean result = false;
		result |= view.dispatchTouchEvent(down);
		result |= view.dispatchTouchEvent(up);
		return result;
	}
	
	/*package*/ Drawable getBgDaTileRepeater() {
		// Depends on initializeImage having built mAltView, which the constructor's first language
		// check does.
		return mAltView.findViewById(R.id.intercepter).getBackground();
	}
	
	
	// ==== VUI ====
	
	// 音声ファイル転送完了時に設定
	private Integer mTransferredSoundVersion = null;
	// 音声再生通知受信時に参照
	private Map<Integer, Integer> mTransferredSoundIdMap;
	
	/**
	 * Uploads the voice files for the current voice language unless the unit already has that
	 * version, and builds the map from engine sound ID to upload index.
	 */
	private void transferSounds() {
		// Locking on the listener object serializes concurrent transfers.
		synchronized (mVoicePlayListener) {
			if (mCurrentVoiceLanguage == null) return;
			
			DASoundLoader soundLoader = new DASoundLoader();
			final DASoundLoader.DASound sound;
			try {
				sound = soundLoader.getDASound(mCurrentVoiceLanguage);
			} catch (IOException e) {
				e.printStackTrace();
				// A null version makes the next playSounds retry the transfer.
				mTransferredSoundVersion = null;
				return;
			}
			
			List<Integer> transferSoundIdList = new ArrayList<Integer>();
			for (Map.Entry<Integer, String> entry : sound.mMapIdPath.entrySet()) {
				File file = new File(entry.getValue());
				// Only files that exist, are regular files and are readable get an index.
				if (file.exists() && file.isFile() && file.canRead()) {
					transferSoundIdList.add(entry.getKey());
				}
			}
			// ID を文字列として整列
			Collections.sort(transferSoundIdList, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					String l = String.valueOf(lhs);
					String r = String.valueOf(rhs);
					return l.compareTo(r);
				}
			});
			mTransferredSoundIdMap = new HashMap<Integer, Integer>();
			for (int i = 0; i < transferSoundIdList.size(); i++) {
				Integer id = transferSoundIdList.get(i);
				mTransferredSoundIdMap.put(id, i);
			}
			
			// バージョンリスト通知
			int result = mDAConnect.hasSoundListVersion(sound.mVersion);
			DAUtil.out("hasSoundListVersion: version = [" + sound.mVersion + "], result = [" + result + "]");
			// 1 means the unit already has this version, so nothing is uploaded; -1 aborts and
			// leaves the version null; any other value uploads the list.
			if (result == 1) {
				mTransferredSoundVersion = sound.mVersion;
				return;
			} else if (result == -1) {
				return;
			}
			
			// 音声ファイルリスト送信
			for (int i = 0; i < transferSoundIdList.size(); i++) {
				Integer id = transferSoundIdList.get(i);
				String path = sound.mMapIdPath.get(id);
				File file = new File(path);
				// The whole file is read into a buffer sized from its length, in a single read
				// call.
				byte[] bytes = new byte[(int) file.length()];
				try (FileInputStream fis = new FileInputStream(file)) {
					fis.read(bytes);
				} catch (IOException e) {
					DAUtil.out("read: path = [" + path + "]\n" + e);
					return;
				}
				// 最後のファイルのみ版数を入れる
				int version = 0;
				// Only the last file carries the version, so three files are sent with versions 0,
				// 0 and the list version.
				if (i == transferSoundIdList.size() - 1) {
					version = sound.mVersion;
				}
				DAUtil.out("sendSoundList: version = [" + version + "], index = [" + i + "], path = [" + path + "]");
				if (!mDAConnect.sendSoundList(version, i, bytes)) {
					DAUtil.out("sendSoundList: false");
					// Any failed send leaves the version null so the next play request tries
					// again.
					return;
				}
			}
			
			mTransferredSoundVersion = sound.mVersion;
		}
	}
	
	/**
	 * Without a completed upload the request only starts a transfer and is dropped; otherwise IDs
	 * 5, 7, 9 with a map of 5 to 0 and 9 to 2 play indices 0 and 2.
	 */
	private void playSounds(int[] id_array, boolean is_tts_id) {
		if (id_array == null) return;
		if (mTransferredSoundVersion == null) {
			transferSounds();
			return;
		}
		int[] playIds = new int[id_array.length];
		int count = 0;
		for (int i = 0; i < id_array.length; i++) {
			// Maps engine sound IDs to transfer indices. IDs that were not transferred are skipped.
			Integer index = mTransferredSoundIdMap.get(id_array[i]);
			if (index == null) continue;
			playIds[count++] = index;
		}
		if (count == 0) return;
		// The array is trimmed when some IDs had no index, so only mapped entries are sent.
		if (count < playIds.length) playIds = Arrays.copyOf(playIds, count);
		
		DAUtil.out("requestPlaySoundList: version = [" + mTransferredSoundVersion + "], lastAudio = [" + is_tts_id + "], playIds = [" + DAUtil.intArraysToString(playIds) + "]");
		// The upload version is sent with the indices so the unit plays from the list they were
		// assigned in.
		mDAConnect.requestPlaySoundList(mTransferredSoundVersion, is_tts_id, playIds);
	}
	
	@Deprecated
	private void stopSound() {
	}
	
	private String mCurrentVoiceLanguage;
	private String mCurrentDisplayLanguage;
	
	private void checkCurrentLanguage() {
		// Type 0 picks the first language code and any other type the second, for both display and
		// voice; the first call always counts as a change because both cached values start null.
		CommonLib.loadLanguageSetting(mAppContext);
		String nDisplayLang = CommonLib.getDisplayLanguageType() == 0 ? "th" : "en";
		String nVoiceLang = CommonLib.getVoiceLanguageType() == 0 ? "th" : "en";
		if (nDisplayLang.equals(mCurrentDisplayLanguage) && nVoiceLang.equals(mCurrentVoiceLanguage)) {	// 変更無し
			return;
		}
		mCurrentDisplayLanguage = nDisplayLang;
		mCurrentVoiceLanguage = nVoiceLang;
		DAUtil.out("Language changed: displayLang = [" + mCurrentDisplayLanguage + "] voiceLang = [" + mCurrentVoiceLanguage + "]");
		// Cleared during rendering so the send methods skip the fallback images until they are
		// rebuilt.
		mImageInitialized = false;
		initializeImage();
		// A null version makes the next play request or handshake upload the sounds in the new
		// voice language.
		mTransferredSoundVersion = null;
	}
	
	private final DG_VoicePlayListener mVoicePlayListener = new DG_VoicePlayListener() {
		@Override
		public void notifyVoicePlayedSoundIDList(final int[] played_sound_id_array) {
			// Played-sound notices are ignored unless linked, and playback is posted to the main
			// looper so it runs in the same thread as other main-handler work.
			if (isDAConnected()) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						playSounds(played_sound_id_array, true);
					}
				});
			}
		}
	};
	
}
