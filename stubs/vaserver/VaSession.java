/*
 * Part of the voice-agent server stand-in (see VaServer): one session (VA_01 to VA_04). It works
 * out from each request the screen asked for, keeps the screens shown (for BACK) and the spots
 * the user looked at (browsing history, VA_07 / VA_08).
 */
package vaserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** State and answers of one session. */
final class VaSession {

    static final String GREETING = "ご用件をどうぞ。";

    /** A screen answer (VA_03 and the like). */
    static final class Answer {
        int resultCode;
        String scrId;
        String agentMessage;
        String speech;
        String commandId;
        int commandSeqNo;
        String list;
        String extra = "";
        boolean detail;
    }

    final String sessionId;
    final String instanceId;
    final String memberId;

    private String mUserSpeech = "";
    private Answer mPending;
    private final List<Answer> mShown = new ArrayList<Answer>();
    private final LinkedHashMap<String, String[]> mHistory = new LinkedHashMap<String, String[]>();
    private int mResponseSeq;
    private int mHistorySeq;
    private final StringBuilder mVoice = new StringBuilder();

    /** Base address of the server's genre icons. */
    private final String mIconBase;

    VaSession(String sessionId, String instanceId, String memberId, String iconBase) {
        mIconBase = iconBase;
        this.sessionId = sessionId;
        this.instanceId = instanceId;
        this.memberId = memberId;
    }

    /** VA_02: takes the request (voice chunk, text or command) and prepares the VA_03 answer. */
    String receive(VaRequest req) {
        if (req.voiceData.length() > 0 && req.command.length() == 0) {
            mVoice.append(req.voiceData);
            if (req.voiceEnd) {
                // Speech cannot be recognised here: the answer says so and stays on the screen.
                Answer a = new Answer();
                a.resultCode = 202;
                a.speech = "申し訳ございません。聞き取れませんでした。画面のリストからお選びください。";
                mPending = a;
                mUserSpeech = "";
                mVoice.setLength(0);
            }
            return userSpeech("");
        }
        String command = req.command;
        if ("BACK".equals(command)) {
            mPending = back();
        } else if ("BEGIN".equals(command)) {
            mShown.clear();
            mPending = top();
        } else if ("HISTORYSHOW".equals(command)) {
            mPending = history(req);
        } else if ("WEBSEARCH".equals(command)) {
            mPending = webSearch();
        } else if ("DETAILSHOW".equals(command) || "SEARCH".equals(command)) {
            mPending = detail(req.poiId);
        } else {
            mUserSpeech = req.text;
            mPending = byText(req);
        }
        return userSpeech(mUserSpeech);
    }

    /** VA_03: the screen prepared by the last VA_02. */
    String answerPending(VaRequest req) {
        Answer a = mPending;
        mPending = null;
        if (a == null) {
            a = top();
        }
        if (a.resultCode == 0 && a.commandId == null && a.scrId != null) {
            mShown.add(a);
        }
        return render(a, mUserSpeech);
    }

    /** VA_05: the request in progress is cancelled. */
    String cancel() {
        mPending = null;
        mVoice.setLength(0);
        return VaXml.resultOnly(0, "キャンセルしました。");
    }

    /** VA_07: deletes browsing-history entries and answers the list left. */
    String deleteHistory(VaRequest req) {
        for (String id : req.historyIds) {
            for (Map.Entry<String, String[]> e : new ArrayList<Map.Entry<String, String[]>>(mHistory.entrySet())) {
                if (e.getValue()[0].equals(id)) {
                    mHistory.remove(e.getKey());
                }
            }
        }
        return render(history(req), "");
    }

    /** VA_08: detail of a spot chosen from the history or the map. */
    String historyDetail(VaRequest req) {
        Answer a = detail(req.poiId);
        if (!a.detail) {
            a.resultCode = 202;
        }
        return render(a, "");
    }

    private String userSpeech(String text) {
        VaXml x = VaXml.begin(0);
        x.open("Results").el("UserSpeech", text).close("Results");
        return x.raw("</VoiceAgent>").toString();
    }

    private String render(Answer a, String userSpeech) {
        VaXml x = VaXml.begin(a.resultCode);
        if (a.scrId != null) {
            x.open("DisplayControl").el("ScrId", a.scrId).el("ResponseFixed", 0).el("ResponseLevel", 1).close("DisplayControl");
        }
        VaXml.message(x, a.agentMessage != null ? a.agentMessage : a.speech, a.speech);
        x.open("Results").el("UserSpeech", userSpeech).el("ResponseId", "R" + (++mResponseSeq)).el("Smalltalk", 0);
        x.open("CommandInfo").el("Enabled", a.commandId != null ? 1 : 0).el("CommandId", a.commandId)
                .el("SeqNo", a.commandSeqNo).close("CommandInfo");
        if (a.list != null) {
            x.open("List").el("Enabled", 1).raw(a.list).close("List");
        } else {
            x.open("List").el("Enabled", 0).close("List");
        }
        x.raw(a.extra).close("Results");
        return x.raw("</VoiceAgent>").toString();
    }

