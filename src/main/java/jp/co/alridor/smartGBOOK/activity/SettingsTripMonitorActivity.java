/*
 * Lets the user switch the trip monitor setting on or off with a radio group, sending each change
 * to the server and keeping AppMain's stored value in line with what the server accepted. The
 * listener maps a selection to "1" or "0" and starts the request. The response handler saves the
 * value on success or restores the previous selection on failure. setCheckTripMonitorRadioButton
 * detaches the listener while it changes the selection, so setting the radio from code never sends
 * a request.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;

/**
 * トリップモニタの設定を行うアクティビティクラス
 */
public class SettingsTripMonitorActivity extends BaseFormActivity{
	/** トリップモニタの設定を行うラジオグループ */
	private RadioGroup mTripMonitorRadioGroup;
	
	/**
	 * 生成メソッド
	 * @param savedInstanceState 保存された画面状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	///////////////////////////////////////////////////////////
	// BaseFormActivityのオーバーライドメソッド
	///////////////////////////////////////////////////////////
	/**
	 * リソースIDを設定
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		
		// The group is looked up again on each reset, and the selection always starts from the
		// stored AppMain.getTripMonitorEnabled() value.
		mTripMonitorRadioGroup = (RadioGroup)findViewById(R.id.RadioGroupTripMonitor);
		/** ラジオボタンの状態設定 */
		setCheckTripMonitorRadioButton(AppMain.getTripMonitorEnabled());
		/** イベントハンドラの設定 */
		mTripMonitorRadioGroup.setOnCheckedChangeListener(listener);
		
	}
	
	///////////////////////////////////////////////////////////
	// イベントハンドラ
	///////////////////////////////////////////////////////////
	/**
	 * ラジオボタン選択時のイベントハンドラ
	 */
	private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(group.getId()) {
			case R.id.RadioGroupTripMonitor :
				// トリップモニタのプライバシー設定変更
				String setting = (checkedId == R.id.RadioButtonTripMonitorOn) ? "1":"0";
				changeTripMonitorSetting(setting);
				break;
			default :
				break;
			}
		}
	};
	
	///////////////////////////////////////////////////////////
	// その他のメソッド群
	///////////////////////////////////////////////////////////
	/**
	 * トリップモニタ設定をセットする<br>
	 * ラジオボタンが選択ごとに変更が走り、その際にもリスナーが動作するのを防ぐためOnCheckedChangeListenerをnullにする
	 * @param 	isOn		トリップモニターの公開設定
	 */
	private void setCheckTripMonitorRadioButton(String isOn) {
		// イベントハンドラの削除
		mTripMonitorRadioGroup.setOnCheckedChangeListener(null);
		// ラジオボタンのセット
		mTripMonitorRadioGroup.check("1".equals(isOn) ? R.id.RadioButtonTripMonitorOn : R.id.RadioButtonTripMonitorOff);
		// イベントハンドラの設定
		mTripMonitorRadioGroup.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * トリップモニタの設定を行う
	 * @param tripMonitorEnabled     トリップモニタの設定値
	 */
	private void changeTripMonitorSetting(final String tripMonitorEnabled){
		
		// Success requires msg.what 0 and a response that parsePrivacyModeChange accepts; any
		// other code counts as failure. Example: the stored value is "0" and the user taps On, so
		// "1" is sent. On failure the error dialog appears, the radio returns to Off without a
		// second request, and the stored value stays "0".
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				boolean isResult = false;
				
				if(msg.what == 0) {
					// 通信結果解析
					isResult = AuthConnector.getInstance().parsePrivacyModeChange((String)msg.obj);
				}
				
				if(isResult) {
					// 値の保存
					AppMain.setTripMonitorEnabled(tripMonitorEnabled);
				}
				else {
					DialogFactory.show(SettingsTripMonitorActivity.this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_default);
					setCheckTripMonitorRadioButton(AppMain.getTripMonitorEnabled());
				}
			}
		};
		
		// トリップモニター設定用APIの呼び出し
		(new AsyncTaskManager(this, "16004", handler, true, false)).execute(tripMonitorEnabled);
	}
}
