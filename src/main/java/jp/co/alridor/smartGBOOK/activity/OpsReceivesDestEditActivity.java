/*
 * Shows received destinations as checkbox rows and acts on the checked ones: it registers them to
 * G-MEMORY, sends them to car navigation or opens the free-navi form with them. onCreate builds
 * the rows from the incoming "formParams" bundle before calling super.onCreate, and resetControls
 * wires the list and the footer buttons. The checked flag kept on each FormItem is the shared
 * state that onClick, addGMemory, doWithNaviStatus and createCheckedItems all read. The car and
 * walk buttons pass "goHere" and "goHere-walk" to recheckNaviUser, and doWithNaviStatus acts on
 * those same function types.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.navi.CallNaviInterface;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryInfo;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class OpsReceivesDestEditActivity extends BaseFormActivity {
	private LinearLayout linearLayoutFooter = null;

	/**
	 * Taps are ignored while loading and on rows whose action is null or empty. The row view must
	 * be a LinearLayout whose first child is the CheckBox. The new checkbox state is copied into
	 * the FormItem because the later loops read the item, not the view.
	 */
	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {
		 @Override
         public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
			 if (loading) {
				 return;
			 }
			 hideKeyboard();

			 FormItem formItem = (FormItem) ((FormAdapter) parent.getAdapter()).getItem(position);
             if (formItem == null || formItem.getAction() == null || formItem.getAction().equals("")) {
                 return;
             }

             LinearLayout linearLayout = (LinearLayout) item;
             CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
             checkBox.toggle();
             formItem.setChecked(checkBox.isChecked());
         }
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FormParamsにformDataを追加
		Intent intent = getIntent();
		// Intent.getExtras returns a copy, so the bundle must be put back with putExtras for
		// "formData" to reach the intent. When the intent has no extras, nothing is added.
		Bundle formParams = intent.getExtras();
		if (formParams != null) {
			formParams.putSerializable("formData", prepareFormData());
			intent.putExtras(formParams);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// When there is no "formParams" bundle, formItemList stays empty and the result holds only
		// the footer item.
		ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
		ArrayList<FormItem> formData = new ArrayList<FormItem>();

		// FormParams
		Intent intent = getIntent();
		Bundle formParams = null;
		if (intent.getExtras() != null) {
			formParams = intent.getExtras().getBundle("formParams");
			if (formParams != null) {
				formItemList = (ArrayList<FormItem>) formParams.getSerializable("formItemList");
			}
		}

		int count = formItemList.size();
		FormItem prevItem;
		for (int i=0; i<count; i++) {
			prevItem = formItemList.get(i);
			// フッター項目は除く
			if (prevItem.getType() == 13) {
				continue;
			}
			// Each row is rebuilt as a type 6 item and starts checked, so by default every
			// received destination is selected.
			FormItem item = new FormItem(6, prevItem.getId(), prevItem.getValue(), prevItem.getExtra(), prevItem.getAction(), true, true);
			// Only the "telno" and "location" map entries are carried over, because addGMemory
			// reads exactly these two.
			item.map.put("telno", (String) prevItem.map.get("telno"));
			item.map.put("location", (String) prevItem.map.get("location"));
			item.setChecked(true);
			formData.add(item);
		}

		FormItem viewFooter = new FormItem(13, "idfooter", "");
		formData.add(viewFooter);

		return formData;
	}

	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle formParams = super.prepareNextFormParams(formItem);
		// For "free-navi-dest" the next form gets the list of checked rows under "formItemList";
		// any other action passes just the clicked item under "formItem".
		if (formItem.getAction().equals("free-navi-dest")) {
			formParams.putSerializable("formItemList", createCheckedItems());
		} else {
			formParams.putSerializable("formItem", formItem);
		}

		return formParams;
	}

	@Override
	protected void resetControls() {
		updateFormTitle();

		mListView = (FormView) findViewById(R.id.formBody);
		if (mListView != null) {
			mListView.setOnItemClickListener(checkBoxItemClickListener);

			ArrayList<FormItem> formData = new ArrayList<FormItem>();
			// The adapter starts with an empty list.
			FormAdapter adapter = new FormAdapter(OpsReceivesDestEditActivity.this, formData);
			mListView.setAdapter(adapter);
		}

		mListView.setItemsCanFocus(false);
		// Multiple choice lets several destinations stay checked at once, matching the per-row
		// toggle.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		linearLayoutFooter = (LinearLayout) findViewById(R.id.LinearLayoutFooter);
		linearLayoutFooter.setVisibility(View.VISIBLE);

		// ListViewのサイズを変更する
		resizeListView();

		final Button buttonGoHereCar = (Button) this.findViewById(R.id.ButtonGoHereNaviCar);
		buttonGoHereCar.setOnClickListener(this);
		final Button buttonGoHereWalk = (Button) this.findViewById(R.id.ButtonGoHereNaviWalk);
		buttonGoHereWalk.setOnClickListener(this);
		// The walk button gets the click listener but is hidden, so its branch in onClick only
		// runs if it is made visible.
		buttonGoHereWalk.setVisibility(View.GONE);
		final Button buttonFreeNavi = (Button) this.findViewById(R.id.ButtonGoHereFreeNavi);
		buttonFreeNavi.setOnClickListener(this);
		final Button buttonRegisterGMemory = (Button) this.findViewById(R.id.ButtonRegisterGMemory);
		buttonRegisterGMemory.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		linearLayoutFooter = null;
	}

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.activity.BaseActivity#onCreateOriginalOptionMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu) {
		createOriginalOptionMenu(menu, R.menu.actionbar_head_menu_complete);
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.alridor.smartGBOOK.activity.BaseActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionbar_menu_complete) {
			// 「完了」を選択した場合
			finish();
		}
		// Returning true for every item marks all selections as handled here, and only the
		// complete item closes the screen.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonRegisterGMemory) {
			// 新しく登録するボタン
			// - 選択チェックを行う
			if (!((FormAdapter) mListView.getAdapter()).isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			} else {
				addGMemory();
			}
		} else if (id == R.id.ButtonGoHereNaviCar) {
			// 選択した行き先をカーナビへ設定するボタン
			recheckNaviUser("goHere", "");
		} else if (id == R.id.ButtonGoHereNaviWalk) {
			// 選択した行き先に徒歩で案内するボタン
			recheckNaviUser("goHere-walk", "");
		} else if (id == R.id.ButtonGoHereFreeNavi) {
			// 選択した行き先をフリーナビへ設定するボタン
			// - 選択チェックを行う
			if (!((FormAdapter) mListView.getAdapter()).isChecked()) {
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
				return;
			} else {
				// 選択された行き先を　formItemListに追加して、free-navi-dest formを呼び出す
				FormItem actionItem = new FormItem("free-navi-dest");
				this.gotoNextForm(actionItem);
			}
		}
		// Car and walk clicks, and the register and free-navi paths that pass the checks, all
		// reach super.onClick.
		super.onClick(v);
	}

	/**
	 * G-MEMORYへの登録
	 */
	private void addGMemory() {
		Handler handleLoadResult = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages whose what is not 0 are ignored. "002000" is shown as success, "102001"
				// as the limit error, and any other result as the default error. Each dialog
				// closes the screen after OK.
				if (msg.what == 0) {
					// 登録処理の結果判定
					GMemoryConnector gmc = GMemoryConnector.getInstance();
					String result = gmc.receiveAdd((String) msg.obj);
					if (result.equals("002000")) {
						// 成功の場合
						handleSuccess(R.string.dlg_msg_register_completed);
					} else if (result.equals("102001")) {
						// 上限数超えの場合
						handleError(R.string.dlg_msg_error_limit_over);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};

		// One task carries every checked row, since setgMemories is called once per row before the
		// single execute.
		GMemoryAsyncTaskManager task = new GMemoryAsyncTaskManager(this, "02003", handleLoadResult, true, false);

		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		FormItem item;
		int count = adapter.getCount();
		for (int i=0; i<count; i++) {
			item = (FormItem) adapter.getItem(i);
			if (!item.isChecked()) {
				continue;
			}
			String name = Utility.trim(this, item.getValue());
			String address = Utility.trim(this, item.getExtra());
			// Names are cut to 50 characters and addresses to 100, so a 60-character name keeps
			// its first 50.
			if (name != null && name.length() > 50) {
				name = name.substring(0, 50);
			}
			if (address != null && address.length() > 100) {
				address = address.substring(0, 100);
			}

			// The location is split on a comma. "35.68,139.76" gives two parts and fills latitude
			// and longitude, while any other part count sends both as empty strings.
			String[] location = ((String) item.map.get("location")).split(",");
			String latitude = "";
			String longitude = "";
			if (location.length == 2) {
				latitude = MyLocation.getLatitudeStr(location[0], false, 2);
				longitude = MyLocation.getLongitudeStr(location[1], false, 2);
			}

			GMemoryInfo gmemory = new GMemoryInfo();
			gmemory.setName(name);
			gmemory.setLat(latitude);
			gmemory.setLon(longitude);
			gmemory.setAddress(address);
			gmemory.setTelNo(Utility.trim(this, (String) item.map.get("telno")));

			task.setgMemories(gmemory);
		}
		task.execute(new String[0]);
	}

	private void handleError(int messageId) {
		// handleError and handleSuccess differ only in dialog type, and both finish the activity
		// when the dialog's OK handler runs.
		Handler handleWhenOk = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.ERROR, messageId, handleWhenOk);
	}

	private void handleSuccess(int messageId) {
		Handler handleWhenOk = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogFactory.DialogType.INFORMATION, messageId, handleWhenOk);
	}

	@Override
	protected void doWithNaviStatus(String functionType, String naviSession) {
		super.doWithNaviStatus(functionType, naviSession);

		// Only the car and walk function types are handled after the base call. Without a checked
		// row, an error dialog shows.
		if (functionType.equals("goHere") || functionType.equals("goHere-walk")) {
			FormAdapter adapter = (FormAdapter) mListView.getAdapter();
			if (!adapter.isChecked()) {
				// 選択チェックを行う
				DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_error_no_item_selected);
			} else {
				// When getNaviEnabled is "0", the checked rows go straight to callNavi with the
				// car or walk destination id. Any other value opens the "navi-guide" form instead.
				if (AppMain.getNaviUser().getNaviEnabled().equals("0")) {
					ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
					int count = adapter.getCount();
					FormItem item;
					for (int i=0; i<count; i++) {
						item = (FormItem) adapter.getItem(i);
						if (!item.isChecked()) {
							continue;
						}
						formItemList.add(item);
					}
					if (functionType.equals("goHere")) {
						callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_CAR, formItemList);
					} else if (functionType.equals("goHere-walk")) {
						callNavi(CallNaviInterface.CallNaviId.NAVI_SET_DESTINATION_ON_WALK, formItemList);
					}
				} else {
					FormItem actionItem = new FormItem("navi-guide");
					this.gotoNextForm(actionItem);
				}
			}

		}
	}

	/**
	 * チェックが入った行き先データを返します。
	 * @return
	 */
	private ArrayList<FormItem> createCheckedItems() {
		// Returns the checked rows in adapter order. The list is empty when nothing is checked.
		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		int count = adapter.getCount();
		FormItem item;
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		for (int i=0; i<count; i++) {
			item = (FormItem) adapter.getItem(i);
			if (!item.isChecked()) {
				continue;
			}
			list.add(item);
		}
		return list;
	}

	private void resizeListView() {
		/*
		 * ListViewの縦サイズを設定する。
		 */
		final DisplayMetrics metrics = new DisplayMetrics();				// 画面密度情報の取得
		// The height is estimated from the values in the inherited formData field, not from the
		// empty list given to the adapter in resetControls.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int ONE_LINE_SIZE = (int)(66 * metrics.scaledDensity);				// １行の表示領域がDENSITY_LOW,DENSITY_MEDIUM,DENSITY_HIGHの時にどの程度のサイズになるか
		int HEIGHT_PER_LINE = (int)(22 * metrics.scaledDensity);
		int ListViewSize = 0;
		int lengthV = 0;
		byte[] byte2;
		for (FormItem el : formData) {
			final String val = el.getValue();
			try {
				// Length is measured in Shift_JIS bytes, and 20 bytes count as one display line.
				// If the charset is unavailable, the error is logged and the row adds nothing.
				// Rows with an empty value, like the footer, are also skipped.
				byte2 = val.getBytes("SJIS");
				lengthV = byte2.length;
			} catch (UnsupportedEncodingException e) {
				Log4z.fatal(e, "OpsReceivesDestActivity.resizeListView");
				lengthV = 0;
			};
			if (lengthV < 1) continue;
			ListViewSize += ONE_LINE_SIZE + 1 + ((lengthV + 19) / 20 - 1) * HEIGHT_PER_LINE;
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		// The 4 px is added once on top of the row sum. requestLayout then applies the new height.
		params.height = 4 + ListViewSize;
		mListView.setFooterDividersEnabled(false);
		mListView.requestLayout();
	}
}
