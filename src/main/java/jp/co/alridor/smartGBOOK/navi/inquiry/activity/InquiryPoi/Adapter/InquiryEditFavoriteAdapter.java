/*
 * Shows the favourites (Mybox) list in edit mode: each row gets delete and rename controls, and
 * the genre level gets a delete-all button. Rows are loaded through the base adapter's genre and
 * detail loaders on each resume, and again after a rename returns. Delete taps store the chosen
 * genre or record in fields and open a confirmation dialog. onDialogOkCallback later reads those
 * fields to remove data through NaviRun. When the removed data includes an existing home record,
 * SyncHomeInfo is asked to delete the home info instead of the list reloading here.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.SyncHomeInfo;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryFavoriteNameEditActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.data.CommonMethd;

/**
 * Two levels share one class: LEVEL_GENRE lists genres with record counts, and LEVEL_DETAIL lists
 * the records of the genre in mGenreIndex.
 */
public class InquiryEditFavoriteAdapter extends InquiryFavoriteAdapter{
    /**
     * Sent unchanged to the name edit screen as PARAM_GENRE_NAME; it stays empty when the
     * one-argument constructor is used.
     */
    private String mGenreName = "";
    private static final int REQUESTCODE_ITEM_NAME_EDIT = 1000;
    private InquiryListBaseActivity mActivity = null;
    /**
     * Set by the delete button listener and read when dialog 6 is confirmed, so it must hold the
     * row tapped just before that dialog opened.
     */
    private int mSelectGenreIndex;
    /**
     * Set by the delete button listener and read when dialog 7 is confirmed; it holds a data
     * number for the shortcut genre and a list position for other genres.
     */
    private int mSelectRecordIndex;
    private static final int LEVEL_GENRE = 0;
    private static final int LEVEL_DETAIL = 1;
    private final String LOG_TAG = InquiryEditFavoriteAdapter.class.getSimpleName();

    public InquiryEditFavoriteAdapter(InquiryListBaseActivity activity) {
        super(activity);
        mActivity = activity;
        // Makes the base genre loader put the shortcut row (genre 0) first, because mHasGMemory
        // stays false here.
        mHasShortcut = true;
    }

    public InquiryEditFavoriteAdapter(InquiryListBaseActivity activity, int level, int genreIndex, String genreName) {
        super(activity, level, genreIndex, genreName);
        mHasShortcut = true;
        mGenreName = genreName;
        mActivity = activity;
    }

    /**
     * Left empty so nothing loads at construction; onResumeCallback loads the rows through
     * reloadCellItems instead.
     */
    @Override
    public void prepareItems() {

    }

