/*
 * Shows one level of a genre tree for a nearby-place search and lists the results in a paged
 * scroll list, with the search itself run by the native engine through NaviRun. onCreate reads its
 * parameters from the intent or from saved state, builds the layout in initDialog, registers
 * itself as the POI event listener and starts the native query in executeSearch. The overrides
 * search and searchError handle the outcome, and initList fills the list from DataBuffer blocks
 * that getList fetches on demand. Tapping a row opens either another instance of this screen one
 * level deeper or the facility result screen. Going back steps the native tree up one level.
 * Treeindex holds the depth: at 0 the names come from local resources, and at 255 distances and
 * the map button are shown.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.common.view.CustomDialog;
import jp.co.alridor.smartGBOOK.navi.common.view.ScrollBoxAdapter;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Around_ListItem;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 * Implements ScrollBoxAdapter so the ScrollList can ask this screen for its row count, its page
 * size and each row view.
 */
public class GenreInquiryKind extends InquiryBaseLoading implements ScrollBoxAdapter  {

    //複数表示の最大表示数
    public static final int MULTIPLE_DISPLAY_MAX = 10;
	
	/**
	 * Caches fetched records as pages keyed by their start index. getShowObj returns null for a
	 * position that is not loaded yet, and that null is what makes getList fetch.
	 */
	private DataBuffer<POI_Around_ListItem> buffer = new DataBuffer<POI_Around_ListItem>();     					
    private TextView mText;
    private POI_Around_ListItem poiItem; 
    /**
     * Filled from the native current position only when Treeindex is 0 in onCreate;
     * MoveMaptoMultiple uses it as the map point when there is not exactly one record.
     */
    private JNITwoLong myPosi = new JNITwoLong();
    /**
     * Set by onCancel. When the pending search then completes, search backs out and finishes
     * instead of showing the list.
     */
    private boolean mIsInCancelQuery = false;
    /**
     * Record count from the last initList; getView hides rows at or beyond it.
     */
    private int llRecordCount = 0;
    /**
     * Tree depth of this screen. A child screen gets this value plus one, and doBack lets the
     * native side write the parent depth into it.
     */
    private JNILong Treeindex = new JNILong();
    private Button oAreaBtn;
    
	// 画面から渡されるパラメータ
	private String mParamWhoiscall = null;
	
	/** list display*/
	protected ScrollList oList = null;
	protected ScrollTool oTool = null;
    
    private String mFromNaviSearch = null;
    private String mSelectAreaString = null;//都道府県，国
    private String mSelectAreaCode = null;
    private String mSelectGenreString = null;
   
    /**
     * First visible row, saved before leaving the screen so the list can scroll back; search
     * resets it to 0 unless mPrevFlag is set.
     */
    private int restoredPosition = 0;
	/**
	 * True when the screen was rebuilt from saved state; executeSearch then starts no native
	 * query, and onResume rebuilds the list from the engine's existing results.
	 */
	private boolean hasSavedInstanceState = false;
	
	private long mParamsListIndex = 0;			// ジャンルの一覧インデックス
	private String mParamsSearchKey = null;     // 画面タイトル
	private boolean mHasRouteFlagKey = false;   // 経路入力か否か
	
	private Dialog mNodataDialog = null;  	        //データなしポップアップ
	
    /**
     * Set when a child genre screen returns cancelled, so the next search keeps restoredPosition.
     */
    private boolean mPrevFlag = false; //前に選んだ後自動的にこのページへ戻る

