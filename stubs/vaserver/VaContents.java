/*
 * Part of the voice-agent server stand-in (see VaServer): the server's own data (spots, news,
 * weather, traffic, FAQ) and the lookups on it.
 */
package vaserver;

import java.util.ArrayList;
import java.util.List;

/** The data the stand-in answers from. */
final class VaContents {

    /** A spot (POI). */
    static final class Poi {
        final String id, name, kana, genre, area, address, tel, hours, holiday, parking, description, url;
        final double lat, lon;
        final boolean flagParking, flag24Hour, flagPrivateRoom, flagSmoking;

        Poi(String id, String name, String kana, String genre, String area, String address, String tel,
            double lat, double lon, String hours, String holiday, String parking, String description,
            String url, boolean flagParking, boolean flag24Hour, boolean flagPrivateRoom, boolean flagSmoking) {
            this.id = id; this.name = name; this.kana = kana; this.genre = genre; this.area = area;
            this.address = address; this.tel = tel; this.lat = lat; this.lon = lon; this.hours = hours;
            this.holiday = holiday; this.parking = parking; this.description = description; this.url = url;
            this.flagParking = flagParking; this.flag24Hour = flag24Hour;
            this.flagPrivateRoom = flagPrivateRoom; this.flagSmoking = flagSmoking;
        }
    }

    /** A news article, a weather forecast, a traffic report or an FAQ answer. */
    static final class Info {
        final String id, kind, title, category, summary, detail, cpName;
        final String high, low;
        final String[][] rainfall;

        Info(String id, String kind, String title, String category, String summary, String detail,
             String cpName, String high, String low, String[][] rainfall) {
            this.id = id; this.kind = kind; this.title = title; this.category = category;
            this.summary = summary; this.detail = detail; this.cpName = cpName;
            this.high = high; this.low = low; this.rainfall = rainfall;
        }
    }

    static final String GOURMET = "レストラン", TOURISM = "観光", FAMOUS = "有名スポット",
            PARKING = "駐車場", GAS = "ガソリンスタンド", DEALER = "販売店";

    static final List<Poi> POIS = new ArrayList<Poi>();
    static final List<Info> NEWS = new ArrayList<Info>();
    static final List<Info> WEATHER = new ArrayList<Info>();
    static final List<Info> TRAFFIC = new ArrayList<Info>();
    static final List<Info> FAQ = new ArrayList<Info>();

