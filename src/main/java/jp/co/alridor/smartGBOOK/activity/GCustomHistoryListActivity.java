/*
 * Lists the customization history entries passed in "formParams" under "historyList". The entries
 * are sorted newest first by setDate and given a formatted dispDate, then each becomes a type-22
 * FormItem whose map carries the fields the detail screen needs; FormAdapter displays them.
 * Tapping a row copies those fields into a HashMap, adds dispDate, and sends it under
 * "historyDetail" to the "gcustom-historydetail" form through ActivityFactory. The ListView height
 * is set twice: first as an estimate from the row count in onCreate, then from measured child
 * heights when the window gains focus.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/** 履歴リスト画面
 * @category 画面管理
 */
public class GCustomHistoryListActivity extends BaseFormActivity {

	private ListView listview = null;
	/**
	 * Must match the key the detail screen reads for its date text.
	 */
	private String KEY_DISP_DATE = "dispDate";

	/** onCreate
	 * @param savedInstanceState savedInstanceState
	 * @category 画面管理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.listview = (ListView) findViewById(R.id.list_view);

		Bundle bundle = getIntent().getExtras().getBundle("formParams");
		// The list is sorted and its maps are edited in place, so the caller's bundle contents
		// change as well.
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, String>> historyList = (ArrayList<Map<String, String>>)bundle.getSerializable("historyList");

		//日付順のソート
		sortHistoryList(historyList);
		//表示用日付に変換
		cangeDispList(historyList);

		//履歴情報設定
		ArrayList<FormItem> itemList = new ArrayList<FormItem>();

		// reqContents must be present; a missing value throws on the equals call.
		for (Map<String, String> item : historyList) {

			//申込内容が"02"の場合
			if (item.get("reqContents").equals("02")){
				// The two branches differ only in the two trailing flags passed to FormItem:
				// false/false for "02" and true/true otherwise.
				FormItem viewItem = new FormItem(22, 
						item.get("coustomizeId"),
						Utility.formatDateSpacePadding(item.get("setDate")),
						item.get("resultDateVal"), "", false, false);
				// Adding the item before its map is filled works, because the list holds the same
				// object that the puts below update.
				itemList.add(viewItem);

				//詳細画面用の値を格納
				viewItem.map.put("setter", item.get("setter"));
				viewItem.map.put("setterVal", item.get("setterVal"));
				viewItem.map.put("setDate", item.get("setDate"));
				viewItem.map.put("reqContents", item.get("reqContents"));
				viewItem.map.put("reqContentsVal", item.get("reqContentsVal"));
				viewItem.map.put("lodId", item.get("lodId"));
				viewItem.map.put("resultDate", item.get("resultDate"));
				viewItem.map.put("resultDateVal", item.get("resultDateVal"));
				viewItem.map.put("coustomizeId", item.get("coustomizeId"));
				viewItem.map.put("detailMessage", item.get("detailMessage"));
				viewItem.map.put("detailFactor", item.get("detailFactor"));


			} else {
				FormItem viewItem = new FormItem(22, 
						item.get("coustomizeId"),
						Utility.formatDateSpacePadding(item.get("setDate")),
						item.get("resultDateVal"), "", true, true);
				itemList.add(viewItem);

				//詳細画面用の値を格納
				viewItem.map.put("setter", item.get("setter"));
				viewItem.map.put("setterVal", item.get("setterVal"));
				viewItem.map.put("setDate", item.get("setDate"));
				viewItem.map.put("reqContents", item.get("reqContents"));
				viewItem.map.put("reqContentsVal", item.get("reqContentsVal"));
				viewItem.map.put("lodId", item.get("lodId"));
				viewItem.map.put("resultDate", item.get("resultDate"));
				viewItem.map.put("resultDateVal", item.get("resultDateVal"));
				viewItem.map.put("coustomizeId", item.get("coustomizeId"));
				viewItem.map.put("detailMessage", item.get("detailMessage"));
				viewItem.map.put("detailFactor", item.get("detailFactor"));

			}
		}

		//リストビューの表示データ配列の生成
		FormAdapter adapter = new FormAdapter(this, itemList);
		this.listview.setAdapter(adapter);
		this.listview.setScrollingCacheEnabled(false);

		//リストビューの高さ調整
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int sizeConvertOffset = (int) (45 * dm.scaledDensity);
		int itemListRow = this.listview.getCount();
		LayoutParams params = this.listview.getLayoutParams();
		// The estimate is 45 sp per row, 1 px per divider and 4 px extra; for example, 3 rows at a
		// scale of 2 give 3*90+3+4 = 277.
		params.height = itemListRow * sizeConvertOffset + itemListRow + 4;
		this.listview.requestLayout();

		//行選択時の動作
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int index, long arg3) {
				ListView listView = (ListView) adapter;
				// The adapter argument is the ListView itself, so index maps straight to the
				// FormItem it shows.
				FormItem item = (FormItem) ((FormAdapter) listView.getAdapter()).getItem(index);

				//明細画面に渡す履歴情報
				HashMap<String, String> historyDetail = new HashMap<String, String>();

				historyDetail.put("setter", (String) item.map.get("setter"));
				historyDetail.put("setterVal", (String) item.map.get("setterVal"));
				historyDetail.put("setDate", (String) item.map.get("setDate"));
				historyDetail.put("reqContents", (String) item.map.get("reqContents"));
				historyDetail.put("reqContentsVal", (String) item.map.get("reqContentsVal"));
				historyDetail.put("lodId", (String) item.map.get("lodId"));
				historyDetail.put("resultDate", (String) item.map.get("resultDate"));
				historyDetail.put("resultDateVal", (String) item.map.get("resultDateVal"));
				historyDetail.put("coustomizeId", (String) item.map.get("coustomizeId"));
				historyDetail.put("detailMessage", (String) item.map.get("detailMessage"));
				historyDetail.put("detailFactor", (String) item.map.get("detailFactor"));

				//表示用編集日付を追加
				historyDetail.put(KEY_DISP_DATE, Utility.formatDateGLink((String) item.map.get("setDate")));

				//明細画面に情報を渡す
				Bundle bundle = ActivityFactory.getInstance().prepareNextFormParams(new FormItem("gcustom-historydetail"));
				// The detail screen's onCreate reads this key from the formParams bundle.
				bundle.putSerializable("historyDetail",	historyDetail);

				//明細画面に遷移
				ActivityFactory.getInstance().gotoNextForm(GCustomHistoryListActivity.this, bundle);

			}
		});

	}

	//displayエリア用の高さ調整
	/** onWindowFocusChanged
	 * @param focus フォーカス状態：true:フォーカスがある;false:フォーカスがない
	 * @category 画面管理
	 */
	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);

		ListView listPlace = ((ListView) findViewById(R.id.list_view));
		if (listPlace == null) { return; }

		if (focus) {
			// getChildCount covers only the rows the ListView has laid out so far. The height
			// becomes their summed height, plus 1 px per row and 12 px extra; for example, two 90
			// px rows give 180+2+12 = 194.
			int cnt = listPlace.getChildCount();
			int totalHeight = 0;
			for (int i = 0; i < cnt; i++) {
				totalHeight += listPlace.getChildAt(i).getHeight();
			}

			LayoutParams params = listPlace.getLayoutParams();
			params.height = totalHeight + cnt + 12;

			// The new height is applied first, and then the enclosing ScrollView is reset so the
			// page opens at the top.
			listPlace.requestLayout();
			//一覧リスト表示時のスクロール位置を上に（フォーカスがあたっている状態で実施）
			((ScrollView) findViewById(R.id.scrollView1)).scrollTo(0, 0);

		}
	}

	/** 履歴情報日付順ソート
	 * @param historyList 履歴情報リスト
	 * @category 画面管理
	 */
	private void sortHistoryList(List<Map<String, String>> historyList){

		// Sorts newest first. Collections.sort is stable, so entries with equal timestamps keep
		// their incoming order.
		Collections.sort(historyList, new Comparator<Map<String, String>>(){
			@Override
			public int compare(Map<String, String> src, Map<String, String> target) {

				// If a setDate fails to parse, getDatetime returns null and the compareTo call
				// below throws a NullPointerException.
				Date srcDate = getDatetime(src.get("setDate"));
				Date targetDate = getDatetime(target.get("setDate"));

				//降順：srcがtargetより後の場合は-1、前の場合は1、同じ場合は0をReturn
				if (srcDate.compareTo(targetDate) > 0){
					return -1;
				} else if (srcDate.compareTo(targetDate) < 0){
					return 1;
				}else{
					return 0;
				}
			}
		});
	}

	/** Date型 取得処理
	 * @param setDateStr 設定日文字列
	 * @return 日付データ
	 * @category 画面管理
	 */
	private Date getDatetime(String setDateStr){
		// Expects 14 digits: year, month, day, hour, minute and second with no separators.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = sdf.parse(setDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	/** 履歴情報表示日付情報に変換処理
	 * @param historyList 履歴情報リスト
	 * @category 画面管理
	 */
	private void cangeDispList(List<Map<String, String>> historyList){

		// Adds dispDate directly to the incoming maps instead of making copies.
		for (Map<String, String> item : historyList) {
			//直接editしちゃう
			item.put(KEY_DISP_DATE, Utility.formatDateGLink(item.get("setDate")));
		}

	}

}
