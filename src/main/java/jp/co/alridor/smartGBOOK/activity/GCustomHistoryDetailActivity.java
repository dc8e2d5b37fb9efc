/*
 * Shows the detail of one customization history entry. onCreate reads a serialized map from the
 * "formParams" bundle and fills the header texts, then getHistoryDetail starts an AsyncTaskManager
 * task with request id "11018" and the customization ID. The task answers through a Handler. On
 * message 0 the GCustomizeConnector fetch runs; on result "011000" the rows are grouped by groupId
 * into historyDetailList, and each group becomes a header, a border and a fixed-height ListView
 * inside LinearLayoutForm. Error codes show a dialog that closes the screen, and
 * onConfigurationChanged rebuilds the views from the same grouped list.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/** 履歴詳細画面
 * @category 画面管理
 */
public class GCustomHistoryDetailActivity extends BaseFormActivity {

	/**
	 * Holds one inner list per groupId, in order of first appearance; each inner list's first row
	 * supplies the group name. setHistoryDetailList fills it and setView reads it, including again
	 * after rotation.
	 */
	private List<List<Map<String, String>>> historyDetailList = new ArrayList<List<Map<String, String>>>();

	/**
	 * Must match the key the list screen's click handler uses when it stores the preformatted
	 * date.
	 */
	private String KEY_DISP_DATE = "dispDate";

