/*
 * Shows the facility search results of the native navigation engine as a paged, five-row list that
 * can be sorted by distance or by syllabary. onCreate takes the search parameters from the saved
 * state or the launching intent and builds the layout in initDialog. It then runs onStartShowPage,
 * which narrows the native result set, starts the chosen search, reads the record count and loads
 * the first block of rows. Rows are fetched lazily in blocks of ONCE_GET_COUNT into a DataBuffer
 * keyed by offset. getView renders each row, and tapping a row copies that facility into a POIData
 * and moves the map to it.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Facility_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

public class KeyResultInquiry extends InquiryBaseLoading implements
										ScrollBoxAdapter {
	/**
	 * Cache of fetched rows, filled block by block in getList and read back through getShowObj.
	 */
	private DataBuffer<POI_Facility_ListItem> buffer = new DataBuffer<POI_Facility_ListItem>();
	public ScrollList oList = null;
	private String	KEYBY_ALL_COUNTRY	= "AllCountry";
	private String	KEYBY_ALL_CITY		= "AllCity";
	private String	KEYBY_KEY			= "Key";
	private int DISTANCE_SORT_BUTTON = 2;
	private int FIFTY_SORT_BUTTON = 1;
	private int DEFAULT_SORT_BUTTON = 0;
	/**
	 * Total hit count reported by the native engine; getView hides rows at or beyond it.
	 */
	private int llRecordCount = 0;
	private boolean mIsInCancelQuery = false;
	private boolean hasSavedInstanceState = false;
	private Dialog mNodataDialog = null;

	private int restoredPosition = 0;
	private String	mParamsSearchKey		= null;			//用于保存キ`ワ`ド名称
	private String	mParamsSearchString		= null;			//用于保存キ`ワ`ド
	private long	mParamsListIndex		= 0;				//用于保存リストインデックス
	/**
	 * Current sort mode, which is DISTANCE_SORT_BUTTON (2) or FIFTY_SORT_BUTTON (1). It defaults
	 * to distance when read from the intent, but to 0 (key button highlighted) when read from a
	 * saved bundle.
	 */
	private int	mWaitDialogType = DEFAULT_SORT_BUTTON;
	/**
	 * Set by either sort button so onStartShowPage reloads the list even when the activity was
	 * restored from saved state.
	 */
	boolean btnClick = false;   // sort button clicked
	Button oBtnKey = null;
	Button oBtnDistance = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity keeps its saved parameters and defers the list reload to onResume,
		// which scrolls back to restoredPosition.
		if (savedInstanceState != null) {
			restoredPosition = savedInstanceState.getInt("SelectedPosition", 0);
			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mParamsSearchString = savedInstanceState.getString("mParamsSearchString");
			mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0);
			mWaitDialogType = savedInstanceState.getInt("mWaitDialogType", 0);
			hasSavedInstanceState = true;			
		}
		else {
			oIntent = getIntent();
			mParamsSearchKey = oIntent.getStringExtra("params_search_key");
			mParamsSearchString = oIntent.getStringExtra("params_search_string");
			mParamsListIndex = oIntent.getLongExtra("params_list_index", 0);
			mWaitDialogType = oIntent.getIntExtra("mWaitDialogType", DISTANCE_SORT_BUTTON);
			hasSavedInstanceState = false;
			btnClick = false;
		}
		
		initDialog();
		// Registered before onStartShowPage so native POI events for the search it starts reach
		// this activity.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		try {
			onStartShowPage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Copies the native map centre into the shared AppInfo coordinates that the distance search
	 * reads.
	 */
	private void getMapCenter() {
		JNITwoLong lon = new JNITwoLong();
		NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(lon);
		AppInfo.m_lLat  = lon.getM_lLat();
		AppInfo.m_lLon  = lon.getM_lLong();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		// The first visible row is saved so that onResume can call initList at that offset and
		// reopen the list where the user left it.
		outState.putInt("SelectedPosition", oList.getFirstVisiblePosition());
		outState.putInt("mWaitDialogType", mWaitDialogType);
		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putString("mParamsSearchString", mParamsSearchString);
		outState.putLong("mParamsListIndex", mParamsListIndex);
		super.onSaveInstanceState(outState);
	}

	private void initDialog() {
		LayoutInflater oInflater = LayoutInflater.from(this);
		LinearLayout oLayoutDialog = (LinearLayout) oInflater
				.inflate(R.layout.inquiry_base_list_freescroll, null);
		TextView oTitle = (TextView) oLayoutDialog
				.findViewById(R.id.page_title);
		if (oTitle != null) {
			oTitle.setText(getResources().getString(
					ResourceManager.getStringID(R.string.title_search_result)));
		}
		
		TextView sTitle = (TextView) oLayoutDialog.findViewById(R.id.inquiry_title);
		// A null search key leaves the subtitle blank.
		if (mParamsSearchKey == null) {
			sTitle.setText("");
		}
		else {
			sTitle.setText(mParamsSearchKey);
		}
		// set sort buttons
		oBtnKey = (Button) oLayoutDialog
				.findViewById(R.id.inquiry_btn);
		oBtnKey.setVisibility(View.VISIBLE);
		oBtnKey.setOnClickListener(OnSortChangeByKeyListener);
		oBtnDistance = (Button) oLayoutDialog
				.findViewById(R.id.inquiry_btn2);
		oBtnDistance.setVisibility(View.VISIBLE);
		oBtnDistance.setOnClickListener(OnSortChangeBydistanceListener);
		
		// Highlights the button matching the current sort mode; any value other than 2, including
		// the 0 default from a bundle, selects the key button.
		if(mWaitDialogType == DISTANCE_SORT_BUTTON){
			oBtnDistance.setSelected(true);
		}
		else{
			oBtnKey.setSelected(true);
		}
		
		oList = (ScrollList) oLayoutDialog.findViewById(R.id.scrollList);
		// Five rows per page, matching getCountInBox and the minimum returned by getCount.
		oList.setCountInPage(5);
		oList.setDividerHeight(0);

		ScrollTool oTool = new ScrollTool(this);
		
		oTool.bindView(oList);
		setViewInOperArea(oTool);		
		setViewInWorkArea(oLayoutDialog);

		JNILong llRecCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetMatchCount(llRecCount);
	}


