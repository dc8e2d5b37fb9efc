/*
 * Shows the operator-call screen and places the call. resetControls reads the formParams bundle
 * from the launching Intent to set action and spcFlg. It also sets telNo, either picked from the
 * GBookUser numbers or fetched asynchronously with request "04003". For the smartphone action, the
 * call button runs informLocation: a network fix with a 15 option, then a GPS retry with 45. When
 * both coordinates arrive, request "04001" is sent first and dialing waits for its reply;
 * otherwise the number is dialed at once. Every dial goes through gotoNextForm with action
 * "dial-need-result".
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.OpsConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * 有人オペレータ受信/発信のActivityです。
 */
public class OpsCallActivity extends BaseFormActivity {
	/** 処理種別 */
	private String action = "";
	/** 電話番号 */
	private String telNo = "";
	/** 自車位置路面(緯度) */
	private String locationLat = "";
	/** 自車位置路面(経度) */
	private String locationLon = "";
	/** MyLocationオブジェクト */
	private MyLocation myLocation = null;

	/**
	 * Becomes "1" only when formParams carries paramOpsCaller "opsCallerVA", otherwise empty; it
	 * is sent as the third parameter of the "04001" location request.
	 */
	String spcFlg = "";
	/**
	 * Raw caller value from formParams; null when the key is absent.
	 */
	String opsCaller = "";

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * コントロールのリセットを行います。
	 */
	@Override
	protected void resetControls() {
		super.resetControls();

		// ◆ボタン(電話する)の処理について
		Button oButtonOPSCall = (Button) findViewById(R.id.ButtonOPSCall);
		oButtonOPSCall.setOnClickListener(this);

		// ◆ボタン(受信を見る)の処理について
		Button oButtonOPSReceives = (Button) findViewById(R.id.ButtonOPSReceives);
		// The receives button may be missing from the current layout, so its listener is only set
		// when the view is found.
		if (oButtonOPSReceives != null) {
			oButtonOPSReceives.setOnClickListener(this);
		}

		// パラメータがExtrasに格納されていることを確認
		if (getIntent().getExtras() != null) {
			Bundle params = getIntent().getExtras().getBundle("formParams");
			// Parameter「formParams」が格納されていることを確認
			if (params != null) {
				action = params.getString("formId");

				// Cleared on every reset so a flag from an earlier launch does not survive into a
				// launch without the VA caller.
				spcFlg = "";
				opsCaller = params.getString("paramOpsCaller");
				if(opsCaller != null && opsCaller != "") {
					if(opsCaller.equals("opsCallerVA")) {
						spcFlg = "1";
					}
				}

				// 処理分岐
				if (action.equals("ops-call-smartphone")) {

					// 電話発信
					GBookUser user = AppMain.getGBookUser();

					// The Zenryoku number is the default. A caller of opsCallerNavi switches to
					// the hybrid navi number and opsCallerVA to the VA number, and any other
					// caller keeps the default. With no user, telNo keeps its previous value,
					// initially "".
					if(user != null) {
						// 発呼可能な電話番号を取得
						telNo = user.getOpsCenterTelNoForZenryokuTel();

						if (opsCaller != null && opsCaller != "") {
							if (opsCaller.equals("opsCallerNavi")) {
								// ハイブリッドナビからの遷移の場合、ハイブリッドナビ用の電話番号を取得
								telNo = user.getOpsCenterTelNoForHybridnaviTel();
							} else if (opsCaller.equals("opsCallerVA")) {
								// 音声認識（VA）からの遷移の場合、VA用の電話番号を取得
								telNo = user.getOpsCenterTelNoForVaTel();
							}
						} else {
							// With no caller given, the hybrid navi number is used only when the
							// navi user's naviEnabled equals "0".
							if ("0".equals(AppMain.getNaviUser().getNaviEnabled())) {
								telNo = user.getOpsCenterTelNoForHybridnaviTel();
							}
						}
					}

				} else if (action.equals("ops-call-carnavi")) {
					// 有人オペレータ・監視センタ連絡先からの電話番号取得
					getTelNo();
				}
			}
		}
	}

