/*
 * Drives the map data download screen as a state machine over the UISTATE_* values: each
 * syncUpdateUI call records the state in mNowState and inflates the matching layout into a single
 * FrameLayout, wiring its buttons. The download itself runs in DownloadService, which is bound on
 * demand, while unpacking and file moving run through UnpackService and FileMoveService
 * singletons. Progress and result codes arrive as "DownloadAction" broadcasts, and the receiver
 * turns them into Handler messages that rebuild the views. The receiver is registered in onResume
 * and unregistered in onPause, and onPause also unbinds the download and stops file move; onResume
 * then restarts whatever work the current state implies. executeFinish returns a category to the
 * caller: 0 on completion, 1 on cancel or back, -1 from an error screen.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.LoggerManager;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.BaseActivity;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.FileUtils;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoDAO;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.MapInfoStatus;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.preference.PreferrenceUtil;

/**
 * 地図ダウンロード画面
 * @brief 地図ダウンロード画面用Activity
 *
 */
public class DownloadActivity extends BaseActivity implements ResultStatus {

	/**
	 * Receives the "DownloadAction" broadcasts. It reads the "percent" and "result" extras
	 * independently, so one broadcast may carry both. A "filesize" string is only read when a
	 * result is present, and it is taken as a byte count.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {
		public DownloadBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			/* 進捗情報 */
			Bundle extra = intent.getExtras();
			if (intent.hasExtra("percent")) {
				double percent = extra.getDouble("percent");

				/* 進捗情報設定 */
				setMessagePercent(percent);
			}

