/*
 * Base adapter for lists of POI search results that load page by page through a native inquiry
 * context. The constructor creates the context and registers with the responder. request marks a
 * request as running, tells the activity, and hands the index to the subclass's executeRequest.
 * The responder callback clears that flag, stores the total hit count, buffers the returned page
 * and notifies the activity and then the subclass. getListItemView binds rows from the buffer, or
 * shows a placeholder and requests the 50-item block that holds a missing row when no request is
 * running. destroy unregisters and frees the context.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi.Poi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResponder;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryResultData;

public abstract class InquiryPoiAdapter implements InquiryResponder.Host {

    /** ListViewのアイテム要素のViewHolder */
    protected static class ItemViewHolder {

        /** 簡易レイアウトを使用する場合の画面種別 */
        public enum LayoutType {
            /** 標準 */
            LAYOUT_STANDARD,
            /** コンパクト */
            LAYOUT_COMPACT,
        }

        private FrameLayout body;
        private TextView itemText;
        public TextView accessoryText;
        public TextView favoriteEditText;
        public TextView favoriteDeleteText;
        public View infoArrow;
        public View current;
        public View separatorLine;

        private View bottomPaddingSpace;

        /**
         * Set on every bind by getListItemView and read at draw time by the truncation listener: 3
         * lines in portrait, 2 otherwise.
         */
        public boolean isPort;
        public int listIndex;

        /**
         * Views are looked up once per inflated row, and the holder is kept in the view's tag so
         * recycled rows skip the lookups.
         */
        public ItemViewHolder(View view) {

            this.body = (FrameLayout) view.findViewById(R.id.layout_body);
            this.itemText = (TextView) view.findViewById(R.id.item_text);
            this.accessoryText = (TextView) view.findViewById(R.id.accessory_text);
            this.favoriteEditText = (TextView) view.findViewById(R.id.text_favorite_edit);
            this.favoriteDeleteText = (TextView) view.findViewById(R.id.text_favorite_delete);
            this.infoArrow = view.findViewById(R.id.info_arrow);
            this.current = view.findViewById(R.id.current);
            this.separatorLine = view.findViewById(R.id.separator_line);
            this.bottomPaddingSpace = view.findViewById(R.id.bottom_padding_space);
        }

        /**
         * 表示内容を初期状態に戻す
         */
        public void prepare(InquiryPoiAdapter adapter) {

            // Rows are recycled, so every field is reset here; otherwise text and visibility from
            // an earlier row would show through.
            itemText.setText("");
            accessoryText.setText("");

            favoriteEditText.setText(adapter.getLangString(R.string.cn_setting_select_edit));
            favoriteDeleteText.setText(adapter.getLangString(R.string.cn_setting_contents_select__delete));

            // The info arrow is the only element left visible by default; subclasses show the
            // others as needed.
            setVisible(infoArrow, true);

            // デフォルトは非表示にする。条件に応じて適宜表示する
            setVisible(accessoryText, false);
            setVisible(favoriteEditText, false);
            setVisible(favoriteDeleteText, false);

            setVisible(current, false);

            setVisible(separatorLine, false);

            // 末尾の余白は隠す
            setVisible(bottomPaddingSpace, false);
        }

        /** テキストを設定する。(テキストは左中央寄せ) */
        public void setText(String text) {
            this.setText(text,false);
        }

        /** テキストを設定する。(Gravityで寄せ位置を指定する) */
        public void setText(String text, boolean top){
            if (itemText != null) {
                itemText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        int line = 2;

                        if (isPort) {
                            line = 3;
                        }

                        if (itemText.getLineCount() > line) {

                            int lineEndIndex = itemText.getLayout().getLineEnd(line - 1) - 4;
                            CharSequence longText = itemText.getText();

                            // If the allowed lines end within four characters of the start, the
                            // bounds check fails and the text is left as is.
                            if (lineEndIndex >= 0 && lineEndIndex < longText.length()) {
                                CharSequence displayNewText = itemText.getText().subSequence(0, lineEndIndex);
                                itemText.setText(displayNewText + "...");
                            }
                        }

                        // Removes itself so the shortened text is not truncated again on later
                        // draws.
                        removeOnPreDrawListener(itemText.getViewTreeObserver(), this);

                        // Returning true lets the pending draw go ahead.
                        return true;
                    }

                    private void removeOnPreDrawListener(ViewTreeObserver obs, ViewTreeObserver.OnPreDrawListener victim){
                        if (obs == null) {
                            return;
                        }
                        obs.removeOnPreDrawListener(victim);

                    }
                });

                // The listener is registered before the text is set, so it measures the layout of
                // this text.
                itemText.setText(text);

                if(top){
                    itemText.setGravity(Gravity.TOP);
                }else{
                    itemText.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }
        /** テキストサイズを設定する。 */
        public void setTextSize(int unit, float size){
            itemText.setTextSize(unit, size);
        }

        /** ハイライトを設定する */
        public void setHighlightEnable(boolean on) {

            if(on) {
                body.setBackgroundResource(R.drawable.list_menu_item_back);
            }
            else {
                // Resource 0 removes the highlight background.
                body.setBackgroundResource(0);
            }
        }

        public void setEnable(boolean enable) {
            body.setEnabled(enable);
        }

        /** 下の補足的なテキストを表示する */
        public void setBottomAccessoryText(String text) {

            accessoryText.setText(text);
            setVisible(accessoryText, true);
        }

        private void setVisible(View victim, boolean visible) {
            victim.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**リスト末尾の余白を設定する */
        public void setBottomSpaceEnable(boolean enable){
            // INVISIBLE keeps the spacer's height without drawing it; GONE removes the space
            // entirely.
            bottomPaddingSpace.setVisibility(enable ? View.INVISIBLE : View.GONE);
        }

        /** 区切り線表示/非表示 */
        public void setVisibilitySeparatorLine(boolean visibility){
            separatorLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }

        public void setItemOnClickListener(View.OnClickListener listener) {
            body.setOnClickListener(listener);
        }
    }

    /**
     * Placeholder text shown for rows whose page has not been buffered yet.
     */
    private static final String BLANK_CELL_TEXT = "---------------------";

    private InquiryListBaseActivity mParentActivity = null;

    /**
     * Handle of the native inquiry context. Subclasses pass it with their search requests, and it
     * is the key under which this adapter is registered with the responder.
     */
    protected long mContextId = 0;

    /**
     * Total hit count from the latest result, not the number of buffered items; it drives the row
     * count and the range of rows that may be requested.
     */
    protected int mItemNum = 0;

    protected InquiryItemBuffer mBuffer = new InquiryItemBuffer();

    /**
     * Starts true so that rows bound before the first result arrives do not send their own
     * requests; prepareItems sends the first one.
     */
    private boolean mIsRequesting = true;

    /**
     * イニシャライザ
     */
    public InquiryPoiAdapter(InquiryListBaseActivity activity) {

        // The context must exist before registration, because its id is the registration key.
        this.mContextId = NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_createContext();
        InquiryResponder.getInstance().setOwner(this, mContextId);

        mParentActivity = activity;
    }

    /** デストラクタ */
    public void destroy(){

        // Undoes the constructor in reverse order: unregisters first, then frees the native
        // context.
        InquiryResponder.getInstance().removeOwner(mContextId);
        NaviRun.GetNaviRunObj().JNI_NE_InquiryPoi_destroyContext(mContextId);
    }

    public void executeRequest(int idx) {
        // virtual
    }

    protected InquiryListBaseActivity getParentActivity() {
        return mParentActivity;
    }

    /** 最初のデータを取得する。本メソッドはActivityのonCreateで等で最初に呼び出すこと */
    public void prepareItems() {
        request(0);
    }

    /** 指定されたindexでデータをリクエストする(リクエストは1ページ分) */
    public void request(int index) {

        // Set before executeRequest so that rows bound while the request is pending do not send
        // duplicate requests.
        mIsRequesting = true;

        mParentActivity.onInquiryStartCallbackFromAdapter();

        executeRequest(index);
    }

    public int getItemNum() {
        return mItemNum;
    }

    protected boolean isRequesting() {
        return mIsRequesting;
    }

    public void clearItemBuffer() {
        mBuffer.clean();
    }

    public boolean isEmpty() {
        return mItemNum == 0;
    }

    public void scrollTo(final int index) {
        mParentActivity.scrollTo(index);
    }

    /**
     * 子クラスでこのメソッドをオーバーライドしてレイアウト種別を変更する
     */
    protected ItemViewHolder.LayoutType getLayoutType() {
        return ItemViewHolder.LayoutType.LAYOUT_STANDARD;
    }

    /**
     * Converts the list index into an offset within its page. For example, index 73 in a page
     * starting at 50 gives item 23. Returns null when no buffered page covers the index.
     */
    public Poi getItem(final int index) {

        Poi item = null;

        InquiryItemBuffer.Page page = mBuffer.getPage(index);
        if (page != null) {
            item = page.getItem(index - page.getPos());
        }

        return item;
    }

    /**
     * よく利用されるgetViewの体系を定義する。
     * 初回生成のみの処理を記載する場合や、サブクラスの状況に応じたカスタマイズが必要な場合、本メソッドをオーバーライドする
     */
    public View getListItemView(int wPos, View view) {

        ItemViewHolder holder = null;

        if (view == null) {

            // レイアウトの生成
            int layoutId = -1;
            // The layout type is only consulted on inflation; a recycled view keeps the layout it
            // was created with.
            if (getLayoutType() == ItemViewHolder.LayoutType.LAYOUT_COMPACT) {
                layoutId = R.layout.inquirypoi_list_itemview_compact;
            } else {
                layoutId = R.layout.inquirypoi_list_itemview_standard;
            }
            view = LayoutInflater.from(mParentActivity).inflate(layoutId, null);

            // ビューホルダーを使うと再びfind viewをせずに済む
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        holder.prepare(this);
        holder.listIndex = wPos;
        // Orientation is read on every bind so the truncation limit follows rotation.
        holder.isPort = getParentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // リストの末尾の余白
        holder.setBottomSpaceEnable((wPos == getItemNum() - 1) ? true : false);

        // A new listener is set on each bind and captures this bind's position, so a recycled view
        // reports its current row.
        holder.setItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDidSelectRowAtIndex(wPos);
            }
        });

        // リストの内容の生成

        Poi item = getItem(wPos);

        if (item == null) {
            // Rows at or beyond the hit count get no request and stay blank after prepare.
            if(wPos < getItemNum()) {
                if(!mIsRequesting) {
                    // DataTrunkに定数50(要求数)で割ってリクエストする
                    int idx = wPos / 50 * 50;
                    request(idx);
                    Log.d("", "PoiAdater::getTableCellView request index = " +idx);
                }
                // The placeholder shows while the page is missing, whether or not this row started
                // the request.
                holder.setText(BLANK_CELL_TEXT);
            }
        } else {
            prepareTableCell(view, holder, item, wPos);
        }

        return view;
    }

    /** リストアイテムを生成する際に、一部カスタマイズ処理が必要な場合、本メソッドをオーバーライドする */
    protected void prepareTableCell(View view,
                                    ItemViewHolder viewHolder,
                                    Poi item,
                                    int index) {
    }

    /** 検索の結果 */
    @Override
    public void onInquiryResponderCallback(long t_cId) {

        // The flag is cleared before parsing and notifying, so rows bound during the notifications
        // below may request further pages.
        mIsRequesting = false;

        InquiryResultData data = new InquiryResultData(t_cId);
        parseResultData(data);

        // The activity is notified before the subclass hook.
        mParentActivity.onInquiryEndCallbackFromAdapter(data);

        onInquiryEndCallback(data);
    }

    protected void parseResultData(final InquiryResultData data) {

        // The hit count is the total across all pages, while getCount is the number of items in
        // this response.
        mItemNum = data.getHitCount();

        List<Poi> items = createResultItemArray();

        for (int i = 0, max = data.getCount(); i < max; i++) {
            items.add(data.getPoi(i));
        }

        // The page is keyed by the response's start position, so getPage can find it by list
        // index.
        mBuffer.addDataWithTopIndex(data.getPos(), items.size(), items);
    }

    /**
     * Factory for the list that collects a response's items; subclasses may override it to supply
     * another List.
     */
    protected List<Poi> createResultItemArray() {
        return new ArrayList<Poi>();
    }
    /** 結果取得した際のハンドラ継承するsubclass側で記述したい場合、こちらをOverrideすること */
    protected void onInquiryEndCallback(final InquiryResultData data) {
    }

    public void onDidSelectRowAtIndex(int index) {
    }

    /** ダイアログをUIスレッドで表示する。 */
    public void showDialog(final int id)
    {
        // Posted to the UI thread so it can be called from callbacks that run on other threads.
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mParentActivity.showDialog(id);
            }
        });
    }

    public void showDialog(final int id, final Bundle args) {

        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mParentActivity.showDialog(id, args);
            }
        });
    }

    public void reload() {
        mParentActivity.reload();
    }

    public void reload(boolean isKeepItem) {
        mParentActivity.reload(isKeepItem);
    }

    public boolean onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * This and the following lifecycle and dialog hooks do nothing by default; subclasses override
     * the ones they need.
     */
    public void onCreateCallback() {
    }

    public void onResumeCallback() {
    }

    public void onStopCallback(boolean isFinishing) {
    }

    public void onDialogOkCallback(int id)
    {

    }
    public void onDialogCancelCallback(int id)
    {

    }

    /**
     * Returns an empty string when no parent activity is set.
     */
    public String getLangString(int resId) {
        if( mParentActivity != null ) {
            return mParentActivity.getLangString(resId);
        }

        return "";
    }
}
