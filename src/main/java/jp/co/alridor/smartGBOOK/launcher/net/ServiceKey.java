/*
 * Keeps one shared in-memory copy of a service-key settings XML file kept in the app's private
 * files directory, as a version string plus two lists of entries. load parses the file with a pull
 * parser into working lists and swaps them in only if the root SERVICEKEY element was seen. save
 * writes the current version and lists back in the same element layout. Both share a busy flag, so
 * a load or save that starts while one is running returns false without touching the file.
 * getBluetoothTarget reads the PICKUP entries from the last successful load to build a
 * model-to-filter map.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class ServiceKey
{
	private static final String XML_ENCODE					= "UTF-8";	/**< XML文字コード */
	private static final String XML_ROOT_TAG				= "SERVICEKEY";	/**< XML ROOTタグ */
	private static final String XML_TAG_VERSION				= "VER";		/**< バージョン */
	private static final String XML_TAG_LIST				= "LIST";		/**< 一覧 */
	private static final String XML_TAG_SERVICE_KEY			= "ServiceKey";	/**< ServiceKey */
	private static final String XML_SERVICE_KEY_ATTR_URL	= "URL";	/**< URL */
	private static final String XML_SERVICE_KEY_ATTR_COUNT	= "COUNT";	/**< COUNT */
	private static final String XML_SERVICE_KEY_ATTR_INTERVAL	= "INTERVAL";	/**< INTERVAL */
	private static final String XML_SERVICE_KEY_ATTR_TEL	= "TEL";	/**< TEL */
	private static final String XML_TAG_PICKUP				= "PICKUP";		/**< ピックアップ */
	private static final String XML_PICKUP_ATTR_RETURN 		= "RETURN";	/**< 戻り先 */
	private static final String XML_PICKUP_ATTR_PRESENT		= "PRESENT";	/**< プリセット */
	private static final String XML_PICKUP_ATTR_FILTER		= "FILTER";	/**< フィルタ */
	private static final String XML_TAG_RESULT			    = "Result";		/**< Result */
	private static final String SERVICE_FILE				= "GBService.xml";		/**< 設定ファイル名 */
	private static final String VERSION_DEFAULT				= "0.90";	/**< バージョン:デフォルト値 */
	private static final String URL_BLUETOOTH				= "BLUETOOTH";	/**< URL:Bluetooth */
	private static final String XML_NS                      = null;			/**< XML名前空間 */
	/**
	 * Created eagerly; the constructor is private, so getInstance always hands back this one
	 * object.
	 */
	private static ServiceKey serviceKey = new ServiceKey();
	
	/**
	 * Text of the last Result element parsed by load.
	 */
	private String result        = "";	/**< Status */
	/**
	 * Empty until a load that sees the root element replaces it; becomes null if that file has no
	 * VER element.
	 */
	private String ver           = "";	/**< バージョン */
	/**
	 * Replaced as a whole, never merged, by each load that sees the root element; save iterates
	 * it, and the constructor and load only ever assign non-null lists.
	 */
	private ArrayList<ServiceInfo> serviceList = null; /**< サービスキー情報 */
	private ArrayList<Pickup> pickupList = null;    /**< ピックアップ情報 */
	
	/**
	 * 動作中フラグ
	 * <ul>
     * <li>true: 動作中
     * <li>false: 非動作中
     * </ul>
	*/
    private boolean nowUnderOperating = false;

	public static ServiceKey getInstance()
	{
		return serviceKey;
	}
	
	/**
	 * コンストラクタ
	 */
	private ServiceKey()
	{
		serviceList = new ArrayList<ServiceInfo>();
		pickupList = new ArrayList<Pickup>();
		
		setNowUnderOperating(false);
	}
	
	/**
	 * Tests for the file by actually opening it from the given context's private files; any
	 * IOException, a missing file included, gives false, while a failure on close still gives true
	 * because ret is set first.
	 */
	public boolean isFoundServiceFile(Context context) {
		boolean ret = false;
		try {
			FileInputStream fis = context.openFileInput(SERVICE_FILE);
			ret = true;
			fis.close();
		}
		catch(IOException e) {
		}
		return ret;
	}
	
	/**
	 * 初期化
	 * @return
	 */
	public boolean initializeVersion ()
	{
		// Rewrites the stored file with the version forced to the default while keeping the entry
		// lists: load first so the lists in memory match the file, then save, then clear ver and
		// load again so success means the written file reads back. Returns false if the file is
		// missing, any step fails, or the busy flag refuses a step; after a failed save, ver stays
		// at the default in memory.
		boolean ret = false;
		
		if(load()) {
			ver = VERSION_DEFAULT;
			if(save()) {
				// Cleared so that the version held afterwards comes from the file just written,
				// not from the assignment above.
				ver = "";
				if(load()) {
					ret = true;
				}
			}
		}
		
		Log4z.trace("### ServiceKey.initializeVersion: " + ret);
		
		return ret;
	}
	
	public HashMap<String,String> getBluetoothTarget() {
		// Uses only PICKUP entries whose RETURN is exactly BLUETOOTH. Each entry's text is split
		// on '&'; a part starting with model= gives the key and one starting with filter= gives
		// the value. Example: "Model=ABC&Filter=x1" lowercases to start with model=, so
		// substring(6) gives ABC, and the map gets ABC -> x1. A later entry with the same model
		// overwrites an earlier one.
		HashMap<String,String> map = new HashMap<String,String>();
		if (pickupList == null || pickupList.isEmpty()) {
			return map;
		}
				
		for (Pickup pickup : pickupList) {
			// A PICKUP element without a RETURN attribute has a null return URL, which is skipped
			// here.
			if (!URL_BLUETOOTH.equals(pickup.getReturnUrl())) {
				continue;
			}
			String url = pickup.getUrl();
			if (url == null) {
				continue;
			}
			String[] urlParts = url.split("&");
			if (urlParts == null) {
				continue;
			}
			String model = "";
			String filter = "";
			for (String urlPart : urlParts) { 
				// Only the prefix test ignores case; the value is cut from the original part, so
				// it keeps its case, and a part that appears twice in one entry keeps its last
				// value.
				if (urlPart.toLowerCase().startsWith("model=")) {
					try {
						model = urlPart.substring("model=".length());
					} catch(IndexOutOfBoundsException e) {}
				} else {
					if (urlPart.toLowerCase().startsWith("filter=")) {
						try {
							filter = urlPart.substring("filter=".length());
						} catch(IndexOutOfBoundsException e) {}
					}
				}
			}
			if (filter == null) {
				filter = "";
			}
			// An entry with no model= part, or with an empty value such as model=, adds nothing to
			// the map.
			if (model == null || model.equals("")) {
				continue;
			}
			Log4z.trace("### ServiceKey.getBluetoothTarget model:" + model + ", filter:" + filter);
			map.put(model, filter);
		}
		
		return map;
	}
		
	/**
	 * 設定ファイル読込
	 * @return true:成功/false:失敗
	 */
	public boolean load()
	{
		// Returns true whenever the file is parsed to the end, even when no SERVICEKEY element
		// appears and only result may have changed; false when the busy flag is set, the file is
		// missing, or parsing throws.
		boolean ret = false;
		XmlPullParser pp = null;
		FileInputStream fis = null;
		
		// A call made while a load or save is in progress is refused, not queued; every return
		// path after the flag is set clears it again.
		if (isNowUnderOperating()) {
			Log4z.trace("### ServiceKey.load: now under operating (cancelled)");
			return ret;
		}
		setNowUnderOperating(true);
		
		try {
			// The file is opened through the application object from AppMain, not through a
			// caller's context.
			fis = AppMain.getApp().openFileInput(SERVICE_FILE);
		}
		catch(FileNotFoundException e) {
			setNowUnderOperating(false);
			return ret;
		}
		
		pp = Xml.newPullParser();
		
		// Entries are gathered here first so that a parse error part way through leaves the
		// version and lists from the previous load in place.
		ArrayList<ServiceInfo> workServiceList = new ArrayList<ServiceInfo>();
		ArrayList<Pickup> workPickupList = new ArrayList<Pickup>();
		String workVer = null;
		boolean isRoot = false;
		try {
			pp.setInput(fis, XML_ENCODE);
			int eventType = pp.getEventType();
			String name = null;
			
		    //ファイル終了まで処理を繰り返す
			while(XmlPullParser.END_DOCUMENT != eventType){
		        // getName is null for text and other non-tag events, and only start tags are
		        // inspected; names are matched at any depth, so the LIST wrapper that save writes
		        // is never checked.
		        name = pp.getName();

		        //タグIDの開始
		        if(XmlPullParser.START_TAG == eventType){
		        	//タグから名前(XML_ROOT_TAG)を判定
		            if(XML_ROOT_TAG.equals(name))    {
		                isRoot = true;
		            }
		        	//タグから名前(XML_TAG_VERSION)を判定
		            else if(XML_TAG_VERSION.equals(name)) {
		                // nextText returns the element's text and leaves the parser on its end
		                // tag, so the next() at the bottom of the loop moves past it.
		                workVer = pp.nextText();
		            }
		        	//タグから名前(XML_TAG_SERVICE_KEY)を判定
		            else if(XML_TAG_SERVICE_KEY.equals(name)) {
		            	ServiceInfo info = new ServiceInfo();
		            	info.setUrl(pp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL));
		            	info.setCount(pp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_COUNT));
		            	info.setInterval(pp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL));
		            	info.setTel(pp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL));
		            	// The element text becomes the service key; nextText comes after the
		            	// attribute reads because it moves the parser off the start tag that the
		            	// attributes belong to.
		            	info.setSvc(pp.nextText());
		            	workServiceList.add(info);
		            }
		        	//タグから名前(XML_TAG_PICKUP)を判定
		            else if(XML_TAG_PICKUP.equals(name)) {
		               	Pickup pickup = new Pickup();
		            	pickup.setReturnUrl(pp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_RETURN));
		            	pickup.setPresentUrl(pp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_PRESENT));
		            	pickup.setFilter(pp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_FILTER));
		            	pickup.setUrl(pp.nextText());
		            	workPickupList.add(pickup);
		            }
		        	//タグから名前(XML_TAG_RESULT)を判定
		            else if(XML_TAG_RESULT.equals(name)) {
		            	// Written straight to the field instead of a working variable, so it
		            	// changes even when the root element is missing or a later parse error
		            	// makes load return false.
		            	result = pp.nextText();
		            }
		        }

		        //次のタグへ
		        eventType = pp.next();
		    }
			
			// Without the root element the parsed entries are dropped, yet load still reports
			// success below.
			if (isRoot) {
				ver = workVer;
				serviceList = workServiceList;
				pickupList = workPickupList;
			}
			ret = true;
		}
		catch (Exception e) {
			Log4z.fatal(e, "### ServiceKey.load");
			ret = false;
		}
		finally {
			closeQuietly(fis);
		}
		
		setNowUnderOperating(false);
		
		Log4z.trace("### ServiceKey.load: " + ret);
		return ret;
	}
	
	/**
	 * 設定ファイル書き込み
	 * @return true:成功/false:失敗
	 */
	public boolean save()
	{
		// Writes the in-memory state in the layout load reads: VER, then ServiceKey entries inside
		// LIST, then PICKUP entries directly under the root.
		if (isNowUnderOperating()) {
			Log4z.trace("### ServiceKey.save: now under operating (cancelled)");
			return false;
		}
		setNowUnderOperating(true);
		
		boolean ret = false;
		// Opening the stream replaces whatever the file held before anything new is written.
		File userFile = AppMain.getApp().getFileStreamPath(SERVICE_FILE);
		XmlSerializer serializer = Xml.newSerializer();
		FileOutputStream fos = null;
		
		try {
			// サービスキー情報の保存
			fos = new FileOutputStream(userFile);
			serializer.setOutput(fos, XML_ENCODE);
			// The second argument marks the XML declaration as standalone.
			serializer.startDocument(XML_ENCODE, true);
			serializer.startTag(XML_NS, XML_ROOT_TAG);
			serializer.startTag(XML_NS, XML_TAG_VERSION);			
			setText(serializer, ver);
			serializer.endTag(XML_NS, XML_TAG_VERSION);
			serializer.startTag(XML_NS, XML_TAG_LIST);
			for(ServiceInfo info : serviceList) {
				serializer.startTag(XML_NS, XML_TAG_SERVICE_KEY);
				setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_URL, info.getUrl());
				setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_COUNT, info.getCount());
				setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL, info.getInterval());
				setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_TEL, info.getTel());
				setText(serializer, info.getSvc());
				serializer.endTag(XML_NS, XML_TAG_SERVICE_KEY);
			}
			serializer.endTag(XML_NS, XML_TAG_LIST);
			for(Pickup pickup : pickupList) {
				serializer.startTag(XML_NS, XML_TAG_PICKUP);
				setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_RETURN, pickup.getReturnUrl());
				setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_PRESENT, pickup.getPresentUrl());
				setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_FILTER, pickup.getFilter());
				setText(serializer, pickup.getUrl());
				serializer.endTag(XML_NS, XML_TAG_PICKUP);
			}
			serializer.endTag(XML_NS, XML_ROOT_TAG);
			serializer.endDocument();
			ret = true;
		}
		catch (Exception e) {
			Log4z.fatal(e, "### ServiceKey.save");
			ret = false;
		}
		finally {
			closeQuietly(fos);
		}
		
		setNowUnderOperating(false);
		
		Log4z.trace("### ServiceKey.save: " + ret);
		return ret;
	}
	
	/**
	 * デフォルトバージョン判定
	 * @return true:デフォルト/false:デフォルトではない
	 */
	public boolean isVerDefault()
	{
		// Null-safe because ver becomes null after loading a file whose root has no VER element.
		return (null != ver && ver.equals(VERSION_DEFAULT));
	}
	
	/**
	 * バージョン取得
	 * @return バージョン
	 */
	public String getVer()
	{
		return ver;
	}
	
	/**
     * 動作状態フラグセット
     * @param bln セットする動作状態フラグ
     */
    public synchronized void setNowUnderOperating(boolean bln)
    {
        // Both accessors are synchronized, so a value set on one thread is seen by the others.
        nowUnderOperating = bln;
    }

    /**
     * 動作状態フラグ取得
     * @return 動作状態フラグ
     */
    public synchronized boolean isNowUnderOperating()
    {
        return nowUnderOperating;
    }

	/**
	 *  入力ストリームを閉じる
	 *
	 *  @param stream 対象ストリーム
	 */
	private void closeQuietly(InputStream stream)
	{
		// Close errors are swallowed so they cannot change the result that load has already
		// decided.
		try {
			if (stream != null)
			{
				stream.close();
			}
		}catch (Exception e) {
		}
	}

	/**
	 *  出力ストリームを閉じる
	 *
	 *  @param stream 対象ストリーム
	 */
	private void closeQuietly(OutputStream stream)
	{
		// Close errors are swallowed so they cannot change the result that save has already
		// decided.
		try {
			if (stream != null)
			{
				stream.close();
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * A null value writes no attribute at all, and load's getAttributeValue reads the missing
	 * attribute back as null, so null round-trips.
	 */
	private void setAttribute(XmlSerializer serializer, String ns, String name, String value) throws IOException
	{
		if(value != null) {
			serializer.attribute(ns, name, value);
		}
	}
	
	/**
	 * A null text leaves the element empty, and nextText reads that back as an empty string rather
	 * than null.
	 */
	private void setText(XmlSerializer serializer, String text) throws IOException
	{
		if(text != null) {
			serializer.text(text);
		}
	}
	
	
	/** サービスキー情報　保持モデルクラス */
	private class ServiceInfo
	{
		/**
		 * Every field holds the raw attribute or text string from the file, even COUNT and
		 * INTERVAL, and any of them may be null.
		 */
		private String url = null;			/**< URL */
		private String count = null;			/**< COUNT */
		private String interval = null;		/**< INTERVAL */
		private String tel = null;			/**< TEL */
		private String svc = null;			/**< SERVICE */

		/**
		 * コンストラクタ
		 */
		public ServiceInfo()
		{
			
		}
		
		/**
		 * サービスキー取得
		 * @return サービスキー
		 */
		public String getSvc() {
			return svc;
		}

		/**
		 * サービスキーセット
		 * @param svc セットするサービスキー
		 */
		public void setSvc(String svc) {
			this.svc = svc;
		}

		/**
		 * URL取得
		 * @return URL
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * URLセット
		 * @param url セットするURL
		 */
		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * COUNT取得
		 * @return COUNT
		 */
		public String getCount() {
			return count;
		}

		/**
		 * COUNTセット
		 * @param count セットするCOUNT
		 */
		public void setCount(String count) {
			this.count = count;
		}

		/**
		 * INTERVAL取得
		 * @return INTERVAL
		 */
		public String getInterval() {
			return interval;
		}

		/**
		 * INTERVALセット
		 * @param interval セットするINTERVAL
		 */
		public void setInterval(String interval) {
			this.interval = interval;
		}

		/**
		 * TEL取得
		 * @return TEL
		 */
		public String getTel() {
			return tel;
		}

		/**
		 * TELセット
		 * @param tel セットするTEL
		 */
		public void setTel(String tel) {
			this.tel = tel;
		}

	}
	
	/** ピックアップ　保持モデルクラス */
	private class Pickup
	{
		/**
		 * getBluetoothTarget compares returnUrl with BLUETOOTH and splits url into model and
		 * filter parts; the filter field from the FILTER attribute is not used there.
		 */
		private String returnUrl = null;	/**< 戻り先 */
		private String presentUrl = null;	/**< プリセット */	
		private String url = null;			/**< URL */
		private String filter = null;		/**< フィルタ */

		/**
		 * コンストラクタ
		 */
		public Pickup()
		{
			
		}
		
		/**
		 * URL取得
		 * @return URL
		 */
		public String getUrl() {
			return url;
		}
		
		/**
		 * URLセット
		 * @param url セットURL
		 */
		public void setUrl(String url) {
			this.url = url;
		}
		
		/**
		 * 戻り先取得
		 * @return 戻り先
		 */
		public String getReturnUrl() {
			return returnUrl;
		}

		/**
		 * 戻り先セット
		 * @param returnUrl 戻り先
		 */
		public void setReturnUrl(String returnUrl) {
			this.returnUrl = returnUrl;
		}

		/**
		 * プリセット取得
		 * @return プリセット
		 */
		public String getPresentUrl() {
			return presentUrl;
		}
		
		/**
		 * プリセットセット
		 * @param presentUrl プリセット
		 */
		public void setPresentUrl(String presentUrl) {
			this.presentUrl = presentUrl;
		}

		/**
		 * フィルタ取得
		 * @return フィルタ
		 */
		public String getFilter() {
			return filter;
		}

		/**
		 * フィルタセット
		 * @param filter フィルタ
		 */
		public void setFilter(String filter) {
			this.filter = filter;
		}
	}
}
