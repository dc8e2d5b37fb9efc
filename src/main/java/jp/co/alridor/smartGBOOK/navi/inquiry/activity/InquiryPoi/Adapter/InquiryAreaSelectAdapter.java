/*
 * Drives a two-step area picker whose choice goes back to the calling screen through setResult. At
 * prefecture level, prepareItems builds the list locally: a whole-country row followed by 47
 * prefecture rows with codes "01" to "47" and names from string resources. Tapping a prefecture
 * opens another area-list screen one level down, for a result. There the engine is asked for up to
 * 1000 rows, and createResultItemArray supplies a single "whole area" row. A whole-area row, or a
 * row that does not drill down, ends the selection with its name, its code and zero coordinates.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryAreaListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;

/**
 * InquiryAreaListActivityのリストビューアダプタです。
 * 住所階層に応じて、下記いずれかのリストを表示します。<br>
 *   1. 都道府県リスト（level == ADDR_LEVEL_PREFECTURE）<br>
 *   2. 市区町村リスト（level == ADDR_LEVEL_MUNICIPALITY）<br>
 *
 */
public class InquiryAreaSelectAdapter extends InquiryAddressBaseAdapter implements InquiryAreaListActivity.InquiryAreaListDataSource {
    /** CONSTANTS */
    private static final String WHOLE_AREA_CELL = "WHOLE_AREA_CELL";

    /** ADAPTER PROPERTY */
    private String mAreaName; // 選択地域のエリア名
    /**
     * This field hides the inherited mAdcd. Both get the same value in the constructor, but
     * setAdcd changes only the inherited one, while this class's methods read this one.
     */
    private String mAdcd; // 選択地域のADCD

    /**
     * コンストラクタ
     *
     * @param activity アダプタを持つActivity
     * @param areaName 選択地域のエリア名
     * @param adcd 選択地域のADCD
     * @param level Adapterの対応する住所階層
     */
    public InquiryAreaSelectAdapter(InquiryListBaseActivity activity, String areaName, String adcd, int level) {
        super(activity, adcd, level);
        this.mAreaName = areaName;
        this.mAdcd = adcd;
    }
    
    /**
     * 都道府県リストでは自車位置の行までスクロールします。
     */
    @Override
    public void onResumeCallback() {
        // Prefecture rows come from local resources, so cueing happens on resume. Municipality
        // rows arrive from the engine, so their cueing waits for onInquiryEndCallback.
        if (mLevel == ADDR_LEVEL_PREFECTURE) {
            cueingCurrentArea();
        }
        super.onResumeCallback();
    }
    
    /**
     * テーブルセルに表示する内容を生成します。
     */
    @Override
    public void prepareItems() {
        if (mLevel == ADDR_LEVEL_PREFECTURE) {
            List<InquiryPoi.Poi> listArray = new ArrayList<InquiryPoi.Poi>();

            // 全国セルを先頭につける
            InquiryPoi.Poi rec = new InquiryPoi.Poi();
            // The whole-country row has an empty code and the WHOLE_AREA_CELL marker, which
            // onDidSelectRowAtIndex checks first. It sets no item_addrFlg.
            rec.set("item_addrcode", "");
            rec.set("item_address", getLangString(R.string.btn_all_country));
            rec.set(WHOLE_AREA_CELL, WHOLE_AREA_CELL);
            listArray.add(rec);

            // 47都道府県
            Resources resources = getParentActivity().getResources();
            String pname = getParentActivity().getPackageName();
            for (int i = 1; i <= 47; i++) {
                // Each name is looked up at runtime as jpn_prefecuture01 to jpn_prefecuture47.
                // getIdentifier returns 0 when no resource has that name.
                int identifier = resources.getIdentifier(String.format("jpn_prefecuture%02d", i), "string", pname);
                InquiryPoi.Poi aRec = new InquiryPoi.Poi();
                aRec.set("item_addrcode", String.format("%02d", i));
                aRec.set("item_address", getLangString(identifier));
                // A flag of "0" makes each prefecture row open the municipality list when tapped.
                aRec.set("item_addrFlg", "0");
                listArray.add(aRec);
            }
            // end loop 47

            this.mItemNum = listArray.size();
            this.mBuffer.addDataWithTopIndex(0, this.mItemNum, listArray);
        } else {
            // 市区町村
            super.prepareItems();
        }
    }

