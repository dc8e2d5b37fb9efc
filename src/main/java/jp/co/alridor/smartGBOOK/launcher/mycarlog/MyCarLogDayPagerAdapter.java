/*
 * Builds one ViewPager page for each date string and fills it from the local car-log cache with
 * the day's totals, its image thumbnails and a list of trip cards. instantiateItem inflates a
 * fresh page, tags it with its date and passes it to setViewItem. setViewItem reads the day record
 * and trips through MyCarLogCacheHelper, then shows or hides sections according to AppMain flags.
 * Buttons, thumbnails and trip cards carry a date, a trip id or a "date;imageId" string in their
 * tag, and shared click listeners read that tag back and forward the action to the hosting
 * MyCarLogSubActivity. Because getItemPosition answers POSITION_NONE, a data-set change rebuilds
 * every page from the cache rather than reusing old views.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.MyCarLogSubActivity;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.mycarlog.MyCarLogDownloaderTask.MyCarLogDownloaderTaskType;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * The host activity must be a MyCarLogSubActivity, because every click handler casts mActivity to
 * that type before calling it.
 */
public class MyCarLogDayPagerAdapter extends PagerAdapter {
	/**
	 * Number of thumbnails per image row: images with an index below this go to the first row, and
	 * the rest go to the second.
	 */
	private final int MAX_LINE_COUNT = 5;
	private final int MAX_IMAGE_COUNT = 10;

	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Date keys in page order. The page at position p shows mDateList.get(p), so the page count
	 * and order follow this list.
	 */
	private ArrayList<String> mDateList = new ArrayList<String>();

	/**
	 * Keeps the caller's list itself, so later changes to that list change what the pager shows
	 * once the pager is notified.
	 */
	MyCarLogDayPagerAdapter(Activity activity, LayoutInflater inflater,ArrayList<String> dataList) {
		super();
		mActivity = activity;
		mInflater = inflater;
		mDateList = dataList;
	}

