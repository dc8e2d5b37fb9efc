/*
 * Dialog that edits one date and time held in a single Calendar. The date and time pickers write
 * into it through their listeners, and the text line is reformatted from it after each change. OK
 * hands that Calendar to the registered listener and then dismisses. setDateTime swaps in a copy
 * and pushes it to the pickers through updateDrums, which mutes the time listener while it moves
 * the time picker.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseDialog;

public class CustomDateTimePickerDialog extends DABaseDialog {

	/**
	 * The chosen date and time. Both picker listeners write here, and the text line, the pickers
	 * and the OK callback all read from it.
	 */
	private Calendar calendar;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView dateTimeText;
	private TextView title;
	private OnDateTimeSetListener listener;

	/**
	 *DatePickerを設定
	 */
	private DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			int y = calendar.get(Calendar.YEAR);
			int M = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DATE);
			//日付の変更がなければ何もしない。
			if (y == year && M == monthOfYear && d == dayOfMonth) {
				return;
			}
			//日付を設定
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DATE, dayOfMonth);

			updateDateTimeText();
		}
	};

	/**
	 * ドラム更新中のタイムドラムのリスナー、無処理
	 */
	private TimePicker.OnTimeChangedListener nullTimeListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			//無処理
		}
	};

	/**
	 *TimePickerを設定
	 */
	private TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			int h = calendar.get(Calendar.HOUR_OF_DAY);
			int m = calendar.get(Calendar.MINUTE);
			//時分の変更がなければ何もしない。
			if (h == hourOfDay && m == minute) {
				return;
			}
			//時と分の変化量を求める
			h = h - hourOfDay;
			m = m - minute;
			// A jump of more than 10 hours in one change is read as the hour drum wrapping. 23 to
			// 0 gives h = 23 and adds a day; 0 to 23 gives h = -23 and takes one away.
			if (Math.abs(h) > 10) {
				//変化量が10を越えてたら日付をまたいだと判定
				if (h > 0) {
					//1日進める
					calendar.add(Calendar.DATE, 1);
				} else {
					//1日戻す
					calendar.add(Calendar.DATE, -1);
				}
			}
			//分の変化量が10を越えてたら時をまたいだと判定
			if (Math.abs(m) > 10) {
				// At 10:59, scrolling minutes to 0 gives m = 59, so hourOfDay becomes 11. From
				// 11:00 back to 59, m = -59 and the hour becomes 10.
				if (m > 0) {
					hourOfDay++;
				} else {
					hourOfDay--;
				}
			}
			// An hour of 24 or -1 after the carry rolls into the next or previous day when the
			// Calendar is lenient, as getInstance returns it.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			updateDateTimeText();
			// The carry can leave the calendar differing from what the drums show, so both pickers
			// are reset from it.
			updateDrums();
		}
	};

	/**
	 *コンストラクタ。
	 *@param context コンテキスト。
	 */
	public CustomDateTimePickerDialog(Context context){
		super(context, R.style.custom_dialog_style);
		// Set before init calls setContentView, since Android requires window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		init(context);
	}

	/**
	 * 初期化処理。
	 */
	private void init(Context context) {
		calendar = Calendar.getInstance();
		//1970年1月1日0時0分0秒からの時間(ミリ秒単位)を設定。
		calendar.setTimeInMillis(System.currentTimeMillis());

		setContentView(R.layout.date_time_picker);

		dateTimeText = (TextView) findViewById(R.id.dateTimeText);
		updateDateTimeText();

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		datePicker.init(
				//年を設定。
				calendar.get(Calendar.YEAR),
				//月を設定。
				calendar.get(Calendar.MONTH),
				//日を設定。
				calendar.get(Calendar.DATE),
				dateListener
		);

		timePicker = (TimePicker) findViewById(R.id.timePicker);
		//IS24HourFormatの設定(24時間表記か、AM/PM表記選択)
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(timeListener);
		title = (TextView)this.findViewById(R.id.title);
		//OKボタン初期化
    	Button okBtn = (Button) this.findViewById(R.id.btn_1);
    	okBtn.setText(getContext().getString(ResourceManager.getStringID(R.string.btn_ok)));
        okBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		// The listener receives the dialog's own Calendar, not a copy. The dialog is
        		// dismissed whether or not a listener is set.
        		if (listener != null) {
        			listener.onDateTimeSet(CustomDateTimePickerDialog.this, calendar);
        		}
        		dismiss();
        	}
        });

    	//キャンセルボタン初期化
    	Button cancelBtn = (Button) this.findViewById(R.id.btn_2);
    	cancelBtn.setText(getContext().getString(ResourceManager.getStringID(R.string.btn_cancel)));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View arg0) {
        		dismiss();
        	}
        });
	}

	/**
	 * Titleの値を設定
	 * @param title Title
	 * @return 自クラス
	 */
	public CustomDateTimePickerDialog setTitle(String title){
		if(this.title != null && title != null){
			this.title.setText(title);
		}
		return this;
	}

	/**
	 * TitleのIDを設定
	 *@param titleId TitleのID
	 *@return 自クラス
	 */
	public CustomDateTimePickerDialog setTitleById(final int titleId){
		// 0 is treated as no resource and leaves the title as it is.
		if(titleId == 0){
			return this;
		}
		return setTitle(ResourceManager.getString(getContext(), titleId));
	}

    /**
     * 初期時刻セット
     * @param calendar 初期時刻
     * @return 自クラス
     */
    public CustomDateTimePickerDialog setDateTime(Calendar calendar){
        // Cloned so later drum edits change only the dialog's copy, not the caller's Calendar.
        this.calendar = (Calendar) calendar.clone();
		updateDateTimeText();
		updateDrums();
		return this;
	}

	/**
	 * ダイアログOK時のリスナー設定
	 * @param listener リスナー
	 * @return 自クラス
	 */
	public CustomDateTimePickerDialog setOnDateTimeSetListener(OnDateTimeSetListener listener){
		this.listener = listener;
		return this;
	}

	/**
	 *日時設定値をTextViewに出力。
	 */
	private void updateDateTimeText () {
		dateTimeText.setText(DateFormat.format("yyyy年MM月dd日 kk:mm", calendar).toString());	//時の表示は24時間表記(k)
	}

    private void updateDrums(){
        //DatePickerの表示更新
        datePicker.updateDate(
                //年を設定。
                calendar.get(Calendar.YEAR),
                //月を設定。
                calendar.get(Calendar.MONTH),
                //日を設定。
                calendar.get(Calendar.DATE)
            );

        // TimePickerの表示更新
        timePicker.setOnTimeChangedListener(nullTimeListener);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(timeListener);
    }

	/**
	 *日時設定ダイアログのコールバック用インターフェース
	 */
	public interface OnDateTimeSetListener {
		/**
		 * 日時変更通知イベント。
		 * @param dialog ダイアログ。
		 * @param calendar 日時のカレンダー。
		 */
		public void onDateTimeSet(CustomDateTimePickerDialog dialog, Calendar calendar);
	}
}
