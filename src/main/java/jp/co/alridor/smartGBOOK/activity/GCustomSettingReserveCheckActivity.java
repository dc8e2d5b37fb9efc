/*
 * Shows the customization setting reserved for the user and lets them cancel that reservation or
 * move on to editing the present setting. onCreate requests the reserve information through
 * GCustomizeAsyncTaskManager with code "11014". Its handler parses the response into header fields
 * and a flat list of item maps, keeps customizeId and timeStamp, groups the maps by groupId, and
 * builds one titled list per group. The cancel button sends "11015" with the stored customizeId
 * and timeStamp, so it depends on that earlier fetch having filled them. Unrecognised result codes
 * end in an error dialog that closes the activity.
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
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.form.FormItem;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeAsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.GCustomizeConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * 設定値の確認・予約.
 */
public class GCustomSettingReserveCheckActivity extends BaseFormActivity {
	/** 設定値の確認・予約情報.  */
	private ArrayList<ArrayList<Map<String, String>>> reserveSettingList
		= new ArrayList<ArrayList<Map<String, String>>>();
	
	/** カスタマイズID.  */
	private String customizeId = "";
	
	/** タイムスタンプ.  */
	private String timeStamp = "";
	
	/** 更新ボタンオブジェクト.  */
	private Button buttonUpdateSettingExecute = null;
	
	/** 設定実施者が「自分」かを示すコード.  */
	private final String SETTER_OWNER = "01"; 
	
	/**
	 * @{inheritDoc}
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updatePresentSetting();
	}
	
	/**
	 * コントロールにイベントリスナをアタッチ.
	 */
	protected void resetControls() {
		super.resetControls();
		Button buttonReserveCancelExecute = (Button) findViewById(R.id.ButtonReserveCancelExecute);
		buttonReserveCancelExecute.setOnClickListener(this);
		buttonUpdateSettingExecute = (Button) findViewById(R.id.ButtonUpdateSettingExecute);
		buttonUpdateSettingExecute.setOnClickListener(this);
		// The update button starts hidden; the fetch handler makes it visible only when the
		// returned setter code equals SETTER_OWNER.
		buttonUpdateSettingExecute.setVisibility(View.GONE); 
	}

