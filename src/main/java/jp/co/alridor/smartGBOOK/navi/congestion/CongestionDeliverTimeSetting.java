/*
 * Shows a screen for picking a start and an end time, plus a set of confirmation and result
 * dialogs that share one layout. onResume looks up the views once and fills their labels from
 * ResourceManager strings. It wires the two edit buttons to 24-hour time pickers, whose callbacks
 * write mHourStart/mMinStart or mHourEnd/mMinEnd and redraw the matching time text. Dialogs go
 * through the Activity's showDialog mechanism: onCreateDialog builds a base_dialog for each id and
 * attaches an OnShowListener that fills in the title, message and buttons when the dialog appears.
 * A "yes" in a confirmation dialog dismisses it and opens a result dialog by id, so the ids form
 * short two-step chains.
 */
package jp.co.alridor.smartGBOOK.navi.congestion;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;

/**
 * The view fields start null and are filled in onResume. Its null checks make each lookup and
 * label assignment happen once per instance, and the four int fields hold the picked hours (0–23)
 * and minutes (0–59).
 */
public class CongestionDeliverTimeSetting extends Activity {

	private TextView txtTitle = null;
	private TextView txtSubTitleDepature = null;
	private TextView txtContentDepature = null;
	private TextView txtSubTitleArrival = null;
	private TextView txtContentArrival = null;
	private TextView txtSubTitle = null;
	private TextView txtTitleDelivertimeFrom = null;
	private TextView txtContentDelivertimeFrom = null;
	private TextView txtTitleDelivertimeTo = null;
	private TextView txtContentDelivertimeTo = null;
	private Button btnEditDelivertimeFrom = null;
	private Button btnEditDelivertimeTo = null;
	private Button btnDelivertimeRegister = null;

	// --- ダイアログ関連
	private final int CN_DIALOG_CONFIRM_REGISTER = 51;
	/**
	 * Dialog ids passed to showDialog, which onCreateDialog switches on. Each value must stay
	 * distinct and match a case there; an id with no case yields a blank base dialog.
	 */
	private final int CN_DIALOG_REGISTER_OK = 52;
	private final int CN_DIALOG_CONFIRM_DELETE = 53;
	private final int CN_DIALOG_DELETE_OK = 54;
	private final int CN_DIALOG_CONFIRM_DEACTIVATE = 55;
	private final int CN_DIALOG_CONFIRM_ACTIVATE = 56;
	private final int CN_DIALOG_SUCCESS_REGISTER = 57;
	private final int CN_DIALOG_FAIL_REGISTER = 58;
	private final int CN_DIALOG_DELIVERTIME_REGISTER = 59;
	/**
	 * Chosen start time. Both fields start at 0, so the start text first reads "0:0" until a time
	 * is picked, and the values live only in this activity instance.
	 */
	private int mHourStart = 0;
	private int mMinStart = 0;
	/**
	 * Chosen end time, following the same rules as the start pair and shown in
	 * txtContentDelivertimeTo.
	 */
	private int mHourEnd = 0;
	private int mMinEnd = 0;

