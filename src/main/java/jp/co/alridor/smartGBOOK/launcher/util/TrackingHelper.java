/*
 * Builds analytics hits and sends them through the ADMS_Measurement library for screen views,
 * panel taps, app launches and a few purchase and trial events. Each hit is a Hashtable that maps
 * variable names to values. Template builders return a fresh table with the shared page, channel
 * and hierarchy entries. Sender methods look such a table up, copy or extend it with the current
 * user's telema type and id, then pass it to track. A lazily built, synchronized map ties screen
 * keys to cached templates for click tracking. configureAppMeasurement sets the report suite and
 * server on the shared instance, and startActivity and stopActivity bracket each visible activity.
 */
package jp.co.alridor.smartGBOOK.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jp.co.alridor.smartGBOOK.launcher.AppMain;

/**
 * Every member is static, so all state is class-wide: the measurement field and the lazily built
 * screen map. All hits share one layout: pageName and prop2 hold the full page path, prop1 its
 * parent (or the page itself for top-level screens), and prop52 the path without the platform
 * segment. Each 'D=' string carries a c-number that matches a prop in the same table, e.g. eVar1
 * 'D=c4' beside prop4 and eVar32 'D=c32' beside prop32.
 */
public class TrackingHelper {
    // TrackingServer
    private static final String TRACKING_SERVER = "metrics.example";
    // Variables
    public static ADMS_Measurement s = ADMS_Measurement.sharedInstance();
    // Launch app name
    private static final String APP_NAME_RAKUTEN = "RakutenTravel";
    /**
     * This constant, the one above and the one below are matched exactly and case-sensitively
     * against trackLaunchApp's argument; any other string, including a null turned into the
     * fallback literal, takes the generic branch.
     */
    private static final String APP_NAME_ECONNECT = "eConnect";
    private static final String APP_NAME_HAMO = "hamoride";
    /**
     * A caller appends this suffix to a base key to get the store-link variant in
     * trackWebTapAction; "espo" + LAUNCH_STORE gives "espo_STORE", which selects trackEcoStore.
     */
    public static final String LAUNCH_STORE = "_STORE";
    /**
     * This suffix selects the app-launch variant; "tool-app" + LAUNCH_APP is "tool-app_APP", which
     * trackWebTapAction maps to trackToolApp.
     */
    public static final String LAUNCH_APP = "_APP";

    // siteCatalystSrc
    private static Map<String, Hashtable<String, Object>> siteCatalystMap;

    /**
     * Builds the screen-key map on the first call and returns that same map on every later call.
     * It is synchronized so that two threads arriving together cannot both see null and build it
     * twice. Each table in the map is created once and then shared by all later lookups, so
     * callers must not write into them; trackClickAction copies one before adding user values.
     * HashMap lookups are exact and case-sensitive: "mycar-log-Top" is found, but "mycar-log-top"
     * returns null.
     */
    private static synchronized Map<String, Hashtable<String, Object>> getSiteCatalystMap() {
        if (siteCatalystMap == null) {
            // The anonymous HashMap subclass fills itself in its instance initializer, so each
            // builder listed runs exactly once, at this moment, and its table becomes a cached
            // template. Some keys lead to builders whose page differs from the key: "news_detail"
            // yields the dealernews:detail page from trackOshiraseDetail, and "mycar-log-info"
            // yields the mycarinfo page.
            siteCatalystMap = new HashMap<String, Hashtable<String, Object>>() {
                {
                    // お知らせ
                    put("information", trackInfomation());
                    // Diーラニュース
                    put("dealer-news", trackDealerNews());
                    // マイカー情報
                    put("mycar-log-info", trackMyCarInfo());
                    // MyCarDiary
                    put("mycar-info-car-diary", trackMyCarDiary());
                    // セキュリティ ＞ 車両通知
                    put("mycar-setting", trackMyCarSecurity());
                    // カーファインダー
                    put("car-finder-top", trackCarFinder());
                    // ボディーカスタマイズ
                    put("gcustom-top", trackMyCarCustomize());
                    // 車両診断
                    put("mycar-health-check-report", trackECare());
                    // G-BOOKナビ
                    put("navi", trackNavigation());
                    // バーチャル・アシスタント
                    put("va", trackAgent());
                    // オペレータサービス
                    put("operator-service", trackOperator());
                    // スポット検索
                    put("spot2", trackSpotSearch());
                    // マイルート表示
                    put("g-memory", trackMyRoute());
                    // 災害対策サービス
                    put("disaster-control", trackAntiDisasterService());
                    // エコドライブ
                    put("espo", trackEcoDrive());
                    // おでかけ連携サービス
                    put("odekake", trackGoingOut());
                    // おすすめアプリ
                    put("tool-app", trackTool());
                    // 設定
                    put("settings-menu", trackConfig());
                    // 購入オプション
                    put("option-product", trackPurchasingOptions());
                    // ヘルプ
                    put("menu-help", trackHelp());
                    // t-connectの説明
                    put("about-tconnect", trackAboutTConnect());
                    // マイカーログ
                    put("mycar-log-Top", trackMyCarLog());
                    // タイムライン
                    put("timeline", trackTimeline());
                    // ドライブプラン
                    put("drivePlan", trackDrivePlan());
                    // whats-new
                    put("whats-new", trackWhatsNew());
                    // ecodrive-advice-mycarlog
                    put("eco_drive_advice_mycarlog", trackEcoDriveAdviceFromMycarlog());
                    // ecodrive-advice-side-menu
                    put("eco_drive_advice_slidemenu", trackEcoDriveAdviceFromSideMenu());
                    // oshirase
                    put("news", trackOshirase());
                    // oshirase-detail
                    put("news_detail", trackOshiraseDetail());
                    // mycarlog-map
                    put("mycar-log-tripmap", trackMyCarLogMap());
                    // disaster-search
                    put("disaster-control-search", trackDisasterSearch());
                    // disaster-map
                    put("disaster-control-route", trackDisasterRoute());
                    // privacy
                    put("privacy-policy", trackPrivacy());
                    // term-of-use
                    put("terms-of-service", trackTermOfUse());
                    // faq
                    put("faq", trackFaq());
                    // link-app
                    put("link-app", trackAppsLink());
                }
            };
        }

        return siteCatalystMap;
    }

