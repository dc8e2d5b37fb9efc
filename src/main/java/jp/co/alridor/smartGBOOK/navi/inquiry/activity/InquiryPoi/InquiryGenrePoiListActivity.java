/*
 * Genre POI result list screen. Its header texts come from the list adapter when the adapter
 * implements the data-source interface, and updateUI shows them. The user can pick another area
 * through the area list screen; an OK result writes the new area name, code and coordinates into
 * the adapter, clears its items and requests from position 0 again. The nearby-points button,
 * shown only when the adapter reports a usable present location, sends up to ten listed items to
 * the multi-point map.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter.InquiryGenrePoiAdapter;

public class InquiryGenrePoiListActivity extends InquiryListBaseActivity {

    /**
     * Supplies the header texts. initDataSource uses the list adapter as the source when the
     * adapter implements this interface.
     */
    public interface InquiryGenrePoiListDataSource {
        String getTitleString();

        String getSelectAreaName();
        String getSelectGenreName();

        String getSearchResult();
    }

    /**
     * initViews and updateUI dereference this without a check, so it must be set before they run;
     * it stays null when the adapter is not a data source.
     */
    private InquiryGenrePoiListDataSource mDataSource;

    private TextView mSelectAreaTitleLabel;
    private TextView mSelectAreaLabel;
    private TextView mSelectGenreLabel;
    private TextView mResultLabel;
    private Button mBtnDisplayNearPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Area-picker results are handled here and not passed on; every other request code goes to
        // the parent.
        if (requestCode == REQUESTCODE_SELECT_AREA) {
            // エリア検索結果
            if (resultCode == RESULT_OK && mAdapter instanceof InquiryGenrePoiAdapter) {
                /// 変更されたエリア名、ADCD、座標を設定する
                InquiryGenrePoiAdapter wkAdapter = (InquiryGenrePoiAdapter)mAdapter;

                // 地点選択結果をアダプターに設定する

                wkAdapter.setAreaName(data.getStringExtra("KEY_SEARCH_RESULT_TITLE"));
                wkAdapter.setAreaCode(data.getStringExtra("KEY_SEARCH_RESULT_ADCD"));
                // Missing latitude or longitude extras default to 0.
                wkAdapter.setCoordinate(data.getLongExtra("KEY_SEARCH_RESULT_LAT", 0),
                                        data.getLongExtra("KEY_SEARCH_RESULT_LON", 0));

                // 再検索を行う
                wkAdapter.clearItemBuffer();
                // The old results are cleared before requesting from position 0 again, and the
                // list returns to the top.
                wkAdapter.request(0);
                wkAdapter.scrollTo(0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initDataSource() {
        if (mAdapter instanceof InquiryGenrePoiListDataSource) {
            mDataSource = (InquiryGenrePoiListDataSource)mAdapter;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Views are looked up inside mLayoutBody after super.initViews, which has already run the
        // top-menu setup.
        mSelectAreaTitleLabel= (TextView)mLayoutBody.findViewById(R.id.inquiry_select_area_title);
        mSelectAreaLabel = (TextView)mLayoutBody.findViewById(R.id.inquiry_select_area);
        mSelectGenreLabel= (TextView)mLayoutBody.findViewById(R.id.inquiry_select_genre);
        mResultLabel = (TextView)mLayoutBody.findViewById(R.id.inquiry_result);
        mBtnDisplayNearPoi = (Button)mLayoutBody.findViewById(R.id.btn_display_around_poi);

        setTitleString(mDataSource.getTitleString());
        mSelectAreaTitleLabel.setText(getLangString(R.string.search_area));

        // 周辺地点表示ボタンをセット
        mBtnDisplayNearPoi.setOnClickListener(mOnClickDisplayNearPoiButton);
        // エリア選択のリスナーをセット
        mSelectAreaLabel.setOnClickListener(mOnClickChangeAreaButton);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.inquirypoi_layout_genre_poi_list;
    }

    /**
     * Casts without an instanceof check, so updateUI requires mAdapter to be an
     * InquiryGenrePoiAdapter.
     */
    private InquiryGenrePoiAdapter getAdapter() {
        return (InquiryGenrePoiAdapter)mAdapter;
    }

    @Override
    protected void updateUI() {
        super.updateUI();

        mSelectAreaLabel.setText(mDataSource.getSelectAreaName());
        mSelectGenreLabel.setText(mDataSource.getSelectGenreName());
        mResultLabel.setText(mDataSource.getSearchResult());

        // エリア選択は常に可能
        mSelectAreaLabel.setVisibility(View.VISIBLE);

        // The area label is always visible, but the nearby-points button appears only when the
        // adapter reports a usable present location.
        if (getAdapter().hasEnablePresentLocation()) {
            mBtnDisplayNearPoi.setVisibility(View.VISIBLE);
        } else {
            mBtnDisplayNearPoi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void goMapMulti() {
        // Nothing happens while no adapter is set.
        if (mAdapter != null) {
            List<InquiryPoi.Poi> list = new ArrayList<InquiryPoi.Poi>();
            // The loop stops at whichever limit comes first. With 25 items loaded it stops at i =
            // 10 and sends 10; with 4 items it sends all 4.
            int pinCountMax = 10; // 最大表示数は10となります

            int mapSize = mAdapter.getItemNum();
            for (int i = 0; i < pinCountMax && i < mapSize; i++) {
                InquiryPoi.Poi poi;
                poi = mAdapter.getItem(i);
                list.add(poi);
            }
            goMapMultiWithItemList(list);
        }
    }


    private View.OnClickListener mOnClickChangeAreaButton = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Starting from createIntent carries the current routeFlag over to the area picker.
            Intent intent = createIntent();

            intent.setClass( InquiryGenrePoiListActivity.this, InquiryAreaListActivity.class);

            // 地域選択画面のパラメータを設定する
            intent.putExtra("KEY_ADAPTER_KIND", 2);
            // The picker opens at its top level with adapter kind 2, an empty area code, level 0
            // and the area-select title.
            intent.putExtra("PARAM_NAME", getLangString(R.string.title_search_area_select));
            intent.putExtra("PARAM_ADCD", "");
            intent.putExtra("PARAM_LEVEL", 0);
            // REQUESTCODE_SELECT_AREA routes the picker's result to the handler at the top of this
            // class.
            startActivityForResult(
                    intent,
                    REQUESTCODE_SELECT_AREA);
        }
    };

    /**
     * 現在地周辺地点表示をタップした場合の処理です.
     */
    private View.OnClickListener mOnClickDisplayNearPoiButton = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // 一覧の地点を地図上に複数表示する
            goMapMulti();
        }
    };
}
