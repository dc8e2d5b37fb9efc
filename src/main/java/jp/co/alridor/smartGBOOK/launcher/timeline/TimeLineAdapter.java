/*
 * Feeds a ListView with timeline feeds, optionally topped by a header row whose radio group
 * switches between every loaded feed and an information-only subset. setItemMap merges each loader
 * result into mAllItemList, trims it to 300 entries and rebuilds mInfoItemList from it. mViewType
 * picks which of the two lists getCount, getItem and getView read. When the header is on, list
 * position 0 is the header and every feed position is shifted by mAdjustIndexNumber. getView binds
 * the feed's icon through a Volley ImageLoader, its texts, and its subsets split over two columns.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.activity.TimeLineActivity;

/**
 * ListView用TimeLineアダプター
 */
public class TimeLineAdapter extends BaseAdapter implements TimeLineActivity.OnCheckedChangeListener {
    // ヘッダーViewのタグ
    private final String TAG_HEADER = "header";
    // 表示用タイムラインアイテム
    private List<TimeLineFeed> mAllItemList = new ArrayList<>();
    // 表示用タイムラインアイテム
    private List<TimeLineFeed> mInfoItemList = new ArrayList<>();
    // 表示タイプ
    private TimeLineItem.TimeLineItemType mViewType = TimeLineItem.TimeLineItemType.TYPE_ALL;
    // インデックス補正数値
    private int mAdjustIndexNumber = 0;
    /**
     * When true, position 0 is the header row, and feed index = position - 1 throughout the
     * adapter.
     */
    private final boolean isHeaderVisible;
    ImageLoader mImageLoader;

    public TimeLineAdapter(Context context, Boolean isHeaderVisible, RequestQueue requestQueue) {
        this.isHeaderVisible = isHeaderVisible;

        // One ImageLoader with an IconImageCache is shared by every row, so rows showing the same
        // icon URL can reuse the cached bitmap.
        mImageLoader = new ImageLoader(requestQueue, new IconImageCache());
        if (this.isHeaderVisible) {
            // For example, with the header on, list position 3 reads feed index 2.
            mAdjustIndexNumber = 1;
        }
    }

    public void setItemMap(List<TimeLineFeed> items, TimeLineLoader.LoaderType loaderType) {

        // Init replaces the list, befor appends at the end and after inserts at the front, so
        // getLatestTimeLineFeedId and getOldestTimeLineFeedId can simply read the two ends.
        switch (loaderType) {
            case LoaderType_init:
                this.mAllItemList.clear();
                this.mAllItemList.addAll(items);
                break;
            case LoaderType_befor:
                this.mAllItemList.addAll(items);
                break;
            case LoaderType_after:
                this.mAllItemList.addAll(0, items);
                break;
        }

        //　storing　TimeLineId over 300 check
        if (this.mAllItemList.size() > 300) {
            // Only the first 300 entries are kept; with 320 entries, those at indices 300 to 319
            // are collected and removed.
            List<TimeLineFeed> removeList = new ArrayList<>();
            removeList.addAll(this.mAllItemList.subList(300, this.mAllItemList.size()));
            this.mAllItemList.removeAll(removeList);
        }

        // 全タイムラインリスト ⇒　情報タイムラインリスト作成
        mInfoItemList.clear();
        // The info list is rebuilt from scratch after every load, so it keeps mAllItemList's order
        // and never exceeds the 300 cap.
        for(TimeLineFeed item:mAllItemList) {
            TimeLineFeed.TimeLineType type = item.getTimeLineType();
            // 設定なし、「URL」、「テキストのみ」のみ追加
            if (type == TimeLineFeed.TimeLineType.TimeLine_Not_Setting ||
                    type == TimeLineFeed.TimeLineType.TimeLine_NoAction ||
                    type == TimeLineFeed.TimeLineType.TimeLine_UrlSchemes){
                mInfoItemList.add(item);
            }
        }
    }

    public String getLatestTimeLineFeedId() {

        // Callers get an empty string rather than null when nothing has been loaded yet.
        if (mAllItemList.size() == 0) {
            return "";
        } else {
            return mAllItemList.get(0).getId();
        }
    }

    public String getOldestTimeLineFeedId() {

        if (mAllItemList.size() == 0) {
            return "";
        } else {
            return mAllItemList.get(mAllItemList.size() - 1).getId();
        }
    }

