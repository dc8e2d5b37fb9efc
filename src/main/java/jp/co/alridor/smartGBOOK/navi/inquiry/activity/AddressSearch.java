/*
 * Shows one level of a drill-down list of address area names fetched from the native navigation
 * engine, and either opens a deeper level of the same screen or moves the map to the chosen place.
 * onCreate builds the list and calls executeSearch, which sets a search key in the engine and
 * shows a dialog. The engine then calls back search() or searchError(). search() reads the record
 * count and fills the list page by page, using getList, the DataBuffer and getShowObj. Rows
 * matching the car's current address code get an icon. mCurrSearchStatus makes sure only one
 * search runs at a time, and returning from a child screen runs the search again.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIThreeShort;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Area_ListItem;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * アドレス選択
 */
public class AddressSearch extends InquiryBaseLoading implements ScrollBoxAdapter
{
	/**
	 * Values for mCurrSearchStatus: no search running, or a search started from onCreate or from
	 * onActivityResult; only the onCreate case installs the adapter and scrolls.
	 */
	public final static int EXE_SEARCH_INVALID = 0;
	public final static int EXE_SEARCH_ON_CREATED = 1;
	public final static int EXE_SEARCH_ON_ACTIVITYRESULT = 2;

	/**
	 * Fetched rows are stored in pages keyed by their start offset, so getShowObj can find any row
	 * once its page has been loaded.
	 */
	private DataBuffer<POI_Area_ListItem> buffer = new DataBuffer<POI_Area_ListItem>();				// アドレスリスト用配列
	public ScrollList oList = null;
	/**
	 * Number of rows the engine reports for the current key; getCount and getView use it to tell
	 * real rows from padding rows.
	 */
	private int llRecordCount = 0;	// 入力したキーに対応する住所地名コードの数を取得する用
	private boolean mIsInCancelQuery = false;
	private Dialog mNodataDialog = null; 	// 該当データなしで表示するダイアログ
	/**
	 * First visible row, saved on rotation and before opening the map, and passed to initList so
	 * loading starts from the page that holds it.
	 */
	private int restoredPosition = 0;
	private String mParamsSearchString = null;
	private long mParamsSearchAreaLevel = 0;
	private String mParamsSearchKey = null;
	/**
	 * Car-position code built by getCarPos: two digits, then optionally three and three more; the
	 * default "00" matches only two-character codes equal to "00".
	 */
	private String nowNearAdrsCode = "00";			//自車位置のアドレスコード
	/**
	 * Index within the most recently fetched page array of the first item matching the
	 * car-position code, or -1 if there is none.
	 */
	private int myPositionIndex = -1;
	private int mCurrSearchStatus = EXE_SEARCH_INVALID;
	/**
	 * True only for a fresh start from an Intent, so a recreated screen does not jump to the
	 * car-position row.
	 */
	private boolean isFirstSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	if (savedInstanceState != null) {
    		// 画面を復帰するときに処理
    		restoredPosition = savedInstanceState.getInt("restoredPosition", 0);
    		mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
    		mParamsSearchString = savedInstanceState.getString("mParamsSearchString");
    		mParamsSearchAreaLevel = savedInstanceState.getLong("mParamsSearchAreaLevel", 0);
    		// The dialog ID is restored so the base class can see which dialog was open before
    		// recreation.
    		mShowDialogID = savedInstanceState.getInt("mShowDialogID", -1);
    		isFirstSearch = false;
    	} else {
    		oIntent = getIntent();
    		// 画面を初めて開けるときに処理
    		// パラメータを取得する
    		mParamsSearchKey = oIntent.getStringExtra("params_search_key");
    		mParamsSearchString = oIntent.getStringExtra("params_search_string");
    		mParamsSearchAreaLevel = oIntent.getLongExtra("param_search_area_level", 0);
    		isFirstSearch = true;
    	}
		// The listener is registered before executeSearch so the engine's callbacks reach this
		// instance; a child AddressSearch registers itself the same way, which is why
		// onActivityResult registers again.
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

