package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of the provider icons the timeline list loads through Volley's ImageLoader
 * (up to an eighth of the heap the app may use, counted in bytes).
 */
public class IconImageCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public IconImageCache() {
		// Size counted in bytes: a 256 MB heap limit allows 32 MB of icons.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Must be in the same unit as maxSize: a 96x96 ARGB_8888 icon counts 384 * 96 =
				// 36,864 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		// A null miss makes ImageLoader fetch the icon and then call putBitmap.
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
