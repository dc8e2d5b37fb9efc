/*
 * Shows the small-level genres under one big and one middle genre. The data comes from the result
 * the middle-level screen passed in its intent, not from a new engine query. onCreateCallback
 * loads that data, prepareItems filters it to the chosen parents, and request is a no-op. Every
 * selection starts a POI search with the three-part "big:middle:small" genre code.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;

/**
 *
 * ジャンル：Adapter(小分類)
 *
 */
public class InquiryGenreSmallAdapter extends InquiryGenreBaseAdapter {

  private InquiryResultData mResultData;

  // コンストラクタ
  public InquiryGenreSmallAdapter(InquiryListBaseActivity activity, String bigCode, String bigName, String middleCode, String middleName) {
    super(activity);
    mBigGenreCode = bigCode;
    mBigGenreName = bigName;
    mMdlGenreCode = middleCode;
    mMdlGenreName = middleName;
  }

  @Override
  public void onCreateCallback() {
    // お取り寄せ結果データを取得
    mResultData = (InquiryResultData)getParentActivity().getIntent().getSerializableExtra(KEY_RESULT_DATA);
    super.onCreateCallback();
  }

  @Override
  public void prepareItems() {
    List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();

    int size = mResultData.getPoiNum();
    for(int i = 0; i < size; i++) {
      InquiryPoi.Poi poi = mResultData.getPoi(i);
      // 選択された大・中分類に属する小分類のみ抽出
      if(mBigGenreCode.equals(poi.get("item_bigGenreCode")) && mMdlGenreCode.equals(poi.get("item_middleGenreCode")) && poi.has("item_smallGenreCode")){
        // アイテム生成
        InquiryPoi.Poi po = new InquiryPoi.Poi();
        po.set("item_name", poi.get("item_name"));
        po.set("item_smallGenreCode", poi.get("item_smallGenreCode"));
        po.set("item_existFlag", poi.get("item_existFlag"));
        // リストに追加
        itemList.add(po);
      }
    }

    // バッファにセット
    mItemNum = itemList.size();
    mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
    reload();
  }

  @Override
  public void request(int page) {}

  @Override
  public void onDidSelectRowAtIndex(int index) {
    inquiryGenrePoi(index);
  }

  @Override
  public String getTitleString() {
    return mMdlGenreName;
  }

}