    /**
     * The three fields below are filled together by setMultipleData and handed to
     * CommonLib.setGenreMultipleGoMap.
     */
    private int[] mIconID;
	private int mMultipleCnt;
	private POI_UserFile_RecordIF[] mUserFile_RecordIF = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(savedInstanceState != null) {
        	// 保存した各状態値を元に戻す
        	mParamWhoiscall = savedInstanceState.getString("mParamWhoiscall");
        	// Depth, list index and area are restored under the same keys that onSaveInstanceState
        	// writes.
        	Treeindex.lcount = savedInstanceState.getLong("Treeindex", 0L);
        	restoredPosition = savedInstanceState.getInt("restoredPosition", 0);
        	mParamsListIndex = savedInstanceState.getLong("mParamsListIndex", 0L);
        	mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
        	mHasRouteFlagKey = savedInstanceState.getBoolean("mHasRouteFlagKey", false);
        	mFromNaviSearch = savedInstanceState.getString("mFromNaviSearch");
        	mSelectAreaString = savedInstanceState.getString("params_search_area_key");
        	mSelectAreaCode = savedInstanceState.getString("param_search_area_code");
        	hasSavedInstanceState = true;
        } else {
		    // intentから初期化する
		    Intent intent = getIntent();
		    mParamWhoiscall = intent.getStringExtra("params_search_from_genre");
		    mParamsListIndex = intent.getLongExtra("params_list_index", 0);
		    mParamsSearchKey = intent.getStringExtra("params_search_key");
        	// Only the presence of the routeFlag extra matters; its value is not read.
        	mHasRouteFlagKey = intent.hasExtra("routeFlag");
		    Treeindex.lcount = intent.getLongExtra("params_treerecindex", 0);
		    mFromNaviSearch = intent.getStringExtra("navi");
		    mSelectAreaCode = intent.getStringExtra("param_search_area_code");
		    mSelectAreaString = intent.getStringExtra("params_search_area_key");
		    	hasSavedInstanceState = false;
		    }
		    // Without an area code the area label becomes the all-country string.
		    if ((mSelectAreaCode == null) || (mSelectAreaCode == "00")) {
		    	//都道府県選択しない
		    	mSelectAreaString = getResources().getString(ResourceManager.getStringID(R.string.btn_all_country));
		    }
		    //ジャンル指定表示
		    if (Treeindex.lcount == 0) {
		    	// At the top level the native around-search is cleared and then anchored at the
		    	// current position, so the query that executeSearch starts is centred there.
		    	NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
			    NaviRun.GetNaviRunObj().JNI_NE_GetMyPosi(myPosi);
			    NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SetPosition(myPosi.getM_lLong(),myPosi.getM_lLat());
		    }
		    // ダイアログを生成する(UI部位)
		    initDialog();
		    
		    // 画面遷移してきた場合はボタン無効化を解除する
		    if (!hasSavedInstanceState && mParamWhoiscall == null) {
				closeWaitingDialog();
			}
		        