	/**
	 * Each call inflates a brand-new page instead of recycling one, so setViewItem always starts
	 * from the layout's default state. The returned view is also the key object that
	 * isViewFromObject compares against.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		
		View view = mInflater.inflate(R.layout.fragment_mycarlog_day_layout, null);
		
		String dateString = mDateList.get(position);
		// The root view carries its date string, so a page can be matched back to its date.
		view.setTag(dateString);
		
		setViewItem(dateString, view);
		
		((ViewPager) container).addView(view);
		return view;
	}

	/**
	 * The object is the view returned by instantiateItem, so removing it from the pager is all the
	 * cleanup needed.
	 */
	public void destroyItem(ViewGroup container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public int getCount() {
		return mDateList.size();
	}
	
	/**
	 * Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate each
	 * visible page, which re-reads the cache. Without this, edited memos or images would stay
	 * stale on pages that were already built.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * This works because instantiateItem returns the page view itself as its key.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	/**
	 * Only swaps the reference, so the caller still has to call notifyDataSetChanged for the pager
	 * to pick up the new count and contents.
	 */
	public void setList(ArrayList<String> dataList) {
		mDateList = dataList;
	}
	
	/**
	 * The CAN-dependent sections are toggled first so they are set even when the method returns
	 * early, for a day with no record or whose trips are not over. In that early-return case,
	 * everything below is left at its layout defaults.
	 */
	public void setViewItem(String date, View view) {
		
		LinearLayout LinearLayoutCircleTimeAndAVG = (LinearLayout)view.findViewById(R.id.LinearLayoutCircleTimeAndAVG);
		RelativeLayout RelativeLayoutDriveDistance = (RelativeLayout)view.findViewById(R.id.RelativeLayoutDriveDistance);
		
		if(AppMain.isCanMounted()) {
			LinearLayoutCircleTimeAndAVG.setVisibility(View.VISIBLE);
			RelativeLayoutDriveDistance.setVisibility(View.VISIBLE);
		}
		else {
			LinearLayoutCircleTimeAndAVG.setVisibility(View.GONE);
			RelativeLayoutDriveDistance.setVisibility(View.GONE);
		}
		
		// The helper is closed right after both reads, so all later work uses only the returned
		// objects.
		MyCarLogCacheHelper helper = new MyCarLogCacheHelper(mActivity);
		MyCarLogItemDay dayData = helper.getDayDataByDate(date);
		ArrayList<MyCarLogItemTrip> tripList = helper.getTripListByDate(date);
		helper.close();
		if(dayData == null || !dayData.isTripOver()) {
			return;
		}
		
		if (dayData.getTripcount() != null) {
			((TextView)view.findViewById(R.id.TextViewTripCount)).setText(dayData.getTripcount());
		}
		
		TextView TextViewFuelCost = (TextView)view.findViewById(R.id.TextViewFuelCost);
		// Each statistic falls back to the hyphen string when its value is null or empty, so a
		// missing figure shows a dash instead of blank text.
		if (dayData.getAverageFuelCost() != null && !dayData.getAverageFuelCost().equals("")) {
			TextViewFuelCost.setText(Utility.formatMycarLogNumber(dayData.getAverageFuelCost(),false,false,3,2)); 
		} else {
			TextViewFuelCost.setText(R.string.form_text_mycar_log_hyphen); 
		}
		
		TextView TextViewDistance = (TextView)view.findViewById(R.id.TextViewDistance);
		if (dayData.getDistance() != null && !dayData.getDistance().equals("")) {
			TextViewDistance.setText(Utility.formatMycarLogNumber(dayData.getDistance(),true,false,3,0)); 
		} else {
			TextViewDistance.setText(R.string.form_text_mycar_log_hyphen); 
		}
		
		TextView TextViewDuration = (TextView)view.findViewById(R.id.TextViewDuration);
		if (dayData.getDuration() != null && !dayData.getDuration().equals("")) {
			TextViewDuration.setText(Utility.formatMycarLogTime(dayData.getDuration(),3,"24.0"));
		} else {
			TextViewDuration.setText(R.string.form_text_mycar_log_hyphen); 
		}
		
		TextView TextViewAvgSpeed = (TextView)view.findViewById(R.id.TextViewAvgSpeed);
		if (dayData.getAverageSpeed() != null && !dayData.getAverageSpeed().equals("")) {
			TextViewAvgSpeed.setText(Utility.formatMycarLogNumber(dayData.getAverageSpeed(),false,false,3,2)); 
		} else {
			TextViewAvgSpeed.setText(R.string.form_text_mycar_log_hyphen); 
		}
		
		ImageButton ButtonMenu = (ImageButton)view.findViewById(R.id.ButtonMenu);
		// onDayClickListener passes this date tag to the activity. One listener serves the Menu,
		// Map and Memo buttons and picks the action by view id.
		ButtonMenu.setTag(date);
		ButtonMenu.setOnClickListener(onDayClickListener);
		
		Button ButtonMap = (Button)view.findViewById(R.id.ButtonMap);
		// Enabled here, then turned off further down if there are no trips or no trip has
		// coordinates.
		ButtonMap.setEnabled(true);
		ButtonMap.setTag(date);
		ButtonMap.setOnClickListener(onDayClickListener);
		
		// Thumbnails are built before the memo and trip sections. updateImageView leaves the page
		// unchanged if the image rows are missing from the layout.
		updateImageView(view, date, dayData.getImageList());
		
		Button ButtonMemo = (Button)view.findViewById(R.id.ButtonMemo);
		ButtonMemo.setEnabled(true);
		ButtonMemo.setTag(date);
		ButtonMemo.setOnClickListener(onDayClickListener);
		
		// With a memo, the button shows the memo text left aligned and without an icon. With none,
		// it shows the memo icon and the add-memo prompt, centred and in larger text.
		if (dayData.getMemo() != null && !dayData.getMemo().equals("")) {
			ButtonMemo.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			ButtonMemo.setPadding(20,0,20,0);
			ButtonMemo.setText(dayData.getMemo());
			ButtonMemo.setTextColor(mActivity.getResources().getColorStateList(R.color.mycarlog_white));
			ButtonMemo.setTextSize(14);
			ButtonMemo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		} else {
			ButtonMemo.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.icon_memo_selector), null, null, null);
			ButtonMemo.setPadding(30,0,0,0);
			ButtonMemo.setText(mActivity.getResources().getString(R.string.form_text_mycar_log_addmemo));
			ButtonMemo.setTextColor(mActivity.getResources().getColorStateList(R.color.mycarlog_memo));
			ButtonMemo.setTextSize(20);
			ButtonMemo.setGravity(Gravity.CENTER);
		}
		
