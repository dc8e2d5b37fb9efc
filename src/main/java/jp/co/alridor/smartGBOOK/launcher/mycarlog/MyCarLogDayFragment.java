/*
 * Shows a car log one day per page in a ViewPager, keyed by "yyyyMMdd" date strings held in
 * mDateList, with mCurrentDayIndex marking the shown page. onCreateView wires the controls and
 * parent activity first, onActivityCreated then seeds the list from the cache around the newest
 * date or a date passed from the history list, and onResume shows that page. Each move by swipe or
 * button goes through getMycarLog, which either rebuilds the list from a finished cached day or
 * asks the parent activity to fetch it. The parent can call back setMycarLog to rebuild from the
 * cache, or backPagerIndex to return to the last settled page.
 */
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;

public class MyCarLogDayFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private MyCarLogSubActivity mParentActivity;
	private LayoutInflater mInflater;
	private ViewPager mViewPager;
	private MyCarLogDayPagerAdapter mPagerAdapter;
	private TextView tvDate;
	private Button btLeft,btRight;
	/**
	 * mTempDayIndex holds the index recorded at the last button update, so backPagerIndex can
	 * return to it.
	 */
	private int mTempDayIndex = 0,mCurrentDayIndex = 0;

	private ArrayList<String> mDateList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.form_mycarlog_day_layout, null);
		resetControls(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//データ取得
		mDateList = new ArrayList<String>();
		// The history-list date, when non-empty, overrides the newest date and is cleared so it is
		// used only once.
		String firstDate = mParentActivity.getNewestDate();

		//履歴一覧からの遷移の場合
		String strDate = mParentActivity.getListDate();
		if(strDate != null && !strDate.equals("")) {
			mParentActivity.setListDate("");
			firstDate = strDate;
		}
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
		MyCarLogItemDay day = cache.getDayDataByDate(firstDate);
		cache.close();

		// A cached day seeds up to three pages, [previous, first, next], with the index on the
		// first date; neighbours are taken only when exactly 8 characters long.
		if(day != null) {
			String preDate = day.getPreDate();
			if(preDate != null && !preDate.equals("") && preDate.length()==8) {
				mDateList.add(preDate);
				mDateList.add(firstDate);
				mCurrentDayIndex = 1;
			}
			else {
				mDateList.add(firstDate);
				mCurrentDayIndex = 0;
			}
			String lastDate = day.getLastDate();
			if(lastDate != null && !lastDate.equals("") && lastDate.length()==8) {
				mDateList.add(lastDate);
			}
			
			
			mPagerAdapter = new MyCarLogDayPagerAdapter(getActivity(), mInflater, mDateList);
			mViewPager.setAdapter(mPagerAdapter);
		}
		else {
			// With no cached day, the single date is shown alone; with no date at all, nothing can
			// be shown and the activity closes.
			if(firstDate != null && !firstDate.equals("")) {
				mDateList.add(firstDate);
				mCurrentDayIndex = 0;
				mPagerAdapter = new MyCarLogDayPagerAdapter(getActivity(), mInflater, mDateList);
				mViewPager.setAdapter(mPagerAdapter);
			}
			else {
				//アクティビティ終了
				getActivity().finish();
				return;
			}
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// The adapter exists only when onActivityCreated put at least one date in the list, so the
		// clamp keeps the index within it.
		if (mPagerAdapter != null) {
			if(mCurrentDayIndex > mDateList.size() - 1) {
				mCurrentDayIndex = mDateList.size() - 1;
			}
			mViewPager.setCurrentItem(mCurrentDayIndex,true);
			mPagerAdapter.notifyDataSetChanged();
			tvDate.setText(formatYMDDate(mDateList.get(mCurrentDayIndex)));
			getMycarLog(mDateList.get(mCurrentDayIndex));
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// 0 is ViewPager's idle state, so a swipe is handled only once it settles, and only when
		// it landed on a different page.
		if (arg0==0) {
			if (mCurrentDayIndex != mViewPager.getCurrentItem()) {
				mCurrentDayIndex = mViewPager.getCurrentItem();
				if(mDateList.size() > mCurrentDayIndex) {
					String sDate = mDateList.get(mCurrentDayIndex);
					tvDate.setText(formatYMDDate(sDate));
					getMycarLog(sDate);
				}
			}
		}
	}

	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	
	@Override
	public void onPageSelected(int arg0) {
	}
	
	
	@Override
	public void onClick(View v) {
		String sDate;
		switch (v.getId()) {
		case R.id.ButtonLeft:
			// Each button moves one page and stops at the list ends, then loads that date like a
			// swipe does.
			if(mCurrentDayIndex != 0) {
				mCurrentDayIndex--;
				mViewPager.setCurrentItem(mCurrentDayIndex);
				sDate = mDateList.get(mCurrentDayIndex);
				tvDate.setText(formatYMDDate(sDate));
				getMycarLog(sDate);
			}
			break;

		case R.id.ButtonRight:
			if(mCurrentDayIndex != (mDateList.size()-1)) {
				mCurrentDayIndex++;
				mViewPager.setCurrentItem(mCurrentDayIndex);
				sDate = mDateList.get(mCurrentDayIndex);
				tvDate.setText(formatYMDDate(sDate));
				getMycarLog(sDate);
			}
			break;

		default:
			break;
		}
	}
	

	/**
	 * コントロールを設定します。
	 * <pre>
	 * 説明：コントロールを設定します。
	 * </pre>
	 */
	private void resetControls(View view){
		//親Activity取得
		mParentActivity = (MyCarLogSubActivity)this.getActivity();
		
		//画面表示用
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		
		tvDate = (TextView) view.findViewById(R.id.TextViewDate);
		
		//▲▼ボタン
		btLeft = (Button) view.findViewById(R.id.ButtonLeft);
		btLeft.setOnClickListener(this);
		
		//▲▼ボタン
		btRight = (Button) view.findViewById(R.id.ButtonRight);
		btRight.setOnClickListener(this);
	}
	
	
	private void getMycarLog(String astrDate) {
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
		MyCarLogItemDay day = cache.getDayDataByDate(astrDate);
		cache.close();

		// A date that is not cached, or whose trip is not marked over, is fetched through the
		// parent activity; only a finished cached day rebuilds the list here.
		if(day == null) {
			mParentActivity.getMycarLog(this, 0, astrDate);
		}
		else {
			if(!day.isTripOver()) {
				mParentActivity.getMycarLog(this, 0, astrDate);
			}
			else {
				resetDateList(astrDate, day);
			}
		}
	}
	
	public void backPagerIndex() {
		mCurrentDayIndex = mTempDayIndex;
		mViewPager.setCurrentItem(mCurrentDayIndex,false);
		String sDate = mDateList.get(mCurrentDayIndex);
		tvDate.setText(formatYMDDate(sDate));
		// With only one date there is nowhere to move, so both buttons are disabled.
		if(mDateList != null && mDateList.size() == 1) {
			btLeft.setEnabled(false);
			btRight.setEnabled(false);
		}
	}
	
	public void setMycarLog(String astrDate) {
		// Re-reads the day from the cache and rebuilds the list only if it is there; otherwise
		// nothing changes.
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
		MyCarLogItemDay day = cache.getDayDataByDate(astrDate);
		cache.close();
		if(day != null) {
			resetDateList(astrDate, day);
		}
	}
	
	private void resetDateList(String astrDate,MyCarLogItemDay aDay) {
		tvDate.setText(formatYMDDate(astrDate));
		String preDate = aDay.getPreDate();
		String lastDate = aDay.getLastDate();
		
		// The list grows around each visited day: the date and its previous and next dates are
		// added without duplicates, then sorted. For example [B] with neighbours A and C becomes
		// [A, B, C] with the index at 1. Fixed-width "yyyyMMdd" strings sort in date order by
		// plain string comparison.
		if(!mDateList.contains(astrDate)) {
			mDateList.add(astrDate);
		}
		if(!mDateList.contains(preDate) && preDate != null && !preDate.equals("")) {
			mDateList.add(preDate);
		}
		if(!mDateList.contains(lastDate) && lastDate != null && !lastDate.equals("")) {
			mDateList.add(lastDate);
		}
		Collections.sort(mDateList,new Comparator<String>() {
			
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for (int i = 0; i<mDateList.size(); i++) {
			if(mDateList.get(i).equals(astrDate)) {
				mCurrentDayIndex = i;
			}
		}
		mPagerAdapter.setList(mDateList);
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(mCurrentDayIndex,false);
		setButtonStatus();
	}
	
	/**
	 * Reads the pager's current item, so it must run after setCurrentItem; it also records the
	 * index that backPagerIndex returns to.
	 */
	private void setButtonStatus() {
		if (mViewPager.getCurrentItem()==0) {
			btLeft.setEnabled(false);
		}
		else {
			btLeft.setEnabled(true);
		}
		if (mViewPager.getCurrentItem()==mDateList.size()-1) {
			btRight.setEnabled(false);
		}
		else {
			btRight.setEnabled(true);
		}
		mTempDayIndex = mCurrentDayIndex;
	}

	public void updateImageData(String astrDate,String astrImageFileName) {
		MyCarLogCacheHelper cache = new MyCarLogCacheHelper(getActivity());
		ArrayList<String> list = cache.saveDayImageList(astrDate,astrImageFileName);
		cache.close();
		// Pages are tagged with their date string, so only a page that currently exists gets its
		// image views updated with the saved list.
		View view =	mViewPager.findViewWithTag(astrDate);
		if(view != null && list.size() > 0) {
			mPagerAdapter.updateImageView(view, astrDate, list);
		}
	}

	private String formatYMDDate(String astrDate) {
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 is an unused blank.
		String week[] = {"","日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日"};
		String sYMD="";
		// Input that is not 8 characters gives an empty string, as does any digit parse failure
		// caught below.
		if(astrDate != null && astrDate.length()==8) {
			try {
				int y = Integer.parseInt(astrDate.substring(0,4));
				// Calendar months start at 0, so one is subtracted here and added back for
				// display; a month field of "03" gives 2 for the calendar and shows as 3, with no
				// leading zero.
				int m = Integer.parseInt(astrDate.substring(4,6)) - 1;
				int d = Integer.parseInt(astrDate.substring(6,8));

				Calendar calendar = Calendar.getInstance();
				calendar.set(y, m, d);

				String startTimeY = String.valueOf(y);
				String startTimeM = String.valueOf(m+1);
				String startTimeD = String.valueOf(d);

				sYMD = (startTimeY+"年 "+startTimeM+"月"+startTimeD+"日　"+week[calendar.get(Calendar.DAY_OF_WEEK)]);
			}
			catch(Exception e) {
				return "";
			}
		}
		return sYMD;		
	}
}