	/** onCreate
	 * @param savedInstanceState savedInstanceState
	 * @category 画面管理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//遷移元から履歴情報を取得
		Bundle bundle = getIntent().getExtras().getBundle("formParams");
		// The map is the one the list screen puts under "historyDetail"; it carries dispDate,
		// setterVal, resultDateVal and coustomizeId, among other fields.
		HashMap<String, String> historyDetail = (HashMap<String, String>)bundle.getSerializable("historyDetail");

		//表示メッセージ設定
		TextView tvMsg = (TextView) findViewById(R.id.textView1);

		// Written as "OK".equals so that a missing resultDateVal selects hint3 instead of
		// throwing.
		if("OK".equals(historyDetail.get("resultDateVal"))){
			tvMsg.setText(getString(R.string.form_msg_update_history_hint2));
		} else {
			tvMsg.setText(getString(R.string.form_msg_update_history_hint3));
		}

		//取込日時設定
		TextView tvUpdateDate = (TextView) findViewById(R.id.textView2);
		tvUpdateDate.setText(historyDetail.get(KEY_DISP_DATE));

		//設定者設定
		TextView tvSetterVal = (TextView) findViewById(R.id.textView3);
		tvSetterVal.setText("設定者：" + historyDetail.get("setterVal"));

		//履歴詳細取得
		String coustomizeId = historyDetail.get("coustomizeId");
		// The header texts are set before the fetch, so they stay visible even when the fetch ends
		// in an error dialog.
		getHistoryDetail(coustomizeId);

	}

	/** onConfigurationChanged
	 * @param newConfig newConfig
	 * @category 画面管理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LinearLayout lLayout = (LinearLayout) findViewById(R.id.LinearLayoutForm);

		// More than one child means the grouped views were built, so setView(true) redraws them
		// and the row heights are recomputed for the new orientation. A lone child, such as the
		// no-data text, is left as it is.
		if (lLayout.getChildCount() > 1) { // 詳細表示済みの場合のみ再表示
			// setView only appends views, so the old ones must be cleared first or every group
			// would appear twice.
			lLayout.removeAllViews();
			setView(true);
		}
	}

	/** 履歴詳細取得処理
	 * @param coustomizeId カスタマイズID
	 * @category 通信処理
	 */
	private void getHistoryDetail(String coustomizeId) {
		// Message 0 carries the customization ID for the fetch; messages 1 and 3 only close the
		// screen.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case 0:
					String coustomizeId = (String) msg.obj;
					ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
					//通信処理
					GCustomizeConnector connector = GCustomizeConnector.getInstance();
					// The connector fills list in place and returns a result code string, which
					// the branches below test.
					String resultCode = connector.receiveGetReqHistoryDetail(coustomizeId, list);

					//解析して表示
					if (resultCode.equals("011000")) {

						// A successful call with no rows shows the no-data message instead of
						// empty groups.
						if (list.size() != 0) {
							//画面表示用データ設定（カテゴリごと）
							setHistoryDetailList(list);
							//Viewに設定
							setView(true);
						}else {
							//ViewにNDの旨設定
							setView(false);
						}

					} else if (resultCode.equals("211000") || resultCode.equals("211003")){//結果コードに応じたエラー
						// Only these two codes get a specific message from
						// DialogFactory.getErrMeg; every other code falls back to the default
						// error.
						int errMeg = DialogFactory.getErrMeg(resultCode);
						handleError(errMeg);
					} else {
						//その他のエラー
						handleError(R.string.dlg_msg_error_default);
					}
					break;

				case 1:
				case 3:
					finish();
					break;
				}
			}
		};
		// The ID goes to execute as a one-element array, and the task reports back through
		// handler.
		final AsyncTaskManager taskMgr = new AsyncTaskManager(this,"11018",handler);

		//値設定
		String str[] = { coustomizeId };

		//スレッド開始
		taskMgr.execute(str);
	}

	/** handleError
	 * @param errorReason errorReason
	 * @category 画面管理.ダイアログ表示
	 */
	private void handleError(int errorReason) {
		// handleMessage ignores the message contents, so any message from the dialog finishes the
		// activity.
		Handler nextHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorReason, nextHandler);
	}

	/** 履歴詳細表示用データ設定
	 * @category 画面管理
	 */
	private void setHistoryDetailList(List<Map<String, String>> list) {

		// Groups rows by groupId with a linear search over the existing groups. For example, rows
		// A1, B1, A2 give [[A1, A2], [B1]]: groups keep the order in which they first appear, and
		// rows keep their order inside each group. New rows are appended to whatever the field
		// already holds; nothing here clears it.
		for (Map<String, String> data : list) {
			boolean flag = false;

			if (historyDetailList.size() == 0) {
				//1つ目の場合、同じカテゴリはないのでそのまま作成、親のListに追加
				List<Map<String, String>> l = new ArrayList<Map<String, String>>();
				l.add(data);
				historyDetailList.add(l);
				continue;
			}

			for (List<Map<String, String>> list2 : historyDetailList) {
				// Compares against the group's first row; all rows in a group share its groupId.
				if (list2.get(0).get("groupId").equals(data.get("groupId"))){
					//同じカテゴリの場合、create飛ばして、追加される
					list2.add(data);
					flag = true;
					break;
				}
			}

			//同じカテゴリじゃない場合、create、親のListに追加
			if(flag == false) {
				List<Map<String, String>> l = new ArrayList<Map<String, String>>();
				l.add(data);
				historyDetailList.add(l);
			}
		}

	}

	/** 履歴詳細表示
	 * @param dispFlag 表示フラグ：true表示;false非表示;
	 * @category 画面管理.表示処理
	 */
	@SuppressWarnings("deprecation")
	private void setView(boolean dispFlag) {
		LinearLayout lLayout = (LinearLayout) findViewById(R.id.LinearLayoutForm);

		//画面類
		TextView textView;
		ListView listView;
		View border;
		LinearLayout linearLayout;

		//サイズ取得サポート類
		int itemListRow, rowContent1, rowContent2;
		AbsListView.LayoutParams params1;
		String s1, s2;
		int byteNum1, byteNum2;
		int line1, line2;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel sizes scaled by the font density: 56 is the base row height, 23 is added for each
		// extra item-name line and 18 for each extra setting-name line.
		final int size56 = (int) (56 * dm.scaledDensity);
		final int size23 = (int) (23 * dm.scaledDensity);
		final int size18  = (int) (18 * dm.scaledDensity);

		//履歴詳細表示
		if (dispFlag) {

			//カテゴリごとにループ
			for (List<Map<String, String>> list : historyDetailList) {

				//カテゴリ表示
				textView = new TextView(this);
				// The group title is taken from the first row of the group.
				textView.setText("【" + list.get(0).get("groupNm") + "】");
				textView.setTextAppearance(this,
						android.R.style.TextAppearance_Medium_Inverse);
				textView.setTextColor(Color.WHITE);
				lLayout.addView(textView);

				//境界線表示
				border = new View(this);
				border.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math
						.round(getResources()
								.getDisplayMetrics().density)));
				border.setBackgroundDrawable(new ColorDrawable(getResources()
						.getColor(R.color.list_view_separator)));
				lLayout.addView(border);

				//ダミーのLinearLayout作成
				linearLayout = new LinearLayout(this); // setLayoutParams用
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				//ListView作成
				listView = new ListView(this);

				// The height starts at 4 px and gains one computed height per row, so the ListView
				// is sized to show every row at once.
				itemListRow = 4;
				//ループ内個別
				for (Map<String, String> map : list) {
					//行数計算（SJISでのbyte数から表示行数を算出）
					byteNum1 = 0;

					try {
						s1 = map.get("itemNm");
						s2 = map.get("setNm");

						// The SJIS byte count stands in for display width: double-byte characters
						// count 2 and single-byte characters count 1.
						byteNum1 = s1.getBytes("SJIS").length;
						byteNum2 = s2.getBytes("SJIS").length;

					} catch (UnsupportedEncodingException e) {
						Log4z.fatal(e, "GCustomHistoryDetailActivity.setView");
						byteNum2 = 0;
					}

					//縦持ち画面と横持ち画面を判断
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						//縦持ち画面の行数（切り上げ）
						byteNum1 += 27;
						// This is ceiling division. In portrait an item name fits 28 bytes per
						// line and a setting name 36; in landscape they fit 56 and 72. For
						// example, 30 bytes in portrait give (30+27)/28 = 2 lines. An empty string
						// gives 0 lines, which takes one size23 off the row height.
						line1 = byteNum1 / 28;
						byteNum2 += 35;
						line2 = byteNum2 / 36;
					} else {
						byteNum1 += 55;
						line1 = byteNum1 / 56;
						byteNum2 += 71;
						line2 = byteNum2 / 72;
					}

					//行高さ算出
					//規定値56の設定を前提
					rowContent1 = size56 + size23 * (line1 - 1) + size18 * (line2 - 1);

					//1:境界線分
					rowContent2 = rowContent1 + 1;

					//合計計算
					itemListRow += rowContent2;
				}

				// With a scale of 2 (size56=112, size23=46, size18=36), a row with 2 name lines
				// and 1 setting line is 112+46+0 = 158, plus 1 for the border = 159. For that
				// single row, itemListRow = 4+159 = 163.
				params1 = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						itemListRow);
				listView.setLayoutParams(params1);
				listView.setBackgroundColor(getResources().getColor(R.color.background_darkgray));
				listView.setCacheColorHint(getResources().getColor(R.color.background_darkgray));
				//境界線
				listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_view_separator)));
				listView.setDividerHeight(Math.round(getResources().getDisplayMetrics().density));

				//listViewにデータを流す
				SimpleAdapter dataAdapter = new SimpleAdapter(
						this, list, R.layout.form_list_row5_layout,
						new String[] {"itemNm", "setNm"},
						new int[] {R.id.row_textview1, R.id.row_textview2});
				listView.setAdapter(dataAdapter);
				// Disabled, so the rows are display only and do not react to touches.
				listView.setEnabled(false);

				//境界線
				listView.setFooterDividersEnabled(true);
				linearLayout.addView(listView);

				lLayout.addView(linearLayout);
			}

		}else{//履歴詳細なし

			//NDメッセージを表示
			textView = new TextView(this);
			textView.setText("データが存在しません");
			lLayout.addView(textView);
		}
	}

}
