/*
 * Shows a two-row agent menu: browsing history sends a VA-02 HISTORYSHOW command, and agent
 * settings opens SettingActivity. Each row carries its own click listener, which the list's item
 * click calls with a null view. On create it saves the shared VAData screen and response IDs, sets
 * its own screen ID before the history request, and puts the saved pair back on stop or when a
 * response arrives. A VA03 response whose ScrId is SP06-01 opens HistoryActivity; other VA03
 * responses go to the base handler.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA02;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;

/**
 * メニューリスト画面.
 */
public class MenuListActivity extends BaseActivity {

	/**
	 * Compared in onStop to decide whether to restore the saved IDs.
	 */
	private static final String SCREEN_ID = "SP05-01";

	private String mBackScreenId;
	private String mBackResponseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menulist);
		setTitle("エージェントメニュー");

		// レイアウト定義
		mIsMenu = true;
		mBackMode = BackMode.DEFAULT;

		// 最新の画面ID、Responseを退避しておく
		mBackScreenId = VAData.currentScreenId;
		mBackResponseId = VAData.responseId;

		mFooterView.mMicButton.setEnabled(false);
		mFooterView.mHomeButton.setEnabled(false);

		ListView listView = (ListView) findViewById(R.id.activity_menulist_listview);

		List<MenuListData> list = new ArrayList<MenuListData>();

		// 閲覧履歴
		MenuListData data1 = new MenuListData("閲覧履歴", R.drawable.va_icon_menu_history, new View.OnClickListener() {
			// Each listener checks the control-enable flag itself because item clicks reach it
			// directly.
			public void onClick(View v) {
				if (!mAllControlEnable) {
					Log.i("BaseActivity", "all control disabled.");
					return;
				}
				
				// 画面IDセット
				VAData.currentScreenId = SCREEN_ID;
				// The history command is built while VAData holds this screen's ID and no response
				// ID.
				VAData.responseId = null;

				// VA-02実行
				request(VAConnection.VAType.VA_02, VA02.createCommandXML(MenuListActivity.this, VAModel.Command.HISTORYSHOW));
			}
		});
		list.add(data1);

		// エージェント設定
		MenuListData data2 = new MenuListData("エージェント設定", R.drawable.va_icon_menu_setting, new View.OnClickListener() {
			public void onClick(View v) {
				if (!mAllControlEnable) {
					Log.i("BaseActivity", "all control disabled.");
					return;
				}
				Intent intent = new Intent(MenuListActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		list.add(data2);

		// The -1 resource ID goes unused because getView inflates its own cell layout.
		MenuListAdapter adapter = new MenuListAdapter(this, -1, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				Log.v("MenuList", String.format("onItemClick %d", pos));

				MenuListData data = (MenuListData) adapter.getItemAtPosition(pos);
				// Neither listener reads its view argument, so passing null is fine for both rows.
				data.listener.onClick(null);
			}

		});

	}

	@Override
	protected void onStop() {
		// Restores the saved IDs only if the screen ID is still this screen's, so a screen that
		// took over keeps its own.
		if (VAData.currentScreenId.equals(SCREEN_ID)) {
			VAData.currentScreenId = mBackScreenId;
			VAData.responseId = mBackResponseId;
		}
		super.onStop();
	}

	@Override
	public void onSuccess(VAConnection.VAType vaType, VAModel.VAResponse vaResponse) {
		// A nonzero result code dismisses all dialogs before the base handler runs.
		if (vaResponse.commonInfo.ResultCode != 0) {
			dismissAllDialog();
		}
		// The saved IDs are restored before the base class handles the response, so that handling
		// sees the state from before this screen made its request.
		VAData.currentScreenId = mBackScreenId;
		VAData.responseId = mBackResponseId;
		super.onSuccess(vaType, vaResponse);
	}

	@Override
	protected void successVA03(VAModel.VAResponse response) {
		// SP06-01 is HistoryActivity's screen ID, compared without regard to case.
		if ("SP06-01".equalsIgnoreCase(response.displayControl.ScrId)) {
			Intent intent = new Intent(MenuListActivity.this, HistoryActivity.class);
			startActivity(intent);
		} else {
			super.successVA03(response);
		}
	}

	@Override
	public void onClick(View view) {
		if (!mAllControlEnable) {
			Log.i("BaseActivity", "all control disabled.");
			return;
		}
		// The previous button's ID is changed to the footer menu button's ID so the base handler
		// treats the tap as a menu press; the view keeps the new ID afterwards.
		if (view.getId() == R.id.header1_btn_previous) {
			// 戻るボタンはメヌーリストボタン化
			view.setId(R.id.footer_btn_menu);
			super.onClick(view);
		} else {
			super.onClick(view);
		}
	}

	/**
	 * One menu row: its label, its icon resource and the action to run when it is tapped.
	 */
	private class MenuListData {
		public String name;
		public int iconId;
		public View.OnClickListener listener;

		public MenuListData(String name, int iconId, View.OnClickListener listener) {
			this.name = name;
			this.iconId = iconId;
			this.listener = listener;
		}
	}

	private class MenuListAdapter extends ArrayAdapter<MenuListData> {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public MenuListAdapter(Context context, int textViewResourceId, List<MenuListData> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MenuListData data = getItem(position);
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.menulist_cell, null);
			}

			// レイアウト定義
			TextView text = (TextView) view.findViewById(R.id.menulist_cell_text);
			ImageView icon = (ImageView) view.findViewById(R.id.menulist_icon_image);

			// データ表示
			text.setText(data.name);
			icon.setImageResource(data.iconId);

			return view;
		}
	}

	@Override
	protected boolean isAutoShowAndPlaySpeech() {
		return false;
	}
}
