/*
 * Shows the native highway guide list as a list that only displays and rebuilds its rows from the
 * navigation engine on demand. update() has the adapter re-read the native guide index, start
 * offset and entry count. If the count changed, the list is refreshed, and when it grew it also
 * scrolls to its last row and clears the shared icon cache. If the count is unchanged, the rows
 * already on screen are refreshed in place through their position tags. Rows are in reverse native
 * order: position 0 is the highest native index and the last position is the start offset.
 */
package jp.co.alridor.smartGBOOK.navi.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.ZDGHighwayGuideInfo;

public class HighwayView extends ListView {
	
	public static final String NAME_SPACE = "http://jp.co.alridor.smartGBOOK.navi.maps";
	
	private ZDGHighwayGuideInfoAdaper mHighwayGuideInfoListAdapter = null;
	/**
	 * Bitmap cache keyed by integer, handed by reference to every row view the adapter creates, so
	 * clearing it here affects all rows.
	 */
	private Map<Integer, Bitmap> iconCacheMap = new HashMap<Integer, Bitmap>();
	
	public HighwayView(Context context) {
		super(context);
		mHighwayGuideInfoListAdapter = new ZDGHighwayGuideInfoAdaper(context);
		setAdapter(mHighwayGuideInfoListAdapter);
		initView();
	}

