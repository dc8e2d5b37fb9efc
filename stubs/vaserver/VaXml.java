/*
 * Part of the voice-agent server stand-in (see VaServer): writes the <VoiceAgent> answers
 * (CommonInfo/ResultCode, IdentificationInfo, DisplayControl/ScrId, Message, Results).
 */
package vaserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Builds answer XML. */
final class VaXml {

    private final StringBuilder sb = new StringBuilder();

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The server's clock as the tests set it [ms] (0 = the real time). */
    static volatile long sTime;

    /** Current time in the server's format (UTC, yyyy-MM-ddTHH:mm:ss). */
    static String now() {
        return now("UTC");
    }

    /** Current time in the server's format in the given zone (news times are Japan time). */
    static String now(String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(sTime != 0 ? new Date(sTime) : new Date());
    }

    VaXml open(String tag) {
        sb.append('<').append(tag).append('>');
        return this;
    }

    VaXml close(String tag) {
        sb.append("</").append(tag).append('>');
        return this;
    }

    VaXml el(String tag, Object value) {
        if (value != null) {
            sb.append('<').append(tag).append('>').append(esc(String.valueOf(value))).append("</").append(tag).append('>');
        }
        return this;
    }

    VaXml raw(String xml) {
        sb.append(xml);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    static VaXml begin(int resultCode) {
        VaXml x = new VaXml();
        x.raw("<?xml version=\"1.0\" encoding=\"utf-8\"?><VoiceAgent>");
        x.open("CommonInfo").el("ResultCode", resultCode).close("CommonInfo");
        return x;
    }

    static VaXml message(VaXml x, String agentMessage, String speech) {
        return x.open("Message").el("AgentMessage", agentMessage).el("SpeechText", speech).el("SpeechUrl", "").close("Message");
    }

    /** An answer with a result code and a message only (errors, busy, acknowledgements). */
    static String resultOnly(int resultCode, String speech) {
        VaXml x = begin(resultCode);
        message(x, speech, speech);
        return x.raw("</VoiceAgent>").toString();
    }

    static String va01(VaSession s, int retryCount, int retryInterval) {
        VaXml x = begin(0);
        x.open("IdentificationInfo").el("SessionId", s.sessionId).el("InstanceId", s.instanceId)
                .el("Timeout", 30).el("RetryCnt", retryCount).el("RetryInterval", retryInterval)
                .el("VoiceSplitFlag", 1).el("VoiceCnt", 6).el("PoiSearchMode", "0").close("IdentificationInfo");
        x.open("DisplayControl").el("ScrId", "SP01-01").el("ResponseFixed", 0).el("ResponseLevel", 1).close("DisplayControl");
        message(x, VaSession.GREETING, VaSession.GREETING);
        return x.raw("</VoiceAgent>").toString();
    }
}
