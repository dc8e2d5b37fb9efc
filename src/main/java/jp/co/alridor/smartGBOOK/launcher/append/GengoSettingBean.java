/*
 * Parses era XML into beans that each hold a start year-month, an end year-month and a name. The
 * resulting list is sorted so the greatest end value comes first.
 */
package jp.co.alridor.smartGBOOK.launcher.append;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GengoSettingBean {

	private Integer ymStart;
	private Integer ymEnd;
	private String name;

	public Integer getYmStart() {
		return ymStart;
	}

	/**
	 * Takes the integer part of ymStart divided by 100, then subtracts one. For example, 198901
	 * gives 1989 - 1 = 1988.
	 */
	public Integer getYyyyStart(){
		return (ymStart / 100) - 1;
	}
	public void setYmStart(Integer ymStart) {
		this.ymStart = ymStart;
	}

	public Integer getYmEnd() {
		return ymEnd;
	}

	public void setYmEnd(Integer ymEnd) {
		this.ymEnd = ymEnd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static List<GengoSettingBean> parseXml(String xml)
	{
		// The result stays null if the input is null or empty, or if parsing fails before
		// START_DOCUMENT.
		List<GengoSettingBean> ret = null;
		if (xml == null || xml.isEmpty())
		{
			return null;
		}
		if (xml.contains("&"))
		{
			xml = xml.replace("&", "&amp;");
		}
		try
		{
			XmlPullParserFactory xppFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = xppFactory.newPullParser();
			parser.setInput(new StringReader(xml));

			int eventType = parser.getEventType();
			GengoSettingBean s = null;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					ret = new ArrayList<GengoSettingBean>();
					break;
				case XmlPullParser.START_TAG:

					if (parser.getName().equals("GENGO"))
					{
						s = new GengoSettingBean();
					}
					else if (parser.getName().equals("YM_ST") && s != null)
					{
						String st = parser.nextText();
						// An empty YM_ST value is stored as 0.
						s.setYmStart((st != null && !st.equals("")) ? Integer.parseInt(st) : 0);

					}
					else if (parser.getName().equals("YM_EN") && s != null)
					{
						String en = parser.nextText();
						s.setYmEnd((en != null && !en.equals("")) ? Integer.parseInt(en) : 0);
					}
					else if (parser.getName().equals("NAME") && s != null)
					{
						s.setName(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// A GENGO entry is added only when its end tag is reached. An entry cut off by
					// a parse error is dropped.
					if (parser.getName().equals("GENGO") && s != null && ret != null)
					{
						ret.add(s);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(ret != null && !ret.isEmpty()) {
			// Sorts in descending order of ymEnd. For example, ends of 198901 and 201904 are
			// ordered 201904 first. The sort runs outside the try block, after a full or partial
			// parse.
			Collections.sort(ret, new Comparator<GengoSettingBean>() {
				@Override
				public int compare(GengoSettingBean o1, GengoSettingBean o2) {
					return o2.getYmEnd() - o1.getYmEnd();
				}
			});
		}
		return ret;
	}
}