    /**
     * Position is a ListView position. It must be at least mAdjustIndexNumber, because the header
     * position maps to index -1 and get would throw.
     */
    private TimeLineFeed getViewItem(int position) {

        if (mViewType == TimeLineItem.TimeLineItemType.TYPE_ALL) {
            return mAllItemList.get(position - mAdjustIndexNumber);
        } else {
            return mInfoItemList.get(position - mAdjustIndexNumber);
        }
    }

    /**
     * Removes the item only from the list the current mode shows, and redraws only when something
     * was actually removed.
     */
    public void removeViewIem(TimeLineFeed item) {

        boolean isChanged = false;
        if (mViewType == TimeLineItem.TimeLineItemType.TYPE_ALL) {
            isChanged = mAllItemList.remove(item);
        } else {
            isChanged = mInfoItemList.remove(item);
        }

        if (isChanged == true) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike getCount, this counts every loaded feed, whatever the mode, and never includes the
     * header.
     */
    public int getItemCount() {
        return this.mAllItemList.size();
    }

    @Override
    public int getCount() {
        // For example, with 10 feeds, 4 of them info feeds, and the header on, TYPE_ALL gives 11
        // and the info mode gives 5.
        int itemCount = 0;
        if (mViewType == TimeLineItem.TimeLineItemType.TYPE_ALL) {
            if (mAllItemList != null) itemCount = mAllItemList.size() + mAdjustIndexNumber;
        } else {
            if (mInfoItemList != null) itemCount = mInfoItemList.size() + mAdjustIndexNumber;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {

        return this.getViewItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {

        // This check must come before getItem, since position 0 has no feed behind it.
        if (isHeaderVisible) {
            // ヘッダーはクリックさせない
            if (position == 0) return false;
        }

        // Rows of these three types are disabled, so the ListView fires no row click for them.
        TimeLineFeed sender = (TimeLineFeed) getItem(position);
        TimeLineFeed.TimeLineType type = sender.getTimeLineType();

        if (type == TimeLineFeed.TimeLineType.TimeLine_MyCarLog_NoAction
                || type == TimeLineFeed.TimeLineType.TimeLine_NoAction
                || type == TimeLineFeed.TimeLineType.TimeLine_Not_Setting) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 初回ロード
        if (convertView == null) {
            // Cell layout for a first-time row; it may be replaced below for the header or for a
            // recycled header.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.formitem_timeline_cell_layout, null);
        }

        // ヘッダー表示
        if (position == 0 && isHeaderVisible) {
            if (isHeaderVisible) {
                // 表示先タブ選択
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_timeline_header_layout, null);
                convertView.setTag(TAG_HEADER);
                if (!isHeaderVisible) {
                    TextView textView = (TextView) convertView.findViewById(R.id.textView_timeline_header);
                    textView.setVisibility(View.GONE);
                }
                RadioGroup group = (RadioGroup) convertView.findViewById(R.id.radioGroup_timeline);
                // タブ選択処理
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        changeViewItem(group, checkedId);
                    }
                });
                // Restores the radio button that matches the current mode on the newly inflated
                // header.
                if (mViewType == TimeLineItem.TimeLineItemType.TYPE_ALL) {
                    group.check(R.id.radioButton_timeline_left);
                } else {
                    group.check(R.id.radioButton_timeline_right);
                }
            }
            return convertView;
        }
        // ヘッダー用Viewが渡された場合はセルを作成し直す
        if (convertView.getTag() != null) {
            if (convertView.getTag().equals(TAG_HEADER)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.formitem_timeline_cell_layout, null);
            }
        }
        int musicOffset = 0;
        if (isHeaderVisible) {
            musicOffset = 1;
        }

        // 最初の要素は上の線を表示しない
        View topbar = convertView.findViewById(R.id.timeline_vertical_border_top);
        // The first feed row hides its top connector line; that is position 1 with the header on,
        // position 0 without it.
        topbar.setVisibility(position == musicOffset ? View.INVISIBLE : View.VISIBLE);