    /**
     * 市区町村リストでは「全域」セルのみを先頭に生成します。
     */
    @Override
    protected List<InquiryPoi.Poi> createResultItemArray() {
        List<InquiryPoi.Poi> recArray;
        // 出力データ
        if (mLevel > ADDR_LEVEL_PREFECTURE) {
            String sName = String.format("%s%s", mAreaName, getLangString(R.string.the_whole_area));
            recArray = new ArrayList<InquiryPoi.Poi>();
            InquiryPoi.Poi rec = new InquiryPoi.Poi();
            rec.set("item_addrcode", mAdcd);
            rec.set("item_address", sName);
            rec.set(WHOLE_AREA_CELL, WHOLE_AREA_CELL);
            recArray.add(rec);
        } else {
            recArray = super.createResultItemArray();
        }
        return recArray;
    }

    /**
     * 住所検索リクエストを実行します。
     */
    @Override
    public void executeRequest(int startIndex) {
        int wantedNum;

        // A municipality list is requested in one call of up to 1000 rows; every other level asks
        // for 50 from startIndex.
        if (mLevel == ADDR_LEVEL_MUNICIPALITY) {
            wantedNum = 1000;
        } else {
            wantedNum = 50;
        }

        NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_requestAddress(this.mContextId, "", this.mAdcd, startIndex, wantedNum);
    }

    /**
     * 市区町村リストでは受信完了時に自車位置の行までスクロールします。
     */
    @Override
    protected void onInquiryEndCallback(InquiryResultData resultData) {
        // This replaces the inherited callback without calling super, so only cueing happens here,
        // and only at municipality level.
        if (mLevel == ADDR_LEVEL_MUNICIPALITY) {
            cueingCurrentArea();
        }
    }
    

    /**
     * 選択された行に応じて、下位階層のリストを開くか地域選択を終了します。
     */
    @Override
    public void onDidSelectRowAtIndex(int index) {
        InquiryPoi.Poi rec = getItem(index);
        String adcd = rec.get("item_addrcode");
        String flag = rec.get("item_addrFlg");

        // Whole-area rows are checked first. They return their displayed name and their code,
        // which is empty for the whole-country row.
        if (rec.has(WHOLE_AREA_CELL)) {
            this.finishAreaSelect(rec.get("item_address"), adcd, 0, 0);
        } else if (flag.equals("0") && mLevel == ADDR_LEVEL_PREFECTURE) {
            Intent intent = getParentActivity().createIntent();
            intent.setClass(getParentActivity(), InquiryAreaListActivity.class);
            intent.putExtra("KEY_ADAPTER_KIND", 2);
            intent.putExtra("PARAM_NAME", rec.get("item_address"));
            intent.putExtra("PARAM_ADCD", adcd);
            // The child screen opens at mLevel+1, which is municipality level (1) from the
            // prefecture list, and is started with request code 1.
            intent.putExtra("PARAM_LEVEL", mLevel+1);
            getParentActivity().startActivityForResult(intent, 1);
        } else {
            // Municipality rows, and prefecture rows whose flag is not "0", return
            // item_addrFullString as the result title.
            finishAreaSelect(rec.get("item_addrFullString"), adcd, 0, 0);
        }
    }

    /**
     * 選択結果を設定して地域選択画面を終了させます。
     * リスト選択処理の終了時はfinishAreaSelectをコールしてください。
     *
     * @param adName 地域名(県：県名, 市区町村：県名 市区町村名)
     * @param adcd 地域コード（県：2桁, 市区町村：5桁）
     * @param searchLatitude 検索座標緯度
     * @param searchLongitude 検索座標経度
     */
    public void finishAreaSelect(String adName, String adcd, long searchLatitude, long searchLongitude) {
        Intent intent = new Intent();
        intent.putExtra("KEY_SEARCH_RESULT_TITLE", adName);
        intent.putExtra("KEY_SEARCH_RESULT_ADCD", adcd);
        intent.putExtra("KEY_SEARCH_RESULT_LAT", searchLatitude);
        intent.putExtra("KEY_SEARCH_RESULT_LON", searchLongitude);

        // setResult comes before finish, so the caller receives RESULT_OK with these extras. Every
        // call in this class passes 0 for both coordinates.
        this.getParentActivity().setResult(Activity.RESULT_OK, intent);
        this.getParentActivity().finish();
    }
    
    /**
     * InquiryAreaListActivity.InquiryAreaListDataSourceの抽象メソッドを実装
     */
    @Override
    public String getSelectAreaName() {
        return mAreaName;
    }

}
