/*
 * Holds the metadata of one map data package together with the list of its file entries, and names
 * the key strings under which each value is stored. Each key constant pairs with one field, with
 * PACKAGES pairing with the file list. Callers fill the object through setters, or through
 * addMapFileInfo to append entries one at a time.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.util.ArrayList;
import java.util.List;

public class MapInfo {

    /** パッケージID key */
    public static final String PACKAGE_ID = "package_id";

    /** パッケージ名称 key */
    public static final String NAME = "name";

    /** 説明 key */
    public static final String DESCRIPTION = "description";

    /** 地図購入リスト表示有無 key */
    public static final String REQUIRED_FLAG = "required_flag";

    /** 地図データ、音声ファイル保管URL(ベース) key */
    public static final String BASE_URL = "base_url";

    /** ステータス key */
    public static final String STATUS = "status";

    /** 更新日 key */
    public static final String UPDATE_DATE = "update_date";

    /** データパッケージリスト key */
    public static final String PACKAGES = "packages";

    /** テーブル表示用ファイルサイズ key */
    public static final String DISPLAY_TOTAL_SIZE = "display_total_size";

    private int packageId;
    private String name;
    private String description;
    private boolean requiredFlag;
    private String baseUrl;
    /**
     * Starts at DEFAULT rather than null, so getStatus returns a value before any setStatus call.
     */
    private MapInfoStatus status = MapInfoStatus.DEFAULT;
    private String updateDate;
    /**
     * Starts as an empty list, so addMapFileInfo can append without a prior setMapFileInfoList
     * call.
     */
    private List<MapFileInfo> mapFileInfoList = new ArrayList<MapFileInfo>();
    private int mDisplayTotalSize;


    public int getPackageId() {
        return packageId;
    }
    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public boolean isRequiredFlag() {
        return requiredFlag;
    }
    public void setRequiredFlag(boolean requiredFlag) {
        this.requiredFlag = requiredFlag;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    public MapInfoStatus getStatus() {
        return status;
    }
    public void setStatus(MapInfoStatus status) {
        this.status = status;
    }
    public String getUpdateDate() {
        return updateDate;
    }
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
    /**
     * Returns the held list itself, so a caller's changes to it change this object's contents.
     */
    public List<MapFileInfo> getMapFileInfoList() {
        return mapFileInfoList;
    }
    public void addMapFileInfo(MapFileInfo info) {
        this.mapFileInfoList.add(info);
    }
    /**
     * Stores the given reference as is, so later addMapFileInfo calls append to the caller's list;
     * passing null makes the next addMapFileInfo throw NullPointerException.
     */
    public void setMapFileInfoList(List<MapFileInfo> mapFileList) {
        this.mapFileInfoList = mapFileList;
    }
    public void setDisplayTotalSize(int totalSize){
    	mDisplayTotalSize = totalSize;
    }
    public int getDisplayTotalSize(){
    	return mDisplayTotalSize;
    }

    @Override
    public String toString() {
		// The display total size is left out of this text; the file list is shown through the
		// list's own toString, which prints each entry's toString.
		return "MapInfo [packageId=" + packageId + ", name=" + name
				+ ", description=" + description + ", requiredFlag="
				+ requiredFlag + ", baseUrl=" + baseUrl + ", status=" + status
				+ ", updateDate=" + updateDate + ", mapFileInfoList="
				+ mapFileInfoList + "]";
	}


}
