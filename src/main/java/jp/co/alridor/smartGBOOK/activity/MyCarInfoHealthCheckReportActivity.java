/*
 * Shows a vehicle diagnosis screen. On creation it starts an asynchronous request with code
 * "10004". When the handler gets a success message with status "010000", the connector fills a
 * warning list and a report list from the response. setWarning sorts the warnings newest first and
 * hands them to the inherited form list through formData and updateData. setReport sorts the
 * report entries by display order and inflates one row view per entry into a linear layout. The
 * container stays invisible from resetControls until both parts are built, and the question button
 * on each report row opens the explanation screen for that row's group.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.MyCarInfoConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 車両診断結果 Activity
 *
 */
public class MyCarInfoHealthCheckReportActivity extends BaseFormActivity {

	/**
	 * Decision result codes that mark a report row as needing attention. A row's code is tested
	 * with String.contains against this whole comma-separated text, so a code such as "B" turns
	 * the caution icon yellow and the advice text red.
	 */
	private static final String DECISION_RESULT = "1,2,A,B,C,D";

	private static final String WARNING_NAME = "WARNING_NAME";
	private static final String UPDATE_DATE = "UPDATE_DATE";
	private static final String WARNING_ADVICE = "WARNING_ADVICE";

	/**
	 * Wraps both the warning list and the report rows, and is kept invisible until a successful
	 * response has been rendered.
	 */
	private LinearLayout healthCheckReportLinearLayout = null;
	/**
	 * Receives one inflated row per report entry in setReport.
	 */
	private LinearLayout reportLinearLayout = null;
	/**
	 * Warnings from the server response, sorted newest first in setWarning. List positions in
	 * updateData's click listener index into this list, so its order must match the rows in
	 * formData.
	 */
	ArrayList<FormItem> arrWarnin = null;
	/**
	 * Number of warning rows shown. It drives the list height in updateData and
	 * onConfigurationChanged, and stays 0 when there are no warnings.
	 */
	private int warningLineCount = 0;