		RelativeLayout RelativeLayoutFuelCost = (RelativeLayout)view.findViewById(R.id.RelativeLayoutFuelCost);
		RelativeLayout RelativeLayoutDriveTime = (RelativeLayout)view.findViewById(R.id.RelativeLayoutDriveTime);
		
		ViewGroup vgRelativeLayoutFuelCost = (ViewGroup)RelativeLayoutFuelCost.getParent();
		ViewGroup vgRelativeLayoutDriveTime = (ViewGroup)RelativeLayoutDriveTime.getParent();
		
		// When the value is "1" or the CAN is not mounted, the fuel-cost block is removed and the
		// drive-time block is appended to the fuel-cost block's former parent. When the value is
		// null, neither block is touched.
		String strEspoUse = AppMain.getGBookUser().getEspoUse();
		if(strEspoUse != null) {
			if(strEspoUse.equals("1") || !AppMain.isCanMounted()) {
				vgRelativeLayoutFuelCost.removeView(RelativeLayoutFuelCost);
				vgRelativeLayoutDriveTime.removeView(RelativeLayoutDriveTime);
				vgRelativeLayoutFuelCost.addView(RelativeLayoutDriveTime);
			}
			else {
				RelativeLayoutFuelCost.setVisibility(View.VISIBLE);
			}
		}
		
