/*
 * Writes one KML placemark, built from the constructor's strings, into the app's private files
 * directory and hands it to a Bluetooth object-push activity through an ACTION_SEND intent. The
 * static methods isBluetoothTargetDevice and isEnabled check, respectively, the OS release and
 * adapter presence, and whether the adapter is on with bonded devices; send does not call them
 * itself. send validates its inputs and calls createFile, which sets filepath and records the file
 * name in "filelist". It then probes three launcher components in order and starts the first one
 * found. The adapter-availability flag is set once at class load and read by both static checks.
 */
package com.lanretix.bluetooth.opp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bluetoothファイル受信機器へデータを送信するためのユーティリティクラス
 */
public class BluetoothOppUtil {

    /**
     * ログ用TAG値
     */
    static final String TAG = "BluetoothOppUtil";

    /**
     * 対応OSバージョン定数値
     */
    private static final Double OSVERSION = 1.6;

    /**
     * BluetoothAdapterラッパークラスの可用性
     */
    private static boolean btAdapterWrapperClassAvailable;

    /**
     * 静的処理
     */
    static {
        // Catching Throwable rather than Exception also absorbs linkage errors when the wrapper
        // cannot load, so this class still loads and the flag simply reads false.
        try {
            /*
             * BluetoothAdapterラッパークラスの存在チェック
             */
            BluetoothAdapterWrapper.checkAvailable();
            btAdapterWrapperClassAvailable = true;
        } catch (Throwable e) {
        	btAdapterWrapperClassAvailable = false;
        }
    }

    /**
     * Bluetoothファイル受信機器へデータを送信するためのコンストラクタ
     * @param markerCode 必須 Shift_JISで表記時、8バイト未満
     * @param dataType 必須
     * @param rights 必須 Shift_JISで表記時、256バイト未満
     * @param coordinate 必須
     * @param datum 必須
     * @param lat 必須
     * @param lon 必須
     * @param name 必須 Shift_JISで表記時、256バイト未満
     * @param address 必須 Shift_JISで表記時、1024バイト未満
     * @param telNo 必須 Shift_JISで表記時、256バイト未満
     * @param description 必須 Shift_JISで表記時、2048バイト未満
     * @param filename 必須
     * @param activity 必須
     */
    public BluetoothOppUtil(String markerCode,
	    String dataType,
	    String rights,
	    String coordinate,
	    String datum,
	    String lat,
	    String lon,
	    String name,
	    String address,
	    String telNo,
	    String description,
	    String filename,
	    Activity activity) {
	// Only references are stored here; no argument is checked until send runs.
	this.markerCode = markerCode;
	this.dataType = dataType;
	this.rights = rights;
	this.coordinate = coordinate;
	this.datum = datum;
	this.lat = lat;
	this.lon = lon;
	this.name = name;
	this.address = address;
	this.telNo = telNo;
	this.description = description;
	this.filename = filename;
	this.activity = activity;
	// Every argument, including name, address and telephone number, is written to the log at info
	// level.
	Log.i(TAG, "markerCode" + " : " + markerCode);
	Log.i(TAG, "dataType" + " : " + dataType);
	Log.i(TAG, "rights" + " : " + rights);
	Log.i(TAG, "coordinate" + " : " + coordinate);
	Log.i(TAG, "datum" + " : " + datum);
	Log.i(TAG, "lat" + " : " + lat);
	Log.i(TAG, "lon" + " : " + lon);
	Log.i(TAG, "name" + " : " + name);
	Log.i(TAG, "address" + " : " + address);
	Log.i(TAG, "telNo" + " : " + telNo);
	Log.i(TAG, "description" + " : " + description);
	Log.i(TAG, "filename" + " : " + filename);
    }

    // 受信機器ランチャーActivityのクラス名
    private static final String OPPLAUNCHERACTIVITY_CLASSNAME = "com.broadcom.bt.app.opp.OppLauncherActivity";
    private static final String BTOPPLAUNCHERACTIVITY_CLASSENAME = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";

    // 受信機器のパッケージ名、およびSHARP機のクラス名
    private static final String OPPLAUNCHERACTIVITY_PACKAGENAME = "com.android.bluetooth";
    /**
     * Both launcher candidates use this package, so the first two probes in send differ only in
     * class name.
     */
    private static final String BTOPPLAUNCHERACTIVITY_PACKAGENAME = "com.android.bluetooth";
    private static final String OBEXBRIDGEBLUETOOTH_PACKAGENAME = "jp.co.sharp.android.obex";
    private static final String OBEXBRIDGEBLUETOOTH_CLASSNAME = "jp.co.sharp.android.obex.ObexBridgeBluetooth";

