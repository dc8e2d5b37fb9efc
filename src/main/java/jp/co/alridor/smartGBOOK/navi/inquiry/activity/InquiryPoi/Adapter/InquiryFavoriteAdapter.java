/*
 * Lists favourite (Mybox) points read from the native NaviRun store, either as genres with record
 * counts or as the records of one genre. prepareItems picks the loader for mLevel, and each loader
 * fills mBuffer and mItemNum and then calls reload. Tapping a genre opens a detail list for that
 * genre, and tapping a record shows it on the map. Subclasses turn on the extra first genre row
 * with mHasGMemory or mHasShortcut and reuse the loaders and getItemCountAtLevelGenre.
 */
package jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.Adapter;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.co.alridor.smartGBOOK.navi.R;
import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreCount;
import jp.co.alridor.smartGBOOK.navi.data.POI_Mybox_ListGenreName;
import jp.co.alridor.smartGBOOK.navi.data.POI_UserFile_RecordIF;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryListBaseActivity;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquiryPoi;
import jp.co.alridor.smartGBOOK.navi.inquiry.activity.InquiryPoi.InquirySimpleListActivity;

/**
 * The read-only base for the favourites lists; the edit adapter extends it and only changes what
 * each row shows and what it does.
 */
public class InquiryFavoriteAdapter extends InquiryPoiAdapter implements InquirySimpleListActivity.InquirySimpleListDataSource{

    /**
     * 0 lists genres and 1 lists records; any other value makes the loaders, cell binding and
     * selection do nothing.
     */
    protected int mLevel = 0;
    /**
     * The native genre code whose records the detail level loads; 0 is the shortcut/home genre.
     */
    protected int mGenreIndex = 0;
    private String mTitleStr;
	/**
	 * Genre code put on the G-memory row, a value below 0 so it cannot clash with real genre
	 * codes.
	 */
	public static final int ADDFAVORITE_GMEMORY_GENRE_INDEX = -1;

    /**
     * Largest number of records one detail load can return, because the receiving array is
     * allocated at this size.
     */
    public static final int FAVORITE_ITEM_MAX = 999;
    /**
     * Used both as the shortcut genre code and as the data number of the home record inside it.
     */
    public static final int FAVORITE_HOME_ITEM_INDEX = 0;
    private static final int LEVEL_GENRE = 0;
    private static final int LEVEL_DETAIL = 1;
	/**
	 * If both flags are true, only the G-memory row is added.
	 */
	protected boolean mHasGMemory = false;
	protected boolean mHasShortcut = false;

    public InquiryFavoriteAdapter(InquiryListBaseActivity activity) {
        super(activity);
        mTitleStr = getLangString(R.string.str_registered_point);
		mHasGMemory = false;
		mHasShortcut = false;
    }

    public InquiryFavoriteAdapter(InquiryListBaseActivity activity, int level, int genreIndex, String titleStr) {
        super(activity);
        mLevel = level;
        mGenreIndex = genreIndex;
        mTitleStr = titleStr;
		mHasGMemory = false;
		mHasShortcut = false;
    }


    /**
     * Loads nothing for a level other than 0 or 1.
     */
    @Override
    public void prepareItems() {
        if (mLevel == LEVEL_GENRE) {
            prepareGenreItem();
        }else if(mLevel == LEVEL_DETAIL){
            prepareGenreDetailItem();
        }

    }
    /**
     * Genre level loader: one optional leading row, then one row per named native genre, each
     * holding name, record count and genre code.
     */
    protected void prepareGenreItem() {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        JNILong sGenreCount = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetGenreCount(sGenreCount);
        POI_Mybox_ListGenreCount stcount;
        List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();
		if (mHasGMemory) {
			InquiryPoi.Poi uMBItem = new InquiryPoi.Poi();
			uMBItem.set("item_name", getLangString(R.string.favorite_register_gmemory));
			uMBItem.set("item_count", (long) 0);
			uMBItem.set("item_code", (long) ADDFAVORITE_GMEMORY_GENRE_INDEX);
			itemList.add(uMBItem);
        } else  if(mHasShortcut){
			InquiryPoi.Poi uMBItem = new InquiryPoi.Poi();
			stcount = new POI_Mybox_ListGenreCount();
			// The shortcut row takes its record count and code from genre 0 itself.
			NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(FAVORITE_HOME_ITEM_INDEX, stcount);
			uMBItem.set("item_name", getLangString(R.string.shortcut));
			uMBItem.set("item_count", stcount.getM_sRecordCount());
			uMBItem.set("item_code", stcount.getM_lGenreCode());
			itemList.add(uMBItem);
        }

		// Native genres are read from index 1, because 0 is the shortcut genre; a count of 3 reads
		// genres 1, 2 and 3.
		for(long nCnt=0;nCnt<sGenreCount.getLcount();nCnt++){
            InquiryPoi.Poi uItem = null;
            POI_Mybox_ListGenreName uFavItem = new POI_Mybox_ListGenreName();
            stcount = new POI_Mybox_ListGenreCount();

            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecName(nCnt+1, uFavItem);
            NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecCount(nCnt+1, stcount);
            // Genres with an empty name get no row, so row positions do not always match genre
            // indexes.
            if (!uFavItem.getM_GenreName().isEmpty()) {
                uItem = new InquiryPoi.Poi();
                uItem.set("item_name", uFavItem.getM_GenreName());
                uItem.set("item_count", stcount.getM_sRecordCount());
                uItem.set("item_code", stcount.getM_lGenreCode());
                itemList.add(uItem);
            }
        }

        // The buffer is cleared and refilled from index 0, so any earlier rows are dropped before
        // reload redraws the list.
        mItemNum = itemList.size();
        mBuffer.clean();
        mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
        reload();
    }

