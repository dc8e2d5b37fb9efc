/*
 * Lists the seven shortcut slots of the navigation engine's Mybox store (genre 0) in a scrolling
 * list, five per page. initRecordData reads the records into m_Poi_UserFile_Listitem before the
 * list is built, and getView renders each slot from that array. With the "shortcut_add" extra,
 * tapping an empty slot (data number -1) opens ShortcutAddInquiry for that slot; tapping a filled
 * slot first asks in dialog 12323, then opens the same screen with the override flag. Without it,
 * only filled slots are clickable and move the map to the saved point. clickGenreIndex is kept in
 * saved state so the overwrite dialog can still find its slot after the activity is recreated.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * 纪录清单（收藏最爱）画面
 */
public class ShortcutInquiry extends InquiryBaseLoading {
	/**
	 * Set to 0 in onCreate and passed to every native count and list call.
	 */
	int mGenreCode;

	/** 纪录总个数 */
	private int mRecordCount = 0;

	/** 画面初期化时显示清单的笔数 */
	private int mListItemCount = 0;
	
	/**
	 * From the "shortcut_add" extra; switches slot clicks between picking a slot to fill and
	 * opening the map.
	 */
	boolean mShortCutAddFlg = false;
	
	/**
	 * From the "from_map" extra; only consulted by isRegulationScr.
	 */
	boolean mFromMapFlg = false;

	protected ScrollList oList = null;

	protected ScrollTool oTool = null;

	private boolean hasSavedInstanceState = false;

	/** 收藏最爱 */
	protected JNILong mRec = new JNILong();

	/**
	 * Returns false only when not in add mode and the screen was opened from the map; every other
	 * combination returns true.
	 */
	protected boolean isRegulationScr() {
		if (mShortCutAddFlg)
		{
			return true;
		}
		else
		{
			if (mFromMapFlg)
				return false;
			else
				return true;
		}
	}

	/**
	 * Seven records filled by the native list call; the array index is the slot number used in
	 * clicks and intents.
	 */
	private POI_UserFile_RecordIF[] m_Poi_UserFile_Listitem = null;

	/** 被点击的列表项索引 */
	private int clickGenreIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the clicked slot so a recreated dialog 12323 reads the right record.
		if (savedInstanceState != null) {
			hasSavedInstanceState = true;
			clickGenreIndex = savedInstanceState
					.getInt("clickGenreIndex", -1);
		}

		Intent intent = new Intent(getIntent());	
		mShortCutAddFlg = intent.getBooleanExtra("shortcut_add", false);
		mFromMapFlg = intent.getBooleanExtra("from_map", false);
		
		mGenreCode = 0;

		initRecordData(mGenreCode);
		
		// The page count follows the native record count, although the adapter always reports
		// seven rows.
		mListItemCount = mRecordCount;

		initDialog();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("clickGenreIndex", clickGenreIndex);

