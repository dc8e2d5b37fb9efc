/*
 * Fills a caller-supplied StringBuilder with a fixed XML reply chosen by a type code. A single
 * shared instance is reached through getInstance(). requestXml() clears the builder, appends the
 * text for the matching code and returns. The five recognised codes produce two document shapes: a
 * namespaced RoadTraffic document that opens with a Header block, and an SPML document with a
 * RESULT block followed by HighwayImageResults. No state is kept between calls, so for a given
 * code the output is the same every time.
 */
package jp.co.alridor.smartGBOOK.launcher.debug;

import android.content.Context;

public class StubNaviLauncherControl
{
    private static StubNaviLauncherControl stubCtrl = new StubNaviLauncherControl();
    
    private StubNaviLauncherControl()
    {
	// This runs while the static field initializer is still building the instance, so
	// getInstance() returns null here. The initializer's own assignment then stores the new
	// object, and from then on the field holds the single instance.
	stubCtrl = StubNaviLauncherControl.getInstance();
    }
    
    /**
     * Every caller gets the same object. Sharing it is harmless because requestXml reads and
     * writes only its arguments.
     */
    public static StubNaviLauncherControl getInstance()
    {
	return stubCtrl;
    }
    
    /**
     * Replaces the builder's content with the reply for type, and the output depends on type
     * alone. A null type throws NullPointerException at the first equals call. An unmatched code
     * such as "99999" leaves the builder empty.
     */
    public int requestXml(StringBuilder connectXML_String, String type, String serviceKey, Context context)
    {
	// Clearing first means a reused builder never carries text from an earlier call. It also means
	// an unknown code ends with an empty builder rather than stale XML.
	connectXML_String.setLength(0);
	
	// Codes are compared as exact strings, so "060002" or " 60002" match no branch.
	if (type.equals("60002"))
	{
	    // ＃60002のnullテンプレ
	    connectXML_String.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // The root declares a default namespace, so every element below it belongs to that
	    // namespace. A namespace-aware reader has to look these elements up with that URI, not by
	    // bare name.
	    connectXML_String.append("<RoadTraffic xmlns=\"http://schemas.toyota-ms.co.jp/RoadTraffic-ml/1.0\">");
	    connectXML_String.append("<Header>");
	    connectXML_String.append("<MessageId>MessageId</MessageId>");
	    connectXML_String.append("<Timestamp>Timestamp</Timestamp>");
	    connectXML_String.append("<Device Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("<Application Id=\"xxx\" Version=\"xxx\" />");
	    connectXML_String.append("<User Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("</Header>");
	    // For this code the reply holds only the Header and a single Error entry, with no payload
	    // element between them.
	    connectXML_String.append("<Errors>");
	    connectXML_String.append("<Error Code=\"xxx\">");
	    connectXML_String.append("<Description>Description</Description>");
	    connectXML_String.append("</Error>");
	    connectXML_String.append("</Errors>");
	    connectXML_String.append("</RoadTraffic>");
	}
	else if (type.equals("60003"))
	{
	    // ＃60003のnullテンプレ
	    connectXML_String.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // This is the same text as the 60002 branch. The two branches are separate copies, so
	    // editing one does not change the other.
	    connectXML_String.append("<RoadTraffic xmlns=\"http://schemas.toyota-ms.co.jp/RoadTraffic-ml/1.0\">");
	    connectXML_String.append("<Header>");
	    connectXML_String.append("<MessageId>MessageId</MessageId>");
	    connectXML_String.append("<Timestamp>Timestamp</Timestamp>");
	    connectXML_String.append("<Device Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("<Application Id=\"xxx\" Version=\"xxx\" />");
	    connectXML_String.append("<User Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("</Header>");
	    connectXML_String.append("<Errors>");
	    connectXML_String.append("<Error Code=\"xxx\">");
	    connectXML_String.append("<Description>Description</Description>");
	    connectXML_String.append("</Error>");
	    connectXML_String.append("</Errors>");
	    connectXML_String.append("</RoadTraffic>");
	}

	else if (type.equals("60001"))
	{
	    // ＃60001のnullテンプレ
	    connectXML_String.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // Unlike the two error-only codes, this shape puts a ContributedInformations block between
	    // Header and Errors.
	    connectXML_String.append("<RoadTraffic xmlns=\"http://schemas.toyota-ms.co.jp/RoadTraffic-ml/1.0\">");
	    connectXML_String.append("<Header>");
	    connectXML_String.append("<MessageId>MessageId</MessageId>");
	    connectXML_String.append("<Timestamp>Timestamp</Timestamp>");
	    connectXML_String.append("<Device Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("<Application Id=\"xxx\" Version=\"xxx\" />");
	    connectXML_String.append("<User Id=\"xxx\" Type=\"xxx\" />");
	    connectXML_String.append("</Header>");
	    connectXML_String.append("<ContributedInformations>");
	    // This first Position sits directly under ContributedInformations, outside any
	    // ContributedInformation. A reader that finds Position by name alone meets this one before
	    // the per-entry ones.
	    connectXML_String.append("<Position>");
	    connectXML_String.append("<Latitude>Latitude</Latitude>");
	    connectXML_String.append("<Longitude>Longitude</Longitude>");
	    connectXML_String.append("<Heading>Heading</Heading>");
	    connectXML_String.append("</Position>");
	    connectXML_String.append("<Distance>Distance</Distance>");
	    connectXML_String.append("<MaxRecordCount>MaxRecordCount</MaxRecordCount>");
	    // Three ContributedInformation entries follow with identical content and the same Id
	    // attribute text. Anything that keys entries by Id therefore receives three entries that
	    // share one key.
	    connectXML_String.append("<ContributedInformation Id=\"xxx\">");
	    connectXML_String.append("<FirstContributedTime>FirstContributedTime</FirstContributedTime>");
	    connectXML_String.append("<LastContributedTime>LastContributedTime</LastContributedTime>");
	    connectXML_String.append("<NaviDisplayReleaseTime>NaviDisplayReleaseTime</NaviDisplayReleaseTime>");
	    connectXML_String.append("<NaviIconDisplayEraseTime>NaviIconDisplayEraseTime</NaviIconDisplayEraseTime>");
	    connectXML_String.append("<ContributionType>ContributionType</ContributionType>");
	    connectXML_String.append("<ContributionTypeSubstitute>ContributionTypeSubstitute</ContributionTypeSubstitute>");
	    connectXML_String.append("<Position>");
	    connectXML_String.append("<Latitude>Latitude</Latitude>");
	    connectXML_String.append("<Longitude>Longitude</Longitude>");
	    connectXML_String.append("<Heading>Heading</Heading>");
	    connectXML_String.append("</Position>");
	    connectXML_String.append("<RoadType>RoadType</RoadType>");
	    // Element names are emitted exactly as spelled here, including ContributionRoadInfomation.
	    // A reader matching on names must use the same spelling.
	    connectXML_String.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>");
	    connectXML_String.append("<RoadIndex>RoadIndex</RoadIndex>");
	    connectXML_String.append("<RoadAbbreviation>RoadAbbreviation</RoadAbbreviation>");
	    connectXML_String.append("<UpDownTrackClass>UpDownTrackClass</UpDownTrackClass>");
	    connectXML_String.append("<UpDownTrackClassName>UpDownTrackClassName</UpDownTrackClassName>");
	    connectXML_String.append("<RoadKiloPost>RoadKiloPost</RoadKiloPost>");
	    connectXML_String.append("</ContributedInformation>");
	    connectXML_String.append("<ContributedInformation Id=\"xxx\">");
	    connectXML_String.append("<FirstContributedTime>FirstContributedTime</FirstContributedTime>");
	    connectXML_String.append("<LastContributedTime>LastContributedTime</LastContributedTime>");
	    connectXML_String.append("<NaviDisplayReleaseTime>NaviDisplayReleaseTime</NaviDisplayReleaseTime>");
	    connectXML_String.append("<NaviIconDisplayEraseTime>NaviIconDisplayEraseTime</NaviIconDisplayEraseTime>");
	    connectXML_String.append("<ContributionType>ContributionType</ContributionType>");
	    connectXML_String.append("<ContributionTypeSubstitute>ContributionTypeSubstitute</ContributionTypeSubstitute>");
	    connectXML_String.append("<Position>");
	    connectXML_String.append("<Latitude>Latitude</Latitude>");
	    connectXML_String.append("<Longitude>Longitude</Longitude>");
	    connectXML_String.append("<Heading>Heading</Heading>");
	    connectXML_String.append("</Position>");
	    connectXML_String.append("<RoadType>RoadType</RoadType>");
	    connectXML_String.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>");
	    connectXML_String.append("<RoadIndex>RoadIndex</RoadIndex>");
	    connectXML_String.append("<RoadAbbreviation>RoadAbbreviation</RoadAbbreviation>");
	    connectXML_String.append("<UpDownTrackClass>UpDownTrackClass</UpDownTrackClass>");
	    connectXML_String.append("<UpDownTrackClassName>UpDownTrackClassName</UpDownTrackClassName>");
	    connectXML_String.append("<RoadKiloPost>RoadKiloPost</RoadKiloPost>");
	    connectXML_String.append("</ContributedInformation>");
	    connectXML_String.append("<ContributedInformation Id=\"xxx\">");
	    connectXML_String.append("<FirstContributedTime>FirstContributedTime</FirstContributedTime>");
	    connectXML_String.append("<LastContributedTime>LastContributedTime</LastContributedTime>");
	    connectXML_String.append("<NaviDisplayReleaseTime>NaviDisplayReleaseTime</NaviDisplayReleaseTime>");
	    connectXML_String.append("<NaviIconDisplayEraseTime>NaviIconDisplayEraseTime</NaviIconDisplayEraseTime>");
	    connectXML_String.append("<ContributionType>ContributionType</ContributionType>");
	    connectXML_String.append("<ContributionTypeSubstitute>ContributionTypeSubstitute</ContributionTypeSubstitute>");
	    connectXML_String.append("<Position>");
	    connectXML_String.append("<Latitude>Latitude</Latitude>");
	    connectXML_String.append("<Longitude>Longitude</Longitude>");
	    connectXML_String.append("<Heading>Heading</Heading>");
	    connectXML_String.append("</Position>");
	    connectXML_String.append("<RoadType>RoadType</RoadType>");
	    connectXML_String.append("<ContributionRoadInfomation>ContributionRoadInfomation</ContributionRoadInfomation>");
	    connectXML_String.append("<RoadIndex>RoadIndex</RoadIndex>");
	    connectXML_String.append("<RoadAbbreviation>RoadAbbreviation</RoadAbbreviation>");
	    connectXML_String.append("<UpDownTrackClass>UpDownTrackClass</UpDownTrackClass>");
	    connectXML_String.append("<UpDownTrackClassName>UpDownTrackClassName</UpDownTrackClassName>");
	    connectXML_String.append("<RoadKiloPost>RoadKiloPost</RoadKiloPost>");
	    connectXML_String.append("</ContributedInformation>");
	    connectXML_String.append("</ContributedInformations>");
	    // Errors comes after the list inside the same root, so this reply carries both the
	    // contributed entries and an error block.
	    connectXML_String.append("<Errors>");
	    connectXML_String.append("<Error Code=\"xxx\">");
	    connectXML_String.append("<Description>Description</Description>");
	    connectXML_String.append("</Error>");
	    connectXML_String.append("</Errors>");
	    connectXML_String.append("</RoadTraffic>");
	}
	else if (type.equals("24001"))
	{
	    // #24001のデータテンプレ
	    connectXML_String.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // Switches to an SPML root with no namespace. There are two status values to read:
	    // RESULT/CODE, and a separate ResultCode inside HighwayImageResults.
	    connectXML_String.append("<SPML>");
	    connectXML_String.append("<RESULT>");
	    connectXML_String.append("<CODE>023000</CODE>");
	    connectXML_String.append("</RESULT>");
	    connectXML_String.append("<HighwayImageResults>");
	    connectXML_String.append("<ResultCode>000000</ResultCode>");
	    // The container and entry tags are spelled ImageDatails and ImageDatail, and a reader has
	    // to match that spelling.
	    connectXML_String.append("<ImageDatails>");
	    connectXML_String.append("<DataCount>12</DataCount>");
	    connectXML_String.append("<ImageDatail>");
	    connectXML_String.append("<InformationManagementId>972003500010</InformationManagementId>");
	    connectXML_String.append("<LocalMaintenanceStation>関東地方整備局</LocalMaintenanceStation>");
	    connectXML_String.append("<Establishment>宇都宮国道事務所</Establishment>");
	    connectXML_String.append("<Route>国道４号</Route>");
	    connectXML_String.append("<ObservationPosition>栃福橋</ObservationPosition>");
	    // Numeric values such as KiloPost 181.8 and Latitude 37.105 are plain element text.
	    // Converting them to numbers is left to whoever parses the string.
	    connectXML_String.append("<KiloPost>181.8</KiloPost>");
	    connectXML_String.append("<Address>栃木県那須郡那須町大字豊原乙字道西</Address>");
	    connectXML_String.append("<DataFormat>jpg</DataFormat>");
	    // Width 320 and height 240 describe a 4:3 frame.
	    connectXML_String.append("<ImageWidth>320</ImageWidth>");
	    connectXML_String.append("<ImageHeight>240</ImageHeight>");
	    connectXML_String.append("<CollectionFrequency>600</CollectionFrequency>");
	    connectXML_String.append("<Latitude>37.105</Latitude>");
	    connectXML_String.append("<Longitude>140.1386111</Longitude>");
	    connectXML_String.append("<ImageDateTime>20140711_1943</ImageDateTime>");
	    connectXML_String.append("<ImagePath>https://$｛周辺情報Webロール｝/pictures/972003500010.jpg</ImagePath>");
	    connectXML_String.append("</ImageDatail>");
	    connectXML_String.append("</ImageDatails>");
	    connectXML_String.append("</HighwayImageResults>");
	    connectXML_String.append("</SPML>");
	}
	else if (type.equals("24002"))
	{
	    // #24002のデータテンプレ
	    connectXML_String.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    // Same SPML envelope and RESULT/CODE as 24001. Here, though, HighwayImageResults holds a
	    // single ImageData element instead of ResultCode and ImageDatails.
	    connectXML_String.append("<SPML>");
	    connectXML_String.append("<RESULT>");
	    connectXML_String.append("<CODE>023000</CODE>");
	    connectXML_String.append("</RESULT>");
	    connectXML_String.append("<HighwayImageResults>");
	    connectXML_String.append("<ImageData>");
	    // The + pieces join into one string passed to a single append. The CDATA section keeps the
	    // text out of markup parsing. No newline is added between the pieces, so the payload
	    // arrives as one unbroken run.
	    connectXML_String.append("<![CDATA[eA7HqPJtpMSsuoMgjcFI2UTPckxVU5IK3mIile1LzD3ekpWG+h9RdLo8hfG6JvEy"
	    						+"+kI7J5H1ZYsiSvylIoj+h69jXazNtJJJr5+04Tcz0Z0qU53boFoqB7V0a5LHJdyMr"
	    						+"/0UFKsYWb1/4ayPQOnk4dBpol0AGHGpdDb9RK+Vvi0Fyk8VCzNV31lj+Fi0TM/uxrre"
	    						+"JWrqOzV3gLy4gjni0aLOZmt9HI32KkvkTTIsO8Mdtk4j6waQcBYz7fzLDsG2i7Xi3XUfE"
	    						+"HtgW7iDghDNIX7b6DXZpLh6CAXf5xujdSLWZlBD0E3ndgIYv4hziz2f7bT8N4b8P9BJGylQ"
	    						+"DwoepswFZ3Gl4Pz/F5sxeJzsjlN5XkGpCrqz2/nNYixocdU8JhErGozent3TgJV63XTPUue1"
	    						+"qrk6M/xCPL4clrVafJnxQ5rWyfQd/nRTv/xRodgOsM+OLTOzIEmAokrwTbRLBCpay8cstf22ZD"
	    						+"acHnG7JVTt3w9TMccFHLzM/OWNfeK3HsAagtdk5V/GWJlfV4DYa8fu3VuPvJHtkEuHIFeey0k"
	    						+"a5mX2Kcs7P76vdKeXGoQHl9Hbkb+HILGnU0obElAs9m1X78w42wzgIDziPu8RsmuEiNIO+BjIOtH"
	    						+"E/6y27LvkhDcJqROPsuboS8dD/JPcV/SqBo6/zY/O6fAO/H5nIJ/KNx4mp0qNzDOPHED6h90HGNB"
	    						+"XayZiulwrjflYBULIPW2SMu461Em++4mQfkDsa7oNkgjHyQompL4irqlyge1QEKGODZcyYca1F6SKD"
	    						+"XhXDyjfqojwJyFc7J30UYlPme5fXJZaZRPJxvgYRj54baLx1dNd1NxitQXyTUcUhOwN9TdPqNCyCUzT"
	    						+"OtjGWDU6oTRtV5mjV7lfn28yKrgOUEMlWDJ0UbE5XbQ3joOq/6UApVlN7aRZO/ZloKtgm0CmQYT4h3ae"
	    						+"bTjzstOMoMHDnwyxetgGUMexYrcj9BQIJKS7HZzsar0vnGTR1LpkjW9pG47C10Sw38oQKNaaMWj6wIv"
	    						+"75hjCvokvJmEOsp60ocFf7HmwGWBf4Uy+IKhEkBicrVQtjgDSrlWzS6uJxhEgkDu2u0vv1kWUKCbSA7"
	    						+"es0YmHru75an8xR+YI5qXBdIcbl+fpcLsdENTaRkH5ZuxMb4G1PhwueRbisJUDQJZVwL46r6Hvqc2xpBbvL"
	    						+"CrUIdUG8Kr68Y1tM09FY6iEYXXqibXTOiLwLgLyZrH1Fpm3An1jN+99i8CaB3S4eTw7V5c0UVCj6EpIDcdPfQ"
	    						+"==]]>");
	    connectXML_String.append("</ImageData>");
	    connectXML_String.append("</HighwayImageResults>");
	    connectXML_String.append("</SPML>");
	}
	// Returns 1 whether or not a branch matched, so the return value cannot tell an unknown code
	// from a known one. Only an empty builder shows that no branch matched.
	return 1;
    }
}