// add scrollview layout event ,set btn focus
	private View.OnClickListener OnSortChangeBydistanceListener = new View.OnClickListener() {
		public void onClick(View v) {
			mWaitDialogType = DISTANCE_SORT_BUTTON;
			// add scrollview layout event ,set btn focus
			btnClick = true;
			
			v.setSelected(true);
			
			// Swaps the selection state and text colours so only the distance button appears
			// active, then searches again in distance order.
			oBtnDistance= (Button) v;
			oBtnDistance.setTextColor(Color.WHITE);
			oBtnKey.setSelected(false);
			oBtnKey.setTextColor(Color.BLACK);
			
			try {
				onStartShowPage();
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener OnSortChangeByKeyListener = new View.OnClickListener() {
		public void onClick(View v) {
			mWaitDialogType = FIFTY_SORT_BUTTON;
			// add scrollview layout event ,set btn focus
			btnClick = true;
			
			// Mirror of the distance listener: activates the key button and searches again in
			// syllabary order.
			v.setSelected(true);
			oBtnKey = (Button) v;
			oBtnKey.setTextColor(Color.WHITE);
			oBtnDistance.setSelected(false);
			oBtnDistance.setTextColor(Color.BLACK);
			try {
				onStartShowPage();
			} catch (Exception e) {			
				e.printStackTrace();
			}
		}
	};
	private void setScrollAdapter() {
		// A fresh adapter makes the list query getCount and getView again for the new data.
		oList.setAdapter(new InquiryBaseAdapter(KeyResultInquiry.this));
	}
	
	// search data by JNI
	protected void search() {
		closeWaitingDialog();
		// A cancel recorded by onCancel ends the activity instead of showing results.
		if (mIsInCancelQuery) {
			finish();
			return;
		}
		restoredPosition = 0;	
		initList(0);
}

	
	// initial list
	private void initList(int offset) {	
		// Reads the hit count, loads the block holding offset, then scrolls to offset. A zero
		// count opens the no-data dialog instead, and that dialog leads back out of the screen.
		JNILong llRecCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecCount(llRecCount);
		llRecordCount = (int)llRecCount.getLcount();
		if (llRecCount.getLcount() > 0) {
			getList(offset);
			setScrollAdapter();
			oList.scroll(offset);
		}
		else {
			mNodataDialog = createDialog(DIALOG_NODATA_ALARM,
					ResourceManager.getStringID(R.string.around_search_no_data_title));			
		}
	}
	
	// 调用JNI接口，检索前的初始化
	private void initJNIData(Intent oIntent) {
		// Picks the native refine or search call from the screen that launched this one.
		// Country-wide refines with province 0 and tree 0, city-wide with the given province only.
		// A bare keyword searches around AppInfo's coordinates (radius argument 5000) or by
		// syllabary, depending on the sort mode. Any other source refines by province and tree
		// index.
		String strFromSearch = oIntent.getStringExtra("FROM_WHICH_SEARCH_KEY");
		if (strFromSearch.equals(KEYBY_ALL_COUNTRY)) {
			// when people on all country
			NaviRun.GetNaviRunObj().JNI_NE_POI_Facility_Refine(
					0, 0);
		} else if (strFromSearch.equals(KEYBY_ALL_CITY)) {
			// when people on all city
			int iProvinceID = oIntent.getIntExtra("params_province_id", 0);
			NaviRun.GetNaviRunObj().JNI_NE_POI_Facility_Refine(
					iProvinceID, 0);
		} else if (strFromSearch.equals(KEYBY_KEY)) {
			// when people only input keyword
			if(mWaitDialogType == DISTANCE_SORT_BUTTON){
				long lLon = AppInfo.m_lLon;
				long lLat = AppInfo.m_lLat;
				NaviRun.GetNaviRunObj().JNI_NE_POI_Facility_AroundSearch(
						lLat, lLon, 5000);
			}else{
				NaviRun.GetNaviRunObj()
					.JNI_NE_POI_Facility_SyllabaricSearch();
			}		
		} else {
			// when people not on all city, with keyword
			int iProvinceID = oIntent.getIntExtra("params_province_id", 0);
			int iTree = oIntent.getIntExtra("params_treerecindex", 0);
			NaviRun.GetNaviRunObj().JNI_NE_POI_Facility_Refine(
					iProvinceID, iTree);
		}
	}
	
	
	public int getCount() {
		// Never fewer than five so a short result still fills a page. For example, 3 hits give 5
		// rows, and rows 3 and 4 are drawn invisible by getView.
		return (llRecordCount > 5 ? llRecordCount : 5);
	}
	public View getView(final int position,View convertView) {

		LinearLayout layout=null ;

		if ((convertView == null)) {
			layout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.inquiry_distance_button_freescroll, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		// Ensures the block containing this position is in the buffer before reading it. A row
		// still missing is drawn from an empty placeholder item.
		getList(position);
		POI_Facility_ListItem PoiItem = getShowObj(position);
		if (PoiItem == null) {
			PoiItem = new POI_Facility_ListItem();
		}
		LinearLayout oButton = (LinearLayout) layout.findViewById(R.id.LinearLayout_distance);		
		TextView votx = (TextView)layout.findViewById(R.id.TextView_value);
		if (position < llRecordCount) {
			// A null or empty name is shown as a single space.
			if ((PoiItem.getM_Name() == null) || ("".equals(PoiItem.getM_Name()))) {
				votx.setText(" ");
			}
			else {
				votx.setText(PoiItem.getM_Name());
			}
			TextView oTxtDistance = (TextView) layout.findViewById(R.id.TextView_distance);
			if(mWaitDialogType == DISTANCE_SORT_BUTTON){
				if (position < llRecordCount) {
					long llDistance = getButtonDistance(position);
					// Distances of 1000 and above become kilometres with one decimal, rounded half
					// up. For example, 1250 becomes 1.25, then 1.3, shown as "(1.3km)", while 999
					// stays "(999m)".
					if (llDistance >= 1000) {
						String sDistance = String.valueOf((double)llDistance / (double)1000);
						sDistance = new BigDecimal(sDistance).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
						oTxtDistance.setText(("(" + sDistance + "km)"));
					}
					else {
						oTxtDistance.setText(("(" + llDistance + "m)"));
					}
					oTxtDistance.setVisibility(View.VISIBLE);
				}
				else {
					oTxtDistance.setVisibility(View.GONE);
				}
				
			}else{
				oTxtDistance.setVisibility(View.GONE);
			}			
			
			oButton.setEnabled(true);
			oButton.setVisibility(View.VISIBLE);
		}
	else{
			oButton.setVisibility(View.INVISIBLE);
		}
		
		// A new listener is bound on every call so a recycled row always reports its current
		// position.
		oButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doClick(v, position);
			}});

		return layout;
	}
	
	
	
	
	// 取得件数
	private void initCount() {
		JNILong llRecCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecCount(llRecCount);
		// Shows the hit count in a toast before storing it.
		showToast(this, llRecCount);
		llRecordCount = (int)llRecCount.getLcount();
	}
	
	// データを取得
	private void getList(int offset) {
		JNILong llNum = new JNILong();
		// Negative offsets are clamped to zero.
		if (offset <= 0) {
			offset = 0;
		}
		
		// Rounds down to the start of a block. For instance, if ONCE_GET_COUNT is 10, offset 23
		// gives 20, and rows 20 to 29 are fetched together.
		int ix =  (offset / ONCE_GET_COUNT) * ONCE_GET_COUNT;
		// An already-buffered block is not fetched again.
		if (getShowObj(ix) != null) {
			return;
		}
		
		POI_Facility_ListItem[] itemArray = new POI_Facility_ListItem[ONCE_GET_COUNT];
		for (int i = 0; i < ONCE_GET_COUNT; i++) {
			itemArray[i] = new POI_Facility_ListItem(); 
		}
		
		NaviRun.GetNaviRunObj().JNI_NE_POIFacility_GetRecList(
					ix, ONCE_GET_COUNT, itemArray, llNum);
		// When the native call returns no rows, this dialog is created unless mShowDialogID
		// already holds its ID, and the list is hidden; nothing is added to the buffer.
		if (llNum.getLcount() == 0) {			
			if (mShowDialogID != 12326) {
				createDialog(12326,
						ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
				oList.setVisibility(View.INVISIBLE);
			}
			return;
		};

		buffer.addData(ix, (int)llNum.getLcount(), itemArray);
	}
	// when click view
	private void doClick(View v, int position){
		// Copies the tapped facility's name, coordinates and POI ID into mData and records the
		// scroll position before moving the map.
		POI_Facility_ListItem PoiItem = getShowObj(position);
		mData = new POIData();
		mData.m_sName = PoiItem.getM_Name();
		if (getCount() != 1) {
			mData.m_sAddress = PoiItem.getM_Name();
		}
		mData.m_wLong = PoiItem.getM_lLongitude();
		mData.m_wLat = PoiItem.getM_lLatitude();
		mData.m_lPoiID = PoiItem.getM_lPoiId();

		restoredPosition = oList.getFirstVisiblePosition();
		
		moveMapTo();	

	}

	private POI_Facility_ListItem getShowObj(int position) {
		POI_Facility_ListItem PoiItem = null;
		DataBuffer.DataPage<POI_Facility_ListItem> oPage = buffer.getPage(position);
		if (oPage != null) { 
			// The page's index is the offset of its first item, so position minus index selects
			// the row within the page; the result is null when getPage returns no page.
			PoiItem = oPage.items.get(position - oPage.index);
		}
		return PoiItem;
	}

	private long getButtonDistance(int position) {
		POI_Facility_ListItem poi = getShowObj(position);
		if (poi == null) {
			return 0;
		}
		return poi.getM_lDistance();
	}
	
	protected boolean onClickGoMap() {
		// Clears the native facility results before the base class handles the jump to the map.
		NaviRun.GetNaviRunObj().JNI_NE_POIFacility_Clear();
		return super.onClickGoMap();
	}
	protected boolean onClickGoBack() {
		// Returns false after running doBack when no next screen is showing; otherwise returns
		// true and does nothing.
		if (!mIsNextShowing) {
			doBack();
			return false;
		}
		else {
			return true;			
		}
	}

	private void doBack() {
		if (canNextShowing()) {
			Intent oIntent1 = getIntent();
			String sOldKey = oIntent1.getStringExtra("params_search_key");
			// Drops the last ">" segment of the search key for the previous screen. For example,
			// "A>B>C" becomes "A>B", and a key without ">" is returned unchanged.
			int iIndex = sOldKey.lastIndexOf(">");
			String sNewKey = (-1 != iIndex ? sOldKey.substring(0, iIndex) : sOldKey);
			oIntent1.putExtra("params_search_key", sNewKey);
			setResult(Activity.RESULT_CANCELED, getIntent());
		}
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//KEYCODE_BACK
			// While a next screen is showing, the back key is consumed here; otherwise doBack runs
			// and normal back handling follows.
			if (!mIsNextShowing) {
				doBack();
			}
			else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Registers this activity again as the POI event listener when a launched activity
		// returns.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected boolean onStartShowPage() throws Exception {
		
		// In distance mode the map centre is read before the around search, so the search is
		// centred on the current map centre after initJNIData's own call.
		if(mWaitDialogType == DISTANCE_SORT_BUTTON){
			oIntent = getIntent();
			initJNIData(oIntent);
			getMapCenter();
			long lLon = AppInfo.m_lLon;
			long lLat = AppInfo.m_lLat;
			NaviRun.GetNaviRunObj().JNI_NE_POI_Facility_AroundSearch(
					lLat, lLon, 5000);
			// A restored activity without a sort click skips loading here; onResume loads the list
			// at the saved position instead.
			if(!hasSavedInstanceState || btnClick){
				initCount();
				restoredPosition = 0;
				initList(0);
			}
			
		}else{
			oIntent = getIntent();
			initJNIData(oIntent);
			// search for JNI
			NaviRun.GetNaviRunObj()
			.JNI_NE_POI_Facility_SyllabaricSearch();
			// In syllabary mode the map centre is refreshed only after the list is loaded.
			if (!hasSavedInstanceState || btnClick) {
				// initial
				initCount();
				restoredPosition = 0;
				initList(0);
				// get map's center
				getMapCenter();
			}
		}
		return true;
	}
	
	public Dialog createDialog(int iPanelID, int iTitleID) {
		// Only the no-data dialog is built here; other IDs go to the base class. Both OK and
		// cancel remove the dialog and leave the screen.
		if (iPanelID == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(KeyResultInquiry.this);
			oDialog.setTitle(iTitleID);
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					KeyResultInquiry.this.goBack();
				}
			});		

			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					KeyResultInquiry.this.goBack();
				}
			});
			
			oDialog.show();
			
			// Kept so onPause can dismiss the dialog.
			mNodataDialog = oDialog;
			
			return oDialog;
		}
		return super.createDialog(iPanelID, iTitleID);		
	}

	public void onCancel(DialogInterface dialog) {
		// Read by search, which then finishes the activity instead of loading results.
		mIsInCancelQuery = true;
	}
	
	protected void onFinishShowPage(boolean isSuccess) throws Exception {
	}

	protected void onPause() {
		closeWaitingDialog();
		// The no-data dialog is dismissed and forgotten on pause, so it is dismissed only once.
		if (mNodataDialog != null) {
			removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
		}
		super.onPause();
	}	
	
	protected void onResume() {
		super.onResume();
		// Completes the reload that onStartShowPage skipped for a restored activity.
		if (hasSavedInstanceState) {
			initList(restoredPosition);
		}
	}

	@Override
	public int getCountInBox() {
		return 5;
	}	
}
