/*
 * Stands in for ImageUtil of the head unit's display-audio connection SDK (jp.co.belnonex.ten);
 * written from DAConnect's call: a bitmap compressed to bytes for sendImage.
 */
package jp.co.belnonex.ten;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * @return the bitmap compressed in the given format and quality (0-100)
	 */
	public static byte[] bmp2data(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}
}
