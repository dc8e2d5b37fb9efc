/*
 * Holds one place (latitude, longitude, name, address and phone number) and shares it as a
 * KML-style XML file through an ACTION_SEND intent. The setters ignore null and cap the name and
 * address at 35 chars and the phone number at 13. send() refuses to run unless both coordinates
 * are non-empty. It then writes the XML to an app-private file, wraps that file in a FileProvider
 * content URI and starts the receiving activity. When a search word is configured, send() targets
 * the first share activity whose class name contains that word. isEnabled is a separate static
 * check that the adapter exists, is switched on and has at least one bonded device.
 */
package jp.co.alridor.smartGBOOK.launcher.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

/**
 * Bluetoothクラス.<br>
 * 
 */
public class MyBluetooth {
	// ファイル名.<br>
	private static final String DATA_FILENAME = "spotinfo";
	// コンテントタイプ.<br>
	private static final String CONTENT_TYPE = "image/jpeg";
	// 緯度.<br>
	private String lat = "";
	// 経度.<br>
	private String lon = "";
	// 施設名称.<br>
	private String name = "";
	// 住所.<br>
	private String address = "";
	// 電話番号.<br>
	private String telNo = "";
	// アクティビティ.<br>
	private Activity activity = null;

	/**
	 * コンストラクタ.<br>
	 */
	public MyBluetooth(String lat, String lon, String name, String address, String telNo, Activity activity) {
		// 緯度種別．始
		setLat(lat);
		// 経度種別．始
		setLon(lon);
		// 施設名称
		setName(name);
		// 住所
		setAddress(address);
		// 電話番号
		setTelNo(telNo);
		// アクティビティ
		this.activity = activity;
	}

	/**
	 * セッター .<br>
	 * 
	 * @param data
	 *            ：緯度種別．始
	 */
	public void setLat(String data) {
		// A null argument leaves the existing value in place. Fields start as "", so a null
		// coordinate makes isValidData fail.
		if (data != null) {
			// 緯度種別．始
			this.lat = data;
		}
	}

	/**
	 * セッター .<br>
	 * 
	 * @param data
	 *            ：経度種別．始
	 */
	public void setLon(String data) {
		if (data != null) {
			// 経度種別．始
			this.lon = data;
		}
	}

	/**
	 * セッター .<br>
	 * 
	 * @param data
	 *            ：施設名称
	 */
	public void setName(String data) {
		if (data != null) {
			// The limit counts UTF-16 chars. A 40-char name keeps chars 0 to 34.
			if (data.length() > 35) {
				// ログ .<br>
				Log4z.trace("### MyBluetooth.setName length: " + data.length());
				// 施設名称文字列.<br>
				this.name = data.substring(0, 35);
			} else {
				// 施設名称
				this.name = data;
			}
		}
		// ログ .<br>
		Log4z.trace("### MyBluetooth.setName value: " + this.name);
	}

	/**
	 * セッター .<br>
	 * 
	 * @param data
	 *            ：住所
	 */
	public void setAddress(String data) {
		if (data != null) {
			// ログ .<br>
			Log4z.trace("### MyBluetooth.setAddress length: " + data.length());
			// The length is logged before truncation, so the log shows the original length even
			// when the address is cut to 35 chars.
			if (data.length() > 35) {
				// 住所
				this.address = data.substring(0, 35);
			} else {
				// 住所
				this.address = data;
			}
		}
		// ログ .<br>
		Log4z.trace("### MyBluetooth.setAddress value: " + this.address);
	}

	/**
	 * セッター .<br>
	 * 
	 * @param data
	 *            ：電話番号
	 */
	public void setTelNo(String data) {
		if (data != null) {
			// Numbers longer than 13 chars are cut to their first 13.
			if (data.length() > 13) {
				// 電話番号
				this.telNo = data.substring(0, 13);
			} else {
				// 電話番号
				this.telNo = data;
			}
		}
	}

	/**
	 * 送信.<br>
	 */
	public boolean send() {
		// Both lat and lon must be non-empty, otherwise nothing is written or started.
		if (!isValidData()) {
			return false;
		}

		// Bluetoothの送信主要メソッド .<br>
		FileOutputStream fos = null;
		try {
			// Intent作成
			final Intent candidate = new Intent(Intent.ACTION_SEND);
			// タイプ設定
			candidate.setType("*/*");
			// パッケージマネージャ
			PackageManager pm = activity.getPackageManager();
			// Activityリスト
			final List<ResolveInfo> appList = pm.queryIntentActivities(candidate, PackageManager.MATCH_DEFAULT_ONLY);
			/**
			 * Bluetoothクラス検索用キーワード取得.<br>
			 */
			String bluetoothClassSearchWord = AppMain.getBluetoothClassSearchWord();

			// These stay null unless an activity matches, and in that case the share intent stays
			// implicit.
			String packageName = null;
			String packageClass = null;
			// A null or empty search word skips the lookup. Otherwise the first match in query
			// order wins.
			if (bluetoothClassSearchWord != null && !bluetoothClassSearchWord.equals("")) {
				for (int i = 0, l = appList.size(); i < l; i++) {
					ActivityInfo ai = appList.get(i).activityInfo;
					// Bluetoothクラス名が存在する場合.<br>
					if (ai.name.indexOf(bluetoothClassSearchWord) != -1) {
						// パッケージ名
						packageName = new String(ai.packageName);
						// クラス名
						packageClass = new String(ai.name);
						// ループから抜ける.<br>
						break;
					}
				}
			}

			// 送信データ .<br>
			String str = makeSendData();
			// ファイルに出力
			fos = activity.openFileOutput(DATA_FILENAME, Context.MODE_PRIVATE);
			// Writer出力
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));
			// Write
			pw.print(str);
			// Close
			pw.close();

