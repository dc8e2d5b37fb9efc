/*
 * Lists area records from the native POI address search, such as prefectures and then the
 * municipalities inside one, and returns the user's pick to the caller as a name and a code.
 * onCreate reads its parameters from the saved bundle or from the launching intent, then calls
 * executeSearch. executeSearch clears the native address state, starts a code-key search and shows
 * a waiting dialog. The search() callback reads the record count, works out the car's address code
 * and attaches the adapter; getView then pulls pages into a DataBuffer as rows are asked for.
 * Tapping a row below level 1 opens another instance of this activity one level deeper with
 * request 104; at level 1 or above, or through the all-country and near buttons, the activity
 * finishes with RESULT_OK. When a child returns RESULT_OK, this instance passes the result up and
 * finishes too; when it returns RESULT_CANCELED, this instance runs its search again.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Area_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;

public class AreaSelectInquiry extends InquiryBaseLoading implements ScrollBoxAdapter{
	
	/**
	 * Caches fetched items in pages keyed by their start index; getList fills it in
	 * ONCE_GET_COUNT-aligned blocks and getShowObj reads from it, so each block is fetched from
	 * native once.
	 */
	private DataBuffer<POI_Area_ListItem> buffer = new DataBuffer<POI_Area_ListItem>();
	
	/*ScrollList*/
	public ScrollList oList = null;
	/**
	 * Native record count; rows at or beyond it are drawn invisible, and getCount pads the list up
	 * to one full page.
	 */
	private int llRecordCount = 0;

	/**
	 * Set by onCancel when the waiting dialog is cancelled; the search() callback then backs out
	 * instead of building the list.
	 */
	private boolean mIsInCancelQuery = false;

	/**
	 * Kept so onPause can dismiss the no-data dialog.
	 */
	private Dialog mNodataDialog = null;
	
	/**
	 * First visible row to scroll back to; it comes from the saved bundle, or from the list just
	 * before a re-search after a child screen is cancelled.
	 */
	private int restoredPosition = 0;
	private String mParamsSearchKey	= null;				// 地点検索の階層文字列
	private String mParamsSearchString	= null;			// 地点名称の検索文字列
	private long mParamsListIndex	= 0;

	/* 地点検索(全国時) */
	private JNILong Treeindex = new JNILong();
	private String mParamWhoiscall = null;
	
	private String mSelectAreaString = null;				// 地域名称
	private String mSelectAreaCode = null;					// 地域コード
	/**
	 * 0 at the top level; each child gets this value plus 1, and at 1 or above a tap finishes with
	 * the chosen area.
	 */
	private long mParamsSearchAreaLevel = 0;				// 地点検索の階層番号


	/**
	 * Current-position address code built by getCarPos: a two-digit wide code, optionally followed
	 * by a three-digit middle code, or "00" when the wide code is -1.
	 */
	private String nowNearAdrsCode = "00";
	// 画面移動用 
	private int myPositionIndex = -1;
	// BTN処理用 
	boolean btnClick = false;
	
	Button oBtnKey = null;
	Button oBtnDistance = null;
	Button oBtnNear = null;
	
	/**
	 * 0 means idle; executeSearch ignores calls while it is non-zero, initList attaches the
	 * adapter only when it is 1, and search() resets it to 0.
	 */
	private int mCurrSearchStatus = 0;
	/**
	 * True only on a fresh launch; it allows the first list to scroll to the current-position row.
	 */
	private boolean isFirstSearch = false;

    //画面回転時の処理を追加する。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When the activity is recreated, its parameters come from the bundle written by
        // onSaveInstanceState, and the automatic scroll to the current position is skipped.
        if (savedInstanceState != null) {
			mParamWhoiscall				= savedInstanceState.getString("mParamWhoiscall");
			Treeindex.lcount 			= savedInstanceState.getLong("Treeindex",0);
			restoredPosition 			= savedInstanceState.getInt("SelectedPosition",0);

			mParamsSearchKey			= savedInstanceState.getString("mParamsSearchKey");
			mParamsSearchString			= savedInstanceState.getString("mParamsSearchString");

			mSelectAreaString				=  savedInstanceState.getString("mSelectAreaString");
			mSelectAreaCode					=  savedInstanceState.getString("mSelectAreaCode");
			mParamsSearchAreaLevel			=  savedInstanceState.getLong("mParamsSearchAreaLevel", 0);

			mParamsListIndex			= savedInstanceState.getLong("mParamsListIndex", 0);
            isFirstSearch = false;
            
       } else {
			// These extra keys match the ones a parent instance puts in doClick and the ones
			// doSelectDone returns.
			oIntent = getIntent();
			mParamWhoiscall 			= oIntent.getStringExtra("params_search_from_genre");
			Treeindex.lcount 			= oIntent.getLongExtra("params_treerecindex",0);

			mParamsSearchKey			= oIntent.getStringExtra("params_search_key");
			mParamsSearchString			= oIntent.getStringExtra("params_search_string");

			mSelectAreaCode				= oIntent.getStringExtra("param_search_area_code");
			mSelectAreaString			= oIntent.getStringExtra("params_search_area_key");

			mParamsSearchAreaLevel		= oIntent.getLongExtra("param_search_area_level", 0);
			mParamsListIndex			= oIntent.getLongExtra("params_list_index", 0);

            isFirstSearch = true;
            btnClick = false;
    	}

        // The default result is a cancel, so leaving without a pick reports RESULT_CANCELED;
        // doSelectDone replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
 		initDialog();  
		// Registration comes before executeSearch(1) so that this instance is the POI event
		// listener while its search runs.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);
		executeSearch(1);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("mParamWhoiscall", mParamWhoiscall);		//呼び出し元
        // oList is set in initDialog during onCreate, so it is non-null here.
        outState.putInt("SelectedPosition", oList.getFirstVisiblePosition());
        outState.putLong("Treeindex", Treeindex.lcount);			//企業index

        outState.putString("mParamsSearchKey", mParamsSearchKey);	// 検索Key
        outState.putString("mSelectAreaString", mSelectAreaString);
        outState.putString("mSelectAreaCode", mSelectAreaCode);
        outState.putString("mParamsSearchString", mParamsSearchString);

        outState.putLong("mParamsSearchAreaLevel", mParamsSearchAreaLevel);
        outState.putLong("mParamsListIndex", mParamsListIndex);

        super.onSaveInstanceState(outState);
    }
	
 	
	private void initDialog(){
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout oLayout = (LinearLayout)inflater.inflate(R.layout.select_area_base, null);

		TextView oTitle1 = (TextView)oLayout.findViewById(R.id.page_title);
		if (oTitle1 != null) oTitle1.setText(getResources().getString(ResourceManager.getStringID( R.string.title_search_area_select)));
		
		TextView oTitle2 = (TextView)oLayout.findViewById(R.id.search_destination_title);
		oTitle2.setText(getResources().getString(ResourceManager.getStringID( R.string.search_facility_title)));
		
		// 全国ボタン生成
		Button oAllBtn = (Button)oLayout.findViewById(R.id.btn_area_all);
		oAllBtn.setText(getResources().getString(ResourceManager.getStringID( R.string.btn_all_country)));
		oAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canNextShowing()) {
					// All-country returns the code "00", the same value nowNearAdrsCode falls back
					// to.
					doSelectDone(getResources().getString(ResourceManager.getStringID( R.string.btn_all_country)),"00");
				}
			}
		});

		// 現在地近辺ボタン生成
		Button oNearBtn = (Button)oLayout.findViewById(R.id.btn_area_near);
		oNearBtn.setText(getResources().getString(ResourceManager.getStringID( R.string.btn_near_area_text)));
		oNearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canNextShowing()) {
					// Near-current-position returns the code "-1" instead of a real area code.
					doSelectDone(getResources().getString(ResourceManager.getStringID( R.string.btn_near_area_text)),"-1");
				}
			}
		});

		//
		// ＯＰＥＲ
		//
		oList = (ScrollList)oLayout.findViewById(R.id.scrollList);
		oList.setCountInPage(getCountOnListPage());
		oList.setDividerHeight(0);

		ScrollTool oTool = new ScrollTool(this);
		oTool.bindView(oList);
		this.setViewInOperArea(oTool);
		setViewInWorkArea(oLayout);

		JNILong arecCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecCount(arecCount);
	}

	/**
	 * Hands the name and code back with RESULT_OK; a parent instance forwards the result upward in
	 * its onActivityResult for request 104.
	 */
	private void doSelectDone(String strName,String strCode) {
			Intent oIntent = new Intent();
			oIntent.putExtra("params_search_area_key", strName);
			oIntent.putExtra("param_search_area_code", strCode);
			setResult(RESULT_OK, oIntent);
			this.finish();
	}
	
	private void setScrollAdapter() {
		oList.setAdapter(new InquiryBaseAdapter(this));
	}
	
	/**
	 * Success callback for the search started in executeSearch: it closes the waiting dialog,
	 * backs out if the dialog was cancelled, and otherwise builds the list and frees the search
	 * guard.
	 */
	@Override
	protected void search() {

		closeWaitingDialog();
		
		if (mIsInCancelQuery) {
			doBack();
			this.finish();
			return;
		}
		
		initCount();
		initList(restoredPosition);

		
		mCurrSearchStatus = 0;
        isFirstSearch = false;
		return;
	}
	
	@Override
	protected void  searchError(int sts) {
		closeWaitingDialog();

		// A timeout status opens dialog 12327 and a network-error status opens dialog 12326; any
		// other status only closes the waiting dialog.
		if (sts == 269090817) {
			Log.d("AreaSelectInquiry", "onCallBack: Network timeout.");
			createDialog(12327, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
		} else if (sts == 269090818) {
			Log.d("AreaSelectInquiry", "onCallBack: Network error.");
			createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
		}

		return;

	}
	
	private void initList(int pos) {

	
		// Must run before getList, because the scan for myPositionIndex compares rows against
		// nowNearAdrsCode.
		getCarPos();

		JNILong arecCount = new JNILong();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecCount(arecCount);
		llRecordCount = (int) arecCount.lcount ;
		
		if (arecCount.lcount > 0) {
			getList(pos);
			if ( mCurrSearchStatus == 1 ) {
				setScrollAdapter();
				// The list jumps to the current-position row only on a fresh top-level search that
				// found a match; otherwise it goes back to the requested position.
				if ( myPositionIndex >= 0 && mParamsSearchAreaLevel < 1&& isFirstSearch){
					oList.scroll(myPositionIndex);
				}else{
					oList.scroll(pos);
				}
			}
		} else  {
			// An empty result shows the no-data dialog, whose buttons go back.
			mNodataDialog = createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
		}
	}

    @Override
    public int getCount() {
    	// For example, 3 records with a page of 5 rows gives 5 rows, and rows 3 and 4 are drawn
    	// invisible by getView.
    	if (llRecordCount > getCountOnListPage()) {
    		return llRecordCount;
    	} else {
    		return getCountOnListPage();
    	}
    }
    
    @Override
    public int getCountInBox() {
    	return getCountOnListPage();
    }
    
    @Override
    public View getView(final int position, View convertView) {
    	LinearLayout oLayout;
    	View view;
        if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
            oLayout = (LinearLayout)inflater.inflate(R.layout.inquiry_distance_button_freescroll, null);
            view = oLayout;
        } else {
        	view = convertView;
        	oLayout = (LinearLayout) view;
            
        }

        // アイコン	
        TextView oIacon = (TextView)oLayout.findViewById(R.id.TextView_value);
        
        // Fetches the page containing this row if it is not cached yet, so scrolling loads data
        // lazily.
        getList(position);
        POI_Area_ListItem oObj = getShowObj(position);
    	if (oObj == null) {
    		// A placeholder keeps the code below working when the page could not be fetched; it
    		// fails isValidItem and gets no icon.
    		oObj = new POI_Area_ListItem();
    	}
        /* 距離ありボタンの表示有効化	*/

    	LinearLayout oLine = (LinearLayout)oLayout.findViewById(R.id.LinearLayout_distance);
    	TextView oItem = (TextView)oLayout.findViewById(R.id.TextView_value);

    	/* リスト項目設定 */
    	if (position < llRecordCount) {
    		if (!isValidItem(oObj)) {
    			// A record whose name is empty is shown with the no-compartment text, and doClick
    			// ignores taps on it.
    			oItem.setText(getResources().getString(ResourceManager.getStringID( R.string.address_no_compartment)));
    		} else {
    			oItem.setText(oObj.getM_LowName());
    		}
    		
    		TextView  oDistance = (TextView)oLayout.findViewById(R.id.TextView_distance);
    		oDistance.setVisibility(View.GONE);

	        oLine.setEnabled(true);
			oLine.setVisibility(View.VISIBLE);
    	} else {
			/* 表示不可処理	*/
			oLine.setVisibility(View.INVISIBLE);
    	}
    	oLine.setOnClickListener(new View.OnClickListener() {

     		@Override
     		public void onClick(View v) {
     			// Ignores taps once a child screen or a result is pending, so only one selection
     			// proceeds.
     			if (!mIsNextShowing) {
     				doClick(v, position);
     			}
     		}
     	});

    	if(isMyPosiAdrsCode(oObj.getM_AdrsCode())){
    		Drawable oDrawable = getResources().getDrawable(R.drawable.icon_current_list);
            // The bounds are shifted 25 pixels to the left, pulling the icon toward the text.
            oDrawable.setBounds(-25, 0, oDrawable.getIntrinsicWidth()-25, oDrawable.getIntrinsicHeight());
            oIacon.setCompoundDrawables(null, null, oDrawable, null);
        }else{
            oIacon.setCompoundDrawables(null, null, null, null);
        }

    	return view;
    }

    /**
     * Compares the code with the prefix of nowNearAdrsCode at the same level. With "13101", the
     * code "13" matches at prefecture level and "13101" matches at city level. A code of 3 to 5
     * characters is compared with the 5-character prefix, and a code longer than 5 characters is
     * compared with "", so neither of these matches.
     */
    private boolean isMyPosiAdrsCode (String AdrsCode){
    	boolean bResult = false;
    	String sMyPosimAdrsCode = "";
    	if(AdrsCode == null || AdrsCode.isEmpty()) {
    		return bResult;
    	}
    	//都道府県>市区町村
    	int iLength = AdrsCode.length();
    	if (iLength <= 2 && nowNearAdrsCode.length() >= 2) {
    		sMyPosimAdrsCode = nowNearAdrsCode.substring(0, 2);
    	} else if (iLength <= 5 && nowNearAdrsCode.length() >= 5){
    		sMyPosimAdrsCode = nowNearAdrsCode.substring(0, 5);
    	}

		if(sMyPosimAdrsCode.equals(AdrsCode)){
			return true;
		}else{
			return false;
		}
    	
    }
    
    private void initCount() {
    	JNILong lprecCount = new JNILong();

		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecCount(lprecCount);
		// Reports the fetched count through the base showToast before the count is stored.
		showToast(this, lprecCount);
		llRecordCount = (int) lprecCount.lcount;
    }
    
    private void getList(int iGetPosition) {

    	JNILong lpresultCount = new JNILong();
    	int iStartPos;
    	
    	iStartPos = 0;
    	// Negative positions are clamped to 0.
    	if (iGetPosition > 0) {
    		iStartPos = iGetPosition;
    	}
    	// Rounds down to the start of the block; with a block size of 10, position 23 fetches
    	// records 20 to 29.
    	iStartPos = iStartPos / ONCE_GET_COUNT;
    	iStartPos = iStartPos * ONCE_GET_COUNT;

    	// Only the block's first entry is checked, because blocks are always stored whole at
    	// aligned starts.
    	if (getShowObj(iStartPos) != null) {
    		return;
    	}

    	POI_Area_ListItem[] oList = new POI_Area_ListItem[ONCE_GET_COUNT];
    	for (int i = 0; i < ONCE_GET_COUNT; i++) {
    		oList[i] = new POI_Area_ListItem();
		}
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecList(iStartPos, ONCE_GET_COUNT, oList, lpresultCount);
    	
    	// An empty fetch is treated as a communication failure; the mShowDialogID check stops
    	// repeated getView calls from stacking the same dialog.
    	if(lpresultCount.getLcount() == 0){
    		if(mShowDialogID != 12326){
	    		this.createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
				this.oList.setVisibility(View.INVISIBLE);
    		}
    		return;
    	}
    	
    	// Only the returned count is stored, so a short final block leaves later indexes uncached.
    	buffer.addData(iStartPos, (int) lpresultCount.getLcount(), oList);
    	
    	myPositionIndex = -1;
    	// Unfilled array slots have no address code, so they never match.
    	for (int i = 0; i < oList.length; i++) {
    		if (isMyPosiAdrsCode(oList[i].getM_AdrsCode())) {
    			myPositionIndex = i;
    			break;
    		}
    	}
    }


    private void getCarPos() {
    	JNITwoLong oPos = new JNITwoLong();
		JNIThreeShort addrCode = new JNIThreeShort();
		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(oPos);
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(oPos.getM_lLong(), oPos.getM_lLat(), addrCode);
        nowNearAdrsCode = "00";
		// For example, wide code 13 and middle code 101 give "13101", and wide code 1 with middle
		// code -1 gives "01".
		if (!(addrCode.getM_sWideCode() == -1)) {
        	nowNearAdrsCode = String.format("%02d", addrCode.getM_sWideCode());
        	if (!(addrCode.getM_sMiddleCode() == -1)) {
        		nowNearAdrsCode = nowNearAdrsCode + String.format("%03d", addrCode.getM_sMiddleCode());
        	}
      	}

    }
    
    private void doClick(View v, int iPosition) {
    	
    	// Taps on unloaded or nameless rows do nothing.
    	POI_Area_ListItem oObj = getShowObj(iPosition);
    	if (oObj == null) {
    		return;
    	}

    	if (!isValidItem(oObj)) {
    		return;
    	}

    	// Native address search state is cleared before leaving; the parent re-runs its search
    	// when the child is cancelled.
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();

    	if (mParamsSearchAreaLevel >= 1) {		// 市区町村選択時
			doSelectDone(oObj.getM_Name(),oObj.getM_AdrsCode());
			mIsNextShowing = true;
		} else {			
			// Copying the current intent carries over extras that are not overwritten here, such
			// as params_search_string.
			Intent oIntent = new Intent(getIntent());
    		oIntent.setClass(AreaSelectInquiry.this, AreaSelectInquiry.class);
			oIntent.putExtra("params_search_from_genre", mParamWhoiscall);
			oIntent.putExtra("params_treerecindex",Treeindex.lcount);
    		oIntent.putExtra("params_search_key", mParamsSearchKey);
    		oIntent.putExtra("param_search_area_code", oObj.getM_AdrsCode());
    		oIntent.putExtra("param_search_area_level", mParamsSearchAreaLevel + 1);
    		startActivityForResult(oIntent, 104);
    		// Blocks further taps and back until onActivityResult finishes this instance or runs a
    		// new search.
    		mIsNextShowing = true;
		}
    }

    /** 
     * 指定位置の項目を取得する
     * 未取得の場合はnull
     */
    
    private POI_Area_ListItem getShowObj(int index) {

    	DataBuffer.DataPage<POI_Area_ListItem> oPage = buffer.getPage(index);
    	
    	POI_Area_ListItem oObj = null;
    	if (oPage != null) {
    		// The offset inside the page is the index minus the page start; a page starting at 20
    		// returns item 3 for index 23.
    		oObj = oPage.items.get(index - oPage.index);
    		return oObj;
    	} else {
    		oObj = null;
    	}
    	
    	return oObj;
    	
    }

    /** 
     * 選択位置が正しいかどうかを判定する
     * 項目内容からの判定
     */
    private boolean isValidItem(POI_Area_ListItem oObj) {
    	return (oObj != null) && (oObj.getM_Name() != null) && !oObj.getM_Name().isEmpty();
    }
    
    @Override
    protected boolean onClickGoMap() {
    	// Clears native area state before the base class goes to the map.
    	NaviRun.GetNaviRunObj().JNI_NE_POIArea_Clear();
    	return super.onClickGoMap();
    }
    
    /**
     * When a new screen may be shown, it removes the last ">" segment from the search key ("A>B>C"
     * becomes "A>B"), stores it back in the intent only at level 0, and returns that intent as a
     * cancel.
     */
    private void doBack() {
    	if (canNextShowing()) {
			Intent oIntent = getIntent();

			String strSearchKey = oIntent.getStringExtra("params_search_key");

			if (-1 != strSearchKey.lastIndexOf(">")) {
				strSearchKey = strSearchKey.substring(0, strSearchKey.lastIndexOf(">"));
			}
            if (mParamsSearchAreaLevel == 0) {
                oIntent.putExtra("params_search_key", strSearchKey);
            }

	    	this.setResult(RESULT_CANCELED, getIntent());
		}
    	
    }
    
    @Override
    protected boolean onClickGoBack() {
     	// While a child or a result is pending, it returns true without preparing a cancel result.
     	if (mIsNextShowing) {
    		return true;
    	}

     	doBack();
    	return false;
    }
    
	/**
	 * 各キーの処理
	 * @param keyCode	キーコード
	 * @param event		イベント
	 * @return
	 */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
		    	// Back is always consumed; the activity finishes only when no child screen is
		    	// pending.
		    	if (!mIsNextShowing) {
					doBack();
			    	this.finish();
		    	}
				return true;
				
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// A child instance registered itself as listener in its own onCreate, so this instance
    	// registers again before anything else.
    	NaviRun.GetNaviRunObj().setPoiEventListener(this);

    	switch (requestCode) {
    	
		case 104:
			if (resultCode == RESULT_OK) {
				setResult(resultCode, data);
				this.finish();
			} else if (resultCode == RESULT_CANCELED) {
				NaviRun.GetNaviRunObj().setPoiEventListener(this);
				// The scroll position is saved before the re-search so initList can restore it;
				// the re-search is needed because the child cleared the native address state.
				restoredPosition = oList.getFirstVisiblePosition();
				executeSearch(1);
			}
			break;
			
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

    private void executeSearch(int iSearchStatus) {
    	// A search already in progress makes the call do nothing, which avoids overlapping native
    	// searches.
    	if (mCurrSearchStatus != 0) {
    		return;
    	}

    	mCurrSearchStatus = iSearchStatus;
    	mIsInCancelQuery = false;

    	NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_SearchCodekey(mSelectAreaCode);

    	// Shows waiting dialog 12320; search() or searchError() closes it through
    	// closeWaitingDialog.
    	createDialog(12320, -1);
    }

    @Override
    public Dialog createDialog(int id, int resource) {
    	// Both OK and cancel on the no-data dialog remove it and go back, because an empty area
    	// list has nothing to select.
    	if (id == DIALOG_NODATA_ALARM) {
			final CustomDialog oDialog = new CustomDialog(this);

			oDialog.setTitle(resource);
			oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));

			oDialog.addOkButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					goBack();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_NODATA_ALARM);
					oDialog.dismiss();
					goBack();
				}
			});

			oDialog.show();
			mNodataDialog = oDialog;
			return oDialog;
    	}
    	
    	return super.createDialog(id, resource);
    }

    @Override
	public void onCancel(DialogInterface dialog) {
    	// Stops the native search, clears its state and sets the flag so that a search() callback
    	// arriving later backs out.
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Abort();
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
    	NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
		mIsInCancelQuery = true;
	}
    
    @Override
    protected void onPause() {
    	// Dismisses the waiting dialog and the no-data dialog so that neither stays attached while
    	// the activity is paused.
    	closeWaitingDialog();
    	if (mNodataDialog != null) {
	    	removeDialog(DIALOG_NODATA_ALARM);
	    	mNodataDialog.dismiss();
	    	mNodataDialog = null;
    	}
    	
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (oList != null) {
        	// Updates the rows per page for the new configuration before the base class handles
        	// the change.
        	oList.setCountInPage(getCountOnListPage());
        }

        super.onConfigurationChanged(newConfig);
    }   
    
    @Override
    protected int getLandscapeCountOnList() {
    	// Number of list rows used in landscape.
    	return 4;
    }

	@Override
	protected void onFinishShowPage(boolean bFirst) throws Exception {
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
		// Always lets page display continue; this activity does no per-page setup.
		return true;
	} 
	    
}