			/* 結果コード */
			if (intent.hasExtra("result")) {
				// If the extra holds something other than an int, getInt falls back to ERROR,
				// which ends on the connection error screen.
				int code = extra.getInt("result", MapInfoStatus.ERROR
						.getIntValue());

				if (intent.hasExtra("filesize")) {
					String filesize = extra.getString("filesize");
					// The size arrives as a decimal string, and Long.valueOf throws
					// NumberFormatException if it is not numeric.
					Long longSize = Long.valueOf(filesize);
					// This is stored before the result is handled, so a STATUS_SIZE_CONFIRM result
					// shows the size that came with it, rounded up to whole MB.
					mDownloadSize = calcDownloadSize(longSize);
				}

				handleDownloadResult(MapInfoStatus.valueOf(code));
			}
		}
	}

	/**
	 * Extra key in the caller's Intent that holds another Intent. When it is present, OK on the
	 * completion screen starts that Intent instead of returning a result.
	 */
	public static final String NEXT_LAUNCH_INTENT = "nextLaunchIntent";

	/** 正常終了時のNaviEngine終了処理の有無 <br>
	 * true  : NaviEngine初期化済みであれば終了処理を行い、VMを終了する。
	 * false : 終了処理なし */
	private static final boolean ENGINE_REINITIALIZE = true;

	/* ダウンロード用一時ファイル格納ディレクトリ */
	private static final String TMP_DIR = "/tmp/";

	/* UI状態 */
	private static final int UISTATE_CONFIRM = 0;		/* 確認画面 */
	private static final int UISTATE_SDCARD_ERROR = 1; /* SDカードエラー */
	private static final int UISTATE_CONFIRM_ERROR = 2; /* 確認エラー */
	private static final int UISTATE_CONNECT_ERROR = 3; /* 通信エラー */
	private static final int UISTATE_PROGRESS = 4; /* ダウンロード中 */
	private static final int UISTATE_DATA_COMPLETE = 5; /* データ取得完了 */
	private static final int UISTATE_DOWNLOAD_SIZE_CONFIRM = 6;	/* サイズ確認画面 */
	private static final int UISTATE_SDCARD_UNMOUNT_ERROR = 7;	/* SDカードマウントエラー */
	/**
	 * PREPARING and PROGRESS share the download_progress layout. PREPARING shows only the spinner.
	 * PROGRESS shows the numeric bar and the percent text.
	 */
	private static final int UISTATE_PREPARING = 8;			/* 準備中 */
	private static final int UISTATE_UNPACK = 9;			/* 解凍中 */
	private static final int UISTATE_FILE_MOVE = 10;		/* ファイル移動中 */


	/**
	 * Bundle keys that let handler tell a percent message from a state message. If a bundle holds
	 * the percent key, it is treated as percent.
	 */
	private static final String HANDLER_TYPE_UI_STATE = "HandlerTypeUIState";
	private static final String HANDLER_TYPE_UI_PERCENT = "HandlerTypeUIPercent";

	/* 地図本体ダウンロード中を示すフラグ */
	private boolean mMapBodyDownloading = false;

	private static final String LOG_TAG = "DownloadActivity";
	/**
	 * A single instance, so the registerReceiver call in onResume and the unregisterReceiver call
	 * in onPause always refer to the same object.
	 */
	private final DownloadBroadcastReceiver m_receiver = new DownloadBroadcastReceiver();


	/* サービスとの接続状態を示すフラグ */
	private boolean m_isBound = false;

	/**
	 * The current screen. It is saved across recreation, and onResume rebuilds it and restarts the
	 * background work it implies.
	 */
	private int mNowState = UISTATE_CONFIRM;
	/**
	 * Download size in MB, rounded up. It is shown on the size confirmation screen only when
	 * PreferrenceUtil holds no display total.
	 */
	private int mDownloadSize = 0;
	/**
	 * The last progress value in percent. The bar gets it truncated to int, and the text gets it
	 * with two decimals, e.g. 42.5 becomes bar 42 and text "42.50%".
	 */
	private double mDispNowPercent = 0;
	private DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");
	FrameLayout mFrameLayout;
	/**
	 * Both service references stay null until the matching start method gets past its SD card
	 * check.
	 */
	UnpackService unpackService = null;
	FileMoveService fileMoveService = null;

	/**
	 * When set, onCreate skips choosing an initial screen. mNowState, filled by
	 * onRestoreInstanceState before onResume, decides the screen instead.
	 */
	private boolean hasSavedInstanceState = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The four fields saved here are exactly the ones read back in onRestoreInstanceState,
		// under the same keys.
		outState.putInt("mNowState", mNowState);
		outState.putInt("mDownloadSize", mDownloadSize);
		outState.putDouble("mDispNowPercent", mDispNowPercent);
		outState.putBoolean("mMapBodyDownloading", mMapBodyDownloading);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mNowState = savedInstanceState.getInt("mNowState");
		mDownloadSize = savedInstanceState.getInt("mDownloadSize");
		mDispNowPercent = savedInstanceState.getDouble("mDispNowPercent");
		mMapBodyDownloading = savedInstanceState.getBoolean("mMapBodyDownloading");
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setIsAbnormalActivityStart(false);
		super.onCreate(savedInstanceState);

		Log.v(LOG_TAG, "onCreate()");

		if (savedInstanceState != null) {
			hasSavedInstanceState = true;
		}

		/* フルスクリーン表示、タイトル表示無し */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature to be called before setContentView, so this order
		// must be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);

		// Without a mounted SD card the mount error screen is shown, and the parcel and database
		// checks are skipped. onResume rebuilds that screen from mNowState.
		if (!FileUtils.isSDMounted()) {
			syncUpdateUI(UISTATE_SDCARD_UNMOUNT_ERROR);
			return;
		}

		/* 地図情報データを初期化するか確認 */
		Intent requestIntent	= this.getIntent();
		Bundle params			= requestIntent.getExtras();
		// The caller must supply a DownloadParcelable under "params". getDownloadParams reads the
		// same extra again for each bind.
		DownloadParcelable parcel = (DownloadParcelable) params.getParcelable("params");
		String strServerMapVersion		= parcel.getServerMapVersion();
		String strDownloadingMapVersion = PreferrenceUtil.getDownloadingMapVersion(this);
		Log.d("DownloadThread", "serverMapVersion = " + strServerMapVersion + ", downloadingMapVersion = " + strDownloadingMapVersion);
		// A null stored version, or one that differs from the server version ignoring case, means
		// the stored package records belong to another map version. All of them are then deleted
		// before any resume check, e.g. stored "a1" against server "A1" keeps them.
		if (strDownloadingMapVersion == null || !strDownloadingMapVersion.equalsIgnoreCase(strServerMapVersion)) {
			Log.d("DownloadThread", "serverMapVersion != downloadingMapVersion: Clear Database");
			MapInfoDAO mapDao = MapInfoDAO.getInstance(this);
			mapDao.deleteAllPackages();
		}

		// On recreation the resume checks are skipped, and onResume rebuilds the restored state
		// instead.
		if (hasSavedInstanceState) {
			return;
		}


		/* 解凍、移動処理が中断しているかチェック */
		if (DownloadService.exist7zFile(this)) {
			// A leftover archive means unpacking was interrupted, and leftover unpacked files mean
			// the move was interrupted. The archive is checked first, so unpacking resumes before
			// any move.
			syncUpdateUI(UISTATE_UNPACK);
		} else if (DownloadService.existUnpackedFiles()) {
			syncUpdateUI(UISTATE_FILE_MOVE);
		} else {
			/* 画面表示 */
			syncUpdateUI(UISTATE_CONFIRM);
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.v(LOG_TAG, "onResume()");

		/* ブロードキャストを受信 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("DownloadAction");
		// Registered only while the activity is in the foreground; onPause unregisters the same
		// receiver.
		registerReceiver(m_receiver, filter);

		/* UI再構築 */
		syncUpdateUI(mNowState);

		// Only states with background work restart it here. PREPARING and PROGRESS rebind the
		// download, UNPACK and FILE_MOVE restart their services, and the other states only need
		// their screen.
		switch (mNowState) {
		case UISTATE_CONFIRM:
			break;
		case UISTATE_SDCARD_ERROR:
			break;
		case UISTATE_CONFIRM_ERROR:
			break;
		case UISTATE_CONNECT_ERROR:
			break;
		case UISTATE_PROGRESS:
			/* ダウンロード再開 */
			startDownloadService();
			break;
		case UISTATE_DATA_COMPLETE:
			break;
		case UISTATE_SDCARD_UNMOUNT_ERROR:
			break;
		case UISTATE_PREPARING:
			/* ダウンロード再開 */
			startDownloadService();
			break;
		case UISTATE_UNPACK:
			startUnpackService();
			break;
		case UISTATE_FILE_MOVE:
			startFileMoveService();
			break;
		default:
			break;
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Pausing drops the receiver, unbinds the download and stops file move. onResume restarts
		// them from mNowState.
		super.onPause();
		Log.v(LOG_TAG, "onPause()");

		/* ブロードキャストの受信を終了 */
		unregisterReceiver(m_receiver);

		/* ダウンロードを停止する */
		stopAllServices();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(LOG_TAG, "onDestroy()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(LOG_TAG, "onConfigurationChanged() " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * ダウンロード開始処理
	 */
	private void startDownloadService() {
		// Each bind sends a freshly built parcel from getDownloadParams. BIND_AUTO_CREATE creates
		// the service if needed, and m_isBound becomes true only once onServiceConnected fires.
		Intent intent = new Intent(DownloadActivity.this, DownloadService.class);
		intent.putExtra("params", getDownloadParams());
		intent.setAction("DownloadAction");
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * ダウンロード停止処理<br>
	 */
	private void stopDownloadService() {
		// Unbinds only after a connection has been reported. Clearing the flag makes a repeated
		// call do nothing.
		if ( m_isBound ) {
			unbindService(serviceConnection);
			m_isBound = false;
		}
	}

	/**
	 * アンパック処理開始
	 */
	private void startUnpackService() {
		// The unpack service is only started with the SD card mounted; otherwise the mount error
		// screen replaces the current one.
		if (!FileUtils.isSDMounted()) {
			syncUpdateUI(UISTATE_SDCARD_UNMOUNT_ERROR);
			return;
		}
		unpackService = UnpackService.getInstance(getApplicationContext());
		unpackService.startUnpack();
	}

	/**
	 * アンパック処理停止
	 */
	private void stopUnpackService() {
		unpackService.stopUnpack();
	}

	/**
	 * ファイル移動処理開始
	 */
	private void startFileMoveService() {
		if (!FileUtils.isSDMounted()) {
			syncUpdateUI(UISTATE_SDCARD_UNMOUNT_ERROR);
			return;
		}
		fileMoveService = FileMoveService.getInstance(getApplicationContext());
		fileMoveService.startFileMove();
	}

	/**
	 * ファイル移動処理停止
	 */
	private void stopFileMoveService() {
		// Null until startFileMoveService has passed its SD card check; in that case there is
		// nothing to stop.
		if (fileMoveService == null) {
			return;
		}
		fileMoveService.stopFileMove();
	}

	/**
	 * 全サービス停止
	 */
	private void stopAllServices() {
		// Called from onPause and from the OK button of the error screens.
		stopDownloadService();
		stopFileMoveService();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back behaves like cancel and returns category 1. Returning true consumes the key, so
			// the default back handling does not run.
			executeFinish(1);

			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean isDaInteractive() {
		return false;
	}

	/**
	 * Reads the caller's parcel and sets its temp directory to the output directory plus "/tmp/",
	 * e.g. "out" gives "out/tmp/". It also records the output directory in the default
	 * SharedPreferences under DownloadAPI_DownloadDataPath before returning the parcel.
	 */
	private DownloadParcelable getDownloadParams() {
		/* パラメータ */
		Intent requestIntent = getIntent();
		Bundle params = requestIntent.getExtras();
		DownloadParcelable parcel = (DownloadParcelable) params.getParcelable("params");

		/* ダウンロード用一時ファイル格納ディレクトリ設定 */
		parcel.setTmpDir(parcel.getOutputDir() + TMP_DIR);

		SharedPreferences sharedPre;

		/* PreferenceManager から新しい SharedPreferences */
		sharedPre = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the path is stored before bindService is called with the
		// parcel.
		SharedPreferences.Editor edit = sharedPre.edit();
		edit.putString("DownloadAPI_DownloadDataPath", parcel.getOutputDir());
		/* 編集の確定を行う */
		edit.commit();

		return parcel;
	}

	/**
	 * Only tracks whether the service is bound; the returned binder is never used.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			m_isBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			m_isBound = false;
		}
	};

	/**
	 * ダウンロード結果に対する処理<br>
	 * 結果状態ごとにそれぞれ処理を行う。
	 *
	 * @param status
	 *            ダウンロード結果状態
	 */
	private void handleDownloadResult(MapInfoStatus status) {
		// Maps each result code to a screen. Screen changes go through asyncUpdateUI, so they are
		// queued on handler rather than applied inside the broadcast callback.
		switch (status) {
		// After the download, an existing archive leads to unpacking and the unpack screen. With
		// no archive, it goes straight to the completion screen.
		case MVCOMPLETE:
			clearMessagePercent();
			if (DownloadService.exist7zFile(this)) {
				startUnpackService();
				asyncUpdateUI(UISTATE_UNPACK);
			} else {
				asyncUpdateUI(UISTATE_DATA_COMPLETE);
			}
			break;
		case SD_ERROR:
			clearMessagePercent();
			asyncUpdateUI(UISTATE_SDCARD_ERROR);
			break;
		case CONFIRM_ERROR:
			clearMessagePercent();
			asyncUpdateUI(UISTATE_CONFIRM_ERROR);
			break;
		case ERROR:
			/* 再取得も含めて通信エラーは全て通信エラーとして扱う */
			clearMessagePercent();
			asyncUpdateUI(UISTATE_CONNECT_ERROR);
			break;
		case STATUS_SIZE_CONFIRM:
			clearMessagePercent();
			asyncUpdateUI(UISTATE_DOWNLOAD_SIZE_CONFIRM);
			break;
		// Unpack completion starts the file move. File move completion then leads to the
		// completion screen.
		case UNPACK_COMPLETE:
			startFileMoveService();
			asyncUpdateUI(UISTATE_FILE_MOVE);
			break;
		case FILE_MOVE_COMPLETE:
			asyncUpdateUI(UISTATE_DATA_COMPLETE);
			break;
		// A paused download only logs, and the current screen stays as it is.
		case PAUSED:
			Log.i(LOG_TAG, "handleDownloadResult:status = PAUSED");
			break;
		default:
			/* 続行可能判断以外の結果 */
			Log.w(LOG_TAG, "handleDownloadResult:status = " + status);
			break;
		}
	}

	/**
	 * Only resets the stored value; the bar is redrawn on the next updateProgressBar call.
	 */
	private void clearMessagePercent() {
		mDispNowPercent = 0;
	}

	private void setMessagePercent(double percent) {
		/* 進捗情報設定 */
		asyncUpdateUIPercent(percent);
	}

	/**
	 * Sets RESULT_OK with the category under "result". For a map update (is_map_update), it goes
	 * to the launcher via SmartGbookDelegate with 201 once the map body download has been
	 * confirmed, and otherwise finishes. In that map update case, category 0 with an initialized
	 * NaviRun also finalizes the engine and kills the main thread. Other launches just finish.
	 */
	private void executeFinish(int category) {

		Intent result = new Intent();
		result.putExtra("result", category);
		setResult(Activity.RESULT_OK, result);

		Intent requestIntent = getIntent();
		Bundle params = requestIntent.getExtras();

		boolean isMapUpdate = false;
		isMapUpdate = params.getBoolean("is_map_update", false);
		if (isMapUpdate) {
			if (mMapBodyDownloading) {
				/* 地図本体ダウンロード開始後はランチャーへ移動 */
				SmartGbookDelegate.startLauncher(this, 201);
			} else {
				finish();
			}

			/* NaviEngine初期化済みの場合はNative終了処理、VM終了 */
			if(ENGINE_REINITIALIZE) {
				// Only category 0 reaches engine shutdown, and that comes from the completion
				// screen when no next Intent was supplied.
				if (category == 0) {
					if (NaviRun.isNaviRunInitial()) {
						/* 正常終了時、Native終了処理、VM終了 */
						finalizeNaviEngine();
						killMainThread();
					}
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * UI状態更新<br>
	 * ダウンロードスレッドからのUIスレッドへの通知ハンドラ<br>
	 *
	 * Bundleの中身でResultを判断。
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built with the activity, so it uses the looper of the thread that
			// created it. A bundle with the percent key updates progress; any other bundle
			// switches the screen to the state it holds.
			Bundle bundle = msg.getData();
			if (bundle.containsKey(HANDLER_TYPE_UI_PERCENT)) {
				/* パーセント情報 */
				syncUpdateUIPercent(bundle.getDouble(HANDLER_TYPE_UI_PERCENT));
			} else {
				/* 状態情報 */
				syncUpdateUI(bundle.getInt(HANDLER_TYPE_UI_STATE));
			}
		}
	};


	/**
	 * UI状態更新<br>
	 * {@link DownloadActivity#handler}のHandlerを元にUIを書き換える<br>
	 * @see #handler
	 *
	 * @param state
	 */
	private void asyncUpdateUI(int state) {
		// Queues the state change instead of applying it, so it runs after the current callback
		// returns and in arrival order with percent messages.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt(HANDLER_TYPE_UI_STATE, state);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * UI状態更新<br>
	 * {@link DownloadActivity#handler}のHandlerを元にUIを書き換える<br>
	 * @see #handler
	 *
	 * @param percent
	 */
	private void asyncUpdateUIPercent(double percent) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putDouble(HANDLER_TYPE_UI_PERCENT, percent);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * 進捗状態を更新する
	 *
	 * @param percent
	 */
	private void syncUpdateUIPercent(double percent) {
		// Stores the value first, because a later rebuild of the progress screen redraws from
		// mDispNowPercent.
		mDispNowPercent = percent;
		updateProgressBar();
	}

	/**
	 * 進捗状態と字幕を更新する
	 */
	private void updateProgressBar(){
		// The views are looked up each time. Any that the current layout lacks are skipped, so
		// calling this on another screen does nothing.
		View v = findViewById(R.id.progress_bar);
		if (v != null) {
			((ProgressBar) v).setProgress((int) mDispNowPercent);
		}

		v = findViewById(R.id.txt_percent);
		if (v != null) {
			((TextView) v).setText(mDecimalFormat.format(mDispNowPercent) + "%");
		}
	}

	/**
	 * UI状態更新<br>
	 * 受け取ったUI状態に従ってUI更新<br>
	 * 状態ごとに表示するメッセージ、実行する主な処理を切り替える。
	 *
	 * @param state
	 *            UI状態
	 */
	private void syncUpdateUI(int state) {
		Log.v(LOG_TAG, "syncUpdateUI = " + state);

		// Recorded before the layout is built; onSaveInstanceState and onResume both rely on this
		// value.
		mNowState = state;

		Button btnOk = null;
		Button btnCancel = null;

		/*
		 * {@link View#findViewById}を利用する際は、{@link Activity#setContentView}の設定後に利用しなければ、 nullとなり落ちる
		 */
		switch (state) {
		/* 確認画面 */
		case UISTATE_CONFIRM:
			// Every screen clears the frame before inflating its own layout. As a result,
			// findViewById below finds only the new layout's views.
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_confirm, mFrameLayout);

			btnOk = (Button)findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!FileUtils.isSDMounted()) {
						syncUpdateUI(UISTATE_SDCARD_UNMOUNT_ERROR);
						return;
					}
					MapInfoDAO mapDao = MapInfoDAO.getInstance(DownloadActivity.this);
					// For a suspended download, the file size for the stored package ids is
					// converted to MB and the size confirmation screen is shown. Otherwise the
					// preparing screen appears and a new bind starts the download.
					if (DownloadService.isDownloadSuspended(DownloadActivity.this, mapDao)) {
						int[] packageIds = mapDao.selectPackageIds();
						long filesize = mapDao.getFileSizeByPackageId(packageIds);
						mDownloadSize = calcDownloadSize(filesize);
						syncUpdateUI(UISTATE_DOWNLOAD_SIZE_CONFIRM);
					} else {
						syncUpdateUI(UISTATE_PREPARING);
						startDownloadService();
					}
				}
			});

			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executeFinish(1);
				}
			});

			TextView txtMsg = (TextView) findViewById(R.id.txt_message);
			Intent requestIntent = getIntent();
			Bundle params = requestIntent.getExtras();

			boolean isMapUpdate = false;
			isMapUpdate = params.getBoolean("is_map_update", false);
			if (isMapUpdate) {
				txtMsg.setText(ResourceManager.getStringID(R.string.msg_new_map_download));
			} else {
				txtMsg.setText(ResourceManager.getStringID(R.string.download_no_map_data));
			}
			break;
			/* 準備表示 */
		case UISTATE_PREPARING:
			/* 進捗状態(プログレス)画面 */
		case UISTATE_PROGRESS:
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_progress, mFrameLayout);

			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopDownloadService();
					executeFinish(1);
				}
			});

			TextView txtView = (TextView) findViewById(R.id.txt_message);
			ProgressBar bar  = (ProgressBar)findViewById(R.id.progress_bar);
			ProgressBar circle = (ProgressBar)findViewById(R.id.progress_circle);
			// The nested switch tells the two progress states apart within the shared layout.
			switch (state) {
			case UISTATE_PREPARING:
				txtView.setVisibility(View.GONE);
				bar.setVisibility(View.GONE);	/* 数字のプログレスバーを非表示 */
				circle.setVisibility(View.VISIBLE);/* グルグルのプログレスバーを表示 */
				break;
			case UISTATE_PROGRESS:
			default:
				txtView.setVisibility(View.VISIBLE);
				bar.setVisibility(View.VISIBLE);/* 数字のプログレスバーを表示 */
				circle.setVisibility(View.GONE);/* グルグルのプログレスバーを非表示 */
				txtView.setText(ResourceManager.getStringID(R.string.data_downloading));
				updateProgressBar();
				break;
			}
			break;
			/* 確認エラー画面 */
		case UISTATE_SDCARD_ERROR:
		case UISTATE_CONFIRM_ERROR:
		case UISTATE_CONNECT_ERROR:
		case UISTATE_SDCARD_UNMOUNT_ERROR:
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_error, mFrameLayout);

			btnOk = (Button)findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the download and file move, then returns category -1 to the caller.
					stopAllServices();
					executeFinish(-1);
				}
			});

			txtMsg = (TextView) findViewById(R.id.txt_message);
			switch (state) {
			/* SDカードエラー時 */
			case UISTATE_SDCARD_ERROR:
				txtMsg.setText(ResourceManager.getStringID(R.string.download_sdcard_error));
				break;
				/* 確認エラー時 */
			case UISTATE_CONFIRM_ERROR:
				txtMsg.setText(ResourceManager.getStringID(R.string.download_confirm_error));
				break;
				/* 通信エラー時 */
			case UISTATE_CONNECT_ERROR:
				txtMsg.setText(ResourceManager.getStringID(R.string.download_network_error));
				break;
				/* SDカードマウントエラー時 */
			case UISTATE_SDCARD_UNMOUNT_ERROR:
				txtMsg.setText(ResourceManager.getStringID(R.string.download_sdcard_mount_error));
				break;
			default:
				break;
			}
			break;
			/* 取得完了画面 */
		case UISTATE_DATA_COMPLETE:
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_complete, mFrameLayout);

			btnOk = (Button)findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppInfo.setMapUpdateEnable(false);
					// With a next Intent, it starts that activity and finishes without calling
					// setResult here. Without one, it returns category 0 through executeFinish.
					if (hasNextLaunchIntent()) {
						Intent intent = getNextLaunchIntent();
						startActivity(intent);
						finish();
					} else {
						executeFinish(0);
					}
				}
			});

			txtMsg = (TextView) findViewById(R.id.txt_message);
			txtMsg.setText(ResourceManager.getStringID(R.string.msg_downloard_success));
			break;
			/* 地図ダウンロード確認画面 */
		case UISTATE_DOWNLOAD_SIZE_CONFIRM:
			/* ダウンロードユーザー確認時、ダウンロード停止 */
			stopDownloadService();
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_size_confirm, mFrameLayout);

			// The download is unbound while the user decides. OK sets mMapBodyDownloading, which
			// makes executeFinish send map updates to the launcher, and then rebinds and shows
			// progress.
			btnOk = (Button)findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMapBodyDownloading = true;
					startDownloadService();
					syncUpdateUI(UISTATE_PROGRESS);
				}
			});

			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					executeFinish(1);
				}
			});

			txtMsg = (TextView) findViewById(R.id.txt_message);

			/*
			 * ダウンロードサイズ(MB)を埋め込んだ確認メッセージ
			 * 表示用の合計サイズが未設定の場合は算出したサイズを表示する。
			 */
			String message = getString(ResourceManager.getStringID(R.string.would_you_like_to_download_now));
			// A nonzero stored display total takes priority, and 0 falls back to mDownloadSize.
			// The first "%0" in the message is replaced, e.g. with 0 stored and mDownloadSize 12
			// the text shows 12.
			int displayTodalSize = PreferrenceUtil.getDisplayTodalSize(this);
			if (displayTodalSize == 0) {
				displayTodalSize = mDownloadSize;
			}
			message = message.replaceFirst("%0", String.valueOf(displayTodalSize));
			txtMsg.setText(message);
			break;
		// Unpacking shows no percentage, only the message and the spinner. Cancel stops unpacking
		// and returns category 1.
		case UISTATE_UNPACK:
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_progress, mFrameLayout);

			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopUnpackService();
					executeFinish(1);
				}
			});

			txtView = (TextView) findViewById(R.id.txt_message);
			txtView.setText(ResourceManager.getStringID(R.string.decompressing_data));
			txtView.setVisibility(View.VISIBLE);
			bar  = (ProgressBar)findViewById(R.id.progress_bar);
			bar.setVisibility(View.GONE);	/* 数字のプログレスバーを非表示 */
			circle = (ProgressBar)findViewById(R.id.progress_circle);
			circle.setVisibility(View.VISIBLE);/* グルグルのプログレスバーを表示 */
			break;
		// File move uses the same layout as unpacking, with its own message. Cancel stops only the
		// file move and returns category 1.
		case UISTATE_FILE_MOVE:
			mFrameLayout.removeAllViews();
			getLayoutInflater().inflate(R.layout.download_progress, mFrameLayout);

			btnCancel = (Button)findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopFileMoveService();
					executeFinish(1);
				}
			});

			txtView = (TextView) findViewById(R.id.txt_message);
			txtView.setText(ResourceManager.getStringID(R.string.moving_data));
			txtView.setVisibility(View.VISIBLE);
			bar  = (ProgressBar)findViewById(R.id.progress_bar);
			bar.setVisibility(View.GONE);	/* 数字のプログレスバーを非表示 */
			circle = (ProgressBar)findViewById(R.id.progress_circle);
			circle.setVisibility(View.VISIBLE);/* グルグルのプログレスバーを表示 */
			break;
		default:
			break;
		}
		{	// 全ての画面で実行
			// Runs after every state and styles whichever of btn_ok and btn_cancel the new layout
			// has. OK becomes a bold white "yes" at 20dip, and cancel becomes a bold white "no" at
			// 18dip.
			Button btn_ok = (Button)findViewById(R.id.btn_ok);
			if(btn_ok != null){
				btn_ok.setText(ResourceManager.getStringID(R.string.btn_yes));
				btn_ok.setTypeface(Typeface.DEFAULT_BOLD);
				btn_ok.setTextColor(Color.WHITE);
				btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
			btn_ok = (Button)findViewById(R.id.btn_cancel);
			if(btn_ok != null){
				btn_ok.setText(ResourceManager.getStringID(R.string.btn_no));
				btn_ok.setTypeface(Typeface.DEFAULT_BOLD);
				btn_ok.setTextColor(Color.WHITE);
				btn_ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		}
	}

	/**
	 * 当アプリの再起動<br>
	 * 3秒後に起動画面を再起動フラグ付きで起動するようアラームを設定する。
	 */
	@SuppressWarnings("unused")
	private void delayedLaunchApplication() {
		// Builds an Intent for StartActivity with "reboot" set to true. It then schedules a
		// one-shot RTC alarm three seconds from now that fires it as an activity.
		Intent intent = new Intent();
		intent.setClassName("jp.co.alridor.smartGBOOK.navi", "jp.co.alridor.smartGBOOK.launcher.activity.StartActivity");
		intent.putExtra("reboot", true);
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent, 0);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, 3/*sec*/);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, cal.getTimeInMillis(), pending);
	}
	/**
	 * NaviEngine終了処理
	 */
	private void finalizeNaviEngine() {
		// The engine is finalized before the logger is terminated.
		NaviRun.GetNaviRunObj().finalizeNaviEngine();
		LoggerManager.term();
	}

	/**
	 * 起動Intent有無
	 * @return
	 */
	private boolean hasNextLaunchIntent() {
		Intent intent = getIntent();
		return intent.hasExtra(NEXT_LAUNCH_INTENT);
	}
	/**
	 * 起動Intentの取得
	 * @return
	 */
	private Intent getNextLaunchIntent() {
		// Returns null when the extra is absent; the completion button checks hasNextLaunchIntent
		// before calling this.
		Intent intent = getIntent();
		if (!intent.hasExtra(NEXT_LAUNCH_INTENT)) {
			return null;
		}
		return (Intent)intent.getParcelableExtra(NEXT_LAUNCH_INTENT);
	}

	/**
	 * MB数算出<br>
	 * 1MBは1024*1024Byteとして換算<br>
	 * 少数点以下は切り上げ
	 *
	 * @param byte_size バイトサイズ
	 * @return MBサイズ
	 */
	private int calcDownloadSize(long byte_size) {
		// The two divisions truncate, and any remainder adds one MB. E.g. 1048577 bytes gives 1
		// plus 1 = 2, exactly 1048576 gives 1, and 0 gives 0.
		final long k_mb = 1024 * 1024;
		int mb_size = (int) (byte_size/1024/1024);
		if(byte_size % k_mb != 0){
			mb_size = mb_size + 1;
		}
		return mb_size;
	}
}
