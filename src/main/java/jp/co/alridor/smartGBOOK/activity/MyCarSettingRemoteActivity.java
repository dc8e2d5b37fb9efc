/*
 * Shows a checklist of remote vehicle operations (door lock, power window, hazard lamp) and sends
 * the checked ones as a remote-operation request. setRemoteData builds the list from the
 * availability flags in the MyCarSettingConnector singleton and stores it in formData, and
 * updateData pushes it into the list adapter. Row clicks and checkbox changes keep each FormItem's
 * checked state and the execute button in step. onClick turns the checked items into three "1"/"0"
 * statuses for AsyncTaskManager, whose handler turns the result code into either a completion form
 * or an error dialog that closes the activity.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * マイカー設定　リモート操作　初期画面アクティビティ
 *
 * <p>
 * ボタンクリック時に、リモート操作要求を行うアクティビティ
 * </p>
 *
 */
public class MyCarSettingRemoteActivity extends BaseFormActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Ids given to the FormItems and matched again in onClick to decide which status becomes "1".
	 */
	private static final String ID_DOORLOCK_CLOSE = "idDoorLockClose";
	private static final String ID_POWERWINDOW_CLOSE = "idPowerWindowClose";
	private static final String ID_HAZARDLAMP_OFF = "idHazardLampOff";

	/**
	 * Values sent per operation: "1" requests it, "0" leaves it out.
	 */
	private static final String CHECK_STATUS_ON = "1";
	private static final String CHECK_STATUS_OFF = "0";

	/** 実行ボタン */
	private Button buttonExecute = null;
	/** ？ボタン */
	private ImageButton buttonQuestionRemote = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must follow super.onCreate, since setRemoteData reads views by id.
		setRemoteData();

		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras().getBundle("formParams");
			if (bundle != null) {
				FormItem menuItem = (FormItem) bundle.getSerializable("formItem");
			}
		}
	}

	/**
	 * マイカー設定　リモート操作初期画面　表示テキストの取得
	 */
	private void setRemoteData() {
		// Rows are added in a fixed order (door lock, power window, hazard lamp), and only those
		// whose connector flag equals "1", so the list holds zero to three items.
		ArrayList<FormItem> fmItemList = new ArrayList<FormItem>();
		FormItem formItem;

		String doorLockName = getString(R.string.form_msg_DL);
		String powerWindowName = getString(R.string.form_msg_PW);
		String hazardLampName = getString(R.string.form_msg_HZ);

		// Both hints start hidden: hint2 is shown only when door lock is offered, hint3 only when
		// hazard lamp is offered.
		TextView txtView2 = (TextView) findViewById(R.id.textView_form_title_remote_op_hint2);
		txtView2.setVisibility(View.GONE);
		TextView txtView3 = (TextView) findViewById(R.id.textView_form_title_remote_op_hint3);
		txtView3.setVisibility(View.GONE);

		// ドアロック
		if (MyCarSettingConnector.getInstance().getRmotectlDoorlock().equals("1")) {
			formItem = new FormItem(
					6, ID_DOORLOCK_CLOSE, doorLockName,
					"", // ActionはないためEmpty
					"", // URLはないためEmpty
					true, // Enabled
					true	// Visible
					);
			// Door lock and power window start checked; the hazard lamp item is left unchecked.
			formItem.setChecked(true);
			fmItemList.add(formItem);
			txtView2.setVisibility(View.VISIBLE);
		}
		// パワーウインドゥ
		if(MyCarSettingConnector.getInstance().getRmotectlWindow().equals("1")) {
			formItem = new FormItem(
					6, ID_POWERWINDOW_CLOSE, powerWindowName,
					"", // ActionはないためEmpty
					"", // URLはないためEmpty
					true, // Enabled
					true	// Visible
					);
			formItem.setChecked(true);
			fmItemList.add(formItem);
		}
		// ハザードランプ
		if(MyCarSettingConnector.getInstance().getRmotectlHazard().equals("1")) {
			formItem = new FormItem(
					6, ID_HAZARDLAMP_OFF, hazardLampName,
					"", // ActionはないためEmpty
					"", // URLはないためEmpty
					true, // Enabled
					true	// Visible
					);
			fmItemList.add(formItem);
			txtView3.setVisibility(View.VISIBLE);
		}

		// Replaces the whole item list; updateData does nothing while mListView is still null.
		this.formData = fmItemList;
		updateData();
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		// Only the completion item is put into the next form's params, so that form can read its
		// "message" entry.
		Bundle params = super.prepareNextFormParams(item);
		if (item.getAction().equals("mycar-remote-complete")) {
			params.putSerializable("formItem", item);
		}
		return params;
	}

	@Override
	protected void resetControls() {
		updateFormTitle();

		// フォームリスト
		mListView = (FormView) findViewById(R.id.formBody);
		if (null != mListView) {
			// Row clicks go to checkBoxItemClickListener, which toggles the row's checkbox itself.
			mListView.setOnItemClickListener(checkBoxItemClickListener);

			// Starts with an empty adapter; the items arrive later through updateData.
			MyCarFormAdapter adapter = new MyCarFormAdapter(this,
					new ArrayList<FormItem>() { });
			mListView.setAdapter(adapter);
		}
		// With items unable to take focus, a click on a row reaches the list's item click
		// listener.
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// ？ボタン
		this.buttonQuestionRemote = (ImageButton) findViewById(R.id.ButtonQuestionRemote);
		this.buttonQuestionRemote.setOnClickListener(this);

		// 実行ボタン
		this.buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
		this.buttonExecute.setOnClickListener(this);
	}

	/**
	 * Checkboxリスナー
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changes made while loading are ignored, so the stored items and the button stay
		// unchanged.
		if (loading) {
			return;
		}
		hideKeyboard();
		MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
		// The checkbox's tag must hold its row position as an Integer, or this cast fails.
		FormItem item = (FormItem) adapter.getItem((Integer) buttonView.getTag());
		item.setChecked(isChecked);
		
		// The execute button follows adapter.isChecked(), the same test onClick uses to reject an
		// empty selection.
		buttonExecute.setEnabled(adapter.isChecked());
	}

	/**
	 * Checkboxが選択された時の処理
	 */
	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (MyCarSettingRemoteActivity.this.loading) return;
			hideKeyboard();

			MyCarFormAdapter adapter = (MyCarFormAdapter) parent.getAdapter();
			FormItem item = (FormItem) adapter.getItem(position);
			if (item == null){
				return;
			}
			MyCarSettingRemoteActivity.this.buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);

			// Expects each row to be a LinearLayout whose first child is the CheckBox; the item's
			// state is copied from the box after toggling.
			CheckBox chk = (CheckBox) ((LinearLayout) view).getChildAt(0);
			chk.toggle();
			item.setChecked(chk.isChecked());
			MyCarSettingRemoteActivity.this.buttonExecute.setEnabled(adapter.isChecked());
		}
	};

	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (hasFocus) {
			// Adds up the heights of the rows laid out now, so the list is sized to show all of
			// them without scrolling; for example, three rows of 156 px give 472 px, including the
			// 4 px margin.
			int count = mListView.getChildCount();
			int totalHeight = 0;
			for (int i=0; i<count; i++) {
				View listitem = mListView.getChildAt(i);
				totalHeight += listitem.getHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			//余裕をみる
			params.height = totalHeight + 4;
			mListView.requestLayout();

	    }
	}


	/**
	 * リストを更新する。
	 */
	@Override
	protected void updateData() {
		if (mListView != null && formData != null) {
			// Sets a first estimate of the height before the rows are measured;
			// onWindowFocusChanged later replaces it with the real row heights.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			((MyCarFormAdapter) mListView.getAdapter()).updateItems(formData);
			mListView.setFooterDividersEnabled(false);
			// Each row is taken to be 52 units scaled by scaledDensity; at 2.0 that is 104 px per
			// row, so three rows give 316 px with the margin.
			int height = (int)(52f * metrics.scaledDensity);
			int listSize = mListView.getCount();

			//余裕をみる
			mListView.getLayoutParams().height = height * listSize + 4;
			mListView.requestLayout();
		}
	}

	/**
	 * クリックイベント
	 */
	@Override
	public void onClick(View v) {
		// Ignores taps while a request is in progress.
		if (isProcessing) return;
		super.onClick(v);

		FormItem item = null;

		switch (v.getId()) {
			case R.id.ButtonQuestionRemote:	// ？ボタン
				// The "?" button only opens the explanation form, which gotoNextForm opens at the
				// end of this method.
				item = new FormItem("mycar-remote-explain");
				break;
			case R.id.ButtonRemoteExecute:	// 実行ボタン
			{
				MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();

				// With nothing checked, an error dialog is shown and the method returns, so
				// nothing is sent and no form is opened.
				if (!adapter.isChecked()) {
					DialogFactory.show(this,
							DialogFactory.DialogType.ERROR,
							R.string.dlg_msg_error_no_item_selected);
					return;
				}

				// Every status starts as "0", and only a checked item whose id matches sets its
				// status to "1"; a check on door lock alone gives "1", "0", "0".
				String DoorLockStatus = CHECK_STATUS_OFF;
				String PowerWindowStatus = CHECK_STATUS_OFF;
				String HazardLampstatus = CHECK_STATUS_OFF;

				for (int i = 0; i < adapter.getCount(); i++) {
					FormItem fi = (FormItem) adapter.getItem(i);
					if (fi.isChecked()) {
						if (fi.getId().equals(ID_DOORLOCK_CLOSE)) {
							DoorLockStatus = CHECK_STATUS_ON;
						} else if (fi.getId().equals(ID_POWERWINDOW_CLOSE)) {
							PowerWindowStatus = CHECK_STATUS_ON;
						} else if (fi.getId().equals(ID_HAZARDLAMP_OFF)) {
							HazardLampstatus = CHECK_STATUS_ON;
						}
					}
				}

				executeRemoteOperation(DoorLockStatus,
									   PowerWindowStatus,
									   HazardLampstatus);
			}
			break;
		}

		if (item != null) {
			gotoNextForm(item);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		this.buttonExecute = null;
		this.buttonQuestionRemote = null;
	}

	/**
	 * リモート操作実行
	 */
	private void executeRemoteOperation(String DoorLockStatus,
			String PowerWindowStatus, String HazardLampstatus) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 means a response arrived in msg.obj; any other value closes the
				// activity.
				if (msg.what == 0) {
					FormItem remoteComp = null;
					StringBuilder parsedResponse = new StringBuilder();
					// The connector parses the response, returns the result code, and writes the
					// date text used in the success message into parsedResponse.
					String resultCode = MyCarSettingConnector.getInstance().receiveExecuteMyCarRemoteOperation((String) msg.obj, parsedResponse);
					// "011000" is the success code: its completion message includes the formatted
					// date from the response.
					if (resultCode.equals("011000")) {
						remoteComp = new FormItem("mycar-remote-complete");
						String message = String.format(getString(R.string.form_msg_remote_control_complete), Utility.formatDateGLink(parsedResponse.toString()));
						remoteComp.map.put("message", message);
					} else if (resultCode.equals("111004")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV004));
					} else if (resultCode.equals("111005")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV005));
					} else if (resultCode.equals("111006")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV006));
					} else if (resultCode.equals("111007")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV007));
					} else if (resultCode.equals("111008")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV008), getString(R.string.form_msg_remote_op)));
					} else if (resultCode.equals("111009")) {
						remoteComp = new FormItem("mycar-remote-complete");
						remoteComp.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV009));
					}else if (resultCode.equals("211000") ||
								resultCode.equals("211001") ||
								resultCode.equals("211002") ||
								resultCode.equals("211003")) {
						int msgid = DialogFactory.getErrMeg(resultCode);
						handleError(msgid);
					} else if(resultCode.equals("211010")) {
						int msgid = DialogFactory.getErrMeg(resultCode);
						handleErrorSubMsg(msgid, getString(R.string.form_msg_remote_op));
					} else if(resultCode.equals("211011")) {
						int msgid = DialogFactory.getErrMeg(resultCode);
						handleError(msgid);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}

					if (remoteComp != null) {
						gotoNextForm(remoteComp);
					}
				} else {
					finish();
				}
			}
		};

		// The statuses are passed in a fixed order: door lock, power window, hazard lamp.
		String params[] = new String[3];
		params[0] = DoorLockStatus;
		params[1] = PowerWindowStatus;
		params[2] = HazardLampstatus;
		new AsyncTaskManager(this, "11006", handler).execute(params);
	}

	/**
	 * Shows an error dialog and passes it a handler that closes this activity whenever it receives
	 * any message.
	 */
	private void handleError(int msgId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler);
	}

	/**
	 * Does the same as handleError, but also passes subMsg on to the dialog.
	 */
	private void handleErrorSubMsg(int msgId, String subMsg) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handler, subMsg);
	}

}
