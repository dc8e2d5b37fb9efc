/*
 * Supplies the rows of a ListView, one per MyCarLogItemDay, from a private copy of the list handed
 * to setItemMap. getView inflates or reuses a cell, tags it with the item's date and fills each
 * column. An empty or null value shows the hyphen string. Columns are shown or hidden from
 * AppMain.isCanMounted() and the user's getEspoUse() flag. A null entry yields an invisible row,
 * which MyCarLogListPagerAdapter uses as a placeholder for a month with no data.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class MyCarLogListAdapter extends BaseAdapter {

	private List<MyCarLogItemDay> mAllItemList = new ArrayList<MyCarLogItemDay>();

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * reach it; null entries are kept. No change notification is sent, so this is meant to run
	 * before setAdapter.
	 */
	public void setItemMap(List<MyCarLogItemDay> itemMap) {
		mAllItemList.clear();
		mAllItemList.addAll(itemMap);
	}

	private MyCarLogItemDay getViewItem(int position) {
		return mAllItemList.get(position);
	}

	private int getViewItemCount() {
		return mAllItemList.size();
	}

	@Override
	public int getCount() {
		return getViewItemCount();
	}

	/**
	 * Every position reports a null item and id 0; the click handler in MyCarLogListPagerAdapter
	 * reads the row's tag instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Only a fresh cell is inflated, and a recycled convertView is refilled below. With a
			// null root, the layout's own root layout params are not applied.
			convertView = inflater.inflate(R.layout.formitem_mycarlog_data_cell_layout, null);
		}

		MyCarLogItemDay item = getViewItem(position);

		if (item != null) {
			// This date tag is what a row click passes on to setDayPage.
			convertView.setTag(item.getDate());
			((TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_date)).setText(item.getDay());
			((TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_weekday)).setText(item.getWeekday());

			final TextView tvAverageFuelCost = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_averagefuelcost);
			final TextView tvAverageFuelCostUnit = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_averagefuelcost_unit);
			// Fuel-cost columns are hidden when the flag is "1" or CAN is not mounted, but only
			// when the flag is non-null.
			String fUse = AppMain.getGBookUser().getEspoUse();
			if(fUse != null && (fUse.equals("1") || !AppMain.isCanMounted())){
				tvAverageFuelCost.setVisibility(View.GONE);
				tvAverageFuelCostUnit.setVisibility(View.GONE);
			}
			// A null or empty string falls back to the hyphen text, so the formatter only sees
			// non-empty input. Speed and distance below follow the same rule.
			if ((item.getAverageFuelCost() != null) && (!item.getAverageFuelCost().equals(""))) {
				tvAverageFuelCost.setText(Utility.formatMycarLogNumber(item.getAverageFuelCost(), false, false, 3, 2));
			} else {
				tvAverageFuelCost.setText(R.string.form_text_mycar_log_hyphen);
			}

			final TextView tvAverageSpeed = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_averagespeed);
			if ((item.getAverageSpeed() != null) && (!item.getAverageSpeed().equals(""))) {
				tvAverageSpeed.setText(Utility.formatMycarLogNumber(item.getAverageSpeed(), false, false, 3, 2));
			} else {
				tvAverageSpeed.setText(R.string.form_text_mycar_log_hyphen);
			}

			final TextView tvDistance = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_distence);
			if ((item.getDistance() != null) && (!item.getDistance().equals(""))) {
				// Distance is formatted with different arguments from fuel cost and speed: true
				// and 0 in place of false and 2.
				tvDistance.setText(Utility.formatMycarLogNumber(item.getDistance(), true, false, 3, 0));
			} else {
				tvDistance.setText(R.string.form_text_mycar_log_hyphen);
			}

			final TextView tvDuration = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_duration);
			if ((item.getDuration() != null) && (!item.getDuration().equals(""))) {
				// Duration goes through formatMycarLogTime with "24.0", not through the number
				// formatter.
				tvDuration.setText(Utility.formatMycarLogTime(item.getDuration(), 3, "24.0"));
			} else {
				tvDuration.setText(R.string.form_text_mycar_log_hyphen);
			}

			final TextView tvTrips = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_trips);
			final TextView tvTripsUnit = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_trips_unit);

			// set trips data
			tvTrips.setText(item.getTripcount());

			final TextView tvDistanceUnit = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_distence_unit);
			final TextView tvSpeedUnit = (TextView) convertView.findViewById(R.id.textview_mycarlog_data_cell_averagespeed_unit);

			// Both branches set every affected view either way, so a recycled cell never keeps the
			// previous row's layout. With CAN, distance and speed show and trips hide; without it,
			// the reverse.
			if (AppMain.isCanMounted()) {
				tvDistance.setVisibility(View.VISIBLE);
				tvDistanceUnit.setVisibility(View.VISIBLE);

				tvAverageSpeed.setVisibility(View.VISIBLE);
				tvSpeedUnit.setVisibility(View.VISIBLE);

				tvTrips.setVisibility(View.GONE);
				tvTripsUnit.setVisibility(View.GONE);
			} else {
				tvDistance.setVisibility(View.GONE);
				tvDistanceUnit.setVisibility(View.GONE);

				tvAverageSpeed.setVisibility(View.GONE);
				tvSpeedUnit.setVisibility(View.GONE);

				tvTrips.setVisibility(View.VISIBLE);
				tvTripsUnit.setVisibility(View.VISIBLE);
			}
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