    static {
        POIS.add(new Poi("P001", "レストラン丸の内", "レストランマルノウチ", GOURMET, "千代田区",
                "東京都千代田区丸の内1-1-1", "03-1111-0001", 35.6812, 139.7660, "11:00-22:00", "年末年始",
                "提携駐車場あり", "駅前の洋食レストラン。", "https://restaurant.example/marunouchi",
                true, false, true, false));
        POIS.add(new Poi("P002", "そば処 神田", "ソバドコロカンダ", GOURMET, "千代田区",
                "東京都千代田区神田1-2-3", "03-1111-0002,03-1111-0003", 35.6918, 139.7709, "11:00-20:00", "日曜",
                "なし", "手打ちそばの店。", "", false, false, false, true));
        POIS.add(new Poi("P003", "浅草寺", "センソウジ", TOURISM, "台東区",
                "東京都台東区浅草2-3-1", "03-2222-0001", 35.7148, 139.7967, "6:00-17:00", "なし",
                "なし", "東京最古の寺。", "https://tourism.example/sensoji", false, false, false, false));
        POIS.add(new Poi("P004", "上野公園", "ウエノコウエン", TOURISM, "台東区",
                "東京都台東区上野公園", "", 35.7156, 139.7745, "5:00-23:00", "なし",
                "周辺に有料駐車場", "美術館や動物園のある公園。", "", true, false, false, false));
        POIS.add(new Poi("P005", "東京タワー", "トウキョウタワー", FAMOUS, "港区",
                "東京都港区芝公園4-2-8", "03-3333-0001", 35.6586, 139.7454, "9:00-23:00", "なし",
                "有料駐車場あり", "高さ333mの電波塔。", "https://famous.example/tower", true, false, false, false));
        POIS.add(new Poi("P006", "東京駅", "トウキョウエキ", FAMOUS, "千代田区",
                "東京都千代田区丸の内1-9-1", "", 35.6812, 139.7671, "", "",
                "なし", "赤れんがの駅舎。", "", false, true, false, false));
        POIS.add(new Poi("P007", "丸の内パーキング", "マルノウチパーキング", PARKING, "千代田区",
                "東京都千代田区丸の内2-1-1", "03-4444-0001", 35.6800, 139.7630, "24時間", "なし",
                "120台", "屋内駐車場。", "", true, true, false, false));
        POIS.add(new Poi("P008", "日本橋ガソリンスタンド", "ニホンバシガソリンスタンド", GAS, "中央区",
                "東京都中央区日本橋1-5-5", "03-5555-0001", 35.6840, 139.7745, "7:00-21:00", "なし",
                "なし", "セルフ式。", "", false, false, false, false));
        POIS.add(new Poi("P009", "販売店 東京中央店", "ハンバイテントウキョウチュウオウテン", DEALER, "中央区",
                "東京都中央区京橋2-2-2", "03-6666-0001", 35.6770, 139.7700, "10:00-19:00", "火曜",
                "10台", "新車・点検のご相談。", "https://dealer.example/chuo", true, false, false, false));

        NEWS.add(new Info("N01", "news", "新しい高速道路の区間が開通", "経済", "新区間の開通で移動時間が短縮されます。",
                "本日、新しい区間が開通しました。沿線の渋滞緩和が見込まれます。", "ニュース配信", null, null, null));
        NEWS.add(new Info("N02", "news", "週末は各地で花火大会", "社会", "週末は各地で花火大会が開かれます。",
                "会場周辺では交通規制が行われます。お出かけの際はご注意ください。", "ニュース配信", null, null, null));
        NEWS.add(new Info("N03", "news", "プロ野球 首位攻防戦", "スポーツ", "首位攻防の3連戦が始まります。",
                "今夜から首位攻防の3連戦が始まります。", "ニュース配信", null, null, null));

        WEATHER.add(new Info("W13", "weather", "東京都", null, "晴れ時々くもり", null, "気象情報",
                "28", "21", new String[][] {{"0-6時", "10%"}, {"6-12時", "10%"}, {"12-18時", "20%"}, {"18-24時", "30%"}}));
        WEATHER.add(new Info("W14", "weather", "神奈川県", null, "くもり", null, "気象情報",
                "26", "20", new String[][] {{"0-6時", "30%"}, {"6-12時", "40%"}, {"12-18時", "40%"}, {"18-24時", "20%"}}));
        WEATHER.add(new Info("W11", "weather", "埼玉県", null, "雨", null, "気象情報",
                "24", "19", new String[][] {{"0-6時", "60%"}, {"6-12時", "80%"}, {"12-18時", "70%"}, {"18-24時", "50%"}}));

        TRAFFIC.add(new Info("T01", "traffic", "首都高速 渋滞 3km", "渋滞", null,
                "都心環状線 内回り 事故のため3kmの渋滞です。", "交通情報センター", null, null, null));
        TRAFFIC.add(new Info("T02", "traffic", "東名高速 工事規制", "規制", null,
                "上り線 夜間工事のため車線規制があります。", "交通情報センター", null, null, null));
        TRAFFIC.add(new Info("T03", "traffic", "国道1号 通行止め", "通行止め", null,
                "冠水のため一部区間が通行止めです。", "交通情報センター", null, null, null));

        FAQ.add(new Info("F01", "faq", "使い方", null, null,
                "マイクボタンを押して、行きたい場所や調べたいことをお話しください。", null, null, null, null));
        FAQ.add(new Info("F02", "faq", "履歴", null, null,
                "メニューの「閲覧履歴」から、これまでに見たスポットを確認できます。", null, null, null, null));
    }

    /** The app's drawable shown for a genre. */
    static String icon(String genre) {
        if (GOURMET.equals(genre)) {
            return "va_icon_gourmet_s";
        } else if (TOURISM.equals(genre)) {
            return "va_icon_tourism_s";
        } else if (FAMOUS.equals(genre)) {
            return "va_icon_famous_s";
        } else if (PARKING.equals(genre)) {
            return "va_icon_parking_s";
        } else if (GAS.equals(genre)) {
            return "va_icon_gus_s";
        }
        return "va_icon_dealer_s";
    }

    /** Spots of one genre, nearest first from (lat, lon) when known. */
    static List<Poi> poisOfGenre(String genre, final double lat, final double lon) {
        List<Poi> list = new ArrayList<Poi>();
        for (Poi p : POIS) {
            if (p.genre.equals(genre)) {
                list.add(p);
            }
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            java.util.Collections.sort(list, new java.util.Comparator<Poi>() {
                @Override
                public int compare(Poi a, Poi b) {
                    return Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon));
                }
            });
        }
        return list;
    }

    static Poi poi(String idOrName) {
        for (Poi p : POIS) {
            if (p.id.equals(idOrName) || p.name.equals(idOrName)) {
                return p;
            }
        }
        return null;
    }

    static Info info(String id) {
        for (List<Info> list : new List[] {NEWS, WEATHER, TRAFFIC, FAQ}) {
            for (Info i : list) {
                if (i.id.equals(id)) {
                    return i;
                }
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