	/**
	 * Maps each report row's group id, which is also the question button's tag, to its type name.
	 * It is filled in setReport and read in onClick.
	 */
	private Map<String, String> mapKbnName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 車両診断結果取得
		getHealthCheckReport();
	}

	@Override
	protected void resetControls() {
		super.resetControls();
		healthCheckReportLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutHealthCheckReport);
		// The container is hidden here so no partial content shows before the response arrives;
		// the success branch in getHealthCheckReport makes it visible again.
		if (healthCheckReportLinearLayout != null)
			healthCheckReportLinearLayout.setVisibility(View.INVISIBLE);
		reportLinearLayout = (LinearLayout) findViewById(R.id.LinearLayoutReport);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		healthCheckReportLinearLayout = null;
		reportLinearLayout = null;
		mapKbnName = null;
	}

	/**
	 * 次画面起動パラメータ生成
	 *
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {

		Bundle formParams = super.prepareNextFormParams(item);

		// Only the explanation action carries the whole FormItem, so the next screen receives the
		// groupId and groupName that onClick put into its map.
		if (item.getAction().equals("mycar-health-check-explain")) {
			formParams.putSerializable("formItem", item);
		}

		return formParams;
	}

	/**
	 * クリックイベント発生時の処理
	 *
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		FormItem item = null;
	
		// Question buttons are tagged with their group id in setReport. The group name comes from
		// mapKbnName, which setReport fills while creating those buttons.
		if(v.getId() == R.id.ButtonQuestion) {
			String groupId = (String) v.getTag();
			String groupName = mapKbnName.get(groupId);
			
			item = new FormItem("mycar-health-check-explain");
			item.map.put("groupId",groupId);
			item.map.put("groupName", groupName);
		}

		// 次画面起動
		if (item != null) {
			gotoNextForm(item);
		}
	}

	/**
	 * 画面自動回転時の処理
	 * @param newConfig Configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
        
		// Only the no-warning height depends on orientation, so it is recomputed here just when
		// warningLineCount is 0. With warnings, the height set in updateData is kept.
		if (warningLineCount == 0) {
			// 画面の高さを決定するためリスト項目の高さ(px)を取得
			//-----------------------ここから-----------------------------------
			TypedValue listPreferredItemHeightTypedValue = new TypedValue();
	        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, listPreferredItemHeightTypedValue, true);
        	final String listPreferredItemHeightString = TypedValue.coerceToString(listPreferredItemHeightTypedValue.type, listPreferredItemHeightTypedValue.data);
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        // Resolves the theme's list item height and converts it to pixels for the current
	        // display metrics.
	        float listPreferredItemHeightPx = listPreferredItemHeightTypedValue.getDimension(metrics);
	        // ここまで
	        int newHeight = 0;
	        
			// 画面の向きに応じて高さを決定
	        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	newHeight = (int)listPreferredItemHeightPx + 1;
	        } else {
	        	// Landscape uses half an item height. For example, a 96 px item gives 48 + 1 = 49
	        	// px, while portrait gives 97 px.
	        	newHeight = (int)((double)listPreferredItemHeightPx * 0.5) + 1;
	        }
	        
			mListView.getLayoutParams().height = newHeight + warningLineCount;
			mListView.requestLayout();
		}
	}

	/**
	 * 車両診断結果取得
	 *
	 */
	private void getHealthCheckReport() {
		// 後処理の指定
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what value of 0 means the request succeeded and obj holds the response text. A
				// value of 1 falls through to the same branch as 3, and both close the screen;
				// other values are ignored.
				switch (msg.what) {
				// 通信成功
				case 0:
				{
					arrWarnin = new ArrayList<FormItem>();
					ArrayList<FormItem> arrReport = new ArrayList<FormItem>();
					
					// サーバからの受信
					String receiveStatus = MyCarInfoConnector.getInstance().receiveGetHealthCheckReport((String) msg.obj, arrWarnin, arrReport);
					if (receiveStatus.equals("010000")) {
						// Warnings are rendered before the report rows, and the container is
						// revealed only after both. Any other status shows an error dialog that
						// closes the screen.
						setWarning();
						setReport(arrReport);
						if (healthCheckReportLinearLayout != null) {
							healthCheckReportLinearLayout.setVisibility(View.VISIBLE);
						}
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
				break;

				// 処理中断
				case 1:

				// 通信失敗
				case 3:
					finish();
					break;

				default:
					break;
				}
			}
		};

		// 非同期通信処理の実行
		new AsyncTaskManager(this, "10004", handler).execute();
	}

	/**
	 * エラー発生時の処理
	 * 
	 * @param resId リソースID
	 */
	private void handleError(int resId) {
		
		// 後処理の指定
		Handler handler = new Handler() {
			// Whatever message the error dialog sends back, the screen is finished.
			@Override
			public void handleMessage(Message msg) {
				// 前画面に戻る
				finish();
			}
		};
		
		// エラーダイアログ表示
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, resId, handler);
	}
	
	/**
	 * 車両異常警告出力設定
	 */
	private void setWarning() {
		// Builds the list rows for formData: one row per warning, or a single placeholder row
		// saying there are no warnings.
		ArrayList<FormItem> arrReport = new ArrayList<FormItem>();
		
		//　出力データ作成
		if (arrWarnin != null && arrWarnin.size() > 0) {

			// 件数取得
			int count = arrWarnin.size();
			FormItem item;
			
			String   strIconID;
			String   strTitle;
			String   strComment;

			// アイコンIDと画像リソースの対応表を作成
			int j = 0;
			// Icon ids from the server are matched in lowercase against this table. Unknown, empty
			// or null ids fall back to the no-image icon.
			HashMap<String, Integer>drawPairListTbl = new HashMap<String, Integer>();
			drawPairListTbl.put("noimage", R.drawable.lx_icon_warning_noimage);
			drawPairListTbl.put("wbera001", R.drawable.lx_icon_warning_wbera001);
			drawPairListTbl.put("wbera002", R.drawable.lx_icon_warning_wbera002);
			drawPairListTbl.put("wbera003", R.drawable.lx_icon_warning_wbera003);
			drawPairListTbl.put("wbera004", R.drawable.lx_icon_warning_wbera004);
			drawPairListTbl.put("wbera005", R.drawable.lx_icon_warning_wbera005);
			drawPairListTbl.put("wbera006", R.drawable.lx_icon_warning_wbera006);
			drawPairListTbl.put("wbera007", R.drawable.lx_icon_warning_wbera007);
			drawPairListTbl.put("wbera008", R.drawable.lx_icon_warning_wbera008);
			drawPairListTbl.put("wbera009", R.drawable.lx_icon_warning_wbera009);
			drawPairListTbl.put("wbera010", R.drawable.lx_icon_warning_wbera010);
			drawPairListTbl.put("wbera011", R.drawable.lx_icon_warning_wbera011);
			drawPairListTbl.put("wbera012", R.drawable.lx_icon_warning_wbera012);
			drawPairListTbl.put("wbera013", R.drawable.lx_icon_warning_wbera013);
			drawPairListTbl.put("wbera014", R.drawable.lx_icon_warning_wbera014);
			drawPairListTbl.put("wbera015", R.drawable.lx_icon_warning_wbera015);
			drawPairListTbl.put("wbera016", R.drawable.lx_icon_warning_wbera016);

			// 検知日時の降順に並べ替え
			for (int i = 0; i < count - 1; i++) {
				for (j = 1; j < count - i; j++) {
					if (arrWarnin.get(j - 1).getMyCarInfoDate().compareTo(arrWarnin.get(j).getMyCarInfoDate()) < 0) {  // 降順
						FormItem formItemSub = arrWarnin.get(j - 1);
						arrWarnin.set(j - 1, arrWarnin.get(j));
						arrWarnin.set(j, formItemSub);
					}
				}
			}

			for (int i = 0; i < count; i++) {
				item = arrWarnin.get(i);
				strIconID = item.getMyCarInfoIconId();
				strTitle = item.getMyCarInfoTypeName();
				// The comment line is the detection-time label followed by the formatted date.
				strComment = getString(R.string.form_msg_detection_time_fmt1) + Utility.formatDateGLink(item.getMyCarInfoDate());
				// 上記データから出力用アイテムを設定
				FormItem outitem = new FormItem(26, "id" + i, strTitle, strComment,
						"mycar-warning-info", true, false);
				// アイコンIDがない場合は画像なしとする
				if (null == strIconID || strIconID.equals("")) {
					strIconID = "noimage";
				}
				// ペアリスト検索
				if (drawPairListTbl.get(strIconID.toLowerCase()) != null) {
					outitem.map.put("ICON_ID", drawPairListTbl.get(strIconID.toLowerCase()));
				} else {
					outitem.map.put("ICON_ID", R.drawable.lx_icon_warning_noimage);  // 定数の設定がない場合
				}
				arrReport.add(outitem);
				// Counted once per row so updateData can size the list to show every warning.
				warningLineCount++;
			}
		} else {
			FormItem item = new FormItem(15, "id", getString(R.string.form_msg_no_warning), "",
					"mycar-warning-info", false, false);
			arrReport.add(item);
		}
		
		// formData is the inherited list data that updateData displays.
		formData = arrReport;
		
		updateData();
	}

	/**
	 * Viewの更新
	 */
	@Override
	protected void updateData() {

		super.updateData();
		
		// Takes the form list view so its height can be set to fit the rows computed below.
		mListView = ((FormView) findViewById(R.id.formBody));
		mListView.setFooterDividersEnabled(false);
		
		// 画面の高さを決定するためリスト項目の高さ(px)を取得
        //-----------------------ここから-----------------------------------
        TypedValue listPreferredItemHeightTypedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, listPreferredItemHeightTypedValue, true);
        final String listPreferredItemHeightString = TypedValue.coerceToString(listPreferredItemHeightTypedValue.type, listPreferredItemHeightTypedValue.data);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float listPreferredItemHeightPx = listPreferredItemHeightTypedValue.getDimension(metrics);
        // ここまで
        int newHeight = 0;
        
        // With warnings, the height is the item height times the row count, plus one pixel per row
        // added below. For example, 3 rows at 96 px give 288 + 3 = 291 px. Without warnings, the
        // single placeholder row gets a full or half item height depending on orientation.
        if (warningLineCount != 0) {
        	newHeight = (int)(listPreferredItemHeightPx * warningLineCount);
        } else {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            	newHeight = (int)listPreferredItemHeightPx + 1;
            } else {
            	newHeight = (int)((double)listPreferredItemHeightPx * 0.5) + 1;
            }
        }
        mListView.getLayoutParams().height = newHeight + warningLineCount;
		mListView.requestLayout();
		
		// リストアイテム選択時の処理を指定
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FormItem item = null;
				String myCarInfoTypeName = "";
				String myCarInfoDate = "";
				String myCarInfoAdvice = "";

				// Positions outside the warning list, such as the placeholder row when there are
				// no warnings, leave item null, and the tap then does nothing.
				if (arrWarnin != null && position < arrWarnin.size()) {
					// 設定用にデータを取得
					item = arrWarnin.get(position);
					myCarInfoTypeName = item.getMyCarInfoTypeName();
					myCarInfoDate = item.getMyCarInfoDate();
					myCarInfoAdvice = item.getMyCarInfoAdvice();
				}

				// 警告名とアドバイスがある場合のみ警告詳細画面へ遷移
				if (myCarInfoTypeName != null && myCarInfoTypeName != "" && myCarInfoAdvice != null && myCarInfoAdvice != "") {
					// 次画面起動
					Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("mycar-warning-info"));
					bundle.putString(WARNING_NAME, myCarInfoTypeName);
					bundle.putString(UPDATE_DATE, myCarInfoDate);
					bundle.putString(WARNING_ADVICE, myCarInfoAdvice);
					ActivityFactory.getInstance().gotoNextForm(MyCarInfoHealthCheckReportActivity.this, bundle);
				} else if (item != null) {
					// 次画面起動
					gotoNextForm(item);
				}
			}
		});
	}

	/**
	 * 車両診断結果表示
	 * @param arrReport 車両診断結果データ配列
	 */
	private void setReport(ArrayList<FormItem> arrReport) {
		// Recreated on every call, so onClick can resolve only the group ids from this response.
		mapKbnName = new HashMap<String, String>();

		if (arrReport != null && arrReport.size() > 0) {

			// 件数取得
			int recCount = arrReport.size();
			// 表示順の昇順に並べ替え
			int iChHi;
			// Bubble sort by display sequence, ascending. Entries with equal sequence keep their
			// server order, because only strictly greater values are swapped.
			for (int i = 0; i < recCount - 1; i++) {
				for (iChHi = 1; iChHi < recCount - i; iChHi++) {
					if (arrReport.get(iChHi - 1).getMyCarInfoDispSeq() > arrReport.get(iChHi).getMyCarInfoDispSeq()) {
						FormItem item = arrReport.get(iChHi - 1);
						arrReport.set(iChHi - 1, arrReport.get(iChHi));
						arrReport.set(iChHi, item);
					}
				}
			}
			
			// 対象件数ループ
			for (int i = 0; i < recCount; i++) {
				// レイアウトXMLの読み込み
				View reportRow = LayoutInflater.from(this).inflate(R.layout.formitem_mycar_health_check_report_row, null);
				if (reportRow != null) {
					
					Bitmap cautionBitmap;
					Resources resources;
					
					FormItem item = arrReport.get(i);
					
					// ！アイコン
					ImageView cautionImageView =(ImageView) reportRow.findViewById(R.id.imageViewCaution);
					if (cautionImageView != null) {
						// Attention results get the yellow caution image and other results a blank
						// one, both decoded from resources as bitmaps.
						if (DECISION_RESULT.contains(item.getMyCarInfoDecisionResult())) {
							// 黄色のアイコン
							resources = getResources();
							cautionBitmap = BitmapFactory.decodeResource(resources, R.drawable.lx_warning_yellow);
						} else {
							// アイコン無し
							resources = getResources();
							cautionBitmap = BitmapFactory.decodeResource(resources, R.drawable.lx_warning_none);
						}
						if (cautionBitmap != null) {
							cautionImageView.setImageBitmap(cautionBitmap);
						}
					}
					
					// 点検項目名
					TextView kbnName= (TextView) reportRow.findViewById(R.id.TextViewKbName);
					if (kbnName != null) {
						kbnName.setText(item.getMyCarInfoTypeName());
					}
					
					// ？アイコン
					ImageButton imageButton = (ImageButton) reportRow.findViewById(R.id.ButtonQuestion);
					imageButton.setOnClickListener(this);
					imageButton.setVisibility(View.VISIBLE);
					if (imageButton != null) {
						// The tag carries the group id that onClick reads back.
						imageButton.setTag(item.getMyCarInfoKbnId());
					}
					mapKbnName.put(item.getMyCarInfoKbnId(), item.getMyCarInfoTypeName());
					
					// 判定日
					TextView decisionDate= (TextView) reportRow.findViewById(R.id.TextViewDecisionDate);
					if (decisionDate != null) {
						// The date is formatted with formatDateDateGLink, a different formatter
						// from the one used on warning rows.
						decisionDate.setText(Utility.formatDateDateGLink(item.getMyCarInfoDate()));
					}
					
					// 判定結果コメント
					TextView advice= (TextView) reportRow.findViewById(R.id.TextViewAdvice);
					if (advice != null) {
						advice.setText(item.getMyCarInfoAdvice());
						if (DECISION_RESULT.contains(item.getMyCarInfoDecisionResult())) {
							advice.setTextColor(Color.RED);
						}
					}
					if (reportLinearLayout != null) {
						reportLinearLayout.addView(reportRow);
					}
				}	
			}
		} else {
			// レイアウトXMLの読み込み
			View reportRow = LayoutInflater.from(this).inflate(R.layout.formitem_mycar_health_check_report_row, null);
			if (reportRow != null) {
				
				// ！アイコン
				ImageView cautionImageView =(ImageView) reportRow.findViewById(R.id.imageViewCaution);
				if (cautionImageView != null) {
					cautionImageView.setVisibility(View.GONE);
				}
				
				// 点検項目名
				TextView kbnName= (TextView) reportRow.findViewById(R.id.TextViewKbName);
				if (kbnName != null) {
					kbnName.setVisibility(View.GONE);
				}
				
				// 判定日タイトル
				TextView decisionDateTitle= (TextView) reportRow.findViewById(R.id.TextViewDecisionDateTitle);
				if (decisionDateTitle != null) {
					decisionDateTitle.setVisibility(View.INVISIBLE);
					
				}
				
				// 判定日
				TextView decisionDate= (TextView) reportRow.findViewById(R.id.TextViewDecisionDate);
				if (decisionDate != null) {
					decisionDate.setVisibility(View.INVISIBLE);
				}
				
				// 判定結果コメント
				TextView advice= (TextView) reportRow.findViewById(R.id.TextViewAdvice);
				if (advice != null) {
					advice.setText(getString(R.string.form_msg_no_report));
				}
				if (reportLinearLayout != null) {
					reportLinearLayout.addView(reportRow);
				}
			}	
		}
	
	}
	
}
