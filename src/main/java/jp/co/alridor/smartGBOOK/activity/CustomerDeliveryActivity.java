/*
 * Shows the delivery-date setting screen. resetControls fills the date picker and the label from a
 * date saved for this user in the "PreDeliveryTag" preferences. When nothing is saved it uses the
 * user's contract start date instead, and when that start date is not an eight-character string it
 * shows an error dialog and closes. The change button runs onUpdateClicked, which rejects dates
 * after the present moment, saves the chosen date as yyyyMMdd under "DeliveryDate_" plus the user
 * id, and shows a completion dialog whose handler closes the screen on message 1.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 納車日設定画面を表示するActivityのクラスです。
 *
 */
public class CustomerDeliveryActivity extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		final TextView deliveryDateView = (TextView) findViewById(R.id.TextViewDeliveryDate);
		final DatePicker datepicker = (DatePicker) findViewById(R.id.deliverydatePicker);

		// Holds the raw yyyyMMdd string that becomes the label text after formatting; it stays
		// null only on the error path.
		String deliveryDate = null;

		// ユーザ登録電文で取得したテレマ契約開始日を取得する
		String startDate = AppMain.getGBookUser().getTelemaContractStartDate();

		// 取得したテレマ契約開始日が正しく取れなかった場合はエラーとする
		if(startDate != null && startDate.length() == 8)
		{
			// 共通情報取得
			SharedPreferences preferences = getSharedPreferences("PreDeliveryTag", Context.MODE_PRIVATE);
			// 納車日共有プリファレンスデータ
			String deliveryDateShare = preferences.getString("DeliveryDate_" + AppMain.getGBookUser().getUserId(), "");

			// 共有プリファレンスデータが空白の場合
			if("".equals(deliveryDateShare))
			{
				// With no saved date, the contract start date is both the initial picker value and
				// the label source. DatePicker months are zero-based, so a month substring "03"
				// has its leading zeros stripped, parses to 3 and is passed as 2, while a day "05"
				// simply becomes 5.
				deliveryDate = startDate;

				// テレマ契約開始日を日付選択に設定する
				datepicker.updateDate(Integer.valueOf(startDate.substring(0, 4)),
						Integer.valueOf(startDate.substring(4, 6).replaceFirst("^0+","")) - 1,
						Integer.valueOf(startDate.substring(6, 8).replaceFirst("^0+","")));
			}
			else
			{
				// A saved date has the same yyyyMMdd layout written by onUpdateClicked, so the
				// same positional split applies.
				deliveryDate = deliveryDateShare;

				// 共有プリファレンスデータが設定されている場合
				datepicker.updateDate(Integer.valueOf(deliveryDateShare.substring(0, 4)),
										Integer.valueOf(deliveryDateShare.substring(4, 6).replaceFirst("^0+","")) - 1,
										Integer.valueOf(deliveryDateShare.substring(6, 8).replaceFirst("^0+","")));
			}

			// The picker was fed the raw digits; only the label gets the form produced by
			// Utility.formatCangeDate.
			deliveryDate = Utility.formatCangeDate(deliveryDate);

			deliveryDateView.setText(deliveryDate);
		}else{
			// An invalid start date leaves the picker and label untouched, and the screen closes
			// behind the error dialog.
			DialogFactory.show(CustomerDeliveryActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_delivery_date_get_startdate_error);
			//画面を閉じる
			finish();
		}


		// 納車日選択の「変更」ボタンを押下
		findViewById(R.id.ButtonDeliveryDateChange).setOnClickListener(new View.OnClickListener() {
			// Focus is cleared before reading so that a value still being edited in the picker is
			// applied first.
			@Override
			public void onClick(View v) {
				// 日付フォーカスを削除
				datepicker.clearFocus();

				// 「変更」ボタンがクリックされた処理
				onUpdateClicked();
			}
		});
	}

	private void onUpdateClicked() {
        // 選択された日付
        DatePicker dp = (DatePicker) findViewById(R.id.deliverydatePicker);
        // getMonth is zero-based, so one is added here and subtracted again when the Calendar is
        // built.
        int selectedY = dp.getYear();
        int selectedM = dp.getMonth() + 1;
        int selectedD = dp.getDayOfMonth();

        Calendar selCal = java.util.Calendar.getInstance();
        selCal.set(selectedY, selectedM - 1, selectedD);

        // 今日が何日かを取得
        Calendar cal = java.util.Calendar.getInstance();
        // The fields are set back to their own values, so cal keeps the current time of day, and
        // selCal keeps the time of its own getInstance call; the check therefore compares against
        // the present moment rather than midnight.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar .DATE ));

        // 受取日が未来の年月日の場合 エラーを表示する
        if (selCal.compareTo(cal) > 0) {
			// A future date only shows an error; nothing is saved and the screen stays open.
			DialogFactory.show(CustomerDeliveryActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_delivery_date_change_error);
            return;
        }

        // データを保存する
    	String setDate = selectedY + String.format("%1$02d", selectedM) +  String.format("%1$02d", selectedD);

    	//日付をフォーマットする
        String deliveryDate = Utility.formatCangeDate(setDate);

    	// setDate is zero-padded yyyyMMdd, so month 3 and day 5 end in "0305". It is stored in
    	// this raw form so that resetControls can split it by position.
    	SharedPreferences preferences = getSharedPreferences("PreDeliveryTag", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString("DeliveryDate_" + AppMain.getGBookUser().getUserId(),
    						setDate);

    	// commit writes synchronously, so the value is stored before the dialog appears and before
    	// any later resetControls reads it.
    	editor.commit();

    	showDeliverydateDialog(deliveryDate);
	}

	/**
	 * 納車日設定完了ダイアログを表示する
	 *
	 * @param date 表示する納車日
	 */
	public void showDeliverydateDialog(final String date) {
		// Message 1 from the completion dialog closes the screen; other message codes are ignored
		// and leave it open.
		@SuppressLint("HandlerLeak")
		Handler completionDialogHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				// OKボタン押下
				if(msg.what == 1)
				{
					Log4z.trace("### onClick DeliveryDialog_OK");
					// 設定完了、画面を閉じる
					finish();
				}
			}
		};

        String msg = getString(R.string.dlg_msg_delivery_date_finish, date);
        DialogFactory.show(CustomerDeliveryActivity.this, DialogFactory.DialogType.COMPLETION, msg, completionDialogHandler);
	}
}