		    // POIイベントリスナーを登録
		    NaviRun.GetNaviRunObj().setPoiEventListener(this);
		    executeSearch();
    }
    
    /**
     * Builds the title, the area button, the map buttons and the scroll list, then places the tool
     * bar and the list layout into the base screen's areas.
     */
    protected void initDialog() {
    	LinearLayout oLinearLayout = (LinearLayout)LayoutInflater.from(this).inflate(
				R.layout.genre_base_list_freescroll, null);
    	
    	//画面タイトル
        TextView titleView = (TextView) oLinearLayout.findViewById(R.id.page_title);
        if (titleView != null) {
        	titleView.setText(getResources().getString(ResourceManager.getStringID(R.string.title_search_genre_select)));
    	}
       
		//ジャンル選択画面タイトル
        mText = (TextView) oLinearLayout.findViewById(R.id.inquiry_title);
        
        if (mParamsSearchKey == null) {
        	mText.setText("");
        } else {
        	mText.setText(mParamsSearchKey);
        }
        mText.setText(getResources().getString(ResourceManager.getStringID(R.string.favorite_search_title)));

        //    都道府県選択ラベル
        TextView areaLabel = (TextView) oLinearLayout.findViewById(R.id.area_select_label);
        areaLabel.setText(getResources().getString(ResourceManager.getStringID(R.string.search_area_text)));
        areaLabel.setVisibility(View.VISIBLE);
        // 都道府県ボタン
        oAreaBtn = (Button) oLinearLayout.findViewById(R.id.btn_area_select);
        // A null area code is normalised to "00", so the intents built later always carry a code.
        if(mSelectAreaCode == null || mSelectAreaCode.equals("00")){
            //都道府県選択しない
        	mSelectAreaString = getResources().getString(ResourceManager.getStringID(R.string.btn_all_country));
        	mSelectAreaCode = "00";
        	oAreaBtn.setText(mSelectAreaString);
        } else {
        	oAreaBtn.setText(mSelectAreaString);
        }
        oAreaBtn.setVisibility(View.VISIBLE);
        oAreaBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View mView) {
                // Acts only when canNextShowing allows it, the same guard the list rows and doBack
                // use.
                if (canNextShowing()) {
                    doAreaSelect();
                }
                
            }
        });

        // 地図で見る
        Button btn = (Button) oLinearLayout.findViewById(R.id.inquiry_btn);
        Button btn2 = (Button) oLinearLayout.findViewById(R.id.inquiry_btn2);
        // The map button is offered only at depth 255; at other depths both buttons are hidden.
        if(Treeindex.lcount == 255){
        	btn2.setOnClickListener(OnOKListener);
        	btn2.setVisibility(View.VISIBLE);
        }else{
        	btn.setVisibility(View.GONE);
        	btn2.setVisibility(View.GONE);
        }
       
        
        oList = (ScrollList) oLinearLayout.findViewById(R.id.scrollList);
        // The list's page size comes from getCountOnListPage, which onConfigurationChanged sets
        // again when the orientation changes.
        oList.setCountInPage(this.getCountOnListPage());
        oList.setDividerHeight(0);
        
    	oTool = new ScrollTool(this);
        oTool.bindView(oList);
        setViewInOperArea(oTool);
        setViewInWorkArea(oLinearLayout);
        
    }
    
    /**
     * 地図で見る
     *
     */
    private View.OnClickListener OnOKListener = new View.OnClickListener() {
		public void onClick(View v) {
			// After a restore the buffer is empty, so the first block is fetched before the map is
			// opened with mMultipleCnt points.
			if(hasSavedInstanceState){
				getList(0);
			}
			MoveMaptoMultiple(mMultipleCnt);
		}
	};
    
    
	/**
     * 地区選択画面へ遷移
     */
    private void doAreaSelect() {
        // Copies the current intent so its other extras carry over. The area code sent is always
        // "00", and request code 104 is handled in onActivityResult.
        Intent oIntent = new Intent(this.getIntent());
        oIntent.setClass(this, AreaSelectInquiry.class);
        oIntent.putExtra("params_treerecindex", Treeindex.lcount);
        oIntent.putExtra("params_search_from_genre", "params_search_from_genre");
        oIntent.putExtra("param_search_area_code", "00");
        oIntent.putExtra("params_search_area_key", mSelectAreaString);
        oIntent.putExtra("param_search_area_level", 0);
        startActivityForResult(oIntent, 104);
    };

	/**
	 * Attached only after initList has loaded the first block, so the first rows can be read from
	 * the buffer.
	 */
	private void steScrollAdapter() {
		InquiryBaseAdapter oAdapter = new InquiryBaseAdapter(this);
		oList.setAdapter(oAdapter);
	}
   
    @Override
    protected void search(){
    	// The waiting dialog is closed first in every case. If the user cancelled, the native tree
    	// is stepped back and the screen finishes.
    	closeWaitingDialog();
    	if(mIsInCancelQuery){
    		mIsNextShowing = false;
    		doBack();
    		finish();
    		return;
    	}
    	//地区選択検索
		if(mPrevFlag == false){
			restoredPosition = 0;
		}
		mPrevFlag = false;
		initList(restoredPosition);
    }
    
    @Override
    protected void searchError(int wResult){
    	closeWaitingDialog();
    	//ネットワークタイムアウトエラー処理
    	if(269090817 == wResult){
   		 
    		 Log.d("GenreInquiryKind", "onCallBack: Network timeout.");
    		 createDialog(12327, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
    		 
    	//ネットワークエラー処理
    	} else if(269090818 == wResult){
    		 
    		 Log.d("GenreInquiryKind", "onCallBack: Network error.");
    		 createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
    	}
    }
    
    /**
     * Reads the native record count, builds the map data from the first records, loads the block
     * that holds pos, attaches the adapter and scrolls to pos. A count of zero shows the no-data
     * dialog instead, and that dialog's buttons go back.
     */
    private void initList(int pos){
		//リスト件数の取得
	    JNILong lResultCount = new JNILong();
	    NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecCount(lResultCount);
	    showToast(this,lResultCount);
	    llRecordCount = (int)lResultCount.lcount;
	    if(lResultCount.lcount>0){
	    	setMultipleData(llRecordCount);
	    	getList(pos);
	        steScrollAdapter();
	        oList.scroll(pos);
	        
	    }else{
	    	mNodataDialog = createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
	    }
     
    }

    //Adapter
	public int getCount() {
		 // Never less than one page, so short lists are padded with blank rows. With a page of 5
		 // rows and 3 records, 5 rows are reported and rows 3 and 4 are hidden in getView.
		 int size = 0;
		 if(this.llRecordCount > this.getCountOnListPage()){
			 size = this.llRecordCount;
		 }else{
			 size = this.getCountOnListPage();
		 }
		return size;
	}

	
	public int getCountInBox() {
		return getCountOnListPage();
	}

	
	/**
	 * Reuses the given row view when there is one. getList(position) loads the row's block on
	 * demand while the list scrolls.
	 */
	public View getView(final int wPos, View item) {
		
		final int position = wPos;
		LinearLayout oLinearLayout;
		if (null == item) {
        	oLinearLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.inquiry_distance_button_freescroll, null);
			item = oLinearLayout;
        } else {
    		oLinearLayout = (LinearLayout) item;
        }
		
		//regist id
		LinearLayout linear = (LinearLayout) oLinearLayout.findViewById(R.id.LinearLayout_distance);
		
		//リストの設定
		TextView value = (TextView) oLinearLayout.findViewById(R.id.TextView_value);
		TextView distance = (TextView) oLinearLayout.findViewById(R.id.TextView_distance);
		
		//get
		getList(position);
		// Rows past the record count are made INVISIBLE rather than GONE, so they still take up
		// their height.
		if (position < this.llRecordCount) {
	    	linear.setVisibility(View.VISIBLE);
			linear.setEnabled(true);
			value.setText(this.getButtonValue(position));
			if (Treeindex.lcount == 255) {
				long BtnDistance = this.getButtonDistance(position);
				
				// The string round trip makes BigDecimal round the decimal value as printed. For
				// 1250 m the string is "1.25", which rounds half-up to 1.3 and shows "(1.3km)".
				// 999 m shows "(999m)".
				if (BtnDistance >= 1000) { 
					double d = BtnDistance;
					String ret = String.valueOf(d/1000);
					BigDecimal bd = new BigDecimal(ret);  
			        //小数第一位まで残す
					double ret1 =bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
					distance.setText("("+String.valueOf(ret1) + "km)");
					
				} else {
					distance.setText("(" + BtnDistance + "m)");
				}
			}
			// button event
			linear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (canNextShowing()) {
						doClick(position);
					}
				}
			});
		} else {
			linear.setVisibility(View.INVISIBLE);
		}
		return item;
	}
	
	/**
	 * Reads from the buffer, so getList must already have loaded this position.
	 */
	private String getButtonValue(int wPos) {
		String sBtnValue = null;
		POI_Around_ListItem poiItem = this.getShowObj(wPos);
		sBtnValue = poiItem.getPucName();
		return sBtnValue;
	}
	
	private long getButtonDistance(int wPos) {
		long lBtnDistance = 0;
		POI_Around_ListItem poiItem = this.getShowObj(wPos);
		lBtnDistance = poiItem.getDistance();
		return lBtnDistance;
	}

	/**
	 * The row position is stored as the item's kind code. It becomes params_list_index for the
	 * child screen, and that screen's executeSearch passes it to SearchNextList.
	 */
	private void doClick(int model) {
		
		//遷移先から戻る時、その表示位置を戻すため
    	restoredPosition = oList.getFirstVisiblePosition();
    	
        poiItem = getShowObj(model);
    	poiItem.setKindeCode(model);
    	
	    mSelectGenreString =  poiItem.getPucName();
	    
	    //すべての選択オブジェクトを履歴に入れる
		String[] selectedObject = new String[InquiryBaseLoading.STRINGLEN];
		selectedObject[InquiryBaseLoading.INDEX_0] = String.valueOf(poiItem.getLongitude());
	    selectedObject[InquiryBaseLoading.INDEX_1] = String.valueOf(poiItem.getLatitude());
	    //'>'を表示せず、スペースを表示し
	    selectedObject[InquiryBaseLoading.INDEX_2] = mSelectGenreString.replace(">", " ");
		hashSelectedPoi.add(selectedObject);
				
		//子カテゴリ存在フラグ=1ある場合に継続
		if(poiItem.getExistenceFlg()==1) {
			
			Intent oIntent = new Intent(this.getIntent());
			oIntent.setClass(this, GenreInquiryKind.class);
			oIntent.putExtra("params_search_key", mSelectGenreString);
			oIntent.putExtra("params_click_lat", poiItem.getLatitude());
			oIntent.putExtra("params_click_lon", poiItem.getLongitude());
			oIntent.putExtra("params_list_index", poiItem.getKindeCode());
			oIntent.putExtra("params_click_name", poiItem.getPucName());
			oIntent.putExtra("params_treerecindex", Treeindex.lcount + 1);
			oIntent.putExtra("param_search_area_code", mSelectAreaCode);
			oIntent.putExtra("params_search_area_key", mSelectAreaString);
			startActivityForResult(oIntent, 50);
			 
		 //子カテゴリ存在フラグ=0ない場合に、施設検索画面へ遷移
		}else {
			
			Intent oIntent = new Intent(this.getIntent());
			oIntent.setClass(this, FacilityResultInquiry.class);
			oIntent.putExtra("params_search_key", "@@");
			oIntent.putExtra("params_search_genre_key", mSelectGenreString);
			oIntent.putExtra("params_search_from_genre", "params_search_from_genre");
			oIntent.putExtra("param_search_area_code", mSelectAreaCode);
			oIntent.putExtra("params_search_area_key", mSelectAreaString);
			oIntent.putExtra("FROM_WHICH_SEARCH_KEY", "Key");
			oIntent.putExtra("params_search_genre_code", poiItem.getGenreCode());
			startActivityForResult(oIntent, 103);
		}
	}
	
	/**
     * リスト情報について
     * 
     */
    private void getList(int pos) {
    	
    	JNILong count = new JNILong();
    	//利用可能表示
    	int firstP = (pos > 0 ? pos : 0);
    	// Rounds down to the start of the block. If ONCE_GET_COUNT were 20, pos 45 would give 40,
    	// and a negative pos gives 0.
    	firstP = firstP / ONCE_GET_COUNT * ONCE_GET_COUNT;
    	//既にデータバッファに存在する場合
    	if (getShowObj(firstP) != null) {
    		return;
    	}
    	POI_Around_ListItem[] listItems = new POI_Around_ListItem[ONCE_GET_COUNT];
    	for(int i=0;i<ONCE_GET_COUNT; i++){
    		listItems[i] = new POI_Around_ListItem();
    	}
    	NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecList(firstP, ONCE_GET_COUNT, listItems, count);
    	
    	//大カテゴリ
    	if(Treeindex.lcount == 0){
    		int idStrs[] = getBigGenreNameId();
    		for (int i = 0; i < idStrs.length; i++) {
    			listItems[i].setPucName(getResources().getString(idStrs[i]));
                listItems[i].setpoiCode("");
            }
    	}
		if (count.getLcount() == 0) {
			// エラーポップアップの重複表示判定
			if(mShowDialogID != 12326){
				createDialog(12326, ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
				// リストの非表示化
				oList.setVisibility(View.INVISIBLE);
			}
		} else {
			buffer.addData(firstP, (int)count.getLcount(), listItems);
		}
    }
    
    /**
     * Finds the page that covers pos and indexes it by the offset from the page start. For
     * example, pos 43 in a page starting at 40 gives item 3.
     */
    private POI_Around_ListItem getShowObj(int pos) {
    	DataBuffer.DataPage<POI_Around_ListItem> page = buffer.getPage(pos);
    	if (page != null) {
    		return page.items.get(pos - page.index);
    	} else {
    		return null;
    	}
    }

    /**
     * 複数ジャンル表示データ取得
     */
     private void setMultipleData(int recCount){
    	 mMultipleCnt = recCount;
    	 if (mMultipleCnt > MULTIPLE_DISPLAY_MAX) {
 			mMultipleCnt = MULTIPLE_DISPLAY_MAX;
 		}

    	 JNILong count = new JNILong();
    	 POI_Around_ListItem[] listItems = new POI_Around_ListItem[mMultipleCnt];
        	for(int i=0;i<mMultipleCnt; i++){
        		listItems[i] = new POI_Around_ListItem();
        	}
        	NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecList(0, mMultipleCnt, listItems, count);

    	 mIconID = new int[mMultipleCnt];
		 mUserFile_RecordIF = new POI_UserFile_RecordIF[mMultipleCnt];
		 for(int i = 0; i < mMultipleCnt; i++)
		 {
			mIconID[i] = 9;
			mUserFile_RecordIF[i] = new POI_UserFile_RecordIF();
			mUserFile_RecordIF[i].m_DispName = listItems[i].getPucName();
			mUserFile_RecordIF[i].m_lDate = 0;
			mUserFile_RecordIF[i].m_lLon = listItems[i].getLongitude();
			mUserFile_RecordIF[i].m_lLat =  listItems[i].getLatitude();
			mUserFile_RecordIF[i].m_lUserFlag = 0;
			mUserFile_RecordIF[i].m_lImport = 0;
			mUserFile_RecordIF[i].m_lIconCode = 1;
			mUserFile_RecordIF[i].m_PoiCode = listItems[i].getPoiCode();
		 }
    }
 	
 	// ジャンル共用画面の背景タップ処理
	protected boolean onClickGoMap() {
		// 地図画面へ遷移
		
		CommonLib.clearGenreMultiple();
		NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
		return super.onClickGoMap();
	}    
    /**
     * Returns RESULT_CANCELED with the depth and area, which the parent reads on request 50. When
     * depth is above 0, the native tree is stepped back and the previous list is searched again,
     * so the parent's records match again.
     */
    private void doBack() {
		if (canNextShowing()) {
			Intent iMainIntent = getIntent();
			iMainIntent.putExtra("Treeindex", Treeindex.lcount);
			iMainIntent.putExtra("params_search_area_key", mSelectAreaString);
			iMainIntent.putExtra("param_search_area_code", mSelectAreaCode);
			setResult(RESULT_CANCELED, getIntent());
			if (Treeindex.lcount > 0) {
				NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetPrevTreeIndex(
						Treeindex);
				NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchPrevList();
			}
		}
	}
    
    /**
     * ジャンル共用画面の戻る処理
     */
    protected boolean onClickGoBack() {
    	// While mIsNextShowing is set this returns true and does nothing else; otherwise it runs
    	// doBack and returns false.
    	if(mIsNextShowing){
    		return true;
    	}
	    doBack();
	    return false;
    }
	
	
    /**
     * バックキー処理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The screen only backs out and finishes when no next
        // screen is being shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!mIsNextShowing){
                doBack();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	
    /**
     * ACTIVITY実行時の挙動
     */
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         NaviRun.GetNaviRunObj().setPoiEventListener(this);
         // A cancelled child genre screen passes its result up to this screen's own parent and
         // hands back its area choice. mPrevFlag then keeps the scroll position.
         if (requestCode == 50 && resultCode == RESULT_CANCELED && data != null) {
	           this.setResult(resultCode, data);
	           if(Treeindex == null){
                 Treeindex = new JNILong();
               }
	           this.mSelectAreaCode = data.getStringExtra("param_search_area_code");
	           this.mSelectAreaString = data.getStringExtra("params_search_area_key");
	           this.mPrevFlag = true;
	           updateAreaButton();
         }else if(requestCode == 104) {
        	 if(resultCode == RESULT_OK) {
        		 //都道府県
        		 this.mSelectAreaCode = data.getStringExtra("param_search_area_code");
                 this.mSelectAreaString = data.getStringExtra("params_search_area_key");
                 updateAreaButton();
        	 }
         } else {
             super.onActivityResult(requestCode, resultCode, data);
         }
     }

	/**
	 * A null or "00" code shows the all-country label and stores "00"; otherwise the stored area
	 * name is shown.
	 */
	private void updateAreaButton() {
		if(mSelectAreaCode == null || mSelectAreaCode.equals("00")){
		//都道府県選択しない
    		String areaString = getResources().getString(
    				ResourceManager.getStringID(R.string.btn_all_country));
    		oAreaBtn.setText(areaString);
    		mSelectAreaCode = "00";
    	} else {
    		oAreaBtn.setText(mSelectAreaString);
    	}
	}
    
    /**
     * 検索を実行します。
     */
    private void executeSearch() {
        // キャンセルクエリ中判定
        mIsInCancelQuery = false;
        if (!hasSavedInstanceState) {// 初回の場合のみ、SDK呼び出し
			if (Treeindex.lcount == 0) {
				NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
				NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchList();
			} else {
				NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchNextList(
						mParamsListIndex);
			}
			// 待ち時間処理
			createDialog(12320, -1);
		}  
    }
	
	/**
     * ダイアログのキャンセルが行われた時に呼び出されます。
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // 各汎用エラー時のキャンセルクエリ処理
        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_Cancel();
        mIsInCancelQuery = true;
    }
    
    /**
     * Exactly one record centres the map on that record with its name and code; any other count
     * uses the current position with empty text. The route flag decides setChangePosFromSearch,
     * and the scroll position is saved before the waiting dialog is shown.
     */
    private void MoveMaptoMultiple(int selectedItemPosition) {

		POIData poiData = new POIData();
		if (selectedItemPosition == 1) {
			poiData.m_sName = mUserFile_RecordIF[0].m_DispName;
			poiData.m_sAddress = mUserFile_RecordIF[0].m_DispName;
			poiData.m_wLong = mUserFile_RecordIF[0].m_lLon;
			poiData.m_wLat = mUserFile_RecordIF[0].m_lLat;
			poiData.m_sPoiCode = mUserFile_RecordIF[0].m_PoiCode;
		} else {
			poiData.m_sName = "";
			poiData.m_sAddress =  "";
			poiData.m_wLong = myPosi.getM_lLong();
			poiData.m_wLat = myPosi.getM_lLat();
			poiData.m_sPoiCode = "";
		}

		if (mHasRouteFlagKey == true) {
			CommonLib.setChangePosFromSearch(true);
			CommonLib.setChangePos(false);
		} else {
			CommonLib.setChangePosFromSearch(false);
			CommonLib.setChangePos(false);
		}
		OpenMap.setMaptoMultiple(this, poiData, getIntent(),
				0,
				21);
		CommonLib.setGenreMultipleGoMap(mIconID, mUserFile_RecordIF,
				mMultipleCnt, true);
		// リスト表示位置を保持
		restoredPosition = oList.getFirstVisiblePosition();
		// 待ち時間処理
		createDialog(12320, -1);
	}
    
     
     /**
      * Dismisses the waiting and no-data dialogs while paused; onResume builds the no-data dialog
      * again from mShowDialogID.
      */
     @Override
    protected void onPause() {
    	 // ダイアログを破棄
 		closeWaitingDialog();
 		
 		if(mNodataDialog != null) {
			removeDialog(DIALOG_NODATA_ALARM);
			mNodataDialog.dismiss();
			mNodataDialog = null;
 		}
 		
 		super.onPause();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        
        // リストの再表示
		if(hasSavedInstanceState) {
			if(mShowDialogID == 12320){
				createDialog(12320, -1);
			}else{
				initList(restoredPosition);
			}
			
		} else if(mShowDialogID == DIALOG_NODATA_ALARM) {
			mNodataDialog = createDialog(DIALOG_NODATA_ALARM, ResourceManager.getStringID(R.string.around_search_no_data_title));
		}
    }
    
    /**
     * Seven top-level genre names, applied in this order by getList to the first records of the
     * top-level block.
     */
    public static final int[] getBigGenreNameId() {
    	return new int[] {
    		ResourceManager.getStringID(R.string.big_genre_leisure),
    		ResourceManager.getStringID(R.string.big_genre_shopping),
    		ResourceManager.getStringID(R.string.big_genre_gourmet),
    		ResourceManager.getStringID(R.string.big_genre_hotel),
    		ResourceManager.getStringID(R.string.big_genre_traffic),
    		ResourceManager.getStringID(R.string.big_genre_life),
    		ResourceManager.getStringID(R.string.big_genre_public)
        };
    }
    
    /**
     * The keys match those read back in onCreate; the area keys share their names with the intent
     * extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// 各状態値を保存
    	outState.putString("mParamWhoiscall", mParamWhoiscall);
    	outState.putLong("Treeindex", Treeindex.lcount);
    	outState.putInt("restoredPosition", oList.getFirstVisiblePosition());
    	outState.putLong("mParamsListIndex", mParamsListIndex);
    	outState.putString("mParamsSearchKey", mParamsSearchKey);
    	outState.putBoolean("mHasRouteFlagKey", mHasRouteFlagKey);
    	outState.putString("mFromNaviSearch", mFromNaviSearch);
    	outState.putString("params_search_area_key", mSelectAreaString);
    	outState.putString("param_search_area_code", mSelectAreaCode);
    	outState.putInt("mShowDialogID", mShowDialogID);
    	super.onSaveInstanceState(outState);
    }
    
    /**
     * 共通ダイアログなどを作成します。
     * 本メソッドでは、以下のダイアログを作成します：
     * <br> 1. <tt>DIALOG_NODATA_ALARM</tt>（該当データなしアラートダイアログ）
     * 
     * @param id ダイアログID
     * @param titleId ダイアログに表示させるメッセージのリソースID
     * 			（<tt>DIALOG_NODATA_ALARM</tt>タイプのダイアログではタイトル部分に表示されます）
     * @return 作成されたダイアログオブジェクト
     * @see #DIALOG_NODATA_ALARM
     */
    public Dialog createDialog(int id, final int titleId) {	
    	Dialog dialog = null;
        if (id == DIALOG_NODATA_ALARM) {
		    final CustomDialog oDialog = new CustomDialog(this);
		    
		    //Set ALARM title
		    oDialog.setTitle(titleId);
		    
		    //Set massege
		    oDialog.setMessage(getResources().getString(
		    		ResourceManager.getStringID(R.string.dialog_nodata_msg)));
		    
		    //Set button event
		    oDialog.addOkButton(new View.OnClickListener() {
		        public void onClick(View v) {
		        	// ダイアログ破棄
		        	removeDialog(DIALOG_NODATA_ALARM);
		        	oDialog.dismiss();
		        	goBack();
		        }
		    });
		    
		    //平面ダイアログのキャンセルイベント
		    oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		        	// ダイアログ破棄
		        	removeDialog(DIALOG_NODATA_ALARM);
		        	oDialog.dismiss();
		        	goBack();
		        }
		    });
		    
		    //ダイアログ表示
		    oDialog.show();
		    mShowDialogID = id;
		    mNodataDialog = oDialog;
		    dialog = oDialog;
        } else {
			dialog = super.createDialog(id, titleId);
    	}
    	
        return dialog;
	}
    
    /**
     * The number of rows on a page depends on the orientation, so the list's page size is set
     * again before the base handles the change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    	if (oList != null) {
    		oList.setCountInPage(this.getCountOnListPage());
    	}
    	
 		super.onConfigurationChanged(newConfig);
 	}
 

	/**
	 * No work is done when a page has been shown.
	 */
	@Override
	protected void onFinishShowPage(boolean result) throws Exception {
	}

	
	@Override
	protected boolean onStartShowPage() throws Exception {
		return true;
	}


	@Override
	protected int getLandscapeCountOnList() {
		return 4;
	} 
    
}