	/**
	 * 次画面のモード設定
	 */
	@Override
	protected void gotoNextForm(FormItem item) {
		// 電話発信の場合
		if (item.getAction().equals("dial-need-result")) {
			Log4z.trace("##### gotoNextForm call:" + item.getValue());
			// The telephone number travels as the item's value, set from telNo when the item was
			// built.
			call(item.getValue(), true);
		}
		// それ以外の場合
		else {
			super.gotoNextForm(item);
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Stops the lookup started by informLocation so its handler does not keep reacting while
		// the screen is paused.
		super.onPause();

		// 位置情報処理停止
		if (myLocation != null)
			myLocation.stop();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 破棄
		action = null;
		telNo = null;
		locationLat = null;
		locationLon = null;
		myLocation = null;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		FormItem oNextFormItem = null;
		int id = v.getId();
		if (id == R.id.ButtonOPSCall) {
			// For smartphone the call is deferred until the location step ends. For carnavi, telNo
			// is dialed immediately; it still holds its earlier value if the "04003" reply has not
			// arrived or failed.
			if (action.equals("ops-call-smartphone")) {
				// 自車位置を通知してから発信
				informLocation();
			} else if (action.equals("ops-call-carnavi")) {
				// 車載機連動
				oNextFormItem = new FormItem("iddummy", telNo,
						"dial-need-result");
			}
		} else if (id == R.id.ButtonOPSReceives) {
			oNextFormItem = new FormItem("ops-receives");
		}

		// 次画面へ
		if (oNextFormItem != null) {
			gotoNextForm(oNextFormItem);
		}

		// The base class handles the click after this class, for every button.
		super.onClick(v);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// リクエストコード2の戻りの場合
		if (requestCode == 2) {
			// 有人オペレータ対応サービスポーリング要求
			ActivityFactory.getInstance().startOpsPollingService(this);
		}
	}

	/**
	 * 有人オペレータ・監視センタ連絡先取得のリクエストを行います。
	 */
	private void getTelNo() {
		// AsyncTaskManager delivers the response string in msg.obj with what 0. Only result
		// "004000" replaces telNo with the parsed number; any other result shows the error dialog
		// and leaves telNo unchanged.
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 実行結果
					StringBuilder instTelNo = new StringBuilder();
					String result = OpsConnector.getInstance()
							.receiveGetTelNo(((String) msg.obj), instTelNo);
					// 結果：正常
					if (result.equals("004000")) {
						// 電話番号
						telNo = instTelNo.toString();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};

		// リクエスト実行
		new AsyncTaskManager(this, "04003", h).execute(new String[] {});
	}

	/**
	 * 自車位置を取得して通知し、電話発信を行います。
	 */
	private void informLocation() {
		// Cleared so coordinates from an earlier press cannot be sent when this lookup yields
		// none.
		locationLat = "";
		locationLon = "";

		// ---------------------------------------------
		// 自車位置通知のリクエスト.
		// ---------------------------------------------
		Handler nextFormHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 結果には拘らず発信を続けます.
					OpsConnector.getInstance()
							.receiveInformLocation(((String) msg.obj));

					// The "04001" result is parsed but not checked, so the call proceeds whether
					// the notification succeeded or not.
					FormItem oNextFormItem = new FormItem("iddummy", telNo,
							"dial-need-result");
					gotoNextForm(oNextFormItem);
					break;
				}
			}
		};

		// ------------------------------------------------------
		// 自車位置の取得
		// ------------------------------------------------------
		Handler h = new Handler() {
			// Codes 100 and 101 store coordinates formatted from the E6 integers, and 103 and 105
			// restart the lookup with "gps" and 45. Every other code, including unlisted ones,
			// only stops the lookup. Example: network gives 103, GPS then gives 100, so both
			// strings are filled and "04001" is sent.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					myLocation.stop();
					break;
				case 100:
				case 101:
					// 緯度経度を取得
					locationLat = MyLocation.getLatitudeStr(Integer
							.toString(myLocation.getMyLocation()
									.getLatitudeE6()), false, 2);
					locationLon = MyLocation.getLongitudeStr(Integer
							.toString(myLocation.getMyLocation()
									.getLongitudeE6()), false, 2);
					myLocation.stop();
					break;
				case 102:
					myLocation.stop();
					break;
				case 103:
					myLocation.stop();
					// GPSによるリトライ
					myLocation.startWithQuitOption("gps", true, 45);
					break;
				case 104:
					myLocation.stop();
					break;
				case 105:
					// GPSによるリトライ
					myLocation.stop();
					myLocation.startWithQuitOption("gps", true, 45);
					break;
				}

				// GPSによるリトライ中は結果を待つ
				if (msg.what == 103 || msg.what == 105) {
					// Returning here keeps the same handler waiting for the GPS result instead of
					// dialing now.
					return;
				}

				// 緯度経度が取得できた場合は通知してから発信
				if (!locationLat.equals("") && !locationLon.equals("")) {
					new AsyncTaskManager(OpsCallActivity.this, "04001",
							nextFormHandler).execute(new String[] {
							locationLat, locationLon, spcFlg });
				} else {

					String tmpNo = telNo;

					FormItem oNextFormItem = new FormItem("iddummy", tmpNo,
							"dial-need-result");

					gotoNextForm(oNextFormItem);

				}
			}
		};

		// A new MyLocation replaces any earlier one on each press, after the earlier one is stopped;
		// onPause stops only the one held in this field.
		if (myLocation != null)
			myLocation.stop();
		// Handler h reads the field myLocation, so the field is assigned before the lookup is
		// started.
		myLocation = new MyLocation(this, h);

		// ネットワークによる位置取得
		myLocation.startWithQuitOption("network", true, 15);
	}

	/**
	 * エラーダイアログの表示を行います。
	 *
	 * @param id
	 *            リソースID
	 */
	private void handleError(int id) {
		// 確定押下時は何もしない
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// ここのメッセージは何もしない(クローズ)
			}
		};
		// The dialog's handler ignores its message, so closing the error leaves this screen as it
		// is.
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, h);
	}
}
