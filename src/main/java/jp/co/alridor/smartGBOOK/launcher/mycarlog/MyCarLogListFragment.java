package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * Shows one ViewPager page per month, with left and right buttons and a year-month label. The
 * parent activity supplies the month list from the contract start date, and the pager opens on the
 * last month. A settled swipe, a button press or a resume updates mCurrentMonthIndex and the
 * label, then calls getMycarLog. That method either asks the parent activity to fetch the month
 * or, when the SQLite cache already holds it, just refreshes the buttons. setButtonStatus records
 * the confirmed index in mTempMonthIndex, and backPagerIndex restores it. onCreateView must run
 * before onActivityCreated, because resetControls sets mParentActivity and mViewPager there.
 */
public class MyCarLogListFragment extends Fragment implements 
																ViewPager.OnPageChangeListener, View.OnClickListener {

	private LayoutInflater mInflater;
	private MyCarLogSubActivity mParentActivity;
	private MyCarLogListPagerAdapter mPagerAdapter;
	
	private ArrayList<String> mMonthList;
	private ViewPager mViewPager;
	private TextView tvDate;
	private Button btLeft, btRight;
	/**
	 * Last month index confirmed by setButtonStatus; backPagerIndex returns to it.
	 */
	private int mTempMonthIndex = 0;
	private int mCurrentMonthIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.form_mycarlog_list_layout, null);
		resetControls(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mMonthList = new ArrayList<String>();
		// 可視化APIデータ一覧を作成
		String telemaContractStartDate = AppMain.getGBookUser().getTelemaContractStartDate();
		mMonthList = mParentActivity.getMonthList(telemaContractStartDate);
		// The last entry is the starting month; for example, 12 months give index 11.
		mCurrentMonthIndex = mMonthList.size() - 1;
		mTempMonthIndex = mCurrentMonthIndex;
		
		mPagerAdapter = new MyCarLogListPagerAdapter(getActivity(), mInflater, mMonthList);
		mViewPager.setAdapter(mPagerAdapter);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Skips the refresh if onActivityCreated has not yet built the adapter, and clamps the
		// index if the list is shorter than before.
		if (mPagerAdapter != null) {
			if (mCurrentMonthIndex > mMonthList.size() - 1) {
				mCurrentMonthIndex = mMonthList.size() - 1;
			}
			
			mViewPager.setCurrentItem(mCurrentMonthIndex, true);
			// Because getItemPosition returns POSITION_NONE, this rebuilds every page so each one
			// rereads the cache.
			mPagerAdapter.notifyDataSetChanged(); 
			
			tvDate.setText(formatYMDate(mMonthList.get(mCurrentMonthIndex)));
			getMycarLog(mMonthList.get(mCurrentMonthIndex));
		}
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				break;
			default:
				// Only the idle state acts. onClick updates mCurrentMonthIndex before calling
				// setCurrentItem, so when that scroll settles the indices match and the month is
				// not loaded a second time.
				if (mCurrentMonthIndex != mViewPager.getCurrentItem()) {
					mCurrentMonthIndex = mViewPager.getCurrentItem();
					if (mMonthList.size() > mCurrentMonthIndex) {
						String ym = mMonthList.get(mCurrentMonthIndex);
						tvDate.setText(formatYMDate(ym));
						getMycarLog(ym);
					}
				}
				
				break;
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		
		switch(id){
			case R.id.ButtonLeft:
				// Left stops at index 0 and right at the last index, so the list is never read out
				// of range.
				if (mCurrentMonthIndex != 0) {
					--mCurrentMonthIndex;
					mViewPager.setCurrentItem(mCurrentMonthIndex);
					String ym = mMonthList.get(mCurrentMonthIndex);
					tvDate.setText(formatYMDate(ym));
					getMycarLog(ym);
				}
				break;
				
			case R.id.ButtonRight:
				if (mCurrentMonthIndex != mMonthList.size() - 1) {
					++mCurrentMonthIndex;
					mViewPager.setCurrentItem(mCurrentMonthIndex);
					String ym = mMonthList.get(mCurrentMonthIndex);
					tvDate.setText(formatYMDate(ym));
					getMycarLog(ym);
				}
				break;
		}
	}
	
	
	private void resetControls(View view) {
		mParentActivity = (MyCarLogSubActivity) getActivity();
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		tvDate = (TextView)view.findViewById(R.id.TextViewDate);
		btLeft = (Button)view.findViewById(R.id.ButtonLeft);
		btLeft.setOnClickListener(this);
		btRight = (Button)view.findViewById(R.id.ButtonRight);
		btRight.setOnClickListener(this);
	}
	
	/**
	 * Opens and closes a cache helper only to ask whether the month is complete. An incomplete
	 * month is handed to the parent activity with this fragment and 1, and a complete one only
	 * gets its buttons updated.
	 */
	private void getMycarLog(String ym) {
		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(getActivity());
		boolean fullFlg = helper.checkFullMonthData(ym);
		helper.close();
		if(!fullFlg){
//			先にsqliteのyyyyMMdd
//			無いデータのみに、APIを通して、本体のデータ格納。
			mParentActivity.getMycarLog(this, 1, ym);
		}else{
			setButtonStatus();
		}
	}
	
    /**
     * Returns the pager, label and buttons to the last month recorded by setButtonStatus, without
     * animation and without loading any data.
     */
    public void backPagerIndex() {
		mCurrentMonthIndex = mTempMonthIndex;
		mViewPager.setCurrentItem(mCurrentMonthIndex, false);
		String ym = mMonthList.get(mCurrentMonthIndex);
		tvDate.setText(formatYMDate(ym));
		setButtonStatus();
    }
	
	/**
	 * Updates the buttons, which also records the current index, then rebuilds the pages so they
	 * read the newly stored data.
	 */
	public void setMycarLog() {
		setButtonStatus();
		mPagerAdapter.notifyDataSetChanged();
	}
	
	private void setButtonStatus() {
		// Enables the buttons from the pager's own current item rather than mCurrentMonthIndex.
		if (mViewPager.getCurrentItem() == 0) {
			btLeft.setEnabled(false);
		} else {
			btLeft.setEnabled(true);
		}
		if (mViewPager.getCurrentItem() == mMonthList.size() - 1) {
			btRight.setEnabled(false);
		} else {
			btRight.setEnabled(true);
		}
		mTempMonthIndex = mCurrentMonthIndex;
	}
	/**
	 * A six-character value whose last two characters are "03" gives its first four characters
	 * followed by "年 3月", since Integer.valueOf drops the leading zero. A null value or any other
	 * length gives "", and a non-numeric month is caught and also gives "".
	 */
	private String formatYMDate(String ym) {
		String date = "";
		try {
			if (ym != null) {
				if (ym.length() == 6) {
					date = ym.substring(0, 4) + "年 " + Integer.valueOf(ym.substring(4, 6)) + "月";
				}
			}
		} catch (Exception e) {
			return "";
		}
		return date;
	}
	
}