    /**
     * 対応バージョンかどうかを判定する。
     * @throws BTOppNotSupportOSVersionException 対応バージョン外で呼び出された場合に送出する。
     * @throws BTOppAdapterNotFoundException Bluetoothアダプタが存在しない場合に送出する。
     */
    public static void isBluetoothTargetDevice()
    	throws BTOppNotSupportOSVersionException,
    		   BTOppAdapterNotFoundException
    {
        // The release string becomes a number of the form first-part "." rest-concatenated. For
        // example, "2.3.4" gives "2." + "3" + "4" = "2.34", which passes against OSVERSION, while
        // "1.5" gives 1.5 and fails.
        String[] strOs = Build.VERSION.RELEASE.split("\\.");
        int strOsLen = strOs.length;
        int intIndex = 0;
        String strOSVer = new String();
        for (intIndex = 0; intIndex < strOsLen; intIndex++) {
            // The pattern matches only a single digit, so multi-digit parts such as "10" also pass
            // through replaceAll; that leaves them unchanged and strips letters from parts like
            // "3_r1", giving "31".
            if(!strOs[intIndex].matches("[0-9]")) {
                strOs[intIndex] = strOs[intIndex].replaceAll("[^0-9]","");
            }
            strOSVer+=strOs[intIndex];
            if (intIndex == 0) {
                strOSVer+=".";
            }
        }

        // A release whose first part has no digits yields "." and fails to parse. The new
        // NumberFormatException is unchecked, so it escapes despite the throws clause and without
        // the original message.
        try {
            if (Double.parseDouble(strOSVer) < OSVERSION) {
                Log.e(TAG, "BTOppNotSupportOSVersionException");
                throw new BTOppNotSupportOSVersionException();
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, e.toString());
            throw new NumberFormatException();
        }
        // Tested before getDefaultAdapter so the wrapper is never called when its class failed to
        // load.
        if (!btAdapterWrapperClassAvailable) {
            Log.e(TAG, "BTOppAdapterNotFoundException");
            throw new BTOppAdapterNotFoundException();
        }
        if (BluetoothAdapterWrapper.getDefaultAdapter() == null) {
            Log.e(TAG, "BTOppAdapterNotFoundException");
            throw new BTOppAdapterNotFoundException();
        }
    }

    /**
     * Bluetoothが有効かつペアリングされている端末が存在するかを判定する。
     * @throws BTOppSettingOffException Bluetoothアダプタが有効でない場合に送出する。
     * @throws BTOppDeviceNotFoundException ペアリング済み端末が存在しなかった場合に送出する。
     */
    public static void isEnabled() 
    	throws BTOppSettingOffException,
    		   BTOppDeviceNotFoundException
    {
        // Without the wrapper this returns normally, so callers see the same outcome as an enabled
        // adapter with bonded devices.
        if (!btAdapterWrapperClassAvailable) {
            Log.d(TAG, "BluetoothAdapterClassInvalid");
            return;
        }
        // A fresh wrapper is built on each call; no adapter state is cached between calls.
        BluetoothAdapterWrapper btAdapterWraper = new BluetoothAdapterWrapper();
        if (!btAdapterWraper.isEnabled()) {
            Log.e(TAG, "BTOppSettingOffException");
            throw new BTOppSettingOffException();
        }
        // An adapter that is on but has no bonded device still fails here.
        if (btAdapterWraper.getBondedDevices().size() <= 0) {
            Log.e(TAG, "BTOppDeviceNotFoundException");
            throw new BTOppDeviceNotFoundException();
        }
    }

