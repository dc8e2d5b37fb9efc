/*
 * Immutable pair of an image name and its type string, fixed by the constructor and never changed
 * afterwards; neither value is checked.
 */
package jp.co.alridor.smartGBOOK.launcher.mycarlog;

/**
 * マイカーログの画像（画像名と種別）
 */
public class MyCarLogItemImage {

	/** 画像名 */
	private String image;
	/** 種別（"2"、"98"、"99"、""） */
	private String type;

	public MyCarLogItemImage(String image, String type) {
		this.image = image;
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}
}
