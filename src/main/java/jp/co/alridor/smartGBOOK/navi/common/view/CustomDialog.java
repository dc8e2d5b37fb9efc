/*
 * Generic dialog on the base_dialog layout with a title, message, checkbox row, spinner and four
 * fixed button slots. Each add call takes the next unused slot through createButton and sets its
 * label or background and its click handler. OK, Cancel and drawable adds then relabel the first
 * two slots Yes/No when just those two are showing. The O and F keys switch the shared navi on/off
 * flag, and O may open a second CustomDialog that switches navi mode to 1.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.Constants;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DABaseDialog;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.sensor.SensorDataManager;

/**
 * カスタマイズダイアログ
 */
public class CustomDialog extends DABaseDialog {

	// タイトル
	private TextView m_oTitle = null;
	// メッセージ
	private TextView m_oMessage = null;
	// CheckBoxエリア
	private LinearLayout m_oCheckBoxArea = null;
	// CheckBoxテキスト
	private TextView m_oCheckBoxMessage = null;
	// CheckBox
	private CheckBox m_oCheckBox = null;
	private ProgressBar progressBar;
	private LinearLayout m_oDialogFrame = null;
	private Context m_oContext;
	// ボタン用配列
	private List<Button> oButtons = new ArrayList<Button>();
	/**
	 * Index of the next free slot. It only grows, so each slot is handed out once, and a fifth add
	 * fails in oButtons.get with IndexOutOfBoundsException.
	 */
	private int count = 0;

	private boolean isShowProGressBar = false;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_oContext = context;
		setContentView(R.layout.base_dialog);

		//非フルスクリーン車種の場合ダイアログ表示位置を画面の中心に設定
		if(CommonLib.getIsFullScreeen() == 0){
			// The context must be an Activity for the cast below. The window is offset by half
			// CommonLib's screen size minus half the display size: screenWidth 800 on a 1280px
			// display gives x = 400 - 640 = -240.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// ダイアログのWindow属性を取得
			WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
			layoutParam.x = CommonLib.screenWidth/2 - metrics.widthPixels/2;
			layoutParam.y = CommonLib.screenHeight/2 - metrics.heightPixels/2;
			getWindow().setAttributes(layoutParam);
		}

    	setCanceledOnTouchOutside(false);		//枠外タッチ無効設定
		m_oTitle = (TextView)this.findViewById(R.id.title);
		m_oMessage = (TextView)this.findViewById(R.id.context);
		m_oCheckBoxArea = (LinearLayout)this.findViewById(R.id.checkBoxArea);
		m_oCheckBoxMessage = (TextView)this.findViewById(R.id.checkbox_text);
		m_oCheckBox = (CheckBox)this.findViewById(R.id.checkBox);
		progressBar = (ProgressBar)this.findViewById(R.id.progress_bar);

