/*
 * Gathers static helpers used across the app: device class, storage choice and sizes, hashing,
 * stream and asset reading, date parsing and reformatting, string trimming and escaping,
 * coordinate formatting, image download and network state. The methods share no state except a
 * lazily cached app version. Most of them report failure by returning null, -1 or an empty string
 * rather than throwing.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 共通ユーティリティクラス.
 */
public class Util {
    //------------------------------------------------------------
    // フィールド変数
    //------------------------------------------------------------
    /** アプリバージョン. */
    private static String sAppVersion = null;
    /** イメージキャッシュマップ. */
    private static HashMap<String, Bitmap> mImageCacheMap = new HashMap<String, Bitmap>();

    //------------------------------------------------------------
    // メソッド
    //------------------------------------------------------------
    /**
     * タブレットか否か.
     * @param context コンテキスト
     * @return bool 判定結果
     */
    public static boolean ispad(Context context) {
        // Masks the size bits of screenLayout. The device counts as a pad when they equal the
        // literal 4 or SCREENLAYOUT_SIZE_LARGE.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * ファイル保存用のディレクトリパスを取得する.
     *
     * 取得可能な条件:
     * preferExternalがtrueの場合は、外部ストレージを優先的に探す
     * falseの場合は、内部ストレージを優先的に探す
     * <ul>
     * <li>指定容量分の空きがあれば取得可能
     * </ul>
     *
     * 取得不可の場合はnullが返ります
     *
     * @param context
     * @param sizeAsKB 必要容量
     * @param preferExternal 外部ストレージを優先的に取得
     * @return ファイル保存用のディレクトリパス
     */
    public static File getSaveRootDirPath(Context context, int sizeAsKB, boolean preferExternal) {
        // Checks the mount state once and then tries the two locations in preference order. For
        // example, with preferExternal true and too little external space, it falls back to
        // internal storage. It returns null only when neither location has enough space.
        boolean mounted = canUseExternalMemory();
        if (preferExternal) {
            if (mounted && getExternalMemoryAvailableSize() >= sizeAsKB) {
                return getExternalMemoryMountedPath();
            }
            if (getInternalMemoryAvailableSize() >= sizeAsKB) {
                return context.getFilesDir();
            }
        } else {
            if (getInternalMemoryAvailableSize() >= sizeAsKB) {
                return context.getFilesDir();
            }
            // External storage is used as a fallback only when mounted; otherwise its size helpers
            // would return -1.
            if (mounted) {
                if (getExternalMemoryAvailableSize() >= sizeAsKB) {
                    return getExternalMemoryMountedPath();
                }
            }
        }
        return null;
    }

    /**
     * 外部ストレージチェック.
     * @return true: 利用可 / false: 利用不可
     */
    public static boolean canUseExternalMemory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部ストレージが接続されている場合、その場所を返す.
     * 
     * @return null or ストレージディレクトリ
     */
    public static File getExternalMemoryMountedPath() {
        // Returns null when external storage is not mounted.
        File path = null;
        if (canUseExternalMemory()) {
            path = Environment.getExternalStorageDirectory();
        }
        return path;
    }

    /**
     * 外部ストレージコンテンツの利用可能なサイズを取得する.
     * 
     * @return Byte: 利用可能なサイズ
     */
    public static long getExternalMemoryAvailableSize() {
        // -1 marks unmounted storage. The cast to long before multiplying avoids int overflow:
        // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is above the int
        // maximum.
        long size = -1;
        if (canUseExternalMemory()) {
            File root = getExternalMemoryMountedPath();
            if (root != null) {
                StatFs stat = new StatFs(root.getPath());
                size = (long) stat.getBlockSize() * stat.getAvailableBlocks();
            }
        }
        return size;
    }

    /**
     * 外部ストレージコンテンツの利用サイズを取得する.
     * 
     * @return Byte: 利用サイズ
     */
    public static long getExternalMemorySize() {
        long size = -1;
        if (canUseExternalMemory()) {
            File root = getExternalMemoryMountedPath();
            if (root != null) {
                StatFs stat = new StatFs(root.getPath());
                // Total capacity is block size times block count, while the available-size method
                // above uses available blocks.
                size = (long) stat.getBlockSize() * stat.getBlockCount();
            }
        }
        return size;
    }

    /**
     * 内部ストレージコンテンツの利用可能なサイズを取得する.
     * 
     * @return Byte: 利用可能なサイズ
     */
    public static long getInternalMemoryAvailableSize() {
        long size = -1;
        // Internal storage is measured on the system data directory, the volume where app files
        // live.
        File root = Environment.getDataDirectory();
        if (root != null) {
            StatFs stat = new StatFs(root.getPath());
            size = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        }
        return size;
    }

    /**
     * 内部ストレージコンテンツの利用サイズを取得する.
     * 
     * @return Byte: 利用サイズ
     */
    public static long getInternalMemorySize() {
        long size = -1;
        File root = Environment.getDataDirectory();
        if (root != null) {
            StatFs stat = new StatFs(root.getPath());
            size = (long) stat.getBlockSize() * stat.getBlockCount();
        }
        return size;
    }

    /**
     * ハッシュ.
     * 
     * @param rawString
     * @return ハッシュ文字列
     * @throws Exception
     */
    public static String md5(String rawString)
            throws Exception {
        // Turns each of the 16 digest bytes into two lowercase hex digits, giving 32 characters.
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // between platforms.
        String hashstr = "";
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(rawString.getBytes());
        byte[] digest = md.digest();
        for (int i = 0; i < digest.length; i++) {
            int d = digest[i];
            // Java bytes are signed, so adding 256 maps -1 to 255 before formatting; values under
            // 16 get a leading zero, so 10 becomes 0a.
            if (d < 0)
                d += 256;
            if (d < 16)
                hashstr += "0";
            hashstr += Integer.toString(d, 16);
        }
        return hashstr;
    }

    /**
     * Reads line by line and adds "\n" after every line. The result therefore always ends with a
     * newline, and CRLF line ends become "\n". Any exception, including an unknown encoding name,
     * yields null. The stream is not closed here.
     */
    public static String inputStreamToString(InputStream inputStream,
            String encoding) {
        String ret = null;
        try {
            StringBuffer sb = new StringBuffer();
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, encoding));
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            ret = sb.toString();
        } catch (Exception e) {
        }
        return ret;
    }

    public static float dp2px(Context context, float dp) {
        // Uses scaledDensity, which includes the user's font scale, so the result follows the font
        // size setting; 10 at a scaledDensity of 2.0 gives 20.0.
        return (dp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static void sleep(long ms) {
        final long start = SystemClock.uptimeMillis();
        long duration = ms;
        // Sleeps again for whatever time is left after an interrupt, measured with uptimeMillis.
        // For 1000 ms interrupted at 300 ms, it sleeps about 700 ms more. The interrupt is
        // swallowed.
        while (duration > 0) {
            try {
                Thread.sleep(duration);
            } catch (InterruptedException e) {
            }
            duration = ms - (SystemClock.uptimeMillis() - start);
        }
    }

    public static String getAppVersion(Context context) {
        // The version is read once and kept for the life of the process; the fallback "unknown" is
        // cached as well, so a failed lookup is not retried.
        if (sAppVersion == null) {
            try {
                sAppVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).versionName;
            } catch (PackageManager.NameNotFoundException nne) {
                nne.printStackTrace();
                sAppVersion = "unknown";
            }
        }
        return sAppVersion;
    }

    /**
     * DB内日付(文字列)をDate型で取得.
     * 日付格式を yyyy-MM-dd HH:mm:ss とする<br>
     * 
     * @param date
     * @return Date型の日付
     */
    public static Date sqliteToDate(String date) {
        // Parses in the device's default time zone and returns null when the text does not match
        // the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * POI日付(文字列)をDate型で取得 日付格式を yyyy-MM-dd HH:mm:ss とする
     * 
     * @param date 日付文字列
     * @return d Date型の日付
     */
    public static Date poiToDate(String date) {
        // Replaces every T with a space so an ISO-style value matches the pattern;
        // DateFormat.parse ignores text after the seconds, so a trailing zone suffix is dropped
        // rather than applied.
        String tmp = date.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        Date d = null;
        try {
            d = sdf.parse(tmp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 文字列の日付表記をフォーマットし、文字列で返却.
     * 
     * @param src_format
     * @param src_tz
     * @param dest_format
     * @param dest_tz
     * @param src_string
     * @return 変換後の日付文字列
     */
    public static String convertFormatDateString(String src_format, TimeZone src_tz, String dest_format,
            TimeZone dest_tz, String src_string) {
        // One formatter is reused: it parses with the source pattern and zone, then switches both
        // for output. For example, "00:00" parsed as HH:mm in UTC comes out as "09:00" for HH:mm
        // in Asia/Tokyo. Any parse error returns "".
        SimpleDateFormat sdf = new SimpleDateFormat(src_format, Locale.JAPAN);
        sdf.setTimeZone(src_tz);
        Date date = null;
        try {
            date = sdf.parse(src_string);
        } catch (Exception e) {
            return "";
        }
        sdf.applyPattern(dest_format);
        sdf.setTimeZone(dest_tz);
        return sdf.format(date);
    }

    /**
     * NULL/空文字判定.
     * 
     * @param string
     * @return true:NULLまたは空文字 / false:NULLでもなく空文字でもない
     */
    public static boolean isNullOrEmpty(String string) {
        // Only null and zero length count as empty; a string of spaces returns false.
        return (string == null) ? true : string.isEmpty();
    }

    /**
     * 文字列返却.
     * format指定された場合は、formatを適用して文字列を返す。<br>
     * targetがnullあるいは空文字の場合には、defaultStringを返却。
     * 
     * @param target 値
     * @param format フォーマット
     * @param defaultString 既定文字列
     * @return String 整形後文字列
     */
    public static String getStringWithFormatOrDefault(String target, String format, String defaultString) {
        // With target "5", format "%s km" and default "-", the result is "5 km". A null or empty
        // format returns "5", and an empty target returns "-". The format receives target as its
        // only argument.
        String ret = defaultString;
        if (!Util.isNullOrEmpty(target)) {
            if (!Util.isNullOrEmpty(format)) {
                ret = String.format(format, target);
            } else {
                ret = target;
            }
        }
        return ret;
    }

    /**
     * URLからビットマップを作成.
     * 
     * @param url
     * @return ビットマップ
     */
    public static Bitmap getBitmapFromURL(String url) {
        // Blocks on network I/O in the calling thread. It returns null for an empty URL, a
        // malformed URL, an I/O failure, or data that BitmapFactory cannot decode.
        if (url == null || url.isEmpty())
            return null;

        Bitmap bmp = null;
        BufferedInputStream in = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            in = new BufferedInputStream(con.getInputStream());
            bmp = BitmapFactory.decodeStream(in);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.v("CHECK", "malformed! " + url);
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("CHECK", "failed! " + url);
        } finally {
            // The connection and stream are released in finally, so they are freed on every path,
            // including a failed decode.
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("CHECK", "failed to close input stream");
                }
            }
        }
        return bmp;
    }

    public static String readAssetTextFile(Context context, String fileName) {
        String text = null;
        try {
            // Returns null when the asset cannot be opened or read.
            InputStream is = context.getAssets().open(fileName);
            text = inputStreamToString(is, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * インターネット接続状態取得.
     * 
     * @param context
     * @return boolean
     */
    public static boolean isConnected(Context context) {
        boolean ret = false;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; otherwise it reports whether that network
        // is connected.
        if (connMgr.getActiveNetworkInfo() != null) {
            ret = connMgr.getActiveNetworkInfo().isConnected();
        }
        return ret;
    }

    /**
     * 指定されたlengthで文字列を切る.<br>
     * 最後にellipsis(…)を追加する
     * <ul>
     * <li>指定文字列を返却<br>
     * <ul>
     * <li>指定文字列長よりも、指定されたマス目数が長い</li>
     * </ul>
     * </ul>
     * 
     * @param originalString
     * @param threshold
     * @return 指定文字数で区切った文字列
     */
    public static String ellipsisString(String originalString, int threshold) {
        // 指定された文字数を超えたら文字列を切ってellipsis(…)を追加する。
        String ret = originalString;
        // Keeps threshold - 1 characters and adds the ellipsis, so the result is exactly threshold
        // characters long: "abcdef" with threshold 4 gives "abc…". Length counts UTF-16 units.
        if (originalString.length() > threshold) {
            ret = originalString.substring(0, threshold - 1) + "\u2026";
        }
        return ret;
    }

    /**
     * 小数値形式の経度と緯度を度分秒形式に変換
     *      	 
     * @param item 経度or緯度
     * @return String 度分秒形式
     */
    public static String convertToDMS(String item) {
        // Tracing 35.9700122: deg is 35, min is (int)58.200732 = 58, and sec is 0.200732 × 60 ≈
        // 12.04392. The result is "+35.58.12.043920", since %f prints six decimals in the default
        // locale. Input that does not parse as a number throws NumberFormatException.
        double cvalue = Double.valueOf(item);
        // 呼び出し元に送るデータを生成
        double _deg, _dec, _min, _sec;
        int deg, min;
        _deg = cvalue;
        deg = (int) _deg;
        _dec = _deg - deg; // 0.9700122
        _min = _dec * 60; // 0.9700122 * 60 = 58.201
        min = (int) _min;

        _sec = (_min - min) * 60;

        return String.format("+%d.%d.%f", deg, min, _sec);
    }

    /**
     * XML用エスケープ処理.
     *      
     * @param item 文字列
     * @return String 文字列 
     */
    public static String escape(String item) {
        // Null becomes "". & is replaced first so the entities added by the later replacements are
        // not escaped a second time.
        String ret = "";
        if (item != null) {
            ret = item;
        }
        return ret.replace("&", "&amp;").replace(">", "&gt;")
                .replace("<", "&lt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * 画像URLより画像名を抽出する処理.
     * 
     * @param imageURL
     * @return basename
     */
    public static String getPath(String imageURL) {
        String f = "";
        String basename = "";
        URL mUrl = null;
        try {
            // getFile returns the path plus query; the last "/" segment is cut at "?", so
            // "/img/a.png?x=1" gives "a.png". split drops trailing empty parts, so "/img/" gives
            // "img". A malformed URL returns "". The segments are printed to standard output as it
            // goes.
            mUrl = new URL(imageURL);
            String str = new String("");
            str = mUrl.getFile();
            f = str;
            System.out.println("f = " + f);
            String[] tmp = f.split("/");
            for (int i = 0; i < tmp.length; i++) {
                System.out.println("[" + i + "] " + tmp[i]);
            }
            String last = tmp[tmp.length - 1];
            System.out.println(last);
            if (-1 < last.indexOf("?")) {
                System.out.println(last.substring(0, last.indexOf("?")));
                basename = last.substring(0, last.indexOf("?"));
            } else {
                basename = last;
                System.out.println(last);
            }
        } catch (MalformedURLException ge) {
        }
        return basename;
    }

    /**
     * Bluetooth対象機判別.
     * 
     * @return boolean
     */
    public static boolean isBluetoothTargetDevice() {
        // Returns true on every device.
        return true;
    }
}
