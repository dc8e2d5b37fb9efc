/*
 * Shows the remote operations that can be cancelled (door lock, power window and hazard lamp),
 * lets the user tick them, and sends the choices as three "0"/"1" flags in an asynchronous
 * request. onCreate builds the rows from the "formItem" in the intent's "formParams" bundle before
 * the base class starts. resetControls wires the buttons and an empty adapter, and updateData
 * later fills that adapter and sizes the list. A row tap or a checkbox change updates its FormItem
 * and sets the execute button from the adapter's isChecked. The result code from the connector
 * leads either to a completion form with a message or to an error dialog that closes the screen
 * when dismissed.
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
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.form.MyCarFormAdapter;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarSettingConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * リモートサービスの実行解除画面を表すクラス。
 */
public class MyCarSettingRemoteCancelActivity extends BaseFormActivity implements CompoundButton.OnCheckedChangeListener
{

	/**
	 * Ids given to the rows in setRemoteInfoList; onClick matches each checked row against them to
	 * decide which flag to raise.
	 */
	private static final String ID_DOORLOCK_CLOSE = "idDoorLockClose";
	private static final String ID_POWERWINDOW_CLOSE = "idPowerWindowClose";
	private static final String ID_HAZARDLAMP_OFF = "idHazardLampOff";
	/**
	 * Per-operation flag values sent with the request: "1" when that row is checked, "0"
	 * otherwise.
	 */
	private static final String FLAG_CHECK_STATUS_OFF = "0";
	private static final String FLAG_CHECK_STATUS_ON = "1";
	/**
	 * Only this result status gives the completed text; any other status gives the cannot-check
	 * text.
	 */
	private static final String FLAG_OPERATION_RESULT_STATUS_COMPLETE = "1";

	private ImageButton buttonQuestionRemote = null;
	private Button buttonExecute = null;
	/**
	 * Set to true when prepareFormData builds a door lock row; resetControls uses it to show or
	 * hide the door lock hint, and onDestroy resets it.
	 */
	private boolean isDoorLockOperationEnable = false;
	/**
	 * Detection time label built in prepareFormData; it stays null when the incoming item has no
	 * datetime.
	 */
	private String datetime;

	/**
	 * Handles row taps: taps are ignored while loading, otherwise the tapped row's CheckBox is
	 * toggled and its new state is copied into the FormItem so that adapter.isChecked reflects it.
	 */
	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (loading)
			{
				return;
			}

			hideKeyboard();

			MyCarFormAdapter adapter = (MyCarFormAdapter) parent.getAdapter();
			FormItem formItem = (FormItem) adapter.getItem(position);

			if (formItem == null)
			{
				return;
			}

			buttonExecute = (Button) findViewById(R.id.ButtonRemoteCancelExecute);
			LinearLayout layout = (LinearLayout) view;
			// Assumes each row is a LinearLayout whose first child is the CheckBox; a different
			// row layout would make these casts fail.
			CheckBox checkBox = (CheckBox) layout.getChildAt(0);
			checkBox.toggle();
			formItem.setChecked(checkBox.isChecked());