        oButtons.add((Button)findViewById(R.id.btn_1));
        oButtons.add((Button)findViewById(R.id.btn_2));
        oButtons.add((Button)findViewById(R.id.btn_3));
        oButtons.add((Button)findViewById(R.id.btn_4));
        m_oDialogFrame = (LinearLayout)this.findViewById(R.id.dialog_frame);
	}

	public void setTitle(String title){
		if(m_oTitle != null && title != null){
			m_oTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int resId) {
		m_oTitle.setText(resId);
	}

	public void setTitle(int resId, int size) {
		if(m_oTitle != null){
			m_oTitle.setText(resId);
			m_oTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public void setMessage(String message){
		if(m_oMessage != null && message != null){
			m_oMessage.setText(message);
		}
	}

	public void setMessage(String message, int size){
		if(m_oMessage != null && message != null){
			m_oMessage.setText(message);
			m_oMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public void setMessage(int resId){
		m_oMessage.setText(resId);
	}

	public void setMessage(int resId, int size){
		if(m_oTitle != null){
			m_oMessage.setText(resId);
			m_oMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public void setCheckBoxMessage(int resId){
		m_oCheckBoxMessage.setText(resId);
	}

	public void setVisibilityCheckBox(int visibility){
		m_oCheckBoxArea.setVisibility(visibility);
	}

	public CheckBox getCheckBox() {
		return m_oCheckBox;
	}

	/**
	 * Here resId is a background drawable, not a label text.
	 */
	public Button addButton(int resId, View.OnClickListener listener){
		Button btn = createButton();
		btn.setBackgroundResource(resId);
		btn.setOnClickListener(listener);
		return btn;
	}

	public Button addButton(Drawable drawable, View.OnClickListener listener){
		Button btn = createButton();
		btn.setBackgroundDrawable(drawable);
		btn.setOnClickListener(listener);
		checkYesNoButtons();
		return btn;
	}

	public Button addOkButton(View.OnClickListener listener){
    	Button btn = createButton();
    	btn.setText(ResourceManager.getStringID(R.string.btn_ok));
    	btn.setOnClickListener(listener);
    	checkYesNoButtons();
    	return btn;
	}

	/**
	 * Runs no Yes/No check itself, but a later OK, Cancel or drawable add can still relabel this
	 * button if it sits in slot 1 or 2.
	 */
	public Button addButton(String text, View.OnClickListener listener){
    	Button btn = createButton();
    	btn.setText(text);
    	btn.setOnClickListener(listener);
    	return btn;
	}

	public Button addButtonDismiss(String text){
    	return addButton(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Example: addOkButton, then addCancelButton, with slots 3 and 4 still hidden, turns slots 1
	 * and 2 into Yes and No. A third add shows slot 3 and stops further relabelling, but labels
	 * already set stay.
	 */
	private void checkYesNoButtons(){
		Button btn1 = (Button)findViewById(R.id.btn_1);
		Button btn2 = (Button)findViewById(R.id.btn_2);
		Button btn3 = (Button)findViewById(R.id.btn_3);
		Button btn4 = (Button)findViewById(R.id.btn_4);
		if(btn1 != null && btn1.getVisibility() == View.VISIBLE &&
		   btn2 != null && btn2.getVisibility() == View.VISIBLE &&
		   btn3 != null && btn3.getVisibility() != View.VISIBLE &&
		   btn4 != null && btn4.getVisibility() != View.VISIBLE ){
			btn1.setText(ResourceManager.getStringID(R.string.btn_yes));
			btn2.setText(ResourceManager.getStringID(R.string.btn_no));
		}

	}

	public Button addCancelButton(View.OnClickListener listener){
		Button btn = createButton();
		btn.setText(ResourceManager.getStringID(R.string.btn_cancel));
		btn.setOnClickListener(listener);
		checkYesNoButtons();
		return btn;
	}

	public Button addCancelButton(){
		// cancel() also runs any OnCancelListener before dismissing, unlike the plain dismiss of
		// addCancelDismissButton.
		return addCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.cancel();
			}
		});
	}

	public Button addOkDismissButton(){
		return addOkButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});
	}

	public Button addCancelDismissButton(){
		return addCancelButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});
	}

    private Button createButton(){
    	Button btn = oButtons.get(count);
    	if(btn == null){
    		btn = new Button(getContext());
    	}
    	count++;
    	((View) btn.getParent()).setVisibility(View.VISIBLE);
    	btn.setVisibility(View.VISIBLE);
    	return btn;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* Searchキーを無効に */
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		// O sets NaviOnOffflag and reports it to SensorDataManager. When navi mode is not 1, it
		// opens a confirmation dialog and clears dialogCloseFlag. This press and later key presses
		// then skip systemLimit until an O press finds mode 1.
		if (keyCode == KeyEvent.KEYCODE_O && event.getAction() == KeyEvent.ACTION_DOWN) {
			Constants.NaviOnOffflag = true;
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
			int iNaviMode = CommonLib.getNaviMode();
			dialogCloseFlag = true;
			if (iNaviMode != 1) {
				dialogCloseFlag = false;
				showDialog();
			}
		}
		// F reports the flag as false the same way and leaves dialogCloseFlag unchanged.
		if (keyCode == KeyEvent.KEYCODE_F && event.getAction() == KeyEvent.ACTION_DOWN) {
			Constants.NaviOnOffflag = false;
			SensorDataManager.onCarMountStatusChange(Constants.NaviOnOffflag);
		}

		if(event.getAction() == KeyEvent.ACTION_DOWN && dialogCloseFlag){
			systemLimit();
		}

		// Every key except search reaches the base class, so O and F are not consumed here.
		return super.onKeyDown(keyCode, event);
	}

	private boolean dialogCloseFlag = true;
	private void showDialog(){
		final CustomDialog dialog = new CustomDialog(m_oContext);
        dialog.addOkButton(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
				// With navigation started, the running engine is switched to mode 1 through
				// NaviRun and asked to redraw. Otherwise mode 1 is just stored in CommonLib.
				if (CommonLib.isNaviStart()) {
					CommonLib.setBIsRouteDisplay(true);
					NaviRun.GetNaviRunObj().JNI_Java_ct_ChangeNaviMode(1);
					NaviRun.GetNaviRunObj().JNI_CT_ReqRedraw();
				} else {
					CommonLib.setNaviMode(1);
				}
				systemLimit();
			}
		});
		dialog.show();
	}

	private void systemLimit(){
     }

	public void setShowProGressBar(boolean isShowProGressBar){
		this.isShowProGressBar = isShowProGressBar;
		// The change is posted to a Handler on the calling thread's Looper, so it shows on that
		// loop's next pass. The thread must have a Looper. updateThread reads the flag when it
		// runs, so the last call before then wins.
		new Handler().post(updateThread);
	}

	public ProgressBar addHorizontalProgressBar(){
	    // R.id.progressBar is a different view from the progress_bar spinner that
	    // setShowProGressBar toggles.
	    ProgressBar progress = (ProgressBar)findViewById(R.id.progressBar);
	    progress.setVisibility(View.VISIBLE);
	    return progress;
	}

	public void adjustHeight(int height){
	    ViewGroup.LayoutParams param = m_oDialogFrame.getLayoutParams();
	    // Edits the frame's LayoutParams in place, so the height is taken up the next time the
	    // frame is measured and laid out.
	    param.height = height;
	}

	private Runnable updateThread = new Runnable() {
		public void run() {
			if(progressBar != null){
				if(isShowProGressBar){
					progressBar.setVisibility(View.VISIBLE);
				}else{
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};
}
