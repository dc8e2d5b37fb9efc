package jp.co.alridor.smartGBOOK.launcher.mycarlog;

/**
 * One car-log image: the image name (a file name or a server path, "" for a placeholder) and its
 * type from the ImageList/Image@type attribute ("2" a photo the user added, "98" the car image
 * place holder, "99" the "add a photo" cell, "" unknown).
 */
public class MyCarLogItemImage {

	private String image;	//画像
	private String type;	//画像種別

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
