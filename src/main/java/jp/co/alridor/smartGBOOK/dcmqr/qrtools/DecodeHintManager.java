package jp.co.alridor.smartGBOOK.dcmqr.qrtools;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描提示: reads decode hints from a SCAN intent. An extra named after a {@link DecodeHintType}
 * gives that hint: a Boolean for flag hints, a String for text hints.
 */
public final class DecodeHintManager {

	private DecodeHintManager() {
	}

	/**
	 * @return the hints found, or null when the intent carries none
	 */
	public static Map<DecodeHintType, ?> parseDecodeHints(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		for (DecodeHintType type : DecodeHintType.values()) {
			// Extras are looked up by the exact enum constant name, for example "TRY_HARDER".
			Object value = extras.get(type.name());
			if (value == null) {
				continue;
			}
			Class<?> valueType = type.getValueType();
			// Void-typed hints count as flags too. Only Boolean.TRUE or the string "true" turns
			// one on, and any other value leaves it unset.
			if (valueType.equals(Void.class) || valueType.equals(Boolean.class)) {
				// 标志提示
				if (Boolean.TRUE.equals(value) || "true".equals(value)) {
					hints.put(type, Boolean.TRUE);
				}
			} else if (valueType.equals(String.class) && value instanceof String) {
				hints.put(type, value);
			}
		}
		return hints.isEmpty() ? null : hints;
	}
}
