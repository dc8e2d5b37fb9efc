/*
 * Carries eight download settings as strings across Android component boundaries. A caller fills a
 * blank instance through the setters; writeToParcel flattens the fields in a fixed order and
 * CREATOR rebuilds a copy through the private Parcel constructor, which reads them back in that
 * same order.
 */
package jp.co.alridor.smartGBOOK.navi.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief ダウンロードパラメータ
 *
 * What a map download needs: S3 URL and keys (encoded by CipherUtil), bucket, map list name,
 * output and temporary folders, and the map version on the server. Built by PNDNavi from the
 * launcher's start parameters and handed to DownloadActivity / DownloadService as extra "params".
 */
public class DownloadParcelable implements Parcelable {

	private String url;
	private String accessKey;
	private String secretKey;
	private String bucketName;
	private String dataName;
	private String outputDir;
	private String tmpDir;
	private String serverMapVersion;

	/**
	 * Leaves all eight fields null until the setters run; a null field still round-trips, as
	 * Parcel writeString and readString carry null.
	 */
	public DownloadParcelable() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding or swapping a field on only one side
	 * shifts every later value, so tmpDir, for example, would land in outputDir.
	 */
	private DownloadParcelable(Parcel in) {
		url = in.readString();
		accessKey = in.readString();
		secretKey = in.readString();
		bucketName = in.readString();
		dataName = in.readString();
		outputDir = in.readString();
		tmpDir = in.readString();
		serverMapVersion = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(accessKey);
		dest.writeString(secretKey);
		dest.writeString(bucketName);
		dest.writeString(dataName);
		dest.writeString(outputDir);
		dest.writeString(tmpDir);
		dest.writeString(serverMapVersion);
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this public static field by name to rebuild instances from a Parcel; newArray
	 * only allocates a null-filled array of the given size.
	 */
	public static final Parcelable.Creator<DownloadParcelable> CREATOR = new Parcelable.Creator<DownloadParcelable>() {
		@Override
		public DownloadParcelable createFromParcel(Parcel in) {
			return new DownloadParcelable(in);
		}

		@Override
		public DownloadParcelable[] newArray(int size) {
			return new DownloadParcelable[size];
		}
	};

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

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getOutputDir() {
		return outputDir;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	public String getServerMapVersion() {
		return serverMapVersion;
	}

	public void setServerMapVersion(String serverMapVersion) {
		this.serverMapVersion = serverMapVersion;
	}
}
