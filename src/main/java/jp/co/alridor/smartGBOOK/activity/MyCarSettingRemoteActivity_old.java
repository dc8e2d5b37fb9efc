/*
 * Shows a list of three checkable remote car operations, sends the chosen ones as one asynchronous
 * request and routes the reply to a result screen or an error dialog. onCreate stores the list
 * from prepareFormData in the intent extras before the base class runs, and that call also fills
 * carLat, carLon and datetime from the incoming formItem, which resetControls later reads. Row
 * clicks and checkbox changes both copy the checked state into the FormItem and enable the execute
 * button according to adapter.isChecked(). onClick turns the checked items into three "0"/"1"
 * flags, and the Handler in executeRemoteOperation maps the reply code to the next form or a
 * dialog.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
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
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * Implements OnCheckedChangeListener so a row checkbox can report changes here, while onClick
 * serves the three buttons that resetControls registers.
 */
public class MyCarSettingRemoteActivity_old extends BaseFormActivity implements CompoundButton.OnCheckedChangeListener {

	private Button				buttonExecute		= null;

	private ImageButton     	buttonQuestionRemote = null;
	private Button     			buttonCarPositionCheck = null;

	/**
	 * Set only when the incoming location splits into exactly two comma-separated parts; otherwise
	 * they keep their previous value and the position button stays disabled.
	 */
	private String				carLat				= null;
	private String				carLon 				= null;

	/**
	 * Taken from the incoming formItem, shown formatted under the title and passed on with the
	 * car-position action.
	 */
	private String				datetime			= null;

    /**
     * Item ids that onClick matches against to decide which of the three request flags to turn on.
     */
    private static final	String	ID_DOORLOCK_CLOSE		 		= "idDoorLockClose";
    private static final	String	ID_POWERWINDOW_CLOSE	  		= "idPowerWindowClose";
    private static final	String	ID_HAZARDLAMP_OFF	  			= "idHazardLampOff";

    /**
     * Flag values sent in the request, one per operation.
     */
    private static final String CHECK_STATUS_OFF			= "0";
    private static final String CHECK_STATUS_ON			= "1";