	public HighwayView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mHighwayGuideInfoListAdapter = new ZDGHighwayGuideInfoAdaper(context);
		setAdapter(mHighwayGuideInfoListAdapter);
		initView();
	}

	/**
	 * Removes dividers, selection highlight and click handling so the list acts as a display only.
	 */
	private void initView() {
		setDivider(null);
		setDividerHeight(0);
		setChoiceMode(ListView.CHOICE_MODE_NONE);
		setClickable(false);
		setLongClickable(false);
		setCacheColorHint(Color.TRANSPARENT);
		setSelector(new PaintDrawable(Color.TRANSPARENT));
		setStackFromBottom(false);
		iconCacheMap.clear();
	}

	/**
	 * Returning false without calling super means no item-click listener is ever invoked.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		return false;
	}
	
	public void update() {
		// The old count must be read before the adapter update overwrites it; e.g. 3 to 5 rows
		// notifies, scrolls to row 4 and clears icons, 5 to 3 only notifies, and 5 to 5 just
		// refreshes visible rows.
		int oldcount = mHighwayGuideInfoListAdapter.getCount();
		mHighwayGuideInfoListAdapter.update();
		if(oldcount != mHighwayGuideInfoListAdapter.getCount()) {
			mHighwayGuideInfoListAdapter.notifyDataSetChanged();
			if(oldcount < mHighwayGuideInfoListAdapter.getCount()) {
				this.resetScrollPosition();
				iconCacheMap.clear();
			}
		} else {
			updateListCellView();
		}
	}
	
	public boolean isAvailable() {
		return mHighwayGuideInfoListAdapter.isAvailable();
	}
	
	/**
	 * Finds rows by the position tag set in getView; rows not currently attached give null and are
	 * skipped, and the flags set match the ones getView applies.
	 */
	private void updateListCellView() {
		int count = mHighwayGuideInfoListAdapter.getCount();
		for(int i=0; i<count; i++) {
			HighwayListItemView litv = (HighwayListItemView)this.findViewWithTag(i);
			if(litv == null) {
				continue;
			}
			ZDGHighwayGuideInfo guideinfo = (ZDGHighwayGuideInfo)mHighwayGuideInfoListAdapter.getItem(i);
			litv.setHighwayGuideInfo(guideinfo, i == 0);
			litv.setLastInterChange(i == 0);
			litv.setCurrnetVisible(i == this.getCount()-1);
		}
	}
	
	/**
	 * Holds no row data of its own: every getItem call asks the native engine for a fresh guide
	 * info object.
	 */
	private class ZDGHighwayGuideInfoAdaper extends BaseAdapter {
		
		private long guideinfoIndex;
		private int startOffset;
		private int itemCount;
		private Context context;
		
		public ZDGHighwayGuideInfoAdaper(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HighwayListItemView litv = (HighwayListItemView)convertView;
			if(litv == null) {
				litv = new HighwayListItemView(context);
				litv.setIconCacheMap(iconCacheMap);
			}
			litv.setHighwayGuideInfo((ZDGHighwayGuideInfo)this.getItem(position), position == 0);
			litv.setLastInterChange(position == 0);
			litv.setCurrnetVisible(position == this.getCount()-1);
			litv.setTag(position);
			return litv;
		}
		
		@Override
		public Object getItem(int position) {
			NaviRun naviRun = NaviRun.GetNaviRunObj();
			ZDGHighwayGuideInfo guideinfo = new ZDGHighwayGuideInfo();
			// Worked example: itemCount 5 and startOffset 2 give a count of 3, so position 0 reads
			// native index 4 and position 2 reads index 2.
			naviRun.JNI_DG_HighwayGuideInfo_new(guideinfoIndex, this.getCount()-1-position + startOffset, guideinfo);
			naviRun.JNI_DG_HighwayGuideInfo_free(guideinfoIndex, this.getCount()-1-position + startOffset, guideinfo);
			return guideinfo;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// The count covers only native entries from startOffset onward, e.g. 7 entries with
			// offset 3 give 4 rows.
			return this.itemCount - this.startOffset;
		}
		
		public void clear() {
			// After this, getCount is 0 and isAvailable is false until the next update.
			this.itemCount = 0;
			this.startOffset = 0;
		}
		
		public void update() {
			JNITwoLong id = new JNITwoLong();
			// The long part of the pair becomes the guide list index and the other part the start
			// offset; the entry count is then fetched for that same index.
			NaviRun.GetNaviRunObj().JNI_DG_GetNextHighwayGuideInfoIdx(id);
			this.guideinfoIndex = id.getM_lLong();
			this.startOffset = (int)id.getM_lLat();

			JNILong listnum = new JNILong();
			NaviRun.GetNaviRunObj().JNI_DG_GetHighwayGuideListNum(id.getM_lLong(), listnum);
			this.itemCount = (int)listnum.getLcount();
		}
		
		public boolean isAvailable() {
			return this.getCount() > 0;
		}
	}
	
	public void resetScrollPosition() {
		// The last position maps to the native entry at the start offset.
		setSelection(mHighwayGuideInfoListAdapter.getCount() - 1);
	}
	
	/**
	 * Reports whether the list sits anywhere other than its bottom-most resting point, assuming
	 * all rows share one height. Example: a height of 500 and rows of 120 give page 4 and top 20,
	 * so with 6 rows the rest point is first position 1 with its top at -100. It returns false
	 * when everything fits or no row can be measured.
	 */
	public boolean isGuideListScrolled() {
		int count = getCount();
		if (count <= 0)
			return false;
		int itemHeight = getItemHeight();
		if (itemHeight <= 0)
			return false;
		int position = getFirstVisiblePosition();
		int itemPosition = 0;
		View item = getChildAt(0);
		if(item != null) {
			itemPosition = item.getTop();
		}
		int height = getHeight();
		int page = height / itemHeight;
		int top = height - page*itemHeight;
		if(count > page) {
			int maxPosition = count - page;
			int maxItemPosition = 0;
			if(top > 0) {
				maxPosition--;
				maxItemPosition = top - itemHeight;
			} else {
				maxItemPosition = top;
			}
			if (position != maxPosition || itemPosition != maxItemPosition) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Takes the height of the first attached row found by tag as the height of every row, or 0 if
	 * none is attached yet.
	 */
	public int getItemHeight() {
		int itemHeight = 0;
		int count = mHighwayGuideInfoListAdapter.getCount();
		for(int i=0; i<count; i++) {
			HighwayListItemView litv = (HighwayListItemView)this.findViewWithTag(i);
			if(litv == null) {
				continue;
			}
			itemHeight = litv.getHeight();
			return itemHeight;
		}
		return itemHeight;
	}
	
}