    /**
     * Registers the given activity with the shared measurement instance and reports it as started;
     * stopActivity below is the matching call.
     */
    public static void startActivity(Activity activity) {
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(activity);
        measurement.startActivity(activity);
    }

    /**
     * This is the counterpart of startActivity. It takes no activity, so it uses the no-argument
     * shared instance.
     */
    public static void stopActivity() {
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        measurement.stopActivity();
    }

    /**
     * Sets the report suite id from Constants.TRACKING_RSID and this class's tracking server on
     * the shared instance. The sender methods fetch the shared instance again on each call, so
     * their hits depend on this configuration having run.
     */
    public static void configureAppMeasurement(Context context) {
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(context);
        measurement.configureMeasurement(Constants.TRACKING_RSID, TRACKING_SERVER);
        // No other method in the class changes offline tracking, SSL or debug logging, so these
        // three calls alone decide those settings.
        measurement.setOfflineTrackingEnabled(true);
        measurement.setSSL(true);
        measurement.setDebugLogging(false);
    }

    /**
     * Sends the cached template registered for a screen key. A key missing from
     * getSiteCatalystMap, including null, makes the lookup return null, and then nothing is sent
     * and no error is raised. The user's telema type (prop32) and id (prop33) are added on each
     * call; they pair with the eVar32 and eVar33 'D=' entries already in the template.
     */
    public static void trackClickAction(String className) {
        Hashtable<String, Object> hashtable = getSiteCatalystMap().get(className);
        if (hashtable != null) {
            // The shared template is copied here so the per-user props below never land in the
            // cached table. Writing straight into it would carry one user's id into every later
            // hit for that screen. A shallow copy is enough because the values are strings.
            Hashtable<String, Object> track = new Hashtable<>(hashtable);
            // AppMain.getGBookUser() is dereferenced without a null check, so a current user must
            // exist. Both getters must also return non-null values, because Hashtable.put throws
            // NullPointerException on a null value.
            track.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
            track.put("prop33", AppMain.getGBookUser().getUserId());
            ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
            // Null goes in the first (data) slot and the whole hit travels in the second table;
            // trackCustomWithContextData uses the same argument order.
            measurement.track(null, track);
        }

    }


    /**
     * Sends a tap hit for a panel link. The table is chosen by an exact match of pageName against
     * four base keys, each joined with LAUNCH_APP or LAUNCH_STORE. A pageName that matches none of
     * these eight leaves hashtable null, and nothing is sent. A null pageName throws at the first
     * equals. panel goes into prop36, which the store and launch builders pair with eVar36
     * 'D=c36'.
     */
    public static void trackWebTapAction(String pageName, String panel) {
        Hashtable<String, Object> hashtable = null;

        // For example, "link-app_APP" selects trackAppsLinkApp. "link-app" alone matches no branch
        // here, even though getSiteCatalystMap has that key.
        if (pageName.equals("link-app" + LAUNCH_APP)) {
            hashtable = trackAppsLinkApp();
        } else if (pageName.equals("link-app" + LAUNCH_STORE)) {
            hashtable = trackAppsLinkStore();
        } else if (pageName.equals("espo" + LAUNCH_APP)) {
            hashtable = trackEcoApp();
        } else if (pageName.equals("espo" + LAUNCH_STORE)) {
            hashtable = trackEcoStore();
        } else if (pageName.equals("odekake" + LAUNCH_APP)) {
            hashtable = trackGoOutApp();
        } else if (pageName.equals("odekake" + LAUNCH_STORE)) {
            hashtable = trackGoOutStore();
        } else if (pageName.equals("tool-app" + LAUNCH_APP)) {
            hashtable = trackToolApp();
        } else if (pageName.equals("tool-app" + LAUNCH_STORE)) {
            hashtable = trackToolStore();
        }

        // These builders return a new table on every call, so this method can write into it
        // directly, unlike trackClickAction. panel, the telema type and the user id must all be
        // non-null, because Hashtable rejects null values.
        if (hashtable != null) {
            hashtable.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
            hashtable.put("prop33", AppMain.getGBookUser().getUserId());
            hashtable.put("prop36", panel);
            ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
            measurement.track(null, hashtable);
        }
    }