	// 選択イベント
	private AdapterView.OnItemClickListener checkBoxItemClickListener =  new AdapterView.OnItemClickListener() {

        // A row click toggles the row's checkbox, taken as the first child of the row layout, then
        // copies the new state into the FormItem so adapter.isChecked() reflects it.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
               int position, long id) {

           // ロード中は無視
           if (loading) return;

           // キーボードを隠す
           hideKeyboard();

           MyCarFormAdapter adapter = (MyCarFormAdapter)parent.getAdapter();
           FormItem item = (FormItem) adapter.getItem(position);
           if (item == null) {
               return;
           }

           buttonExecute = (Button) MyCarSettingRemoteActivity_old.this.findViewById(R.id.ButtonRemoteExecute);
           // CheckBoxを取得
           LinearLayout layout = (LinearLayout) view;
           CheckBox chkbox = (CheckBox)layout.getChildAt(0);
           chkbox.toggle();
           // The item state is read back from the box rather than flipped separately, so box and
           // item stay in step.
           item.setChecked(chkbox.isChecked());

           // 実行ボタン
           buttonExecute.setEnabled(adapter.isChecked());
        }

	};

	/**
	 * The list goes into the extras before super.onCreate runs; when the intent has no extras
	 * nothing is stored and the coordinate and time fields stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 前画面から渡される情報
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}
		// スーパークラスの処理の実行
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the caller's formItem from the formParams bundle, parses its location and datetime
	 * into fields, and returns three items: door lock and power window start checked, hazard lamp
	 * starts unchecked. With no caller item an empty list is returned and the fields are
	 * untouched.
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> list = new ArrayList<FormItem>();

		FormItem callItem = null;
		// 前画面パラメータを取得
		Bundle bundle = null;
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras().getBundle("formParams");
			if (bundle != null) {
				callItem = (FormItem)bundle.getSerializable("formItem");
			}
		}

		if (callItem == null) {
			return list;
		}

		String location = (String) callItem.map.get("location");
		datetime		= (String) callItem.map.get("datetime");
		// Example: "35.1,139.2" gives carLat "35.1" and carLon "139.2"; a value with no comma or
		// several commas leaves both unchanged.
		String[] array = location.split(",");

		if (array.length == 2) {
			carLat = array[0];
			carLon = array[1];
		}

		// ドア施錠
		String indexValue = getString(R.string.form_msg_DL);
	    FormItem item = new FormItem(6, MyCarSettingRemoteActivity_old.ID_DOORLOCK_CLOSE, indexValue, "", "", true, true);
	    item.setChecked(true);
	    list.add(item);

		// パワーウインドウを閉める
		indexValue = getString(R.string.form_msg_PW);
	    item = new FormItem(6, MyCarSettingRemoteActivity_old.ID_POWERWINDOW_CLOSE, indexValue, "", "", true, true);
	    item.setChecked(true);
	    list.add(item);
	    
		// ハザードランプを消す
		indexValue = getString(R.string.form_msg_HZ);
	    item = new FormItem(6, MyCarSettingRemoteActivity_old.ID_HAZARDLAMP_OFF, indexValue, "", "", true, true);
	    list.add(item);

		return list;
	}

	/**
	 * Adds the item to the base bundle for the car-position and completion actions; the
	 * car-position screen also receives the two user objects from AppMain.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		if (item.getAction().equals("mycar-remote-car_position")) {
			bundle.putSerializable("formItem", item);
			bundle.putSerializable("gBookUser", AppMain.getGBookUser());
			bundle.putSerializable("naviUser", AppMain.getNaviUser());
		} else if (item.getAction().equals("mycar-remote-complete")) {
			bundle.putSerializable("formItem", item);
		}
		return bundle;
	}

	/**
	 * Rebuilds the controls: title, formatted timestamp (empty text when datetime is null or
	 * empty), an adapter that starts empty and is filled by updateData, and the three buttons
	 * wired to onClick.
	 */
	@Override
	protected void resetControls() {
		updateFormTitle();

		TextView tv = (TextView) findViewById(R.id.TextViewDateTime);
		tv.setText((datetime != null && !datetime.isEmpty()) ? Utility.formatDateGLink(datetime) : "");

		// formBody
		mListView = (FormView) findViewById(R.id.formBody);
		if (mListView != null) {
			mListView.setOnItemClickListener(checkBoxItemClickListener);

			// アダプタセット
			MyCarFormAdapter adapter = new MyCarFormAdapter(this, new ArrayList<FormItem>() {});
			mListView.setAdapter(adapter);
		}
		// Rows must not take focus, otherwise the focusable checkbox would keep the row click from
		// reaching checkBoxItemClickListener.
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		buttonQuestionRemote = (ImageButton) findViewById(R.id.ButtonQuestionRemote);
		buttonQuestionRemote.setOnClickListener(this);

		buttonCarPositionCheck = (Button) findViewById(R.id.ButtonCarPositionCheck);
		buttonCarPositionCheck.setOnClickListener(this);

		// The position button is usable only when both coordinates were parsed and neither is
		// empty.
		if (carLat == null || carLon == null || carLat.isEmpty() || carLon.isEmpty()) {
			buttonCarPositionCheck.setEnabled(false);
		} else {
			buttonCarPositionCheck.setEnabled(true);
		}

		// 実行ボタン
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteExecute);
		buttonExecute.setOnClickListener(this);
	}

	// チェックの変化イベント
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// ロード中は無視
		if (loading) return;

		// キーボードを隠す
		hideKeyboard();

		// The checkbox tag is used as the adapter position, so each box must carry its Integer
		// index as its tag.
		MyCarFormAdapter adapter = (MyCarFormAdapter)mListView.getAdapter();
		buttonExecute = (Button)findViewById(R.id.ButtonRemoteExecute);

		FormItem item = (FormItem) adapter.getItem((Integer) buttonView.getTag());
		item.setChecked(isChecked);

		// 実行ボタン
		buttonExecute.setEnabled(adapter.isChecked());
	}


	/**
	 * Once the window has focus the rows have real heights, so the list height is set to their sum
	 * plus 4 pixels to show every row without scrolling; this is the measured counterpart of the
	 * estimate in updateData.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {

			final int COUNT = mListView.getChildCount();
			int totalHeight =0;

			for(int index=0; index < COUNT; index++) {

				totalHeight += mListView.getChildAt(index).getHeight();
			}
			ViewGroup.LayoutParams layout = mListView.getLayoutParams();
			layout.height = totalHeight + 4;
			mListView.requestLayout();
		}
	}

	/**
	 * Loads formData into the adapter and sizes the list from a fixed row height of 52 times
	 * scaledDensity, plus 4. Example: scaledDensity 2.0 and three rows give 104 * 3 + 4 = 316
	 * pixels.
	 */
	@Override
	protected void updateData() {
		if (mListView != null) {
			if(formData == null) {
				return;
			}

			// Get display info
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			((MyCarFormAdapter)mListView.getAdapter()).updateItems(formData);
			// hide footer divider.
			mListView.setFooterDividersEnabled(false);

			// Adjust
			int formBodyItemHeight = (int)(52 * dm.scaledDensity);

			int count = mListView.getCount();
			int bodyHeight = count * formBodyItemHeight;

			android.view.ViewGroup.LayoutParams layout = mListView.getLayoutParams();
			layout.height = bodyHeight + 4;
			mListView.requestLayout();
		}
	}

	/**
	 * Ignored while isProcessing is set. The help and position buttons build a FormItem that is
	 * navigated to at the end; the execute button starts the request instead and leaves item null,
	 * so no navigation follows it.
	 */
	@Override
	public void onClick(View v) {

		// 処理中は無視
		if (isProcessing) return;

		// スーパークラス処理
		super.onClick(v);

		FormItem item = null;

		// 処理
		int id = v.getId();
		if (id == R.id.ButtonQuestionRemote) {
			item = new FormItem("mycar-remote-explain");

		} else if (id == R.id.ButtonCarPositionCheck) {
			item = new FormItem("mycar-remote-car_position");
			item.map.put("location", carLat + "," + carLon);
			item.map.put("datetime", datetime);

		} else if (id == R.id.ButtonRemoteExecute) {
			MyCarFormAdapter adapter = (MyCarFormAdapter)mListView.getAdapter();
			// With nothing checked an error dialog is shown and no request is sent.
			if (!adapter.isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}

			String targetDoorLock		= CHECK_STATUS_OFF;
			String targetPowerWindow	= CHECK_STATUS_OFF;
			String targetHazardLamp		= CHECK_STATUS_OFF;

			// Each checked item whose id matches a constant turns its flag to "1"; door lock and
			// hazard lamp checked gives "1", "0", "1".
			for(int i = 0; i < adapter.getCount(); i++) {
				FormItem checkItem = (FormItem) adapter.getItem(i);
				if(checkItem.isChecked()) {

					if(checkItem.getId().equals(ID_DOORLOCK_CLOSE)) {
						targetDoorLock = CHECK_STATUS_ON;
					}
					else if(checkItem.getId().equals(ID_POWERWINDOW_CLOSE))  {
						targetPowerWindow = CHECK_STATUS_ON;
					}
					else if(checkItem.getId().equals(ID_HAZARDLAMP_OFF))  {
						targetHazardLamp = CHECK_STATUS_ON;
					}
				}
			}
			// The flags go to the request in the order door lock, power window, hazard lamp.
			executeRemoteOperation(targetDoorLock, targetPowerWindow ,targetHazardLamp);
		}

		if (item != null) {
			gotoNextForm(item);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the parsed values and button references after the base class has torn down.
		datetime = null;
		carLat = null;
		carLon = null;

		buttonExecute = null;
		buttonQuestionRemote = null;
		buttonCarPositionCheck = null;
	}


	// 遠隔操作実行
	private void executeRemoteOperation(String targetDoorLock, String targetPowerWindow ,String targetHazardLamp) {
			// Runs when AsyncTaskManager reports back from request "11006": a non-zero msg.what
			// closes the screen; otherwise msg.obj is handed to the connector with dateTime, which
			// yields the result code and the time used in the completion message.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// エラー時
					if (msg.what != 0) {
						MyCarSettingRemoteActivity_old.this.finish();
						return;
					}

					// 次に移動する画面情報
					FormItem nextFmItm = null;

					// 結果コード
					StringBuilder dateTime = new StringBuilder();
					String result = MyCarSettingConnector.getInstance()
															.receiveExecuteMyCarRemoteOperation((String)msg.obj, dateTime);
					// Codes in this first group open the completion form with a message; only the
					// first formats the returned time, and two others insert the remote-operation
					// label into their text.
					if (result.equals("011000")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", String.format(getString(R.string.form_msg_remote_control_complete), Utility.formatDateGLink(dateTime.toString())));

					} else if (result.equals("111004")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV004));

					} else if (result.equals("111005")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV005));

					} else if (result.equals("111006")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV006));

					} else if (result.equals("111007")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV007));

					} else if (result.equals("111008")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV008), getString(R.string.form_msg_remote_op)));

					} else if (result.equals("111009")) {
						nextFmItm = new FormItem("mycar-remote-complete");
						nextFmItm.map.put("message", String.format(getString(R.string.dlg_msg_error_result_code_1VV009), getString(R.string.form_msg_remote_op)));

					} else if (result.equals("211000") || result.equals("211001")
							 ||result.equals("211002") || result.equals("211003")) {
						// These codes show an error dialog chosen by DialogFactory from the code
						// and then close the screen; any code not listed falls to the default
						// error message.
						int errMsgId = DialogFactory.getErrMeg(result);
						handleError(errMsgId);

					} else if (result.equals("211010")) {
						int errMsgId = DialogFactory.getErrMeg(result);
						// The remote-operation label is passed along with the looked-up message
						// id.
						handleErrorSubMsg(errMsgId,getString(R.string.form_msg_remote_op));

					} else if (result.equals("211011")) {
						int errMsgId = DialogFactory.getErrMeg(result);
						handleErrorSubMsg(errMsgId,getString(R.string.form_msg_remote_op));

					} else {
						handleError(R.string.dlg_msg_error_default);
					}

					// 処理が終わる
					if (nextFmItm != null)
						gotoNextForm(nextFmItm);
				}
			};

			// 非同期処理を開始する
			new AsyncTaskManager(this, "11006", handler).execute(new String[] {targetDoorLock, targetPowerWindow ,targetHazardLamp});
	}

	// エラー表示後は、前画面に戻る
	private void handleError(int errMsgId) {
		// The dialog calls this handler back, which closes the screen and returns to the previous
		// one.
		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyCarSettingRemoteActivity_old.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsgId, callback);
	}

	// エラー表示後は、前画面に戻る
	private void handleErrorSubMsg(int errMsgId,String subMsg) {

		Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				MyCarSettingRemoteActivity_old.this.finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errMsgId, callback);
	}

	// 次画面遷移
	@Override
	protected void gotoNextForm(FormItem item) {
		// The car-position action opens its screen through ActivityFactory with the bundle from
		// prepareNextFormParams; every other action uses the base navigation.
		if (item.getAction().equals("mycar-remote-car_position")) {
			Bundle bundle = prepareNextFormParams(item);
    		ActivityFactory.getInstance().gotoNextForm(this, bundle, true);
		} else {
			super.gotoNextForm(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4 combined with result code 101 closes the activities; any other
		// result leaves this screen open.
		if (requestCode == 4 && resultCode == 101) {
			closeActivities();
		}
	}
}