	/**
	 * @{inheritDoc}
	 */
	public void onClick(View v) {
		// Clicks are ignored while isProcessing is set, before the base class or either button
		// action sees them.
		if (isProcessing) {
			return;
		}
		FormItem item;
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.ButtonReserveCancelExecute) {
			reserveCancelExecute();
		} else if (id == R.id.ButtonUpdateSettingExecute) {
			// The present-setting form receives the customizeId stored by the last fetch, and this
			// form's name as beforeActivity.
			item = new FormItem("g-custom-present-setting");
			item.map.put("customizeId", customizeId);
			item.map.put("beforeActivity", "g-custom-setting-reserve-check");
			gotoNextForm(item);
		}
	}
	
	/**
	 * @{inheritDoc}
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutReserveSetting);
		// The container is cleared first because setView only appends; without this a rotation
		// would show every group twice, and rebuilding recomputes list heights for the new
		// orientation's line widths.
		ll.removeAllViews();
		setView();
	}

	/**
	 * 現在の設定を更新.
	 */
	private void updatePresentSetting() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Any nonzero what closes the activity without parsing msg.obj.
				if (msg.what != 0) {
					finish();
					return;
				}
				ArrayList<String> settingInfo = new ArrayList<String>();
				ArrayList<Map<String, String>> settingList = new ArrayList<Map<String, String>>();
				String result = GCustomizeConnector.getInstance()
					.receiveGetReserveSettingInfo((String) msg.obj, settingInfo, settingList);

				if (result.equals("011000")) {
					String timeStamp = "";
					String customizeId = "";
					String setterCode = "";
					String setterName = "";
					String date = "";
					
					// The fields are reset before parsing so that an empty settingInfo leaves them
					// blank rather than holding values from an earlier response.
					GCustomSettingReserveCheckActivity.this.customizeId = "";
					GCustomSettingReserveCheckActivity.this.timeStamp = "";	
					
					// A non-empty settingInfo is read at indices 0 to 4 in a fixed order:
					// customizeId, time stamp, setter code, setter name and date.
					if (settingInfo.size() != 0) {
						customizeId = settingInfo.get(0);
						timeStamp = settingInfo.get(1);
						setterCode = settingInfo.get(2);
						setterName = settingInfo.get(3);
						date = settingInfo.get(4);

						GCustomSettingReserveCheckActivity.this.customizeId = customizeId;
						GCustomSettingReserveCheckActivity.this.timeStamp = timeStamp;					
					}
					TextView tv = (TextView) findViewById(R.id.TextViewSetDate);
					
					// An empty date leaves the text view blank instead of passing it to the
					// formatter.
					if (date == null || date.equals("")) {
						tv.setText("");
					} else {
						tv.setText(Utility.formatDateDateGLink(date));
					}
					tv = (TextView) findViewById(R.id.TextViewSetterName);
					tv.setText(setterName);

					// If settingInfo was empty, setterCode stays "" and the update button stays
					// hidden.
					if (setterCode.equals(SETTER_OWNER)) {
						buttonUpdateSettingExecute.setVisibility(View.VISIBLE); 
					}
					setReserveSettingList(settingList);
					setView();
				} else if (result.equals("111019")) {
					FormItem item = new FormItem("g-custom-error");
					item.map.put("message", getString(R.string.form_msg_no_requesting_now));
					gotoNextForm(item);
				} else if (result.equals("111011")) {
					int resId = DialogFactory.getErrMeg(result);
					handleError(resId);
				} else if (result.equals("211000") || result.equals("211003")) {
					int resId = DialogFactory.getErrMeg(result);
					handleError(resId);
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
			}
		};
		new GCustomizeAsyncTaskManager(this, "11014", handler)
		.execute(new String[] {});
	}
	
	/**
	 * 設定の予約取消実行.
	 */
	private void reserveCancelExecute() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what != 0) {
					finish();
					return;
				}
				String result = GCustomizeConnector.getInstance()
					.receiveExecuteReserveCancel((String) msg.obj);
				// item stays null for unlisted result codes, so only the error dialog runs and no
				// form is opened.
				FormItem item = null;
				
				if (result.equals("011000")) {
					item = new FormItem("g-custom-setting-reserve-cancel-complete");
					item.map.put("message", getString(R.string.form_msg_reservation_was_canceled));
				} else if (result.equals("111015")) {
					item = new FormItem("g-custom-setting-reserve-cancel-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV015));
				} else if (result.equals("111016")) {
					item = new FormItem("g-custom-setting-reserve-cancel-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV016));
				}  else if (result.equals("111017")) {
					item = new FormItem("g-custom-setting-reserve-cancel-complete");
					item.map.put("message", getString(R.string.dlg_msg_error_result_code_1VV017));
				} else {
					handleError(R.string.dlg_msg_error_default);
				}
				if (item != null) {
					gotoNextForm(item);
				}
			}
		};
		// The parameters are the values kept by the last successful fetch; before one they are
		// both "".
		new GCustomizeAsyncTaskManager(this, "11015", handler)
		.execute(new String[] {
			customizeId,
			timeStamp
		});
		
	}

	/**
	 * エラー処理.
	 * 
	 * @param messageId メッセージID
	 */
	private void handleError(int messageId) {
		// The activity closes once the dialog reports back through this handler, whatever the
		// message.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				finish();
			}
		};
		DialogFactory.show(this,
				DialogFactory.DialogType.ERROR, messageId, handler);
	}

	/**
	 * 設定値の確認・予約用データ変換.
	 * @param settingInfoList 必要な情報のみになっていない設定値確認・予約情報
	 */
	private void setReserveSettingList(ArrayList<Map<String, String>> settingInfoList) {
		// Groups the flat maps by groupId into a new list. Groups keep the order in which their
		// ids first appear, and maps keep their original order inside each group. For example, ids
		// A, B, A give [[A1, A2], [B1]].
		reserveSettingList = new ArrayList<ArrayList<Map<String, String>>>();
		
		for (Map<String, String> info : settingInfoList) {
			boolean addFlg = false;
			
			// The first map always starts a group, since there is nothing to compare it with yet.
			if (reserveSettingList.size() == 0) {
				ArrayList<Map<String, String>> newSetting = new ArrayList<Map<String, String>>();
				newSetting.add(info);
				reserveSettingList.add(newSetting);
			} else {
				for (ArrayList<Map<String, String>> setting : reserveSettingList) {
					// Each group is matched through the groupId of its first map; because every
					// group holds a single id, at most one group matches.
					if (setting.get(0).get("groupId").equals(info.get("groupId"))) {
						setting.add(info);
						addFlg = true;
					} 
				}
				// No existing group had this id, so a new group is appended at the end.
				if (!addFlg) {
					ArrayList<Map<String, String>> newSetting = new ArrayList<Map<String, String>>();
					newSetting.add(info);
					reserveSettingList.add(newSetting);
				}
			}
		}
	}
	
	/**
	 * 画面設定.
	 */
	private void setView() {
		// Each group adds a white "【groupNm】" title, a separator about one dp tall, and a disabled
		// ListView wrapped in a dark-gray layout. The ListView is given an explicit pixel height
		// estimated from its text lengths.
		LinearLayout ll = (LinearLayout) findViewById(R.id.LinearLayoutReserveSetting);
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Row height units in pixels: a base of 56 sp per row, plus 23 for each additional
		// item-name line and 18 for each additional value line.
		int listConfigHeight = (int)(56 * metrics.scaledDensity);
		int listConfigHeightpLine = (int)(23 * metrics.scaledDensity);
		int listConfigHeightpWrap = (int)(18 * metrics.scaledDensity);
		int backGroundView = getResources().getColor(R.color.background_darkgray);
		
		for (ArrayList<Map<String, String>> settingInfoList : reserveSettingList) {
			int totalListHeight = 0;
			TextView tv = new TextView(this);
			
			tv.setText("【" + settingInfoList.get(0).get("groupNm") + "】");
			tv.setTextColor(Color.WHITE);
			ll.addView(tv);

			View v = new View(this);
			v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					Math.round(getResources().getDisplayMetrics().density)));
			v.setBackgroundDrawable(
					new ColorDrawable(getResources().getColor(R.color.list_view_separator)));
			ll.addView(v);

			LinearLayout ll2 = new LinearLayout(this);
			ll2.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			ll2.setBackgroundColor(backGroundView);

			ListView listView = new ListView(this);
			for (Map<String, String> settingInfo : settingInfoList) {
				int itemLine = 0;
				int wrapLine = 0;
								
				try {
					// The Shift_JIS byte length serves as the text width, so double-byte
					// characters count twice as wide as ASCII.
					itemLine = settingInfo.get("itemNm").getBytes("SJIS").length;
					wrapLine = settingInfo.get("setNm").getBytes("SJIS").length;
				} catch (UnsupportedEncodingException e) {
					Log4z.fatal(e, "GCustomSettingReserveCheckActivity.setView");
					itemLine = 0;
					wrapLine = 0;
				}

				// This is a ceiling division into line counts. Portrait fits 28 bytes per item
				// line and 36 per value line; landscape fits 56 and 72. For example, in portrait a
				// 30-byte itemNm gives (30+27)/28 = 2 lines. An empty string gives 0 lines.
				if (getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_PORTRAIT) {
					itemLine = (itemLine + 27) / 28;
					wrapLine = (wrapLine + 35) / 36;
				} else {
					itemLine = (itemLine + 55) / 56;
					wrapLine = (wrapLine + 71) / 72;
				}
				// Continuing the example, with a 10-byte setNm (1 line) and scaledDensity 1, the
				// row adds 1*23 + 56 + 0*18 + 1 = 80 pixels.
				totalListHeight += ((itemLine - 1) * listConfigHeightpLine
						+ listConfigHeight
						+ (wrapLine - 1) * listConfigHeightpWrap)
						+ 1;
			}
			totalListHeight = totalListHeight + 4;

			listView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					totalListHeight));
			listView.setBackgroundColor(backGroundView);
			SimpleAdapter sa = new SimpleAdapter(
					this,
					settingInfoList,
					R.layout.form_list_row5_layout,
					new String[] {
						"itemNm",
						"setNm"
					},
					new int[] {
						R.id.row_textview1,
						R.id.row_textview2
					});
			listView.setAdapter(sa);
			// The list is display-only; disabling it stops rows from being selected or
			// highlighted.
			listView.setEnabled(false);
			listView.setFooterDividersEnabled(false);
			ll2.addView(listView);
			ll.addView(ll2);
		}
	}

	/**
	 * @{inheritDoc}.
	 */
	@Override
	protected Bundle prepareNextFormParams(FormItem item) {
		Bundle bundle = super.prepareNextFormParams(item);
		
		// Each of the three target forms receives the whole FormItem under "formItem"; any other
		// action gets only the base bundle.
		if (item.getAction().equals("g-custom-setting-reserve-cancel-complete")) {
			bundle.putSerializable("formItem", item);
		} else if (item.getAction().equals("g-custom-error")) {
			bundle.putSerializable("formItem", item);
		} else if (item.getAction().equals("g-custom-present-setting")) {
			bundle.putSerializable("formItem", item);
		}
		return bundle;
	}
	
	/**
	 * @{inheritDoc}.
	 */
	public void onDestroy() {
		super.onDestroy();
		reserveSettingList = null;
		customizeId = null;
		timeStamp = null;
		buttonUpdateSettingExecute = null;
	}

}
