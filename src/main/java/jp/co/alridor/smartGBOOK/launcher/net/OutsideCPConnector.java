/*
 * Fetches the list of external apps and content providers over HTTP, parses an XML body into a
 * list the caller supplies, and stores each app's icon in app-private files.
 * requestGetOutsideCPList and receiveGetOutsideCPList are separate steps. The first returns the
 * raw response text or null. The second parses a body into appList, downloads icons only after
 * parsing succeeds, and returns a status constant. Icon file names are recorded per package in a
 * private SharedPreferences file named by PREF_ICON_NAME.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.OutsideCPParser;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 外部アプリ・コンテンツプロバイダ通信用コネクタ
 */
public class OutsideCPConnector {
	/** 外部アプリ・コンテンツプロバイダ情報取得のステータス:正常 */
	public static final String STATUS_OK = "01";
	/** 外部アプリ・コンテンツプロバイダ情報取得のステータス:通信不良 */
	public static final String STATUS_COMMUNICATION_FAULT = "02";
	/** 外部アプリ・コンテンツプロバイダ情報取得のステータス:応答タイムアウト */
	public static final String RESULT_TIME_OUT = "03";
	/** 通信タイムアウト時間 */
	public static final int TIME_OUT = 30000;
	/** 共通設定ファイル アイコンファイル名保持用プロパティ名 */
	public static final String PREF_ICON_NAME = "prefIconName";
	
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this same object and
	 * the HttpConnector it holds.
	 */
	private static OutsideCPConnector connector = new OutsideCPConnector();
	private HttpConnector httpConnector = null;
	
	private OutsideCPConnector() {
		httpConnector = HttpConnector.getInstance();
	}
	
	/**
	 * 本クラスのインスタンスを取得します。
	 * 
	 * @return 本クラスのインスタンス
	 */
	public static OutsideCPConnector getInstance() {
		return connector;
	}
	
	/**
	 * 外部アプリ・コンテンツプロバイダ情報取得要求送信
	 * 
	 * @param context		通信許可取得で必要なコンテキスト
	 * @param reqpara　　	リクエストに渡すXMLパラメータ
	 * @return 				成功：レスポンス文字列、失敗：null
	 */
	public String requestGetOutsideCPList(Context context, String reqpara) {
		StringBuilder response = new StringBuilder();
		// Stays null unless requestXmlGET returns 1, so callers get null for any other result and
		// never receive a partial response.
		String result = null;
		// 1：正常終了
		if (httpConnector.requestXmlGET(response, reqpara, context) == 1) {
			result = response.toString();
		}
		
		return result;
	}
	
	/**
	 * 外部アプリ・コンテンツプロバイダ情報取得ボディ受信
	 * 
	 * @param context	通信許可取得で必要なコンテキスト
	 * @param body		パースするXMLデータ
	 * @param appList	パース結果を格納するアプリケーションリスト
	 * @return 			外部アプリ・コンテンツプロバイダ情報取得のステータス
	 */
	public String receiveGetOutsideCPList(Context context, String body, List<OutsideCPParser.OutsideCPApp> appList) {
		String status = STATUS_OK;
		// Only the exact empty string is treated as a communication fault without parsing; for
		// example a body of "" returns "02" and leaves appList untouched.
		if ("".equals(body)) {
			status = STATUS_COMMUNICATION_FAULT;
		} else {
			try {
				OutsideCPParser parser = new OutsideCPParser();
				parser.parse(new StringReader(body), appList);
				
				// Icon download errors are logged inside saveIconImage and do not change the
				// returned status.
				saveIconImage(context, appList);
			} catch (XmlPullParserException e) {
				Log4z.fatal(e, "OutsideCPConnector.receiveGetOutsideCPList");
				status = STATUS_COMMUNICATION_FAULT;
			} catch (IOException e) {
				Log4z.fatal(e, "OutsideCPConnector.receiveGetOutsideCPList");
				status = STATUS_COMMUNICATION_FAULT;
			}
		}
		return status;
	}
	
	/**
	 * For each parsed app, skips the download if a file with the given icon name already exists.
	 * Otherwise it deletes the file previously recorded for that package name, records the new
	 * name, and downloads the icon into that file.
	 */
	private void saveIconImage(Context context, List<OutsideCPParser.OutsideCPApp> appList) {
		
		for (OutsideCPParser.OutsideCPApp outsideCPApp : appList) {
			
			String packageName = outsideCPApp.getPackageName();
			String url = outsideCPApp.getIconUrl();
			String fileName = outsideCPApp.getIconFileName();
			BufferedOutputStream bos = null;
			InputStream istream = null;
			URLConnection conn = null;
			boolean completed = false;
			
			File fin = context.getFileStreamPath(fileName);
			if (fin.exists()) {
				continue;
			}
			
			// 以前のバージョンのアイコンファイルは削除
			SharedPreferences pref = context.getSharedPreferences(PREF_ICON_NAME, Context.MODE_PRIVATE);
			String prevFileName = pref.getString(packageName, "");
			if (!prevFileName.equals("")) {
				context.deleteFile(prevFileName);
			}
			
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(packageName, fileName);
			editor.commit();
			
			try {
				conn = new URL(url).openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.connect();
				istream = conn.getInputStream();
				bos = new BufferedOutputStream(new FileOutputStream(fin));
				
				int var = -1;
				// Copies one byte at a time; the BufferedOutputStream batches these writes to the
				// file.
				while((var = istream.read()) != -1){
					bos.write(var);
				}

				bos.flush();
				completed = true;
			} catch (MalformedURLException e) {
				Log4z.fatal(e, "OutsideCPConnector.saveIconImage");
			} catch (SocketTimeoutException e) {
				// SocketTimeoutException is a subclass of IOException, so this clause must come
				// before the IOException catch; the finally block still runs before the return,
				// closing the streams and deleting the partial file.
				Log4z.fatal(e, "OutsideCPConnector.saveIconImage");
				// タイムアウト時は残りのアイコン取得を中止
				return;
			} catch (IOException e) {
				Log4z.fatal(e, "OutsideCPConnector.saveIconImage");
			} finally {
				try {
					if (istream != null) {
						istream.close();
					}
					
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					Log4z.fatal(e, "OutsideCPConnector.saveIconImage");
				}
				// 取得が完了しなかったアイコンファイルは残さない
				if (!completed) {
					fin.delete();
				}
			}
		}
	}
	
}
