/*
 * Shows the explanation text for one group. onCreate takes the group id from the FormItem passed
 * in the formParams bundle, then starts an asynchronous request with code "10009". On status
 * "010000", the connector writes that group's text into a StringBuilder, which is decoded and
 * displayed, or a no-detail message is shown if the text is empty. The close button finishes the
 * screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 消耗品の説明 Activity
 *
 */
public class MyCarInfoItemConsumablesExplanationActivity extends BaseFormActivity {

	/**
	 * Group id read in onCreate and passed to the connector when the response arrives; it stays
	 * empty when no formParams bundle is present.
	 */
	private String kbnId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// formParams is expected to hold a FormItem whose map contains groupId, as set by the
		// health check report's question button.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (intent != null) {

			Bundle bundle = extras.getBundle("formParams");

			if (bundle != null) {
				FormItem formItem =  (FormItem) bundle.getSerializable("formItem");
				kbnId = (String)formItem.map.get("groupId");
			}
		}

		super.onCreate(savedInstanceState);

		//説明文取得
		getExplainText();
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
	    // Returns true without adding any items to the menu.
	    return true;
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		ImageButton closeButton = (ImageButton) findViewById(R.id.ButtonItemConsumablesExplanationClose);
		closeButton.setOnClickListener(this);
	}

	/**
	 * 説明文の取得
	 *
	 */
	private void getExplainText() {

		// 後処理の指定
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only a what value of 0 is success; every other message closes the screen.
				switch (msg.what) {
				// 通信成功
				case 0:
				{
					StringBuilder explainText = new StringBuilder();

					// サーバからの受信
					String receiveStatus = MyCarInfoConnector.getInstance().receiveGetKbnExplainText((String) msg.obj, kbnId, explainText);
					if (receiveStatus.equals("010000")) {

						String outText = explainText.toString();
						TextView explain = (TextView) findViewById(R.id.TextViewExplainText);
						// An empty explanation shows the no-detail message instead of decoded
						// text.
						if (!outText.equals("")) {
							explain.setText(Utility.decode(outText));
						} else {
							explain.setText(getString(R.string.form_msg_no_detail_data));
						}
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
				break;

				// それ以外は前画面に戻る
				default:
					finish();
					break;
				}

			}
		};

		// 非同期通信処理の実行
		new AsyncTaskManager(this, "10009", handler).execute();
	}

	/**
	 * エラー発生時の処理
	 * 
	 * @param resId リソースID
	 */
	private void handleError(int resId) {
		
		// 後処理の指定
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 前画面に戻る
				finish();
			}
		};
		
		// エラーダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, handler);
	}
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	kbnId = null;

    }

	/**
	 * クリックイベント発生時の処理
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {

		// Clicks are ignored while the inherited isProcessing flag is set, before the base class
		// handles them.
		if (isProcessing) {
			return;
		}

		super.onClick(v);

		if(v.getId() == R.id.ButtonItemConsumablesExplanationClose) {
			//消耗品の説明を閉じる
			finish();
		}
	}
}
