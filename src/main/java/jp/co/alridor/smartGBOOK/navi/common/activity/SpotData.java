package jp.co.alridor.smartGBOOK.navi.common.activity;

/**
 * @brief ドライブコンテンツ設定の行データ
 *
 * One row of the drive-contents settings list: the contents name and whether it is shown.
 */
public class SpotData {

	private String title;
	/**
	 * New rows start as not shown. The setter also accepts null, so callers unboxing the status
	 * must allow for that.
	 */
	private Boolean status = Boolean.FALSE;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}
}