    private Answer screen(String scrId, String speech) {
        Answer a = new Answer();
        a.scrId = scrId;
        a.speech = speech;
        return a;
    }

    private Answer top() {
        return screen("SP01-01", GREETING);
    }

    private Answer back() {
        if (!mShown.isEmpty()) {
            mShown.remove(mShown.size() - 1);
        }
        Answer previous = mShown.isEmpty() ? top() : mShown.remove(mShown.size() - 1);
        Answer a = screen(previous.scrId, previous.speech);
        a.agentMessage = previous.agentMessage;
        a.list = previous.list;
        a.extra = previous.extra;
        a.detail = previous.detail;
        a.commandId = "BACK";
        // The screen gone back to counts as shown again.
        mShown.add(previous);
        return a;
    }

    private Answer byText(VaRequest req) {
        String text = req.text;
        VaContents.Poi named = VaContents.poi(text);
        if (named != null) {
            return detail(named.id);
        }
        if (text.contains("交通")) {
            return infoList("SP03-04", VaContents.TRAFFIC, "交通情報", req.viewItemCount);
        } else if (text.contains("天気")) {
            return infoList("SP03-03", VaContents.WEATHER, "天気", req.viewItemCount);
        } else if (text.contains("ニュース")) {
            return infoList("SP03-02", VaContents.NEWS, "ニュース", req.viewItemCount);
        } else if (text.contains("使い方") || text.contains("ヘルプ")) {
            return faq(VaContents.FAQ.get(0));
        } else if (text.contains("履歴とは")) {
            return faq(VaContents.FAQ.get(1));
        } else if (text.contains("有名スポット")) {
            return refinement(VaContents.poisOfGenre(VaContents.FAMOUS, req.latitude, req.longitude), req.viewItemCount);
        } else if (text.contains("自宅") || text.contains("家に帰")) {
            Answer a = screen(req.screenId, "自宅に向かいます。");
            a.commandId = "GOHOME";
            return a;
        } else if (text.contains("オペレーター")) {
            return screen("SP08-01", "オペレーターにおつなぎしますか？");
        }
        String[][] genres = {
                {"レストラン", VaContents.GOURMET}, {"グルメ", VaContents.GOURMET}, {"観光", VaContents.TOURISM},
                {"駐車", VaContents.PARKING}, {"ガソリン", VaContents.GAS}, {"販売店", VaContents.DEALER}};
        for (String[] g : genres) {
            if (text.contains(g[0])) {
                return poiList(VaContents.poisOfGenre(g[1], req.latitude, req.longitude), g[1], req);
            }
        }
        mLastText = text;
        return screen("SP08-02", "「" + text + "」は見つかりませんでした。ウェブで検索しますか？");
    }

    private String mLastText = "";

    private Answer webSearch() {
        Answer a = screen("SP08-02", "ウェブで検索します。");
        a.commandId = "WEBSEARCH";
        a.extra = new VaXml().open("UrlInfo").el("Enabled", 1)
                .el("Url", "https://search.example/?q=" + mLastText).close("UrlInfo").toString();
        return a;
    }

    private Answer poiList(List<VaContents.Poi> pois, String genre, VaRequest req) {
        VaXml list = new VaXml().open("ListInfos");
        int seq = 0;
        for (VaContents.Poi p : pois) {
            if (seq >= req.viewItemCount) {
                break;
            }
            list.open("ListInfo").el("PoiId", p.id).el("Name", p.name).el("SeqNo", ++seq).el("IconUrl", mIconBase + VaContents.icon(p.genre))
                    .el("Latitude", p.lat).el("Longitude", p.lon);
            if (!Double.isNaN(req.latitude) && !Double.isNaN(req.longitude)) {
                list.el("Distance", (float) VaContents.distance(req.latitude, req.longitude, p.lat, p.lon));
            }
            list.close("ListInfo");
        }
        list.close("ListInfos");
        Answer a = screen("SP03-01", genre + "が" + seq + "件見つかりました。");
        a.list = list.toString();
        return a;
    }

    private Answer refinement(List<VaContents.Poi> pois, int max) {
        VaXml list = new VaXml().open("ListInfos");
        int seq = 0;
        for (VaContents.Poi p : pois) {
            if (seq >= max) {
                break;
            }
            list.open("ListInfo").el("PoiId", p.id).el("Name", p.name).el("SeqNo", ++seq).close("ListInfo");
        }
        list.close("ListInfos");
        Answer a = screen("SP02-01", "どちらのスポットですか？");
        a.list = list.toString();
        return a;
    }

