package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * Builds one ViewPager page per month string. Each page is a freshly inflated list layout tagged
 * with its month, filled from MyCarLogCacheHelper through a new MyCarLogListAdapter, and given a
 * header whose columns follow the same CAN and fuel-use flags as the rows. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged discards and recreates the pages, which rereads the
 * cache. A row click passes the row's date tag to the activity's setDayPage.
 */
public class MyCarLogListPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mDateList = new ArrayList<String>();

	MyCarLogListPagerAdapter(Context context, LayoutInflater inflater,
			ArrayList<String> dateList) {
		mContext = context;
		mInflater = inflater;
		// Stores the caller's list reference, not a copy, so the pager and MyCarLogListFragment
		// share one month list and the initializer above is replaced.
		mDateList = dateList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate( R.layout.fragment_mycarlog_list_layout, null);
		String ym = mDateList.get(position);
		view.setTag(ym);
		setViewItem(ym, view);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return mDateList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	private void setViewItem(String ym, View view) {

		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(mContext);
		// The cache is read each time a page is created, with the helper closed straight after.
		ArrayList<MyCarLogItemDay> itemList = helper.getDayListByMonth(ym);
		helper.close();
		
		final ListView lv = (ListView)view.findViewById(R.id.ListViewMyCarLog);

		// This guard keeps a second header from being added if the same list view is filled again.
		if (lv.getHeaderViewsCount() == 0) {
			View headerView = mInflater.inflate(R.layout.formitem_mycarlog_data_header_layout, null);

			String fUse = AppMain.getGBookUser().getEspoUse();
			if(fUse != null && (fUse.equals("1") || !AppMain.isCanMounted())){
				headerView.findViewById(R.id.textview_mycarlog_data_header_averagefuelcost).setVisibility(View.GONE);
			}
			
			if (AppMain.isCanMounted()) {
				headerView.findViewById(R.id.textview_mycarlog_data_header_distence).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.textview_mycarlog_data_header_averagespeed).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.textview_mycarlog_data_header_trips).setVisibility(View.GONE);
			} else {
				headerView.findViewById(R.id.textview_mycarlog_data_header_distence).setVisibility(View.GONE);
				headerView.findViewById(R.id.textview_mycarlog_data_header_averagespeed).setVisibility(View.GONE);
				headerView.findViewById(R.id.textview_mycarlog_data_header_trips).setVisibility(View.VISIBLE);
			}

			lv.addHeaderView(headerView);
		}

		// An empty month gets one null entry, which MyCarLogListAdapter draws as an invisible row
		// under the header.
		if (itemList.size() < 1) {
			itemList.add(null);
		}

		MyCarLogListAdapter adapter = new MyCarLogListAdapter();
		adapter.setItemMap(itemList);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Rows carry the item date set by MyCarLogListAdapter. No tag is set here on the
				// header or on placeholder rows.
				viewDayData((String)view.getTag());
			}				
		});		
	}

	public void viewDayData(String date) {
		((MyCarLogSubActivity)mContext).setDayPage(date);
	}
	
	@Override
	public int getItemPosition(Object object){
	   // Marks every page as changed so that notifyDataSetChanged recreates it.
	   return POSITION_NONE;
	}

}