	/*****************************************************************************/
	/*
	 * ライフサイクルのイベント処理
	 */
	/*****************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, because
		// Android rejects the request once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Views are looked up and labelled in onResume, not here, so the layout is first touched
		// when the activity resumes.
		setContentView(R.layout.congestion_delivertime_setting);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 配信設定
		if (txtTitle == null) {
			// Each block runs only while its field is null, so a later resume leaves the view's
			// current text alone, including times picked earlier.
			txtTitle = (TextView) findViewById(R.id.txt_title_setting);
			txtTitle.setText(ResourceManager
					.getStringID(R.string.cn_setting_contents_select_deliver_time));
		}

		if (txtSubTitleDepature == null) {
			txtSubTitleDepature = (TextView) findViewById(R.id.txt_title_deparutre);
			txtSubTitleDepature.setText(ResourceManager
					.getStringID(R.string.cn_list_subtitle_departure));
		}
		if (txtContentDepature == null) {
			txtContentDepature = (TextView) findViewById(R.id.txt_content_deparutre);
			// The departure and arrival contents are set empty on first lookup, and nothing else
			// in this class writes them.
			txtContentDepature.setText("");
		}

		if (txtSubTitleArrival == null) {
			txtSubTitleArrival = (TextView) findViewById(R.id.txt_title_arrival);
			txtSubTitleArrival.setText(ResourceManager
					.getStringID(R.string.cn_list_subtitle_arrival));
		}

		if (txtContentArrival == null) {
			txtContentArrival = (TextView) findViewById(R.id.txt_content_arrival);
			txtContentArrival.setText("");
		}

		if (txtSubTitle == null) {
			txtSubTitle = (TextView) findViewById(R.id.txt_subtitle_setting);
			txtSubTitle
					.setText(ResourceManager
							.getStringID(R.string.cn_setting_subtitle_deliver_setting));

		}

		if (txtTitleDelivertimeFrom == null) {
			txtTitleDelivertimeFrom = (TextView) findViewById(R.id.txt_delivertime_from);
			// The start-time label reuses the departure subtitle string, and the end-time label
			// further down reuses the arrival one.
			txtTitleDelivertimeFrom.setText(ResourceManager
					.getStringID(R.string.cn_list_subtitle_departure));

		}

		if (txtContentDelivertimeFrom == null) {
			txtContentDelivertimeFrom = (TextView) findViewById(R.id.txt_delivertime_from_time);
			// The text is the hour and minute joined by a colon with no zero padding: 9 and 5 show
			// as "9:5", while 14 and 30 show as "14:30".
			txtContentDelivertimeFrom.setText(String.valueOf(mHourStart) + ":"
					+ String.valueOf(mMinStart));
		}

		if (btnEditDelivertimeFrom == null) {
			btnEditDelivertimeFrom = (Button) findViewById(R.id.btn_delivertime_from_edit);
			btnEditDelivertimeFrom.setText(ResourceManager
					.getStringID(R.string.submit_data_traffic_sns_edit));
		}

		// The listener is set outside the null check, so every resume installs a new one in place
		// of the previous one, while the button itself is looked up only once.
		btnEditDelivertimeFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// タイムピッカーダイアログ

				final Calendar calendar = Calendar.getInstance();
				// The picker opens at the current clock time read from Calendar, not at
				// mHourStart/mMinStart, so a previously chosen start time is not preselected.
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				// The final true selects 24-hour mode, so hourOfDay arrives as 0–23 and is stored
				// in mHourStart unchanged.
				new TimePickerDialog(CongestionDeliverTimeSetting.this,

				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {

						// The fields are updated here, and the start time text is refreshed from them.
						mHourStart = hourOfDay;
						mMinStart = minute;
						txtContentDelivertimeFrom.setText(String.valueOf(mHourStart) + ":"
								+ String.valueOf(mMinStart));
					}
				}, hour, minute, true).show();
			}
		});

		if (txtTitleDelivertimeTo == null) {
			txtTitleDelivertimeTo = (TextView) findViewById(R.id.txt_delivertime_to);
			txtTitleDelivertimeTo.setText(ResourceManager
					.getStringID(R.string.cn_list_subtitle_arrival));
		}

		if (txtContentDelivertimeTo == null) {
			txtContentDelivertimeTo = (TextView) findViewById(R.id.txt_delivertime_to_time);
			txtContentDelivertimeTo.setText(String.valueOf(mHourEnd) + ":"
					+ String.valueOf(mMinEnd));
		}

		if (btnEditDelivertimeTo == null) {
			btnEditDelivertimeTo = (Button) findViewById(R.id.btn_delivertime_to_edit);
			btnEditDelivertimeTo.setText(ResourceManager
					.getStringID(R.string.submit_data_traffic_sns_edit));
		}

		// Mirrors the start button but writes mHourEnd/mMinEnd and txtContentDelivertimeTo. The
		// two time pairs are set independently and are not compared with each other here.
		btnEditDelivertimeTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// タイムピッカーダイアログ

				final Calendar calendar = Calendar.getInstance();
				// Like the start picker, this one opens at the current time rather than at the
				// stored end time.
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				new TimePickerDialog(CongestionDeliverTimeSetting.this,

				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {

						// The fields are updated here, and the end time text is refreshed from them.
						mHourEnd = hourOfDay;
						mMinEnd = minute;
						txtContentDelivertimeTo.setText(String.valueOf(mHourEnd) + ":"
								+ String.valueOf(mMinEnd));
					}
				}, hour, minute, true).show();
			}
		});

		if (btnDelivertimeRegister == null) {
			btnDelivertimeRegister = (Button) findViewById(R.id.btn_delivertime_register);
			// The register button gets its label once, like the other views.
			btnDelivertimeRegister.setText(ResourceManager
					.getStringID(R.string.submit_data_traffic_sns_register));

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// --------------------------------------------------------------------
	// 確認ダイアログ
	private void confirmDeleteDialog(final Dialog dialog) {

		// Fills an already shown base_dialog as a delete confirmation: btn_1 (yes) dismisses it
		// and opens CN_DIALOG_DELETE_OK, and btn_2 (no) only dismisses it. Every view is found by
		// id inside the dialog, so the dialog must already hold the base_dialog layout.
		TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager
				.getStringID(R.string.dialog_warning_confirm_regulation_title));
		TextView txtContext = (TextView) dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager
				.getStringID(R.string.cn_dialog_msg_delete_route));
		Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
		// Both buttons are made visible here, whereas the result dialogs only set btn_1 visible.
		btn1.setVisibility(View.VISIBLE);
		btn1.setText(ResourceManager.getStringID(R.string.btn_yes));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before showDialog closes the confirmation first, so only the result
				// dialog stays on screen.
				dialog.dismiss();
				showDialog(CN_DIALOG_DELETE_OK);

			}
		});
		Button btn2 = (Button) dialog.findViewById(R.id.btn_2);
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(ResourceManager.getStringID(R.string.btn_no));
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	//登録
	private void confirmRegisterDialog(final Dialog dialog) {

		// Same structure as the delete confirmation, but with the register-route message; yes
		// leads to CN_DIALOG_REGISTER_OK.
		TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager
				.getStringID(R.string.dialog_warning_confirm_regulation_title));
		TextView txtContext = (TextView) dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager
				.getStringID(R.string.cn_dialog_msg_register_route));
		Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
		btn1.setVisibility(View.VISIBLE);
		btn1.setText(ResourceManager.getStringID(R.string.btn_yes));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDialog(CN_DIALOG_REGISTER_OK);

			}
		});
		Button btn2 = (Button) dialog.findViewById(R.id.btn_2);
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(ResourceManager.getStringID(R.string.btn_no));
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	//登録解除
	private void deactivateCnDialog(final Dialog dialog) {

		// Confirmation for switching off, showing the set-to-off message. Yes leads to
		// CN_DIALOG_SUCCESS_REGISTER, the same result dialog the switch-on confirmation opens.
		TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager
				.getStringID(R.string.dialog_warning_confirm_regulation_title));
		TextView txtContext = (TextView) dialog.findViewById(R.id.context);
		txtContext.setText(ResourceManager
				.getStringID(R.string.cn_dialog_msg_set_to_off));
		Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
		btn1.setVisibility(View.VISIBLE);
		btn1.setText(ResourceManager.getStringID(R.string.btn_yes));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDialog(CN_DIALOG_SUCCESS_REGISTER);

			}
		});
		Button btn2 = (Button) dialog.findViewById(R.id.btn_2);
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(ResourceManager.getStringID(R.string.btn_no));
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	//登録ON
	private void activateCnDialog(final Dialog dialog) {

		// Switch-on counterpart of deactivateCnDialog; only the message string differs, and yes
		// also opens CN_DIALOG_SUCCESS_REGISTER.
		TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
		txtTitle.setText(ResourceManager
				.getStringID(R.string.dialog_warning_confirm_regulation_title));
		TextView txtContext = (TextView) dialog.findViewById(R.id.context);
		txtContext
				.setText(ResourceManager.getStringID(R.string.cn_dialog_msg_set_to_on));
		Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
		btn1.setVisibility(View.VISIBLE);
		btn1.setText(ResourceManager.getStringID(R.string.btn_yes));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDialog(CN_DIALOG_SUCCESS_REGISTER);

			}
		});
		Button btn2 = (Button) dialog.findViewById(R.id.btn_2);
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(ResourceManager.getStringID(R.string.btn_no));
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog, the Activity calls onCreateDialog once per id and reuses the returned
		// dialog afterwards. So this setup runs once per id, while the OnShowListener runs every
		// time the dialog is displayed.
		final Dialog dialog = new Dialog(this);
		// Same ordering rule as in onCreate: the feature request has to come before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.base_dialog);

		switch (id) {

		case CN_DIALOG_CONFIRM_REGISTER:
			// Content is filled in onShow rather than here, so texts and click listeners are
			// reapplied each time the cached dialog is shown again.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					confirmRegisterDialog(dialog);
				}
			});
			break;

		case CN_DIALOG_REGISTER_OK:
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					// Result dialogs use btn_1 alone, giving it the done background and no text,
					// and its handler only dismisses.
					TextView txtTitle = (TextView) dialog
							.findViewById(R.id.title);
					txtTitle.setText(ResourceManager
							.getStringID(R.string.dialog_warning_confirm_regulation_title));
					TextView txtContext = (TextView) dialog
							.findViewById(R.id.context);
					txtContext
							.setText(ResourceManager
									.getStringID(R.string.cn_dialog_msg_has_registered_route));
					Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
					btn1.setVisibility(View.VISIBLE);
					btn1.setBackgroundResource(R.drawable.btn_done);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			break;

		case CN_DIALOG_CONFIRM_DELETE:
			// Delete chain: confirming here leads to CN_DIALOG_DELETE_OK, which is filled by the
			// case below.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					confirmDeleteDialog(dialog);
				}
			});
			break;

		case CN_DIALOG_DELETE_OK:
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					TextView txtTitle = (TextView) dialog
							.findViewById(R.id.title);
					txtTitle.setText(ResourceManager
							.getStringID(R.string.dialog_warning_confirm_regulation_title));
					TextView txtContext = (TextView) dialog
							.findViewById(R.id.context);
					txtContext
							.setText(ResourceManager
									.getStringID(R.string.cn_dialog_msg_has_deleted_route));
					Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
					btn1.setVisibility(View.VISIBLE);
					btn1.setBackgroundResource(R.drawable.btn_done);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			break;

		case CN_DIALOG_CONFIRM_DEACTIVATE:
			// The deactivate and activate confirmations both end, on yes, at
			// CN_DIALOG_SUCCESS_REGISTER.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					deactivateCnDialog(dialog);
				}
			});
			break;

		case CN_DIALOG_CONFIRM_ACTIVATE:
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					activateCnDialog(dialog);
				}
			});
			break;

		case CN_DIALOG_SUCCESS_REGISTER:
			// Single-button result dialog showing the success message; it is reached from both the
			// activate and the deactivate confirmation.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					TextView txtTitle = (TextView) dialog
							.findViewById(R.id.title);
					txtTitle.setText(ResourceManager
							.getStringID(R.string.dialog_warning_confirm_regulation_title));
					TextView txtContext = (TextView) dialog
							.findViewById(R.id.context);
					txtContext.setText(ResourceManager
							.getStringID(R.string.cn_dialog_msg_suc_reg));
					Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
					btn1.setVisibility(View.VISIBLE);
					btn1.setBackgroundResource(R.drawable.btn_done);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			break;

		case CN_DIALOG_FAIL_REGISTER:
			// Failure counterpart of the success dialog; only the message string differs.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
					TextView txtTitle = (TextView) dialog
							.findViewById(R.id.title);
					txtTitle.setText(ResourceManager
							.getStringID(R.string.dialog_warning_confirm_regulation_title));
					TextView txtContext = (TextView) dialog
							.findViewById(R.id.context);
					txtContext.setText(ResourceManager
							.getStringID(R.string.cn_dialog_msg_fail_reg));
					Button btn1 = (Button) dialog.findViewById(R.id.btn_1);
					btn1.setVisibility(View.VISIBLE);
					btn1.setBackgroundResource(R.drawable.btn_done);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});
			break;

		case CN_DIALOG_DELIVERTIME_REGISTER:
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface di) {
				}
			});
			break;

		// An unrecognised id falls through here and still gets a plain base_dialog with no show
		// listener.
		default:
			break;
		}

		// The returned dialog is the one the Activity keeps and reuses for this id on later
		// showDialog calls.
		return dialog;
	}
}