    	// The list must exist before the search starts, because search() and refreshList() use
    	// oList.
    	initDialog();

		executeSearch(EXE_SEARCH_ON_CREATED);// 住所検索キーを設定をする
    }

    /***********************************************************************
     * <PRE>
     * 関数名：executeSearch
     * 機能  ：検索をキックする
     *
     * 機能説明：
     * [引数]　searchStatus 検索ステータス
     * [戻値]　無し
     * </PRE>
     ***********************************************************************/
	private void executeSearch(int searchStatus) {
		// A second call while a query is running is ignored, as the English comment below
		// explains.
		if (mCurrSearchStatus != EXE_SEARCH_INVALID) {
			return;
		}
		// Re-entry guard: a search already in flight blocks a new one until search() or
		// searchError() resets the status to EXE_SEARCH_INVALID, so a result returning while the first query is still
		// running does not start a second query.
		mCurrSearchStatus = searchStatus;

		// A fresh search clears any earlier cancel, so search() shows the list instead of
		// finishing.
		mIsInCancelQuery = false;
		// 日本全国地区名コード入力
		if (mParamsSearchAreaLevel == 0) {
			// 住所リストの選択キーリセット
			NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
			// 住所リストリストリセット
			NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
			// 住所階層選択データのクリア
			NaviRun.GetNaviRunObj().JNI_NE_POIArea_Clear();
			// 第1階層指定地区名コードを設定
			NaviRun.GetNaviRunObj().JNI_NE_POIAddr_SearchCodekey("00");
			// The top-level key is also written back to the field, so onSaveInstanceState saves
			// "00" rather than a null.
			mParamsSearchString = "00";
		} else {
			// 住所階層選択データの設定
			NaviRun.GetNaviRunObj().JNI_NE_POIAddr_SearchCodekey(mParamsSearchString);
		}
		// This dialog stays open until search() or searchError() calls closeWaitingDialog;
		// cancelling it runs onCancel.
		createDialog(12320, -1);

		debugLog("executeSearch()");
		debugLog("  mParamsSearchKey = " + mParamsSearchKey);
		debugLog("  mParamsSearchString = " + mParamsSearchString);
		debugLog("  mParamsSearchAreaLevel = " + mParamsSearchAreaLevel);

	}

    /**
     * Android OSより、画面遷移に伴い、Genericオブジェクトがリサイクル(消滅)時に、
     * 画面情報を保存する関数
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		debugLog("onSaveInstanceState");
		debugLog("  mParamsSearchKey = " + mParamsSearchKey);
		debugLog("  mParamsSearchString = " + mParamsSearchString);
		debugLog("  mParamsSearchAreaLevel = " + mParamsSearchAreaLevel);

		// oList is always set here, because onCreate calls initDialog before the screen can be
		// saved.
		outState.putInt("restoredPosition", oList.getFirstVisiblePosition());
		outState.putString("mParamsSearchKey", mParamsSearchKey);
		outState.putString("mParamsSearchString", mParamsSearchString);
		outState.putLong("mParamsSearchAreaLevel", mParamsSearchAreaLevel);
		outState.putInt("mShowDialogID", mShowDialogID);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 画面のレイアウトを生成する
	 */
	private void initDialog() {
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(this)
				.inflate(
						R.layout.inquiry_base_list_freescroll,
						null);

		TextView title = (TextView) layout.findViewById(R.id.page_title);
		if(title != null)
			title.setText(getResources().getString(
					ResourceManager.getStringID(R.string.menu_address_text)));
		TextView inputTitle = (TextView) layout.findViewById(R.id.inquiry_title);
		inputTitle.setText(mParamsSearchKey);

		oList = (ScrollList) layout.findViewById(R.id.scrollList);
		oList.setCountInPage(getCountOnListPage());
		oList.setDividerHeight(0);

		ScrollTool tool = new ScrollTool(this);
		tool.bindView(oList);
		this.setViewInOperArea(tool);

		this.setViewInWorkArea(layout);
	}

	private void setScrollAdapter() {
		oList.setAdapter(new InquiryBaseAdapter(this));
	}

	@Override
	protected void search() {
		closeWaitingDialog();
		mShowDialogID = -1;

		// onCancel set this flag after aborting the query, so the callback closes the screen with
		// a cancel result instead of showing the list.
		if (mIsInCancelQuery) {
			// 手動でキャンセルしたので、画面遷移しない
			mIsNextShowing = false;
			doBack();
			finish();
			return;
		}			
		// The count must be set before initList, because getCount and getView read llRecordCount.
		initCount();		// 一覧件数の取得
		initList(restoredPosition);// 初期表示範囲のデータ取得
			
		// The status is cleared after a completed search or a search error; after a cancel the
		// screen finishes, so it is never cleared.
		mCurrSearchStatus = EXE_SEARCH_INVALID;
		isFirstSearch = false;
	}

	@Override
	protected void searchError(int errorType) {
		closeWaitingDialog();
		mCurrSearchStatus = EXE_SEARCH_INVALID;

		// Two specific error codes each open their own dialog, and the log text names them as
		// timeout and network error; any other code is only logged, and the list stays empty.
		if (errorType == 269090817) {
			debugLog("onCallBack: Network timeout.");
			createDialog(12327, ResourceManager
					.getStringID(R.string.submit_data_traffic_sns_connecting));
		} else if (errorType == 269090818) {
			debugLog("onCallBack: Network error.");
			createDialog(12326, ResourceManager
					.getStringID(R.string.submit_data_traffic_sns_connecting));
		} else {
			debugLog("onCallBack: not found error type.");
		}
	}
		    
	@Override
	protected void refreshList() {
		oList.reset();
	}

	/***********************************************************************
	 * <PRE>
	 * 関数名：initList
	 * 機能  ：(1)一覧件数の取得
	 *         (2)初期表示範囲のデータ取得
	 *         (3)アダプターを設定しデータバインドする
	 * 機能説明：
	 * [引数]  position 表示位置
	 * [戻値]　無し
	 * </PRE>
	 ***********************************************************************/
	private void initList(final int position) {
		// 自車位置のアドレスコードを取得する
		getCarPos();

		JNILong jnil_Pos = new JNILong();// 住所地名コードPOIの総数を格納する
		// POI住所検索、表示アイテム数を取得
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecCount(jnil_Pos);
		// The long count is narrowed to int; getCount, getView and the paging in getList all use
		// this value.
		llRecordCount = (int) jnil_Pos.lcount;

		// リスト情報ＰＯＩ有り
		if (jnil_Pos.lcount > 0) {
			// The page holding the restored position is fetched before the adapter is set, so the
			// first rows drawn are already in the buffer.
			getList(position);
			
			// After a return from a child screen, the adapter and scroll position already in place
			// are kept.
			if (mCurrSearchStatus == EXE_SEARCH_ON_CREATED) {
				setScrollAdapter();
				
				// 初回の第1階層表示では自車位置の項目までスクロールする
				if(myPositionIndex>=0 && mParamsSearchAreaLevel<1 && isFirstSearch){
					oList.scroll(myPositionIndex);
				}else{
					oList.scroll(position);
				}
			}
			
			
		} else {
			// The dialog reference is kept so onPause can dismiss it.
			mNodataDialog =	createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
		}
	}

	@Override
	public int getCount() {
		// The count is never below one page, so a short list is padded with empty rows. For
		// example, 3 records with 8 rows per page gives 8, and rows 3 to 7 hide their button in
		// getView.
		if (llRecordCount > getCountOnListPage()) {
			return llRecordCount;
		} else {
			return getCountOnListPage();
		}
	}

	/**
	 * @return the visableCount
	 */
	@Override
	public int getCountInBox() {
		return getCountOnListPage();
	}


	/**
	 * @see jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter#getView(int,
	 *      android.view.View)
	 */
	@Override
	public View getView(final int wPos, View conView) {
		LinearLayout oRowLayout;
		View conCurView;
		if (conView == null) {
			oRowLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.inquiry_distance_button_freescroll, null);
			// 当前View为刚填充的View
			conCurView = (View) oRowLayout;
		} else {
			// 当前View为转入的View
			conCurView = conView;
			oRowLayout = (LinearLayout) conView;
		}
		TextView listItem = (TextView) oRowLayout
				.findViewById(R.id.TextView_value);
		// Rows are loaded lazily: showing a row fetches its whole page on first use, and later
		// rows on the same page reuse it.
		getList(wPos);
		POI_Area_ListItem poiItem = getShowObj(wPos);
		if (poiItem == null)
			poiItem = new POI_Area_ListItem();

		LinearLayout distance = (LinearLayout) oRowLayout
				.findViewById(R.id.LinearLayout_distance);

		if (wPos < llRecordCount) {
			// Label order: the item's low name if it is not empty; otherwise "---" for an item
			// without coordinates; otherwise the "no compartment" string.
			if (poiItem.getM_LowName() != null && !"".equals(poiItem.getM_LowName())) {
				listItem.setText(poiItem.getM_LowName());
			} else {
				// 座標を持たない項目
				if(!isValidItem(poiItem)){
					listItem.setText("---");
				}else{
					 listItem.setText(getResources().getString(ResourceManager.getStringID(R.string.address_no_compartment)));
				}
			}

			TextView dis = (TextView) oRowLayout
					.findViewById(R.id.TextView_distance);
			dis.setVisibility(View.GONE);
			distance.setEnabled(true);
			distance.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE keeps the row's height for padding rows while hiding the button.
			distance.setVisibility(View.INVISIBLE);
		}

		// The listener is set again on every bind, because a recycled row view must click with its
		// new wPos. Clicks are ignored while a next screen or the map is opening.
		distance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!mIsNextShowing){
					doClick(v, wPos);
				}
			}
		});
		
		//自車位置のアドレスコードを含む場合
		if(isMyPosiAdrsCode(poiItem.getM_AdrsCode())){
			Drawable icon = getResources().getDrawable(R.drawable.icon_current_list);
			// The icon's bounds are shifted 25 pixels left of its natural position at the end of
			// the text.
			icon.setBounds(-25,0,icon.getIntrinsicWidth()-25,icon.getIntrinsicHeight());
			listItem.setCompoundDrawables(null, null, icon, null);
		} else {
			listItem.setCompoundDrawables(null, null, null, null);
		}
		
		return conCurView;
	}

	// 自車位置のアドレスコードの先頭部分（2桁または5桁）と一致するかを判定する
	private boolean isMyPosiAdrsCode(String adrsCode){
		boolean ret =false;
		if(adrsCode==null || adrsCode.isEmpty()){
			ret = false;
		}else{
			String strCompare ="";
			int lenData = adrsCode.length();
			
			// The length of the code picks the prefix to compare. With nowNearAdrsCode "13101005",
			// code "13" matches its first 2 characters and "13101" its first 5. A code longer than
			// 5 characters, or a car code too short for the prefix, is compared against "" and
			// does not match.
			if(lenData<=2 && nowNearAdrsCode.length()>=2){
				strCompare = nowNearAdrsCode.substring(0,2);	
			}else if(lenData<=5 && nowNearAdrsCode.length()>=5){
				strCompare = nowNearAdrsCode.substring(0,5);
			}
			
			ret =strCompare.equals(adrsCode)?true:false;
		}
		
		return ret;
	}
	
	/***********************************************************************
	 * <PRE>
	 * 関数名：initCount
	 * 機能  ：一覧件数の取得
	 * 機能説明：
	 * [引数]  無し
	 * [戻値]　無し
	 * </PRE>
	 ***********************************************************************/
	private void initCount() {
		JNILong jnil_Pos = new JNILong();// 住所地名コードPOIの総数を格納する
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecCount(jnil_Pos);
		// Only the count is refreshed here; rows are fetched on demand by getList.
		llRecordCount = (int) jnil_Pos.lcount;
	}

	/***********************************************************************
	 * <PRE>
	 * 関数名：getList
	 * 機能  ：枝番データ取得
	 * 機能説明：
	 * [引数]　position 表示位置
	 * [戻値]　無し
	 * </PRE>
	 ***********************************************************************/
	private void getList(int position) {
		JNILong jnil_Cnt = new JNILong();// POIレコード数（リスト枝番情報取得）

		// A negative position is clamped to 0 before it is rounded down to a page start.
		if (position <= 0) {
			position = 0;
		}
		// Integer division rounds down to a page start; with a page size of 10, position 37 gives
		// offset 30.
		int ll_Offset = position / ONCE_GET_COUNT * ONCE_GET_COUNT; // 1ページに複数個のデータを取り、ページ先頭に揃える

		// A page that is already buffered is not fetched again.
		if (getShowObj(ll_Offset) != null) {
			return;
		}

		POI_Area_ListItem listItem[] = new POI_Area_ListItem[ONCE_GET_COUNT];
		for (int i = 0; i < ONCE_GET_COUNT; i++) {
			listItem[i] = new POI_Area_ListItem();
		}
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_GetAreaRecList(ll_Offset,ONCE_GET_COUNT, listItem, jnil_Cnt);

		// When the engine returns no rows, the dialog is opened again, unless one is already
		// showing, and nothing is stored.
		if (jnil_Cnt.getLcount() == 0) {
			if (mShowDialogID < 0) {
				createDialog(12320, -1);
			}
			return;
		} else {
			// Only the returned number of items is added, even though the array is always
			// ONCE_GET_COUNT long.
			buffer.addData(ll_Offset, (int) jnil_Cnt.getLcount(), listItem);
			
			//Find the myPosition AdressCode index if in list.
			myPositionIndex = -1;
			
			for(int i=0;i<listItem.length;i++){
				//listItem[i] is AdressCodeItem get AdressCode and compare 
				if(isMyPosiAdrsCode(listItem[i].getM_AdrsCode())){
					myPositionIndex=i;
					break;
				}
			}
			
		}
	}

	/***********************************************************************
	 * <PRE>
	 * 関数名：getCarPos
	 * 機能  ：自車位置アドレスコード
	 * 機能説明：
	 * [引数]  無し
	 * [戻値]　無し
	 * </PRE>
	 ***********************************************************************/
	private void getCarPos() {
		JNITwoLong nXPos = new JNITwoLong();		//自車位置の経緯度
		JNIThreeShort nThrShort = new JNIThreeShort();

		NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(nXPos);
		NaviRun.GetNaviRunObj().JNI_NE_GetAddressCode(nXPos.getM_lLong(),nXPos.getM_lLat(),nThrShort);
		// Starts from "00" on each call and appends parts only while each level is not -1. For
		// example, wide 1, middle 23 and narrow -1 give "01023".
		nowNearAdrsCode = "00";
		
		if(nThrShort.getM_sWideCode()!= -1){
			nowNearAdrsCode = String.format("%02d", nThrShort.getM_sWideCode());

			if(nThrShort.getM_sMiddleCode()!= -1){
				nowNearAdrsCode += String.format("%03d", nThrShort.getM_sMiddleCode());

				if(nThrShort.getM_sNarrowCode()!= -1){
					nowNearAdrsCode += String.format("%03d", nThrShort.getM_sNarrowCode());
				}
			}
		}
		
	}

	/***********************************************************************
	 * <PRE>
	 * 関数名：doClick
	 * 機能  ：リストアイテムめクリックイベント
	 * 機能説明：
	 * [引数]  v          選択アイテムのビュー
	 *         wPos       選択リスト位置

	 * [戻値]　無し
	 * </PRE>
	 ***********************************************************************/
	private void doClick(View v, int wPos) {
		POI_Area_ListItem poiItem = getShowObj(wPos);
		if (poiItem == null) {
			return;
		}

		// 座標を持たない項目は選択できない
		if (!isValidItem(poiItem)) {
			return;
		}
		
		// A non-zero end flag marks a final item, which opens the map; zero means the item has
		// sub-areas, shown in a new AddressSearch one level deeper.
		if (poiItem.getM_EndFlag() != 0) { // 住所地名リストアイテム選択再

			createDialog(12320, -1);// ダイアログ表示（キャンセルボタンなし）
			// 現在リスト位置をパラメータから取得（[前へ戻る]時現在リストに復旧なるため）
			restoredPosition = oList.getFirstVisiblePosition();
			// POIData以下の値を設定し、MapDispに引き渡す。
			POIData data = new POIData();
			data.m_sName = poiItem.getM_Name();// POI名称
			data.m_sAddress = data.m_sName;// POI住所
			data.m_wLong = poiItem.getM_lLongitude();// POI座標
			data.m_wLat = poiItem.getM_lLatitude();// POI座標
			data.m_sPoiCode = "";// POIコード
			
			// 座標が存在する場合
			Intent theIntent = getIntent();
			// setChangePos(false) is called in both branches; only the change-position-from-search
			// flag depends on whether the Intent carries "routeFlag".
			if (theIntent != null && theIntent.hasExtra("routeFlag")) {
				// 経路再探索の場合は変更位置検索からのフラグをon
				CommonLib.setChangePosFromSearch(true);
				CommonLib.setChangePos(false);
			} else {
				// 経路再探索でない場合は、変更位置検索からのフラグをoff
				CommonLib.setChangePosFromSearch(false);
				CommonLib.setChangePos(false);
			}
			CommonLib.setPinDisp(data);
			//呼出地図表示画面
			OpenMap.moveMapTo(this, data, theIntent, 0, 21);
			// Set right after the map move starts, so further row clicks and the back key are
			// ignored.
			mIsNextShowing = true;
		} else {
			// 次検索画面へ
			String nextParamsSearchKey = poiItem.getM_Name();
			String nextParamsSearchString = poiItem.getM_AdrsCode();
			
			// Copying the current Intent passes its extras, including "routeFlag", down to the
			// deeper level.
			Intent nextIntent = new Intent(getIntent());
			nextIntent.setClass(this, AddressSearch.class);
			// The child gets the next level, this item's address code as its search key and the
			// item's name as its title. It returns to onActivityResult with request code 0x39.
			nextIntent.putExtra("param_search_area_level", mParamsSearchAreaLevel+1);
			nextIntent.putExtra("params_search_string", nextParamsSearchString);
			nextIntent.putExtra("params_search_key", nextParamsSearchKey);
			startActivityForResult(nextIntent, 0x39);
			mIsNextShowing = true;

			debugLog("doClick");
			debugLog("  nextParamsSearchString = " + nextParamsSearchString);
			debugLog("  nextParamsSearchKey = " + nextParamsSearchKey);
			debugLog("  nextSearchAreaLevel+1 = " + mParamsSearchAreaLevel+"1");
		}
	}
	
	private POI_Area_ListItem getShowObj(int offset) {
		DataBuffer.DataPage<POI_Area_ListItem> page = buffer.getPage(offset);
		// The row's index inside its page is its offset minus the page's start index; without a
		// covering page the result is null.
		if (page != null)
			return page.items.get(offset - page.index);
		return null;
	}

	/**
	 * 座標を持つ有効なアイテムかを判定する関数
	 * @return 経度・緯度がともに0でない場合は True
	 */
	private boolean isValidItem(POI_Area_ListItem item) {
		// An item counts as selectable only when both coordinates are non-zero; doClick rejects
		// other items, and getView labels them "---" when they have no name.
		return item != null && item.getM_lLongitude() != 0
						&& item.getM_lLatitude() != 0;
	}
	
	// 住所階層選択データをクリアして地図へ戻る
	@Override
	protected boolean onClickGoMap() {
		// Clears the engine's area selection before the base class goes to the map.
		NaviRun.GetNaviRunObj().JNI_NE_POIArea_Clear();
		return super.onClickGoMap();
    	
    }
	
	// 前画面へキャンセル結果を返す
	private void doBack() {
		// A cancel result is set only when canNextShowing() returns true.
		if(canNextShowing()) {
			setResult(RESULT_CANCELED, getIntent());
		}
	}
	
	@Override
	protected boolean onClickGoBack() {
		// While a next screen or the map is opening, this returns true without setting a result;
		// otherwise it sets the cancel result and returns false to the base class.
		if (mIsNextShowing) {
			return true;
		}
		doBack();
		return false;
	}
	

	// Android OSがキーイベントをキャプチャする関数
	// 戻るキーで前画面に戻る
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here, but the screen closes only when no next screen is
		// opening.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mIsNextShowing) {
				doBack();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * 画面が遷移する前に呼び出す関数
	 */
	@Override
	protected void cancel() {
		// 何もすることがない
	}

	/** 実画面に遷移する前に呼び出す関数 */
	@Override
	protected boolean onStartShowPage() throws Exception {
		// 何もすることがない
		return true;
	}

	/** 実画面に遷移した後に呼び出す関数 */
	@Override
	protected void onFinishShowPage(boolean preIsOpen) throws Exception {
		// 何もすることがない
	}

	/** 該当する画面からリターンしたインテントを受け取る */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent poiIntent) {
		// JNIの為、Callbackを元に戻す
		NaviRun.GetNaviRunObj().setPoiEventListener(this);

		// A child screen sets its own key in the engine, so this screen's key is set again; the
		// search status skips adapter setup and initial scrolling.
		executeSearch(EXE_SEARCH_ON_ACTIVITYRESULT);// 住所検索キーを設定をする
		
		// 次検索画面がキャンセルされた場合は、その結果を前画面へ返す
		if (requestCode == 0x39 && resultCode == RESULT_CANCELED) {
			// A child's cancel is stored as this screen's result, so the parent receives it when
			// this screen finishes.
			setResult(resultCode, poiIntent);
		}
		super.onActivityResult(requestCode, resultCode, poiIntent);
	}

	/**
	 * ダイアログをキャンセルした場合に呼び出す
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		// Aborts the running query and clears the key and list state; the flag then makes search()
		// close the screen.
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Abort();
		NaviRun.GetNaviRunObj().JNI_NE_POIAddrKey_Clear();
		// 住所リストリストリセット
		NaviRun.GetNaviRunObj().JNI_NE_POIAddr_Clear();
		mIsInCancelQuery = true;
	}

	@Override
	protected void onPause() {
		closeWaitingDialog();
		// The no-data dialog is removed and its reference cleared, so a later pause does not
		// dismiss it twice.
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
	protected void onStop() {
		super.onStop();
		;
	}
	
	/**
	 * アプリのコンフィグレーションが変わる時に呼び出す。<br/>
	 * ページ基準点およびページカウントを再設定する。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != oList) {
			// The rows per page depend on the configuration, so they are set again; getCount and
			// getCountInBox read the same value.
			oList.setCountInPage(getCountOnListPage());
		}
		super.onConfigurationChanged(newConfig);
	}
}