		LinearLayout LinearLayoutImage = (LinearLayout)view.findViewById(R.id.LinearLayoutImage);
		RelativeLayout tripMonitorLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayoutTripMonitor);
		LinearLayout tripMonitor = (LinearLayout)view.findViewById(R.id.LinearLayoutTripMonitor);
		
		// Trip sections appear only when AppMain.getTripMonitorEnabled() returns "1". Otherwise
		// the map button is made invisible, still keeping its space, and the image and trip areas
		// are hidden.
		if (AppMain.getTripMonitorEnabled().equals("1")) {
			ButtonMap.setVisibility(View.VISIBLE);
			LinearLayoutImage.setVisibility(View.VISIBLE);
			tripMonitorLayout.setVisibility(View.VISIBLE);
			// Becomes true once any trip has both latitude and longitude, and the map button stays
			// enabled only in that case.
			boolean isExist = false;
			if(tripList.size() == 0){
				tripMonitorLayout.setVisibility(View.GONE);
				ButtonMap.setEnabled(false);
			}
			//トリップを開始時間順で並び替え
			Collections.sort(tripList, new TimeComparator());
			// After the sort, trips are listed with the latest start first (see TimeComparator).
			// Each trip gets its own inflated card appended to tripMonitor, which starts empty
			// because the page was freshly inflated.
			for(int j = 0; j < tripList.size(); j++) {
				MyCarLogItemTrip tripData = tripList.get(j);
				
				View tripCell = mInflater.inflate(R.layout.formitem_mycarlog_trip_cell_layout, null);
				
				TextView tripName = (TextView)tripCell.findViewById(R.id.textView_trip_cell_name);
				tripName.append(tripData.getName());
				
				LinearLayout layout_left = (LinearLayout)tripCell.findViewById(R.id.linearlayout_trip_cell_left);
				LinearLayout layout_right = (LinearLayout)tripCell.findViewById(R.id.linearlayout_trip_cell_right);
				
				// num chooses the column for the next stat cell: 0 puts it on the right and
				// non-zero on the left, and it flips after each cell placed, so cells alternate.
				// With a start time, the order is start left, arrival right, distance left, fuel
				// cost right, duration left, speed right. With no start time, num starts at 1, so
				// arrival takes the first left slot instead. Any missing value simply lets the
				// next one take its slot.
				int num = 0;
				if(tripData.getStartTime() != null && !tripData.getStartTime().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_starttime);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogDateTime(tripData.getStartTime(), "H:mm"));
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					// Time values have no unit label, so the unit text is cleared.
					trip_data_cell_unit.setText("");
					layout_left.addView(trip_data_cell);
				}
				else {
					num = 1;
				}
				if(tripData.getArrivalTime() != null && !tripData.getArrivalTime().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_arrivaltime);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogDateTime(tripData.getArrivalTime(), "H:mm"));
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					trip_data_cell_unit.setText("");
					if(num != 0){
						layout_left.addView(trip_data_cell);
						num = num ^ 1;
					} else {
						layout_right.addView(trip_data_cell);
						num = num ^ 1;
					}
				}
				if(tripData.getDistance() != null && !tripData.getDistance().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_distence);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogNumber(tripData.getDistance(),true,false,3,0)); 
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					trip_data_cell_unit.setText(R.string.form_text_mycar_log_distanceunit);
					if(num != 0){
						layout_left.addView(trip_data_cell);
						num = num ^ 1;
					} else {
						layout_right.addView(trip_data_cell);
						num = num ^ 1;
					}
				}
				
				if(tripData.getAverageFuelCost() != null && !tripData.getAverageFuelCost().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_averagefuelcost);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogNumber(tripData.getAverageFuelCost(),false,false,3,2)); 
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					trip_data_cell_unit.setText(R.string.form_text_mycar_log_fuelcostunit);
					if(num != 0){
						layout_left.addView(trip_data_cell);
						num = num ^ 1;
					} else {
						layout_right.addView(trip_data_cell);
						num = num ^ 1;
					}
				}
				
				if(tripData.getDuration() != null && !tripData.getDuration().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_duration);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogTime(tripData.getDuration(),3,"24.0"));
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					trip_data_cell_unit.setText(R.string.form_text_mycar_log_timeunit);
					if(num != 0){
						layout_left.addView(trip_data_cell);
						num = num ^ 1;
					} else {
						layout_right.addView(trip_data_cell);
						num = num ^ 1;
					}
				}
				
				if(tripData.getAverageSpeed() != null && !tripData.getAverageSpeed().equals("")){
					View trip_data_cell = getTripDataView();
					TextView trip_data_cell_title = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_title);
					trip_data_cell_title.setText(R.string.form_text_mycar_log_trip_averagespeed);
					TextView trip_data_cell_body = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_body);
					trip_data_cell_body.setText(Utility.formatMycarLogNumber(tripData.getAverageSpeed(),false,false,3,2));
					TextView trip_data_cell_unit = (TextView)trip_data_cell.findViewById(R.id.textView_trip_data_cell_unit);
					trip_data_cell_unit.setText(R.string.form_text_mycar_log_speedunit);
					// This is the last cell placed, so num is not flipped again.
					if(num != 0){
						layout_left.addView(trip_data_cell);
					} else {
						layout_right.addView(trip_data_cell);
					}
				}
				
				// The trip id in the tag lets one listener serve both the memo and menu buttons,
				// which it tells apart by view id.
				Button button_trip_cell_memo = (Button) tripCell.findViewById(R.id.button_trip_cell_memo);
				button_trip_cell_memo.setText(tripData.getMemo());
				button_trip_cell_memo.setTag(tripData.getId());
				button_trip_cell_memo.setOnClickListener(onTripButtonClickListener);
				
				if (tripData.getMemo() != null && !tripData.getMemo().equals("")) {
					button_trip_cell_memo.setPadding(20,0,20,0);
					button_trip_cell_memo.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
					button_trip_cell_memo.setText(tripData.getMemo());
					button_trip_cell_memo.setTextColor(mActivity.getResources().getColorStateList(R.color.mycarlog_white));
					button_trip_cell_memo.setTextSize(14);
					button_trip_cell_memo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				} else {
					button_trip_cell_memo.setPadding(30,0,0,0);
					button_trip_cell_memo.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.icon_memo_selector), null, null, null);
					button_trip_cell_memo.setText(mActivity.getResources().getString(R.string.form_text_mycar_log_addmemo));
					button_trip_cell_memo.setTextColor(mActivity.getResources().getColorStateList(R.color.mycarlog_memo));
					button_trip_cell_memo.setTextSize(20);
					button_trip_cell_memo.setGravity(Gravity.CENTER);
				}
				
				ImageButton button_trip_cell_menu = (ImageButton) tripCell.findViewById(R.id.button_trip_cell_menu);
				button_trip_cell_menu.setTag(tripData.getId());
				button_trip_cell_menu.setOnClickListener(onTripButtonClickListener);
				
				// Only trips with non-empty latitude and longitude become tappable to open their
				// own map; other cards do nothing when tapped.
				if(tripData.getLat() != null && tripData.getLon() != null &&
					!tripData.getLat().equals("") && !tripData.getLon().equals("")){
					isExist = true;
					tripCell.setTag(tripData.getId());
					tripCell.setOnClickListener(onTripClickListener);
				}
				
				tripMonitor.addView(tripCell);
			}
			// Disabling here also covers an empty trip list, which was already disabled above.
			if (!isExist) {
				ButtonMap.setEnabled(false);
			}
		} else {
			ButtonMap.setVisibility(View.INVISIBLE);
			LinearLayoutImage.setVisibility(View.GONE);
			tripMonitorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates a fresh title, body and unit cell for one trip statistic.
	 */
	private View getTripDataView() {
		return mInflater.inflate(R.layout.formitem_mycarlog_trip_data_cell_layout, null);
	}
	
	/******************************************************************
	  	day/tripの各ボタンからMyCarLogSubActivityの処理を呼び出す
	 ******************************************************************/
	private void showDayEditPopup(String date, View anchor) {
		((MyCarLogSubActivity)mActivity).showDayEditPopup(date, anchor);
	}
	private void editDayMemo(String date) {
		((MyCarLogSubActivity)mActivity).editDayMemo(date);
	}
	private void showTripMap(String date) {
		((MyCarLogSubActivity)mActivity).showTripMap(date);
	}
	/**
	 * Unlike the other forwarders, this one also passes the adapter itself to the activity.
	 */
	private void showTripEditPopup(String tripId, View anchor) {
		((MyCarLogSubActivity)mActivity).showTripEditPopup(this, tripId, anchor);
	}
	private void editTripMemo(String tripId) {
		((MyCarLogSubActivity)mActivity).editTripMemo(tripId);
	}
	private void showSingleTripMap(String tripId) {
		((MyCarLogSubActivity)mActivity).showSingleTripMap(tripId);
	}
	
	/******************************************************************
	  	日のイメージ一覧と追加ボタンを表示
	 ******************************************************************/
	public void updateImageView(View view, String date, ArrayList<String> imageList) {

		// The rows are looked up and cleared first, so calling this again on the same page
		// rebuilds the thumbnails instead of appending duplicates.
		LinearLayout LinearLayoutImageLine1 = (LinearLayout)view.findViewById(R.id.LinearLayoutImageLine1);
		LinearLayout LinearLayoutImageLine2 = (LinearLayout)view.findViewById(R.id.LinearLayoutImageLine2);
		if(LinearLayoutImageLine1 == null || LinearLayoutImageLine2 == null) {
			return;
		}
		LinearLayoutImageLine1.removeAllViews();
		LinearLayoutImageLine2.removeAllViews();
		
		// Each thumbnail and the add slot are width/5 square, so five fit across the screen. For
		// example, a 1080-pixel display gives 216-pixel cells, and the download task is asked for
		// 214.
		int width = Utility.getDisplayWidth(mActivity);

		int maxCount = 10;

		for(int j = 0; j < imageList.size(); j++) {
			String imageId = imageList.get(j);
			
			ImageView imageView = new ImageView(mActivity);
			// The tag joins date and image id with ";" so onImageViewClickListener can split them
			// back. A tap is ignored if either part contains ";", because the split then yields
			// more than two parts.
			imageView.setTag(date + ";" + imageId);
			imageView.setLayoutParams(new LayoutParams(width/5,width/5));
			//余白を設定
			imageView.setPadding(2,2,2,2);
			//イメージを読み込み
			new MyCarLogDownloaderTask(mActivity, imageView, date, new MyCarLogItemImage(imageId,""), width/5-2, MyCarLogDownloaderTaskType.DayPager).execute();
			//タップでイメージを表示させる
			imageView.setOnClickListener(onImageViewClickListener);
			
			// Indexes 0 to 4 fill the first row and every later index goes to the second. For
			// example, seven images give five above and two below.
			if(j < MAX_LINE_COUNT) {
				LinearLayoutImageLine1.addView(imageView);
			}
			else {
				LinearLayoutImageLine2.addView(imageView);
			}
		}
		
		//追加ボタン生成
		LinearLayout linearLayoutAdd = new LinearLayout(mActivity);
		linearLayoutAdd.setLayoutParams(new LayoutParams(width/5, width/5));
		linearLayoutAdd.setGravity(Gravity.CENTER);
	
		// The add button is half a cell wide and centred in a full-cell LinearLayout, so it lines
		// up with the thumbnails.
		Button buttonAdd = new Button(mActivity);
		buttonAdd.setTag(date);
		buttonAdd.setLayoutParams(new LayoutParams(width/10,width/10));
		buttonAdd.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.button_plus_l_selector));
		linearLayoutAdd.addView(buttonAdd);
		
		// The add slot appears, with its listener, only when fewer than maxCount images exist. It
		// follows the last thumbnail: in the first row for 0 to 4 images and in the second for 5
		// to 9. For example, seven images place it third in row two.
		if(imageList.size() < maxCount) {
			buttonAdd.setOnClickListener(onAddImageClickListener);
			
			if(imageList.size() < MAX_LINE_COUNT) {
				LinearLayoutImageLine1.addView(linearLayoutAdd);
			}
			else {
				LinearLayoutImageLine2.addView(linearLayoutAdd);
			}
		}
	}
	
	/******************************************************************
	  	日のマップ、メモ、メニューボタン処理
	  *****************************************************************/
	private OnClickListener onDayClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Dispatch is by view id, and each of the three buttons carries the page's date as its
			// tag.
			switch (v.getId()) {
			case R.id.ButtonMap:
				showTripMap((String) v.getTag());
				break;

			case R.id.ButtonMemo:
				editDayMemo((String) v.getTag());
				break;

			case R.id.ButtonMenu:
				showDayEditPopup((String) v.getTag(), v);
				break;
			}
		}
	};
	
	/******************************************************************
	  	トリップメモ、メニューボタン処理
	  *****************************************************************/
	private OnClickListener onTripButtonClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_trip_cell_memo:
				editTripMemo((String) v.getTag());
				break;
				
			case R.id.button_trip_cell_menu:
				showTripEditPopup((String) v.getTag(), v);
				break;
			}
			
		}
	};
	
	/******************************************************************
	  	トリップボタン処理
	  *****************************************************************/
	private OnClickListener onTripClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The tag is a trip id, and it is set only on cards whose trip has coordinates.
			showSingleTripMap((String) v.getTag());
		}
	};
	
	/******************************************************************
		追加ボタンOnclick
	  *****************************************************************/
	private OnClickListener onAddImageClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// openGallery receives the page date from the button tag, and the tap does nothing if
			// the tag is missing.
			String key = (String) v.getTag();

			if(key != null) {
				((MyCarLogSubActivity)mActivity).openGallery(key, "C");
			}
		}
	};

	/******************************************************************
		イメージViewのOnclick
	  *****************************************************************/
	private OnClickListener onImageViewClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			String key =  (String) v.getTag();
			if(key != null) {
				String bodys[] = key.split(";");
				if(bodys.length == 2) {
					//イメージを表示
					((MyCarLogSubActivity)mActivity).viewImage(bodys[0],bodys[1]);
				}
			}
		}
	};

	/**
	 * Orders trips by parsed start time with the later start first, because compare returns the
	 * sign of rhs minus lhs. For example, starts at 9:00 and 8:00 put 9:00 before 8:00.
	 * Math.signum keeps the result to -1, 0 or 1, so a large millisecond difference is not
	 * truncated by the int cast.
	 */
	private class TimeComparator implements Comparator<MyCarLogItemTrip>{

		@Override
		public int compare(MyCarLogItemTrip lhs, MyCarLogItemTrip rhs) {
			int result=0;

			// A null trip compares equal to anything, so it keeps its relative place in the stable
			// sort that Collections.sort performs.
			if(lhs!=null && rhs !=null){

				long s1= Utility.parseTimeMillis(lhs.getStartTime());
				long s2= Utility.parseTimeMillis(rhs.getStartTime());

				result = (int) Math.signum(s2-s1);

			}

			return result;
		}
	}
}