		super.onSaveInstanceState(outState);
	}

	/**
	 * 初期化列表项
	 */
	private void initDialog() {

		LinearLayout oLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.inquiry_base_list_freescroll, null);

		// 隐藏输入框
		Button oInput = (Button) oLayout.findViewById(R.id.inquiry_btn);
		// The input button of the shared layout is not used on this screen.
		oInput.setVisibility(View.GONE);

		// 设置标题
		TextView oTitle = (TextView) oLayout.findViewById(R.id.inquiry_title);
		oTitle.setText(mShortCutAddFlg
				? getResources().getString(ResourceManager.getStringID(R.string.shortcut_add_msg))
				: getResources().getString(ResourceManager.getStringID(R.string.shortcut_msg)));

		// 设定滚动条
		oList = (ScrollList) oLayout.findViewById(R.id.scrollList);
		// Five rows per page, so the seven slots span two pages.
		oList.setCountInPage(5);
		oList.setDividerHeight(0);
		
		oList.setAdapter(listAdapter);

		setViewInWorkArea(oLayout);

		oTool = new ScrollTool(this);
		oTool.bindView(oList);

		setViewInOperArea(oTool);
	}

	private ListAdapter listAdapter = new BaseAdapter() {

		// All rows report disabled, so the list never delivers item clicks; clicks come only from
		// listeners set on each row's inner layout in getView.
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return ShortcutInquiry.this.getView(position, convertView);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Fixed at seven, the size of m_Poi_UserFile_Listitem, regardless of how many records
			// exist.
			return 7;
		}
	};

	/**
	 * 列表项对应的控件设定
	 * 
	 * @param wPos
	 *            ： 列表项的索引(序号)
	 * @param view
	 *            : 列表项所属的控件
	 * @return ： 列表项对应的控件
	 */
	public View getView(final int wPos, View view) {
		LinearLayout oLayout = null;
		// Inflates a row only when the list offers no view to reuse.
		if (view == null) {
			oLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.inquiry_distance_button_freescroll,
							null);
			view = oLayout;
		}
		else {
			oLayout = (LinearLayout) view;
		}
		LinearLayout oTB = (LinearLayout) oLayout.findViewById(R.id.LinearLayout_distance);
		TextView oBtnView = (TextView) oLayout.findViewById(R.id.TextView_value);
		TextView oTextView =  (TextView) oLayout.findViewById(R.id.TextView_distance);
		// The distance text in the reused row layout has no meaning for shortcuts and is hidden.
		oTextView.setVisibility(View.INVISIBLE);

		// A data number of -1 marks an empty slot: it shows the no-data label and is clickable
		// only in add mode.
		if ( m_Poi_UserFile_Listitem[wPos].getM_sDataNo()	== -1 ) {
			oBtnView.setText(ResourceManager.getStringID(R.string.shortcut_no_data));
			if(mShortCutAddFlg)
			{
				oTB.setEnabled(true);
				oBtnView.setTextColor(getResources().getColor(R.color.text));
			}
			else
			{
				oTB.setEnabled(false);
				oBtnView.setTextColor(getResources().getColor(R.color.disabled_text));
			}
		}
		else {
			oBtnView.setText(m_Poi_UserFile_Listitem[wPos].getM_DispName());
			oTB.setEnabled(true);
		}
		// A listener is attached only to enabled rows.
		if (oTB.isEnabled()) {
			// 设定点击事件
			oTB.setOnClickListener(new View.OnClickListener() {
				int index = wPos;

				@Override
				public void onClick(View v) {
					// Stored for dialog 12323 and for onSaveInstanceState.
					clickGenreIndex = index;

					// Works on a copy so the extras added here do not change this activity's own
					// intent.
					Intent intent = new Intent(getIntent());
					if (mShortCutAddFlg)
					{
						if ( m_Poi_UserFile_Listitem[index].getM_sDataNo()	== -1 ) {
							intent.putExtra("shortcut_override_add", false);
							intent.putExtra("params_list_index", index);
							// getItemString returns "" when index is outside 0 to mRecordCount-1,
							// e.g. slot 5 with three records gives "".
							intent.putExtra("params_search_key", getItemString(index));
							intent.setClass(ShortcutInquiry.this,
									ShortcutAddInquiry.class);
							// Request code 65; onActivityResult only passes results to the
							// superclass.
							startActivityForResult(intent, 65);
						}
						else
						{
							showDialog(12323);
						}
					}
					else
					{
						// getShowObj re-reads the whole list from the native store before
						// returning the slot's record.
						POI_UserFile_RecordIF record = getShowObj(index);
						POIData poiData = new POIData();
						poiData.m_sName = record.getM_DispName();
						poiData.m_sAddress = record.getM_DispName();
						poiData.m_wLong = record.getM_lLon();
						poiData.m_wLat = record.getM_lLat();
						poiData.m_sPoiCode = record.getM_PoiCode();
						// A "routeFlag" extra sets change-position-from-search to true, otherwise
						// false; change-position is cleared in both cases.
						if(intent.hasExtra("routeFlag")){
							CommonLib.setChangePosFromSearch(true);
							CommonLib.setChangePos(false);
				    	}else{
				    		CommonLib.setChangePosFromSearch(false);
				    		CommonLib.setChangePos(false);
				    	}
						// Passes the activity's own intent, not the copy built above.
						OpenMap.moveMapTo(ShortcutInquiry.this, poiData,
								ShortcutInquiry.this.getIntent(),
								0, 21);
						// The waiting dialog is shown after the map move is requested; onPause
						// closes it.
						createDialog(12320, -1);
					}
				}
			});
		}
		return view;
	}

	/**
	 * Refreshes all seven records from the native store, then returns the one at wPos.
	 */
	private POI_UserFile_RecordIF getShowObj(int wPos) {
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreCode, 0,
				7,
				m_Poi_UserFile_Listitem, mRec);

		return m_Poi_UserFile_Listitem[wPos];
	}

	/**
	 * 获取列表项目
	 */
	public int getListCount() {
		return mListItemCount;
	}

	private String getItemString(int i) {
		// Bounds are checked against the native record count, not the array length.
		if (i >= 0 && i < mRecordCount) {
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreCode, 0,
					7,
					m_Poi_UserFile_Listitem, mRec);
			return m_Poi_UserFile_Listitem[i].getM_DispName();
		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初期化从导航中获取的数据
	 */
	private void initRecordData(int wGenreCode) {
		POI_Mybox_ListGenreCount oPoi_Mybox_ListGenreCount = new POI_Mybox_ListGenreCount();
		// Clears the store before counting; leaving via back or map also clears it.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(wGenreCode,
				oPoi_Mybox_ListGenreCount);
		mRecordCount = oPoi_Mybox_ListGenreCount.getM_sRecordCount();

		// Fresh record objects are allocated so the native list call has seven targets to fill.
		m_Poi_UserFile_Listitem = new POI_UserFile_RecordIF[7];

		for (int i = 0; i < 7; i++) {
			m_Poi_UserFile_Listitem[i] = new POI_UserFile_RecordIF();
		}
		
		// Uses the field mGenreCode, which onCreate sets to the same 0 it passes as wGenreCode.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreCode,
				0,
				7,
				m_Poi_UserFile_Listitem, mRec);

	}

	@Override
	protected boolean onClickGoBack() {
		// Clears the Mybox store before the base class leaves the screen.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoBack();
	}

	@Override
	protected boolean onClickGoMap() {
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoMap();
	}

	protected Dialog onCreateDialog(final int wId) {
		// Dialog 12323 asks whether to overwrite a filled slot; it relies on clickGenreIndex
		// having been set by a row click or restored from saved state.
		if ( wId == 12323 ) {
			CustomDialog d = new CustomDialog(this);
			d.setTitle(ResourceManager.getStringID(R.string.tel_dialog_shortcut_override));
			d.setMessage(CommonMethd.reSetMsg(m_Poi_UserFile_Listitem[clickGenreIndex].getM_DispName(), 
					getResources().getString(ResourceManager.getStringID(R.string.dialog_shortcut_override_msg))));

			d.addOkButton(new View.OnClickListener(){					
				@Override
				public void onClick(View arg0) {
					// Removing rather than dismissing forces the next showDialog to rebuild the
					// message for whichever slot is clicked next.
					removeDialog(wId);
					
					// push shortcutadd page
					Intent intent = new Intent(getIntent());
					// Tells ShortcutAddInquiry to remove the existing record first, and passes the
					// old name as its dialog text.
					intent.putExtra("shortcut_override_add", true);
					intent.putExtra("params_list_index", clickGenreIndex);
					
					intent.putExtra("params_search_key", m_Poi_UserFile_Listitem[clickGenreIndex].getM_DispName());
					intent.setClass(ShortcutInquiry.this,
							ShortcutAddInquiry.class);
					startActivityForResult(intent, 65);
				}				
			});
			d.addCancelButton(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeDialog(wId);
				}				
			});
					
			return d;
		}	
		return super.onCreateDialog(wId);
	}
	@Override
	protected void onPause() {
		// Closes the waiting dialog opened after a map move.
		closeWaitingDialog();
		super.onPause();
	}
	
	@Override
	protected void onFinishShowPage(boolean try1) throws Exception {
		
	}
	
	@Override
	protected boolean onStartShowPage() throws Exception {
		return false;
	}
}
