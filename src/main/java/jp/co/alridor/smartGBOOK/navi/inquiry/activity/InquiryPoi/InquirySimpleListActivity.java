/*
 * Reuses the shared list screen for lists that fit no dedicated screen, taking its title from an
 * adapter that implements InquirySimpleListDataSource. initDataSource picks up that adapter, and
 * initViews reads it to set the title. If the adapter does not implement the interface,
 * mDataSource stays null. When the launching intent carries MYBOX_COUNT_SHOW, the screen adds up
 * the record counts of every MyBox genre that has a name and shows the total.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.os.Bundle;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;

/**
 * InquiryListBaseActivityを継承したもので、共通仕様に当てはまらないもののフレームワークを使いまわすことを目的とする。
 *
 */
public class InquirySimpleListActivity extends InquiryListBaseActivity {

    /** タイトル文字列を提供するデータソース（アダプタ） */
    private InquirySimpleListDataSource mDataSource;

    /**
     * 画面タイトル文字列を提供するデータソース
     */
    public interface InquirySimpleListDataSource {
        public String getTitleString();
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * InquiryListBaseActivityの抽象メソッドを実装
     */
    @Override
    protected void initDataSource() {
        // Otherwise mDataSource stays null, and the getTitleString call in initViews would fail.
        if(mAdapter instanceof InquirySimpleListDataSource) {
            mDataSource = (InquirySimpleListDataSource) mAdapter;
        }
    }

    /**
     * InquiryListBaseActivityのメソッドをオーバーライド
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleString(mDataSource.getTitleString());
        // Only the presence of the extra matters; its value is never read.
        if(this.getIntent().hasExtra("MYBOX_COUNT_SHOW")) {
            int itemCnt = 0;
            
            JNILong jnilong = new JNILong();
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(jnilong);
            
            long cnt = jnilong.getLcount();
            // Genres are queried with one-based indices. For example, a count of 3 asks for genres
            // 1, 2 and 3.
            for(long i=0; i<cnt; i++){
                POI_Mybox_ListGenreName genreName = new POI_Mybox_ListGenreName();
                POI_Mybox_ListGenreCount genreCount = new POI_Mybox_ListGenreCount();
                NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName((i+1), genreName);
                NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount((i+1), genreCount);
                // Genres with an empty name are left out of the total.
                if(!genreName.getM_GenreName().isEmpty()){
                    itemCnt += genreCount.getM_sRecordCount();
                }
            }
            setMyBoxCountText(itemCnt);
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.inquirypoi_layout_simple_list;
    }

}
