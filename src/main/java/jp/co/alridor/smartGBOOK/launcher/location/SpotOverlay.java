/*
 * Shows one page of up to eight search results as red pins and keeps one of them selected, with a
 * caption balloon. mStartIndex (the page start) and mLocationIndex (the selected result) map
 * global result indexes to positions in items. viewSearchData rebuilds the page from the search
 * result. selectedItem then focuses the pin and replaces the balloon, and it animates the map to
 * the pin unless the map is already centered on it. Marker taps and balloon taps reach the same
 * listener, which tells them apart by its boolean flag.
 */
package jp.co.alridor.smartGBOOK.launcher.location;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.search.SpotSearchResult;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

public class SpotOverlay extends ItemizedOverlay<OverlayItem> {
	private int VIEW_SEARCH_RESULT_SIZE = 8;// 表示画面の吹き出しの一覧で表示する件数

	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private Context mContext;
	private MapView mMapView;
	private OnTapListener mOnTapListener;
	private SpotSearchResult mSearchResult;
	private int mLocationIndex = -1;// 中心位置するアイテムのindex
	private int mStartIndex = -1;// 表示アイテムの先頭のindex
	private SpotBalloonOverlay balloonOverlay;

	public SpotOverlay(Context context, MapView mapview,
			OnTapListener onTapListener) {
		// boundCenterBottom anchors each marker's bottom-center on its point.
		super(boundCenterBottom(context.getResources().getDrawable(
				R.drawable.marker_red)));
		VIEW_SEARCH_RESULT_SIZE = 8;
		mContext = context;
		mMapView = mapview;
		mOnTapListener = onTapListener;
		// ItemizedOverlay needs populate after every change to its items, the empty state
		// included, before it draws or handles taps.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onTap(int index) {
		// index is the position within the page; example: with a page start of 8, a tap on
		// position 3 is result 11.
		int tappedIndex = index + mStartIndex;
		// Passes centered true, so the map is not animated to the tapped pin.
		selectedItem(tappedIndex, true);
		mOnTapListener.onTap(tappedIndex, false);
		return true;
	}

	public void setSearchResult(SpotSearchResult spotSearchResult, boolean centered) {
		if (spotSearchResult != null && spotSearchResult.size() > 0) {
			mSearchResult = spotSearchResult;
			if(centered){
				mLocationIndex = mSearchResult.INDEX;
				// Page start rounds down to a multiple of 8: INDEX 13 gives 8, so the page shows
				// results 8 to 15.
				mStartIndex = (mLocationIndex / VIEW_SEARCH_RESULT_SIZE) * VIEW_SEARCH_RESULT_SIZE;	
			}else{
				mLocationIndex = 0;
				// -1 makes viewSearchData start the page at 0.
				mStartIndex = -1;	
			}
			viewSearchData(mLocationIndex, centered);
			selectedItem(mLocationIndex, centered);
		}
	}

	@SuppressWarnings("boxing")
	private void viewSearchData(int locationIndex, boolean centered) {
		//先頭の番号を更新。
		if(!centered){
			if (mStartIndex < 0) {
				mStartIndex = 0;
			} else {
				// Moves at most one page; a target within the current page returns early without
				// rebuilding.
				if (locationIndex < mStartIndex) {
					mStartIndex -= VIEW_SEARCH_RESULT_SIZE;
				} else if (locationIndex < mStartIndex + VIEW_SEARCH_RESULT_SIZE) {
					return;// 変更なし
				} else {
					mStartIndex += VIEW_SEARCH_RESULT_SIZE;
				}
			}	
		}
		
		int endIndex = mStartIndex + VIEW_SEARCH_RESULT_SIZE;// Index範囲　Start〜End
		// With 13 results and a page start of 8, endIndex is clamped from 16 to 13, so five pins
		// are shown.
		if(mSearchResult.size() < endIndex){
			//最後まで到達している場合の処理
			endIndex = mSearchResult.size();
		}
		clear();

		for (int i = mStartIndex; i < endIndex; i++) {
			String name = mSearchResult.getItem(i,
					"titleNoFormatting");
			String tmpAddress = mSearchResult.getItem(i,
					"addressLines", 0);
			String address = "";
			// When the title repeats the first address line, the second line becomes the title and
			// the snippet stays empty.
			if (name.equals(tmpAddress)) {
				// 名称が住所1行目と同じ場合は住所2行目を名称とする
				name = mSearchResult.getItem(i,
						"addressLines", 1);
			} else {
				address = mSearchResult.getItem(i,
						"streetAddress");
			}
			// Degrees to microdegrees: 35.5 becomes 35500000.
			int lat = (int) (Utility.parseDouble(mSearchResult
					.getItem(i, "lat")) * 1E6);
			int lng = (int) (Utility.parseDouble(mSearchResult
					.getItem(i, "lng")) * 1E6);
			addItem(new GeoPoint(lat, lng), name, address);
		}
		mMapView.invalidate();
	}

	public void addItem(GeoPoint p, String title, String snippet) {
		items.add(new OverlayItem(p, title, snippet));
		populate();
	}

	public void clear() {
		List<Overlay> list = mMapView.getOverlays();
		if(balloonOverlay != null){
			list.remove(balloonOverlay);
			balloonOverlay.clear();
			balloonOverlay = null;
		}
		items.clear();
		// Resets ItemizedOverlay's focus, so no removed item stays focused.
		setLastFocusedIndex(-1);
		populate();
	}

	public int selectPrevItem() {
		int index = 0;
		if(mSearchResult!=null && mSearchResult.size()>0){
			int prevIndex = mLocationIndex - 1;
			// At the first result nothing changes and 0 is returned.
			if(prevIndex>=0){
				viewSearchData(prevIndex, false);
				selectedItem(prevIndex, false);	
				index = prevIndex;
			}	
		}
		return index;
	}

	public int selectNextItem() {
		int index = 0;
		if(mSearchResult!=null && mSearchResult.size()>0){
			index = mLocationIndex + 1;
			// At the last result nothing changes and the last index is returned.
			if(index>=mSearchResult.size()){
				index = mSearchResult.size() - 1;	
			}else{
				viewSearchData(index, false);
				selectedItem(index, false);	
			}
		}
		return index;
	}
	
	public void focusItem(int index){
		viewSearchData(index, false);
		selectedItem(index, false);
	}
	
	private void selectedItem(int index, boolean centered) {
		mSearchResult.INDEX = index;
		mLocationIndex = index;
		// Page starts are multiples of 8, so the remainder equals the position on the current
		// page.
		int position = mLocationIndex % VIEW_SEARCH_RESULT_SIZE;
		OverlayItem item = items.get(position);
		setFocus(item);
		
		List<Overlay> list = mMapView.getOverlays();
		if(balloonOverlay != null){
			list.remove(balloonOverlay);
		}
		balloonOverlay = new SpotBalloonOverlay(mContext, index,  items.get(position), new OnTapSpotBalloonListener());
		// Inserted at position 2 of the map's overlay list, which must already hold at least two
		// overlays.
		list.add(2, balloonOverlay);
		mMapView.invalidate();
		
		if (!centered) {// 中央で無い場合はセンタリングする
			movePosition(mMapView, items.get(position).getPoint());
		}
	}
	
	private void movePosition(MapView mapView, GeoPoint geopoint) {
		MapController controller = mapView.getController();
		controller.animateTo(geopoint);
	}
	
	private class OnTapSpotBalloonListener implements OnTapBalloonListener{
		public void onTap(int spotIndex) {
			// true marks a balloon tap; marker taps in onTap pass false.
			mOnTapListener.onTap(spotIndex, true);
		}
	}
}
