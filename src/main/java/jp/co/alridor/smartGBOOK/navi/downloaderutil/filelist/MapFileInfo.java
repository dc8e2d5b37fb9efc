package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

/**
 * @brief 地図ファイル情報
 *
 * One file of a map package: where it is fetched from (srcPath below the S3 base URL), where it
 * goes (destPath below the output folder), its MD5 hash and size, and its download status.
 */
public class MapFileInfo {

	private int fileId;
	/**
	 * This field ties the file to its package in the map list.
	 */
	private int packageId;
	private String srcPath;
	private String destPath;
	private String hash;
	/**
	 * The size stays 0 until it is set.
	 */
	private long size;
	/**
	 * A new file starts at DEFAULT, never null.
	 */
	private MapInfoStatus status = MapInfoStatus.DEFAULT;
	/**
	 * The update date is kept as the text given; nothing here parses it.
	 */
	private String updateDate;

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getDestPath() {
		return destPath;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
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
}
