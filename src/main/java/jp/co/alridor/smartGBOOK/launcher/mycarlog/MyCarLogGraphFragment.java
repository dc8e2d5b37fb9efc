/*
 * Shows the car-log graph screen: a ViewPager of monthly or yearly pages, a date label, left and
 * right buttons and a month/year radio group. The page lists come from the host
 * MyCarLogSubActivity, built from the contract start date, and the adapter's month mode decides
 * which list and index pair is in use. Every navigation path (swipe, button, radio change, resume)
 * updates the current index and the label, then calls getMycarLog. getMycarLog either settles the
 * button state from cached data or asks the host activity to fetch the data. The temp indices hold
 * the last position whose button state was settled, so backPagerIndex can return there.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

public class MyCarLogGraphFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private MyCarLogSubActivity mParentActivity;
	private MyCarLogGraphPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private RadioButton rbMonth;
	private RadioButton rbYear;
	private TextView tvDate;
	private TextView tvDateee;
	private TextView tvDateee2;
	private Button btLeft;
	private Button btRight;
	/**
	 * Each mode keeps a current index and a temp copy; setButtonStatus copies current into temp,
	 * and backPagerIndex restores current from temp.
	 */
	private int mTempMonthIndex = 0;
	private int mCurrentMonthIndex = 0;
	private int mTempYearIndex = 0;
	private int mCurrentYearIndex = 0;
	private LayoutInflater mInflater;
	private ArrayList<String> mMonthList;
	private ArrayList<String> mYearList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.form_mycarlog_graph_layout, null);
		// resetControls runs here, before onActivityCreated, so mViewPager already exists when the
		// adapter is attached to it.
		resetControls(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMonthList = new ArrayList<String>();
		mYearList = new ArrayList<String>();
		String startDate = AppMain.getGBookUser().getTelemaContractStartDate();
		mMonthList = mParentActivity.getMonthList(startDate);
		mYearList = mParentActivity.getYearList(startDate);
		// Both modes start on the last list entry, so a list with 12 months starts at index 11;
		// the lists are expected to be non-empty, since an empty list would give index -1.
		mCurrentMonthIndex = mMonthList.size() - 1;
		mTempMonthIndex = mCurrentMonthIndex;
		mCurrentYearIndex = mYearList.size() - 1;
		mTempYearIndex = mCurrentYearIndex;
		mPagerAdapter = new MyCarLogGraphPagerAdapter(getActivity(), mInflater, mMonthList, mYearList);
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after onActivityCreated. Resume always shows month mode: it
		// returns to the stored month index, refreshes the pages and the label, checks the month
		// radio button and loads that month's log.
		if (mPagerAdapter != null) {
			// check current month
			if (mCurrentMonthIndex > (mMonthList.size() - 1)) {
				mCurrentMonthIndex = mMonthList.size() - 1;
			}
			mViewPager.setCurrentItem(mCurrentMonthIndex, true);
			mPagerAdapter.notifyDataSetChanged();
			String month = mMonthList.get(mCurrentMonthIndex);
			tvDate.setText(formatYMDate(month));
			if (tvDateee2 != null) {
				tvDateee2.setText(Html.fromHtml(getResources().getString(R.string.form_msg_graph_no_kawari_text2)));
			}
			// check RadioButton
			rbMonth.setChecked(true);
			// get mLog
			getMycarLog(mMonthList.get(mCurrentMonthIndex));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Acts only when scrolling settles. The index comparison skips the reload when a button
		// press has already moved both the index and the pager, so a click and its page animation
		// load the data once.
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE: {
				if (mPagerAdapter.isMonthMode()) {
					if (mCurrentMonthIndex != mViewPager.getCurrentItem()) {
						mCurrentMonthIndex = mViewPager.getCurrentItem();
						// Guards get() in case the pager position is past the end of the list.
						if (mMonthList.size() > mCurrentMonthIndex) {
							String month = mMonthList.get(mCurrentMonthIndex);
							tvDate.setText(formatYMDate(month));
							getMycarLog(month);
						}
					}
				} else {
					if (mCurrentYearIndex != mViewPager.getCurrentItem()) {
						mCurrentYearIndex = mViewPager.getCurrentItem();
						if (mYearList.size() > mCurrentYearIndex) {
							String year = mYearList.get(mCurrentYearIndex);
							tvDate.setText(formatYDate(year));
							getMycarLog(year);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ButtonLeft: {
				if (mPagerAdapter.isMonthMode()) {
					// Left stops at index 0 and Right stops at the last entry, so the index stays
					// within the list; with 12 months at index 11, Right does nothing.
					if (mCurrentMonthIndex != 0) {
						mCurrentMonthIndex--;
						mViewPager.setCurrentItem(mCurrentMonthIndex);
						String month = mMonthList.get(mCurrentMonthIndex);
						tvDate.setText(formatYMDate(month));
						getMycarLog(month);
					}
				} else {
					if (mCurrentYearIndex != 0) {
						mCurrentYearIndex--;
						mViewPager.setCurrentItem(mCurrentYearIndex);
						String year = mYearList.get(mCurrentYearIndex);
						tvDate.setText(formatYDate(year));
						getMycarLog(year);
					}
				}
				break;
			}
			case R.id.ButtonRight: {
				if (mPagerAdapter.isMonthMode()) {
					if (mCurrentMonthIndex != mMonthList.size() - 1) {
						mCurrentMonthIndex++;
						mViewPager.setCurrentItem(mCurrentMonthIndex);
						String month = mMonthList.get(mCurrentMonthIndex);
						tvDate.setText(formatYMDate(month));
						getMycarLog(month);
					}
				} else {
					if (mCurrentYearIndex != mYearList.size() - 1) {
						mCurrentYearIndex++;
						mViewPager.setCurrentItem(mCurrentYearIndex);
						String year = mYearList.get(mCurrentYearIndex);
						tvDate.setText(formatYDate(year));
						getMycarLog(year);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching mode changes which list the adapter pages through, so the adapter is notified
		// before the pager jumps to the last entry of the new list and that period is loaded.
		if (rbMonth.isChecked()) {
			mPagerAdapter.setMonthMode(true);
			mPagerAdapter.notifyDataSetChanged();
			mCurrentMonthIndex = mMonthList.size() - 1;
			mTempMonthIndex = mCurrentMonthIndex;
			mViewPager.setCurrentItem(mCurrentMonthIndex);
			String month = mMonthList.get(mCurrentMonthIndex);
			tvDate.setText(formatYMDate(month));
			getMycarLog(month);
		} else if (rbYear.isChecked()) {
			mPagerAdapter.setMonthMode(false);
			mPagerAdapter.notifyDataSetChanged();
			mCurrentYearIndex = mYearList.size() - 1;
			mTempYearIndex = mCurrentYearIndex;
			mViewPager.setCurrentItem(mCurrentYearIndex);
			String year = mYearList.get(mCurrentYearIndex);
			tvDate.setText(formatYDate(year));
			getMycarLog(year);
		}
	}

	private void resetControls(View view) {
		// The host activity must be a MyCarLogSubActivity; otherwise this cast throws
		// ClassCastException.
		mParentActivity = (MyCarLogSubActivity) this.getActivity();
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		tvDate = (TextView) view.findViewById(R.id.TextViewDate);
		tvDateee = (TextView) view.findViewById(R.id.TextViewDateee);
		tvDateee2 = (TextView) view.findViewById(R.id.TextViewDateee2);
		// On API 28 and above both extra text views are shown and the second opens a Google Play
		// store page through ACTION_VIEW; below API 28 both views are hidden.
		if (Build.VERSION.SDK_INT >= 28) {
			tvDateee.setTextColor(getResources().getColor(R.color.text_light_gray));
			tvDateee2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log4z.debug(">"+">"+"ストアへ遷移：");
					// Any failure to start the intent, such as no app being able to handle it, is
					// caught and logged instead of crashing the screen.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.co.toyotaconnected.myt"));
						startActivity(intent);
					}catch (Exception e) {
						Log4z.fatal("ストアへ遷移fatal error");
					}
				}
			});
		} else {
			tvDateee.setVisibility(View.GONE);
			tvDateee2.setVisibility(View.GONE);
		}
		btLeft = (Button) view.findViewById(R.id.ButtonLeft);
		btLeft.setOnClickListener(this);
		btRight = (Button) view.findViewById(R.id.ButtonRight);
		btRight.setOnClickListener(this);
		rbMonth = (RadioButton) view.findViewById(R.id.RadioButtonMonth);
		rbYear = (RadioButton) view.findViewById(R.id.RadioButtonYear);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.RelativeLayoutFooter);
		group.setOnCheckedChangeListener(this);
	}

	public void backPagerIndex() {
		// Restores the last settled index for the active mode without animation, rewrites the
		// label and refreshes the buttons; the log data is not reloaded.
		if (mPagerAdapter.isMonthMode()) {
			mCurrentMonthIndex = mTempMonthIndex;
			mViewPager.setCurrentItem(mCurrentMonthIndex, false);
			String month = mMonthList.get(mCurrentMonthIndex);
			tvDate.setText(formatYMDate(month));
			setButtonStatus();
		} else {
			mCurrentYearIndex = mTempYearIndex;
			mViewPager.setCurrentItem(mCurrentYearIndex, false);
			String year = mYearList.get(mCurrentYearIndex);
			tvDate.setText(formatYDate(year));
			setButtonStatus();
		}
	}

	/**
	 * 月／年の情報を取得し、グラフをセットする
	 */
	private void getMycarLog(String date) {
		// Cached data is used only if the helper reports the period as complete and also returns
		// an item; otherwise the host activity fetches it, with 3 passed in month mode and 2 in
		// year mode. The helper is closed on both paths.
		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(getActivity());
		if (mPagerAdapter.isMonthMode()) {
			boolean isFullData = helper.checkFullMonthData(date);
			MyCarLogItemYM mycarlog = helper.getYMDataByMonth(date);
			if (isFullData && mycarlog != null) {
				setButtonStatus();
			} else {
				mParentActivity.getMycarLog(this, 3, date);
			}
		} else {
			boolean isFullData = helper.checkFullYearData(date);
			MyCarLogItemY mycarlog = helper.getYDataByYear(date);
			if (isFullData && mycarlog != null) {
				setButtonStatus();
			} else {
				mParentActivity.getMycarLog(this, 2, date);
			}
		}
		helper.close();
	}

	/**
	 * Re-evaluates the button state and makes the adapter rebuild its pages; unlike getMycarLog,
	 * it does no cache check.
	 */
	public void setMycarLog() {
		setButtonStatus();
		mPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * ボタンの活性状態を変更する
	 */
	private void setButtonStatus() {
		// 1.mViewPagerがindex0の場合、ButtonLeftを押せなくする;
		if (mViewPager.getCurrentItem() == 0) {
			btLeft.setEnabled(false);
		} else {
			btLeft.setEnabled(true);
		}
		// 2.範囲の場合、ButtonRightを利用できないようにする
		if (mPagerAdapter.isMonthMode()) {
			if (mViewPager.getCurrentItem() == (mMonthList.size() - 1)) {
				btRight.setEnabled(false);
			} else {
				btRight.setEnabled(true);
			}
			// Recording the index here marks it as settled, so backPagerIndex can return to it.
			mTempMonthIndex = mCurrentMonthIndex;
		} else {
			if (mViewPager.getCurrentItem() == (mYearList.size() - 1)) {
				btRight.setEnabled(false);
			} else {
				btRight.setEnabled(true);
			}
			mTempYearIndex = mCurrentYearIndex;
		}
	}

	/**
	 * Expects yyyyMM: "202304" gives year "2023" and month 4, so the result is "2023年 4月"; the
	 * month is parsed as an int, which drops the leading zero. Any other length, or null, yields
	 * an empty string, and a non-numeric month reaches the catch, which also returns an empty
	 * string.
	 */
	private String formatYMDate(String strDate) {
		String result = "";
		if (strDate != null) {
			try {
				if (strDate.length() == 6) {
					String year = strDate.substring(0, 4);
					int month = Integer.valueOf(strDate.substring(4, 6));
					result = year + "年 " + month + "月";
				}
			} catch (Exception e) {
				return "";
			}
		}
		return result;
	}

	/**
	 * Accepts only a four-character year: "2023" becomes "2023年 " with a trailing space, and
	 * anything else, including null, yields an empty string.
	 */
	private String formatYDate(String strDate) {
		String result = "";
		if (strDate != null) {
			try {
				if (strDate.length() == 4) {
					result = strDate + "年 ";
				}
			} catch (Exception e) {
				return "";
			}
		}
		return result;
	}
}
