/*
 * Title-less toast-style dialog that shows one line of text from the toast_dialog layout. On
 * non-full-screen vehicles it shifts its window by the same screen-size offset as CustomDialog.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseDialog;

/**
 * トーストダイアログ
 */
public class CustomToastDialog extends DABaseDialog {

	private TextView mText = null;

	public CustomToastDialog(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toast_dialog);
		mText = (TextView) findViewById(R.id.tost_text);

		//非フルスクリーン車種の場合ダイアログ表示位置を画面の中心に設定
		if (CommonLib.getIsFullScreeen() == 0) {
			// Needs an Activity context for the cast below. x and y are half CommonLib's screen
			// size minus half the display size, so 800 against 1280 gives -240.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// ダイアログのWindow属性を取得
			WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
			layoutParam.x = CommonLib.screenWidth / 2 - metrics.widthPixels / 2;
			layoutParam.y = CommonLib.screenHeight / 2 - metrics.heightPixels / 2;
			getWindow().setAttributes(layoutParam);
		}
	}


	/**
	 * ダイアログメッセージセット
	 *
	 * @param message ダイアログメッセージ
	 */
	public void setMessage(String message) {
		// A null message is ignored and the previous text stays.
		if (mText != null && message != null) {
			mText.setText(message);
		}
	}

}
