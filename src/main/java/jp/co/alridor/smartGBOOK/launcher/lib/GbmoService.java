/*
 * Keeps a service-key catalog in memory, filled from XML by the loadXML overloads and written to a
 * file by saveXML. The String and File forms open a stream and delegate to loadXML(InputStream),
 * which also closes it. That method collects into local variables and copies ver and both lists
 * into the fields only at the end, so a parse error leaves the earlier catalog in place. saveXML
 * writes a document that loadXML reads back, except that Result is not written. getServiceInfo
 * looks entries up by their service-key text.
 */
package jp.co.alridor.smartGBOOK.launcher.lib;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

class GbmoService {
	private static final String TAG = "GbmoService";

	private String					result; 
	private String					ver;
	private ArrayList<ServiceInfo>	serviceList;
	private ArrayList<Pickup>		pickupList;
	private static final String XML_ENCODE			= "UTF-8";
	private static final String XML_NS				= null;

	private static final String XML_ROOT_TAG		= "SERVICEKEY";

	private static final String XML_TAG_RESULT		= "Result";

	private static final String XML_TAG_VERSION		= "VER";

	private static final String XML_TAG_LIST		= "LIST";

	private static final String XML_TAG_SERVICE_KEY	= "ServiceKey";
	private static final String XML_SERVICE_KEY_ATTR_URL		= "URL";
	private static final String XML_SERVICE_KEY_ATTR_COUNT		= "COUNT";
	private static final String XML_SERVICE_KEY_ATTR_INTERVAL	= "INTERVAL";
	private static final String XML_SERVICE_KEY_ATTR_TEL		= "TEL";

	private static final String XML_TAG_PICKUP		= "PICKUP";
	private static final String XML_PICKUP_ATTR_RETURN		= "RETURN";
	private static final String XML_PICKUP_ATTR_PRESENT		= "PRESENT";
	private static final String XML_PICKUP_ATTR_FILTER		= "FILTER";


	/**
	 * Starts with empty lists so saveXML and getServiceInfo work before any load.
	 */
	public GbmoService() {
		super();

		this.serviceList = new ArrayList<ServiceInfo>();
		this.pickupList = new ArrayList<Pickup>();
	}

	public boolean loadXML(String xmlString) {
		boolean result = true;
		ByteArrayInputStream is = null;
		try {
			is = new ByteArrayInputStream(xmlString.getBytes(XML_ENCODE));
			result = loadXML(is);
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
			result = false;
		}
		finally {
			Util.closeQuietly(is);
		}
		return result;
	}

