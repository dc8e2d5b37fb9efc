/*
 * Lists browsing history entries from the latest VA03 response. Tapping an entry sends a VA-08
 * request for its PoiId, and checking several entries then pressing delete sends a VA-07 request
 * with their HistoryIds. On create it saves the shared VAData screen ID and response ID and
 * installs its own screen ID, and finish puts the saved pair back only while the screen ID is
 * still its own. The list has two modes: select mode opens entries, and edit mode turns on
 * multiple choice, where mCheckedCount drives the header button labels. A successful delete
 * reloads the list from the new response and returns to select mode.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.activity;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.VoiceAgent.R;
import jp.co.alridor.smartGBOOK.VoiceAgent.common.BaseActivity;
import jp.co.alridor.smartGBOOK.VoiceAgent.connection.VAConnection;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA07;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VA08;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAData;
import jp.co.alridor.smartGBOOK.VoiceAgent.model.VAModel;
import jp.co.alridor.smartGBOOK.VoiceAgent.util.Util;

/**
 * 閲覧履歴.
 */
public class HistoryActivity extends BaseActivity {

	/**
	 * Written into VAData.currentScreenId before each request this screen makes; finish compares
	 * against it to decide whether to restore the saved IDs.
	 */
	private static final String SCREEN_ID = "SP06-01";

	/**
	 * Screen ID and response ID that were current when this screen opened, put back by finish.
	 */
	private String mBackScreenId;
	private String mBackResponseId;
	/**
	 * Response ID of the list now shown: taken from the VA03 response at creation, replaced after
	 * each successful delete, and copied to VAData.responseId before each request.
	 */
	private String mCurrentResponseId;
	private boolean mIsEditMode = false;
	/**
	 * Number of checked rows. Zero makes the edit button cancel, and a value equal to the row
	 * count switches the select-all button to clear-all.
	 */
	private int mCheckedCount = 0;
	private View mEmptyView;
	private volatile ListView mListView;

