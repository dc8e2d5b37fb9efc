/*
 * Shows the destinations of one operator receive and passes them to navi guidance, a map or
 * GMemory. Before super.onCreate, onCreate puts the list built by prepareFormData into the Intent
 * extras as "formData". The list holds one detail entry per element of the item's "receives", then
 * the item itself, then a footer of type 13. The car and walk buttons go through recheckNaviUser,
 * and doWithNaviStatus either opens navi guidance or hands every entry except the footer to
 * callNavi. The GMemory button sends each non-footer entry in a single "02003" request.
 * resizeListView sizes the list from the byte length of each name.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 有人オペレータ連絡先のActivityです。
 */
public class OpsReceivesDestActivity extends BaseFormActivity {

	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// prepareFormData reads formParams from these same extras; without extras nothing is
		// stored under "formData".
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// パラメータとformItemListを連結
		if (bundle != null) {
			bundle.putSerializable("formData", prepareFormData());
			intent.putExtras(bundle);
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * 連絡先履歴をFormItem一覧にセットします。
	 *
	 * @return フォームアイテム一覧
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#prepareFormData()
	 */
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// データの設定
		ArrayList<FormItem> list = new ArrayList<FormItem>();


		FormItem formItem = null;
		Bundle params = null;
		// パラメータがExtrasに格納されていることを確認
		if (getIntent().getExtras() != null) {
			params = getIntent().getExtras().getBundle("formParams");
			// Parameter「formParams」が格納されていることを確認
			if (params != null) {
				formItem = (FormItem) params.getSerializable("formItem");
			}
		}

		// 地点が取得できなかった場合は終了
		if (formItem == null) {
			// Without a received item the list is empty, with no footer.
			return list;
		}

		String headerName = formItem.getValue();

		FormItem tmpItem, stmpItem = null;
		String headerTel, headerPoint = null;
		// 表示
		if (formItem.map.get("receives") != null) {
			// 地点を連結
			for (FormItem item : (ArrayList<FormItem>) formItem.map
					.get("receives")) {

				// Each copy gets action "ops-receives-detail" and type 0, and carries over the
				// header, telno and location entries; keys missing in the source are copied as
				// null.
				tmpItem = new FormItem(item.getId(), item.getValue(), item
						.getExtra(), "ops-receives-detail", 0);

				// ヘッダを取得
				headerTel = (String) item.map.get("header");
				tmpItem.map.put("header", headerTel);

				// 電話番号を取得
				headerTel = (String) item.map.get("telno");
				tmpItem.map.put("telno", headerTel);

				// 受信地点情報を取得
				headerPoint = (String) item.map.get("location");
				tmpItem.map.put("location", headerPoint);

				list.add(tmpItem);
			}
		}

		// The received item itself is appended after its destinations, using its value as the
		// name.
		stmpItem = new FormItem(formItem.getId(), headerName, formItem
				.getExtra(), "ops-receives-detail", 0);

		// ヘッダを取得
		headerTel = (String) formItem.map.get("header");
		stmpItem.map.put("header", headerTel);

		// 電話番号を取得
		headerTel = (String) formItem.map.get("telno");
		stmpItem.map.put("telno", headerTel);

		// 受信地点情報を取得
		headerPoint = (String) formItem.map.get("location");
		stmpItem.map.put("location", headerPoint);

		list.add(stmpItem);

		// 末尾押下不要ペインを追加
		list.add(new FormItem(13, "idfooter", ""));

		// Example: a received item with two destinations gives four entries: the two destinations,
		// the item and the footer.
		return list;
	}

