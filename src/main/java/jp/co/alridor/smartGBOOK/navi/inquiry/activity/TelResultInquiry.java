/*
 * Runs a telephone-number POI search through the native navigation engine and shows the results in
 * a paged, scrolling list. onCreate takes the search key, narrowing string and highlight index
 * from the saved Bundle or the launching Intent, builds the layout, registers this activity as the
 * POI listener, and starts the search through onStartShowPage unless it is restoring. When the
 * search completes, search() calls initList, which reads the record count and loads records in
 * blocks of ONCE_GET_COUNT into a DataBuffer; getView and doClick read that buffer through
 * getShowObj. Tapping a row that has a phone number fills mData and moves to the map. A result for
 * request code 67 reruns the search with the returned narrowing string.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Tel_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

public class TelResultInquiry extends InquiryBaseLoading implements ScrollBoxAdapter {
	/**
	 * Cache of record blocks keyed by their start index. search() replaces it with an empty buffer
	 * so blocks from an earlier search are never shown.
	 */
	private DataBuffer<POI_Tel_ListItem> buffer = new DataBuffer<POI_Tel_ListItem>();
	ScrollList _oBoxList = null;
	/**
	 * Record count reported by the engine; rows at or beyond this index are drawn invisible.
	 */
	private int llRecordCount = 0;
	/**
	 * Set when the waiting dialog is cancelled, so that search() closes the screen instead of
	 * showing results.
	 */
	private boolean mIsInCancelQuery = false;
	private TextView mResult;
	private TextView mTitle;
	private int restoredPosition = 0;
	/**
	 * True when state came from a Bundle. In that case onStartShowPage does not rerun the search,
	 * and onResume rebuilds the list from the engine's current results.
	 */
	private boolean hasSavedInstanceState = false;
	private Dialog mNodataDialog = null;
	private String mParamsSearchKey = null;//The keyword to search
	private String mParamsNarrowString = null;//The keyword to recheck
	private long mParamsListIndex = 0;//The highlight line of the list
	private boolean mFlagKeyboardBack = false;//Tag to distinguish with the first search, 
																			   //If true for refine search
																			   //If false for the first search
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring: all parameters come from the Bundle written by onSaveInstanceState.
		if (savedInstanceState != null) {
			restoredPosition = savedInstanceState.getInt("restoredPosition",0);
			mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
			mParamsNarrowString = savedInstanceState.getString("mParamsNarrowString");
			mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0);
			mFlagKeyboardBack = savedInstanceState.getBoolean("mFlagKeyboardBack", false);
			hasSavedInstanceState = true;
		} else {
			// Fresh launch: parameters come from the Intent, and mFlagKeyboardBack stays false, so
			// the first search is never a narrowing one.
			oIntent = getIntent();
			mParamsSearchKey = oIntent.getStringExtra("params_search_key");
			mParamsNarrowString = oIntent.getStringExtra("params_search_narrow_string");
			mParamsListIndex = oIntent.getLongExtra("params_list_index", 0);
			hasSavedInstanceState = false;
		}
		this.initDialog();
        // The listener is registered before onStartShowPage issues the engine search.
        NaviRun.GetNaviRunObj().setPoiEventListener(TelResultInquiry.this);
		try {
			this.onStartShowPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Depends on _oBoxList, which initDialog assigns during onCreate.
		outState.putInt("restoredPosition", _oBoxList.getFirstVisiblePosition());
		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putString("mParamsNarrowString", mParamsNarrowString);
		outState.putLong("mParamsListIndex", mParamsListIndex);
		outState.putBoolean("mFlagKeyboardBack", mFlagKeyboardBack);
		super.onSaveInstanceState(outState);
	}	

	private void initDialog() {
		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_midle_list_freescroll, null);
		
		TextView textView = (TextView) ll.findViewById(R.id.page_title);
		if(textView != null){
			textView.setText(this.getResources().getString(ResourceManager.getStringID(R.string.title_search_result)));
		}
		mTitle = (TextView) ll.findViewById(R.id.inquiry_title);
		// With a null key the title shows only the label, so the word "null" never appears in it.
		if (mParamsSearchKey == null) {
			mTitle.setText(this.getResources().getString(ResourceManager.getStringID(R.string.telephone_text)) + ": ");
		} else {
			mTitle.setText(this.getResources().getString(ResourceManager.getStringID(R.string.telephone_text)) + ": " + mParamsSearchKey);
		}
		
		mResult = (TextView) ll.findViewById(R.id.inquiry_result);
		mResult.setText("");
		
		_oBoxList = (ScrollList) ll.findViewById(R.id.scrollList);
		// The page size set here is recomputed in onConfigurationChanged.
		_oBoxList.setCountInPage(this.getCountOnListPage());
		_oBoxList.setDividerHeight(0);
		ScrollTool oboxTool = new ScrollTool(this);
		oboxTool.bindView(_oBoxList);
		this.setViewInOperArea(oboxTool);

		this.setViewInWorkArea(ll);
	}

	/**
	 * 初始化Adapter
	 */
	private void setScrollAdapter() {
		InquiryBaseAdapter oAdapter = new InquiryBaseAdapter(this);
		_oBoxList.setAdapter(oAdapter);
	}

	// 查询完成
	@Override
	protected void search() {
		this.closeWaitingDialog();
		// A cancelled query closes the screen as soon as the engine reports completion.
		if(mIsInCancelQuery){
			finish();
			return;
		}
		// A completed search always starts at the top with an empty cache.
		restoredPosition = 0;
		buffer = new DataBuffer<POI_Tel_ListItem>();
		this.initList(0);
	}

	@Override
	protected void searchError(int errorCode) {
		this.closeWaitingDialog();
		// Only these two codes show a dialog; any other code just closes the waiting dialog.
		if (errorCode == 269090817) {	// network timeout
			Log.d("TelResultInquiry", "onCallBack: Network timeout.");
			this.createDialog(12327, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
		} else if (errorCode == 269090818) {	// network error
			Log.d("TelResultInquiry", "onCallBack: Network error.");
			this.createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
		}
	}

	@Override
	protected void refreshList() {
		_oBoxList.reset();
	}

	/**
	 * 列表初始化
	 */
	private void initList(int iPosition) {
		JNILong oJLong = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POITel_GetRecCount(oJLong);//获取查询列表的记录条数
		this.showToast(this, oJLong);
		llRecordCount = (int) oJLong.lcount;
		if (oJLong.lcount > 0) {//根据查询结果是否为空来完成不同的功能
			// After a narrowing search the title reads "label: key>narrow".
			if (mFlagKeyboardBack) {
					mTitle.setText(this.getResources().getString(ResourceManager.getStringID(R.string.telephone_text)) + ": " + mParamsSearchKey 
							+ ">" + mParamsNarrowString);
			}
			String tempStr = CommonMethd.reSetMsg(oJLong.lcount, this.getResources().getString(ResourceManager.getStringID(R.string.search_results)));
			mResult.setText(tempStr);
			
			// The block holding iPosition is loaded before the adapter is attached, so the first
			// rows drawn already have their data.
			this.getList(iPosition);
			this.setScrollAdapter();
			_oBoxList.scroll(iPosition);
		} else {
			// With zero records the no-data dialog is shown, and both of its actions finish the
			// activity.
			this.mNodataDialog = this.createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
		}
	}

	@Override
	public Dialog createDialog(int iDialogID, int sMessage) {
		if (iDialogID == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(TelResultInquiry.this);
			oDialog.setTitle(sMessage);
			oDialog.setMessage(this.getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
			// The OK and cancel paths both remove the dialog, dismiss it and finish, so an empty
			// result always leaves this screen.
			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TelResultInquiry.this.removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					TelResultInquiry.this.finish();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					TelResultInquiry.this.removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					TelResultInquiry.this.finish();
				}
			});
			oDialog.show();
			// Kept so that onPause can dismiss it.
			mNodataDialog = oDialog;
			return oDialog;
		} else{
			return super.createDialog(iDialogID, sMessage);
		}
	}

	@Override
	public int getCount() {
		// Returns at least a full page, so a short result still fills the box with padding rows.
		// For example, a page of 5 with 3 records gives 5 rows, and rows 3 and 4 are drawn
		// invisible.
		if(llRecordCount > this.getCountOnListPage()){
			return llRecordCount;
		}
		else{
			return this.getCountOnListPage();
		}
	}
	
	@Override
	public int getCountInBox() {
		return getCountOnListPage();
	}

	@Override
	public View getView(final int wPos, View paramView) {
		LinearLayout oBoxRowLayout;
		View oRow;
		if (paramView == null){
			oBoxRowLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.inquiry_distance_button_freescroll, null);
			paramView = oBoxRowLayout;
		}
		else{
			oBoxRowLayout = (LinearLayout) paramView;
		}
		oRow = (LinearLayout) oBoxRowLayout.findViewById(R.id.LinearLayout_distance);
		TextView oTextView = (TextView) oBoxRowLayout.findViewById(R.id.TextView_value);
		// Makes sure the block containing wPos is cached before it is read.
		getList(wPos);
		POI_Tel_ListItem oPOIData = getShowObj(wPos);
		// An uncached position becomes an empty item, so the checks below never see null.
		if (oPOIData == null) {
			oPOIData = new POI_Tel_ListItem();
		}
		if(wPos < llRecordCount)	
		{
			oRow.setVisibility(View.VISIBLE);
			oRow.setEnabled(true);
			// A row with a name shows "name (tel)". Without a name it shows the phone number, or
			// "---" when there is no number.
			if (oPOIData.getM_Name() != null && !"".equals(oPOIData.getM_Name()))
				oTextView.setText(oPOIData.getM_Name() + " (" + oPOIData.getM_FullTel() + ")");
			else{
				if (!this.isValidItem(oPOIData))
					oTextView.setText("---");
				else				
					oTextView.setText(oPOIData.getM_FullTel());
				}
		}
		else
		{
			oRow.setVisibility(View.INVISIBLE);
		}
		oRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore clicks while the next screen is opening
				if(!mIsNextShowing){
					doClick(v, wPos);
				}
			}
		});
			return paramView;
	}

	/**
	 * 获取显示的信息
	 * @param wPos 索引
	 */
	private POI_Tel_ListItem getShowObj(final int wPos) {
		// The item's offset inside the page is wPos minus the page's start index. For a page
		// starting at 20, position 23 reads item 3.
		DataBuffer.DataPage<POI_Tel_ListItem> page = buffer.getPage(wPos);
		POI_Tel_ListItem value = null;
		if (page != null) {
			value = page.items.get(wPos - page.index);
		}
		return value;
	}

	/**
	 * 点击列表的某一项进入地图画面
	 * @param param 点击的View
	 * @param wPos 序号
	 */
	private void doClick(View param, int wPos) {
			POI_Tel_ListItem oPOIDATA = getShowObj(wPos);
			// Taps on uncached rows or rows without a phone number do nothing.
			if(oPOIDATA == null){
				return;
			}
			if (!this.isValidItem(oPOIDATA)) {
							return;
			}
			
			// Remembers the scroll position for a later restore.
			this.restoredPosition = this._oBoxList.getFirstVisiblePosition();
			
			mData = new POIData();
			// Falls back to the phone number when there is no name, matching what the row
			// displays.
			if (oPOIDATA.getM_Name() != null && !"".equals(oPOIDATA.getM_Name()))
				mData.m_sName = oPOIDATA.getM_Name();
			else
				mData.m_sName = oPOIDATA.getM_FullTel();
			
			// The address is copied unless getCount() returns exactly 1.
			if (this.getCount() != 1) {   // 当有且只有一条数据时，地址显示为空。
				mData.m_sAddress = oPOIDATA.getM_AddressName();
			}
			mData.m_wLong = oPOIDATA.getM_lLon();
			mData.m_wLat = oPOIDATA.getM_lLat();
			mData.m_lPoiID = oPOIDATA.getM_lPoiId();
			mData.m_sPoiCode = oPOIDATA.getM_PoiCode();
			this.moveMapTo();
			// Setting this after moveMapTo makes the row listeners in getView ignore further taps.
			this.mIsNextShowing = true;
			
		}

	private void getList(final int wPos) {
		JNILong oJLong = new JNILong();
		int start;
		// fetch the whole block of ONCE_GET_COUNT records that contains wPos
		start = wPos <=0 ? 0 : wPos;
		// Rounds down to the start of a block. If ONCE_GET_COUNT were 20, position 45 would fetch
		// records 40 to 59. Negative positions fetch from 0.
		start = start / ONCE_GET_COUNT * ONCE_GET_COUNT;
		// A cached block means no engine call is made.
		if (getShowObj(start) != null) {
			return;
		}
		// The engine writes into these pre-created objects.
		POI_Tel_ListItem[] array = new POI_Tel_ListItem[ONCE_GET_COUNT];
		for (int i = 0; i < array.length; i ++) {
			array[i] = new POI_Tel_ListItem();
		}
		NaviRun.GetNaviRunObj().JNI_NE_POITel_GetRecList(start, ONCE_GET_COUNT, array, oJLong);
		// When the engine returns nothing, dialog 12320 is opened only if no dialog is already
		// showing (mShowDialogID < 0). Otherwise just the returned count of records is cached.
		if (oJLong.getLcount() == 0) {
			if (mShowDialogID < 0) {
				this.createDialog(12320, -1);
			}
		} else
			buffer.addData(start, (int) oJLong.getLcount(), array);
	}

	private boolean isValidItem(POI_Tel_ListItem item) {
		return item != null && item.getM_FullTel() != null && !item.getM_FullTel().isEmpty();		
	}
	
	@Override
	protected boolean onClickGoMap() {
	    // Calls the engine's telephone-search clear before the base class handles the move to the
	    // map.
	    NaviRun.GetNaviRunObj().JNI_NE_POITel_Clear();
		return super.onClickGoMap();
	}

	@Override
	protected void onFinishShowPage(boolean result) throws Exception {

	}

	@Override
	protected boolean onClickGoBack() {

		return super.onClickGoBack();
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		// A new search is issued only when not restoring. mFlagKeyboardBack chooses between the
		// plain search and the narrowing search.
		if (!hasSavedInstanceState) {
			if (!mFlagKeyboardBack) {
				NaviRun.GetNaviRunObj().JNI_NE_POITel_SearchList(mParamsSearchKey);
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_POITel_SearchList_Narrowing(mParamsSearchKey, mParamsNarrowString);
			}
		} 
		return true;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancels the engine query and flags the activity so that the later search() call finishes
		// it.
		NaviRun.GetNaviRunObj().JNI_NE_POITel_Cancel();
		this.mIsInCancelQuery = true;
	}
	@Override
	protected void onPause() {
		this.closeWaitingDialog();
		// The no-data dialog is dismissed and dropped when pausing, so it is not left attached to
		// the paused window.
		if(mNodataDialog != null){
			this.removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a restore the list is rebuilt at the saved first visible row. Fresh launches wait
		// for search() instead.
		if (hasSavedInstanceState) {
			this.initList(restoredPosition);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Registers this activity as the POI listener again on return, before any new search
		// starts.
		NaviRun.GetNaviRunObj().setPoiEventListener(TelResultInquiry.this);
		// Request 67 with RESULT_OK supplies a narrowing string, and the search is rerun in
		// narrowing mode with a fresh hasSavedInstanceState.
		if (requestCode == 67 && resultCode == RESULT_OK) {
			mFlagKeyboardBack = true;
			hasSavedInstanceState = false;
			mParamsNarrowString = intent.getStringExtra("params_search_narrow_string");
			this.createDialog(12320, -1);
			try {
				this.onStartShowPage();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else {
			// Any other result clears narrowing mode and is passed to the base class.
			mFlagKeyboardBack = false;
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	protected void restoreList() {
		try {
			// Reruns the search with an empty narrowing string and a title ending in ">".
			// mFlagKeyboardBack is left unchanged, so if it is true the narrowing call is made
			// with "".
			hasSavedInstanceState = false;
			this.createDialog(12320, -1);
			mTitle.setText(this.getResources().getString(ResourceManager.getStringID(R.string.telephone_text)) + ": " + mParamsSearchKey + ">");
			mParamsNarrowString = "";
			this.onStartShowPage();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	  public void onConfigurationChanged(Configuration newConfig)
	  {
		    // Updates the page size only after initDialog has created the list.
		    if(_oBoxList !=null) {
				_oBoxList.setCountInPage(this.getCountOnListPage());
			}
		    super.onConfigurationChanged(newConfig);
	  }	
}
