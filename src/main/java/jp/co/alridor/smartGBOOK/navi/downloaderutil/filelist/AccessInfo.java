package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief S3アクセス情報
 *
 * Where and how the map packages are fetched (S3 URL and keys, kept encoded by CipherUtil) and
 * the packages listed in the map list JSON.
 */
public class AccessInfo {

	private String url;
	private String accessKey;
	private String secretKey;
	/**
	 * The list starts empty and is never null. Packages keep the order in which they were added.
	 */
	private final List<MapInfo> mapInfoList = new ArrayList<MapInfo>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void addMapInfo(MapInfo mapInfo) {
		mapInfoList.add(mapInfo);
	}

	/**
	 * The list itself is returned, not a copy, so caller changes show here.
	 */
	public List<MapInfo> getMapInfoList() {
		return mapInfoList;
	}
}