	/**
	 * 次画面のモードを設定します。
	 *
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#
	 *      prepareNextFormParams
	 *      (jp.co.alridor.smartGBOOK.launcher.form.FormItem)
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle r = super.prepareNextFormParams(item);
		// 詳細画面の場合
		if (item.getAction().equals("ops-receives-detail")) {
			// 情報をFormItemに格納
			r.putSerializable("formItem", item);
		}
		// 地点選択画面の場合
		else if (item.getAction().equals("ops-receives-dest-edit")) {
			// Both the edit and map screens receive the whole list, footer included.
			r.putSerializable("formItemList", formData);
		}
		// 周辺地図の場合
		else if (item.getAction().equals("free-navi-dest")) {
			r.putSerializable("formItemList", formData);
		}
		return r;
	}

	/**
	 * コントロールのリセットを行います。
	 */
	@Override
	protected void resetControls() {
		super.resetControls();
		// リストをReSize
		resizeListView();

		// ◆シームレス案内の場合
		Button oButtonGoHereNaviCar = (Button) findViewById(R.id.ButtonGoHereNaviCar);
		oButtonGoHereNaviCar.setOnClickListener(this);

		// ◆シームレス案内（徒歩モード）の場合
		Button oButtonGoHereNaviWalk = (Button) findViewById(R.id.ButtonGoHereNaviWalk);
		// The walk button is hidden but keeps its listener, so the walk path in doWithNaviStatus
		// is reachable only if the button is shown again.
		oButtonGoHereNaviWalk.setVisibility(View.GONE); // 徒歩モードは非表示
		oButtonGoHereNaviWalk.setOnClickListener(this);

		// ◆周辺地図(リストの最初+残り全部)
		Button oButtonGoHereFreeNavi = (Button) findViewById(R.id.ButtonGoHereFreeNavi);
		oButtonGoHereFreeNavi.setOnClickListener(this);

		// ◆GMEMORYに登録（リストの全部）
		Button oButtonRegisterGMemory = (Button) findViewById(R.id.ButtonRegisterGMemory);
		oButtonRegisterGMemory.setOnClickListener(this);
	}

	/**
	 * オプションメニューの選択ボタン（地点選択）をActionbarに追加します。
	 * @param menu メニューオブジェクト
	 * @return 常にtrue
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_select);
		return true;
	}

	/**
	 * オプションメニュー選択時処理 「地点選択」ボタンが押下された場合
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 地点選択ボタン押下時イベント
		if (item.getItemId() == R.id.actionbar_menu_select) {
			gotoNextForm(new FormItem("ops-receives-dest-edit"));
			return true;
		}
		// Every menu selection is reported as handled, so none reaches the base class.
		return true;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 案内開始(車)
		if (id == R.id.ButtonGoHereNaviCar) {
			// "goHere" and "goHere-walk" are the commands doWithNaviStatus acts on.
			recheckNaviUser("goHere", "");
		}
		// 案内開始(歩き)
		else if (id == R.id.ButtonGoHereNaviWalk) {
			recheckNaviUser("goHere-walk", "");
		}
		// 周辺地図
		else if (id == R.id.ButtonGoHereFreeNavi) {
			FormItem nextFormItem = new FormItem("free-navi-dest");
			gotoNextForm(nextFormItem);
		}
		// GMemory登録
		else if (id == R.id.ButtonRegisterGMemory) {
			addGMemory();
		}

		super.onClick(v);
	}

	/**
	 * GMemory追加のリクエストを行います。
	 */
	private void addGMemory() {

		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// 実行結果
					String result = GMemoryConnector.getInstance().receiveAdd(
							((String) msg.obj));
					// 結果：正常
					if (result.equals("002000")) {
						// "002000" reports success, "102001" shows the limit-over message, and any
						// other result shows the default error.
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if (result.equals("102001")) {
						handleError(R.string.dlg_msg_error_limit_over);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
					break;
				}
			}
		};

		// A single task collects every entry through setgMemories and is executed once after the
		// loop.
		GMemoryAsyncTaskManager gmemAsyncTask = new GMemoryAsyncTaskManager(
				this, "02003", h, true, false);

		// ---------------------------------------------------------------------------
		// 複数タスクキックの設定を行います.
		// ---------------------------------------------------------------------------
		String name = null;
		String address = null;
		String telno;
		// Loop
		for (FormItem item : formData) {

			// 末尾インデックスペインの場合は処理しない
			if (item.getType() == 13)
				continue;

			// Name部からの取り出し
			name = Utility.trim(this, item.getValue());

			// Address部からの取り出し
			address = Utility.trim(this, item.getExtra());

			// 文字数制限
			if (name != null) {
				// Names are cut to 50 characters and addresses to 100; a 60-character name keeps
				// its first 50.
				name = ((name.length() > 50) ? name.substring(0, 50) : name);
			}
			if (address != null) {
				address = ((address.length() > 100) ? address.substring(0, 100)
						: address);
			}
			// The location is expected as "lat,lon"; when splitting gives anything other than two
			// parts, both coordinates are sent as "".
			String locationStr[] = ((String) item.map.get("location")).split(",");

			String paramlat = "";
			String paramlon = "";

			if(locationStr.length == 2){
				paramlat = MyLocation.getLatitudeStr(locationStr[0], false, 2);
				paramlon = MyLocation.getLongitudeStr(locationStr[1], false, 2);
			}

			// 電話番号取得
			telno = Utility.trim(this, (String) item.map.get("telno"));
			GMemoryInfo geInfo = new GMemoryInfo();
			geInfo.setName(name);
			geInfo.setLat(paramlat);
			geInfo.setLon(paramlon);
			geInfo.setAddress(address);
			geInfo.setTelNo(telno);
			gmemAsyncTask.setgMemories(geInfo);
		}

