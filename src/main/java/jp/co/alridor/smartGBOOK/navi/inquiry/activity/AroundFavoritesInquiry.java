/*
 * Lists the favorites around the current map center for the genre whose code and name arrive as
 * intent extras from the genre screen. onCreate clears the native favorites state, reloads the
 * around list at the map center and reads the record count for the genre, then builds the list
 * right away, since the loading hooks do nothing. Records are fetched one at a time: getView,
 * getItemString, getButtonDistance and getShowObj each ask the engine for the single record at a
 * row position into the same one-element buffer. Tapping a row turns that record into a POIData,
 * sets CommonLib position flags according to the routeFlag extra, and moves the map to it.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_AroundRec;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 *周辺お気に入り一覧画面
 *
 *
 */
public class AroundFavoritesInquiry extends InquiryBaseLoading {
	
	/**
	 * Taken from params_search_genre_index; 0 switches the adapter and getView to a fixed
	 * seven-row layout.
	 */
	int mGenreCode;
	String mGenreName;
	/**
	 * The initial 50 is replaced by the native count in initRecordData before onCreate copies it
	 * into mListItemCount.
	 */
	private int mRecordCount = 50;  //リストボタン数
	private int mListItemCount = 0;
	private JNITwoLong Coordinate = new JNITwoLong();  //中心座標
	Intent oIntent = null;
	/**
	 * Distances at or above this many meters are shown in kilometers.
	 */
	private final static long DISTANCE = 1000;  //距離表示切替
	
    //リスト
    protected ScrollList	oList	= null;
    //ツール
    protected ScrollTool oTool = null;
    // 周辺の履歴を取得の配列とレコード件数
    private POI_UserFile_AroundRec[] m_Poi_UserFile_Listitem = null;
    protected JNILong mRec = new JNILong();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	oIntent = getIntent();
    	// A missing extra gives 0, which selects the seven-row layout.
    	mGenreCode = oIntent.getIntExtra("params_search_genre_index", 0);
    	mGenreName = oIntent.getStringExtra("params_search_key");
    	