    /**
     * 受信機器に向けファイルを送信する。
     * @throws BTOppArgumentErrException コンストラクタで指定したactivityがnull、もしくは、コンストラクタで指定したfilenameが空文字、
     * もしくはコンストラクタで指定したlatまたはlonが空文字の場合に送出する。
     * @throws IOException ファイル生成に失敗した場合に送出する。
     * @throws PackageManager.NameNotFoundException Android標準Bluetooth受信機器の呼び出しに失敗した場合、またはSHARP機の受信機器の呼び出しに失敗した場合に送出する。
     */
    public void send()
    	throws BTOppArgumentErrException,
    		   IOException,
    		   PackageManager.NameNotFoundException
    {

        /*
         * Activityのnull回避判定
         * kmlファイル名の空文字判定
         * 緯度・経度の空文字判定
         */
        if ( activity == null) {
            // Each argument failure throws the same exception type, so callers cannot tell which
            // check failed apart from the log.
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }
        if (filename.equals("") ) {
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }
        // Only lat and lon are checked for emptiness; the other fields may be empty or null, and
        // escapeXml writes null as "null".
        if (lat.equals("") || lon.equals("")) {
            Log.e(TAG, "BTOppArgumentErrException");
            throw new BTOppArgumentErrException();
        }

        // createFile must run before any intent is built, because it sets filepath, which
        // getUriForFile reads below.
        try {
            createFile();
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
            throw new FileNotFoundException();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            throw new IOException();
        }

        /*
         * Bluetooth受信機器呼び出し分岐
         */
        PackageManager packagemanager = activity.getPackageManager();
        String packageName = OPPLAUNCHERACTIVITY_PACKAGENAME;
        String className = BTOPPLAUNCHERACTIVITY_CLASSENAME;

        /*
         * Android標準Bluetooth受信機器呼び出し判定
         */
        try {
            // getActivityInfo throws NameNotFoundException when the component is not installed, so
            // each catch moves on to the next candidate and the last successful assignment decides
            // the launch target.
            packageName = BTOPPLAUNCHERACTIVITY_PACKAGENAME;
            className = BTOPPLAUNCHERACTIVITY_CLASSENAME;
            packagemanager.getActivityInfo(new ComponentName(packageName, className), 0);
        } catch (PackageManager.NameNotFoundException e) {
            /*
             * Broadcom版Bluetooth受信機器呼び出し判定
             */
            Log.e(TAG, e.toString());
            try {
                packageName = OPPLAUNCHERACTIVITY_PACKAGENAME;
                className = OPPLAUNCHERACTIVITY_CLASSNAME;
                packagemanager.getActivityInfo(new ComponentName(packageName, className), 0);
            } catch (PackageManager.NameNotFoundException e2) {
	        /*
	         * SHARP機のBluetooth受信機器呼び出し
	         */
	        Log.e(TAG, e2.toString());
	        // The third candidate lives in a different package; if it is missing too, the generic
	        // path below runs.
	        try {
	        	packageName = OBEXBRIDGEBLUETOOTH_PACKAGENAME;
	        	className = OBEXBRIDGEBLUETOOTH_CLASSNAME;
	            packagemanager.getActivityInfo(new ComponentName(packageName, className), 0);
	        } catch (PackageManager.NameNotFoundException e3) {
	            Log.e(TAG, e3.toString());

	            // With no known launcher, an implicit ACTION_SEND with type "image/jpeg" is
	            // started so the system can pick any handler, and the exception below is still
	            // thrown after the activity starts.
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            intent.addCategory(Intent.CATEGORY_DEFAULT);
	            intent.setType("image/jpeg");
	            // The authority is the app package plus ".fileprovider", which must match a
	            // FileProvider declared for this app whose paths cover the files directory.
	            // Otherwise getUriForFile throws IllegalArgumentException.
	            intent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filepath)));
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            activity.startActivity(intent);
		        throw new PackageManager.NameNotFoundException();
	        }
            }
        }
        /*
         * 受信機器呼び出しとファイルOpen
         */
        Intent intent = new Intent();
        // An explicit class name targets the probed launcher directly, so no chooser appears; the
        // read-URI flag lets that other app open the content URI.
        intent.setClassName(packageName, className);
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("Text/Plain");
        intent.putExtra(Intent.EXTRA_STREAM,FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filepath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 作成したファイルを送信するために、まずファイルを作成する。
     * 前回作成したファイルが存在した場合は一旦消して作成し直す。
     * @throws FileNotFoundException ファイル生成に失敗した場合に送出する。
     * @throws IOException ファイル生成に失敗した場合に送出する。
     */
    private void createFile()
    	throws IOException {
        // All files live in the app-private directory, the same one openFileInput, openFileOutput
        // and deleteFile use, so the bare names below and this path refer to the same files.
        String absolutePath = activity.getFilesDir().getAbsolutePath();
        FileInputStream fin;

        /*
         * 既存ファイル削除処理
         */

        File list = new File(absolutePath + "/filelist");

        // "filelist" holds only the name of the previous file. For example, after sending "a.kml"
        // it contains "a.kml", and the next call deletes that file before writing the new one. If
        // both names are equal, the file is deleted and then rewritten.
        if(list.exists()) {
            try {
                fin = activity.openFileInput("filelist");
                // available() is taken as the whole file length; this is enough for the short name
                // written below.
                byte[] readByte = new byte[fin.available()];
                fin.read(readByte);
                String old = new String(readByte);
                fin.close();
                activity.deleteFile(old);
            } catch (FileNotFoundException e) {
                throw new FileNotFoundException();
            } catch (IOException e) {
                throw new IOException();
            }
        }

        /*
         * KMLファイル登録依頼
         */

        filepath = absolutePath + "/" + filename;

        // KML puts longitude before latitude inside coordinates, so lon precedes lat in the text.
        // Every value passes through escapeXml so markup characters cannot break the document.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<kml xmlns=\"http://earth.google.com/kml/2.1\">\n"
				+ "<Placemark>\n"
				+ "<EX_MC>"
				+ escapeXml(markerCode)
				+ "</EX_MC>\n"
				+ "<EX_DataType>"
				+ escapeXml(dataType)
				+ "</EX_DataType>\n"
				+ "<EX_Rights>"
				+ escapeXml(rights)
				+ "</EX_Rights>\n"
				+ "<EX_COORDINATE>"
				+ escapeXml(coordinate)
				+ "</EX_COORDINATE>\n"
				+ "<EX_DATUM>"
				+ escapeXml(datum)
				+ "</EX_DATUM>\n"
				+ "<Point>\n"
				+ "<coordinates>"
				+ escapeXml(lon)
				+ ","
				+ escapeXml(lat)
				+ "</coordinates>\n"
				+ "</Point>\n"
				+ "<name>"
				+ escapeXml(name)
				+ "</name>\n"
				+ "<address>"
				+ escapeXml(address)
				+ "</address>\n"
				+ "<phoneNumber>"
				+ escapeXml(telNo)
				+ "</phoneNumber>\n"
				+ "<description>"
				+ escapeXml(description)
				+ "</description>\n"
				+ "</Placemark>\n"
				+ "</kml>";
        FileOutputStream fout;
        try {
            // MODE_PRIVATE replaces any existing content. getBytes uses the platform default
            // charset, which on Android is UTF-8 and so matches the declaration.
            fout = activity.openFileOutput(filename,Context.MODE_PRIVATE);
            fout.write(kml.getBytes());
            fout.close();
            // The name is recorded only after the KML write succeeds, so a failed write leaves the
            // previous name in "filelist".
            fout = activity.openFileOutput("filelist",Context.MODE_PRIVATE);
            fout.write(filename.getBytes());
            fout.close();
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();
        } catch (IOException e) {
            throw new IOException();
        }
    }

    /**
     * XMLの特殊文字をエスケープする。nullは文字列"null"として扱う。
     */
    private static String escapeXml(String value) {
        // A null field appears in the file as the literal text null rather than an empty element.
        if (value == null) {
            return "null";
        }
        // "&" is replaced first so the ampersands added by later replacements are not escaped
        // again. For example, "A&B<C" becomes "A&amp;B&lt;C" and not "A&amp;B&amp;lt;C".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /*
     * クラス変数定義初期化
     */

    /**
     * マーカーコード
     */
    private String markerCode;
    /**
     * データタイプ
     */
    private String dataType;
    /**
     * 様々な情報を表すデータ
     */
    private String rights;
    /**
     * 座標情報
     */
    private String coordinate;
    /**
     * 測地系
     */
    private String datum;
    /**
     * 緯度
     */
    private String lat;
    /**
     * 経度
     */
    private String lon;
    /**
     * 名称
     */
    private String name;
    /**
     * 住所
     */
    private String address;
    /**
     * 電話番号
     */
    private String telNo;
    /**
     * 説明文
     */
    private String description;
    /**
     * ファイル名
     */
    private String filename;
    /**
     * ファイルパス
     */
    private String filepath;
    /**
     * Activity
     */
    private Activity activity;
}