	/**
	 * The history timestamps are parsed as UTC and shown as dates in Tokyo time.
	 */
	private final TimeZone utc = TimeZone.getTimeZone("UTC");
	private final TimeZone asiaTokyo = TimeZone.getTimeZone("Asia/Tokyo");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history);
		setTitle("閲覧履歴");

		// 最新の画面ID、Responseを退避しておく
		mBackScreenId = VAData.currentScreenId;
		mBackResponseId = VAData.responseId;
		mCurrentResponseId = VAData.latestVA03Response.results.ResponseId;

		// 画面IDセット
		VAData.currentScreenId = SCREEN_ID;

		// レイアウト定義
		mIsMenu = true;
		mBackMode = BackMode.DEFAULT;

		mFooterView.mMicButton.setEnabled(false);
		mFooterView.mHomeButton.setEnabled(false);

		mHeader1View.mPreviousButton.setVisibility(View.GONE);

		mEmptyView = findViewById(R.id.activity_history_empty);
		mListView = (ListView) findViewById(R.id.activity_history_listview);

		// UIを調整
		mListView.setSelector(new PaintDrawable(0));
		mListView.setItemsCanFocus(false);
		mListView.setScrollingCacheEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				Log.v("HistoryActivity", "onItemCLick :" + pos);
				if (mIsEditMode) {
					// ListViewがクリック時にチェック状態を切り替え済み
					boolean newValue = mListView.isItemChecked(pos);
					// The row is already toggled, so a newly checked row adds one to the count and
					// a newly unchecked row subtracts one.
					mCheckedCount += newValue ? 1 : -1;
					mListView.setItemChecked(pos, newValue);
					updateButton();
					((HistoryAdapter) mListView.getAdapter()).notifyDataSetChanged();
					view.invalidate();
				} else {
					// 画面IDセット
					VAData.currentScreenId = SCREEN_ID;
					VAData.responseId = mCurrentResponseId;

					// In select mode the tapped entry's PoiId goes into a VA-08 request; the
					// detail screen's title is set first so that it shows this screen's name.
					VAModel.ListInfo data = (VAModel.ListInfo) mListView.getItemAtPosition(pos);

					POIResultDetailActivity.VA08Title = "閲覧履歴";

					request(VAConnection.VAType.VA_08, VA08.createXML(HistoryActivity.this, data.PoiId));
				}
			}

		});

		// データ表示
		updateList(VAData.latestVA03Response);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The saved IDs are restored only if no other screen has replaced this screen's ID in the
	 * meantime.
	 */
	public void finish() {
		if (VAData.currentScreenId.equals(SCREEN_ID)) {
			VAData.currentScreenId = mBackScreenId;
			VAData.responseId = mBackResponseId;
		}

		super.finish();
	}

	@Override
	protected void updateList(VAModel.VAResponse va03Response) {
		// A new adapter is built on each call, which discards the old check states; selectMode
		// then resets the count and the header.
		HistoryAdapter adapter = new HistoryAdapter(this, android.R.layout.simple_list_item_multiple_choice, va03Response.results.list.ListInfos);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		selectMode();
	}

	/**
	 * Clears all checks and the count, turns off choice mode, shows the edit button only when
	 * there are rows, and shows the empty view when there are none.
	 */
	private void selectMode() {
		setAllChecked(false);
		mIsEditMode = false;
		mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		int visibility = mListView.getCount() > 0 ? View.VISIBLE : View.GONE;
		mHeader1View.mEdit.setVisibility(visibility);
		mHeader1View.mSelectAll.setVisibility(View.GONE);
		mHeader1View.mPreviousButton.setVisibility(View.GONE);
		mHeader1View.mEdit.setText("編集");

		if (mListView.getCount() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.INVISIBLE);
		}
		((HistoryAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	private void editMode() {
		mIsEditMode = true;
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mHeader1View.mEdit.setVisibility(View.VISIBLE);
		mHeader1View.mSelectAll.setVisibility(View.VISIBLE);
		mHeader1View.mPreviousButton.setVisibility(View.GONE);
		((HistoryAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Sets every row to the given state and sets the count to match: the row count when checking,
	 * zero when clearing.
	 */
	private void setAllChecked(boolean value) {
		for (int i = 0; mListView.getCount() > i; i++) {
			mListView.setItemChecked(i, value);
		}
		mCheckedCount = value ? mListView.getCount() : 0;
	}

	private void remove() {
		// Checked item IDs equal row positions because the adapter returns the position as its ID
		// and reports stable IDs; ListView returns no checked IDs from an adapter without stable
		// IDs.
		long[] ids = mListView.getCheckedItemIds();
		// Nothing is sent when no row is checked.
		if (ids.length > 0) {
			String[] historyIds = new String[ids.length];
			for (int i = 0; ids.length > i; i++) {
				int positionId = (int) ids[i];
				VAModel.ListInfo data = (VAModel.ListInfo) mListView.getItemAtPosition(positionId);
				// An entry with no HistoryId gets an empty string, so the array keeps one slot for
				// each checked row.
				historyIds[i] = Util.isNullOrEmpty(data.HistoryId) ? "" : data.HistoryId;
			}

			// 画面IDセット
			VAData.currentScreenId = SCREEN_ID;
			VAData.responseId = mCurrentResponseId;

			// VA-07実行
			request(VAConnection.VAType.VA_07, VA07.createXML(this, historyIds));
		}
	}

	@Override
	protected void successVA07(VAModel.VAResponse result) {
		super.successVA07(result);
		// Later requests use the new response ID so they refer to the updated list.
		mCurrentResponseId = result.results.ResponseId;
		updateList(result);
		selectMode();
	}

	@Override
	public void onClick(View view) {
		if (!mAllControlEnable) {
			Log.i("BaseActivity", "all control disabled.");
			return;
		}
		// In edit mode the edit button cancels when nothing is checked and deletes otherwise;
		// outside edit mode it enters edit mode and sets the labels.
		if (view.getId() == R.id.header1_btn_edit) {
			if (mIsEditMode) {
				if (isCanncelMode()) {
					selectMode();
				} else {
					remove();
				}

			} else {
				editMode();
				updateButton();
			}

		} else if (view.getId() == R.id.header1_btn_select_all) {
			// Checks all rows unless every row is already checked, in which case it clears them;
			// for example, 2 of 5 checked becomes 5 of 5 with a count of 5.
			setAllChecked(isSelectAllMode());
			updateButton();

		} else if (view.getId() == R.id.header1_btn_previous) {
			onBack();

		} else {
			super.onClick(view);
		}
	}

	/**
	 * Edit button reads キャンセル with no rows checked and 削除 otherwise; select-all reads 全選択 unless
	 * every row is checked, then 全解除.
	 */
	private void updateButton() {
		if (isCanncelMode()) {
			mHeader1View.mEdit.setText("キャンセル");
		} else {
			mHeader1View.mEdit.setText("削除");
		}

		if (isSelectAllMode()) {
			mHeader1View.mSelectAll.setText("全選択");
		} else {
			mHeader1View.mSelectAll.setText("全解除");
		}
	}

	private boolean isCanncelMode() {
		return mCheckedCount == 0;
	}

	private boolean isSelectAllMode() {
		return mCheckedCount != mListView.getCount();
	}

	/**
	 * Draws each history cell. In multiple-choice mode it shows the check image and a background
	 * that matches the row's checked state; otherwise it hides the check image and shows the
	 * detail image.
	 */
	private class HistoryAdapter extends ArrayAdapter<VAModel.ListInfo> {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public HistoryAdapter(Context context, int textViewResourceId, List<VAModel.ListInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public long getItemId(int position) {
			// Using the position as the ID lets remove map checked IDs straight back to rows.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Log.v("HistoryActivity", String.format("pos : %d int:%d　checked:%b", position, mListView.getChoiceMode(), mListView.isItemChecked(position)));

			VAModel.ListInfo info = getItem(position);
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.historylist_cell, null);
			}

			// レイアウト定義
			TextView name = (TextView) view.findViewById(R.id.historylist_cell_name);
			TextView datetime = (TextView) view.findViewById(R.id.historylist_cell_datetime);
			LinearLayout background = (LinearLayout) view.findViewById(R.id.historylist_cell_background);
			ImageView check = (ImageView) view.findViewById(R.id.historylist_cell_check);
			ImageView detail = (ImageView) view.findViewById(R.id.imageView1);

			// データ表示
			name.setText(Util.ellipsisString(Util.getStringWithFormatOrDefault(info.Name, null, ""), 38));
			// HistoryDatetime is parsed with the given pattern in UTC and shown as a
			// year-month-day date in Tokyo time.
			datetime.setText(Util.convertFormatDateString("yyyy-MM-dd'T'hh:mm:ss", utc, "yyyy年MM月dd日", asiaTokyo, info.HistoryDatetime));

			if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
				check.setVisibility(View.VISIBLE);
				detail.setVisibility(View.GONE);
				if (mListView.isItemChecked(position)) {
					background.setBackgroundResource(R.drawable.va_list_check_checked);
					check.setImageResource(R.drawable.va_icon_checkmark_checked);
				} else {
					background.setBackgroundResource(R.drawable.va_list_cell_bg_selector);
					check.setImageResource(R.drawable.va_icon_checkmark_none);
				}
			} else {
				check.setVisibility(View.GONE);
				detail.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	@Override
	protected boolean isAutoShowAndPlaySpeech() {
		return false;
	}
}
