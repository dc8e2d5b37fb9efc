/*
 * Shows an error message passed from the previous form, with one button that opens the custom top
 * form as a root form. The device back button is disabled, and clicks are ignored while
 * isProcessing is set.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * エラーメッセージを表示する画面
 */
public class GCustomErrorActivity extends BaseFormActivity {
	
	// 本画面では端末のバックボタンを無効にする。
	@Override
	public void onCreate(Bundle savedInstanceState){
		// The flag is set before the base onCreate so it is already in place during base setup.
		isBackButtonOFF = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void resetControls() {
		super.resetControls();
		
		// 前画面から渡された引数から表示メッセージを受け取って表示する
		FormItem formItem = (FormItem) formParams.getSerializable("formItem");
		// The message is read from the passed FormItem's map under "message".
		String errorMessage = (String) formItem.map.get("message");
		
		// エラーメッセージの欄を設定する。
		TextView tv = null;
		tv = (TextView)findViewById(R.id.TextViewGCustomErrorMsg);
		tv.setText(errorMessage);
		
		// TOP画面へ遷移するボタンをクリックイベントに設定する。
		Button btn = null;
		btn = (Button)findViewById(R.id.ButtonGCustomizeTop);
		btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// 処理中は何もしない。
		if (isProcessing) return;
		
        super.onClick(v);
		
        FormItem formItem = null;
		int viewId = v.getId();
		if (viewId == R.id.ButtonGCustomizeTop){
			// TOPボタンの処理を行う。
			formItem = new FormItem("gcustom-top");
		}
		if (formItem != null) {
			gotoNextForm(formItem);
		}
	}
	
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle nextFormParams = super.prepareNextFormParams(formItem);
		String fiAction = formItem.getAction();
		// Only the top action is marked as a root form.
		if (fiAction.equals("gcustom-top")){
			nextFormParams.putBoolean("form-param-is-root", true);
		}
		return nextFormParams;
	}
}
