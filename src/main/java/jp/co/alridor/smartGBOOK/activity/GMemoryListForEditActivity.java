/*
 * Builds an editable, checkable list of memory entries from the "formItemList" in the launching
 * intent's "formParams" bundle, and deletes the ticked entries through one asynchronous request.
 * onCreate stores the rebuilt list under "formData" in the intent extras before super.onCreate
 * runs. Row clicks toggle the row's checkbox and copy its state into the FormItem. The delete
 * button confirms through the adapter that something is ticked. deleteGMemory then sends the
 * ticked IDs, and its handler shows a success or error dialog whose dismissal finishes the
 * activity.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory.DialogType;
import jp.co.alridor.smartGBOOK.launcher.form.FormAdapter;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.form.FormView;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GMemoryConnector;

public class GMemoryListForEditActivity extends BaseFormActivity {

	private LinearLayout linearLayoutFooter = null;

	@Override
	public void onCreate(Bundle bundle) {
		Intent	intent	= getIntent();
		Bundle	extras	= intent.getExtras();
		if (extras != null) {
			// With no extras at all, "formData" is never set, so the rebuilt list is not placed in
			// the intent.
			extras.putSerializable("formData", prepareFormData());
			intent.putExtras(extras);
		}
		super.onCreate(bundle);
	}
	
	@Override
	protected ArrayList<FormItem> prepareFormData() {
		// From formParams
		Bundle params;
		ArrayList<FormItem> formItemList = new ArrayList<FormItem>();
		ArrayList<FormItem> _formItemList = new ArrayList<FormItem>();
		// If the extras or "formParams" are missing, formItemList stays empty and only the footer
		// item is returned.
		if (getIntent().getExtras() != null) {
			params = getIntent().getExtras().getBundle("formParams");
			if (params != null) {
				formItemList = (ArrayList<FormItem>) params.getSerializable("formItemList");
			}
		}
		int max = formItemList.size();
		for (int i = 0; i < max; i++) {
			FormItem item = formItemList.get(i);
			// Input items of type 13 are dropped and exactly one is appended after the loop, so
			// the result ends with a single type 13 item. For example, three inputs with one of
			// type 13 give two type 6 rows plus the footer.
			if (item.getType() != 13) {
				FormItem formItem = new FormItem(
						6,
						item.getId(),
						item.getValue(),
						item.getExtra(),
						item.getAction(),
						true,
						true);
				// The new item starts with its own map, so "telno" must be copied over explicitly.
				formItem.map.put("telno", (String)item.map.get("telno"));
				
				_formItemList.add(formItem);
			}
		}
		// フッター
		_formItemList.add(new FormItem(13, "idfooter", ""));
		
		return _formItemList;
	}
	
	@Override
	protected Bundle prepareNextFormParams(FormItem formItem) {
		Bundle nextParams = super.prepareNextFormParams(formItem);
		nextParams.putSerializable("formItem", formItem);
		return nextParams;
	}
	
	@Override
	protected void resetControls() {
		// タイトルを設定する
		updateFormTitle();
		
		// ListView
		mListView = (FormView) findViewById(R.id.formBody);
		if (mListView != null) {
			mListView.setOnItemClickListener(checkBoxItemClickListener);
			FormAdapter adapter = new FormAdapter(this, new ArrayList<FormItem>() {	});
			mListView.setAdapter(adapter);
		}
		
		mListView.setItemsCanFocus(false);
		// Multiple choice lets several rows stay ticked at once for a batch delete.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		((Button) findViewById(R.id.ButtonComplete)).setOnClickListener(this);
		
		linearLayoutFooter = (LinearLayout) findViewById(R.id.LinearLayoutFooter);
		linearLayoutFooter.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.ButtonDelete)).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		linearLayoutFooter = null;
	}

	@Override
	public boolean onCreateOriginalOptionMenu(Menu menu)
	{
		return true;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ButtonComplete:
			finish();
			break;
		case R.id.ButtonDelete:
			// Returning here skips super.onClick, so the base handler runs only when the click
			// goes on to finish or delete.
			if (!((FormAdapter)mListView.getAdapter()).isChecked()) {
				DialogFactory.show(this, DialogType.ERROR, R.string.dlg_msg_error_not_selected);
				return;
			}
			deleteGMemory();
			break;
		}

		super.onClick(view);
	}
	
	/**
	 * リスト選択処理
	 */
	private AdapterView.OnItemClickListener checkBoxItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Clicks are ignored while the base class reports loading, so ticks cannot change
			// during a request.
			if (loading) {
				return;
			}
			hideKeyboard();
			
			// タッチしたコントロールの値を取得
			FormAdapter adapter = (FormAdapter) parent.getAdapter();
			FormItem formItem = (FormItem) adapter.getItem(position);
			
			// Rows with a null or empty action are not toggled.
			if (formItem != null && formItem.getAction() != null && !formItem.getAction().equals("")) {
				LinearLayout linearLayout = (LinearLayout) itemView;
				// This expects the row layout's first child to be its CheckBox, and the cast fails
				// otherwise.
				CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
				checkBox.toggle();
				formItem.setChecked(checkBox.isChecked());
			}
		}
		
	};
	
	/**
	 * Gメモリ削除
	 */
	private void deleteGMemory() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg)
			{
				if (msg.what == 0) {
					String returnCode = (String) msg.obj;
					// Only the code "002000" from receiveDelete counts as success. The result code
					// is set before the dialog so it is in place when the activity finishes.
					if (GMemoryConnector.getInstance().receiveDelete(returnCode).equals("002000")) {
						setResult(102);
						handleSuccess(R.string.dlg_msg_delete_selected_g_memories_completed);
					} else {
						handleError(R.string.dlg_msg_error_default);
					}
				}
			}
		};
		
		AsyncTaskManager manager = new AsyncTaskManager(this, "02004", handler, true, false);
		
		// 選択されたGメモリIDのデータを削除
		FormAdapter adapter = (FormAdapter) mListView.getAdapter();
		int count = adapter.getCount();
		// The ticked IDs are joined with a trailing comma, so IDs "a" and "b" are sent as "a,b,".
		StringBuffer seletedList = new StringBuffer();
		for (int i = 0; i < count; i++) {
			FormItem formItem = (FormItem) adapter.getItem(i);
			if (formItem.isChecked()) {
				seletedList.append(formItem.getId());
				seletedList.append(",");
			}
		}

		manager.execute(new String[] { seletedList.toString() });
	}
	
	/**
	 * エラー表示
	 */
	private void handleError(int message) {
		// The dialog calls back through this handler, so the activity closes only after the user
		// dismisses it.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogType.ERROR, message, handler);
	}
	
	/**
	 * 成功表示
	 */
	private void handleSuccess(int message) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this, DialogType.INFORMATION, message, handler);
	}
	
}
