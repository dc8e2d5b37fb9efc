/*
 * Maps free text to a drawable by using wording rules that are loaded once from an XML properties
 * asset into a singleton. Each property key is split on "|" into a group of words, and the
 * property value names a drawable. imageByWording picks the first group whose words all appear in
 * the text, with an optional named fallback. It then resolves the name to a resource id and
 * decodes it at the density ImageCache reports. getInstance returns null if the asset failed to
 * load, and it retries the load on the next call.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jp.co.alridor.smartGBOOK.VoiceAgent.UIAsyncImageView.ImageCache;

/**
 * 文字列からWordingに従ったイメージ（アイコン）を取得するためのクラスです。
 * assets の va_wording_image_properties.xml を読み込み、Wordingテーブルを作成します。
 * キーは「|」区切りで複数指定でき、全てのキーを含む文字列に対して値のdrawableを取得します。
 */
public class WordingImage {
	private static final String PROPERTIES_FILENAME = "va_wording_image_properties.xml";
	private static WordingImage _instance;
	private Context _context;
	private Properties _properties;
	/**
	 * The keys are arrays, which hash by identity, so this map is only ever iterated and never
	 * looked up by key.
	 */
	private HashMap<String[],String> _wordingImageMap;
	
	public static synchronized WordingImage getInstance(Context context) {
		if (_instance == null) {
			try {
				_instance = new WordingImage(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	private WordingImage(Context context) throws IOException {
		// Keeps the application context so the singleton does not hold on to an activity.
		_context = context.getApplicationContext();
		_properties = new Properties();
		_properties.loadFromXML(_context.getAssets().open(PROPERTIES_FILENAME));
		_wordingImageMap = new HashMap<String[],String>();
		Set<String> propertyKeys = _properties.stringPropertyNames();
		for (String propertyKey : propertyKeys) {
			// The "|" is escaped because split takes a regex. For example, "rain|heavy" becomes
			// ["rain", "heavy"], and an empty piece such as the one in "a||b" matches any text.
			String[] array = propertyKey.split("\\|");
			_wordingImageMap.put(array, _properties.getProperty(propertyKey));
		}
	}
	
	public Bitmap imageByWording(String keyword) {
		return imageByWording(keyword, null);
	}
	
	public Bitmap imageByWording(String keyword, String defaultImageName) {
		int imgRes = 0;
		Bitmap img = null;
		String imgName = null;
		if (keyword != null) {
			Set<Map.Entry<String[], String>> entries = _wordingImageMap.entrySet();
			// HashMap iteration order is unspecified, so when several groups match the same text,
			// which image wins is not fixed.
			for (Map.Entry<String[], String> entry : entries) {
				Boolean isMath = false;
				String[] keys = entry.getKey();
				for (String key : keys) {
					// The loop stops at the first missing word, so isMath ends true only when
					// every word of the group is a substring of keyword.
					isMath = (keyword.indexOf(key) >= 0);
					if (!isMath) {
						break;
					}
				}
				if (isMath) {
					imgName = entry.getValue();
					break;
				}
			}
		}
		// The fallback name is looked up as a property key, not used directly as a drawable name;
		// a name that is not in the file yields no image.
		if (imgName == null && defaultImageName != null) {
			imgName = _properties.getProperty(defaultImageName, null);
		}
		if (imgName != null) {
			// getIdentifier returns 0 for an unknown drawable name, which skips decoding and
			// returns null.
			imgRes = _context.getResources().getIdentifier(imgName, "drawable", _context.getPackageName());
		}
		if (imgRes != 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Setting inDensity to ImageCache.densityDpi tells the decoder which density the
			// source has, so the image is scaled from that density to the screen's.
			options.inDensity = ImageCache.densityDpi;
			options.inPurgeable = true;
			img = BitmapFactory.decodeResource(_context.getResources(), imgRes, options);
		}
		return img;
	}
}
