/*
 * Lists the genres of registered points read from the native Mybox data; tapping a genre that has
 * records opens FavoritesInquiry for that genre. onCreate loads the genre names and per-genre
 * record counts through NaviRun. initDialog then builds the page and binds a ScrollList showing
 * five rows per page to a ScrollTool. The adapter passes row building to getView, which turns
 * positions past the data into blank placeholders. Back and map navigation clear the Mybox data
 * before handing off to the base class.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity;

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
import jp.co.alridor.smartGBOOK.navi.common.ResourceManager;
import jp.co.alridor.smartGBOOK.navi.common.activity.InquiryBaseLoading;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollList;
import jp.co.alridor.smartGBOOK.navi.common.utils.ScrollTool;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;

/**
 * 【ファイル名】FavoritesGenreInquiry.java
 *
 * 【機能】ジャンル一覧クラス
 *
 */
public class FavoritesGenreInquiry extends InquiryBaseLoading {

	/*
	 * 【変数】 ・oIntent：遷移の対象
	 */
	Intent oIntent = null;
	protected ScrollList oList = null;
	protected ScrollTool oTool = null;
	private POI_Mybox_ListGenreName[] ListGenreName;
	private POI_Mybox_ListGenreCount[] mGenreRecordCount;
	/**
	 * Number of genres loaded; it is one less than the count reported by the native call.
	 */
	private int mRecordCount = 0;
	/**
	 * Number of rows that hold data; onCreate sets it equal to mRecordCount.
	 */
	private int mListItemCount = 0;

