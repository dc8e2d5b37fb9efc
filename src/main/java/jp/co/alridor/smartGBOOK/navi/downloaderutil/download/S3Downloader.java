/*
 * Supplies Downloader with connections to an S3-style object store, signed with credentials from
 * AccessInfo. getHttpURLConnection decrypts the endpoint and keys with CipherUtil and builds the
 * URL with getURL, using baseUrl as the bucket name. It then sets the Date and Content-Type
 * headers and adds an "AWS key:signature" Authorization header from S3Utils. getURL can instead
 * point at a local server on a port given by a system property.
 */
package jp.co.alridor.smartGBOOK.navi.downloaderutil.download;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.alridor.smartGBOOK.navi.downloaderutil.cipher.CipherUtil;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.exception.DownloadException;
import jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist.AccessInfo;

public class S3Downloader extends Downloader {
    private static final String AWS_AUTHORIZATION = "Authorization";
    private static final String DATE = "Date";
    private static final String AWS = "AWS ";
    private static final String EEE_DD_MMM_YYYY_HH_MM_SS = "EEE, dd MMM yyyy HH:mm:ss ";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public S3Downloader(final Context ctx, final AccessInfo accessInfo, String outputDir, String outputTmpDir, int... packageIds) {
        super(ctx, accessInfo, outputDir, outputTmpDir, packageIds);
    }

    @Override
    HttpURLConnection getHttpURLConnection(final String baseUrl, final String srcPath) {
        // The decryption key is this class's fully qualified name, so the stored values must have
        // been made by CipherUtil.encode with the same key.
        final CipherUtil cipher = new CipherUtil(CipherUtil.class.getName());
        final String endPoint = cipher.decode(accessInfo.getUrl());
        final String accessKey = cipher.decode(accessInfo.getAccessKey());
        final String secretKey = cipher.decode(accessInfo.getSecretKey());

        final int port;
        // Port 443 with isHttps true gives an HTTPS URL on the standard port.
        port = 443;

        try {
            final HttpURLConnection conn;
            final URL url;
            url = getURL(true, endPoint, port, baseUrl, srcPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(HTTP_GET);

            // Date and Content-Type are set before signing because makeCanonicalString reads the
            // request properties, so both headers become part of the signed string. Range and
            // Accept-Encoding are added later by DownloadThread and are left out.
            String date = conn.getRequestProperty(DATE);
            if (date == null) {
                date = httpDate();
                conn.setRequestProperty(DATE, date);
            }
            String type = conn.getRequestProperty(CONTENT_TYPE);
            if (type == null) {
                type = "";
                conn.setRequestProperty(CONTENT_TYPE, type);
            }
            // The header takes the form "AWS " plus the access key, a colon and the signature
            // computed from the secret key.
            conn.setRequestProperty(AWS_AUTHORIZATION, AWS + accessKey + ":" + S3Utils.encode(secretKey, S3Utils.makeCanonicalString(HTTP_GET, baseUrl, srcPath, conn.getRequestProperties())));
            return conn;
        } catch (final Exception e) {
            // Any failure, including a malformed URL, reaches the download code as
            // DownloadException.
            throw new DownloadException(e);
        }
    }

    /**
     * HTTP日付フォーマット：RFC822
     * ex Wed, 01 Aug 2012 20:06:07 GMT
     */
    private String httpDate() {
        // Locale.US keeps day and month names in English on any device. The pattern ends with a
        // space so the appended "GMT" yields text such as "Wed, 01 Aug 2012 20:06:07 GMT".
        final SimpleDateFormat df =
                new SimpleDateFormat(EEE_DD_MMM_YYYY_HH_MM_SS, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        final StringBuilder sb = new StringBuilder(df.format(new Date()));
        sb.append("GMT");

        return sb.toString();
    }

    /**
     * バケット名をサーバ名の前に付けたホストで
     * http://バケット名.サーバ名:ポート/キー
     * のようなURLを構築するメソッド
     *
     * @param isHttps    =false ⇒http等
     * @param server     サーバ名
     * @param port       ポート番号
     * @param bucketName バケット名
     * @param key        キー
     * @return 構築したURL
     * @throws MalformedURLException
     */
    public static URL getURL(final boolean isHttps, final String server, final int port,
                              final String bucketName, final String key) throws MalformedURLException
    {
        if (bucketName == null || bucketName.length() == 0) {
            throw new RuntimeException("BucketName is null.");
        }
        // Virtual-host style: for bucket b and key k/f.dat the host is b followed by a dot and the
        // server, and the path is /k/f.dat.
        final String host = bucketName + "." + server;
        String newKey = "/" + key;
        final String standIn = System.getProperty("mapserver.port"); // package server on this machine: http://localhost:port/bucket/key
        // When the mapserver.port property is set, the request goes over plain HTTP to localhost
        // with the bucket in the path, ignoring isHttps, server and port. A non-numeric value
        // makes parseInt throw.
        if (standIn != null) {
            return new URL(HTTP, "localhost", Integer.parseInt(standIn), "/" + bucketName + newKey);
        }
        return new URL(isHttps ? HTTPS : HTTP, host, port, newKey);
    }
}
