package jp.co.alridor.smartGBOOK.dcmqr.qrtools;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * 扫描格式: reads the formats a SCAN intent asks for.
 */
public final class DecodeFormatManager {

	private DecodeFormatManager() {
	}

	/**
	 * "SCAN_FORMATS" (comma separated {@link BarcodeFormat} names) or "SCAN_MODE"
	 * ("QR_CODE_MODE").
	 * 
	 * @return the formats, or null when the intent names none (QR code is then scanned)
	 */
	public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
		String formats = intent.getStringExtra("SCAN_FORMATS");
		if (formats != null) {
			Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
			// Names are trimmed, so "QR_CODE, EAN_13" gives two formats. An unknown name is
			// skipped by itself and does not reject the whole list.
			for (String name : formats.split(",")) {
				try {
					result.add(BarcodeFormat.valueOf(name.trim()));
				} catch (IllegalArgumentException e) {
					// 不明格式
				}
			}
			// A list of only unknown names gives null, the same as having no extra. SCAN_MODE is
			// not read once SCAN_FORMATS is present.
			return result.isEmpty() ? null : result;
		}
		if ("QR_CODE_MODE".equals(intent.getStringExtra("SCAN_MODE"))) {
			return EnumSet.of(BarcodeFormat.QR_CODE);
		}
		return null;
	}
}
