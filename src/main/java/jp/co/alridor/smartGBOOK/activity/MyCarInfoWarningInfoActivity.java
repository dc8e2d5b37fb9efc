/*
 * Shows one warning-light entry passed in by the previous form. onCreate reads WARNING_NAME,
 * UPDATE_DATE and WARNING_ADVICE from the "formParams" bundle inside the intent extras, and writes
 * each non-empty value into its text view, formatting the date with Utility.formatDateGLink.
 * resetControls looks up these views and hides the area, and onCreate makes the area visible again
 * after filling in the text. The close button finishes the activity unless processing is under
 * way.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarInfoWarningInfoActivity extends BaseFormActivity {
	
	private LinearLayout warningInfoLinearLayout = null;
	private TextView warningNameTextView = null;
	private TextView updateDateTextView = null;
	private TextView warningAdviceTextView = null;
	
	/**
	 * Keys read from the nested formParams bundle.
	 */
	private static final String WARNING_NAME = "WARNING_NAME";
	private static final String UPDATE_DATE = "UPDATE_DATE";
	private static final String WARNING_ADVICE = "WARNING_ADVICE";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 	情報を取得
		String warningName = "";
		String updateDate = "";
		String warningAdvice = "";;

		Bundle bd = getIntent().getExtras();
		Bundle bundle = bd.getBundle("formParams");

		// Without the nested bundle all three values stay empty strings, so every text view is
		// left as it is.
		if(bundle != null) {
			warningName = bundle.getString(WARNING_NAME);
			updateDate = bundle.getString(UPDATE_DATE);
			warningAdvice = bundle.getString(WARNING_ADVICE);
		}
		
		// 取得した情報を表示
		if((warningNameTextView != null) && (warningName != null) &&
				(warningName != "")) {
			warningNameTextView.setText(warningName);
		}
		
		if((updateDateTextView != null) && (updateDate != null) &&
				(updateDate != "")) {
			String sDate = Utility.formatDateGLink(updateDate);
			updateDateTextView.setText(sDate);
		}
		
		if((warningAdviceTextView != null) && (warningAdvice != null) &&
				(warningAdvice != "")) {
			warningAdviceTextView.setText(warningAdvice);
		}

		// 警告灯情報エリアの設定
		warningInfoLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutWarning);
		if(warningInfoLinearLayout != null) {
			warningInfoLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	protected void resetControls() {
		super.resetControls();
		// 警告灯情報エリアの設定
		warningInfoLinearLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutWarning);
		if(warningInfoLinearLayout != null) {
			warningInfoLinearLayout.setVisibility(View.INVISIBLE);
		}
		// 警告灯名の設定
		warningNameTextView = (TextView) this.findViewById(R.id.TextViewWarningName);
		// 警告灯更新日時の設定
		updateDateTextView = (TextView) this.findViewById(R.id.TextViewUpdateDate);
		// 警告灯アドバイスの設定
		warningAdviceTextView = (TextView) this.findViewById(R.id.TextViewWarningAdvice);
		
		// 閉じるボタンの設定
		ImageButton warningCloseImageButton = (ImageButton) this.findViewById(R.id.ButtonWarningClose);
		warningCloseImageButton.setOnClickListener(this);
	}
	
	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		warningInfoLinearLayout = null;
		warningNameTextView = null;
		updateDateTextView = null;
		warningAdviceTextView = null;
	}

	/**
	 * Every click, including close, is ignored while isProcessing is set; otherwise super.onClick
	 * runs before the close check.
	 */
	@Override
	public void onClick(View aView) {
		// 処理中の場合は処理を行わない
		if(isProcessing) {
			return;
		}
		
		super.onClick(aView);
		
		switch (aView.getId()) {
		case R.id.ButtonWarningClose:
			this.finish();
			break;
		}
	}
}
