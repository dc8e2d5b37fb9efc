/*
 * Lists the user's my-route entries. onCreate starts an async request, and its handler parses the
 * XML reply; on result code 014000 it replaces formData and redraws the list. A G memory radio
 * button switches to that form, and onResume checks the my-route radio again. Other replies and
 * error dialogs lead back to the navi last screen when this screen was opened from navi.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.NewfMyRouteConnector;

/**
 * マイルートを表示する。
 **/
public class MyRouteListActivity	extends BaseFormActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// マイルート取得コネクター呼び出し
		this.getMyRoute();
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem selectedFormItem) {
		Bundle bundle = super.prepareNextFormParams(selectedFormItem);

		if (selectedFormItem.getAction().equals("myroute-detail")) {
			// マイルート(詳細)
			bundle.putSerializable("formItem", selectedFormItem);
		} else if (selectedFormItem.getAction().equals("myroute-dest")) {
			// マイルート(目的地)
			bundle.putSerializable("formItem", selectedFormItem);
		} else if (selectedFormItem.getAction().equals("g-memory")) {
			// paramCaller is carried over to the G memory form only when this screen was opened
			// from navi.
			if (isCallFromNavi()) {
				bundle.putString("paramCaller", formParams.getString("paramCaller"));
			}
		}

		return bundle;
	}

	@Override
	protected void resetControls() {
		super.resetControls();

		// マイルートヘッダ非表示
		View lineaerHeader = findViewById(R.id.LinearLayoutHeader);
		// The base layout's my-route header is hidden on this list.
		lineaerHeader.setVisibility(View.GONE);

		// ラジオボタン選択イベントのリスナーを登録する。
		View radioButton;
		radioButton = findViewById(R.id.RadioGMemory);
		// Only the G memory radio gets a listener, since the my-route radio is the current screen.
		radioButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// マイルート選択状態に変更
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroupMyData);
		// The my-route radio is checked again on every resume, so it is the selected one when the
		// user returns from another form.
		group.check(R.id.RadioMyRoute);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.RadioGMemory) {
			final FormItem formItem = new FormItem("g-memory");
			gotoNextForm(formItem);
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			if (resultCode == 101) {
				// Only result 101 from request code 4 closes the activities, and no result is set
				// for this screen's caller.
				closeActivities();
			}
		}
	}

	/**
	 * マイルート一覧を取得する。
	 **/
	private void getMyRoute() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// what 0 carries the XML reply. Only result code 014000 replaces formData and
					// calls updateData; any other code shows the default error.
					NewfMyRouteConnector.MyRouteResult result = new NewfMyRouteConnector.MyRouteXmlParser().parse((String)msg.obj);
					if (result.getResultCode().equals("014000")) {
						formData = (ArrayList<FormItem>)result.getMyRoutes();
						updateData();
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				// what 1 and what 3 both finish the screen, first showing the navi last screen
				// when it was opened from navi; other what values are ignored.
				case 1:
				case 3:
					if (isCallFromNavi()) {
						// NAVIフォーム遷移後にBackで戻ってきた場合、NAVI最終画面を表示
						startNaviLastScreen();
					}
					finish();
					break;
				}
			}
		};

		AsyncTaskManager connector = new AsyncTaskManager(this, "14002", handler);
		connector.execute();
	}

	private void handleError(int errorMessageId) {
		// The dialog handler does not check what, and acts only when the screen was opened from
		// navi.
		Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
				if (isCallFromNavi()) {
					// NAVIフォーム遷移後にエラーメッセージを表示した場合、NAVI最終画面を表示
                	startNaviLastScreen();
                }
            }
		};
		DialogFactory.show(MyRouteListActivity.this, DialogFactory.DialogType.ERROR, errorMessageId, handler);
	}

	@Override
	protected void gotoNextForm(FormItem formItem) {
		// G memory opens through ActivityFactory with the flags false and true; putting the
		// constant first means a null action goes to the base navigation instead of throwing.
		if ("g-memory".equals(formItem.getAction())) {
			Bundle bundle = prepareNextFormParams(formItem);
			ActivityFactory.getInstance().gotoNextForm(this, bundle, false, true);
		} else {
			super.gotoNextForm(formItem);
		}
	}
}