	/*
	 * 【関数】 getCount：一覧内の内容の数を取得する（最低１ページ分）。
	 * 　　　　　 getView：一覧内で選択した内容
	 */
	private ListAdapter listAdapter = new BaseAdapter() {
		public View getView(final int wPos, final View oView,ViewGroup oView2) {

			// Rows are built by the activity's own getView, which ignores the parent view.
			return FavoritesGenreInquiry.this.getView(wPos,oView);
		}

		public int getCount() {
			// The count is raised to at least 5 so a page of five rows is always filled. For
			// example, 3 genres give 5 rows, the last 2 being placeholders.
			int nCount = FavoritesGenreInquiry.this.getListCount();
			if(nCount < 5) {
				nCount = 5;
			}
			return nCount;
		}
		// Every row reports itself disabled, so the list itself handles no selection; taps are
		// caught by the listener that getView sets on each row's inner layout.
		public boolean isEnabled(int position) {
			return false;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
	};


	 /*
 	 * （オーバライド用）
 	 * 機能：開始処理、ジャンル一覧画面を生成する
 	 * 引数：savedInstanceState
 	 * 戻り値：なし
 	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 遷移用のインテントを保持
		oIntent = this.getIntent();

		initRecordData();

		mListItemCount = mRecordCount;

		initDialog();

	}

	/*
 	 * 【関数】 initDialog()
 	 * 機能：一覧画面の設定を行う
 	 * 引数：なし、戻り値：なし
 	 */
	private void initDialog()
	{
		//Get Dialog View
		LayoutInflater oInflater = LayoutInflater.from(this);
		LinearLayout dialogLayout = (LinearLayout) oInflater.inflate(R.layout.inquiry_base_list_freescroll, null);
		TextView oTitle = (TextView) dialogLayout.findViewById(R.id.page_title);
		if (oTitle != null)
		{
			oTitle.setText(super.getResources().getString(ResourceManager.getStringID(R.string.str_registered_point)));
		}

		//ボタンを非表示
		Button inqyButton = (Button)dialogLayout.findViewById(R.id.inquiry_btn);
		inqyButton.setVisibility(View.GONE);

		//Set Dialog Title
		TextView tvDialogTitle = (TextView)dialogLayout.findViewById(R.id.inquiry_title);
		tvDialogTitle.setText(ResourceManager.getStringID(R.string.favorite_search_title));

		//Add ListView in Dialog
	    oList = (ScrollList) dialogLayout.findViewById(R.id.scrollList);

	    // Five rows per page matches the adapter's minimum count.
	    oList.setCountInPage(5);
	    oList.setDividerHeight(0);
	    oList.setAdapter(listAdapter);

        setViewInWorkArea(dialogLayout);

        //Bind ListView with ScrollBar
        oTool = new ScrollTool(this);
        oTool.bindView(oList);
        setViewInOperArea(oTool);

	}

	/*
 	 * 【関数】 getView()
 	 * 機能：一覧の１行の生成
 	 * 引数：wPos　一覧の中の位置
 	 *      oView　再利用するView
 	 * 戻り値：View、行のView情報を返す
 	 */
	public View getView(final int wPos, View oView) {

		View oReturn;
		LinearLayout dateLayout;

		// A new row is inflated only when no view is offered for reuse; a reused view is refilled
		// in place.
		if (oView == null) {
			LayoutInflater oInflater = LayoutInflater.from(this);
			dateLayout = (LinearLayout) oInflater.inflate(R.layout.inquiry_distance_button_freescroll, null);
			oReturn = (View) dateLayout;

		} else {
			dateLayout = (LinearLayout) oView;
			oReturn = oView;

		}

		LinearLayout distanceLayout = (LinearLayout) dateLayout.findViewById(R.id.LinearLayout_distance);
		TextView value = (TextView) dateLayout.findViewById(R.id.TextView_value);
		TextView distance = (TextView) dateLayout.findViewById(R.id.TextView_distance);

		// Positions past the loaded genres become placeholders with their inner layout hidden.
		if (wPos >= 0 && wPos < mListItemCount)// entities
		{

			value.setText(getItemString(wPos));
			value.setVisibility(View.VISIBLE);

			distanceLayout.setVisibility(View.VISIBLE);
			// Shows the genre's record count in parentheses, e.g. " (3)". A count of zero or less
			// disables the row and greys both texts.
			short lRecordCount = mGenreRecordCount[wPos].getM_sRecordCount();
			distance.setText(" (" + lRecordCount + ")") ;

        	if (lRecordCount <= 0) {
        		distanceLayout.setEnabled(false);
    	        value.setTextColor(this.getResources().getColor(R.color.disabled_text));
    	        distance.setTextColor(this.getResources().getColor(R.color.disabled_text));
    		} else {
    			distanceLayout.setEnabled(true);
    			value.setTextColor(this.getResources().getColor(R.color.text));
    			distance.setTextColor(this.getResources().getColor(R.color.text));
    		}
        }
		else
		{
			distanceLayout.setVisibility(View.INVISIBLE);
        }

        // Only an enabled row gets a listener. A tap puts the genre code and name into the Intent
        // that started this screen and opens FavoritesInquiry with request 34.
        if (distanceLayout.isEnabled())
        {
        	// Add Listener
            distanceLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (!canNextShowing())
                    {
                    	return;
                    }
                    int listIndex = wPos;
                	int genreCode = (int)ListGenreName[listIndex].getM_lGenreCode();
                	String genreName = ListGenreName[listIndex].getM_GenreName();

            		oIntent.putExtra("params_search_genre_index", genreCode);
            		oIntent.putExtra("params_search_key", genreName);

                    oIntent.setClass(FavoritesGenreInquiry.this,FavoritesInquiry.class);
                    startActivityForResult(oIntent, 34);
                }
            });
        }

		return oReturn;
	}

    //===============================================================
    // Helper Method
    //===============================================================

	/**
	 * 【関数】 getListCount()
	 * 機能：リスト件数を取得する
	 * 引数：なし
	 * 戻り値：int：リストの件数
	 * 補足：なし
	 */
    public int getListCount()
    {
        return mListItemCount;
    }

	/**
	 * 【関数】 getItemString()
	 * 機能：ジャンル名を取得する
	 * 引数：index　一覧の中の位置
	 * 戻り値：ジャンル名
	 * 補足：なし
	 */
    private String getItemString(int index)
    {
    	return ListGenreName[index].getM_GenreName();

    }

    /**
	 * 【機能】遷移後、結果を受け取って、処理を行う。
	 * （オーバラード）
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {

        super.onActivityResult(requestCode, resultCode, oIntent);

    }

	private void initRecordData( ) {
		JNILong lData = new JNILong();

		// Clears the Mybox state before reading the genre count.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(lData);

		// The native count is one larger than the number of genres, and records are fetched with
		// 1-based indices. For example, a count of 4 gives 3 genres, read with indices 1, 2 and 3.
		mRecordCount = (int)lData.lcount - 1;
		ListGenreName = new POI_Mybox_ListGenreName[mRecordCount];
		mGenreRecordCount = new POI_Mybox_ListGenreCount[mRecordCount];
		for (int i = 0; i < mRecordCount; i++) {
			ListGenreName[i] = new POI_Mybox_ListGenreName();
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName((long)i+1, ListGenreName[i]);

			mGenreRecordCount[i] = new POI_Mybox_ListGenreCount();
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount((long)i+1, mGenreRecordCount[i]);
		}
	}

	/*
	 * 機能：戻るボタンイベント
	 * 引数：なし
	 * 戻り値：boolean
	 *
	 */
	@Override
    protected boolean onClickGoBack() {

		// Clears the Mybox data this screen loaded before going back.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoBack();
	}

	/*
	 * 機能：現在値に戻るボタンイベント
	 * 引数：なし
	 * 戻り値：boolean
	 *
	 */
	@Override
	protected boolean onClickGoMap() {

		// Clears the Mybox data before returning to the map.
		NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
		return super.onClickGoMap();
	}

    /*
     * （オーバラード）
     * 機能：表示処理の開始
     * 戻り値：boolean : 常にfalse
     */
    @Override
    protected boolean onStartShowPage() throws Exception
    {
    	// Always returns false; the list data was already read in onCreate.
    	return false;
    }


    /*
     * （オーバライド用）
     * 機能：表示処理の終了（処理なし）
     * 引数：bSuccess
     * 戻り値：なし
     */
    @Override
    protected void onFinishShowPage(boolean bSuccess) throws Exception
    {

    }

}
