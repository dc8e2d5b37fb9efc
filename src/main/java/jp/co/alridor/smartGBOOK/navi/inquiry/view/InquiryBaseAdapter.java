package jp.co.alridor.smartGBOOK.navi.inquiry.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;

/**
 * @brief 検索リスト用アダプタ
 *
 * A ListAdapter over a ScrollBoxAdapter host (the inquiry screens): the host gives the count and
 * builds each row view.
 */
public class InquiryBaseAdapter extends BaseAdapter {

	private final ScrollBoxAdapter mHost;

	public InquiryBaseAdapter(ScrollBoxAdapter host) {
		mHost = host;
	}

	@Override
	public int getCount() {
		return mHost.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The item is only its position. Rows take their data from the host, not from getItem.
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when rows move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent is not passed on; the host builds the row from the position and the recycled
		// view only.
		return mHost.getView(position, convertView);
	}
}
