/*
 * Builds the genre list for favorites around the current map center, using data read from the
 * native navigation engine. onCreate loads the genre count, then per-genre record counts and
 * names, into two parallel arrays indexed by genre position. The list itself is built in
 * onFinishShowPage on the UI thread. Each row shows a genre name with its record count and is
 * disabled when that count is zero. Tapping an enabled row puts the genre code and name into this
 * screen's intent and opens AroundFavoritesInquiry with it. Leaving for the map always clears the
 * native favorites data, and going back clears it only when sTitle is empty.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.AppInfo;
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNITwoLong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_AroundRec;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.ItemView;

/**
 *周辺ジャンル検索一覧画面
 *
 *
 */
public class AroundFavoritesGenreInquiry extends InquiryBaseLoading {
	
    /**
     * Set in onCreate and returned by getInstance, so it refers to the most recently created
     * instance.
     */
    private static AroundFavoritesGenreInquiry instance = null;
    /**
     * Per-genre record counts filled by position in initRecordData; it has the same length as
     * ListGenreName, which is recordCount.
     */
    private POI_Mybox_ListGenreCount[] CountArray;
    private POI_Mybox_ListGenreName[] ListGenreName;

    /**
     * Output of JNI_NE_GetMapCenter; its longitude and latitude are the center of the native
     * around-list query.
     */
    private JNITwoLong Coordinate = new JNITwoLong();  //中心座標
    /**
     * Both this and oIntent are set from getIntent() in onCreate; the back key strips extras
     * through this field while row clicks add extras through oIntent.
     */
    protected Intent oMyIntent = null;  

    protected ScrollList oList = null;  

    private ScrollTool oTool = null;

    private List<POI_UserFile_AroundRec> aroundList = new ArrayList<POI_UserFile_AroundRec>(); //周辺お気に入り配列
    
    private JNILong RecCount = new JNILong();  //件数
  
    private String sTitle = "";

  	private Button btnItem = null;
  	private int selectFavoritesId = 0;

  	ItemView oview = null;

  	/**
  	 * Drives the sizes of both arrays, the range of real rows in getView and the value of
  	 * getListCount.
  	 */
  	private int recordCount = 0; //周辺レコード数

  	Intent oIntent = null;

  	protected String m_sReqId = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	instance = this;
    	oMyIntent = getIntent(); 
    	oIntent = getIntent();
    	
//    	初期化データ
    	initRecordData();

