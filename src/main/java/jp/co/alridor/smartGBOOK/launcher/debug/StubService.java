/*
 * Holds a service-key configuration in memory and moves it to and from XML: a version string,
 * ServiceInfo entries, Pickup entries and a result string. The String and File overloads of
 * loadXML hand a stream to the InputStream overload. That overload parses with an XmlPullParser
 * into temporary lists and replaces the stored version and lists only when a SERVICEKEY start tag
 * was seen. saveXML writes the version and both lists back using the same tag and attribute names.
 * getServiceInfo looks entries up by their svc text.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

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

class StubService
{
	private static final String TAG = "StubService";

	private static final String XML_ROOT_TAG = "SERVICEKEY";
	private static final String XML_TAG_VERSION = "VER";
	private static final String XML_TAG_LIST = "LIST";
	private static final String XML_TAG_SERVICE_KEY = "ServiceKey";
	private static final String XML_SERVICE_KEY_ATTR_URL = "URL";
	private static final String XML_SERVICE_KEY_ATTR_COUNT = "COUNT";
	private static final String XML_SERVICE_KEY_ATTR_INTERVAL = "INTERVAL";
	private static final String XML_TAG_PICKUP = "PICKUP";
	private static final String XML_PICKUP_ATTR_RETURN = "RETURN";
	private static final String XML_PICKUP_ATTR_PRESENT = "PRESENT";
	private static final String XML_PICKUP_ATTR_FILTER = "FILTER";
	private static final String XML_TAG_RESULT = "Result";

	private static final String XML_NS = null;
	private static final String XML_ENCODE = "UTF-8";

	private String ver;
	/**
	 * These start empty, so saveXML and getServiceInfo work before any load. A successful load
	 * replaces these list objects rather than filling them.
	 */
	private ArrayList<ServiceInfo> serviceList = new ArrayList<ServiceInfo>();
	private ArrayList<Pickup> pickupList = new ArrayList<Pickup>();
	private String result;

	public StubService()
	{

	}

	public boolean loadXML(String xml)
	{
		InputStream inputStream = null;
		boolean ret = false;
		try
		{
			// Encodes as UTF-8 to match the encoding given to the parser. An encoding exception
			// lands in the catch and the method returns false.
			inputStream = new ByteArrayInputStream(xml.getBytes(XML_ENCODE));
			ret = this.loadXML(inputStream);
		}
		catch (Exception e)
		{
			Log.w(TAG, "", e);
		}
		finally
		{
			// The InputStream overload also closes this stream in its own finally, so on the
			// normal path it is closed twice.
			Util.closeQuietly(inputStream);
		}

		return ret;
	}

	public boolean loadXML(File file)
	{
		// A null or missing file returns false without logging. A read or parse failure is logged
		// in the catch.
		if ((file == null) || (!file.exists())) {
			return false;
		}

		FileInputStream fis = null;
		boolean ret = false;
		try
		{
			fis = new FileInputStream(file);
			ret = this.loadXML(fis);
		}
		catch (Exception e)
		{
			Log.w(TAG, "", e);
		}
		finally
		{
			Util.closeQuietly(fis);
		}

		return ret;
	}

	/**
	 * Returns true whenever parsing ends without an exception, even when no SERVICEKEY tag
	 * appears; in that case only result may have changed. The stream is closed before the method
	 * returns, on every path.
	 */
	public boolean loadXML(InputStream inputStream)
	{
		XmlPullParser parser = Xml.newPullParser();

		boolean isRoot = false;
		String ver = null;
		ArrayList<ServiceInfo> tmpServiceList = new ArrayList<ServiceInfo>();
		ArrayList<Pickup> tmpPickupList = new ArrayList<Pickup>();

		try
		{
			parser.setInput(inputStream, XML_ENCODE);

			int eventType = parser.getEventType();
			// Tags are matched by name at any depth, so a ServiceKey outside LIST still counts. If
			// VER appears twice, the last value wins.
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = parser.getName();

				if (eventType == XmlPullParser.START_TAG)
				{

					if (XML_ROOT_TAG.equals(tagName))
					{
						isRoot = true;
					}
					else if (XML_TAG_VERSION.equals(tagName))
					{
						// nextText() leaves the parser on the matching END_TAG. The parser.next()
						// at the bottom of the loop then moves past it.
						ver = parser.nextText();
					}
					else if (XML_TAG_SERVICE_KEY.equals(tagName))
					{
						ServiceInfo service = new ServiceInfo();
						service.setUrl(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_URL));
						service.setCount(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_COUNT));
						service.setInterval(parser.getAttributeValue(XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL));
						service.setSvc(parser.nextText());

						tmpServiceList.add(service);
					}
					else if (XML_TAG_PICKUP.equals(tagName)) {
						Pickup pickup = new Pickup();
						pickup.setReturnUrl(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_RETURN));
						pickup.setPresentUrl(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_PRESENT));
						pickup.setFilter(parser.getAttributeValue(XML_NS, XML_PICKUP_ATTR_FILTER));
						pickup.setUrl(parser.nextText());

						tmpPickupList.add(pickup);
					}
					else if (XML_TAG_RESULT.equals(tagName)) {
						// Unlike ver and the lists, result is stored at once. It keeps its new
						// value even if the root is missing or a later error makes the method
						// return false.
						this.result = parser.nextText();
					}
				}

				eventType = parser.next();
			}

			// Committing only here keeps a failed parse from leaving half-filled lists. For
			// example, an exception after two ServiceKey entries leaves the old lists in place.
			if (isRoot) {
				this.ver = ver;
				this.serviceList = tmpServiceList;
				this.pickupList = tmpPickupList;
			}

		}
		catch (Exception e)
		{
			Log.w(TAG, "", e);
			return false;
		}
		finally
		{
			Util.closeQuietly(inputStream);
		}

		return true;
	}

	public boolean saveXML(File file) {
	    FileOutputStream fos = null;
		boolean ret = false;
		XmlSerializer serializer = Xml.newSerializer();

		try
		{
			// FileOutputStream truncates an existing file, so a failure after this point leaves an
			// empty or partly written file. result is never written out.
			fos = new FileOutputStream(file);

			serializer.setOutput(fos, XML_ENCODE);
			serializer.startDocument(XML_ENCODE, true);
			serializer.startTag(XML_NS, XML_ROOT_TAG);

			serializer.startTag(XML_NS, XML_TAG_VERSION);
			Util.setText(serializer, this.ver);
			serializer.endTag(XML_NS, XML_TAG_VERSION);

			serializer.startTag(XML_NS, XML_TAG_LIST);

			for (ServiceInfo service : this.serviceList) {
				serializer.startTag(XML_NS, XML_TAG_SERVICE_KEY);
				Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_URL, service.getUrl());
				Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_COUNT, service.getCount());
				Util.setAttribute(serializer, XML_NS, XML_SERVICE_KEY_ATTR_INTERVAL, service.getInterval());
				Util.setText(serializer, service.getSvc());
				serializer.endTag(XML_NS, XML_TAG_SERVICE_KEY);
			}

			serializer.endTag(XML_NS, XML_TAG_LIST);

			// Pickup elements are written after LIST closes, as siblings of it. loadXML still
			// finds them because it matches by tag name.
			for (Pickup pickup : this.pickupList) {
				serializer.startTag(XML_NS, XML_TAG_PICKUP);
				Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_RETURN, pickup.getReturnUrl());
				Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_PRESENT, pickup.getPresentUrl());
				Util.setAttribute(serializer, XML_NS, XML_PICKUP_ATTR_FILTER, pickup.getFilter());
				Util.setText(serializer, pickup.getUrl());
				serializer.endTag(XML_NS, XML_TAG_PICKUP);
			}

			serializer.endTag(XML_NS, XML_ROOT_TAG);
			serializer.endDocument();
			ret = true;
		}
		catch (Exception e)
		{
			Log.w(TAG, "", e);
		}
		finally
		{
			Util.closeQuietly(fos);
		}

		return ret;
	}

	/**
	 * Returns a new ServiceInfo object built from the first entry whose svc equals the argument,
	 * or null if none matches. A stored entry with a null svc throws NullPointerException.
	 */
	public ServiceInfo getServiceInfo(String svc) {
		ServiceInfo ret = null;

		for (ServiceInfo info : this.serviceList) {
			if (info.getSvc().equals(svc)) {
				ret = new ServiceInfo(info);
				break;
			}
		}

		return ret;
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
	 * Returns the stored list itself, so additions and removals made through it show up in the
	 * next saveXML. A later successful load swaps in a new list, and earlier references keep
	 * pointing at the old one.
	 */
	public ArrayList<Pickup> getPickupList() {
		return pickupList;
	}
}