    private Answer infoList(String scrId, List<VaContents.Info> infos, String what, int max) {
        VaXml list = new VaXml().open("ListInfos");
        int seq = 0;
        for (VaContents.Info i : infos) {
            if (seq >= max) {
                break;
            }
            list.open("ListInfo").el("PoiId", i.id).el("Name", i.title).el("SeqNo", ++seq)
                    .el("UpdateDatetime", "news".equals(i.kind) ? VaXml.now("Asia/Tokyo") : VaXml.now()).el("TemperatureHigh", i.high).el("TemperatureLow", i.low)
                    .close("ListInfo");
        }
        list.close("ListInfos");
        Answer a = screen(scrId, what + "は" + seq + "件です。");
        a.list = list.toString();
        return a;
    }

    private Answer faq(VaContents.Info faq) {
        Answer a = screen("SP04-05", faq.title + "についてご案内します。");
        a.extra = new VaXml().open("DetailTextInfo").el("Enabled", 1).el("DisplayText", faq.detail)
                .close("DetailTextInfo").toString();
        return a;
    }

    private Answer detail(String id) {
        VaContents.Poi p = VaContents.poi(id);
        if (p != null) {
            remember(p);
            Answer a = screen("SP04-01", p.name + "の詳細です。");
            a.detail = true;
            a.extra = new VaXml().open("DetailInfo").el("Enabled", 1).el("PoiId", p.id).el("Name", p.name)
                    .el("GenreIconUrl", mIconBase + VaContents.icon(p.genre)).el("NameKana", p.kana).el("Address", p.address).el("Area", p.area).el("Tel1", p.tel)
                    .el("Latitude", p.lat).el("Longitude", p.lon).el("Genre", p.genre).el("Description", p.description)
                    .el("BusinessHours", p.hours).el("RegularHoliday", p.holiday).el("Parking", p.parking)
                    .el("Url", p.url).el("FlagParking", p.flagParking).el("Flag24Hour", p.flag24Hour)
                    .el("FlagPrivateRoom", p.flagPrivateRoom).el("FlagSmoking", p.flagSmoking)
                    .open("CPInfos").open("CPInfo").el("CpName", "スポット情報提供").close("CPInfo").close("CPInfos")
                    .close("DetailInfo").toString();
            return a;
        }
        VaContents.Info i = VaContents.info(id);
        if (i == null) {
            Answer none = screen(null, "申し訳ございません。\n指定された情報が見つかりませんでした。");
            none.resultCode = 101;
            return none;
        }
        VaXml x = new VaXml();
        Answer a;
        if ("news".equals(i.kind)) {
            a = screen("SP04-02", i.title);
            x.open("News").el("Enabled", 1).el("CpName", i.cpName).el("NewsUpdateDatetime", VaXml.now("Asia/Tokyo"))
                    .el("Category", i.category).el("Title", i.title).el("Summary", i.summary).el("Detail", i.detail)
                    .close("News");
        } else if ("weather".equals(i.kind)) {
            a = screen("SP04-03", i.title + "の天気は" + i.summary + "です。");
            x.open("Weather").el("Enabled", 1).el("AreaName", i.title).el("WeatherUpdateDatetime", VaXml.now())
                    .el("CpName", i.cpName).open("WeatherInfos").el("Datetime", VaXml.now()).el("Forecast", i.summary)
                    .el("TemperatureHigh", i.high).el("TemperatureLow", i.low).open("RainfallInfos");
            for (String[] r : i.rainfall) {
                x.open("RainfallInfo").el("Term", r[0]).el("Rainfall", r[1]).close("RainfallInfo");
            }
            x.close("RainfallInfos").close("WeatherInfos").close("Weather");
        } else if ("traffic".equals(i.kind)) {
            a = screen("SP04-04", i.title + "。" + i.detail);
            x.open("Traffic").el("Enabled", 1).el("Type", i.category).el("Title", i.title).el("Detail", i.detail)
                    .el("CpName", i.cpName).close("Traffic");
        } else {
            return faq(i);
        }
        a.extra = x.toString();
        return a;
    }

    private void remember(VaContents.Poi p) {
        // Viewed again: same history entry, newest first with the new time.
        String[] entry = mHistory.remove(p.id);
        mHistory.put(p.id, new String[] {entry != null ? entry[0] : "H" + (++mHistorySeq), VaXml.now()});
    }

    private Answer history(VaRequest req) {
        VaXml list = new VaXml().open("ListInfos");
        List<String> ids = new ArrayList<String>(mHistory.keySet());
        int seq = 0;
        for (int i = ids.size() - 1; i >= 0 && seq < req.viewItemCount; i--) {
            VaContents.Poi p = VaContents.poi(ids.get(i));
            String[] h = mHistory.get(ids.get(i));
            list.open("ListInfo").el("PoiId", p.id).el("Name", p.name).el("SeqNo", ++seq).el("HistoryId", h[0])
                    .el("HistoryType", 1).el("HistoryDatetime", h[1]).close("ListInfo");
        }
        list.close("ListInfos");
        Answer a = screen("SP06-01", seq == 0 ? "閲覧履歴はありません。" : "閲覧履歴です。");
        a.list = list.toString();
        return a;
    }
}