        // タイムライン情報セット
        TimeLineFeed timeLine = getViewItem(position);
        // プロバイダーアイコン
        String providerIcon = timeLine.getProviderIconUrl();
        // A null URL is replaced with a non-null string so that get still receives a key; the
        // listener below shows icon_tc_timeline as both the default and the error image.
        if (providerIcon == null) {
            providerIcon = ">> provider Icon Url is null.";
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_timeline_cell_icon);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                R.drawable.icon_tc_timeline, R.drawable.icon_tc_timeline);
        mImageLoader.get(providerIcon, listener);

        // 送信日時
        TextView textView = (TextView) convertView.findViewById(R.id.textView_timeline_cell_date_time);
        textView.setText(timeLine.getDateTime());
        // プロバイダー名
        textView = (TextView) convertView.findViewById(R.id.textView_timeline_cell_provider_name);
        String dispStr = timeLine.getProviderName();
        // Null or empty text hides the view. VISIBLE must be set again in the other branch because
        // a recycled cell may have been hidden for an earlier row.
        if (isNoDataString(dispStr)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(timeLine.getProviderName());
        }
        // コンテンツタイトル
        textView = (TextView) convertView.findViewById(R.id.textView_timeline_cell_content_title);
        dispStr = timeLine.getContentTitle();
        if (isNoDataString(dispStr)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(timeLine.getContentTitle());
        }
        // コンテンツボディ
        textView = (TextView) convertView.findViewById(R.id.textVeiw_timeline_cell_content_body);
        dispStr = timeLine.getContentBody();
        if (isNoDataString(dispStr)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(timeLine.getContentBody());
        }
        // サブセットセット
        // サブセットのクリア
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_cell_subsets_left);
        // Both columns are cleared first, since a recycled cell still holds the subset views of
        // the row it last showed.
        layout.removeAllViews();
        layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_cell_subsets_right);
        layout.removeAllViews();
        List<TimeLineSubSet> lists = timeLine.getSubSets();
        if (lists != null) {
            // itemno counts only the subsets actually shown, so skipped ones don't break the
            // alternation; for subsets A (hidden), B, C and D, B goes left, C right and D left.
            int itemno = 0;
            for (int i = 0; i < lists.size(); i++) {
                TimeLineSubSet subset = lists.get(i);
                // サブセット作成
                if (!subset.isDisplay()) continue;
                if (isNoDataString(subset.getTitle())) continue;
                if (isNoDataString(subset.getBody())) continue;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());

                View subSetView =
                        inflater.inflate(R.layout.formitem_timeline_cell_subset_layout, null);
                TextView subtext = (TextView) subSetView.findViewById(R.id.textView_time_line_cell_subset_title);
                subtext.setText(subset.getTitle());
                subtext = (TextView) subSetView.findViewById(R.id.textView_time_line_cell_subset_body);
                subtext.setText(subset.getBody());

                // 左右に分けてViewを貼り付け
                if (itemno % 2 == 0) {
                    layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_cell_subsets_left);
                } else {
                    layout = (LinearLayout) convertView.findViewById(R.id.linearlayout_timeline_cell_subsets_right);
                }
                layout.addView(subSetView);
                itemno++;
            }
        }

        // メニューボタンのクリックイベントを設定
        final ImageButton bn = (ImageButton) convertView.findViewById(R.id.button_timeline_cell_menu);
        // The adapter must be attached to a ListView, or this cast throws.
        final ListView listView = (ListView) parent;
        bn.setTag(position);
        // A menu tap is passed to the ListView's item-click listener with the button as the view
        // and a fixed id value rather than getItemId.
        bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // リスト行クリックイベント呼び出し
                listView.performItemClick(
                        bn,
                        position,
                        84332035843956L);
            }
        });

        return convertView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Callback from TimeLineActivity; it goes through the same switch as the header's own
        // radio group listener.
        changeViewItem(group, checkedId);
    }

    /**
     * Gives the same result as getCount: the size of the shown list plus the header offset.
     */
    private int getViewItemCount() {

        int itemCount = 0;
        if (mViewType == TimeLineItem.TimeLineItemType.TYPE_ALL) {
            if (mAllItemList != null) {
                itemCount = mAllItemList.size() + mAdjustIndexNumber;
            }
        } else {
            if (mInfoItemList != null) {
                itemCount = mInfoItemList.size() + mAdjustIndexNumber;
            }
        }
        return itemCount;
    }

    /**
     * 表示項目を切り替える
     */
    private void changeViewItem(RadioGroup group, int checkedId) {
        // An id other than the two buttons leaves mViewType unchanged, but the list is still
        // redrawn.
        switch (checkedId) {
            case R.id.radioButton_timeline_left:
                // 全表示
                mViewType = TimeLineItem.TimeLineItemType.TYPE_ALL;
                break;
            case R.id.radioButton_timeline_right:
                // インフォ表示
                mViewType = TimeLineItem.TimeLineItemType.TYPE_INFOMATION;
                break;
        }
        // 表示アイテムを更新
        notifyDataSetChanged();
    }

    /**
     * Stringの内容判定
     *
     * @return true: no data
     */
    private boolean isNoDataString(String val) {

        // Null and the empty string both count as no data, while a string of spaces counts as data
        // and is shown.
        if (val == null || val.length() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
