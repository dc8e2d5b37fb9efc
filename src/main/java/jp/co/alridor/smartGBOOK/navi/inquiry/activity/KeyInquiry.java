/*
 * Keyboard input screen whose Done action depends on the "navi" mode extra. KEY mode starts a
 * facility search through NaviRun and waits for the POI callback. ROAD mode opens RoadInquiry with
 * the typed text. Any other mode hands the text back to the caller. The mode and parameters come
 * from the intent on a fresh start and from the saved bundle on recreation. The wait dialog id
 * 0x3020 is tracked in mShowDialogID, so it is shown again on resume after recreation and the
 * delayed soft keyboard is skipped while it is pending.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.common.view.WaitDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InputText;

/**
 * 顯示鍵盤界面,選擇條目.
 */
public class KeyInquiry extends InquiryBase implements
		DialogInterface.OnCancelListener {
	/**
	 * Input length bounds passed to InputText: 2 to 40 in KEY and ROAD modes, 1 to 40 otherwise.
	 */
	private int mMinLimited;
	private int mMaxLimited;
	/**
	 * Filled by GetNextTreeIndex in ROAD mode and passed back to GetPrevTreeIndex when RoadInquiry
	 * returns cancelled.
	 */
	private JNILong Treeindex = new JNILong();
	private Button oDoneBtn = null;
	String[] KEYBOARD_RIGHT = null;
	private WaitDialog oWaitingDialog = null;
	/**
	 * Set when the wait dialog is cancelled in KEY mode; search() then skips opening the result
	 * list and clears it.
	 */
	private boolean mIsInCancelQuery = false;

	private boolean hasSavedInstanceState = false;
	private String restoredText = null;
	
	private String mParamsSearchKey = null;
	private long mParamsListIndex = 0;
	private String mFromNaviSearch = null;
	private String mInputString = null;
	private String mParamsNarrowString = null;
	/**
	 * -1 while no dialog is pending and 0x3020 while the wait dialog is up; it is saved so onStart
	 * and onResume know which case applies after recreation.
	 */
	private int mShowDialogID = -1;
	/**
	 * Guards the delayed keyboard popup: onPause clears it, so the posted runnable does nothing if
	 * the screen is paused within the 200 ms delay.
	 */
	private boolean mKeyboardShowFlg = false;
	
	InputText oInputField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			restoredText = savedInstanceState.getString("restoredText");
			
			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0);
			mFromNaviSearch = savedInstanceState.getString("mFromNaviSearch");
			mInputString = savedInstanceState.getString("mInputString");
			mParamsNarrowString = savedInstanceState.getString("mParamsNarrowString");
			mShowDialogID = savedInstanceState.getInt("mShowDialogID", -1);
			
			hasSavedInstanceState = true;
		} else {
			Intent intent = this.getIntent();
			mParamsSearchKey = intent.getStringExtra("params_search_key");
			mParamsListIndex = intent.getLongExtra("params_list_index", 0);
			mFromNaviSearch = intent.getStringExtra("navi");
			// Filled from the same extra as mParamsSearchKey.
			mInputString = intent.getStringExtra("params_search_key");
			mParamsNarrowString = intent.getStringExtra("params_search_narrow_string");
			
			hasSavedInstanceState = false;
		}
		
		// for call back
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		
		oInputField = new InputText(this, 0, oDoneBtn);
		oDoneBtn = (Button) oInputField.findViewById(this, R.id.Button_search);
		oDoneBtn.setText("");

		oDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDone();
			}
		});
		
		if (hasSavedInstanceState && restoredText != null) {
			oInputField.getTextObj().setText(restoredText);
		}

		// Key and road searches need at least 2 characters; other modes accept 1.
		if (InputText.KEY.equals(mFromNaviSearch)
				|| InputText.ROAD.equals(mFromNaviSearch)) {
			mMinLimited = 2;
			mMaxLimited = 40;
		} else {
			mMinLimited = 1;
			mMaxLimited = 40;
		}

		oInputField.setMinLimited(mMinLimited, oDoneBtn);
		oInputField.setMaxLimited(mMaxLimited, oDoneBtn);
		oInputField.getTextObj().setHint(
				ResourceManager.getStringID(R.string.text_key_input));

		// On recreation the restored input is kept; otherwise the narrow string (or empty text)
		// is shown.
		if (hasSavedInstanceState && restoredText != null) {
			oInputField.getTextObj().setText(restoredText);
		} else if (mParamsNarrowString != null) {
			oInputField.getTextObj().setText(mParamsNarrowString.toString());
		} else {
			oInputField.getTextObj().setText("");
		}
		
		setViewInWorkArea(oInputField.getView());

		if (InputText.ROAD.equals(mFromNaviSearch)) {
			// Runs only on a fresh start, so recreating the screen does not step the road tree
			// forward a second time.
			if (!hasSavedInstanceState) {
				NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetNextTreeIndex(
						mParamsListIndex, Treeindex);
				NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchNextList(
						mParamsListIndex);
			}
		}
	}
	
	@Override
	protected void onStart() {
		// 无对话框时延迟显示搜索键盘
		if (mShowDialogID == -1) {
			// The 200 ms delay happens only when no wait dialog is pending, so the keyboard never
			// pops up over it.
			mKeyboardShowFlg = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mKeyboardShowFlg) {
						InputMethodManager m = (InputMethodManager) KeyInquiry.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
				}
			}, 200);
		}
		
		super.onStart();
	}

	@Override
	protected void onResume() {
		DAController.getInstance().setSoftInputOn();
		// 输入界面不出现系统键盘.
		AppInfo.hiddenSoftInputMethod(KeyInquiry.this, true);
		
		// After recreation the wait dialog is rebuilt if it was up; resid -1 makes it cancelable.
		if (hasSavedInstanceState) {
			if (mShowDialogID == 0x3020) {
				createDialog(0x3020, -1);
			}
		}
		
		super.onResume();
	}

	@Override
	protected boolean isDaInteractive() {
		return false;
	}

	private void doDone() {

		String inputString = oInputField.getText();
		if (InputText.KEY.equals(mFromNaviSearch)) {
			// The result arrives later through SrchProc or onCallBack, which call search() to
			// close the wait dialog.
			NaviRun.GetNaviRunObj().JNI_NE_POIFacility_SearchList(inputString);
			createDialog(0x3020, -1);
			AppInfo.hiddenSoftInputMethod(KeyInquiry.this, true);
		} else if (InputText.ROAD.equals(mFromNaviSearch)) {
			// The incoming intent is copied so its extras carry through; request code 58 is
			// matched in onActivityResult.
			Intent intent = new Intent(getIntent());
			intent.setClass(KeyInquiry.this, RoadInquiry.class);
			intent.putExtra("params_search_string", inputString);
			intent.putExtra("keyboard_back", true);
			intent.putExtra("params_search_key", mParamsSearchKey);
			intent.putExtra("params_list_index", mParamsListIndex);

			this.startActivityForResult(intent, 58);
		} else {
			Intent intent = new Intent(getIntent());
			// In every other mode the text goes back to the caller as the narrow string.
			intent.putExtra("params_search_narrow_string", inputString);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public Dialog createDialog(int id, int resid) {
		final boolean bIsCancelable;
		if (id == 0x3020) {
			WaitDialog oModeDialog = new WaitDialog(this);
			// The dialog is cancelable only when resid is -1, which every call shown here passes.
			bIsCancelable = (resid == -1);
			// Any earlier wait dialog is closed first, so only one is ever tracked in
			// oWaitingDialog.
			closeWaitingDialog();
			oWaitingDialog = oModeDialog;
			oModeDialog.setShowProGressBar(true);

			// add a OnKey listener
			oModeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					// A back key release is always consumed and runs onCancel only when the dialog
					// is cancelable; other keys and actions go to the default handling.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (bIsCancelable) {
								// Cancel processing
								KeyInquiry.this.onCancel(arg0);
							}
							return true;
						}
					}
					return false;
				};
			});
			oModeDialog.setCancelable(bIsCancelable);
			if (bIsCancelable) {
				oModeDialog.setOnCancelListener(this);
			}
			oModeDialog.show();
			
			mShowDialogID = id;
			return oModeDialog;
		}
		return super.onCreateDialog(id);
	}

	public void onCancel(DialogInterface dialog) {
		// 程序已取消
		if (InputText.KEY.equals(mFromNaviSearch)) {
			mIsInCancelQuery = true;
		}

	}

	public void closeWaitingDialog() {
		// Does nothing when no wait dialog is open, so onPause and search() can call it
		// unconditionally.
		if (oWaitingDialog != null) {
			removeDialog(0x3020);
			oWaitingDialog.dismiss();
			oWaitingDialog = null;
		}
	}

	@Override
	protected void onPause() {
		// Stops a pending keyboard popup and drops the wait dialog before the screen leaves the
		// foreground.
		mKeyboardShowFlg = false;
		closeWaitingDialog();
		AppInfo.hiddenSoftInputMethod(KeyInquiry.this, true);
		super.onPause();
	}

	/**
	 * Base-class hook, reached on search success or on any callback key that is not a network
	 * error.
	 */
	protected void search() {
		closeWaitingDialog();
		// Resetting the id keeps onResume from showing the wait dialog again after recreation.
		mShowDialogID = -1;
		
		if (InputText.KEY.equals(mFromNaviSearch)) {
			if (!mIsInCancelQuery) {
				// 启动关键字的list界面
				Intent intent = new Intent(getIntent());
				intent.putExtra("params_search_key", oInputField.getText());
				intent.putExtra("FROM_WHICH_SEARCH_KEY", "Key");
				intent.setClass(KeyInquiry.this, KeyResultInquiry.class);
				this.startActivityForResult(intent,
						24);
			}
			mIsInCancelQuery = false;
		} else {
			// In the other modes, the screen finishes only when a cancel was recorded.
			if (mIsInCancelQuery) {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registers itself again as the POI listener on return from a child screen, so later
		// callbacks reach this activity.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		// When RoadInquiry is cancelled, the cancel is passed up and the road tree is stepped back
		// with Treeindex, undoing the forward step made in onCreate.
		if (requestCode == 58 && resultCode == RESULT_CANCELED) {
			setResult(resultCode, data);
			NaviRun.GetNaviRunObj().JNI_NE_POIRoad_GetPrevTreeIndex(Treeindex);
			NaviRun.GetNaviRunObj().JNI_NE_POIRoad_SearchPrevList();
		} else if (requestCode == 24
				&& resultCode == RESULT_CANCELED) {
			setResult(resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean onClickGoMap() {
		// 清除各检索先前在DataLayer中存放的数据
		if (InputText.ROAD.equals(mFromNaviSearch)) { // 道路检索
			NaviRun.GetNaviRunObj().JNI_NE_POIRoadKey_Clear();
			NaviRun.GetNaviRunObj().JNI_NE_POIRoad_Clear();
		} else if (InputText.TEL.equals(mFromNaviSearch)) {// 电话号码检索
			NaviRun.GetNaviRunObj().JNI_NE_POITel_Clear();
		} else if (InputText.POSTAL.equals(mFromNaviSearch)) {// 邮政编号
			NaviRun.GetNaviRunObj().JNI_NE_POIZip_Clear();
		} else if (InputText.GENRE.equals(mFromNaviSearch)) {// 类别名称
			NaviRun.GetNaviRunObj().JNI_NE_POIGnr_Clear();
		} else if (InputText.ADDRESS.equals(mFromNaviSearch)) {// 按地址进行
			NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
		} else if (InputText.AROUND_GENRE.equals(mFromNaviSearch)// 周边检索-按类别
				|| InputText.OTHER_AROUND_GENRE.equals(mFromNaviSearch)) {
			NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
		}
		
		return super.onClickGoMap();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The input text is saved so onCreate can restore it on recreation.
		outState.putString("restoredText", new String(oInputField.getText()));
		
		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putLong("mParamsListIndex", mParamsListIndex);
		outState.putString("mFromNaviSearch", mFromNaviSearch);
		outState.putString("mInputString", mInputString);
		outState.putString("mParamsNarrowString", mParamsNarrowString);
		// The dialog id is saved so that onStart and onResume can tell whether a search was still
		// pending.
		outState.putInt("mShowDialogID", mShowDialogID);
		
		super.onSaveInstanceState(outState);
	}
}