        startShowPage(NOTSHOWCANCELBTN);
    }
    
    /**
     * 初期化データ
     */
    private void initRecordData(){
        // 件数取得
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(RecCount);
        // The native count is a long that is narrowed to int here.
        this.recordCount = (int)RecCount.lcount;
        
        // 中心座標
        NaviRun.GetNaviRunObj().JNI_NE_GetMapCenter(Coordinate);
        // The around list must be loaded for the map center before the per-position counts below
        // are requested.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundList(Coordinate.getM_lLong(), Coordinate.getM_lLat());
        // With a count of 0 both arrays are empty and both loops are skipped.
        CountArray = new POI_Mybox_ListGenreCount[this.recordCount];
                
    	for(int i=0;i<this.recordCount;i++) {
    		CountArray[i] = new POI_Mybox_ListGenreCount();
    		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetAroundRecCount( i, CountArray[i]);
    	}

   	
        ListGenreName = new POI_Mybox_ListGenreName[this.recordCount];
    	for(int i=0;i<this.recordCount;i++) {
    		ListGenreName[i] = new POI_Mybox_ListGenreName();
        	NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName(i, ListGenreName[i]);
    	}
    	
    }
    
    /**
     * リスト処理
     */
    private void initDialog()
    {
    	LinearLayout oMainView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.inquiry_base_list_freescroll, null);

    	oMainView.findViewById(R.id.inquiry_btn).setVisibility(View.GONE);

        //タイトルの表示
        ((TextView)oMainView.findViewById(R.id.inquiry_title)).setText(ResourceManager.getStringID(R.string.genre_choice_title));
        
        oList = (ScrollList)oMainView.findViewById(R.id.scrollList);
        // Five rows per page matches the five-row minimum that getCount pads to.
        oList.setCountInPage(5);  //一ページ表示項目数を設定
        oList.setDividerHeight(0);

        oList.setAdapter(listAdapter);

        setViewInWorkArea(oMainView);
        
        oTool = new ScrollTool(this);
        oTool.bindView(oList);     
        setViewInOperArea(oTool);
    }

    
    /**
     * Leaves aroundList non-null and empty, whether it was null, filled or already empty.
     */
    private void initDataObj() {
    	if(aroundList == null) {
    		aroundList = new ArrayList<POI_UserFile_AroundRec>();
    	}else {
    		if(!aroundList.isEmpty()) {
        		aroundList.clear();
    		}
    	}
    }

    /**
     * isEnabled returns false for every row, so the list never handles selection itself; clicks
     * come only from the listener that getView attaches to the row's inner layout.
     */
    private ListAdapter listAdapter = new BaseAdapter() {
        
        public Object getItem(int position) {
            return null;
        }
    
        public long getItemId(int position) {
            return 0;
        }
    
        public View getView(int wPos, View oConvertView, ViewGroup parent) {
            return AroundFavoritesGenreInquiry.this.getView(wPos, oConvertView);
        }
    
        public boolean areAllItemsEnabled() {
            return false;
        }
    
        public boolean isEnabled(int position) {
            return false;
        }

        public int getCount() {
            int count = getListCount();
            // Pads short lists, e.g. 3 genres give 5 rows, where rows 3 and 4 are blank and
            // disabled.
            if (count < 5) {
                return 5; 
            }
            return count;
        }
    };

    /**
     * インスタンスを取得する。
     * @return インスタンス
     */
    public static AroundFavoritesGenreInquiry getInstance() {
        return instance;
    }
    
    /**
     * 表示するリストの件数を取得する。
     * @return 表示するリストの件数
     */
    public int getListCount()
    {
        return recordCount;
    }

    /**
     * Viewにデータを設定して返却する。
     * @param wPos - Viewを返したいリストのポジション
     * @param oConvertV - 更新するView
     * @return 更新後のView
     */
    public View getView( int wPos, View oConvertV)
    {
        // Final copy so the click listener can capture the position.
        final int position = wPos;
    	LinearLayout oLay = null;
    	View oConvertView = oConvertV;

    	// Inflates a new row only when the list supplies no view to reuse.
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
    	
    	// Only positions below recordCount have data; padding rows fall to the else branch.
    	if( 0 <= wPos && wPos < recordCount )
        {
            oTv_Name.setText( getItemString(position));
            oTv_Name.setVisibility(View.VISIBLE);
            //ボタン活性化
      	   int count = CountArray[position].getM_sRecordCount();
    	    oTv_Distance.setText(" ("+count+")");

      	   if(count <= 0) {
      	       oLay_inquiry_distance_button.setEnabled(false);
               oTv_Name.setTextColor(getResources().getColor(R.color.disabled_text));
      	       oTv_Distance.setTextColor(getResources().getColor(R.color.disabled_text));
      	   }else {
      	       oLay_inquiry_distance_button.setEnabled(true);
               oTv_Name.setTextColor(getResources().getColor(R.color.text));
      	       oTv_Distance.setTextColor(getResources().getColor(R.color.text));
      	   }
    	}
        else
        {
	        oTv_Name.setText("");
	        oTv_Name.setVisibility(View.INVISIBLE);
	        
    	    //ボタン表示設定
    	    oTv_Distance.setText("");
    	    oTv_Distance.setVisibility(View.INVISIBLE);
    	    oLay_inquiry_distance_button.setEnabled(false);
        }
    	
        //ボタン活性化
  	    if( oLay_inquiry_distance_button.isEnabled() )
  	    {
            oLay_inquiry_distance_button.setOnClickListener( new View.OnClickListener(){
        		@Override
                public void onClick(View v) {        
        			
     	        	// The native genre code is narrowed to int and passed to the next screen as
     	        	// params_search_genre_index.
     	        	int nCode = (int)ListGenreName[position].getM_lGenreCode();
     	        	String sName = ListGenreName[position].getM_GenreName();
     	        	
      			    // The extras are written into this screen's own launch intent, which is then
      			    // retargeted and reused to start the next screen.
      			    oIntent.putExtra("params_search_genre_index", nCode);
      			    oIntent.putExtra("params_search_key", sName);
          		    oIntent.setClass(AroundFavoritesGenreInquiry.this,AroundFavoritesInquiry.class);
          		    
          		    //画面遷移
          		    startActivityForResult(oIntent, 34);                	 
                }
             });
        }
    	return oConvertView;
    }

    /**
      * リストの項目文字列取得
      * @param nIndex - nIndex:リストのポジション
      * @return リストの項目文字列
      */
    private String getItemString(int nIndex)
    {
    	String sName = "";
    	
    	// nIndex must be below recordCount; getView only calls this for such positions.
    	sName = ListGenreName[nIndex].getM_GenreName();
    	
        return sName;
    }

	protected void showWaitDialog(String runId, boolean isBlackBackgrounp) {
		// Records the request id only; no dialog is shown.
		m_sReqId = runId;
	}
	
	protected void showErrorDialog() {
	     
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Removes the search extras from the intent before the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			oMyIntent.removeExtra("params_search_key");
			oMyIntent.removeExtra("PARAMS_SEARCH_ID");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == 54) {
    	   	btnItem = (Button)oview.findViewById(this, selectFavoritesId);
            btnItem.setSelected(false);
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean onStartShowPage() throws Exception {
        // Resets aroundList; onFinishShowPage builds the list only when isStartOK is true.
        initDataObj();
		return true;
	}

	@Override
	protected void onFinishShowPage(boolean isStartOK) throws Exception {

		if(isStartOK){
			// Posts the view construction so the inflation and view calls in initDialog run on the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDialog();
				}
			});
		}
	}
    @Override
    protected boolean onClickGoBack() {
    	if(AppInfo.isEmpty(sTitle)) {
    	    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
    	}
        return super.onClickGoBack();
    }
    
    @Override
    protected boolean onClickGoMap() {
        // Clears the native favorites data before moving to the map.
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        return super.onClickGoMap();
    }
}