			buttonExecute.setEnabled(adapter.isChecked());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The rows are stored under "formData" in the extras before super.onCreate runs, so they
		// are in place when the base class starts; without any extras nothing is stored.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData()
	{
		// Returns an empty list when no formItem arrived; otherwise builds one row per
		// "remoteInfo" entry whose "keyTargetName" is one of the three known names, and skips
		// entries with other names.
		ArrayList<FormItem> formData = new ArrayList<FormItem>();
		FormItem formItem = null;
		if (this.getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras().getBundle("formParams");

			if (bundle != null)
			{
				formItem = (FormItem) bundle.getSerializable("formItem");
			}
		}

		if (formItem == null)
		{
			return formData;
		}

		// 検出日時の表示文字列を作成
		String datetime = (String) formItem.map.get("datetime");
		// A missing or empty datetime leaves the label unset.
		if (datetime != null && datetime.length() != 0)
		{
			this.datetime = getString(R.string.form_msg_detection_time_fmt1) + Utility.formatDateGLink(datetime);
		}

		// Each map holds a target name plus an operation date and a result status, stored under
		// keys specific to that target.
		ArrayList<Map> remoteInfoList = (ArrayList<Map>) formItem.map.get("remoteInfo");

		for (Map map : remoteInfoList)
		{
			String targetName = (String) map.get("keyTargetName");

			// ドアロック/アンロック情報 : 対象項目
			if (targetName.equals("keyDoorLockInfo"))
			{
				FormItem doorLockFormItem = setRemoteInfoList(ID_DOORLOCK_CLOSE,
						getString(R.string.form_msg_DL),
						(String) map.get("keyDoorLockOpeDate"),
						(String) map.get("keyDoorLockResultStatus"));
				isDoorLockOperationEnable = true;
				formData.add(doorLockFormItem);
				continue;
			}

			// パワーウィンドウ情報 : 対象項目
			if (targetName.equals("keyPowerWindowInfo"))
			{
				FormItem powerWindowFormItem = setRemoteInfoList(ID_POWERWINDOW_CLOSE,
						getString(R.string.form_msg_PW),
						(String) map.get("keyPowerWindowOpeDate"),
						(String) map.get("keyPowerWindowResultStatus"));
				formData.add(powerWindowFormItem);
				continue;
			}

			// ハザードランプ情報 : 対象項目
			if (targetName.equals("keyHazardLampInfo"))
			{
				FormItem hazardLampFormItem = setRemoteInfoList(ID_HAZARDLAMP_OFF,
						getString(R.string.form_msg_HZ),
						(String) map.get("keyHazardLampOpeDate"),
						(String) map.get("keyHazardLampResultStatus"));
				formData.add(hazardLampFormItem);
			}
		}

		return formData;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem selectedItem)
	{
		// Only the completion action carries the selected item forward, so the next form receives
		// its "message"; other actions get the base parameters unchanged.
		Bundle params = super.prepareNextFormParams(selectedItem);
		String action = selectedItem.getAction();
		if (action.equals("mycar-remote-cancel-complete"))
		{
			params.putSerializable("formItem", selectedItem);
		}
		return params;
	}

	@Override
	protected void resetControls()
	{
		updateFormTitle();

		// The door lock hint is shown only when a door lock row was built.
		TextView textView = (TextView) findViewById(R.id.TextViewDoorLockHint);

		if (isDoorLockOperationEnable)
		{
			textView.setVisibility(TextView.VISIBLE);
		} 
		else
		{
			textView.setVisibility(TextView.GONE);
		}

		// 検出日時を表示
		TextView datetime_text = (TextView) findViewById(R.id.textView_datetime);
		datetime_text.setText(datetime);

		// コントロールのクリックリスナを設定
		buttonQuestionRemote = (ImageButton) findViewById(R.id.ButtonQuestionRemoteCancel);
		buttonQuestionRemote.setOnClickListener(this);
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteCancelExecute);
		buttonExecute.setOnClickListener(this);

		mListView = (FormView) findViewById(R.id.formBody);
		if (mListView != null)
		{
			mListView.setOnItemClickListener(checkBoxItemClickListener);
			// The adapter starts empty and updateData later hands it formData, so the execute
			// button's first state comes from this empty adapter.
			MyCarFormAdapter adapter = new MyCarFormAdapter(this, new ArrayList<FormItem>()
			{
			});
			mListView.setAdapter(adapter);
			buttonExecute.setEnabled(adapter.isChecked());
		}

