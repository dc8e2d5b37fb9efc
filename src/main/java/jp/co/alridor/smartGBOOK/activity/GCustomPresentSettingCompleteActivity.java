/*
 * Displays the result message chosen by the confirmation form and offers one button to the G
 * customize top form. The message comes from the "message" entry of the FormItem stored under
 * "formItem" in formParams, and back navigation is turned off for this screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;

/**
 * プレゼント希望設定完了画面。<br>
 * プレゼント希望設定の結果メッセージを表示する。
 */
public class GCustomPresentSettingCompleteActivity extends BaseFormActivity
{
	/**
	 * {@inheritDoc}<br>
	 * 
	 * バックボタンを無効化する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The flag is set before delegating to super.onCreate, so it is already in place while the
		// base activity is created.
		this.isBackButtonOFF = true;
		super.onCreate(savedInstanceState);
	}

	/**
	 * コントロール再設定<br>
	 * {@link BaseFormActivity#resetControls()}のオーバーライド。<br>
	 * メッセージを表示し、ボタンのクリックリスナーを設定する。
	 */
	@Override
	protected void resetControls()
	{
		super.resetControls();

		// formParams must hold the FormItem put there by
		// GCustomPresentSettingCheckActivity.prepareNextFormParams; its message is shown
		// unchanged.
		FormItem formItem = (FormItem) this.formParams.getSerializable("formItem");
		TextView textViewGcustomSettingCompleteMsg = (TextView) findViewById(R.id.TextViewGcustomSettingCompleteMsg);
		textViewGcustomSettingCompleteMsg.setText((String) formItem.map.get("message"));
		((Button) findViewById(R.id.ButtonGCustomizeTop)).setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * 以下のコントロール毎の処理を行う。<br>
	 * Ｇカスタマイズトップへ：ＧカスタマイズTOP画面へ遷移する。
	 */
	@Override
	public void onClick(View view)
	{
		if (isProcessing)
		{
			return;
		}
		super.onClick(view);
		FormItem nextFormItem = null;

		int id = view.getId();
		if (id == R.id.ButtonGCustomizeTop)
		{
			nextFormItem = new FormItem("gcustom-top");
		}

		if (nextFormItem != null)
		{
			this.gotoNextForm(nextFormItem);
		}
	}

	/**
	 * 次画面遷移用引数構築処理。<br>
	 * 
	 * {@link BaseFormActivity#prepareNextFormParams(FormItem)}をオーバーライドする。<br>
	 * 遷移先画面ごとに必要とされる引数をBundleオブジェクトに指定する。
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem nextFormItem)
	{
		Bundle nextFormParams = super.prepareNextFormParams(nextFormItem);
		if( nextFormItem.getAction().equals("gcustom-top") )
		{
			// Only the transition to the top form sets form-param-is-root to true; other actions
			// keep the base parameters as built.
			nextFormParams.putBoolean("form-param-is-root", true);
		}
		return nextFormParams;
	}
}
