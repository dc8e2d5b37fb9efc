/*
 * Builds a spot list from the shared result held by AppMain and splits its entries into POI,
 * station and address lists by their "type" value, showing the POI list first. Each list ends with
 * a footer item, so a size above 1 means at least one real entry. The option menu uses that to
 * enable its three category items, and selecting one swaps formData and calls updateData. Register
 * passes the shown entries, minus the footer, to the "spot" form, and delete clears the shared
 * list and closes the screen.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.search.FreeNaviSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * @deprecated
 * スポット一覧受信画面。
 */

@Deprecated
public class SpotListActivity extends BaseFormActivity {

	/** 登録ボタンコントロール */
	private Button buttonRegister = null;

	/** スポット一覧 */
	private FreeNaviSearchResult spotList = null;
	/** POI一覧 */
	private ArrayList<FormItem> poiList = null;
	/** 駅一覧リスト */
	private ArrayList<FormItem> stationList = null;
	/** 住所一覧リスト */
	private ArrayList<FormItem> addressList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Intentの取得
		Intent intent = getIntent();
		// As in the detail screen, the data is built only when extras exist and is stored under
		// "formData" before super.onCreate runs.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// フォームデータの準備
			ArrayList<FormItem> formData = prepareFormData();
			extras.putSerializable("formData", formData);
			intent.putExtras(extras);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		ArrayList<FormItem> items = new ArrayList<FormItem>();

		// The three lists are created on every call, even when no shared list exists, so the menu
		// code later finds them non-null.
		poiList = new ArrayList<FormItem>();
		stationList = new ArrayList<FormItem>();
		addressList = new ArrayList<FormItem>();

		// スポットリストの取得
		spotList = AppMain.getSpotList();
		if (spotList == null) {
			return items;
		}
		int count = spotList.size();
		for (int i = 0; i < count; i++) {
			String spotName = spotList.getItem(i, "poiName");
			String address = spotList.getItem(i, "address");
			String tel = spotList.getItem(i, "tel");
			// Degrees become integer microdegrees, so "35.5" gives 35500000, and the cast drops
			// any fraction. The pair is stored as "lat,lon", the form the detail screen splits on
			// the comma.
			String lat = Integer.toString((int) (Utility.parseDouble(spotList.getItem(i, "lat")) * 1E06));
			String lon = Integer.toString((int) (Utility.parseDouble(spotList.getItem(i, "lon")) * 1E06));
			String pinType = spotList.getItem(i, "type");
			FormItem formItem = new FormItem("id" + i, spotName, address, "spot", 0);
			formItem.map.put("telno", tel);
			formItem.map.put("location", lat + "," + lon);
			// "pinType" is set to "2" on every entry, whatever its category.
			formItem.map.put("pinType", "2");

			// Types "1", "2" and "3" select POI, station and address, and entries with any other
			// type are dropped. Only POIs go into the list shown first.
			if ("1".equals(pinType)) {
				// POI
				poiList.add(formItem);
				items.add(formItem);

			} else if ("2".equals(pinType)) {
				// 駅
				stationList.add(formItem);

			} else if ("3".equals(pinType)) {
				// 住所
				addressList.add(formItem);
			}
		}

		// 一覧フッター設定
		FormItem item = new FormItem(13, "idfooter", "");
		// Footers are added even when no entry matched, so from here each list has at least one
		// element.
		items.add(item);

		// POIフッター設定
		FormItem item2 = new FormItem(13, "idfooter", "");
		poiList.add(item2);

		// 駅フッター設定
		FormItem item3 = new FormItem(13, "idfooter", "");
		stationList.add(item3);

		// 住所フッター設定
		FormItem item4 = new FormItem(13, "idfooter", "");
		addressList.add(item4);

		return items;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem nextItem) {
		Bundle params = super.prepareNextFormParams(nextItem);

		// 次画面へFormParamsをとして渡すFormItem情報をセット
		params.putSerializable("formItem", nextItem);

		return params;
	}
	@Override
	protected void resetControls() {
		super.resetControls();

		// 削除ボタン設定
		Button buttonDelete = (Button) findViewById(R.id.ButtonDelete);
		buttonDelete.setOnClickListener(this);

		// 登録ボタン設定
		buttonRegister = (Button) findViewById(R.id.ButtonRegister);
		buttonRegister.setOnClickListener(this);
	}

	/**
	 * onCreateOriginalOptionMenu
	 *
	 * オリジナルのオプションメニューが作成された際の処理
	 *
	 * @param menu
	 *            メニュー情報
	 * @return メニュー作成が正常実行されたか
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		createOriginalOptionMenu(menu, R.menu.actionbar_head_spotlist);

		// The lists are read without null checks, so this relies on prepareFormData having run.
		// With no POIs the register button is disabled as well.
		if (poiList.size() > 1) {// .size>1はフッターを含めるため1件以上を表す。
			menu.getItem(0).setEnabled(true);
		} else {
			menu.getItem(0).setEnabled(false);
			buttonRegister.setEnabled(false);
		}

		if (stationList.size() > 1) {
			menu.getItem(1).setEnabled(true);
		} else {
			menu.getItem(1).setEnabled(false);
		}

		if (addressList.size() > 1) {
			menu.getItem(2).setEnabled(true);
		} else {
			menu.getItem(2).setEnabled(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.actionbar_menu_spot) {
			// スポットボタンクリック
			buttonRegister.setVisibility(Button.VISIBLE);
			formData = poiList;
			updateData();

		} else if (item.getItemId() == R.id.actionbar_menu_station) {
			// 駅ボタンクリック
			buttonRegister.setEnabled(true);
			buttonRegister.setVisibility(Button.VISIBLE);
			formData = stationList;
			updateData();

		} else if (item.getItemId() == R.id.actionbar_menu_address) {
			// 住所ボタンクリック
			buttonRegister.setEnabled(true);
			buttonRegister.setVisibility(Button.VISIBLE);
			formData = addressList;
			updateData();
		}

		return true;
	}

	/**
	 * onDestroy
	 *
	 * Activitiの終了時の処理
	 *
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		buttonRegister = null;
		spotList = null;
		if (poiList != null) {
			poiList.clear();
			poiList = null;
		}
		if (stationList != null) {
			stationList.clear();
			stationList = null;
		}
		if (addressList != null) {
			addressList.clear();
			addressList = null;
		}
	}
	/**
	 * onClick
	 *
	 * ボタンクリック時の処理
	 *
	 * @param v
	 *            クリック時のView情報
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ButtonDelete) {
			// スポット削除
			if (spotList != null) {
				// The object returned by AppMain.getSpotList is cleared in place before the screen
				// closes.
				spotList.clear();
			}
			finish();
		} else if (id == R.id.ButtonRegister) {
			// スポット登録
			// 次画面用アイテム作成
			FormItem nextItem = new FormItem("spot");
			// Footerデータを省く
			ArrayList<FormItem> receives = new ArrayList<FormItem>();
			// The last element is the footer, so size minus 1 entries are copied. With only a
			// footer, nothing is copied and "receives" is left out of the map.
			int size = formData.size() - 1;
			for (int i = 0; i < size; i++) {
				FormItem item = formData.get(i);
				receives.add(item);
			}
			if (receives.size() > 0) {
				nextItem.map.put("receives", receives);
			}
			// 画面遷移実行
			gotoNextForm(nextItem);
		}
	}
}