		// Multiple choice with non-focusable items lets row taps reach checkBoxItemClickListener
		// while several rows stay selected.
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	/**
	 * チェック状態を項目に反映し、実行ボタンの有効/無効を切り替える。
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Called for the row checkboxes; the row position is read from the checkbox tag, which
		// must be an Integer.
		if (loading)
		{
			return;
		}

		hideKeyboard();

		MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
		buttonExecute = (Button) findViewById(R.id.ButtonRemoteCancelExecute);

		FormItem formItem = (FormItem) adapter.getItem(((Integer) buttonView.getTag()).intValue());
		formItem.setChecked(isChecked);

		buttonExecute.setEnabled(adapter.isChecked());
	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// カスタムリストに表示された項目の高さを合計
		if (hasFocus)
		{
			// Once the window has focus the rows have been laid out, so their measured heights are
			// summed and the list is sized to show every row without scrolling, plus 4 pixels.
			int count = mListView.getChildCount();
			int totalHeight = 0;
			for (int i = 0; i < count; i++) {
				totalHeight += mListView.getChildAt(i).getHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight + 4;
			// 計算した高さでカスタムリスト再描画
			mListView.requestLayout();
		}

	}


	@Override
	protected void updateData()
	{
		if (mListView == null || formData == null)
		{
			return;
		}
		
		((MyCarFormAdapter) mListView.getAdapter()).updateItems(formData);
		mListView.setFooterDividersEnabled(false);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);		
		
		mListView.setFooterDividersEnabled(false);
		
		// Until the rows are measured, the height is estimated at 52 scaled pixels per row: three
		// rows at scaledDensity 2.0 give 3 × 104 = 312, set as 316. onWindowFocusChanged later
		// replaces this estimate with the measured sum.
		float scaleDensity = metrics.scaledDensity;
		int temp = (int) (52 * scaleDensity);
		int totalHeight = mListView.getCount() * temp;
		
		mListView.getLayoutParams().height = totalHeight + 4;
		mListView.requestLayout();
		
	}

	@Override
	public void onClick(View v)
	{

		if (isProcessing)
		{
			return;
		}
		super.onClick(v);
		
		FormItem nextFormItem = null;
		int id = v.getId();
		
		// The question button opens the explanation form; the execute button only sends the
		// request, and any navigation after it happens in the response handler.
		if (id == R.id.ButtonQuestionRemoteCancel)
		{
			nextFormItem = new FormItem("mycar-remote-cancel-explain");
		} 
		else if (id == R.id.ButtonRemoteCancelExecute)
		{
			MyCarFormAdapter adapter = (MyCarFormAdapter) mListView.getAdapter();
			// When nothing is checked, an error dialog is shown and no request is sent.
			if (!adapter.isChecked())
			{
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			}

			String doorLockFlag = FLAG_CHECK_STATUS_OFF;
			String powerWindowFlag = FLAG_CHECK_STATUS_OFF;
			String hazardLampFlag = FLAG_CHECK_STATUS_OFF;
			// Each checked row raises the flag for its id, and every other flag stays "0": with
			// door lock and hazard lamp checked the flags are ("1", "0", "1").
			for (int i = 0; i < adapter.getCount(); i++)
			{
				FormItem formItem = (FormItem) adapter.getItem(i);
				if (!formItem.isChecked())
				{
					continue;
				}

				if (formItem.getId().equals(ID_DOORLOCK_CLOSE))
				{
					doorLockFlag = FLAG_CHECK_STATUS_ON;
				} 
				else if (formItem.getId().equals(ID_POWERWINDOW_CLOSE))
				{
					powerWindowFlag = FLAG_CHECK_STATUS_ON;
				} 
				else if (formItem.getId().equals(ID_HAZARDLAMP_OFF))
				{
					hazardLampFlag = FLAG_CHECK_STATUS_ON;
				}
			}

			executeRemoteOperationCancel(doorLockFlag, powerWindowFlag, hazardLampFlag);
		}
		if (nextFormItem != null)
		{
			gotoNextForm(nextFormItem);
		}
	}

	@Override
	public void onDestroy()
	{

		// After the base teardown, the view references are dropped and the door lock flag is
		// reset.
		super.onDestroy();
		this.buttonExecute = null;
		this.buttonQuestionRemote = null;
		this.isDoorLockOperationEnable = false;
	}

	/**
	 * リモートサービス実行解除APIを実行します。
	 * 
	 * @param doorLock
	 * @param powerWindow
	 * @param hazardLamp
	 */
	private void executeRemoteOperationCancel(String doorLock, String powerWindow, String hazardLamp)
	{
		// Receives the outcome from AsyncTaskManager: a nonzero what closes the screen at once,
		// while zero means msg.obj holds the response string, which the connector turns into a
		// result code.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what != 0)
				{
					MyCarSettingRemoteCancelActivity.this.finish();
					return;
				}

				FormItem nextFormItem = null;

				StringBuilder errorMessage = new StringBuilder();

				MyCarSettingConnector connector = MyCarSettingConnector.getInstance();
				String cancel = connector.receiveExecuteMyCarRemoteOperationCancel((String) msg.obj, errorMessage);

				// Each of these codes leads to the same completion form, which differs only in the
				// message put into its map.
				if (cancel.equals("011000"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.form_msg_compl_of_cancel_op));
				} 
				else if (cancel.equals("111004"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV004));
				} 
				else if (cancel.equals("111005"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV005));
				} 
				else if (cancel.equals("111006"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV006));
				} 
				else if (cancel.equals("111007"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV007));
				} 
				else if (cancel.equals("111008"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					// This message is a format string whose placeholder is filled with the remote
					// cancel operation name.
					nextFormItem.map.put("message", String.format(
							getString(R.string.dlg_msg_error_result_code_1VV008),
							getString(R.string.form_msg_remote_op_cancel)));
				} 
				else if (cancel.equals("111009"))
				{
					nextFormItem = new FormItem("mycar-remote-cancel-complete");
					nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV009));
				} 
				else if (cancel.equals("211000")
						|| cancel.equals("211001")
						|| cancel.equals("211002")
						|| cancel.equals("211003"))
				{
					int message = DialogFactory.getErrMeg(cancel);
					handleError(message);
				}
				else
				{
					// サブメッセージ付きのエラー
					if (cancel.equals("211010"))
					{
						int message = DialogFactory.getErrMeg(cancel);
						handleErrorSubMsg(message,
								getString(R.string.form_msg_remote_op_cancel));
					}
					else if (cancel.equals("211011"))
					{
						int message = DialogFactory.getErrMeg(cancel);
						handleError(message);
					}
					else
					{
						handleError(R.string.dlg_msg_error_default);
					}
				}
				if (nextFormItem != null)
				{
					gotoNextForm(nextFormItem);
				}
			}
		};

		// The order must be door lock, power window, hazard lamp, matching the flags built in
		// onClick.
		String params[] =
		{
				doorLock, powerWindow, hazardLamp
		};

		AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this,
				"11008", handler);

		asyncTaskManager.execute(params);

	}

	/**
	 * エラーダイアログを表示し、閉じたら画面を終了します。
	 * 
	 * @param messageId
	 *            メッセージID
	 */
	private void handleError(int messageId)
	{
		// The handler ignores the message contents, so however the dialog is closed, the screen
		// finishes.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 画面をクローズして戻る
				MyCarSettingRemoteCancelActivity.this.finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler);
	}

	/**
	 * サブメッセージ付きのエラーダイアログを表示し、閉じたら画面を終了します。
	 * 
	 * @param messageId
	 *            メッセージID
	 * @param remoteService
	 *            サブメッセージに埋め込む操作名
	 */
	private void handleErrorSubMsg(int messageId, String remoteService)
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// 画面をクローズして戻る
				MyCarSettingRemoteCancelActivity.this.finish();
			}
		};

		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handler, remoteService);
	}
	
	/**
	 * 	実行解除対象の項目を作成する。
	 */
	private FormItem setRemoteInfoList(String id, String name, String date, String status){
		
		// The formatted date and the status text are joined with no separator into one string for
		// the row; status must not be null, since equals is called on it.
		String opeDate = Utility.formatDateGLink(date);
		String resultStatus;

		if (status.equals(FLAG_OPERATION_RESULT_STATUS_COMPLETE)) {
			// 操作結果状態が「完了」の場合
			
			resultStatus = getString(R.string.form_msg_operation_complated);

		} else {
			// 操作結果ステータスが「完了」以外の場合
			
			resultStatus = getString(R.string.form_msg_check_is_impossible);
		}		
		return new FormItem(6, id, name,
				opeDate + resultStatus, "", true, true);

	}

}