    /**
     * Detail level loader: fetches at most FAVORITE_ITEM_MAX records of mGenreIndex into objects
     * made in advance and turns each returned one into a row.
     */
    protected void prepareGenreDetailItem() {
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_Clear();
        POI_UserFile_RecordIF[] uDatas = new POI_UserFile_RecordIF[FAVORITE_ITEM_MAX];
        for(int nCnt =0;nCnt<uDatas.length;nCnt++){
            uDatas[nCnt] = new POI_UserFile_RecordIF();
        }
        JNILong lDatanum = new JNILong();
        NaviRun.GetNaviRunObj().JNI_NE_POIMybox_GetRecList(mGenreIndex, 0, FAVORITE_ITEM_MAX, uDatas, lDatanum);
        //List→ItemNum in dataSource
        List<InquiryPoi.Poi> itemList = new ArrayList<InquiryPoi.Poi>();
        // Only the first lDatanum records are read; the other array slots are left as they were
        // created.
        for(long nCnt =0;nCnt<lDatanum.getLcount();nCnt++){
            InquiryPoi.Poi uItem = new InquiryPoi.Poi();
            uItem.set("item_name",uDatas[(int)nCnt].getM_DispName());
            uItem.set("item_latitude", uDatas[(int)nCnt].getM_lLat());
            uItem.set("item_longitude", uDatas[(int)nCnt].getM_lLon());
            uItem.set("item_poicode",uDatas[(int)nCnt].getM_PoiCode());
            uItem.set("item_distance", uDatas[(int)nCnt].getM_lDistance());
            uItem.set("item_dataNo", uDatas[(int)nCnt].getM_sDataNo());
            // The row's position in this load; the edit adapter later passes it back as the record
            // index to remove.
            uItem.set("item_list_index", nCnt);
            itemList.add(uItem);
        }
        mItemNum = itemList.size();
        mBuffer.clean();
        mBuffer.addDataWithTopIndex(0, itemList.size(), itemList);
        reload();
    }
    @Override
    protected void prepareTableCell(View cell, InquiryPoiAdapter.ItemViewHolder holder, InquiryPoi.Poi item, int position) {
        if (mLevel == LEVEL_GENRE) {
            int itemNum = item.getAsInt("item_count");
            // Genre rows read like "Name(3)", and genres with no records are disabled with no
            // arrow.
            holder.setText(String.format("%s(%d)", item.get("item_name"), itemNum));
            if (itemNum > 0) {
                holder.infoArrow.setVisibility(View.VISIBLE);
                holder.setEnable(true);
            } else {
                holder.infoArrow.setVisibility(View.GONE);
                holder.setEnable(false);
            }
        }else if(mLevel == LEVEL_DETAIL){
            holder.setText(item.get("item_name"));
            // Detail rows show the record's stored distance, formatted by CommonLib, as the lower
            // text.
            holder.setBottomAccessoryText(CommonLib.getFormatDistance(item.getAsLong("item_distance")));
        }

    }
    /**
     * A genre row opens the detail list with its genre code and name; a record row opens the map
     * at that item.
     */
    @Override
    public void onDidSelectRowAtIndex(int index) {
        InquiryPoi.Poi item  = getItem(index);
        if (mLevel == LEVEL_GENRE) {
            Intent intent = getParentActivity().createIntent();
            intent.setClass(getParentActivity(), InquirySimpleListActivity.class);
            intent.putExtra("KEY_ADAPTER_KIND", 3);
            intent.putExtra("PARAM_LEVEL", (LEVEL_DETAIL));
            intent.putExtra("PARAM_GENRE_INDEX", item.getAsInt("item_code"));
            intent.putExtra("PARAM_TITLE", item.get("item_name"));
            getParentActivity().executeStartActivity(intent);
        }else if(mLevel == LEVEL_DETAIL){
            getParentActivity().goMap(item, false);
        }

    }
    /**
     * Genre rows use the compact layout and record rows the standard one.
     */
    @Override
    protected ItemViewHolder.LayoutType getLayoutType(){
        if(mLevel==LEVEL_GENRE){
            return ItemViewHolder.LayoutType.LAYOUT_COMPACT;
        }
        return ItemViewHolder.LayoutType.LAYOUT_STANDARD;
    }
    @Override
    public String getTitleString() {
        return mTitleStr;
    }

    /**
     * Adds up item_count over every loaded row, for example 2 + 0 + 3 = 5; at the detail level
     * rows have no item_count.
     */
    protected int getItemCountAtLevelGenre(){
        int itemCount = getItemNum();
        int totalCount =0;
        for(int nCnt=0;nCnt<itemCount;nCnt++){
            totalCount += getItem(nCnt).getAsInt("item_count");
        }
        return totalCount;
    }
}