	public boolean loadXML(File file) {
		boolean result = true;

		// A null or missing file returns false without touching the stored data.
		if (file == null || file.exists() != true) {
			result = false;
		}
		else {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				result = loadXML(is);
			}
			catch (Exception e) {
				Log.w(TAG, "", e);
				result = false;
			}
			finally {
				Util.closeQuietly(is);
			}
		}
		return result;
	}

	public boolean loadXML(InputStream is) {
		XmlPullParser xpp = Xml.newPullParser();

		boolean rootFound = false;
		ServiceInfo serviceInfo = null;
		Pickup pickup = null;
		String ver = null;
		ArrayList<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
		ArrayList<Pickup> pickupList = new ArrayList<Pickup>();
		try {
			xpp.setInput(is, XML_ENCODE);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for document and text events, and equals with a null argument is
				// false, so those events match no branch.
				String name = xpp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (XML_ROOT_TAG.equals(name)) {
						rootFound = true;
					}
					else if (XML_TAG_VERSION.equals(name)) {
						ver = xpp.nextText();
					}
					else if (XML_TAG_SERVICE_KEY.equals(name)) {
						// ServiceKey and PICKUP elements are matched wherever they appear; the
						// LIST wrapper is never checked.
						serviceInfo = new ServiceInfo();
						serviceInfo.setUrl(xpp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL));
						serviceInfo.setCount(xpp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_COUNT));
						serviceInfo.setInterval(xpp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL));
						serviceInfo.setTel(xpp.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_TEL));
						// Attributes must be read before nextText, because nextText moves the
						// parser to the end tag; a missing attribute gives null.
						serviceInfo.setSvc(xpp.nextText());
						serviceList.add(serviceInfo);
					}
					else if (XML_TAG_PICKUP.equals(name)) {
						pickup = new Pickup();
						pickup.setReturnUrl(xpp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_RETURN));
						pickup.setPresentUrl(xpp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_PRESENT));
						pickup.setFilter(xpp.getAttributeValue(XML_NS, XML_PICKUP_ATTR_FILTER));
						pickup.setUrl(xpp.nextText());
						pickupList.add(pickup);
					}
					else if (XML_TAG_RESULT.equals(name)) {
						// Result goes straight into the field, unlike ver and the lists. It
						// changes even when the root is missing or a later error makes the method
						// return false.
						result = xpp.nextText();
					}
				}
				eventType = xpp.next();
			}
			// Only replace the stored data when the document had the expected root element
			if (rootFound == true) {
				this.ver = ver;
				this.serviceList = serviceList;
				this.pickupList = pickupList;
			}
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
			return false;
		}
		finally {
			Util.closeQuietly(is);
		}
		// True means no exception was thrown; a well-formed document without SERVICEKEY still
		// returns true while keeping the earlier data.
		return true;
	}

	public boolean saveXML(File file) {
		XmlSerializer xs = Xml.newSerializer();
		FileOutputStream fos = null;
		try {
			// Opening the stream empties any existing file, so an exception during writing returns
			// false and leaves a partial document behind.
			fos = new FileOutputStream(file);
			xs.setOutput(fos, XML_ENCODE);
			// Writes an XML declaration with UTF-8 encoding and standalone set to true.
			xs.startDocument(XML_ENCODE, true);
			xs.startTag(XML_NS, XML_ROOT_TAG);

				xs.startTag(XML_NS, XML_TAG_VERSION);
				Util.setText(xs, this.ver);
				xs.endTag(XML_NS, XML_TAG_VERSION);

				xs.startTag(XML_NS, XML_TAG_LIST);
				for (ServiceInfo serviceInfo : this.serviceList) {
					xs.startTag(XML_NS, XML_TAG_SERVICE_KEY);
							Util.setAttribute(xs, XML_NS, XML_SERVICE_KEY_ATTR_URL, serviceInfo.getUrl());
							Util.setAttribute(xs, XML_NS, XML_SERVICE_KEY_ATTR_COUNT, serviceInfo.getCount());
							Util.setAttribute(xs, XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL, serviceInfo.getInterval());
							Util.setAttribute(xs, XML_NS, XML_SERVICE_KEY_ATTR_TEL, serviceInfo.getTel());
							Util.setText(xs, serviceInfo.getSvc());
					xs.endTag(XML_NS, XML_TAG_SERVICE_KEY);
				}
				xs.endTag(XML_NS, XML_TAG_LIST);

				// PICKUP elements sit directly under SERVICEKEY after LIST; loadXML accepts this
				// because it matches them at any depth.
				for (Pickup pickup : this.pickupList) {
					xs.startTag(XML_NS, XML_TAG_PICKUP);
						Util.setAttribute(xs, XML_NS, XML_PICKUP_ATTR_RETURN, pickup.getReturnUrl());
						Util.setAttribute(xs, XML_NS, XML_PICKUP_ATTR_PRESENT, pickup.getPresentUrl());
						Util.setAttribute(xs, XML_NS, XML_PICKUP_ATTR_FILTER, pickup.getFilter());
						Util.setText(xs, pickup.getUrl());
					xs.endTag(XML_NS, XML_TAG_PICKUP);
				}

			xs.endTag(XML_NS, XML_ROOT_TAG);
			xs.endDocument();
		}
		catch (Exception e) {
			Log.w(TAG, "", e);
			return false;
		}
		finally {
			Util.closeQuietly(fos);
		}
		return true;
	}


	public ServiceInfo getServiceInfo(String key) {
		ServiceInfo serviceInfo = null;

		// The first entry whose text equals key wins, and no match (including a null key) returns
		// null. A match is returned as a new ServiceInfo built from the stored one.
		for (ServiceInfo info : this.serviceList) {
			if (info.getSvc().equals(key) == true) {
				serviceInfo = new ServiceInfo(info);
				break;
			}
		}
		return serviceInfo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller affect what saveXML writes.
	 */
	public ArrayList<Pickup> getPickupList() {
		return pickupList;
	}

}
