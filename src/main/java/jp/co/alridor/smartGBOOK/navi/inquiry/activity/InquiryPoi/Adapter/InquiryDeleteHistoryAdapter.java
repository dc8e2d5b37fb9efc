/*
 * Lists the destination history for deletion. Each row is labelled with a date and a name and has
 * its own delete button, and the title bar has a delete-all button. On construction the adapter
 * registers as a listener on the shared DestinationHistoryList and asks it to update; each update
 * or removal callback rebuilds the rows from the list's array. Delete taps only open a
 * confirmation dialog. The removal itself starts in onDialogOkCallback, and historyRemoveResult
 * later shows success or failure. The listener is removed again in destroy.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.DestinationHistoryList;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

/**
 * 目的地履歴削除画面用のリストビューアダプタです。
 *
 * @see InquirySimpleListActivity
 * 
 */
public class InquiryDeleteHistoryAdapter extends InquiryPoiAdapter implements InquirySimpleListActivity.InquirySimpleListDataSource, DestinationHistoryList.DestinationHistoryListListener {

    /** KEY_DELETE_HISTORY_INDEX: 履歴削除インデックスKEY */
    public static final String KEY_DELETE_HISTORY_INDEX = "key_delete_history_index";

    /** MEMBER CLASS PROPERTY */
    private InquiryListBaseActivity mActivity = null;
    /**
     * Row index of the last per-row delete tap, read when dialog 12352 is confirmed.
     */
    private int selectedIndex = 0;
    /**
     * Formats each history time as year/month/day only, with no time of day.
     */
    private SimpleDateFormat dateFormat;
    
    /**
     * コンストラクタ
     *
     * @param activity アダプタを持つActivity
     */
    public InquiryDeleteHistoryAdapter(InquiryListBaseActivity activity) {
        super(activity);
        mActivity = activity;
        // Registering before update() lets any callback raised by that update reach this adapter.
        DestinationHistoryList.getInstance().addListener(this);
        DestinationHistoryList.getInstance().update();
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    }

    @Override
    public void destroy() {
        // The listener is removed before the base teardown so the shared list stops calling back
        // into this adapter.
        DestinationHistoryList.getInstance().removeListener(this);
        super.destroy();
    }

    @Override
    public void historyRemoveResult(boolean result) {
        // Rows are rebuilt and reloaded after both success and failure, so the list always shows
        // what remains.
        if(result) {
            // 削除に成功したこと表示
            mActivity.showDialogDeletedHistory();
        } else {
            // 削除に失敗したこと通知
            mActivity.showDialogErrorDeleteHistory();
        }
        setHistoryItems();
        reload();
    }

    @Override
    public void historyUpdated() {
        setHistoryItems();
        // Intermediate updates reload with false; the end-of-update callback reloads with true.
        reload(false);
    }

    @Override
    public void historyUpdatedEnd() {
        setHistoryItems();
        reload(true);
    }

    /**
     * Tapping a row does nothing; deletion happens only through the buttons.
     */
    @Override
    public void onDidSelectRowAtIndex(int index) {
        
    }

    @Override
    public void onDialogOkCallback(int dialogId) {
        // 12321 is the dialog opened by the delete-all button, and 12352 the one opened by a row's
        // delete button.
        if (dialogId == 12321) {
            DestinationHistoryList.getInstance().removeAll();
            mActivity.showDialogDeletingHistory();
        } else if (dialogId == 12352) {
            // selectedIndex indexes DestinationHistoryList directly. This works because
            // setHistoryItems builds the rows in that list's order.
            DestinationHistoryList.getInstance().remove(DestinationHistoryList.getInstance().at(selectedIndex));
            mActivity.showDialogDeletingHistory();
        }
    }

    @Override
    public void onDialogCancelCallback(int dialogId) {
        // 何もしない。
    }

    @Override
    public String getTitleString() {
        return getLangString(R.string.history_delete_title);
    }

    //////////////////////////////////////////////////
    // Adapter methods override
    //////////////////////////////////////////////////
    @Override
    public void onCreateCallback() {
        super.onCreateCallback();
    }
    
    /**
     * 画面復帰時に右ボタンを設定します。
     */
    @Override
    public void onResumeCallback() {
        super.onResumeCallback();
        // The right button is set again on every resume, after the base handling.
        reloadCellItems();
    }
    
    /**
     * 基底クラスの処理をそのまま呼び出します。
     */
    @Override
    public boolean onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        return super.onActivityResultCallback(requestCode, resultCode, data);
    }
    
    /**
     * 右ボタン（すべて削除）の表示とリスナーを設定します。
     */
    private void reloadCellItems() {
        getParentActivity().setRightButtonText(getLangString(R.string.favorite_delete_all_item));
        getParentActivity().setRightButtonDrawable(getParentActivity().getResources().getDrawable(R.drawable.btn_icn_del), null, null, null);
        getParentActivity().setRightButtonListener(mOnClickAllDelete);
    }

    @Override
    public void prepareItems() {
        // The activity is told that loading has started; the rows are then filled at once from the
        // in-memory history.
        mActivity.onInquiryStartCallbackFromAdapter();
        setHistoryItems();
    }

    public void setHistoryItems() {
        String dateStr;
        List<InquiryPoi.Poi> dataSourceArray = new ArrayList<InquiryPoi.Poi>();
        InquiryPoi.Poi rec;

        // Each history item becomes one Poi with its name, engine latitude and longitude, address
        // and formatted date, in list order.
        for (DestinationHistoryList.DestinationHistoryItem historyItem : DestinationHistoryList.getInstance().array()) {
            rec = new InquiryPoi.Poi();
            rec.set("item_name", historyItem.name);
            rec.set("item_latitude", historyItem.location.naviEngineLonlat().latitude);
            rec.set("item_longitude", historyItem.location.naviEngineLonlat().longitude);
            rec.set("item_address", historyItem.address);
            dateStr = dateFormat.format(historyItem.datetime);
            rec.set("item_date", dateStr);
            dataSourceArray.add(rec);
        }
        mItemNum = dataSourceArray.size();

        // The buffer is cleared first so that rows from a longer earlier list do not remain;
        // mItemNum has already been set to the new count.
        mBuffer.clean();
        mBuffer.addDataWithTopIndex(0, dataSourceArray.size(), dataSourceArray);
        reload(false);
    }

    /**
     * 削除ボタン付きのセルを構成します。
     */
    @Override
    protected void prepareTableCell(View convertView, ItemViewHolder holder, InquiryPoi.Poi rec, int position) {
        holder.infoArrow.setVisibility(View.GONE);
        // The row position is stored as the button's tag so the single shared listener knows which
        // item was tapped.
        holder.favoriteDeleteText.setTag(position);
        holder.favoriteDeleteText.setVisibility(View.VISIBLE);
        holder.favoriteDeleteText.setOnClickListener(mOnClickDeleteButton);
        
        // The label is the formatted date, a space, then the name.
        String label = rec.get("item_date") + " " + rec.get("item_name");
        holder.setText(label);
    }

    /**
     * 「すべて削除ボタン」が押されたときのイベントを処理します。
     */
    private View.OnClickListener mOnClickAllDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mActivity.showDialog(12321);
        }
    };

    /**
     * 「履歴削除ボタン」が押されたときのイベントを処理します。
     */
    private View.OnClickListener mOnClickDeleteButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from a view without an Integer tag are ignored, so no dialog opens with a
            // stale index.
            if (v.getTag() instanceof Integer) {
                selectedIndex = (Integer) v.getTag();
                mActivity.showDialog(12352);
            }
        }
    };

}
