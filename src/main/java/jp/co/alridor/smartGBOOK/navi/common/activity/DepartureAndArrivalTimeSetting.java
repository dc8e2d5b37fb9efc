/*
 * Lets the user view and edit a trip's departure and arrival times, which are kept apart by the
 * route's remaining travel time. onResume fills both time labels once: departure from the current
 * clock, then arrival from departure plus the total minutes read from the navigation engine's
 * destination data, which are stored in remainingTimeMin. Each edit button opens a date-time
 * picker seeded with the matching Calendar. The picked value replaces that side, and the other
 * side is recomputed by adding or subtracting remainingTimeMin, so both calendars and both labels
 * change together.
 */
package jp.co.alridor.smartGBOOK.navi.common.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollBox;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDateTimePickerDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZNUI_DESTINATION_DATA;

/**
 * 出発時間と到着時間設定画面
 * 
 */
public class DepartureAndArrivalTimeSetting extends MenuBaseActivity {

	private LinearLayout layout_2;
	/**
	 * Dialog ids passed to showDialog by the two edit buttons and matched again in onCreateDialog
	 * to pick the title and the seed calendar.
	 */
	private int DIALOG_DEPARTURE_TIME = 49;
	private int DIALOG_ARRIVAL_TIME = 50;
	/**
	 * Trip length in minutes from the destination data; getArrivalTime sets it, and the picker
	 * listener reuses it to derive one time from the other.
	 */
	private long remainingTimeMin = 0;
	/**
	 * Current departure and arrival times. getDepartureTime and getArrivalTime set them first, and
	 * each picker result replaces both with fresh clones.
	 */
	private Calendar calDeparture = null;
	private Calendar calArrival = null;
	private TextView tvDepartTime = null;
	private TextView tvArrivalTime = null;

	private ScrollTool oTool;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleString(ResourceManager.getString(this.getApplicationContext(),
				R.string.str_arrival_depart_time_title));
		oTool = new ScrollTool(this);
		super.setViewInOperArea(oTool);
		layout_2 = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(R.layout.departure_arrival_setting, null);
		super.setViewInWorkArea(layout_2);
		oTool.bindView((ScrollBox) layout_2.findViewById(R.id.scrollRouteBox));
	}

	@Override
	public void onResume() {
		super.onResume();
		ResourceManager.setTextForTextView(layout_2, R.id.str_depature_arrival_setting_content, R.string.str_warning_depature_arrival_time);
		ResourceManager.setTextForTextView(layout_2, R.id.title_modified_departure_time, R.string.str_departure_time);
		ResourceManager.setTextForTextView(layout_2, R.id.title_modified_arrival_time, R.string.str_arrival_time);
		ResourceManager.setTextForButton(layout_2, R.id.btn_modified_departure_time, R.string.str_btn_route_edit_edit);
		ResourceManager.setTextForButton(layout_2, R.id.btn_modified_arrival_time, R.string.str_btn_route_edit_edit);
		tvDepartTime = (TextView)layout_2.findViewById(R.id.time_modified_departure_time);
		tvArrivalTime = (TextView)layout_2.findViewById(R.id.time_modified_arrival_time);
		// Labels are filled only while empty, so times picked earlier in this activity survive a
		// later resume instead of being reset to the clock. Departure is computed first because
		// getArrivalTime clones calDeparture.
		if (tvDepartTime.getText().equals("")) {
			tvDepartTime.setText(getDepartureTime());
		}
		if (tvArrivalTime.getText().equals("")) {
			tvArrivalTime.setText(getArrivalTime());
		}
		// 出発時間の編集ボタン
		layout_2.findViewById(R.id.btn_modified_departure_time).setOnClickListener(new View.OnClickListener() {
			/**
			 * 出発時間の編集ボタン押下
			 */
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_DEPARTURE_TIME);
			}
		});
		
		// 到着時間の編集ボタン
		layout_2.findViewById(R.id.btn_modified_arrival_time).setOnClickListener(new View.OnClickListener() {
			/**
			 * 到着時間の編集ボタン押下
			 */
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ARRIVAL_TIME);
			}
		});
	}

	/**
	 * 日時選択ダイアログを表示する
	 */
	@Override
	protected Dialog onCreateDialog(int sId) {
		int titleResId = 0;
		Calendar cal = null;
		if (sId == DIALOG_DEPARTURE_TIME) {
			titleResId = R.string.str_departure_time;
			cal = calDeparture;
		} else if (sId == DIALOG_ARRIVAL_TIME) {
			titleResId = R.string.str_arrival_time;
			cal = calArrival;
		}
		// The picker is shown directly here and the base class result is returned. An id other
		// than the two edit ids leaves titleResId at 0 and cal null.
		new CustomDateTimePickerDialog(this)
				.setTitleById(titleResId)
				.setDateTime(cal)
				.setOnDateTimeSetListener(
						new CustomDateTimePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(
									CustomDateTimePickerDialog dialog,
									Calendar calendar) {
								// Both calendars start as copies of the picked time, then the side
								// not picked is shifted. With remainingTimeMin 90, a picked
								// departure of 10:00 gives arrival 11:30, and a picked arrival of
								// 10:00 gives departure 08:30. Cloning keeps the picker's Calendar
								// separate from these fields.
								calDeparture = (Calendar)calendar.clone();
								calArrival = (Calendar)calDeparture.clone();
								if (sId == DIALOG_DEPARTURE_TIME) {
									calArrival.add(Calendar.MINUTE, (int)remainingTimeMin);
								} else if (sId == DIALOG_ARRIVAL_TIME) {
									calDeparture.add(Calendar.MINUTE, -((int)remainingTimeMin));
								}
								tvDepartTime.setText(DateFormat.format("yyyy年MM月dd日 kk:mm", calDeparture).toString());
								tvArrivalTime.setText(DateFormat.format("yyyy年MM月dd日 kk:mm", calArrival).toString());
							}
						}).show();
		return super.onCreateDialog(sId);
	}

	/**
	 * 出発時間を取得した
	 * @return 現在時間
	 */
	private String getDepartureTime() {
		// Departure defaults to the current wall-clock time.
		calDeparture = Calendar.getInstance();
		calDeparture.setTimeInMillis(System.currentTimeMillis());
		return DateFormat.format("yyyy年MM月dd日 kk:mm", calDeparture).toString();
	}

	/**
	 * 到着時間を取得した
	 * @return 到着時間
	 */
	private String getArrivalTime() {
		// Needs calDeparture already set by getDepartureTime, since arrival starts as its copy.
		calArrival = (Calendar)calDeparture.clone();
		ZNUI_DESTINATION_DATA oDestinationData = new ZNUI_DESTINATION_DATA();
		// Modes 1 and 2 read the destination through different engine calls; any other mode leaves
		// oDestinationData as newly constructed.
		int mode = CommonLib.getNaviMode();
		// ナビモードに応じて目的地情報を取得する
		if (mode == 1) {
			NaviRun.GetNaviRunObj().JNI_Java_GetDestination(oDestinationData);
		} else if (mode == 2) {
			NaviRun.GetNaviRunObj().JNI_WG_GetDestination(oDestinationData);
		}
		remainingTimeMin = oDestinationData.getLnTotalMinute();
		// The long minute count is narrowed to int for Calendar.add.
		calArrival.add(Calendar.MINUTE, (int)remainingTimeMin);
		return DateFormat.format("yyyy年MM月dd日 kk:mm", calArrival).toString();
	}
}
