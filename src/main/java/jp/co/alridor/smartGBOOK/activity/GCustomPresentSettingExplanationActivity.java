/*
 * Fetches and displays the explanation text for one present group. onCreate takes groupId from the
 * incoming FormItem, and getGroupExplainText then starts a background request. The request's
 * handler parses the response with that groupId into a group field list and a per-item list. The
 * group name fills a fixed TextView, and each item adds a bracketed title with an indented
 * explanation below it. A no-detail message appears when there are no items or for code 111018.
 * Other codes show an error dialog that ends the activity, and the close button also finishes it.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;

/**
 * プレゼント希望設定説明画面。<br>
 */
public class GCustomPresentSettingExplanationActivity extends	BaseFormActivity
{
	/** グループID */
	private String groupId = "";

	/**
	 * {@inheritDoc}<br>
	 *
	 * 内部変数groupIdに設定する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		FormItem formItem = null;
		
		if (intent != null)
		{
			Bundle bundle = extras.getBundle("formParams");
			if (bundle != null)
			{
				formItem = (FormItem) bundle.getSerializable("formItem");
				// groupId must be set before getGroupExplainText runs, because the response
				// handler passes it to receiveGetGroupExplainText.
				this.groupId = (String) formItem.map.get("groupId");
			}
		}
		
		super.onCreate(savedInstanceState);

		getGroupExplainText();
	}

	/**
	 * コントロール再設定<br>
	 * {@link BaseFormActivity#resetControls()}のオーバーライド。<br>
	 * 閉じるボタンのクリックリスナーを設定する。
	 */
	@Override
	protected void resetControls()
	{
		super.resetControls();
		((ImageButton) findViewById(R.id.ButtonExplanationClose)).setOnClickListener(this);
	}

	/**
	 * グループ説明文取得処理<br>
	 * プレゼント希望設定説明画面の説明文を取得する通信処理を行う
	 */
	private void getGroupExplainText()
	{
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// A nonzero what finishes the screen; only what == 0 means msg.obj holds the
				// response string.
				if (msg.what != 0)
				{
					finish();
				}
				else
				{
					ArrayList<String> group = new ArrayList<String>();
					ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
							
					// group and list start empty and are filled by receiveGetGroupExplainText
					// while it parses the response.
					String resultNo = GCustomizeConnector.getInstance().receiveGetGroupExplainText( (String) msg.obj, groupId, group, list);
					if (resultNo.equals("011000"))
					{
						// グループの取得
						if (group.size() != 0)
						{
							// Element 1 of group is shown as the group name text, with 10 px of
							// bottom padding.
							String groupText = group.get(1);
		
							TextView textView = (TextView) findViewById(R.id.TextViewGroupNameText);
							textView.setText(groupText);
							textView.setPadding(0, 0, 0, 10);
						}
		
						// With items present, each one gets its own title and text; with none, a
						// single no-detail message is added instead.
						if (list.size() != 0)
						{
							setExplainMessage(list);
						}
						else
						{
							LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutItemExplain);
		
							TextView groupNmText = new TextView(GCustomPresentSettingExplanationActivity.this);
							groupNmText.setText( getString(R.string.form_msg_no_detail_data) );
							groupNmText.setTextAppearance(GCustomPresentSettingExplanationActivity.this,
									android.R.style.TextAppearance_Small_Inverse);
							groupNmText.setPadding(0, 0, 0, 5);
							groupNmText.setTextColor(Color.BLACK);
							layout.addView(groupNmText);
						}
					}
					else if (resultNo.equals("111018"))
					{
						// This code yields the same single no-detail message as an empty item
						// list.
						LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutItemExplain);
	
						TextView groupNmText = new TextView(GCustomPresentSettingExplanationActivity.this);
						groupNmText.setText( getString(R.string.form_msg_no_detail_data) );
						groupNmText.setTextAppearance(GCustomPresentSettingExplanationActivity.this,
								android.R.style.TextAppearance_Small_Inverse);
						groupNmText.setPadding(0, 0, 0, 5);
						groupNmText.setTextColor(Color.BLACK);
						layout.addView(groupNmText);
					}
					else if( resultNo.equals("211000") || resultNo.equals("211003") )
					{
						// These two codes get a code-specific message and every other code gets
						// the default; the dialog's handler finishes the activity.
						int errResId = DialogFactory.getErrMeg(resultNo);
						handleError( errResId );
					}
					else
					{
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		// The request starts with no string arguments; groupId is used only when parsing the
		// result.
		AsyncTaskManager manager = new AsyncTaskManager(this, "11016", handler);
		manager.execute(new String[]{});		
	}
	
	/**
	 * サブ処理<br>
	 * 受信した結果コードが正常以外の場合にエラーメッセージを出力する。
	 * ダイアログを閉じると画面を終了する。
	 * @param msgId 表示するメッセージのリソースID
	 */
	private void handleError( int msgId )
	{
		Handler handlerError = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				finish();
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handlerError);
	}

	/**
	 * 説明メッセージ表示処理
	 * @param list 説明メッセージリスト
	 */
	private void setExplainMessage(ArrayList<Map<String, String>> list)
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutItemExplain);

		// 寸法を取得
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Paddings scale with scaledDensity; at 2.0 they are 6, 14 and 36 pixels.
		int paddingTitle = (int) (3 * dm.scaledDensity);
		int paddingText = (int) (7 * dm.scaledDensity);
		int paddingTextLeft = (int) (18 * dm.scaledDensity);

		int textColor = getResources().getColor(R.color.text_gray);


		for (Map<String, String> map : list)
		{
			// The title is the item name followed by the form_msg_towa string inside U+3010/U+3011
			// brackets. The explanation below it is indented by paddingTextLeft and drawn in
			// text_gray.
			String itemName = "\u3010" + map.get("itemNm") + getString(R.string.form_msg_towa) + "\u3011";
			String explainText = map.get("explainText");

			TextView groupNmText = new TextView(this);
			groupNmText.setText(itemName);
			groupNmText.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
			groupNmText.setPadding(0, 0, 0, paddingTitle);
			groupNmText.setTextColor(Color.BLACK);
			layout.addView(groupNmText);
			
			TextView explainTextView = new TextView(this);
			explainTextView.setText(explainText);
			explainTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);
			explainTextView.setPadding(paddingTextLeft, 0, 0, paddingText);
			explainTextView.setTextColor(textColor);
			layout.addView(explainTextView);
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * groupIdを開放する。
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.groupId = null;
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * 以下のコントロール毎の処理を行う。<br>
	 * 閉じる：現在の画面を終了する。
	 */
	@Override
	public void onClick(View view)
	{
		if (isProcessing)
		{
			return;
		}
		super.onClick(view);
		
		int id = view.getId();

		if (id == R.id.ButtonExplanationClose)
		{
			// Finishing returns to the activity that opened this screen, since nothing else is
			// started here.
			finish();
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * オプションメニューの生成を抑制する。<br>
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu)
	{
		// Returns true without calling the base implementation, so no menu items are added here.
		return true;
	}
}
