/*
 * Shows the present-wish selections passed in by the previous form, grouped by group, and sends
 * them to the server when the execute button is pressed. onCreate reads a FormItem and a flat item
 * list from the "formParams" bundle. It keeps the datetime and customizeId values that later
 * become the request arguments, and groups the list by groupId into presentSettingList. setView
 * then builds one header and one fixed-height ListView per group. The execute button flattens
 * presentSettingList back into groupId/itemId/setId maps and runs the update task. Its handler
 * turns the result code into either a message for the completion form or an error dialog that ends
 * the activity.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * プレゼント希望設定確認画面。<br>
 * 確定時に設定内容を引数としてリクエストを実行し、受信結果によってプレゼント希望設定完了画面に遷移する。
 */
public class GCustomPresentSettingCheckActivity extends BaseFormActivity
{
	/** 画面表示用リスト */
	private ArrayList<ArrayList<Map<String, String>>> presentSettingList = new ArrayList<ArrayList<Map<String, String>>>();
	/** カスタマイズID */
	private String customizeId = "";
	/** 日時 */
	private String timeStamp = "";
	
	/**
	 * {@inheritDoc}<br>
	 * 
	 * 入力内容確認画面用ListViewを作成する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		FormItem formItem = null;
		ArrayList<Map<String, String>> presentSettingCheckList = null;

		if (intent != null)
		{
			Bundle bundle = extras.getBundle("formParams");
			if (bundle != null)
			{
				formItem = (FormItem) bundle.getSerializable("formItem");
				presentSettingCheckList = (ArrayList<Map<String, String>>) bundle
						.getSerializable("formItemList");
			}
		}

		// These two values are kept in fields because updatePresentSetting later passes them,
		// customizeId first and timeStamp second, as the task's execute arguments.
		timeStamp = (String) formItem.map.get("datetime");
		customizeId = (String) formItem.map.get("customizeId");

		super.onCreate(savedInstanceState);

		// Grouping must run before setView, which builds one block per entry of
		// presentSettingList; onClick also reads this grouped form.
		setPresentSettingCheckList(presentSettingCheckList);

		setView();
	}

	/**
	 * コントロール再設定<br>
	 * {@link BaseFormActivity#resetControls()}のオーバーライド。<br>
	 * 確定ボタンのクリックリスナーを設定する。
	 */
	@Override
	protected void resetControls()
	{
		super.resetControls();
		((Button) findViewById(R.id.ButtonPresentSettingExecute)).setOnClickListener(this);
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * スクロール位置が先頭にくるようにする。
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// This runs on every focus gain, so returning to this screen always shows the top of the
		// scroll view again.
		if (hasFocus)
		{
			ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewCheck);
			scrollView.scrollTo(0, 0);
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * 以下のコントロール毎の処理を行う。<br>
	 * 確定：プレゼント希望設定を更新する。
	 */
	@Override
	public void onClick(View view)
	{
		// 処理実行中は処理を行わない
		if (isProcessing == true)
		{
			return;
		}
		super.onClick(view);

		int id = view.getId();

		if (id == R.id.ButtonPresentSettingExecute)
		{
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

			// Flattens the groups back in group order. The groupId comes from each group's first
			// entry, which setPresentSettingCheckList guarantees matches every entry in that
			// group. Example: groups [[A1, A3], [B2]] give A1, A3, B2.
			for (ArrayList<Map<String, String>> list1 : this.presentSettingList)
			{
				for (Map<String, String> map : list1)
				{
					Map<String, String> listItem = new HashMap<String, String>();
					listItem.put("groupId", list1.get(0).get("groupId"));
					listItem.put("itemId", map.get("itemId"));
					listItem.put("setId", map.get("setId"));
					list.add(listItem);
				}
			}
			this.updatePresentSetting(list);
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * 
	 * 回転時に画面をリビルドさせる。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutSettingCheck);
		// setView only appends views, so without this clear every group block would appear twice
		// after rotation; setView then recomputes list heights for the new orientation.
		layout.removeAllViews();

		setView();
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

		// Only the completion form receives the FormItem.
		// GCustomPresentSettingCompleteActivity.resetControls reads its "message" entry back from
		// the "formItem" key.
		if (nextFormItem.getAction().equals("g-custom-present-setting-complete"))
		{
			nextFormParams.putSerializable("formItem", nextFormItem);
		}

		return nextFormParams;
	}

	/**
	 * プレゼント希望設定更新処理<br>
	 * 「プレゼント希望確認」画面にて「確定」ボタンを押した際の
	 * 通信処理を行う。
	 * @param list プレゼント希望設定リスト
	 */
	private void updatePresentSetting(ArrayList<Map<String, String>> list)
	{
		Handler handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// A nonzero what ends the activity without looking at the response; only what == 0
				// carries the response string in msg.obj for parsing.
				if (msg.what != 0)
				{
					finish();
				}
				else
				{
					String resultNo = GCustomizeConnector.getInstance().receiveUpdatePresentSetting(
							(String) msg.obj);
					// Each of these five codes opens the same completion form and differs only in
					// the string resource put into its "message" entry; four of them pick
					// resources from the dlg_msg_error_result_code set.
					if (resultNo.equals("011000"))
					{
						FormItem nextFormItem = new FormItem("g-custom-present-setting-complete");
						nextFormItem.map.put("message", getString(R.string.form_msg_completion_setting));
						gotoNextForm(nextFormItem);
					}
					else if (resultNo.equals("111011"))
					{
						FormItem nextFormItem = new FormItem("g-custom-present-setting-complete");
						nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV011));
						gotoNextForm(nextFormItem);
					}
					else if (resultNo.equals("111012"))
					{
						FormItem nextFormItem = new FormItem("g-custom-present-setting-complete");
						nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV012));
						gotoNextForm(nextFormItem);
					}
					else if (resultNo.equals("111013"))
					{
						FormItem nextFormItem = new FormItem("g-custom-present-setting-complete");
						nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV013));
						gotoNextForm(nextFormItem);
					}
					else if (resultNo.equals("111014"))
					{
						FormItem nextFormItem = new FormItem("g-custom-present-setting-complete");
						nextFormItem.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV014));
						gotoNextForm(nextFormItem);
					}
					else if( resultNo.equals("211000") || resultNo.equals("211003") )
					{
						// These two codes get a code-specific message from
						// DialogFactory.getErrMeg, and any other code falls to the default
						// message; in both cases the activity ends when the dialog reports back.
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

		// The selection list is handed over through setGCustomizeInfo before execute, while
		// customizeId and timeStamp travel as the two string parameters.
		GCustomizeAsyncTaskManager manager = new GCustomizeAsyncTaskManager(this,
				"11013", handler);
		manager.setGCustomizeInfo(list);
		manager.execute(new String[]
		{ this.customizeId, this.timeStamp });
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
				// Any message from the dialog closes this screen, so an error result never leaves
				// the user on the confirmation form.
				finish();
			}
		};
		
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, msgId, handlerError);
	}

	/**
	 * プレゼント希望確認リスト設定処理<br>
	 * グループIDごとにまとめる。
	 * @param list プレゼント希望確認リスト
	 */
	private void setPresentSettingCheckList(ArrayList<Map<String, String>> list)
	{
		this.presentSettingList = new ArrayList<ArrayList<Map<String, String>>>();

		// Groups keep the order in which they are first seen, and each entry is appended to the
		// group whose first element has the same groupId. Example: entries with groupIds A, B, A
		// yield [[A1, A3], [B2]]. The empty-result branch below just starts the first group, as
		// the not-found branch does.
		for (Map<String, String> map : list)
		{
			if (this.presentSettingList.size() == 0)
			{
				ArrayList<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
				list1.add(map);
				this.presentSettingList.add(list1);
				continue;
			}

			boolean regist = false;
			for (ArrayList<Map<String, String>> list1 : this.presentSettingList)
			{
				if (list1.get(0).get("groupId").equals(map.get("groupId")))
				{
					regist = true;
					list1.add(map);
					break;
				}
			}

			if (!regist)
			{
				ArrayList<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
				list1.add(map);
				this.presentSettingList.add(list1);
			}
		}
	}

	/**
	 * Javaコード画面設定<br>
	 * 入力内容確認画面のViewを作成する。 <br>
	 */
	private void setView()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayoutSettingCheck);

		// 寸法を取得
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Pixel sizes scale with scaledDensity; at 2.0, baseHeight is 112, select1mm is 46 and
		// select2mm is 36.
		int baseHeight = (int) (56 * dm.scaledDensity);

		int select1mm = (int) (23 * dm.scaledDensity);
		int select2mm = (int) (18 * dm.scaledDensity);

		for (ArrayList<Map<String, String>> list : this.presentSettingList)
		{
			TextView groupNm = new TextView(this);
			groupNm.setText("\u3010" + list.get(0).get("groupNm") + "\u3011");
			groupNm.setTextAppearance(this, android.R.style.TextAppearance_Medium_Inverse);    
			groupNm.setTextColor(Color.WHITE);
			layout.addView(groupNm);

			View view = new View(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Math.round(
						this.getResources().getDisplayMetrics().density
				)
			); //1dp

			view.setLayoutParams(param);
			view.setBackgroundDrawable(
				new ColorDrawable(
					this.getResources().getColor(R.color.list_view_separator)
				)
			);
			layout.addView(view);

			LinearLayout listItem = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			listItem.setLayoutParams(layoutParams);

			ListView listView = new ListView(this);

			// 文字列のバイト数から行数を見積もり、リストの高さを算出する
			int listHeight = 0;
			for (Map<String, String> item : list)
			{
				int cnt1 = 0;
				int cnt2 = 0;
				try
				{
					// Shift_JIS byte counts serve as the measure of text width, so most full-width
					// characters count as two bytes and ASCII characters as one.
					cnt1 = item.get("itemNm").getBytes("SJIS").length;
					cnt2 = item.get("setNm").getBytes("SJIS").length;
				}
				catch (UnsupportedEncodingException e)
				{
					// If the encoding is unsupported, any count not yet set stays 0, and the row
					// gets the smallest height the formulas below produce.
					Log4z.fatal(e, "GCustomPresentSettingCheckActivity.setView");
				}

				int itemHeight = 0;
				int setHeight = 0;
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					// (cnt + 27) / 28 is the ceiling of cnt/28, the number of 28-byte lines in
					// portrait; one line is subtracted because baseHeight already covers the
					// first. Example at scaledDensity 2.0: a 60-byte itemNm gives 3 lines, 112 +
					// 3*46 - 46 = 204, and a 40-byte setNm gives 2*36 - 36 = 36. An empty itemNm
					// gives 0 lines, one row less than baseHeight.
					itemHeight = baseHeight + (cnt1 + 27) / 28 * select1mm - select1mm;
					setHeight = (cnt2 + 35) / 36 * select2mm - select2mm;
				}
				else
				{
					// Landscape allows twice as many bytes per line, 56 for itemNm and 72 for
					// setNm.
					itemHeight = baseHeight + (cnt1 + 55) / 56 * select1mm - select1mm;
					setHeight = (cnt2 + 71) / 72 * select2mm - select2mm;
				}

				// Each row adds one extra pixel to the sum, and 4 more are added after the loop;
				// the total becomes the fixed height the ListView is laid out with. In the example
				// above the row contributes 204 + 36 + 1 = 241.
				listHeight += itemHeight + setHeight + 1;
			}
			listHeight += 4;

			AbsListView.LayoutParams listLayoutParam = 
	        new AbsListView.LayoutParams(
	        		AbsListView.LayoutParams.MATCH_PARENT, listHeight);
			listView.setLayoutParams(listLayoutParam);
			listView.setBackgroundColor(Color.WHITE);
			SimpleAdapter adapter = new SimpleAdapter(this,
					list,
					R.layout.form_list_row5_layout,
					new String[] {"itemNm", "setNm"},
					new int[] {R.id.row_textview1, R.id.row_textview2});

			listView.setAdapter(adapter);
			// Disabling the list makes its rows display-only, with no selection or click handling.
			listView.setEnabled(false);
			listView.setBackgroundColor(getResources().getColor(R.color.background_darkgray));
			listView.setCacheColorHint(getResources().getColor(R.color.background_darkgray));
			listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.list_view_separator)));
			listView.setDividerHeight(Math.round(
							this.getResources().getDisplayMetrics().density
				));

			listItem.addView(listView);

			layout.addView(listItem);
		}
	}
	
	/**
	 * {@inheritDoc}<br>
	 * 保持しているデータを開放する。
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.presentSettingList = null;
		this.customizeId = null;
		this.timeStamp = null;
	}
}
