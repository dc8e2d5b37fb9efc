/*
 * Shows one level of the navigation engine's around-search genre tree as a scrolling list, with
 * each activity instance handling a single level. onCreate takes the tree depth, the clicked index
 * and the search point from the intent or from saved state. It then positions the engine's tree,
 * builds the layout and starts the engine search. The engine reports back through search() or
 * searchError(), and initList then reads the record count, prepares up to ten records for the map
 * and attaches the list. getView loads rows in ONCE_GET_COUNT blocks into a paged buffer. A click
 * either opens this class one level deeper or opens AroundGenreInquiry, and going back steps the
 * engine's tree index back.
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
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Around_ListItem;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.DataBuffer;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.POIData;
import jp.co.alridor.smartGBOOK.navi.inquiry.view.InquiryBaseAdapter;
import jp.co.alridor.smartGBOOK.navi.maps.OpenMap;

/**
 *<p>PIDO周辺ジャンル一覧.<br> 地図から下から表示する画面.</p>
 *
 */
public class OtherAroundGenreInquiry extends InquiryBaseLoading implements
        ScrollBoxAdapter {

    /** 複数表示最大数 */
    public static final int MULTIPLE_DISPLAY_MAX = 10;

    /**
     * Header label, set in initDialog, changed to "search key>narrowing text" after a keyboard
     * narrowing, and reset to the search key by restoreList.
     */
    private TextView mText;//ヘッダーテキスト

    /** リストデータ保持配列 */
    private DataBuffer<POI_Around_ListItem> buffer = new DataBuffer<POI_Around_ListItem>();
    /** キャンセルされたことを知らせる */
    private boolean mIsInCancelQuery = false;

    //全件数を保管
    private int llRecordCount = 0;

    //ノードのキーを保管するためのクラス
    private JNILong Treeindex = new JNILong();

    //キーボード画面からの戻りか
    private boolean mFlagKeyboardBack = false;
    /**
     * Narrowing text returned by the keyboard screen (request 67), sent to the engine by
     * executeSearch when mFlagKeyboardBack is set.
     */
    private String mParamsNarrowString = null;

    /** リスト */
    protected ScrollList oList = null;

    /** スクロールツール */
    protected ScrollTool oTool = null;
    /** 戻した時に表示位置 */
    private int restoredPosition = 0;
    /** 画面回転保存フラグ */
    private boolean hasSavedInstanceState = false;
    //選択された地方名
    private String mSelectAreaString = null;
    //選択された地方コード
    private String mSelectAreaCode = null;
    //クリックされたリスト位置
    private long mParamsListIndex = 0;
    //クリックされたリストキー
    private String mParamsSearchKey = null;
    //ガイドをOFFにするフラグ
    private boolean mHasRouteFlagKey = false;
    //データなしダイアログ
    private Dialog mNodataDialog = null;
    //前へ処理を行ったフラグ
    private boolean mPrevFlag = false;

    //複数表示用変数
    private int mMultipleCnt; //ボタン個数
    /**
     * Icon ids handed with mUserFile_RecordIF to CommonLib.setGenreMultipleGoMap; setMultipleData
     * fills every slot with the same fixed value.
     */
    private int[] mIconID; //アイコン
    /**
     * Map records built from the first mMultipleCnt engine records; MoveMaptoMultiple centres on
     * element 0 when there is exactly one.
     */
    private POI_UserFile_RecordIF[] mUserFile_RecordIF = null; //レコード情報の配列
    //地図中心の座標
    private long mDatumPointLat = 0;
    /**
     * Search point given to the engine at the top level and used as the map centre when more than
     * one record is shown.
     */
    private long mDatumPointLon = 0;

    /**
     * Restores or reads parameters, positions the engine tree, builds the view, registers for
     * engine callbacks and starts the search, in that order, because the callbacks use oList and
     * mText.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        //入力している値が保管される
        if (savedInstanceState != null) {
            //一度戻ってきた場合
            Treeindex.lcount = savedInstanceState.getLong("Treeindex",0);
            // Scroll position saved by onSaveInstanceState, so a rebuilt list reopens where it
            // was.
            restoredPosition = savedInstanceState.getInt("restoredPosition",0);
            //元画面の情報をもらう
            mParamsListIndex = savedInstanceState.getLong("mParamsListIndex",0);
            mParamsSearchKey = savedInstanceState.getString("mParamsSearchKey");
            mFlagKeyboardBack = savedInstanceState.getBoolean("mFlagKeyboardBack",false);
            mHasRouteFlagKey = savedInstanceState.getBoolean("mHasRouteFlagKey",false);
            mSelectAreaString = savedInstanceState.getString("mSelectAreaString");
            mSelectAreaCode = savedInstanceState.getString("mSelectAreaCode");
            mDatumPointLat = savedInstanceState.getLong("mDatumPointLat",0);
            mDatumPointLon = savedInstanceState.getLong("mDatumPointLon",0);

            // Marks a restored instance: executeSearch then sends no new engine query, and
            // onResume rebuilds the list from results the engine already holds.
            hasSavedInstanceState = true;
        } else {

            // First start: all parameters come from the intent that doClick or the calling screen
            // filled in.
            Intent intent = getIntent();
            //元画面の情報をもらう
            mParamsListIndex = intent.getLongExtra("params_list_index", 0);
            mParamsSearchKey = intent.getStringExtra("params_search_key");
            //ガイドをOFFにするフラグの有無を見る
            mHasRouteFlagKey = intent.hasExtra("routeFlag");
            //ツリーの階層を取得する
            Treeindex.lcount = intent.getLongExtra("params_treerecindex", 0);
            mSelectAreaCode = intent.getStringExtra("param_search_area_code");
            mSelectAreaString = intent.getStringExtra("params_search_area_key");
            mDatumPointLat = intent.getLongExtra("params_search_datum_lat", 0);
            mDatumPointLon = intent.getLongExtra("params_search_datum_lon", 0);

            hasSavedInstanceState = false;
        }
        //Treeindexが０の場合の以外
        if(Treeindex.lcount != 0){
            // Below the top level, the engine updates Treeindex in place from the clicked index;
            // the next check reads the value after this call, so a result of 0 also clears and
            // resets the search point.
            NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetNextTreeIndex(
                    mParamsListIndex, Treeindex);
        }
        //Treeindexが０の場合
        if (Treeindex.lcount == 0) {
            //前の検索結果をクリアする
            NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();
            //検索点のセット
            NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SetPosition(mDatumPointLon,mDatumPointLat);
        }
        // The layout must exist before the search so that search() and initList can reach oList
        // and mText.
        initDialog();

        //ダイアログの作成
        if (!hasSavedInstanceState) {
            //1回目のみダイアログを出す。2回目以降はLISTを作る
            createDialog(12320, -1);
        }

        // Registering before executeSearch lets the engine's result callbacks reach this activity.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        //データの取得
        executeSearch();

    }

    /**
     * Dialogの初期処理
     */
    protected void initDialog()
    {
        // Builds the list screen: titles, map button, a ScrollList sized to one page, and a
        // ScrollTool bound to that list.
        LinearLayout oLayout;

        LayoutInflater inflater = LayoutInflater.from(this);
        oLayout = (LinearLayout) inflater.inflate(
                R.layout.inquiry_base_list_freescroll, null);
        TextView pageTitle = (TextView) oLayout.findViewById(R.id.page_title);
        if (pageTitle != null) {
            pageTitle.setText(getResources().getString(ResourceManager.getStringID(R.string.title_search_genre_select)));
        }
        //タイトル表示フィールドの取得 ヘッダーテキスト
        mText = (TextView) oLayout.findViewById(R.id.inquiry_title);
        mText.setText(getResources().getString(ResourceManager.getStringID(R.string.favorite_search_title)));

        Button btn = (Button) oLayout.findViewById(R.id.inquiry_btn);
        Button btn2 = (Button) oLayout.findViewById(R.id.inquiry_btn2);
        // The map button is wired and shown only when the tree index is 255; at every other depth
        // both buttons are hidden.
        if (Treeindex.lcount == 255) {
            btn2.setOnClickListener(OnOKListener);
            btn2.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        }

        /** list作成 */
        oList = (ScrollList) oLayout.findViewById(R.id.scrollList);
        // Rows per page; onConfigurationChanged resets this after a rotation.
        oList.setCountInPage(getCountOnListPage());
        oList.setDividerHeight(0);

        oTool = new ScrollTool(this);
        oTool.bindView(oList);

        setViewInOperArea(oTool);

        setViewInWorkArea(oLayout);

    }

    /**
     * リストにアダプターを設定する。
     */
    private void steScrollAdapter()
    {
        // The adapter is built around this activity, which supplies getCount, getCountInBox and
        // getView as a ScrollBoxAdapter.
        oList.setAdapter(new InquiryBaseAdapter(this));
    }

    /**
     * Engine success callback: after a cancel it backs out; otherwise it builds the list.
     */
    @Override
    protected void search()
    {
        closeWaitingDialog();

        // A dialog cancel during the query steps the engine back one level and closes this level
        // instead of showing results.
        if (mIsInCancelQuery) {
            doBack();

            finish();
            return;
        }
        // Only a result caused by doBack keeps the saved scroll position; any other result starts
        // at row 0. The flag is cleared so the next result starts at the top again.
        if (!mPrevFlag) {
            //戻るじゃない場合は、保管した値を初期化
            restoredPosition = 0;
        }
        //戻るはものによって表示位置を指定できるようにする
        mPrevFlag = false;
        //初期処理
        initList(restoredPosition);
    }

    @Override
    protected void searchError(int error)
    {
        // Engine error callback: the two network codes (logged as timeout and error) each open
        // their own dialog with the same message; any other code only closes the waiting dialog.
        closeWaitingDialog();

        // タイムアウト用報：エラーダイアログ
        if (error == 0x100A0001) {
            Log.d("OtherAroundGenreInquiry", "onCallBack: Network timeout.");
            createDialog(12327,
                    ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
            // エラー用報：エラーダイアログ
        } else if (error == 0x100A0002) {
            Log.d("OtherAroundGenreInquiry", "onCallBack: Network error.");
            createDialog(12326,
                    ResourceManager.getStringID(R.string.submit_data_traffic_sns_connecting));
        }

    }

    /**
     * List初期化処理
     *
     */
    private void initList(int pfirstvisibleitemid)
    {
        // Reads the total record count from the engine, then either fills the list at
        // pfirstvisibleitemid or shows the no-data dialog.
        JNILong calc = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecCount(calc);
        showToast(this, calc);
        llRecordCount = (int) calc.lcount;

        // With records: prepare map data, set the narrowed header if needed, load the block
        // holding the target row, attach the adapter and scroll. With none: keep the dialog in
        // mNodataDialog so onPause can dismiss it.
        if (calc.lcount > 0) {
            setMultipleData(llRecordCount);
            if (mFlagKeyboardBack) {
                //前回選択されたタイトル
                mText.setText(mParamsSearchKey + ">" + mParamsNarrowString);
            }
            getList(pfirstvisibleitemid);
            steScrollAdapter();
            oList.scroll(pfirstvisibleitemid);
        } else {
            //データが無いダイアログを表示
            mNodataDialog = createDialog(DIALOG_NODATA_ALARM,
                    ResourceManager.getStringID(R.string.around_search_no_data_title));
        }
    }

    /**
     * 周辺ジャンル検索を実行する。
     */
    private void executeSearch()
    {
        // Clears the cancel flag, then picks one engine query: top-level list at depth 0, child
        // list of mParamsListIndex below it, or narrowing list after the keyboard. A restored
        // instance sends none, because the engine already holds the results.
        mIsInCancelQuery = false;

        if (!hasSavedInstanceState) {
            if (!mFlagKeyboardBack) {
                //キーボードから戻った場合ではない場合
                if( Treeindex.lcount == 0 ){
                    //最初の階層を検索
                    NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchList();
                }else{
                    //次を検索
                    NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchNextList(mParamsListIndex);
                }
            } else {
                //キーボードから戻ってきた場合の絞込み検索
                NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchNarrowingList(mParamsNarrowString);
            }
        }
    }

    /**
     * Never less than one page, so short lists are padded with blank rows. For example, 3 records
     * on an 8-row page report 8, and getView hides rows 3 to 7.
     */
    @Override
    public int getCount()
    {
        if (llRecordCount > getCountOnListPage()) {
            return llRecordCount;
        } else {
            return getCountOnListPage();
        }
    }

    @Override
    public int getCountInBox()
    {
        return getCountOnListPage();
    }

    /**
     * Reuses the given row view when present, makes sure the row's block is loaded, then fills or
     * hides the row.
     */
    @Override
    public View getView(final int wPos, View wView)
    {

        LinearLayout oLayout;

        if (wView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            oLayout = (LinearLayout) inflater.inflate(
                    R.layout.inquiry_distance_button_freescroll, null);
            wView = oLayout;
        } else {
            oLayout = (LinearLayout) wView;
        }

        LinearLayout distenceLayout = (LinearLayout) oLayout
                .findViewById(R.id.LinearLayout_distance);
        TextView value = (TextView) oLayout.findViewById(R.id.TextView_value);
        TextView distance = (TextView) oLayout.findViewById(R.id.TextView_distance);
        getList(wPos);

        // Padding rows and rows whose block failed to load are made INVISIBLE rather than GONE, so
        // they keep their space in the page.
        if (wPos < llRecordCount && getShowObj(wPos) != null) {
            distenceLayout.setVisibility(View.VISIBLE);
            distenceLayout.setEnabled(true);
            value.setText(getButtonValue(wPos));
            // Distance is shown only at tree index 255. A value of 1000 m or more is shown in km
            // with one decimal, and anything less in metres.
            if (Treeindex.lcount == 255) {
                long distenceWk = getButtonDistance(wPos);
                String distanceWk;
                // Example: 1250 m becomes 1.25, BigDecimal("1.25") rounds half-up to 1.3, giving
                // "(1.3km)"; 999 m gives "(999m)". Building the BigDecimal from the string keeps
                // 1.25 exact, so the half-up rule applies as written.
                if (distenceWk >= 1000) {
                    double distenceCal = (double)distenceWk;
                    distenceCal = distenceCal / 1000;


                    String distenceCalStr = String.valueOf(distenceCal);
                    distenceCal = new BigDecimal(distenceCalStr)
                            .setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();

                    distanceWk = "(" + String.valueOf(distenceCal) + "km)";
                } else {
                    distanceWk = "(" + String.valueOf(distenceWk) + "m)";
                }
                distance.setText(distanceWk);
            }

            distenceLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Clicks are ignored while canNextShowing() returns false.
                    if( !canNextShowing() ) {
                        return;
                    }
                    doClick(wPos);
                }
            });
        } else {
            distenceLayout.setVisibility(View.INVISIBLE);
        }

        return wView;
    }

    /**
     * ボタンのValueを取得
     * @param wPos
     * @return
     */
    private String getButtonValue(int wPos)
    {
        POI_Around_ListItem rec = getShowObj(wPos);
        return rec.getPucName();
    }

    /**
     * ボタンの距離を取得
     * @param wPos
     * @return
     */
    private long getButtonDistance(int wPos)
    {
        POI_Around_ListItem rec = getShowObj(wPos);
        return rec.getDistance();
    }

    /**
     * Saves the scroll position for the return trip, then opens the next screen chosen by the
     * record's existence flag.
     */
    private void doClick(int wPos)
    {
        //ポジションをセット
        restoredPosition = oList.getFirstVisiblePosition();

        POI_Around_ListItem rec = getShowObj(wPos);

        Intent intent = null;
        if (rec.getExistenceFlg() == 1) {
            //次の階層の一覧画面に遷移
            intent = new Intent(getIntent());
            intent.setClass(this, OtherAroundGenreInquiry.class);
            String key = rec.getPucName();
            String[] wteiStr = new String[STRINGLEN];
            wteiStr[INDEX_0] = String.valueOf(rec.getLongitude());
            wteiStr[INDEX_1] = String.valueOf(rec.getLatitude());
            wteiStr[INDEX_2] = key.replace(">", " ");
            hashSelectedPoi.add(wteiStr);
            intent.putExtra("params_search_key", key);
            intent.putExtra("params_click_lat", rec.getLatitude());
            intent.putExtra("params_click_lon", rec.getLongitude());
            intent.putExtra("params_list_index", (long) wPos);
            //Treeindexを＋１追加する。
            intent.putExtra("params_treerecindex", Treeindex.lcount + 1);
            intent.putExtra("params_click_name", rec.getPucName());

            intent.putExtra("param_search_area_code", mSelectAreaCode);
            intent.putExtra("params_search_area_key", mSelectAreaString);
            startActivityForResult(intent, 52);
        } else {
            //周辺ジャンル一覧画面に遷移
            intent = new Intent(getIntent());
            intent.setClass(this, AroundGenreInquiry.class);
            intent.putExtra("params_search_key", rec.getPucName());
            intent.putExtra("params_search_genre_index", 0);
            intent.putExtra("param_search_area_code", "-1");
            intent.putExtra("params_search_area_key", mSelectAreaString);
            intent.putExtra("params_search_genre_index", wPos);
            intent.putExtra("params_search_genre_code", rec.getGenreCode());
            startActivityForResult(intent, 55);
        }

    }

    /**
     * データを取得
     */
    private void getList(int firstvisibleitemid) {
        // Loads the ONCE_GET_COUNT-sized block that holds the given row, unless it is already
        // buffered. With a block size of 100, row 257 loads rows 200 to 299.
        JNILong pgetnum = new JNILong();
        POI_Around_ListItem items[] = null;

        //ここでデータを取得する
        int wk_pos;

        if (firstvisibleitemid <= 0) {
            firstvisibleitemid = 0;
        }

        wk_pos = (firstvisibleitemid / ONCE_GET_COUNT) * ONCE_GET_COUNT; // 0,100,200..
        POI_Around_ListItem rec = getShowObj(wk_pos);

        // Any row of the block being present means the whole block was stored earlier, so repeated
        // getView calls do not query the engine again.
        if (rec != null) {//データが取得済みの場合は何もしない
            return;
        }
        // 指定請求数を取得
        items = new POI_Around_ListItem[ONCE_GET_COUNT];
        for (int i = 0 ; i < ONCE_GET_COUNT ; i++) {
            items[i] =new POI_Around_ListItem();
        }

        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecList(wk_pos, ONCE_GET_COUNT, items, pgetnum);

        //Treeindexが０の場合だけ
        if (Treeindex.lcount == 0) {
            int[] bigGenre = GenreInquiryKind.getBigGenreNameId();
            for (int i = 0; i < bigGenre.length; i++) {
                items[i].setPucName(getResources().getString(bigGenre[i]));
            }
        }

        // Zero records returned is treated as a communication failure. The network error dialog is
        // shown once, guarded by mShowDialogID, and the list is hidden. Nothing is buffered, so
        // the block is requested again next time.
        if(pgetnum.getLcount() == 0) {
            //ソケット通信エラーの場合
            if( mShowDialogID != 12326) {
                //ネットワークエラーダイアログを表示
                createDialog(12326, ResourceManager
                        .getStringID(R.string.submit_data_traffic_sns_connecting));
                oList.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // Stored under its start position, so getShowObj can find each row by offset within the
        // page.
        buffer.addData(wk_pos, (int) pgetnum.getLcount(), items);

    }

    /**
     * 表示システムの対応する位置のデータを取得
     * @param wPos
     * @return
     */
    private POI_Around_ListItem getShowObj(int wPos)
    {
        // Returns the buffered record at wPos, using its offset from the page start, or null when
        // no page covers that position.
        POI_Around_ListItem rec = null;

        DataBuffer.DataPage<POI_Around_ListItem> page = buffer.getPage(wPos);
        if (page != null) {
            // バッファにあれば取得
            rec = page.items.get(wPos - page.index);
        }
        return rec;
    }

    /**
     * 地図ボタン押下時のリスナー
     */

    private View.OnClickListener OnOKListener = new View.OnClickListener()
    {

        // Map button handler: a restored instance loads the first block before moving the map.
        @Override
        public void onClick(View arg0)
        {
            if (hasSavedInstanceState) {
                //すぐに呼び出した場合、データが無いので、ここで取得
                getList(0);
            }
            MoveMaptoMultiple(mMultipleCnt);
        }
    };

    /**
     * 複数表示用のデータを設定する
     * @param cnt
     */
    private void setMultipleData(int cnt)
    {
        // Caps the map set at MULTIPLE_DISPLAY_MAX. For example, 25 records give 10 map entries
        // and 4 records give 4, all taken from engine record 0 onward.
        mMultipleCnt = cnt;
        if (mMultipleCnt > MULTIPLE_DISPLAY_MAX) {
            mMultipleCnt = MULTIPLE_DISPLAY_MAX;
        }

        JNILong pgetnum = new JNILong();
        POI_Around_ListItem items[] = null;

        items = new POI_Around_ListItem[mMultipleCnt];
        for (int i = 0 ; i < mMultipleCnt ; i++) {
            items[i] =new POI_Around_ListItem();
        }
        //ここで座標とPOI名をコピー
        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetRecList(0, mMultipleCnt, items, pgetnum);
        mIconID = new int[mMultipleCnt];
        mUserFile_RecordIF = new POI_UserFile_RecordIF[mMultipleCnt];
        for (int i = 0; i < mMultipleCnt; i++) {
            //アイコンを指定
            mIconID[i] = 9;

            mUserFile_RecordIF[i] = new POI_UserFile_RecordIF();
            mUserFile_RecordIF[i].m_DispName = items[i].getPucName();
            mUserFile_RecordIF[i].m_lDate = 0;
            mUserFile_RecordIF[i].m_lLon = items[i].getLongitude();
            mUserFile_RecordIF[i].m_lLat = items[i].getLatitude();
            mUserFile_RecordIF[i].m_lUserFlag = 0;
            mUserFile_RecordIF[i].m_lImport = 0;
            mUserFile_RecordIF[i].m_lIconCode = 1;
            mUserFile_RecordIF[i].m_PoiCode = items[i].getPoiCode();
        }
    }

    /**
     * 地図移動処理を行う
     * @param Result
     */

    private void MoveMaptoMultiple(int Result)
    {

        // With exactly one record the map centres on it and uses its name as the address.
        // Otherwise it centres on the search point with empty name, address and code.
        POIData poi = new POIData();
        if (Result == 1) {
            //1件の場合はその地点が中心位置
            poi.m_sName = mUserFile_RecordIF[0].m_DispName;
            poi.m_sAddress = mUserFile_RecordIF[0].m_DispName;
            poi.m_wLong = mUserFile_RecordIF[0].m_lLon;
            poi.m_wLat = mUserFile_RecordIF[0].m_lLat;
            poi.m_sPoiCode = mUserFile_RecordIF[0].m_PoiCode;
        } else {
            //複数の場合は検索点が中心位置
            poi.m_sName = "";
            poi.m_sAddress = "";
            poi.m_wLong = mDatumPointLon;
            poi.m_wLat = mDatumPointLat;
            poi.m_sPoiCode = "";
        }

        // 現在地追尾OFF
        //ルートからの遷移か
        if (mHasRouteFlagKey) {
            //ルートからの遷移の場合
            CommonLib.setChangePosFromSearch(true);
            CommonLib.setChangePos(false);
        } else {
            //ルート以外からの遷移の場合
            CommonLib.setChangePosFromSearch(false);
            CommonLib.setChangePos(false);
        }
        // Opens the map, publishes the icon and record arrays for the multiple display, saves the
        // scroll position and shows dialog 12320.
        OpenMap.setMaptoMultiple(this, poi,
                getIntent(), 0,
                21);
        CommonLib.setGenreMultipleGoMap(mIconID, mUserFile_RecordIF, mMultipleCnt, true);
        //ポジションをセット
        restoredPosition = oList.getFirstVisiblePosition();
        createDialog(12320, -1);
    }

    /**
     * Leaving for the map clears the stored genre set and the engine's around results before the
     * base class handles the click.
     */
    @Override
    protected boolean onClickGoMap()
    {
        //周辺ジャンルリストの初期化を行う
        CommonLib.clearGenreMultiple();
        NaviRun.GetNaviRunObj().JNI_NE_POI_Around_Clear();

        return super.onClickGoMap();
    }

    /**
     * 一回前に戻る。
     */
    private void doBack()
    {
        // Steps the engine tree index back one level and asks for the previous list. The result
        // comes back through search(), where mPrevFlag keeps restoredPosition. Nothing happens
        // when canNextShowing() is false.
        if( !canNextShowing() ) {
            return;
        }

        if (Treeindex == null) {
            Treeindex = new JNILong();
        }
        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_GetPrevTreeIndex(Treeindex);
        NaviRun.GetNaviRunObj().JNI_NE_POIArnd_SearchPrevList();

        //ここで前へ処理を行う事を知らせる
        mPrevFlag = true;

    }

    @Override
    protected boolean onClickGoBack()
    {
        // While mIsNextShowing is set this returns true without stepping back; otherwise it steps
        // the engine back and returns false.
        if( mIsNextShowing ){
            return true;
        }
        doBack();
        return false;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // The back key is always consumed; unless mIsNextShowing is set, the engine steps back and
        // this level closes.
        if( keyCode == KeyEvent.KEYCODE_BACK){
            if( !mIsNextShowing ) {
                doBack();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A child screen registered itself as the listener, so this activity registers again
        // before handling any result.
        NaviRun.GetNaviRunObj().setPoiEventListener(this);
        // A cancelled child level (request 52) clears the keyboard flag and passes the cancel on.
        // A keyboard OK (request 67) runs a narrowing search; hasSavedInstanceState is cleared so
        // executeSearch really sends it.
        if (requestCode == 52 &&  resultCode == RESULT_CANCELED) {
             //ジャンルリストから戻ってきた場合
            // キーボード戻り識別フラグをクリアする
            mFlagKeyboardBack = false;
            setResult(resultCode, data);
        } else if (requestCode == 67 && resultCode == RESULT_OK) {
            //キーボードからもどって絞込検索
            // キーボード戻り識別フラグを設定する
            mFlagKeyboardBack = true;
            hasSavedInstanceState = false;
            // 絞り込み文字列を取得する
            mParamsNarrowString = data.getStringExtra("params_search_narrow_string");
            createDialog(12320, -1);
            executeSearch();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only records the cancel; search() acts on it when the engine result arrives.
        mIsInCancelQuery = true;
    }


    /**
     * Always reports success; restoreList calls it after clearing the narrowing.
     */
    @Override
    protected boolean onStartShowPage() throws Exception
    {
        return true;
    }

    @Override
    protected void onFinishShowPage(boolean result) throws Exception
    {
    }

    /**
     * The no-data dialog is dismissed and forgotten on pause; onResume recreates it if
     * mShowDialogID still names it.
     */
    @Override
    protected void onPause()
    {
        //SNSよりデータ取得中のダイアログを閉じる
        closeWaitingDialog();

        if (mNodataDialog != null) {
            removeDialog(DIALOG_NODATA_ALARM);
            mNodataDialog.dismiss();
            mNodataDialog = null;
        }
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        // A restored instance either shows dialog 12320 again or rebuilds the list at
        // restoredPosition from the engine's existing results. A fresh instance only reopens the
        // no-data dialog.
        if (hasSavedInstanceState) {
            if (mShowDialogID == 12320) {
                createDialog(12320, -1);
            } else {
                initList(restoredPosition);
            }
        } else {
            if (mShowDialogID == DIALOG_NODATA_ALARM) {
                mNodataDialog = createDialog(DIALOG_NODATA_ALARM,
                        ResourceManager.getStringID(R.string.around_search_no_data_title));
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        //入力している値が保管される outState == null じゃない
        savedInstanceState.putLong("Treeindex",Treeindex.lcount);
        savedInstanceState.putInt("restoredPosition", oList.getFirstVisiblePosition());
        //元画面の情報をもらう
        savedInstanceState.putLong("mParamsListIndex",mParamsListIndex);
        savedInstanceState.putString("mParamsSearchKey",mParamsSearchKey);
        savedInstanceState.putBoolean("mFlagKeyboardBack",mFlagKeyboardBack);
        savedInstanceState.putBoolean("mHasRouteFlagKey",mHasRouteFlagKey);
        savedInstanceState.putString("mSelectAreaCode",mSelectAreaCode);
        savedInstanceState.putString("mSelectAreaString",mSelectAreaString);
        savedInstanceState.putLong("mDatumPointLat",mDatumPointLat);
        savedInstanceState.putLong("mDatumPointLon",mDatumPointLon);

        super.onSaveInstanceState(savedInstanceState);
    }
    @Override
    public Dialog createDialog(int id, int resid)
    {
        // Builds only the no-data dialog here; every other id goes to the base class. OK and
        // cancel both close it, then return to the list after a keyboard narrowing, or go back
        // otherwise. The id and dialog are recorded for onPause and onResume.
        switch (id) {
            case DIALOG_NODATA_ALARM:
                final CustomDialog oDialog = new CustomDialog(this);
                oDialog.setTitle(resid);
                oDialog.setMessage(getResources().getString(ResourceManager.getStringID(R.string.dialog_nodata_msg)));
                oDialog.addOkButton(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        removeDialog(DIALOG_NODATA_ALARM);
                        oDialog.dismiss();
                        if (mFlagKeyboardBack) {
                            //もしキーボードから絞り込み検索の場合はリストに戻る
                            restoreList();
                        } else {
                            goBack();
                        }
                    }
                });
                oDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        removeDialog(DIALOG_NODATA_ALARM);
                        oDialog.dismiss();
                        if (mFlagKeyboardBack) {
                            //もしキーボードから絞り込み検索の場合はリストに戻る
                            restoreList();
                        } else {
                            goBack();
                        }
                    }
                });
                oDialog.show();
                mShowDialogID = id;
                mNodataDialog = oDialog;
                return oDialog;
            default:
                /** 親クラスを呼び出す */
                return super.createDialog(id, resid);
        }
    }

    /**
     * 入力済みのリストに戻る
     */
    protected void restoreList()
    {
        // Clears the narrowing, shows dialog 12320, resets the header to the search key and calls
        // onStartShowPage; any exception is printed rather than thrown.
        try {
            hasSavedInstanceState = false;
            createDialog(12320, -1);
            //前回選択されたタイトル
            mText.setText(mParamsSearchKey);
            mParamsNarrowString = "";
            onStartShowPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // After a configuration change the rows per page are recalculated for the existing list,
        // without recreating the activity.
        if (oList != null) {
            oList.setCountInPage(getCountOnListPage());
        }
        super.onConfigurationChanged(newConfig);
    }
}