    // アプリ起動時
    public static void trackLaunchApp(String pkg) {
        // Sends an app-launch hit for the package string given. A null becomes "Nashi" before
        // matching, so it falls through to trackLaunchOther and is still recorded in prop31. Each
        // known name picks a builder that fixes prop31 itself. Any other value, e.g.
        // "com.sample.app", goes to the fallback builder and prop31 carries the raw string.
        // Matching is exact, so a known name in a different case counts as unknown.
        Hashtable<String, Object> hashtable;
        // Replacing null keeps it out of prop31, since Hashtable.put throws NullPointerException
        // on a null value.
        if (pkg == null) {
            pkg = "Nashi";
        }
        if (APP_NAME_RAKUTEN.equals(pkg)) {
            hashtable = trackLaunchRakuten();
        } else if (APP_NAME_ECONNECT.equals(pkg)) {
            hashtable = trackLaunchEConnect();
        } else if (APP_NAME_HAMO.equals(pkg)) {
            hashtable = trackLaunchHamo();
        } else {
            hashtable = trackLaunchOther();
            // Only this branch sets prop31 here; the named-app builders have already put their own
            // value there.
            hashtable.put("prop31", pkg);
        }
        // テレマ
        if (AppMain.getGBookUser() != null) {
            hashtable.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
            hashtable.put("prop33", AppMain.getGBookUser().getUserId());
        } else {
            // This is the same fixed pair that trackAppStart falls back to when there is no user.
            hashtable.put("prop32", "13");
            hashtable.put("prop33", "");
        }

        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        measurement.track(null, hashtable);

    }

    /**
     * Builds and sends the launch hit directly instead of going through a template. It uses the
     * same user fallback as trackLaunchApp: telema type "13" and an empty id when getGBookUser()
     * returns null. Besides the usual page layout, it adds a device description in prop21 and
     * event21.
     */
    public static void trackAppStart() {
        final String pageName = "t-connect_app:android:launch";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        String telemaType = "13";
        String userId = "";
        if (AppMain.getGBookUser() != null) {
            telemaType = AppMain.getGBookUser().getCatalystTelemaType();
            userId = AppMain.getGBookUser().getUserId();
        }

        final String finalTelemaType = telemaType;
        final String finalUserId = userId;

        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", "t-connect_app:android:launch");
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:launch");
        // prop21 joins the device model, product and OS release with underscores after the
        // platform prefix. With MODEL "X1", PRODUCT "x1p" and RELEASE "12", it ends in
        // "android:X1_x1p_12".
        tracks.put("prop21", "t-connect_app:android:" + Build.MODEL + "_" + Build.PRODUCT + "_" + Build.VERSION.RELEASE);
        tracks.put("eVar21", "D=c21");
        // Only this method in the class sends event21.
        tracks.put("events", "event21");
        tracks.put("prop32", finalTelemaType);
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", finalUserId);
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar21", "D=c21");
        tracks.put("events", "event21");
        measurement.track(null, tracks);
    }

    /**
     * Template for the "information" key. Like the other table-returning builders, it makes a new
     * table on each call with the shared layout but no prop32 or prop33. The sender supplies those
     * values, as trackClickAction does, before calling track.
     */
    public static Hashtable<String, Object> trackInfomation() {
        final String pageName = "t-connect_app:android:information";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        // hier1 and eVar1 name other entries in this same table (pageName and prop4) instead of
        // repeating their values.
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        // prop1 and prop2 both take the full page because this screen has no parent. Two-level
        // builders such as trackWhatsNew put the parent in prop1 instead.
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:information");
        // Only the eVar halves of the user pair are set. With prop32 and prop33 absent, the table
        // holds no user data, which lets getSiteCatalystMap cache it.
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;

    }