    @Override
    public void onCreateCallback() {
        super.onCreateCallback();
        // Only the genre level gets the edit title and the delete-all button; the detail level
        // keeps whatever the superclass set.
        if (mLevel == LEVEL_GENRE) {
            getParentActivity().setTitleString(getLangString(R.string.edit_favorites));
            getParentActivity().setRightButtonText(getLangString(R.string.favorite_delete_all_item));
            getParentActivity().setRightButtonDrawable(getParentActivity().getResources().getDrawable(R.drawable.btn_icn_del), null, null, null);
            getParentActivity().setRightButtonListener(mOnClickAllDelete);
        }
    }
    /**
     * Opens dialog 5; confirming it wipes all favourites in onDialogOkCallback.
     */
    private View.OnClickListener mOnClickAllDelete = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            showDialog(5);
        }
    };

    @Override
    public void onResumeCallback() {
        super.onResumeCallback();
        reloadCellItems();
    }

    @Override
    public boolean onActivityResultCallback(int requestCode, int resultCode, Intent data) {
        // Any return from the name edit screen reloads the rows, whatever resultCode is, so a
        // cancelled edit also reloads.
        if (requestCode == REQUESTCODE_ITEM_NAME_EDIT) {
            reloadCellItems();
            return true;
        }
        return super.onActivityResultCallback(requestCode, resultCode, data);
    }

    @Override
    protected void prepareTableCell(View cell, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi item, int position) {
        if (mLevel == LEVEL_GENRE) {
            int itemNum = item.getAsInt("item_count");
            holder.setText(String.format("%s(%d)", item.get("item_name"), itemNum));
            // A genre with no records shows no delete control or arrow and is disabled; for
            // example, a row "Home(0)" cannot be opened or deleted.
            if (itemNum > 0) {
                holder.favoriteDeleteText.setVisibility(View.VISIBLE);
                holder.infoArrow.setVisibility(View.VISIBLE);
                holder.setEnable(true);
            } else {
                holder.favoriteDeleteText.setVisibility(View.GONE);
                holder.infoArrow.setVisibility(View.GONE);
                holder.setEnable(false);
            }
        }else if(mLevel == LEVEL_DETAIL){
            holder.setText(String.format("%s", item.get("item_name")));
            // In the shortcut genre, the record with data number 0 gets an invisible edit control
            // and no separator line, while its delete control stays visible.
            if(mGenreIndex ==FAVORITE_HOME_ITEM_INDEX)
            {
                if(item.getAsInt("item_dataNo") == FAVORITE_HOME_ITEM_INDEX)
                {
                 	holder.favoriteEditText.setVisibility(View.INVISIBLE);
                    holder.setVisibilitySeparatorLine(false);
                }else
                {
                    holder.favoriteEditText.setVisibility(View.VISIBLE);
                    holder.setVisibilitySeparatorLine(true);
                }
            }else
            {
                holder.favoriteEditText.setVisibility(View.VISIBLE);
                holder.setVisibilitySeparatorLine(true);
            }
            holder.favoriteDeleteText.setVisibility(View.VISIBLE);
            holder.infoArrow.setVisibility(View.GONE);
            holder.setHighlightEnable(false);
        }

        // The row position is stored as the tag so the shared listeners can find the row; cells
        // are reused, so the tag is reset on every bind.
        holder.favoriteEditText.setTag(position);
        holder.favoriteDeleteText.setTag(position);
        holder.favoriteEditText.setOnClickListener(mOnClickEditButton);
        holder.favoriteDeleteText.setOnClickListener(mOnClickDeleteButton);

    }
    private View.OnClickListener mOnClickEditButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click from a view without an Integer tag is ignored.
            if (!(v.getTag() instanceof Integer)) {
                return;
            }
            int tgIdx = (Integer) v.getTag();
            goEditText(tgIdx);
        }
    };

    private View.OnClickListener mOnClickDeleteButton = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(!(v.getTag() instanceof Integer)){
                return;
            }
            int idx = (Integer)v.getTag();
            InquiryPoi.Poi item = getItem(idx);
            if (mLevel == LEVEL_GENRE) {
                // Stores the genre code rather than the row position, because the first row may be
                // the shortcut genre 0 and names with empty text are skipped.
                mSelectGenreIndex = item.getAsInt("item_code");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_DIALOG_TITLE", getLangString(R.string.favoritesgenremenu_del_title));
                bundle.putString("KEY_DIALOG_MSG", CommonMethd.reSetMsg(item.get("item_name"), getLangString(R.string.favoritesgenremenu_del_msg)));
                showDialog(6, bundle);
            } else if (mLevel == LEVEL_DETAIL) {
                // Shortcut records are removed by their data number and other genres by their
                // position in the loaded list; the chosen value goes to JNI_NE_POIMybox_RemoveRec
                // when dialog 7 is confirmed.
                if (mGenreIndex == InquiryFavoriteAdapter.FAVORITE_HOME_ITEM_INDEX) {
                    mSelectRecordIndex = item.getAsInt("item_dataNo");
                } else {
                    mSelectRecordIndex = item.getAsInt("item_list_index");
                }
                Bundle bundle = new Bundle();
                bundle.putString("KEY_DIALOG_TITLE", getLangString(R.string.favoritesmenu_del_title));
                bundle.putString("KEY_DIALOG_MSG", CommonMethd.reSetMsg(item.get("item_name"), getLangString(R.string.favoritesmenu_del_msg)));

                bundle.putInt("KEY_DIALOG_GENRE_INDEX", mGenreIndex);
                bundle.putInt("KEY_DIALOG_ITEM_INDEX", item.getAsInt("item_dataNo"));
                showDialog(7, bundle);
            }
        }
    };
    /**
     * Rebuilds the rows for the current level from the native store; at the genre level it also
     * turns the delete-all button on only when the records in all listed genres add up to more
     * than zero.
     */
    private void reloadCellItems(){
        if (mLevel == LEVEL_GENRE) {
            prepareGenreItem();
            getParentActivity().setRightButtonEnabled(getItemCountAtLevelGenre() >0);
        }else if(mLevel == LEVEL_DETAIL){
            prepareGenreDetailItem();
        }
    }
    /**
     * A genre row opens another list screen one level down for that genre code; detail rows do
     * nothing when selected.
     */
    @Override
    public void onDidSelectRowAtIndex(int index) {
        InquiryPoi.Poi tgPoi = getItem(index);
        if(mLevel == LEVEL_GENRE){
            String genreName = tgPoi.get("item_name");
            int genreIndex = tgPoi.getAsInt("item_code");
            Intent intent = new Intent();
            intent.setClass(getParentActivity(), InquirySimpleListActivity.class);
            intent.putExtra("KEY_ADAPTER_KIND", 4);
            intent.putExtra("PARAM_LEVEL", mLevel + 1);
            intent.putExtra("PARAM_GENRE_INDEX", genreIndex);
            intent.putExtra("PARAM_TITLE", genreName);
            getParentActivity().executeStartActivity(intent);
        }else if(mLevel == LEVEL_DETAIL){
            /* 処理は何もなし。*/
        }
    }
    /**
     * The list position is sent as PARAM_RECORD_INDEX. The screen is started for a result so that
     * onActivityResultCallback can reload the rows when it returns.
     */
    private void goEditText(int index) {
        InquiryPoi.Poi tgPoi = getItem(index);
        Intent intent = new Intent();
        intent.setClass(getParentActivity(), InquiryFavoriteNameEditActivity.class);

        intent.putExtra("PARAM_DEFAULT_TEXT", tgPoi.get("item_name"));
        intent.putExtra("PARAM_GENRE_NAME", mGenreName);
        intent.putExtra("PARAM_GENRE_INDEX", mGenreIndex);
        intent.putExtra("PARAM_RECORD_INDEX", index);
        getParentActivity().executeStartActivityForResult(intent, REQUESTCODE_ITEM_NAME_EDIT);


    }

    /**
     * Dialog 5 clears everything, dialog 6 removes one genre's records and dialog 7 removes one
     * record; all three share the home check and the reload below.
     */
    @Override
    public void onDialogOkCallback(int id) {
        switch (id){
            case 6:
            case 7:
            case 5:
                // Without a SyncHomeInfo instance the whole callback returns before anything is
                // removed.
                SyncHomeInfo homeInfo = SyncHomeInfo.getInstance(getParentActivity().getApplicationContext());
                if (homeInfo == null) {
                    return;
                }
      	        // The home check reads up to 7 records of genre 0 (the shortcut genre) before any
      	        // removal, so it sees the state as it was before the delete.
      	        int listSize = 7;
                POI_UserFile_RecordIF[] stRecInf = new POI_UserFile_RecordIF[listSize];
                for( int nCnt = 0; nCnt < listSize; nCnt++ ) {
                    stRecInf[nCnt] = new POI_UserFile_RecordIF();
        		}
                JNILong sListNum = new JNILong();
                // ショートカットのレコードを取得
                NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(0, 0, listSize, stRecInf, sListNum);

                // 自宅の登録有無を確認
                boolean isHomeExist = false;
                // Home counts as registered when any slot of the array holds data number 0; every
                // slot is checked, not only the sListNum returned.
                for( int nCnt = 0; nCnt < listSize; nCnt++ ) {
                    if( stRecInf[nCnt].getM_sDataNo()== 0 )
                    {
                    	isHomeExist=true;
                    	break;
                    }
                }
                boolean isHomeClear = false;
                // isHomeClear records whether this delete covers the home record: a full clear
                // always does, dialog 6 only for genre 0, and dialog 7 only for record 0 of genre
                // 0.
                if (5 == id) {
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Reset();
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
                    isHomeClear = true;
                } else if (6 == id) {
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveGenreAllRec(mSelectGenreIndex);
                    if ((mSelectGenreIndex == InquiryFavoriteAdapter.FAVORITE_HOME_ITEM_INDEX)) {
                        isHomeClear = true;
                    }
                } else if (7 == id) {
                    NaviRun.GetNaviRunObj().JNI_NE_POIMybox_RemoveRec(mGenreIndex, mSelectRecordIndex);
                    if (mGenreIndex == InquiryFavoriteAdapter.FAVORITE_HOME_ITEM_INDEX &&
                            mSelectRecordIndex == InquiryFavoriteAdapter.FAVORITE_HOME_ITEM_INDEX) {
                        isHomeClear = true;
                    }
                }

                // Only when a registered home is being removed does control pass to SyncHomeInfo,
                // which is given this adapter first; in every other case the list reloads at once.
                if (isHomeClear && isHomeExist) {
                    homeInfo.setRelode(this);
                    homeInfo.deleteHomeInfo(mActivity);
                } else {
                    reloadCellItems();
                }
                break;
        }

    }

}