			// Intent
			final Intent intent = new Intent(Intent.ACTION_SEND);
			// カテゴリ設定
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// タイプ設定
			intent.setType(CONTENT_TYPE);
			// エクストラ追加
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName()
					+ ".fileprovider", new File(activity.getFilesDir(), DATA_FILENAME)));
			// The read grant lets the receiving app open the content URI. The URI authority is the
			// package name plus ".fileprovider".
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// クラス名指定が存在する場合.<br>
			if (packageName != null && packageClass != null) {
				// ログ .<br>
				Log4z.trace("### MyBluetooth.send package: " + packageName + " class: " + packageClass);
				// クラス名指定
				intent.setComponent(new ComponentName(packageName, packageClass));
			}
			// アクティビティを起動
			this.activity.startActivity(intent);
			// true means an activity was started, not that the data was delivered.
			return true;

			// 例外発生の場合.<br>
		} catch (FileNotFoundException e) {
			// Only these three checked and runtime failures give false. Other exceptions, such as
			// one from FileProvider.getUriForFile, propagate to the caller.
			return false;
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (ActivityNotFoundException e) {
			return false;
		} finally {
			// The stream was usually already closed through pw.close(). A second close is
			// harmless, and errors from it are ignored.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * No instance is needed. The result does not depend on any place data.
	 */
	public static boolean isEnabled() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Bluetoothアダプタが非対応の場合
		if (bluetoothAdapter == null) {

			return false;
		}

		// Bluetoothが無効の場合
		if (!(bluetoothAdapter.isEnabled())) {

			return false;
		}

		// ログ.<br>
		Log4z.trace("### MyBluetooth.isEnabled: bluetooth adapter is enabled");

		// ペア設定された機器のリスト取得.<br>
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		// The adapter can be on and still give false when no device has been paired.
		if (pairedDevices.size() > 0) {
			// ログ.<br>
			Log4z.trace("### MyBluetooth.isEnabled: paired devices were found");

			return true;
		} else {

			return false;
		}
	}

	/**
	 * 共有済みデータが有効か.<br>
	 * 
	 * @return 有効な場合は<code>true</code>、無効な場合は<code>false</code>
	 */
	private boolean isValidData() {
		// 緯度種別．始と経度種別．始がともに空文字[""]でない場合
		if (!this.lat.equals("") && !this.lon.equals("")) {
			// 有効
			return true;
		}
		// 無効
		return false;
	}

	/**
	 * 送信データ作成.<br>
	 */
	private String makeSendData() {
		// 経度＆緯度 .<br>
		String latAndLon = "<coordinates>" + this.lon + "," + this.lat + "," + 0 + "</coordinates>";
		// 施設名称 .<br>
		String name = "<name>" + escape(this.name) + "</name>";
		// 住所 .<br>
		String address = "<address>" + escape(this.address) + "</address>";
		// 電話番号 .<br>
		String telNo = "<phoneNumber>" + this.telNo + "</phoneNumber>";

		// 文字列を返す .<br>
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<kml xmlns=\"http://earth.google.com/kml/2.2\">"
				+ "<Placemark>" + "<EX_MC>" + "01" + "</EX_MC>" + "<EX_DataType>" + "00" + "</EX_DataType>"
				+ "<EX_Rights>" + "1" + "</EX_Rights>" + "<EX_COORDINATE>" + "1" + "</EX_COORDINATE>" + "<EX_DATUM>"
				+ "0" + "</EX_DATUM>" + "<Point>" + latAndLon + "</Point>" + name + address + telNo
				+ "<description></description>" + "</Placemark>" + "</kml>";
	}

	/**
	 * XML構文の仕様上使用不可の文字列を，エンコードする.<br>
	 * 
	 * @param str
	 *            エンコード対象文字列
	 * @return エンコード後文字列
	 */
	private String escape(String str) {
		// null is treated as an empty string, so the element is written empty.
		if (str == null) {
			str = "";
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped twice. For example, "A&B<C" becomes "A&amp;B&lt;C".
		str = str.replace("&", "&amp;");
		str = str.replace(">", "&gt;");
		str = str.replace("<", "&lt;");
		str = str.replace("\"", "&quot;");
		str = str.replace("'", "&apos;");
		return str;
	}
}
