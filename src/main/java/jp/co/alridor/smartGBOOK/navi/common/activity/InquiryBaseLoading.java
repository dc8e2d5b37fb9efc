package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomToastDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * 検索系画面の基底クラス
 * 
 */
public abstract class InquiryBaseLoading extends MenuBaseActivity implements
		Runnable, DialogInterface.OnCancelListener, NaviRun.PoiEventListener {

	public static int INDEX_0;
	public static int INDEX_1 = 1;
	public static int INDEX_2 = 2;

	public static int STRINGLEN = 3;
	
	public static ArrayList<String[]> hashSelectedPoi = new ArrayList<String[]>();
	public static final int DIALOG_NODATA_ALARM = 1;
	
	/** ボタンの種類：デフォルト */
	public static int TYPE_DEFAULT = 0;

	/** ボタンの種類：マイコウジョウ */
	public static int TYPE_MYTEL = 1;

	/** ボタンの種類：ソトデンワ */
	public static int TYPE_TELNUMS = 2;
	
	public static int NOTSHOWCANCELBTN = 0;
	public static int SHOWCANCELBTN    = 1;
	public int isShowCancelBtn         = NOTSHOWCANCELBTN;
	
	protected POIData mData;
	
	/**
	 * Default Listener when searching POI from local DB. Derived class can do nothing here
	 * 
	 */
	@Override
	public void onCallBack(int nCommand, int param) {

		// Commands not listed here fall through to search(). POI_ADDRESS_LOC_SEARCHEND and
		// POI_ADDRESS_LOC_CANCELEND share values with the two entrance constants, so they also
		// land in the first case.
		switch (nCommand) {

		case POI_ENTRANCE_SEARCHEND:
		case POI_ENTRANCE_CANCELEND:
			// 找到数据，不需要做任何操作，子类自己处理此事件
			break;
		case POI_NET_TIMEOUT:
		case POI_NET_ERROR:
			Log.d("InquiryBaseLoading", "onCallBack: Network error 0x"
					+ Integer.toHexString(nCommand));
			searchError(nCommand);
			break;
		case POI_NET_NEXT_SEARCHSTART:
			// Opens the waiting dialog only when no dialog is recorded as shown. Passing -1 makes
			// it cancelable with the back key.
			if (mShowDialogID < 0)
				createDialog(12320, -1);
			// Marks that a next-page search is running, so the matching end event is handled only
			// after a start was seen.
			isNextSearching = true;
			break;

		case POI_NET_NEXT_SEARCHEND:
			// An end event that arrives without a prior start is ignored, so the list is not
			// refreshed twice.
			if (isNextSearching) {
				closeWaitingDialog();
				refreshList();
				isNextSearching = false;
			}
			break;
		default:
			search();
		}
	}

	protected void search() {
		
	}
	
	protected void searchError(int nCommand) {
		
	}
	
	/**
	 * Should move map to mData after search
	 * 
	 */
	protected void moveMapTo() {

		// 地図画面に遷移
		Intent intent = getIntent();
		// Only the "routeFlag" extra decides whether the map treats this as a position change from
		// search. Both branches clear the plain change-position flag.
		if (intent != null && intent.hasExtra("routeFlag")) {
			// ルート検索
			CommonLib.setChangePosFromSearch(true);
			CommonLib.setChangePos(false);
		} else {
			// ルート検索以外
			CommonLib.setChangePosFromSearch(false);
			CommonLib.setChangePos(false);
		}

		// 情報を保存して終了
		CommonLib.setPinDisp(mData);
		// The pin is stored before the map is asked to move, so the map screen can read it. The
		// waiting dialog then covers the move.
		OpenMap.moveMapTo(this, mData, getIntent(), 0, 21);

		createDialog(12320, -1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// -1 means no dialog is shown. onCreate reads this value back.
		outState.putInt("mShowDialogID", mShowDialogID);
		outState.putBoolean("toastShowFlag", toastShowFlag);
	}

	/**
	 * Restore the dialog and toast state <br>
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cancel flag is static and shared by all subclasses, so each new screen starts
		// uncancelled.
		s_bIsCancel = false;
		if (savedInstanceState != null) {
			mShowDialogID = savedInstanceState.getInt("mShowDialogID", -1);
			toastShowFlag = savedInstanceState.getBoolean("toastShowFlag",
					false);
		} else {
			mShowDialogID = -1;
			toastShowFlag = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen also stops this screen's search. Request code 4 additionally
		// clears the recorded dialog.
		if (resultCode == RESULT_CANCELED) {
			cancel();
			if (requestCode == 4) {
				mShowDialogID = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Create a new dialog with a specified mShowDialogID <br>
	 * 
	 * @param dlgID
	 *            Dialog mShowDialogID (DIALOG_NODATA_ALARM, 12320 waiting, 12326 error, 12327 timeout)
	 * @param mMsgID
	 *            The title for DIALOG_NODATA_ALARM. For the waiting dialog, -1 makes it cancelable
	 * @return The created dialog, or the result of onCreateDialog for other IDs
	 */
	public Dialog createDialog(final int dlgID, final int mMsgID) {

		final CustomDialog oDialog = new CustomDialog(this);
		// Recorded before branching, so even the fallback branch leaves this ID as the current
		// dialog.
		mShowDialogID = dlgID;

		if (dlgID == DIALOG_NODATA_ALARM) {
			String strContent = getResources().getString(
					ResourceManager.getStringID(R.string.dialog_nodata_msg));

			oDialog.setTitle(mMsgID);
			oDialog.setMessage(strContent);
			oDialog.addOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mShowDialogID = -1;
					oDialog.dismiss();
					removeDialog(DIALOG_NODATA_ALARM);
					if (mMsgID == ResourceManager.getStringID(R.string.around_search_no_data_title)){
						setResult(Constants.RESULTCODE_BACK, getIntent());
						if (isFinishOnErrorDialog)
							goBack();
					}
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					mShowDialogID = -1;
					goBack();
				}
			});
			oDialog.show();
			return oDialog;
		} else if (dlgID == 12320) {
			// Waiting dialog
			final WaitDialog dialog = new WaitDialog(this);
			// Only -1 makes the dialog cancelable. startShowPage passes 1, so the loading dialog
			// cannot be dismissed by the user.
			final boolean bIsCancelable = mMsgID == -1;

			// Any previous waiting dialog is closed first, so at most one is tracked in
			// oWaitingDialog.
			closeWaitingDialog();
			oWaitingDialog = dialog;
			
			dialog.setShowProGressBar(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface currDialog, int keyCode,
						KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						// The search key is swallowed while waiting. Back is always consumed and
						// cancels only when cancelable.
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (bIsCancelable) {
								mShowDialogID = -1;
								onCancel(currDialog);
							}
							return true;
						}
					}
					return false;
				}

			});
			dialog.setCancelable(bIsCancelable);
			if (bIsCancelable) {
				dialog.setOnCancelListener(this);
			}
			dialog.show();
			return dialog;
		} else if (dlgID == 12326) {
			// Error dialog
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.search_result_error)));
			oDialog.addOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeDialog(12326);
					mShowDialogID = -1;
					oDialog.dismiss();
					if (isFinishOnErrorDialog)
						goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(12326);
					mShowDialogID = -1;
					oDialog.dismiss();
					if (isFinishOnErrorDialog)
						goBack();
				}
			});
			oDialog.show();
			mShowDialogID = dlgID;
			return oDialog;
		} else if (dlgID == 12327) {
			// Timeout dialog
			oDialog.setTitle(getResources().getString(
					ResourceManager.getStringID(R.string.search_result_error_title)));
			oDialog.setMessage(getResources().getString(
					ResourceManager.getStringID(R.string.search_result_timeout)));
			oDialog.addOkButton(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeDialog(12327);
					mShowDialogID = -1;
					oDialog.dismiss();
					if (isFinishOnErrorDialog)
						goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					removeDialog(12327);
					mShowDialogID = -1;
					oDialog.dismiss();
					if (isFinishOnErrorDialog)
						goBack();
				}
			});
			oDialog.show();
			mShowDialogID = dlgID;
			return oDialog;
		} else {
			// Unknown IDs are still recorded in mShowDialogID above.
			return super.onCreateDialog(dlgID);
		}

	}

	/**
	 * Cancel the current search when the waiting dialog is cancelled
	 * 
	 */
	@Override
	public void onCancel(final DialogInterface oDialog) {
		cancel();
	}

	/**
	 * Reset the position change flags before going to the map<br>
	 * 
	 * @return The result of the parent class
	 */
	@Override
	protected boolean onClickGoMap() {

		CommonLib.setChangePos(false);
		CommonLib.setChangePosFromSearch(false);
		
		return super.onClickGoMap();
	}

	/**
	 * Show the waiting dialog and start the loading thread
	 * 
	 */
	protected void startShowPage(int nIsShowCancelBtn) {
		// The cancel flag is reset before the thread starts, so a stale cancel does not suppress
		// this load.
		isShowCancelBtn = nIsShowCancelBtn;
		s_bIsCancel = false;
		oWaitingDialog = createDialog(12320, 1);
		s_oThread = new Thread(this);
		s_oThread.start();
	}

	/**
	 * Run the thread
	 * 
	 */
	@Override
	public void run() {
		// This runs on the worker thread, not the UI thread. onFinishShowPage receives the result
		// of onStartShowPage and runs on the UI thread.
		try {
			final boolean bResult = onStartShowPage();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						onFinishShowPage(bResult);
					} catch (Exception oErr) {
						oErr.printStackTrace();
						if (!s_bIsCancel)
							finish(); // stop the activity
					}
				}
			});
		} catch (Exception oErr) {
			oErr.printStackTrace();
			// On failure the screen finishes, unless the user already cancelled.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!s_bIsCancel)
						finish(); // stop the activity
				}
			});
		} finally {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Goes through the static current activity, because this instance may be
					// paused. onPause sets that field to null, so the dialog is then left alone.
					if (s_CurrentActivity != null)
						s_CurrentActivity.closeWaitingDialog();

					// Clearing this lets onResume stop re-showing the waiting dialog.
					s_oThread = null;
				}
			});
		}
	}

	/**
	 * Overrode this method by children classes Before you run the thread, this method is called to execute necessary preparations
	 * 
	 * @return true, if there is data false, if there is no data, or canceled.
	 */
	protected abstract boolean onStartShowPage() throws Exception;

	/**
	 * Called after {@link #onStartShowPage()}. Update UI after data has been set by onStartShowPage()
	 * 
	 * @param result
	 *            <result of onStartShowPage()>
	 * 
	 * @see jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading#onStartShowPage
	 */
	protected abstract void onFinishShowPage(boolean result) throws Exception;

	/**
	 * Stop the thread and close the waitingDialog
	 * 
	 */
	protected void cancel() {
		// Set before the interrupt so the worker's error path sees the cancel. The flag is static
		// and affects every instance.
		s_bIsCancel = true;
		closeWaitingDialog();
		try {
			if (s_oThread != null)
				s_oThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close the waitingDialog
	 * 
	 */
	public void closeWaitingDialog() {
		// Does nothing when no waiting dialog is tracked, so repeated calls are harmless.
		if (oWaitingDialog != null) {
			removeDialog(12320);
			oWaitingDialog.dismiss();
			oWaitingDialog = null;
			mShowDialogID = -1;
		}
	}

	/**
	 * Get the intent which will be returned to the parent activity
	 * @return The intent which will be returned to the parent activity
	 */
	public Intent getData() {
		return oIntent;
	}

	@Override
	protected void onResume() {
		super.onResume();
		s_CurrentActivity = this;
		// onPause dismissed the dialog. It is shown again here while the static thread is still
		// loading and was not cancelled.
		if (!s_bIsCancel && s_oThread != null) {
			// Show the waiting dialog again while the loading thread is still running
			oWaitingDialog = createDialog(12320, 1);
		}
	}

	/**
	 * Check wheter a string parameter is one of the elements of a string array
	 * @param str A string parameter
	 * @param oArray A string array
	 * @return true, if the string is a element of the string array. Otherwise false.
	 */
	public static boolean check(final String str, final String[] oArray) {
		// An empty array gives false. A null str or a null element throws.
		int len = oArray.length;
		if (len <= 0)
			return false;
		// Only the key is trimmed. Array elements must already be trimmed to match.
		String key = str.trim();
		String val;
		for (int i = 0; i < len; i++) {
			val = oArray[i];
			if (val.equals(key))
				return true;
		}
		return false;
	}

	public void showToast(Activity activity, JNILong lTotalCnt) {
		if (!toastShowFlag) {
			final long total = lTotalCnt.lcount;
			toastShowFlag = true;
		}
	}

	/**
	 * Create a toast dialog
	 * @param str The content of the toast dialog
	 * @return The toast dialog
	 */
	public Dialog createToast(String str) {
		final CustomToastDialog toastDialog = new CustomToastDialog(this);
		toastDialog.setMessage(str);

		WindowManager.LayoutParams params = toastDialog.getWindow().getAttributes();

		params.y = 120;

		toastDialog.getWindow().setAttributes(params);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toastDialog.cancel();
			}
		}, 2000);
		toastDialog.show();
		return toastDialog;
	}

	@Override
	protected void onPause() {
		if (oWaitingDialog != null) {
			oWaitingDialog.dismiss();
			oWaitingDialog = null;
			mShowDialogID = -1;
		}
		// While paused there is no current activity, so the worker's finally block will not touch
		// this screen.
		s_CurrentActivity = null;
		super.onPause();
	}

	/**
	 * display landscape or portrait
	 * 
	 * @return landscape or portrait
	 */
	protected int getCountOnListPage() {
		final int nCountOnPage;
		// Any orientation other than portrait, including square or undefined, uses the landscape
		// count.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			nCountOnPage = getPortraitCountOnList();
		} else {
			nCountOnPage = getLandscapeCountOnList();
		}
		return nCountOnPage;
	}

	/**
	 * Get list count for landscape
	 * @return list count for landscape
	 */
	protected int getLandscapeCountOnList() {
		// Five rows per page in landscape.
		return 5;
	}

	/**
	 * Get list count for portrait
	 * @return list count for portrait
	 */
	protected int getPortraitCountOnList() {
		// Eight rows per page in portrait.
		return 8;
	}

	/**
	 * Check whether the command is an address location search response
	 * 
	 * @param nCommand
	 * @return true, if the command without its lowest byte equals POI_ADDRESS_LOC_RES_HEAD
	 */
	public static boolean isPoiAddressLocPosponse(int nCommand) {
		// Masks off the low byte. Example: 269027588 & ~0xff = 269027584, which gives true. Every
		// value from 269027584 through 269027839 matches.
		if (POI_ADDRESS_LOC_RES_HEAD == (nCommand & ~0xff)) {
			return true;
		}
		return false;
	}
	// メッセージ表示の判断

	public String checkGroupBtnShow(String strPageType) {
		return "";
	}

	// 検索・通信関連コールバックイベント
	public static final int POI_ADDRESS_SEARCHEND = 269025281;
	public static final int POI_GENRE_SEARCHEND = 269025537;
	public static final int POI_ENTRANCE_SEARCHEND = 269027585;
	public static final int POI_ENTRANCE_CANCELEND = 269027586;
	public static final int POI_NET_TIMEOUT = 269090817;
	public static final int POI_NET_ERROR = 269090818;
	public static final int POI_ADDRESS_LOC_RES_HEAD = 269027584;
	public static final int POI_ADDRESS_LOC_SEARCHEND = 269027585;
	public static final int POI_ADDRESS_LOC_CANCELEND = 269027586;
	public static final int POI_ADDRESS_LOC_TIMEOUT = 269027587;
	public static final int POI_ADDRESS_LOC_ERROR = 269027588;
	public static final int POI_NET_NEXT_SEARCHSTART = 269090819;
	public static final int POI_NET_NEXT_SEARCHEND = 269090820;

	/** Flag used to judge whether to close the activity or not when the ERROR or TIMEOUT dialog is displayed. */
	protected boolean isFinishOnErrorDialog = true;

	/** Flag used to judge whether next page is being searched now. */
	protected boolean isNextSearching = false;

	public Intent oIntent = null;

	protected int mShowDialogID = -1;

	protected Dialog oWaitingDialog = null;
	protected boolean toastShowFlag = false;

	/**
	 * These three statics are shared by all subclasses. Only one loading thread and one current
	 * screen are tracked at a time.
	 */
	private static boolean s_bIsCancel = false;
	private static Thread s_oThread = null;
	private static InquiryBaseLoading s_CurrentActivity = null;

	protected void refreshList() {

	}
}