		// リクエスト実行
		gmemAsyncTask.execute(new String[] {});
		return;
	}

	/**
	 * エラーダイアログの表示を行います。
	 *
	 * @param id
	 *            リソースID
	 */
	private void handleError(int id) {
		// 確定押下時に何もしない
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// ここのメッセージは何もしない(クローズ)
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, id, h);
	}

	/**
	 * 完了ダイアログの表示を行います。
	 *
	 * @param id
	 *            リソースID
	 */
	private void handleSuccess(int id) {
		Handler h = new Handler() {
			public void handleMessage(Message msg) {
				// ここのメッセージは何もしない(完了)
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, id, h);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.alridor.smartGBOOK.activity.BaseFormActivity#doWithNaviStatus
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	protected void doWithNaviStatus(String cmd, String status) {
		// 基底実行
		super.doWithNaviStatus(cmd, status);

		// 現在地から目的地まで案内
		if(cmd.equals("goHere") || cmd.equals("goHere-walk")){
			// Any naviEnabled value other than "0" opens navi guidance instead of handing
			// destinations to callNavi.
			if (!AppMain.getNaviUser().getNaviEnabled().equals("0")) {
				// ナビ案内フォームに遷移
				FormItem nextFormItem = new FormItem("navi-guide");
				gotoNextForm(nextFormItem);

			} else {
				// 接続可能
				CallNaviInterface.CallNaviId naviId = CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR;

				if(cmd.equals("goHere")){
					// ----------------------------------------------------------------
					// 目的地連携
					// ----------------------------------------------------------------
					// データ設定(末尾のフッタを除く)
					ArrayList<FormItem> items = new ArrayList<FormItem>();
					// The bound size - 1 drops the last entry, the footer; with four entries
					// indices 0 to 2 are passed.
					for (int i = 0, l = formData.size() - 1; i < l; i++) {
						items.add(formData.get(i));
					}
					// 現在地から目的地に車で案内
					naviId = CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR;
					callNavi(naviId, items);
				} else if(cmd.equals("goHere-walk")){
					// ----------------------------------------------------------------
					// 目的地連携
					// ----------------------------------------------------------------
					// データ設定(末尾のフッタを除く)
					ArrayList<FormItem> items = new ArrayList<FormItem>();
					for (int i = 0, l = formData.size() - 1; i < l; i++) {
						items.add(formData.get(i));
					}
					// 現在地から目的地に徒歩で案内
					naviId = CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK;
					callNavi(naviId, items);
				}

			}
		}
	}

	/**
	 * ListViewの表示高さを各項目の名称の長さに合わせます。
	 */
	private void resizeListView() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// 詳細ペインデフォルトの高さと追加行の高さを設定
		int dheight = (int) (66 * metrics.scaledDensity);
		int dLines = 19;
		int extraline = (int) (17 * metrics.scaledDensity);

		// 必要な行数＝Nameのバイト長を1行あたり20バイトで切り上げた行数
		int sumHeight = 0;
		int length = 0;
		for (FormItem item : formData) {

			// Name部の文字数取得
			String name = item.getValue();
			try {
				// Length is counted in SJIS bytes, so full-width characters count as two.
				length = name.getBytes("SJIS").length;
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e, "OpsReceivesDestActivity.resizeListView");
				// With the encoding unavailable the length becomes 0 and the entry adds no height.
				length = 0;
			}

			// 名前フィールドが存在しない要素の場合は飛ばす
			if (length < 1)
				continue;

			int extorig = length + dLines;

			// 追加行数の取得
			int lines = (extorig / 20) - 1;

			// 現在の必要高さに追加行数分を加算
			sumHeight += dheight + (extraline * lines);

		}

		// リストの高さをViewのLayoutに設定
		ViewGroup.LayoutParams lp = mListView.getLayoutParams();
		// Four pixels are added to the summed heights of all the entries.
		int difHeight = 4;
		lp.height = sumHeight + difHeight;

		mListView.setFooterDividersEnabled(false);
		mListView.requestLayout();

	}
}
