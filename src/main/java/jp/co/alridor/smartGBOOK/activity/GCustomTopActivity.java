/*
 * Shows the customization top menu with three entries: present condition, setting reservation and
 * request history. onCreate fetches the request history with code "11017". Its handler copies the
 * entries to be shown into historyDispList and then builds the menu; result "111018" builds the
 * menu with that list empty. The first two entries each request the current status with "11011"
 * and choose the next form from the returned codes. The third hands historyDispList straight to
 * the history form. The adapter greys out and disables the history entry while historyDispList is
 * empty.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;

/**
 * G-カスタマイズトップ.
 */
public class GCustomTopActivity extends BaseFormActivity {
	
	/** お問い合わせ履歴情報リスト.  */
	private List<Map<String, String>> historyList 
		= new ArrayList<Map<String,String>>();
	
	/** お問い合わせ履歴表示情報リスト.  */
	private List<Map<String, String>> historyDispList 
		= new ArrayList<Map<String,String>>();
	
	/**
	 * @{inheritDoc}
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getHistoryInfo();
	}
	
	/**
	 * @{inheritDoc}.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		if (item.getAction().equals("g-custom-present-setting")) {
			bundle.putSerializable("formItem", item);
		} else if (item.getAction().equals("g-custom-error")) {
			bundle.putSerializable("formItem", item);
		}
		return bundle;
	}
	
	/**
	 * 要求履歴を取得.
	 */
	private void getHistoryInfo() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				String result = GCustomizeConnector.getInstance()
					.receiveGetReqHistory((String) msg.obj, historyList);
					
				if (result.equals("011000")) {
					
					// An entry is kept only when reqContents is "01" or "02" and resultDate is not
					// "02". For example, ("02", "01") is kept, while ("03", "01") and ("01", "02")
					// are dropped.
					for (Map<String, String> map : historyList) {
						String reqContents = map.get("reqContents");
						String resultDate = map.get("resultDate");
						if ((reqContents.equals("01") || reqContents.equals("02"))
								&& !resultDate.equals("02")) {
							historyDispList.add(map);
						}
					}
					setMenu();
				} else if (result.equals("111018")) {
						// "111018" is handled like an empty history: the menu appears with the
						// history entry disabled.
						setMenu();
				} else if (result.equals("211000") || result.equals("211003")) {
					int resId = DialogFactory.getErrMeg(result);
					handleError(resId);
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		new AsyncTaskManager(this, "11017", handler)
		.execute(new String[] {});
	}

	/**
	 * 現在の要求ステータスを取得.
	 */
	private void getRequestStatusPresentSetting() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<String> retList = new ArrayList<String>();
				String result = GCustomizeConnector.getInstance()
					.receiveGetRequestStatus((String) msg.obj, retList);
					
