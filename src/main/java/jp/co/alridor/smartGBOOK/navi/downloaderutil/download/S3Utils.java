package jp.co.alridor.smartGBOOK.navi.downloaderutil.download;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.util.Base64;

/**
 * @brief S3 リクエスト署名
 *
 * Signs S3 GET requests with the access-key scheme of the "AWS" Authorization header: the string
 * to sign is method, Content-MD5, Content-Type, Date, the x-amz-* headers and the resource
 * "/bucket/key", signed with HMAC-SHA1 and the secret key, in Base64.
 */
public final class S3Utils {

	private static final String AMZ_PREFIX = "x-amz-";
	private static final String HMAC_SHA1 = "HmacSHA1";

	private S3Utils() {
	}

	/**
	 * @return Base64 of HMAC-SHA1(secretKey, canonical)
	 */
	public static String encode(String secretKey, String canonical) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			// The key and the string to sign are both taken as UTF-8 bytes.
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), HMAC_SHA1));
			return Base64.encode(mac.doFinal(canonical.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure, such as an unknown algorithm, becomes unchecked, so callers need no
			// catch.
			throw new IllegalStateException("cannot sign the request", e);
		}
	}

	/**
	 * @param method     HTTP method (GET)
	 * @param bucketName bucket of the object
	 * @param key        object key below the bucket
	 * @param headers    request headers (names in any case)
	 * @return the string to sign
	 */
	public static String makeCanonicalString(String method, String bucketName, String key,
			Map<String, List<String>> headers) {
		// A missing Content-MD5, Content-Type or Date leaves an empty line, so the line count
		// stays fixed.
		String md5 = "";
		String type = "";
		String date = "";
		// The TreeMap sorts the lowercased x-amz-* names. When two names differ only in case, the
		// last one read wins.
		TreeMap<String, String> amz = new TreeMap<String, String>();
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			// A header entry without a name cannot appear in the string and is skipped.
			if (header.getKey() == null) {
				continue;
			}
			// Locale.US makes the lowercasing of "I" independent of the device locale.
			String name = header.getKey().toLowerCase(java.util.Locale.US);
			String value = join(header.getValue());
			if ("content-md5".equals(name)) {
				md5 = value;
			} else if ("content-type".equals(name)) {
				type = value;
			} else if ("date".equals(name)) {
				date = value;
			} else if (name.startsWith(AMZ_PREFIX)) {
				amz.put(name, value);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append(method).append('\n').append(md5).append('\n').append(type).append('\n').append(date).append('\n');
		for (Map.Entry<String, String> header : amz.entrySet()) {
			sb.append(header.getKey()).append(':').append(header.getValue()).append('\n');
		}
		// A GET with only a Date header gives "GET\n\n\n<date>\n/bucket/key".
		sb.append('/').append(bucketName).append('/').append(key);
		return sb.toString();
	}

	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			// Several values of one header become one comma-separated value, each trimmed.
			sb.append(value.trim());
		}
		return sb.toString();
	}
}