    	// Must run before the count is copied and before initDialog, because the adapter reads
    	// both the count and the buffer.
    	initRecordData(mGenreCode); //周辺リストの作成
    	mListItemCount = mRecordCount;
        initDialog();
    }
    
    /**
     * リスト処理
     */
    private void initDialog()
    {
    	LinearLayout oMainView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inquiry_base_list_freescroll, null);

    	oMainView.findViewById(R.id.inquiry_btn).setVisibility(View.GONE);

        //タイトルの表示
        ((TextView)oMainView.findViewById(R.id.inquiry_title)).setText(mGenreName);
        oList = (ScrollList)oMainView.findViewById(R.id.scrollList);
        oList.setCountInPage(5);  //一ページ表示項目数を設定
        oList.setDividerHeight(0);

        oList.setAdapter(listAdapter);

        setViewInWorkArea(oMainView);
        
        oTool = new ScrollTool(this);
        oTool.bindView(oList);     
        setViewInOperArea(oTool);
    }

    private ListAdapter listAdapter = new BaseAdapter() {
        
        public Object getItem(int position) {
            return null;
        }
    
        public long getItemId(int position) {
            return 0;
        }
    
        public View getView(int wPos, View oConvertView, ViewGroup parent) {
            return AroundFavoritesInquiry.this.getView(wPos, oConvertView);
        }
    
        public boolean areAllItemsEnabled() {
            return false;
        }
    
        public boolean isEnabled(int position) {
            return false;
        }

        public int getCount() {
            // With genre code 0 there are always 7 rows whatever the count; rows at or past
            // mRecordCount show the no-data text.
            if(mGenreCode == 0) {
                return 7; //リスト表示数は7にする
            }
            int count = getListCount();
            // Otherwise short lists are padded to five rows, matching the five rows per page set
            // in initDialog.
            if (count < 5) {
                return 5; 
            }
            return count;
        }
    };

    /**
     * 表示するリストの件数を取得する。
     * @return 表示するリストの件数
     */
    public int getListCount()
    {
        return mListItemCount;
    }

    /**
     * Viewにデータを設定して返却する。
     * @param wPos - Viewを返したいリストのポジション
     * @param oConvertV - 更新するView
     * @return 更新後のView
     */
    public View getView( int wPos, View oConvertV)
    {
        final int position = wPos;
    	LinearLayout oLay = null;
    	View oConvertView = oConvertV;

    	if( null == oConvertView )
    	{
    		oLay = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inquiry_distance_button_freescroll, null);
    		oConvertView = oLay;
    	}
    	else
    	{
    		oLay = (LinearLayout)oConvertView;
    	}
    	
    	LinearLayout oLay_inquiry_distance_button = (LinearLayout)oLay.findViewById(R.id.LinearLayout_distance);
    	TextView oTv_Name = (TextView)oLay.findViewById(R.id.TextView_value);

    	TextView oTv_Distance = (TextView)oLay.findViewById(R.id.TextView_distance);
    	
    	if(mGenreCode == 0) { //ジャンル未選択
	        // E.g. with 4 records, rows 4 to 6 show the no-data text with the button hidden, and
	        // rows 0 to 3 show records.
	        if(mRecordCount <= wPos) {
	            oTv_Name.setText(ResourceManager.getStringID(R.string.shortcut_no_data));
                oTv_Name.setTextColor(getResources().getColor(R.color.disabled_text));
	            oTv_Distance.setVisibility(View.INVISIBLE);
	    	    oLay_inquiry_distance_button.setVisibility(View.INVISIBLE);
	        }else {
	        	oTv_Name.setText( getItemString(position));
	        	oTv_Distance.setVisibility(View.VISIBLE);
	        	oLay_inquiry_distance_button.setEnabled(true);
		    	oLay_inquiry_distance_button.setVisibility(View.VISIBLE);
	        }
    	}else { //ジャンル選択済み
        	// E.g. with 3 records in 5 rows, rows 0 to 2 show records while rows 3 and 4 are
        	// disabled and hidden.
        	if( 0 <= wPos && wPos < mRecordCount )
            {
                oTv_Name.setText( getItemString(position));
                oTv_Distance.setVisibility(View.VISIBLE);
                oLay_inquiry_distance_button.setEnabled(true);
            	oLay_inquiry_distance_button.setVisibility(View.VISIBLE);
        	}
            else
            {
 	    	    //ボタン表示設定
    	        oLay_inquiry_distance_button.setEnabled(false);
    	    	oLay_inquiry_distance_button.setVisibility(View.INVISIBLE);
            }
    	}
    	
        //ボタン活性化
  	    if( oLay_inquiry_distance_button.isEnabled() )
  	    {
  	        //距離表示
            long nDistance = getButtonDistance( position);
            
            if(nDistance >= DISTANCE) {
            	// Going through the decimal string lets BigDecimal round the printed value: 1234 m
            	// gives 1.234 and shows "(1.2km)", 1250 m gives "(1.3km)", and 999 m shows
            	// "(999m)".
            	String sDistance = String.valueOf((double)nDistance / 1000);
            	BigDecimal b = new BigDecimal(sDistance);
            	double n = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                oTv_Distance.setText("(" + String.valueOf(n) + "km)");
            }else {
        	    oTv_Distance.setText("(" + nDistance + "m)");
            }

        	 oLay_inquiry_distance_button.setOnClickListener( new View.OnClickListener(){
                 @Override
                 public void onClick(View v) {        
                	 Intent oIntent = getIntent();
                     // Fetches the record again at click time rather than keeping it from when the
                     // row was drawn.
                     POI_UserFile_AroundRec obj = getShowObj( position);
                     POIData poi = new POIData();
                     poi.m_sName = obj.getM_DispName();
                     // Both the name and the address of the POI are taken from the record's
                     // display name.
                     poi.m_sAddress = obj.getM_DispName();
                     poi.m_wLong = obj.getM_lLon();
                     poi.m_wLat = obj.getM_lLat();
                     poi.m_sPoiCode = obj.getM_PoiCode();
                     
                     // The presence of routeFlag alone decides the from-search flag; the
                     // change-position flag is set false in both branches.
                     if(oIntent !=null && oIntent.hasExtra("routeFlag")) {
                    	    CommonLib.setChangePosFromSearch(true);
                    	    CommonLib.setChangePos(false);
                     }else {
                    	    CommonLib.setChangePosFromSearch(false);
                    	    CommonLib.setChangePos(false);
                     }
                     OpenMap.moveMapTo(AroundFavoritesInquiry.this, poi, getIntent(), 0, 21);  //これで周辺履歴、お気に入り地図画面遷移実装
                     createDialog( 12320,-1);
                 }
            });
        }
    	return oConvertView;
    }
    
    private POI_UserFile_AroundRec getShowObj( int position)
    {
        // Requests one record at this position for the genre into slot 0 of the shared buffer,
        // with mRec as the output argument.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundListItem( mGenreCode, position, 1, m_Poi_UserFile_Listitem, mRec);
        return m_Poi_UserFile_Listitem[0];
    }


    /**
     * リストの項目文字列取得
     * @param nIndex - nIndex:リストのポジション
     * @return リストの項目文字列
     */
    private String getItemString(int nIndex)
    {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundListItem(mGenreCode, nIndex, 1, m_Poi_UserFile_Listitem, mRec);
        return m_Poi_UserFile_Listitem[0].getM_DispName();
    }
    
    private long getButtonDistance( int nIndex)
    {
        // Same single-record fetch as getItemString; only the distance field is returned.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundListItem( mGenreCode, nIndex, 1, m_Poi_UserFile_Listitem, mRec);
        return m_Poi_UserFile_Listitem[0].getM_lDistance();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 /**
	  * 初期化データ
	  * @param nCode - 周辺ジャンルコード
	  */
	 private void initRecordData(int nCode){
		 
		 POI_Mybox_ListGenreCount oCount = new POI_Mybox_ListGenreCount();
	 
		//リスト件数取得
		 NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
	
		// 中心座標
		 NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(Coordinate);
		 NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundList(Coordinate.getM_lLong(), Coordinate.getM_lLat());
		 // Reads into oCount the number of records for this genre code.
		 NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundRecCount( nCode, oCount );
		 
		 mRecordCount = oCount.getM_sRecordCount();
	
		 //リスト作成
	     m_Poi_UserFile_Listitem = new POI_UserFile_AroundRec[1];
	     m_Poi_UserFile_Listitem[0] = new POI_UserFile_AroundRec();
	 }
	 
	@Override
	protected boolean onStartShowPage() throws Exception {
		// Does nothing, because onCreate already loaded the data and built the list.
		return false;
	}

	@Override
	protected void onFinishShowPage(boolean isStartOK) throws Exception {

	}

    @Override
    protected boolean onClickGoBack() {
        // Clears the native favorites data before going back.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        return super.onClickGoBack();
    }
    
    @Override
    protected boolean onClickGoMap() {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        return super.onClickGoMap();
    }
    
    @Override
    protected void onPause() {
    	// Closes any waiting dialog before the screen is paused.
    	closeWaitingDialog();
        super.onPause();
    }

}