				if (result.equals("011000")) {
					// Only indices 0, 1 and 3 of the status response are used here.
					String requestStatus = retList.get(0);
					String reqTypeStat = retList.get(1);
					String customizeId = retList.get(3);
					FormItem item;
					// reqTypeStat "05" always leads to the "not configurable" error form, whatever
					// the request status.
					if (reqTypeStat.equals("05")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_no_configurable));
					} else {
						item = new FormItem("g-custom-present-setting");
						item.map.put("requestStatus", requestStatus);
						item.map.put("customizeId", customizeId);
						item.map.put("beforeActivity", "gcustom-top");
					}
					gotoNextForm(item);
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		new AsyncTaskManager(this, "11011", handler)
		.execute(new String[] {});
	}

	/**
	 * 現在の要求ステータスを取得.
	 */
	private void getRequestStatusSettingReserve() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<String> retList = new ArrayList<String>();
				String result = GCustomizeConnector.getInstance()
					.receiveGetRequestStatus((String) msg.obj, retList);
					
				if (result.equals("011000")) {
					FormItem item = null;
					String requestStatus = retList.get(0);
					String reqTypeStat = retList.get(1);

					// reqTypeStat "05" is checked before any request status. Only status "11"
					// opens the reserve-check form; the other listed statuses open the error form
					// with a specific message. Any unlisted status leaves item null, so the menu
					// simply stays on screen.
					if (reqTypeStat.equals("05")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_no_configurable));
					} else if (requestStatus.equals("01")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_no_requesting_now));
					} else if (requestStatus.equals("11")) {
						item = new FormItem("g-custom-setting-reserve-check");
					} else if (requestStatus.equals("12")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_getting_value_request));
					} else if (requestStatus.equals("21")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_change_of_preset_value));
					} else if (requestStatus.equals("22")) {
						item = new FormItem("g-custom-error");
						item.map.put("message", getString(R.string.form_msg_getting_value_now));
					}
					if (item != null) {
						gotoNextForm(item);
					}
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		new AsyncTaskManager(this, "11011", handler)
		.execute(new String[] {});
	}

	/**
	 * エラー処理.
	 * 
	 * @param messageId メッセージID
	 */
	private void handleError(int messageId) {
		// The error dialog's callback closes this menu activity.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this,
				DialogFactory.DialogType.ERROR, messageId, handler);
	}

	/**
	 * メニュー設定.
	 */
	private void setMenu() {
        String[] values = new String[] {
                getString(R.string.form_btn_present_condition),
                getString(R.string.form_btn_reservation_of_setup),
                getString(R.string.form_btn_history)
        };

        ExAdapter adapter = new ExAdapter(
        		this,
                R.layout.formitem_default,
                R.id.itemText,
                values);
        ListView lv = (ListView) findViewById(R.id.formBody);
        lv.setAdapter(adapter);
		lv.setScrollingCacheEnabled(false);

        lv.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions 0 and 1 start the matching status request; any other position, which
				// with three values can only be 2, opens the history list.
				if (position == 0) {
					getRequestStatusPresentSetting();
				} else if (position == 1) {
					getRequestStatusSettingReserve();
				} else {
			        // History navigation goes through ActivityFactory directly, not through
			        // gotoNextForm. The cast is valid because historyDispList is created as an
			        // ArrayList and never reassigned.
			        Bundle bundel = ActivityFactory.getInstance()
			        	.prepareNextFormParams(new FormItem("gcustom-historylist"));
			        bundel.putSerializable("historyList", (ArrayList<Map<String, String>>) historyDispList);
					ActivityFactory.getInstance()
						.gotoNextForm(GCustomTopActivity.this, bundel);
				}
			}
		});
	}
	
    /**
     * メニュー選択アダプター.
     */
    private class ExAdapter extends ArrayAdapter<Object> {
        /**
         * コンストラクタ.
         * 
         * @param context コンテキスト
         * @param resource レイアウトのリソースID
         * @param textViewResourceId resourceのTextViewのid
         * @param objects ListViewの項目
         */
		public ExAdapter(Context context, int resource, int textViewResourceId,
                Object[] objects) {
            super(context, resource, textViewResourceId, objects);
        }
		
		/**
		 * 選択可否設定.
		 * 
		 * @param position 位置
		 * @return true/false 選択可能 / 選択不可
		 */
		@Override
		public boolean isEnabled(int position) {
			// Entries other than index 2 are always enabled. The history entry is enabled only
			// when there is filtered history, which keeps the click listener from opening an empty
			// history list.
			if (position != 2) {
				return true;
			}
			if ((historyDispList != null) && (historyDispList.size() != 0)) {
				return true;
			}
			return false;
		}
		
		/**
		 * 列描画.
		 * 
		 * @param position 位置
		 * @param convertView 再利用するView
		 * @param parent 親View
		 * @return 生成したView
		 */
		public View getView(int position, View convertView, ViewGroup parent ) {
			View v;
			TextView itemText;
			ImageView arrow;
			
	        // The base adapter inflates formitem_default and sets itemText to the menu label; the
	        // summary view is hidden on every row.
	        v = super.getView(position, convertView, parent);
	        itemText = (TextView) v.findViewById(R.id.itemText);
	        arrow = (ImageView) v.findViewById(R.id.arrow);
	        v.findViewById(R.id.itemSummary).setVisibility(View.GONE);

			// This colouring follows the same rule as isEnabled, so a disabled history entry shows
			// grey text with no arrow.
			if (position != 2) {
				itemText.setTextColor(Color.WHITE);
				arrow.setVisibility(View.VISIBLE);
			} else {
				if ((historyDispList != null) && (historyDispList.size() != 0)) {
					itemText.setTextColor(Color.WHITE);
					arrow.setVisibility(View.VISIBLE);
				} else {
					itemText.setTextColor(Color.GRAY);
					arrow.setVisibility(View.GONE);
				}
			}
			return v;
		}
    }
}
