/*
 * Part of the voice-agent server stand-in (see VaServer): the fields of one <VoiceAgent> request.
 */
package vaserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The fields the stand-in reads from a request body. */
final class VaRequest {
    final String sessionId;
    final String saml;
    final String memberId;
    final String screenId;
    final String command;
    final String text;
    final String poiId;
    final String target;
    final String voiceData;
    final boolean voiceEnd;
    final int viewItemCount;
    final double latitude;
    final double longitude;
    final List<String> historyIds = new ArrayList<String>();

    VaRequest(String xml) {
        sessionId = field(xml, "SessionId");
        saml = field(xml, "Saml");
        memberId = field(xml, "MemberId");
        screenId = field(xml, "ScrId");
        command = field(xml, "Command");
        text = field(xml, "Text");
        poiId = field(xml, "PoiId");
        target = field(xml, "Target");
        voiceData = field(xml, "VoiceData");
        voiceEnd = !"0".equals(field(xml, "VoiceEndFlag"));
        viewItemCount = toInt(field(xml, "ViewItemCount"), 10);
        latitude = toDouble(field(xml, "Latitude"));
        longitude = toDouble(field(xml, "Longitude"));
        Matcher m = Pattern.compile("<HistoryId>([^<]*)</HistoryId>").matcher(xml);
        while (m.find()) {
            historyIds.add(unescape(m.group(1).trim()));
        }
    }

    /** Text of the first element of that name, "" when absent. */
    static String field(String xml, String tag) {
        // Unlike an XML parser, only a start tag without attributes around plain text matches;
        // CDATA or nested markup prevents a match.
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? unescape(m.group(1).trim()) : "";
    }

    private static String unescape(String s) {
        // Numeric character references, unlike the five predefined entities, stay undecoded,
        // though XML decodes them.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