    /**
     * Template for the "dealer-news" key. It is a top-level screen, so prop1, prop2 and pageName
     * are identical.
     */
    public static Hashtable<String, Object> trackDealerNews() {
        final String pageName = "t-connect_app:android:dealernews";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:dealernews");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template reached through the "mycar-log-info" key. It creates the table before naming the
     * page, which does not change the result.
     */
    public static Hashtable<String, Object> trackMyCarInfo() {
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        final String pageName = "t-connect_app:android:mycarinfo";
        final String channel = "t-connect_app:android";
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:mycarinfo");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "mycar-info-car-diary" key; prop52 drops the platform segment from
     * pageName.
     */
    public static Hashtable<String, Object> trackMyCarDiary() {
        final String pageName = "t-connect_app:android:mycardiary";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:mycardiary");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "mycar-setting" key. The page path names security rather than settings, so
     * reports show this key under mycarsecurity.
     */
    public static Hashtable<String, Object> trackMyCarSecurity() {
        final String pageName = "t-connect_app:android:mycarsecurity";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:mycarsecurity");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "car-finder-top" key, with the same single-level layout as the other top
     * screens.
     */
    public static Hashtable<String, Object> trackCarFinder() {
        final String pageName = "t-connect_app:android:carfinder";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:carfinder");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "gcustom-top" key. Reports show this key as mycarcustomize.
     */
    public static Hashtable<String, Object> trackMyCarCustomize() {
        final String pageName = "t-connect_app:android:mycarcustomize";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:mycarcustomize");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "mycar-health-check-report" key, reported as the ecare page.
     */
    public static Hashtable<String, Object> trackECare() {
        final String pageName = "t-connect_app:android:ecare";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:ecare");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;

    }

    /**
     * Template for the "navi" key, reported as the navigation page.
     */
    public static Hashtable<String, Object> trackNavigation() {

        final String pageName = "t-connect_app:android:navigation";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:navigation");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "va" key, reported as the agent page.
     */
    public static Hashtable<String, Object> trackAgent() {
        final String pageName = "t-connect_app:android:agent";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:agent");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "operator-service" key, with the single-level layout where prop1, prop2 and
     * pageName match.
     */
    public static Hashtable<String, Object> trackOperator() {
        final String pageName = "t-connect_app:android:operator";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:operator");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "spot2" key, reported as spotsearch.
     */
    public static Hashtable<String, Object> trackSpotSearch() {
        final String pageName = "t-connect_app:android:spotsearch";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:spotsearch");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "g-memory" key, reported as myroute.
     */
    public static Hashtable<String, Object> trackMyRoute() {
        final String pageName = "t-connect_app:android:myroute";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:myroute");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "disaster-control" key. Its search and route sub-screens use
     * trackDisasterSearch and trackDisasterRoute under their own keys.
     */
    public static Hashtable<String, Object> trackAntiDisasterService() {
        final String pageName = "t-connect_app:android:anti-disaster_service";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:anti-disaster_service");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the plain "espo" key. The suffixed forms of that key go to trackEcoApp and
     * trackEcoStore instead.
     */
    public static Hashtable<String, Object> trackEcoDrive() {
        final String pageName = "t-connect_app:android:ecodrive";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:ecodrive");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "odekake" key, reported as goingout. The suffixed keys go to trackGoOutApp
     * and trackGoOutStore.
     */
    public static Hashtable<String, Object> trackGoingOut() {
        final String pageName = "t-connect_app:android:goingout";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:goingout");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "tool-app" key. The suffixed forms go to trackToolApp and trackToolStore.
     */
    public static Hashtable<String, Object> trackTool() {
        final String pageName = "t-connect_app:android:tool";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:tool");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "settings-menu" key, reported as config.
     */
    public static Hashtable<String, Object> trackConfig() {
        final String pageName = "t-connect_app:android:config";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:config");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "option-product" key, reported as purchasing-options.
     */
    public static Hashtable<String, Object> trackPurchasingOptions() {

        final String pageName = "t-connect_app:android:purchasing-options";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:purchasing-options");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // help
    public static Hashtable<String, Object> trackHelp() {
        // Template for the "menu-help" key, reported as help.
        final String pageName = "t-connect_app:android:help";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:help");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the about-screen key registered just after "menu-help". pageName and prop52
     * both end in the about segment.
     */
    public static Hashtable<String, Object> trackAboutTConnect() {
        final String pageName = "t-connect_app:android:about_t-connect";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:about_t-connect");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "mycar-log-Top" key. The key has a capital T, so callers must pass exactly
     * that spelling.
     */
    public static Hashtable<String, Object> trackMyCarLog() {
        final String pageName = "t-connect_app:android:mycarlog";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:mycarlog");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "timeline" key.
     */
    public static Hashtable<String, Object> trackTimeline() {
        final String pageName = "t-connect_app:android:timeline";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:timeline");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Template for the "drivePlan" key, the camel-cased key in the map.
     */
    public static Hashtable<String, Object> trackDrivePlan() {
        final String pageName = "t-connect_app:android:driveplan";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:driveplan");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Single-level template for the sns_contribution page. Like the other builders, it returns the
     * table without sending it.
     */
    public static Hashtable<String, Object> trackSnsSubmit() {
        final String pageName = "t-connect_app:android:sns_contribution";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:sns_contribution");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // whatsnew
    public static Hashtable<String, Object> trackWhatsNew() {
        // Two-level template for the "whats-new" key. prop2 and pageName carry the full path,
        // prop1 the parent information page, and prop52 the path without the platform segment
        // (information:whatsnew).
        final String pageName = "t-connect_app:android:information:whatsnew";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:information";
        final String pageName2 = "t-connect_app:information:whatsnew";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        // prop1 gets the parent page, one level above pageName, instead of the full path.
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Two-level template for the "eco_drive_advice_mycarlog" key, under the mycarlog parent. It
     * also fixes prop36 to "ecodriveadvice" with eVar36 'D=c36', so the hit carries its own panel
     * value instead of taking one from a caller.
     */
    public static Hashtable<String, Object> trackEcoDriveAdviceFromMycarlog() {
        final String pageName = "t-connect_app:android:mycarlog:advice";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:mycarlog";
        final String pageName2 = "t-connect_app:mycarlog:advice";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        // The panel value is fixed here. In contrast, the storelink and launch templates get
        // prop36 from trackWebTapAction's panel argument.
        tracks.put("prop36", "ecodriveadvice");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    /**
     * Same as the mycarlog variant but under the sidemenu parent, for the
     * "eco_drive_advice_slidemenu" key. Both set the same prop36, so only the page path tells the
     * two entry points apart.
     */
    public static Hashtable<String, Object> trackEcoDriveAdviceFromSideMenu() {
        final String pageName = "t-connect_app:android:sidemenu:ecodrive";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:sidemenu";
        final String pageName2 = "t-connect_app:sidemenu:ecodrive";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("prop36", "ecodriveadvice");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // oshirase
    public static Hashtable<String, Object> trackOshirase() {
        // Template for the "news" key. The page sits under the information parent as
        // information:news.
        final String pageName = "t-connect_app:android:information:news";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:information";
        final String pageName2 = "t-connect_app:information:news";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // oshiiraseDetail
    public static Hashtable<String, Object> trackOshiraseDetail() {
        // Template for the "news_detail" key. Its path is dealernews:detail, the same three page
        // values that trackDelerNewsDetail2 sends directly.
        final String pageName = "t-connect_app:android:dealernews:detail";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:dealernews";
        final String pageName2 = "t-connect_app:dealernews:detail";
        // 設定

        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // MyCarLogDaySummary
    public static void trackMyCarLogDaySummary() {
        // Builds and sends the daily-summary hit at once instead of returning a template. It adds
        // prop32 and prop33 itself from AppMain.getGBookUser(), which must be non-null here. Both
        // getters must also return non-null values for Hashtable.put.
        final String pageName = "t-connect_app:android:summary-daily";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:summary-daily");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    public static Hashtable<String, Object> trackMyCarLogMap() {
        // The string joins produce a pageName ending in "android:map" and a prop52 ending in
        // ":map". This template is registered under "mycar-log-tripmap", and reports show it
        // simply as map.
        final String pageName = "t-connect_app:android" + ":" + "map";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:" + "map");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // mycarlog - list
    public static void trackMyCarLogList() {
        // Sends the list-page hit directly, with the same shape and the same current-user
        // precondition as trackMyCarLogDaySummary.
        final String pageName = "t-connect_app:android:list";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:list");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // mycarlog - graph
    public static void trackMyCarLogGraph() {
        // Sends the graph-page hit directly, filling prop32 and prop33 from the current user like
        // the other direct senders.
        final String pageName = "t-connect_app:android:graph";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:graph");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // mycarlog - info
    public static void trackMyCarLogInfo() {
        // Sends the info-page hit directly. Its path ends in "info", which differs from the
        // mycarinfo page used for the "mycar-log-info" key.
        final String pageName = "t-connect_app:android:info";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:info");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // offlineMap
    public static void trackOffLineMap() {
        // Sends the offline-map hit right away. Like the other direct senders, it needs a current
        // user.
        final String pageName = "t-connect_app:android:offline-map";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:offline-map");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // 避難場所検索
    public static Hashtable<String, Object> trackDisasterSearch() {

        // Template for the "disaster-control-search" key, reported as institution-search.
        final String pageName = "t-connect_app:android:institution-search";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:institution-search");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // 避難場所地図
    public static Hashtable<String, Object> trackDisasterRoute() {
        // Template for the "disaster-control-route" key, reported as passed-way-map.
        final String pageName = "t-connect_app:android:passed-way-map";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:passed-way-map");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // ヘルプnet
    public static void trackDisasterHelp() {
        // Sends the helpnet hit at once with the current user's telema type and id; getGBookUser()
        // must not return null.
        final String pageName = "t-connect_app:android:helpnet";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:helpnet");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // プライバシーポリシー
    public static Hashtable<String, Object> trackPrivacy() {
        // Template for the "privacy-policy" key. trackPrivacy2 sends the same page fields
        // directly.
        final String pageName = "t-connect_app:android:privacy-policy";
        final String channel = "t-connect_app:android";
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:privacy-policy");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    /**
     * Direct-send twin of trackPrivacy. It uses the same page fields, adds prop32 and prop33 from
     * the current user, and tracks at once. If one page path changes without the other, reports
     * split the same screen under two names.
     */
    public static void trackPrivacy2() {
        final String pageName = "t-connect_app:android:privacy-policy";
        final String channel = "t-connect_app:android";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:privacy-policy");

        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    /**
     * Sends a navigation-launch hit only when name is one of five fixed screen names. Any other
     * name sends nothing, and a null name throws at the first equals. The page path is the same
     * for all five, so the source screen is told apart only by prop37.
     */
    public static void trackNaviRun2(String name) {
        if (name.equals("OpsLocationDetail") || name.equals("GmemoryDetail") ||
                name.equals("MyrouteDetail") || name.equals("SpotMap") || name.equals("CarPositionDetail")) {
            // ナビを起動元毎に任意指定
            final String pageName = "t-connect_app:android:" + "起動元毎に任意指定";
            final String channel = "t-connect_app:android";
            ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
            Hashtable<String, Object> tracks = new Hashtable<String, Object>();
            tracks.put("pageName", pageName);
            tracks.put("hier1", "D=pageName");
            tracks.put("prop4", "t-connect_app");
            tracks.put("eVar1", "D=c4");
            tracks.put("channel", channel);
            tracks.put("eVar52", "D=ch");
            tracks.put("prop1", pageName);
            tracks.put("prop2", pageName);
            tracks.put("prop52", "t-connect_app:" + "起動元毎に任意指定");
            tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
            tracks.put("eVar32", "D=c32");
            tracks.put("prop33", AppMain.getGBookUser().getUserId());
            tracks.put("eVar33", "D=c33");
            // prop37 records which of the five screens started navigation, e.g. "SpotMap", and
            // eVar37 'D=c37' pairs with it.
            tracks.put("prop37", name);
            tracks.put("eVar37", "D=c37");
            measurement.track(null, tracks);
        }
    }

    /**
     * Sends the dealer-news detail hit at once. It uses the same three page values as
     * trackOshiraseDetail plus the current user's props.
     */
    public static void trackDelerNewsDetail2() {
        final String pageName = "t-connect_app:android:dealernews:detail";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:dealernews";
        final String pageName2 = "t-connect_app:dealernews:detail";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    /**
     * Sends the lastonemile-spotsearch hit directly. prop1 holds the placesearch parent and prop2
     * the full path.
     */
    public static void lastonemile2() {
        final String pageName = "t-connect_app:android:placesearch:lastonemile-spotsearch";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:placesearch";
        final String pageName2 = "t-connect_app:placesearch:lastonemile-spotsearch";
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // term-of-use
    public static Hashtable<String, Object> trackTermOfUse() {
        // Template for the "terms-of-service" key, reported as user-policy.
        final String pageName = "t-connect_app:android:user-policy";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:user-policy");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // faq
    public static Hashtable<String, Object> trackFaq() {
        // Template for the "faq" key.
        final String pageName = "t-connect_app:android:faq";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:faq");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");

        return tracks;
    }


    // G-BOOKナビ ＞ 購入
    public static void trackBuyNavi() {
        // Sends the buy-navi top hit at once under the buy-navi parent; it needs a current user.
        final String pageName = "t-connect_app:android:buy-navi:top";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:buy-navi";
        final String pageName2 = "t-connect_app:buy-navi:top";
        // 設定
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // G-BOOKナビ ＞ トライアル
    public static void trackBeginTrial() {
        // Sends the trial-navi page hit at once. The page is single-level, so prop1 equals
        // pageName.
        final String pageName = "t-connect_app:android:trial-navi";
        final String channel = "t-connect_app:android";
        // 設定
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:trial-navi");
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        measurement.track(null, tracks);
    }

    // G-BOOKナビ ＞ トライアル開始
    public static void trackBeginTrialStart() {
        // Sends the trial-start hit with event24 and a local timestamp in prop34. The Calendar is
        // read when this method runs, so the time is that of the call.
        final String pageName = "t-connect_app:android:trial-navi:start";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:trial-navi";
        final String pageName2 = "t-connect_app:trial-navi:start";
        // 設定
        Calendar calendar = Calendar.getInstance();
        // The pattern gives a four-digit year, then two-digit month and day, then 24-hour time, in
        // the device's default time zone and locale. A new formatter is made on each call, so no
        // SimpleDateFormat is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        // prop34 holds the formatted start time, and eVar34 'D=c34' pairs with it.
        tracks.put("prop34", formatter.format(calendar.getTime()));
        tracks.put("eVar34", "D=c34");
        // Only this method sends event24, and only trackNaviParchased sends event25.
        tracks.put("events", "event24");
        measurement.track(null, tracks);
    }

    // G-BOOKナビ ＞ トライアル完了（購入）
    public static void trackNaviParchased(String price) {
        // Sends the trial-purchase hit with event25, a local timestamp in prop35 and the price
        // string in prop41. price must be non-null because Hashtable rejects null values.
        final String pageName = "t-connect_app:android:trial-navi:purchase";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:trial-navi";
        final String pageName2 = "t-connect_app:trial-navi:purchase";
        // 設定
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");

        // Uses the same format as the trial-start timestamp, so both times have the same string
        // shape.
        tracks.put("prop35", formatter.format(calendar.getTime()));
        tracks.put("eVar35", "D=c35");
        // The price is stored exactly as given, with no parsing or formatting.
        tracks.put("prop41", price);
        tracks.put("eVar41", "D=c41");
        tracks.put("eVar42", "D=c42");

        tracks.put("events", "event25");

        measurement.track(null, tracks);
    }

    // appsLink
    public static Hashtable<String, Object> trackAppsLink() {
        // Template for the "link-app" key, reported as apps-cooperation. The suffixed keys go to
        // the storelink and launch builders below.
        final String pageName = "t-connect_app:android:apps-cooperation";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:apps-cooperation");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        return tracks;
    }

    // ストア連絡
    public static Hashtable<String, Object> trackAppsLinkStore() {
        // Two-level storelink template for "link-app_STORE". It sets eVar36 'D=c36' but no prop36;
        // trackWebTapAction supplies prop36 from its panel argument.
        final String pageName = "t-connect_app:android:apps-cooperation:storelink";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:apps-cooperation";
        final String pageName2 = "t-connect_app:apps-cooperation:storelink";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // アプリ起動
    public static Hashtable<String, Object> trackAppsLinkApp() {
        // Launch template for "link-app_APP". It has the same layout as the storelink template,
        // with launch as the last path segment.
        final String pageName = "t-connect_app:android:apps-cooperation:launch";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:apps-cooperation";
        final String pageName2 = "t-connect_app:apps-cooperation:launch";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    /**
     * Storelink template for "espo_STORE", under the ecodrive parent.
     */
    public static Hashtable<String, Object> trackEcoStore() {
        final String pageName = "t-connect_app:android:ecodrive:storelink";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:ecodrive";
        final String pageName2 = "t-connect_app:ecodrive:storelink";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // アプリ起動
    public static Hashtable<String, Object> trackEcoApp() {
        // Launch template for "espo_APP", under the ecodrive parent.
        final String pageName = "t-connect_app:android:ecodrive:launch";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:ecodrive";
        final String pageName2 = "t-connect_app:ecodrive:launch";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // おでかけ連携サービス
    public static Hashtable<String, Object> trackGoOutStore() {
        // Storelink template for "odekake_STORE", under the goingout parent.
        final String pageName = "t-connect_app:android:goingout:storelink";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:goingout";
        final String pageName2 = "t-connect_app:goingout:storelink";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // アプリ起動
    public static Hashtable<String, Object> trackGoOutApp() {
        // Launch template for "odekake_APP", under the goingout parent.
        final String pageName = "t-connect_app:android:goingout:launch";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:goingout";
        final String pageName2 = "t-connect_app:goingout:launch";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // ストア連絡
    public static Hashtable<String, Object> trackToolStore() {
        // Storelink template for "tool-app_STORE", under the tool parent.
        final String pageName = "t-connect_app:android:tool:storelink";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:tool";
        final String pageName2 = "t-connect_app:tool:storelink";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    // おすすめアプリ
    public static Hashtable<String, Object> trackToolApp() {
        // Launch template for "tool-app_APP", under the tool parent.
        final String pageName = "t-connect_app:android:tool:launch";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:tool";
        final String pageName2 = "t-connect_app:tool:launch";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar36", "D=c36");
        return tracks;
    }

    /**
     * おすすめアプリ　楽天トラベル起動
     *
     * @return TAG
     */
    public static Hashtable<String, Object> trackLaunchRakuten() {
        // trackLaunchApp chooses this builder for the first known app-name constant. It fixes
        // prop31 to its own short name with eVar31 'D=c31'. It also sets event23, which all four
        // launch builders share.
        final String pageName = "t-connect_app:android:rakuten-travel";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:rakuten-travel");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");

        tracks.put("prop31", "rakuten-travel");
        tracks.put("eVar31", "D=c31");
        tracks.put("events", "event23");
        return tracks;
    }

    /**
     * おすすめアプリ　ecnnect
     *
     * @return TAG
     */
    public static Hashtable<String, Object> trackLaunchEConnect() {
        // trackLaunchApp chooses this builder for APP_NAME_ECONNECT. prop31 gets a fixed
        // lower-case short name, even though the package string had to match the constant exactly
        // to reach here.
        final String pageName = "t-connect_app:android:econnect";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:econnect");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("prop31", "econnect");
        tracks.put("eVar31", "D=c31");
        tracks.put("events", "event23");

        return tracks;

    }


    /**
     * おすすめアプリ　ハモライド起動
     *
     * @return TAG
     */
    public static Hashtable<String, Object> trackLaunchHamo() {
        // trackLaunchApp chooses this builder for APP_NAME_HAMO. prop31 gets a fixed short name
        // instead of the package string that selected it.
        final String pageName = "t-connect_app:android:hamo";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:hamo");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("prop31", "hamo");
        tracks.put("eVar31", "D=c31");
        tracks.put("events", "event23");
        return tracks;
    }

    /**
     * おすすめアプリ　それ以外のアプリ起動
     *
     * @return TAG
     */
    public static Hashtable<String, Object> trackLaunchOther() {
        // Fallback launch template. It sets eVar31 but not prop31, leaving trackLaunchApp to fill
        // prop31 with the caller's string. When that string was null, prop31 gets the same literal
        // that ends this pageName.
        final String pageName = "t-connect_app:android:Nashi";
        final String channel = "t-connect_app:android";
        // 設定
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName);
        tracks.put("prop2", pageName);
        tracks.put("prop52", "t-connect_app:Nashi");
        tracks.put("eVar32", "D=c32");
        tracks.put("eVar33", "D=c33");
        tracks.put("eVar31", "D=c31");
        tracks.put("events", "event23");
        return tracks;
    }

    /**
     * ActionBarサマリー（ナビボタン）タップ時
     *
     * @param status ナビボタンのステータス
     */
    public static void trackActionbarNavi(String status) {
        // Sends the upper-bar navi-button tap with the button status in prop41. A null status
        // first becomes an empty string, because Hashtable rejects null values. A current user
        // must exist.
        final String pageName = "t-connect_app:android:upperbar:navibutton";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:upperbar";
        final String pageName2 = "t-connect_app:upperbar:navibutton";
        // 設定
        if (status == null) {
            status = "";
        }
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        tracks.put("prop41", status);
        tracks.put("eVar41", "D=c41");
        measurement.track(null, tracks);
    }

    /**
     * ActionBarサマリー（エージェント）タップ時
     *
     * @param status エージェントのステータス
     */
    public static void trackActionbarVA(String status) {
        // Sends the upper-bar agent-button tap. It has the same null-status handling and user
        // requirement as trackActionbarNavi, and differs only in its page path.
        final String pageName = "t-connect_app:android:upperbar:agentbutton";
        final String channel = "t-connect_app:android";
        final String pageName1 = "t-connect_app:android:upperbar";
        final String pageName2 = "t-connect_app:upperbar:agentbutton";
        // 設定
        if (status == null) {
            status = "";
        }
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        Hashtable<String, Object> tracks = new Hashtable<String, Object>();
        tracks.put("pageName", pageName);
        tracks.put("hier1", "D=pageName");
        tracks.put("prop4", "t-connect_app");
        tracks.put("eVar1", "D=c4");
        tracks.put("channel", channel);
        tracks.put("eVar52", "D=ch");
        tracks.put("prop1", pageName1);
        tracks.put("prop2", pageName);
        tracks.put("prop52", pageName2);
        tracks.put("prop32", AppMain.getGBookUser().getCatalystTelemaType());
        tracks.put("eVar32", "D=c32");
        tracks.put("prop33", AppMain.getGBookUser().getUserId());
        tracks.put("eVar33", "D=c33");
        tracks.put("prop41", status);
        tracks.put("eVar41", "D=c41");
        measurement.track(null, tracks);
    }

    /**
     * Adobe SDK の基本 Tarck メソッド。 Important：contextData内データ構造、example同じな
     *
     * @param eventName eventName
     */
    public static void trackCustomEvents(String eventName) {
        // Set up data structure for the context data
        // Build a Hashtable which contain the data to be passed as context data
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        // Calls trackEvents with eventName unchanged and a one-entry context table that holds the
        // fixed contextKey/value pair shown, whatever the event.
        data.put("contextKey", "value");
        // Call trackEvents passing the eventName and the Hashtable with the data.
        ADMS_Measurement.sharedInstance().trackEvents(eventName, data);
    }

    /**
     * TrackMetaData構造作成
     *
     * @param appState appState
     */
    public static void trackCustomAppState(String appState) {
        // Set up data structure for the context data
        // Build a Hashtable which contain the data to be passed as context data
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        // Calls trackAppState with the given state and the same fixed one-entry context table that
        // trackCustomEvents builds.
        data.put("contextKey", "value");
        // Call trackAppState passing the eventName and the Hashtable with
        // the data.
        ADMS_Measurement.sharedInstance().trackAppState(appState, data);
    }

    /**
     * Adobe SDK の A Tracking Custom Action, State and Context Data, Set the
     * context data, custom variables and track custom action, State:
     *
     * @param appState   appState
     * @param data       通常パラメータ
     * @param extendData 拡張パラメータ
     */
    public static void trackCustomWithContextData(String appState, Hashtable<String, Object> data, Hashtable<String, Object> extendData) {
        // setAppState runs before track, so the state is in place when the hit is sent. Both
        // tables are passed through as given, with no user props added here.
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
        measurement.setAppState(appState);
        measurement.track(data, extendData);
    }

    // trackLink
    public static void trackCustomEvents(String targetUrl, String linkName, String LinkBaseUrl, Hashtable<String, Object> data, Hashtable<String, Object> extendData) {
        // Passes all five arguments straight to trackLink. This overload shares the name
        // trackCustomEvents with the one-argument method but sends a link hit rather than an
        // event.
        ADMS_Measurement.sharedInstance().trackLink(targetUrl, linkName, LinkBaseUrl, data, extendData);
    }

}
