/*
 * Lets the user edit a start and end time for traffic jam deliveries and register that window with
 * a server. Intent extras supply the initial times, the departure and arrival labels and an
 * optional GUID. The two edit buttons open 24-hour time pickers that write into the shared
 * mDataTime and refresh the labels. The register button opens a confirm dialog, then a waiting
 * dialog while an async POST runs, then a success or failure dialog from the callback. Only the
 * success dialog's OK sets RESULT_OK before going back.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.MenuBaseActivity;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

public class TrafficJamDeliveryTimeSettingActivity extends MenuBaseActivity {

	/**
	 * Ids for the managed dialogs used with showDialog and onCreateDialog. The normal flow runs
	 * confirm, then waiting, then success or failed.
	 */
	private static final int DIALOG_ID_CONFIRM_REGISTER_SETTING = 1;
	private static final int DIALOG_ID_WAITING_REGISTER_SETTING = 2;
	private static final int DIALOG_ID_SUCCESS_SETTING = 3;
	private static final int DIALOG_ID_FAILED_SETTING = 4;

	/**
	 * Intent extra keys for callers. Whether PARAM_GUID is present decides if
	 * executeCgiRegisterTime posts anything at all.
	 */
	public static final String PARAM_ARRIVAL = "PARAM_ARRIVAL";
	public static final String PARAM_DEPARTURE = "PARAM_DEPARTURE";
	public static final String PARAM_GUID = "PARAM_GUID";
	public static final String PARAM_DELIVERY_START_HOUR = "PARAM_DELIVERY_START_HOUR";
	public static final String PARAM_DELIVERY_START_MIN = "PARAM_DELIVERY_START_MIN";
	public static final String PARAM_DELIVERY_END_HOUR = "PARAM_DELIVERY_END_HOUR";
	public static final String PARAM_DELIVERY_END_MIN = "PARAM_DELIVERY_END_MIN";

	private TrafficJamAyncConnectionTask mTaskDeliveryTimeSetting = null;

	private ViewGroup mLayoutBody;

	private TextView mTextDeparture;
	private TextView mTextArrival;
	/**
	 * The single copy of the edited times. onCreate seeds it, the picker listeners change it, and
	 * initView, onPrepareDialog and executeCgiRegisterTime read it. A configuration change
	 * rebuilds only the views, so edits made before it are kept.
	 */
	private TrafficJamHelper.DataTime mDataTime;

	private TextView mTextExplain;
	private TextView mTextDeliveryStart;
	private TextView mTextDeliveryStartTime;
	private TextView mBtnEditDeliveryStart;

	private TextView mTextDeliveryEnd;
	private TextView mTextDeliveryEndTime;
	private TextView mBtnEditDeliveryEnd;

	/**
	 * Receives the outcome of the POST started in executeCgiRegisterTime. Success is judged by
	 * TrafficJamHelper.isSuccessed on the url; the data argument is not examined here.
	 */
	private TrafficJamAyncConnectionTask.PostRunner mPostRunner = new TrafficJamAyncConnectionTask.PostRunner() {
		@Override
		public void callback(String url, String data, TrafficJamAyncConnectionTask.Result result) {
			// Returns early so no dialogs are dismissed or shown on an activity that is already
			// closing.
			if (isFinishing()) {
				// 終了中
				return;
			}
			// Closes the waiting dialog opened right after the task was executed, before showing
			// the result dialog.
			dismissDialog(DIALOG_ID_WAITING_REGISTER_SETTING);
			if (TrafficJamHelper.isSuccessed(url)) {
				showDialog(DIALOG_ID_SUCCESS_SETTING);
			} else {
				showDialog(DIALOG_ID_FAILED_SETTING);
			}
		}
		@Override
		public void canceled(String url) {
		}
	};

	/**
	 * Opens the picker on the current start values in 24-hour mode. Picking 7:05 sets startHour=7
	 * and startMin=5, then rewrites the start label from toStringStartTime.
	 */
	private View.OnClickListener mClickListenrBtnEditDeliveryStart = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TimePickerDialog oTimePickerDialog = new TimePickerDialog(TrafficJamDeliveryTimeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mDataTime.startHour = hourOfDay;
					mDataTime.startMin = minute;
					mTextDeliveryStartTime.setText(mDataTime.toStringStartTime());
				}
			}, mDataTime.startHour, mDataTime.startMin, true);
			oTimePickerDialog.show();
		}
	};

	/**
	 * Works the same way for the end time. End values are stored on their own, without comparing
	 * them to the start values.
	 */
	private View.OnClickListener mClickListenrBtnEditDeliveryEnd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TimePickerDialog oTimePickerDialog = new TimePickerDialog(TrafficJamDeliveryTimeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mDataTime.endHour = hourOfDay;
					mDataTime.endMin = minute;
					mTextDeliveryEndTime.setText(mDataTime.toStringEndTime());
				}
			}, mDataTime.endHour, mDataTime.endMin, true);
			oTimePickerDialog.show();
		}
	};

	/**
	 * The register button only asks for confirmation. Posting starts from the confirm dialog's OK
	 * button.
	 */
	private View.OnClickListener mClickListenrBtnRegister = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(DIALOG_ID_CONFIRM_REGISTER_SETTING);
		}
	};

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default result is cancelled, so backing out, a failed post or a missing GUID all
		// return RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		mDataTime = new TrafficJamHelper.DataTime();
		// Each getIntExtra falls back to the value DataTime already holds when that extra is
		// absent.
		mDataTime.startHour = intent.getIntExtra(PARAM_DELIVERY_START_HOUR, mDataTime.startHour);
		mDataTime.startMin = intent.getIntExtra(PARAM_DELIVERY_START_MIN, mDataTime.startMin);
		mDataTime.endHour = intent.getIntExtra(PARAM_DELIVERY_END_HOUR, mDataTime.endHour);
		mDataTime.endMin = intent.getIntExtra(PARAM_DELIVERY_END_MIN, mDataTime.endMin);

		// initLayout must run first, because initView looks its views up inside mLayoutBody.
		initLayout();
		initView();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// オペレーションエリアとワークエリアをクリア
		removeOperArea();
		// Both areas are cleared and rebuilt. initView then shows the times from mDataTime, so
		// edited values survive the change.
		removeWorkArea();

		// レイアウト＆画面表示の初期化
		initLayout();
		initView();

		super.onConfigurationChanged(newConfig);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// A managed dialog is created once per id and then reused. For that reason the confirm
		// text, which depends on the current times, is set in onPrepareDialog instead. Unknown ids
		// go to super.
		final CustomDialog oDialog = new CustomDialog(this);
		if (id == DIALOG_ID_CONFIRM_REGISTER_SETTING) {
			oDialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the confirm dialog first, so it does not stay behind the waiting
					// dialog that executeCgiRegisterTime may show.
					oDialog.dismiss();
					executeCgiRegisterTime();
				}
			});
			oDialog.addCancelButton();
			return oDialog;
		} else if (id == DIALOG_ID_WAITING_REGISTER_SETTING) {
			oDialog.setTitle(getLangString(R.string.cn_dialog_title_connecting));
			oDialog.setMessage(getLangString(R.string.cn_dialog_msg_register_deliver_time));
			oDialog.setShowProGressBar(true);
			// Not cancelable, so the user cannot close it while the post runs; only the callback
			// dismisses it.
			oDialog.setCancelable(false);
			return oDialog;
		} else if (id == DIALOG_ID_SUCCESS_SETTING) {
			oDialog.setTitle(getLangString(R.string.str_dialog_title_confirm));
			oDialog.setMessage(getLangString(R.string.cn_dialog_msg_suc_reg));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
					// Sets the result before goBack so the caller sees RESULT_OK.
					setResult(RESULT_OK);
					goBack();
				}
			});
			return oDialog;
		} else if (id == DIALOG_ID_FAILED_SETTING) {
			oDialog.setTitle(getLangString(R.string.dialog_title_error));
			oDialog.setMessage(getLangString(R.string.cn_dialog_msg_fail_reg));
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oDialog.dismiss();
				}
			});
			return oDialog;
		}
		return super.onCreateDialog(id);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_ID_CONFIRM_REGISTER_SETTING) {
			final CustomDialog oDialog = (CustomDialog) dialog;
			// Runs on every show, formatting the current start and end strings into the message,
			// because the created dialog instance is reused.
			oDialog.setMessage(getString(ResourceManager.getStringID(R.string.cn_dialog_msg_deliver_time), mDataTime.toStringStartTime(), mDataTime.toStringEndTime()));
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * レイアウトの初期化
	 */
	private void initLayout() {
		// レイアウトの作成
		LayoutInflater oLayoutInflater = LayoutInflater.from(this);
		// Inflated with no parent; setViewInWorkArea then attaches it. That is why the
		// activity-level findViewById for the scroll box below can find it.
		mLayoutBody = (LinearLayout)oLayoutInflater.inflate(R.layout.traffic_jam_delivery_time_setting, null);
		setViewInWorkArea(mLayoutBody);

		ScrollBox oScrollBox = (ScrollBox)findViewById(R.id.scroll_box);
		oScrollBox.setBackgroundColor(getResources().getColor(R.color.list_menu_item_back_normal));

		ScrollTool scrollTool = new ScrollTool(this);
		setViewInOperArea(scrollTool);
		// Links the scroll tool in the operation area to the scroll box in the inflated layout.
		scrollTool.bindView(oScrollBox);
	}

	/**
	 * 画面表示の初期化
	 */
	private void initView() {
		// キャプションの設定
		setTitleString(getLangString(R.string.cn_setting_contents_select_deliver_time));
		setRightButtonText(getLangString(R.string.cn_setting_select_register));
		setRightButtonDrawable(null, null, getResources().getDrawable(R.drawable.btn_arw_rig), null);
		// The right button is the register action and leads to the confirm dialog.
		setRightButtonListener(mClickListenrBtnRegister);

		// 項目の初期化

		mTextDeparture = (TextView)mLayoutBody.findViewById(R.id.text_departure);
		mTextArrival = (TextView)mLayoutBody.findViewById(R.id.text_arrival);

		mTextExplain = (TextView)mLayoutBody.findViewById(R.id.text_explain);
		mTextDeliveryStart = (TextView)mLayoutBody.findViewById(R.id.text_delivery_start);
		mTextDeliveryStartTime = (TextView)mLayoutBody.findViewById(R.id.text_delivery_start_time);
		mBtnEditDeliveryStart = (TextView)mLayoutBody.findViewById(R.id.btn_edit_delivery_start);
		mTextDeliveryEnd = (TextView)mLayoutBody.findViewById(R.id.text_delivery_end);
		mTextDeliveryEndTime = (TextView)mLayoutBody.findViewById(R.id.text_delivery_end_time);
		mBtnEditDeliveryEnd = (TextView)mLayoutBody.findViewById(R.id.btn_edit_delivery_end);

		Intent intent = getIntent();
		// getStringExtra gives null when a label extra is absent.
		mTextDeparture.setText(intent.getStringExtra(PARAM_DEPARTURE));
		mTextArrival.setText(intent.getStringExtra(PARAM_ARRIVAL));

		mTextExplain.setText(getLangString(R.string.cn_setting_subtitle_deliver_setting));

		mTextDeliveryStart.setText(getLangString(R.string.cn_setting_contents_deliver_start_time));
		mTextDeliveryEnd.setText(getLangString(R.string.cn_setting_contents_deliver_end_time));

		mTextDeliveryStartTime.setText(mDataTime.toStringStartTime());
		mTextDeliveryEndTime.setText(mDataTime.toStringEndTime());

		mBtnEditDeliveryStart.setText(getLangString(R.string.cn_setting_select_edit));
		mBtnEditDeliveryStart.setOnClickListener(mClickListenrBtnEditDeliveryStart);
		mBtnEditDeliveryEnd.setText(getLangString(R.string.cn_setting_select_edit));
		mBtnEditDeliveryEnd.setOnClickListener(mClickListenrBtnEditDeliveryEnd);
	}

	/**
	 * Without a GUID this returns at once, showing neither a waiting nor a result dialog, and the
	 * result stays RESULT_CANCELED.
	 */
	private void executeCgiRegisterTime() {
		Intent intent = getIntent();
		if (!intent.hasExtra(PARAM_GUID)) {
			// GUIDが存在しなければサーバ登録無し。
			return;
		}

		// Cgi実行
		NaviRun oNaviRun = NaviRun.GetNaviRunObj();
		String baseUrl = oNaviRun.JNI_NE_GetJamPushServerAddress();

		// Postパラメータ
		ContentValues oMapPostParamList = new ContentValues();
		oMapPostParamList.put("uid", TrafficJamHelper.getUid(this));
		oMapPostParamList.put("guid", intent.getStringExtra(PARAM_GUID));
		// The times are sent with the false argument, a different format from the no-argument form
		// used for the on-screen labels.
		oMapPostParamList.put("starttime", mDataTime.toStringStartTime(false));
		oMapPostParamList.put("endtime", mDataTime.toStringEndTime(false));

		// The endpoint is the server base address from NaviRun with "TrafficTime?" appended.
		String url = baseUrl + "TrafficTime?";
		mTaskDeliveryTimeSetting = new TrafficJamAyncConnectionTask(this, mPostRunner, url, oMapPostParamList, "");
		mTaskDeliveryTimeSetting.execute();
		// The waiting dialog is shown after the task is started. The PostRunner callback is what
		// dismisses it.
		showDialog(DIALOG_ID_WAITING_REGISTER_SETTING);
	}
}
