package jp.co.alridor.smartGBOOK.launcher.debug;

/** ピックアップ情報
 */
class Pickup {

	/** URL */
	private String url;

	/** 戻り先URL */
	private String returnUrl;

	/** 撮影画像URL */
	private String presentUrl;

	/** スクリーン */
	private String filter;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public Pickup() {
	}
	/**
	 * コンストラクタ
	 *
	 * @param pickup ピックアップ情報
	 */
	public Pickup(final Pickup pickup) {
		// Shallow copy: the four String references are copied, so the source must be non-null.
		this.url = pickup.getUrl();
		this.returnUrl = pickup.getReturnUrl();
		this.presentUrl = pickup.getPresentUrl();
		this.filter = pickup.getFilter();
	}

	/**
	 * URLを取得
	 *
	 * @return　url URL
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * URLを設定
	 *
	 * @param  url URL
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * 戻り先URLを取得
	 *
	 * @return　returnUrl 戻り先URL
	 */
	public String getReturnUrl() {
		return this.returnUrl;
	}

	/**
	 * 戻り先URLを設定
	 *
	 * @param  returnUrl 戻り先URL
	 */
	public void setReturnUrl(final String returnUrl) {
		this.returnUrl = returnUrl;
	}


	/**
	 * 撮影画像URLを取得
	 * @return presentUrl 撮影画像URL
	 */
	public String getPresentUrl() {
		return this.presentUrl;
	}
	/**
	 * 撮影画像URLを設定
	 * @param presentUrl 撮影画像URL
	 */
	public void setPresentUrl(final String presentUrl) {
		this.presentUrl = presentUrl;
	}

	/**
	 * スクリーンを取得
	 * @return filter スクリーン
	 */
	public String getFilter() {
		return this.filter;
	}
	/**
	 * スクリーンを設定
	 * @param filter スクリーン
	 */
	public void setFilter(final String filter) {
		this.filter = filter;
	}

}
