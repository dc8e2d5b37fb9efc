/*
 * Exchanges XML messages with an in-app purchase service and keeps purchase state in Android
 * SharedPreferences. getProductList and verifyPurchase wrap a SAML assertion from getAssertion in
 * an XML request, attach headers from createHttpHeaders and send it through the shared
 * HttpConnector. parseResponse checks each reply before its raw XML is stored under the current
 * user id. Pending store receipts live in a separate counted preference store;
 * savePurchaseInDevice writes them and verifyPurchase removes them. The period checks reread the
 * stored XML, take a product's latest subscription end and compare it with a UTC clock, while
 * campaign and free-trial ends come from the logged-in user record.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.freetrial.FreeTrialConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.TrackingHelper;

import org.xmlpull.v1.XmlPullParser;

/**
 * Eager singleton: every caller shares the one instance from getInstance, and with it the one
 * HttpConnector. It keeps no per-call state in fields, so the methods depend only on their
 * arguments, AppMain's current user and the two preference files.
 */
public class BillingConnector {

    private static final String CLASS_NAME = "BillingConnector";

    /**
     * Built once when the class loads; REPLACE_URL_DST takes whatever AppMain.getVersion() returns
     * at that moment.
     */
    public static final String REPLACE_URL_SRC = "_setbyapplication_";
    public static final String REPLACE_URL_DST = "Android/T-ConnectForJapan/" + AppMain.getVersion();
    public static final String ADD_URL         = "?Authentication=Saml";

    /**
     * getProductList and verifyPurchase return OK, NG_NO_SAML, NG_CONNECTION, NG_RESPONSE or
     * NG_SAVE_PRODUCT_LIST_IN_DEVICE; verifyPurchase can also return NG_DELETE_PURCHASE_IN_DEVICE.
     * Callers compare these strings with equals.
     */
    public static final String RESULT_OK                                = "OK";
    public static final String RESULT_NG_NO_SAML                        = "NG_NO_SAML";
    public static final String RESULT_NG_CONNECTION                     = "NG_CONNECTION";
    public static final String RESULT_NG_RESPONSE                       = "NG_RESPONSE";
    public static final String RESULT_NG_SAVE_PRODUCT_LIST_IN_DEVICE    = "NG_SAVE_PRODUCT_LIST_IN_DEVICE";
    public static final String RESULT_NG_SAVE_PURCHASE_IN_DEVICE        = "NG_SAVE_PURCHASE_IN_DEVICE";
    public static final String RESULT_NG_DELETE_PURCHASE_IN_DEVICE      = "NG_DELETE_PURCHASE_IN_DEVICE";
    public static final String RESULT_NG_GOOGLE_API_SETUP               = "NG_GOOGLE_API_SETUP";
    public static final String RESULT_NG_GOOGLE_API_QUERY_INVENTORY     = "NG_GOOGLE_API_QUERY_INVENTORY";
    public static final String RESULT_NG_GOOGLE_API_PURCHASE            = "NG_GOOGLE_API_PURCHASE";
    public static final String RESULT_NG_GOOGLE_API_CONSUME             = "NG_GOOGLE_API_CONSUME";
    public static final String RESULT_NG_GOOGLE_API_USER_CANCELLED      = "NG_GOOGLE_API_USER_CANCELLED";

    public static final int REQUEST_CODE = 10001;

    /**
     * Store product ids; getLastSubscriptionPeriodEnd matches them against each Product's
     * platformSpecificId, and the campaign and free-trial lookups answer only for
     * PRODUCT_HYBRID_NAVI.
     */
    public static final String PRODUCT_HYBRID_NAVI  = "jp.co.alridor.smart_gbook.android.navi.365days";
    public static final String PRODUCT_VICS         = "jp.co.alridor.smart_gbook.android.vics.365days";
    public static final String PRODUCT_CITY_AREA    = "jp.co.alridor.smart_gbook.android.city_area.365days";
    public static final String PRODUCT_ORBIS        = "jp.co.alridor.smart_gbook.android.orbis.365days";
    public static final String PRODUCT_GAS_STATION = "jp.co.alridor.smart_gbook.android.gas_station.365days";

    /**
     * AppContent ReferenceId values. parseResponse uses them to supply a default Product and to
     * pick the contents whose purchases are replaced for some user classifications. ORBIS and
     * GAS_STATION have no entry here, so they get no default mapping.
     */
    public static final String APP_REFERENCE_HYBRID_NAVI    = "jp.co.toyota-ms.smartGBOOK.Android.Navi";
    public static final String APP_REFERENCE_VICS           = "jp.co.toyota-ms.smartGBOOK.Android.Vics";
    public static final String APP_REFERENCE_CITY_AREA      = "jp.co.toyota-ms.smartGBOOK.Android.CityArea";

    /**
     * Product-level reference ids paired one to one with the PRODUCT_ ids above.
     */
    public static final String REFERENCE_HYBRID_NAVI    = "jp.co.toyota-ms.smartGBOOK.Android.Navi.365Days";
    public static final String REFERENCE_VICS           = "jp.co.toyota-ms.smartGBOOK.Android.Vics.365Days";
    public static final String REFERENCE_CITY_AREA      = "jp.co.toyota-ms.smartGBOOK.Android.CityArea.365Days";
    public static final String REFERENCE_ORBIS          = "jp.co.toyota-ms.smartGBOOK.Android.ORBIS.365Days";
    public static final String REFERENCE_GAS_STATION    = "jp.co.toyota-ms.smartGBOOK.Android.GasStation.365Days";



    private static BillingConnector mInstance = new BillingConnector();
    private HttpConnector            mHttpConnector = null;
    /**
     * Private, so only mInstance is ever built; it caches HttpConnector's singleton.
     */
    private BillingConnector () {
        mHttpConnector = HttpConnector.getInstance();
    }
    public static BillingConnector getInstance () { return mInstance; }


    /**
     * Needs a logged-in user, because saving goes through AppMain.getGBookUser().getUserId().
     * Returns NG_NO_SAML before any network call when no assertion can be obtained.
     */
    public String getProductList (Context context) {
        Log4z.trace(CLASS_NAME, ":getProductList ---------->>>");

        //--- 戻り値の初期値を設定する
        String result = RESULT_OK;

        //--- HTTPアクセス情報を作成する
        HttpInfo httpInfo = new HttpInfo();
        httpInfo.setHttpHeaders(createHttpHeaders());

        String assertion = getAssertion(context);
        if (assertion == null || assertion.equals("")) {
            Log4z.trace(CLASS_NAME, ":getProductList <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + RESULT_NG_NO_SAML);
            return RESULT_NG_NO_SAML;
        }

        //--- [InAppPurchaseService] 製品一覧問合せ
        StringBuffer param = new StringBuffer();
        param.append ("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        param.append ("<InAppPurchaseService xmlns=\"http://schemas.toyota-ms.co.jp/InAppPurchaseService-ml/1.0\">");
        param.append ("<Authentication>");
        param.append ("<Saml>");
        param.append ("<Assertion>" + assertion + "</Assertion>");
        param.append ("</Saml>");
        param.append ("</Authentication>");
        param.append ("</InAppPurchaseService>");
        // The assertion is masked in the log by replacing its text with asterisks.
        Log4z.trace(CLASS_NAME, ":(in)Param.postParam:" + param.toString().replace(assertion, "****"));

        StringBuilder response = new StringBuilder();
        Log4z.trace(CLASS_NAME, ":HttpConnector.requestXmlforTSC ---------->>>");
        // A return value of 1 is the only value treated as success; the reply body is appended to
        // response.
        int ret = mHttpConnector.requestXmlforTSC(response, "61001", param.toString(), context, httpInfo);
        Log4z.trace(CLASS_NAME, ":HttpConnector.requestXmlforTSC <<<----------");
        Log4z.trace(CLASS_NAME, ":Result:" + ret);
        Log4z.trace(CLASS_NAME, ":(out)Param.response:" + response.toString());

        if (ret == 1){
            try {
                // parseResponse runs only to validate here, and its list is discarded. An
                // ErrorEvent in the reply, or a malformed reply, throws and skips the save, so
                // only replies that parse are ever stored.
                parseResponse(response.toString());
                try {
                    // The raw XML is stored rather than the parsed list; getProductListInDevice
                    // parses it again on every read.
                    saveProductListInDevice(response.toString(), context);
                } catch (Exception e) {
                    Log4z.fatal(e, CLASS_NAME);
                    result = RESULT_NG_SAVE_PRODUCT_LIST_IN_DEVICE;
                }
            } catch (Exception e) {
                Log4z.fatal(e, CLASS_NAME);
                result = RESULT_NG_RESPONSE;
            }
        } else {
            Log4z.error(CLASS_NAME, ":not IF_OK");
            result = RESULT_NG_CONNECTION;
        }

        // Free-trial registration below runs after connection or parse failures too, but not after
        // the NG_NO_SAML early return.
        Log4z.trace(CLASS_NAME, ":getProductList <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + result);
        //--- フリートライアル期間登録処理
        FreeTrialConnector.registrationPurchaseHistory(context);
        //--- 戻り値を返す
        return result;
    }

    /**
     * Sends one receipt for server-side checking. productId selects which pending local records to
     * delete, and referenceId goes into the request and into tracking.
     */
    public String verifyPurchase (String productId, String data, String signature, String referenceId, Context context) {
        Log4z.trace(CLASS_NAME, ":verifyPurchase ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.productId  :" + productId);
        Log4z.trace(CLASS_NAME, ":>>>Param.data       :" + data);
        Log4z.trace(CLASS_NAME, ":>>>Param.signature  :" + signature);
        Log4z.trace(CLASS_NAME, ":>>>Param.referenceId:" + referenceId);

        String result = RESULT_OK;

        //--- HTTPアクセス情報を作成する
        HttpInfo httpInfo = new HttpInfo();
        httpInfo.setHttpHeaders(createHttpHeaders());

        String assertion = getAssertion(context);
        if (assertion == null || assertion.equals("")) {
            Log4z.trace(CLASS_NAME, ":verifyPurchase <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + RESULT_NG_NO_SAML);
            return RESULT_NG_NO_SAML;
        }

        //--- [InAppPurchaseService] 購入情報検証
        StringBuffer param = new StringBuffer();
        param.append ("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        param.append ("<InAppPurchaseService xmlns=\"http://schemas.toyota-ms.co.jp/InAppPurchaseService-ml/1.0\">");
        param.append ("<Authentication>");
        param.append ("<Saml>");
        param.append ("<Assertion>" + assertion + "</Assertion>");
        param.append ("</Saml>");
        param.append ("</Authentication>");
        // Only data is passed through mHttpConnector.escape; referenceId and signature are
        // inserted as given.
        param.append ("<Receipt ProductReferenceId=\"" + referenceId + "\">");
        param.append ("<ForGooglePlay>");
        param.append ("<Signature>" + signature + "</Signature>");
        param.append ("<Data>" + mHttpConnector.escape(data) + "</Data>");
        param.append ("</ForGooglePlay>");
        param.append ("</Receipt>");
        param.append ("</InAppPurchaseService>");
        Log4z.trace(CLASS_NAME, ":(in)Param.postParam:" + param.toString().replace(assertion, "****"));

        StringBuilder response = new StringBuilder();
        Log4z.trace(CLASS_NAME, ":HttpConnector.requestXmlforTSC ---------->>>");
        // Same transport as getProductList, with a different request code and this receipt-bearing
        // body.
        int ret = mHttpConnector.requestXmlforTSC(response, "61002", param.toString(), context, httpInfo);
        Log4z.trace(CLASS_NAME, ":HttpConnector.requestXmlforTSC <<<----------");
        Log4z.trace(CLASS_NAME, ":Result:" + ret);
        Log4z.trace(CLASS_NAME, ":(out)Param.response:" + response.toString());

        if (ret == 1){
            try {
                // On success the reply replaces the stored product list, then the pending receipt
                // is deleted. A failed save skips the delete, so the receipt stays for another
                // attempt.
                parseResponse(response.toString());
                try {
                    saveProductListInDevice(response.toString(), context);
                    //--- 検証済みの購入情報を端末から削除する
                    try {
                        deletePurchaseInDevice(productId, context);
                    } catch (Exception e) {
                        Log4z.fatal(e, CLASS_NAME);
                        result = RESULT_NG_DELETE_PURCHASE_IN_DEVICE;
                    }
                } catch (Exception e) {
                    Log4z.fatal(e, CLASS_NAME);
                    result = RESULT_NG_SAVE_PRODUCT_LIST_IN_DEVICE;
                }
            } catch (ResponseIllegalPurchaseException e) {
                Log4z.fatal(e, CLASS_NAME);
                try {
                    deletePurchaseInDevice(productId, context);
                } catch (Exception e2) {
                    Log4z.fatal(e2, CLASS_NAME);
                }
                result = RESULT_NG_RESPONSE;
            } catch (Exception e) {
                Log4z.fatal(e, CLASS_NAME);
                result = RESULT_NG_RESPONSE;
            }
        } else {
            Log4z.error(CLASS_NAME, ":not IF_OK");
            result = RESULT_NG_CONNECTION;
        }

        //--- 購入結果のトラッキング
        TrackingHelper.trackNaviParchased(referenceId);


        // Tracking above fires with referenceId for every outcome except the NG_NO_SAML early
        // return.
        Log4z.trace(CLASS_NAME, ":verifyPurchase <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + result);
        return result;
    }

    /**
     * Overwrites any list stored for this user; commit writes synchronously. Throws if there is no
     * current user.
     */
    public void saveProductListInDevice (String response, Context context) throws Exception {
        Log4z.trace(CLASS_NAME, ":saveProductListInDevice ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.response:" + response);

        SharedPreferences pref = context.getSharedPreferences("PrefBillingProductList", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The key is the prefix plus the user id, so each user on the device keeps a separate
        // product list.
        editor.putString(PREFERENCES_KEY_PRODUCT_LIST + AppMain.getGBookUser().getUserId(), response);
        editor.commit();

        Log4z.trace(CLASS_NAME, ":saveProductListInDevice <<<----------");
    }

    /**
     * Convenience overload that packs the four strings into a PurchaseRecord before storing.
     */
    public void savePurchaseInDevice (String productId, String data, String signature, String referenceId, Context context) throws Exception {
        PurchaseRecord pr = new PurchaseRecord();
        pr.productId  = productId;
        pr.data       = data;
        pr.signature  = signature;
        pr.referenceId = referenceId;
        savePurchaseInDevice(pr, context);
    }

    /**
     * Appends one record to a flat store in PrefBillingPurchase, shared by all users. Its fields
     * live under four prefixed keys sharing one numeric suffix.
     */
    public void savePurchaseInDevice (PurchaseRecord record, Context context) throws Exception {
        Log4z.trace(CLASS_NAME, ":savePurchaseInDevice ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.productId  :" + record.productId);
        Log4z.trace(CLASS_NAME, ":>>>Param.data       :" + record.data);
        Log4z.trace(CLASS_NAME, ":>>>Param.signature  :" + record.signature);
        Log4z.trace(CLASS_NAME, ":>>>Param.referenceId:" + record.referenceId);

        SharedPreferences pref = context.getSharedPreferences("PrefBillingPurchase", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The count doubles as the next free index. Example: count 2 writes the purchase_*_2 keys
        // and stores 3.
        int count = pref.getInt(PREFERENCES_KEY_PURCHASE_COUNT, 0);

        editor.putString(PREFERENCES_KEY_PURCHASE_PRODUCT_ID  + count, record.productId);
        editor.putString(PREFERENCES_KEY_PURCHASE_DATA        + count, record.data);
        editor.putString(PREFERENCES_KEY_PURCHASE_SIGNATURE   + count, record.signature);
        editor.putString(PREFERENCES_KEY_PURCHASE_REFERENCE_ID + count, record.referenceId);

        count++;
        editor.putInt(PREFERENCES_KEY_PURCHASE_COUNT, count);

        editor.commit();

        Log4z.trace(CLASS_NAME, ":savePurchaseInDevice <<<----------");
    }

    /**
     * Every index whose product id equals productId has its four keys removed, and the count drops
     * by one per match.
     */
    public void deletePurchaseInDevice (String productId, Context context) throws Exception {
        Log4z.trace(CLASS_NAME, ":deletePurchaseInDevice ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.productId:" + productId);

        SharedPreferences pref = context.getSharedPreferences("PrefBillingPurchase", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int count = pref.getInt(PREFERENCES_KEY_PURCHASE_COUNT, 0);
        // 件数は削除のたびに減るため、走査範囲は元の件数で固定する
        int size = count;

        for (int i = 0; i < size; i++) {
            // Reads go through pref, not the editor, so every check sees the values from before
            // this call's removals. All edits land in the single commit below.
            if (pref.getString(PREFERENCES_KEY_PURCHASE_PRODUCT_ID + i, "").equals(productId)) {
                editor.remove(PREFERENCES_KEY_PURCHASE_PRODUCT_ID  + i);
                editor.remove(PREFERENCES_KEY_PURCHASE_DATA        + i);
                editor.remove(PREFERENCES_KEY_PURCHASE_SIGNATURE   + i);
                editor.remove(PREFERENCES_KEY_PURCHASE_REFERENCE_ID + i);

                count--;
                editor.putInt(PREFERENCES_KEY_PURCHASE_COUNT, count);
            }
        }

        editor.commit();

        Log4z.trace(CLASS_NAME, ":deletePurchaseInDevice <<<----------");
    }

    /**
     * Returns null when nothing is stored for the current user, and an empty list when the stored
     * XML fails to parse. Because parsing reruns here, the user-classification override in
     * parseResponse reflects the user at read time.
     */
    public List<AppContentRecord> getProductListInDevice (Context context) {
        Log4z.trace(CLASS_NAME, ":getProductListInDevice ---------->>>");

        SharedPreferences pref = context.getSharedPreferences("PrefBillingProductList", Activity.MODE_PRIVATE);
        String response = pref.getString(PREFERENCES_KEY_PRODUCT_LIST + AppMain.getGBookUser().getUserId(), null);

        if (response == null) {
            Log4z.trace(CLASS_NAME, ":getProductListInDevice <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + null);
            return null;
        }

        List<AppContentRecord> list = null ;

        try {
            list = parseResponse(response);
        } catch (Exception e) {
            Log4z.fatal(e, CLASS_NAME);
            list = new ArrayList<>();
        }

        Log4z.trace(CLASS_NAME, ":getProductListInDevice <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return.size:" + list.size());

        return list;
    }

    /**
     * Rebuilds records for indices 0 to count-1; a missing key reads back as an empty string
     * rather than null.
     */
    public List<PurchaseRecord> getPurchaseListInDevice (Context context) {
        Log4z.trace(CLASS_NAME, ":getPurchaseListInDevice ---------->>>");

        List<PurchaseRecord> list = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences("PrefBillingPurchase", Activity.MODE_PRIVATE);
        int count = pref.getInt(PREFERENCES_KEY_PURCHASE_COUNT, 0);

        for (int i = 0 ; i < count ; i++) {
            PurchaseRecord pr = new PurchaseRecord();

            pr.productId  = pref.getString(PREFERENCES_KEY_PURCHASE_PRODUCT_ID  + i, "");
            pr.data       = pref.getString(PREFERENCES_KEY_PURCHASE_DATA        + i, "");
            pr.signature  = pref.getString(PREFERENCES_KEY_PURCHASE_SIGNATURE   + i, "");
            pr.referenceId = pref.getString(PREFERENCES_KEY_PURCHASE_REFERENCE_ID + i, "");

            list.add(pr);
        }

        Log4z.trace(CLASS_NAME, ":getPurchaseListInDevice <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return.size:" + list.size());

        return list;
    }

    /**
     * Collects the subscription period end of every purchase in each AppContent that lists a
     * Product with this platformSpecificId, and returns the latest as a UTC Calendar. Returns null
     * when no list is stored or no end parses.
     */
    public Calendar getLastSubscriptionPeriodEnd (String productId, Context context) {
        Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd ---------->>>");

        List<AppContentRecord> appContentRecords = getProductListInDevice(context);

        if (appContentRecords == null) {
            Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + null);
            return null;
        }

        List<Date> dateList = new ArrayList<>();

        for (int i = 0 ; i < appContentRecords.size() ; i++) {
            AppContentRecord appContentRecord = appContentRecords.get(i);
            List<AppContentRecord.Product> products = appContentRecord.products;
            boolean exist = false;

            for (int j = 0 ; j < products.size() ; j++) {
                if (products.get(j).platformSpecificId.equals(productId)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                List<AppContentRecord.Purchase> purchases = appContentRecord.purchases;

                for (int j = 0 ; j < purchases.size() ; j++) {
                    try {
                        // An end that does not match DATE_FORMAT_PATTERN is logged and skipped, so
                        // one bad date does not hide the others.
                        dateList.add(parseDate(purchases.get(j).subscription.period.end));
                    } catch (Exception e) {
                        Log4z.fatal(e, CLASS_NAME);
                    }
                }
            }
        }

        if (dateList.size() == 0) {
            Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + null);
            return null;
        }

        // cal0 holds the running maximum, starting at the first date. The strict comparison keeps
        // the earlier entry on a tie. Example: ends at 100, 300 and 200 ms leave cal0 at 300.
        Calendar cal1 = getCalendar();
        Calendar cal0 = getCalendar();
        cal0.setTime(dateList.get(0));

        for (int i = 0 ; i < dateList.size() ; i++) {
            cal1.setTime(dateList.get(i));

            if (cal1.compareTo(cal0) > 0) {
                cal0.setTime(dateList.get(i));
            }
        }

        Log4z.trace(CLASS_NAME, ":getLastSubscriptionPeriodEnd <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + cal0);
        return cal0;
    }

    /**
     * Checks against the current instant.
     */
    public boolean inValidPeriod (String productId, Context context) {
        return inValidPeriod (productId, getCalendar(), context);
    }

    /**
     * Lets callers supply their own clock in epoch milliseconds.
     */
    public boolean inValidPeriod (String productId, long systemTimeMillis, Context context) {
        Calendar systemDate = getCalendar();
        systemDate.setTimeInMillis(systemTimeMillis);
        return inValidPeriod(productId, systemDate, context);
    }

    /**
     * True only when the latest subscription end is strictly after systemDate; an end equal to
     * systemDate counts as expired. Calendar.compareTo compares instants, so the time zones of the
     * two calendars do not matter.
     */
    public boolean inValidPeriod (String productId, Calendar systemDate, Context context) {
        Log4z.trace(CLASS_NAME, ":inValidPeriod ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.productId:" + productId);

        boolean result = false;

        Calendar subscriptionPeriodEnd = getLastSubscriptionPeriodEnd(productId, context);

        if (subscriptionPeriodEnd != null) {
            if  (subscriptionPeriodEnd.compareTo(systemDate) > 0) {
                result = true;
            }
        }

        Log4z.trace(CLASS_NAME, ":inValidPeriod <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + result);
        return result;
    }

    /**
     * Linear scan of the pending receipts; true as soon as one has this productId.
     */
    public boolean hasPurchaseInDevice (String productId, Context context) {
        Log4z.trace(CLASS_NAME, ":hasPurchaseInDevice ---------->>>");
        Log4z.trace(CLASS_NAME, ":>>>Param.productId:" + productId);

        boolean result = false;
        List<PurchaseRecord> list = getPurchaseListInDevice(context);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).productId.equals(productId)) {
                result = true;
                break;
            }
        }

        Log4z.trace(CLASS_NAME, ":hasPurchaseInDevice <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + result);
        return result;
    }


    /*
     * 拡張公開メソッド
     */
    public Calendar getCampaignEnd(String productId) {
        // Null for every product except PRODUCT_HYBRID_NAVI, and null when the user's expiration
        // date is empty or does not parse. A non-null result is 23:59:00 Tokyo time on that day.
        Calendar campaignEnd = null;

        if (PRODUCT_HYBRID_NAVI.equals(productId)) {
            if (!isEmpty(AppMain.getGBookUser().getExpirationDate())) {
                campaignEnd = calendarFromString(AppMain.getGBookUser().getExpirationDate());
            }
        }

        return campaignEnd;
    }

    /**
     * Compares against the current instant.
     */
    public boolean inCampaign(String productId){
        return inCampaign (productId, getCalendar());
    }

    public boolean inCampaign (String productId, long systemTimeMillis) {
        Calendar systemDate = getCalendarWithSystemTimeMillis(systemTimeMillis);
        return inCampaign (productId, systemDate);
    }

    /**
     * Strictly after: a campaign end equal to systemDate counts as over. A null systemDate gives
     * false.
     */
    public boolean inCampaign (String productId, Calendar systemDate) {
        Calendar campaignEnd = getCampaignEnd(productId);

        if ((campaignEnd != null) && (systemDate != null)){
            return (campaignEnd.compareTo(systemDate) > 0);
        } else {
            return false;
        }
    }

    /**
     * Same rules as getCampaignEnd, but read from the user's trial end date.
     */
    public Calendar getFreeTrialEnd(String productId) {
        Calendar freeTrialEnd = null;

        if (PRODUCT_HYBRID_NAVI.equals(productId)) {
            if (!isEmpty(AppMain.getGBookUser().getTrialEndDate())) {
                freeTrialEnd = calendarFromString(AppMain.getGBookUser().getTrialEndDate());
            }
        }

        return freeTrialEnd;
    }

    public boolean inFreeTrial(String productId){
        return inFreeTrial (productId, getCalendar());
    }

    public boolean inFreeTrial (String productId, long systemTimeMillis) {
        Calendar systemDate = getCalendarWithSystemTimeMillis(systemTimeMillis);
        return inFreeTrial (productId, systemDate);
    }

    /**
     * True only when the trial end exists and is strictly after systemDate.
     */
    public boolean inFreeTrial (String productId, Calendar systemDate) {
        Log4z.trace(CLASS_NAME,":inFreeTrial ---------->>>");
        Calendar freeTrialEnd = getFreeTrialEnd(productId);


        if ((freeTrialEnd != null) && (systemDate != null)){
            return (freeTrialEnd.compareTo(systemDate) > 0);
        } else {
            return false;
        }
    }

    /**
     * Picks the later of the subscription end and the campaign end, preferring the subscription
     * end on a tie, and formats it for display; free-trial ends are not considered. Returns null
     * when both are absent.
     */
    public String getLastEndInAll (String productId, Context context) {
        Log4z.trace(CLASS_NAME,":getLastEndInAll ---------->>>");

        Calendar cal1 = getLastSubscriptionPeriodEnd(productId, context);
        Calendar cal2 = getCampaignEnd(productId);

        if (cal1 == null && cal2 == null) {
            Log4z.trace(CLASS_NAME, ":getLastEndInAll <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + null);
            return null;
        }

        Calendar cal0;

        if (cal1 != null && cal2 != null) {
            cal0 = (cal1.compareTo(cal2) >= 0) ? cal1 : cal2;
        } else if (cal1 == null) {
            cal0 = (cal2 == null) ? null : cal2;
        } else {
            cal0 = cal1;
        }

        // Formatting uses the device's default zone, so a stored end of 14:59:59Z shows on the
        // same day in UTC+9, where that instant is 23:59:59.
        String result = formatDate(cal0, DATE_FORMAT_PATTERN_FOR_DISPLAY);

        Log4z.trace(CLASS_NAME, ":getLastEndInAll <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + result);
        return result;
    }

    /*
     * 補助メソッド
     */
    private String getAssertion(Context context){
        // Returns an empty string when there is no current user. Otherwise returns the cached
        // assertion, or asks AuthConnector to issue one and caches it on the user and in storage.
        Log4z.trace(CLASS_NAME, ":getAssertion ---------->>>");

        String assertion = "";

        if (AppMain.getGBookUser() != null) {
            assertion = AppMain.getGBookUser().getAssertion();
            if (assertion == null || assertion.equals("")) {
                String response = AuthConnector.getInstance().requestIssueSAML(context);
                StringBuilder sb = new StringBuilder();

                String ret = AuthConnector.getInstance().receiveIssueSAML(response, sb);
                // Only result code "001000" is accepted. Any other code leaves assertion empty,
                // and the caller then returns NG_NO_SAML.
                if (ret.equals("001000")) {
                    //--- 正常
                    assertion = sb.toString();
                    if (assertion != null && !sb.equals("")){
                        GBookUser user = AppMain.getGBookUser();
                        user.setAssertion(assertion);
                        AppMain.setGBookUser(user);
                        // This cast requires context to be an Activity whenever a new assertion is
                        // issued; another Context type throws ClassCastException here.
                        AuthConnector.getInstance().saveGBookUser((Activity)context,user);
                    }
                }
            }
        }

        Log4z.trace(CLASS_NAME, ":getAssertion <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return:" + (isEmpty(assertion) ? assertion : "****"));
        return assertion;
    }


    /**
     * Builds a fresh header map per request. User fields stay empty strings when no user is logged
     * in, and a null device id becomes an empty string.
     */
    private HashMap<String, String> createHttpHeaders(){
        Log4z.trace(CLASS_NAME, ":createHttpHeaders ---------->>>");

        //--- HTTPヘッダを作成する
        String cardId             = "";   // Iap-Login-User-Id
        String systemUserId       = "";   // Iap-System-User-Id
        String systemUserIdType   = "";   // Iap-User-Id-Type
        String deviceId           = "";   // Iap-Device-Id

        if (AppMain.getGBookUser() != null) {
            cardId             = AppMain.getGBookUser().getCardId();
            systemUserId       = AppMain.getGBookUser().getUserId();
            systemUserIdType   = AppMain.getGBookUser().getUserType();
        }

        deviceId = AppMain.getDeviceId_2();
        if(deviceId == null){
            deviceId = "";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Accept-Language",           "ja-JP");
        map.put("Iap-Login-User-Id",         cardId);
        map.put("Iap-System-User-Id",        systemUserId);
        map.put("Iap-User-Id-Type",          systemUserIdType);
        map.put("Iap-Device-Id",             deviceId);
        map.put("Iap-Device-Id-Type",        "AndroidDeviceId");
        map.put("Iap-User-Entry-Country",    "JP");
        // A new random UUID per call gives every request a distinct message id.
        map.put("Iap-Message-Id",            UUID.randomUUID().toString());

        Log4z.trace(CLASS_NAME, ":createHttpHeaders <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return.size:" + map.size());
        return map;
    }

    /**
     * Walks the reply with a pull parser and identifies elements by depth plus name, where the
     * root is depth 1. AppContent is at depth 3, its Name, Summary and Remarks at 4, Product and
     * Purchase at 5, their children at 6, and Period at 7. Records are created on start tags and
     * added to their parent on end tags.
     */
    private static List<AppContentRecord> parseResponse (String response) throws Exception {

        Log4z.trace(CLASS_NAME, ":parseResponse ---------->>>");

        List<AppContentRecord> list = new ArrayList<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(response));

        AppContentRecord ac = null;
        AppContentRecord.Product product = null;
        AppContentRecord.Purchase purchase = null;

        int eventType = parser.getEventType();

        // No null check on name: every element branch here begins with a depth test that holds
        // only for tags, so for text events (where name is null) the && stops before name.equals.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name  = parser.getName();
            int    depth = parser.getDepth();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                case XmlPullParser.END_TAG:
                    if (depth == 3 && name.equals("AppContent")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            ac = new AppContentRecord();
                            ac.referenceId              = getAttributeValueEx(parser, "ReferenceId");
                            ac.purchaseType             = getAttributeValueEx(parser, "PurchaseType");
                            ac.isAvailableForPurchase   = getAttributeValueEx(parser, "IsAvailableForPurchase");
                            ac.parentReferenceId        = getAttributeValueEx(parser, "ParentReferenceId");
                        } else {
                            list.add(ac);
                        }
                    } else if (depth == 4 && name.equals("Name")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            // nextText leaves the parser on this element's end tag, and the next()
                            // at the loop bottom steps past it, so end tags of text elements never
                            // reach the switch.
                            ac.name = parser.nextText();
                        }
                    } else if (depth == 4 && name.equals("Summary")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            ac.summary= parser.nextText();
                        }
                    } else if (depth == 4 && name.equals("Remarks")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            ac.remarks = parser.nextText();
                        }
                    } else if (depth == 5 && name.equals("Product")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            product = ac.newProduct();
                            product.platformSpecificId    = getAttributeValueEx(parser, "PlatformSpecificId");
                            product.referenceId           = getAttributeValueEx(parser, "ReferenceId");
                        } else {
                            // product and purchase are added only at their end tags, after their
                            // child elements have filled them.
                            ac.products.add(product);
                        }
                    } else if (depth == 6 && name.equals("Name")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            product.name = parser.nextText();
                        }
                    } else if (depth == 6 && name.equals("Summary")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            product.summary = parser.nextText();
                        }
                    } else if (depth == 6 && name.equals("Remarks")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            product.remarks = parser.nextText();
                        }
                    } else if (depth == 6 && name.equals("NumberOfDays")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            product.numberOfDays = parser.nextText();
                        }
                    } else if (depth == 5 && name.equals("Purchase")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            purchase = ac.newPurchase();
                            purchase.originalPurchaseDate = getAttributeValueEx(parser, "OriginalPurchaseDate");
                        } else {
                            ac.purchases.add(purchase);
                        }
                    } else if (depth == 6 && name.equals("Consumable")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            purchase.consumable.quantity = getAttributeValueEx(parser, "Quantity");
                        }
                    } else if (depth == 7 && name.equals("Period")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            purchase.subscription.period.begin = getAttributeValueEx(parser, "Begin");
                            purchase.subscription.period.end   = getAttributeValueEx(parser, "End");
                        }
                    } else if (depth == 2 && name.equals("ErrorEvent")) {
                        if (eventType == XmlPullParser.START_TAG) {
                            // A missing EventId reads as an empty string, so parseInt throws
                            // NumberFormatException, which callers treat like any other parse
                            // failure.
                            int eventId = Integer.parseInt(getAttributeValueEx(parser, "EventId"));
                            if (eventId >= 5000 && eventId <= 5999) {
                                throw new ResponseIllegalPurchaseException();
                            } else {
                                throw new ResponseException();
                            }
                        }
                    }
                    break;
            }

            eventType = parser.next();
        }

        Log4z.trace(CLASS_NAME, ":parseResponse <<<----------");
        Log4z.trace(CLASS_NAME, ":<<<Return.size:" + list.size());

        // Post-processing. An AppContent with no Product gets one default Product mapped from its
        // ReferenceId; an unmapped ReferenceId gets one with empty ids. This step requires a
        // logged-in user.
        for (int i = 0 ; i < list.size() ; i++) {
            ac = list.get(i);

            if (ac.products.size() == 0) {
                AppContentRecord.Product p = ac.newProduct();

                if (ac.referenceId.equals(APP_REFERENCE_HYBRID_NAVI)){
                    p.referenceId           = REFERENCE_HYBRID_NAVI;
                    p.platformSpecificId    = PRODUCT_HYBRID_NAVI;
                } else if (ac.referenceId.equals(APP_REFERENCE_VICS)) {
                    p.referenceId           = REFERENCE_VICS;
                    p.platformSpecificId    = PRODUCT_VICS;
                } else if (ac.referenceId.equals(APP_REFERENCE_CITY_AREA)) {
                    p.referenceId           = REFERENCE_CITY_AREA;
                    p.platformSpecificId    = PRODUCT_CITY_AREA;
                }
                ac.products.add(p);
            }

            UserClassfication classification = AppMain.getGBookUser().getUserClassfication();

            // For these four classifications, navi and city-area contents have every parsed
            // purchase replaced by a single one whose end is the user's navi free-limit date. The
            // period checks then see only that date.
            if ((classification.equals(UserClassfication.TCONNECT_DCM) || classification.equals(UserClassfication.TCONNECT_MOBILE) || classification.equals(UserClassfication.G_BOOK_DCM) || classification.equals(UserClassfication.G_BOOK_MOBILE)) && (ac.referenceId.equals(APP_REFERENCE_HYBRID_NAVI) || ac.referenceId.equals(APP_REFERENCE_CITY_AREA))) {
                ac.purchases.clear();
                AppContentRecord.Purchase p = ac.newPurchase();
                p.subscription.period.end   = AppMain.getGBookUser().getNaviFreeLimitDate();
                ac.purchases.add(p);
            }

        }


        return list;
    }

    /**
     * Turns a missing attribute into an empty string, so record fields never hold null and later
     * equals calls on them do not hit null.
     */
    private static String getAttributeValueEx (XmlPullParser parser, String name) {
        String result = parser.getAttributeValue(null, name);
        return (result == null) ? "" : result;
    }


    /*
     * 補助メソッド（拡張）
     */

    private static Calendar getCalendar() {
        // Every clock used for comparisons in this class starts in UTC.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }
    private static Calendar getCalendarWithSystemTimeMillis(long millis) {
        Calendar cal = getCalendar();
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * The 'Z' in the pattern is a quoted literal, not a zone, so the zone has to be set to UTC
     * explicitly for the text to be read as UTC.
     */
    private static Date parseDate(String date) throws Exception {
        return parseDate (date, DATE_FORMAT_PATTERN, TimeZone.getTimeZone("UTC"));
    }
    private static Date parseDate(String date, String formatPattern, TimeZone timeZone) throws Exception {
        // A new SimpleDateFormat per call, because instances of that class keep mutable state and
        // are not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat(formatPattern, Locale.getDefault());
        df.setTimeZone(timeZone);
        return df.parse(date);
    }

    /**
     * Formats in the device's default zone, unlike parsing, which always uses an explicit zone.
     */
    private String formatDate(Calendar cal, String formatPattern) {
        SimpleDateFormat df = new SimpleDateFormat(formatPattern, Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        return df.format(cal.getTime());
    }

    /**
     * True for null or a zero-length string.
     */
    private static boolean isEmpty(String text) {
        return (text == null) || (text.length() == 0);
    }

    /**
     * Parses a "yyyy/MM/dd HH:mm:ss" value as Tokyo time and moves it to 23:59:00.000 on the same
     * Tokyo day. Example: an input time of 08:15:30 becomes 23:59:00 that day. Returns null on
     * parse failure.
     */
    private static Calendar calendarFromString(String dateTime) {
        Calendar freeTrialEnd = getCalendar();

        try {
            // The zone is switched to Tokyo before the fields below are set, so hour 23 means 23
            // in Tokyo, not in UTC.
            Date date = parseDate (dateTime, DATE_FORMAT_PATTERN_NO_TIME_ZONE, TimeZone.getTimeZone("Asia/Tokyo"));
            freeTrialEnd.setTime(date);
            freeTrialEnd.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));

            freeTrialEnd.set(Calendar.HOUR_OF_DAY, 23);
            freeTrialEnd.set(Calendar.MINUTE, 59);
            freeTrialEnd.set(Calendar.SECOND, 0);
            freeTrialEnd.set(Calendar.MILLISECOND, 0);

        } catch (Exception e) {
            // These trace lines carry getFreeTrialEnd's name, but this helper also serves
            // getCampaignEnd.
            Log4z.fatal(e, CLASS_NAME);
            Log4z.trace(CLASS_NAME, ":getFreeTrialEnd <<<----------");
            Log4z.trace(CLASS_NAME, ":<<<Return:" + null);
            return null;
        }
        return freeTrialEnd;
    }


    /*
     * 補助クラス
     */
    public static class AppContentRecord {
        /**
         * String forms compared against isAvailableForPurchase, which holds the raw attribute
         * text.
         */
        public static final String TRUE = "True";
        public static final String FALSE = "False";

        /**
         * Every field defaults to an empty string and every list to an empty list, so a record
         * missing elements still reads without null checks.
         */
        public String referenceId = "";
        public String purchaseType = "";
        public String isAvailableForPurchase = "";
        public String parentReferenceId = "";
        public String name = "";
        public String summary = "";
        public String remarks = "";
        public List<Product> products = new ArrayList<>();
        public List<Purchase> purchases = new ArrayList<>();


        /**
         * Inner classes tied to an AppContentRecord instance; outside code creates them through
         * newProduct and newPurchase on the owning record.
         */
        public class Product {

            public String platformSpecificId = "";
            public String referenceId = "";
            public String name = "";
            public String summary = "";
            public String remarks = "";
            public String numberOfDays = "";
        }

        public class Purchase {
            public String originalPurchaseDate = "";
            /**
             * consumable and subscription, and subscription's period, are built eagerly, so
             * parseResponse and getLastSubscriptionPeriodEnd can write and read their fields
             * without null checks.
             */
            public Consumable consumable = new Consumable();
            public Subscription subscription = new Subscription();

            public class Consumable {
                public String quantity = "";
            }

            public class Subscription {
                public Period period = new Period();

                public class Period {
                    public String begin = "";
                    public String end = "2017-11-30T14:59:59Z";
                }
            }
        }

        public Product newProduct() { return new Product(); }
        public Purchase newPurchase() { return new Purchase(); }

        /**
         * Writes every field, product and purchase through Log4z.trace; it changes nothing.
         */
        public void dump () {
            Log4z.trace("AppContentRecord.dump ******************************>>>");
            Log4z.trace("referenceId              :", referenceId);
            Log4z.trace("purchaseType             :", purchaseType);
            Log4z.trace("isAvailableForPurchase   :", isAvailableForPurchase);
            Log4z.trace("parentReferenceId        :", parentReferenceId);
            Log4z.trace("name                     :", name);
            Log4z.trace("summary                  :", summary);
            Log4z.trace("remarks                  :", remarks);

            for (int i = 0 ; i < products.size() ; i++) {
                Log4z.trace("Product ----------:" + i);
                Log4z.trace("platformSpecificId       :", products.get(i).platformSpecificId);
                Log4z.trace("referenceId              :", products.get(i).referenceId);
                Log4z.trace("name                     :", products.get(i).name);
                Log4z.trace("summary                  :", products.get(i).summary);
                Log4z.trace("remarks                  :", products.get(i).remarks);
                Log4z.trace("numberOfDays             :", products.get(i).numberOfDays);
            }

            for (int i = 0 ; i < purchases.size() ; i++) {
                Log4z.trace("Purchase ----------:" + i);
                Log4z.trace("originalPurchaseDate     :", purchases.get(i).originalPurchaseDate);
                Log4z.trace("consumable.quantity      :", purchases.get(i).consumable.quantity);
                Log4z.trace("subscription.period.begin:", purchases.get(i).subscription.period.begin);
                Log4z.trace("subscription.period.end  :", purchases.get(i).subscription.period.end);
            }

            Log4z.trace("AppContentRecord.dump <<<******************************");
        }
    }

    /**
     * A non-static inner class, so a new instance needs an enclosing BillingConnector, such as the
     * singleton.
     */
    public class PurchaseRecord {
        public String productId = "";
        public String data      = "";
        public String signature = "";
        public String referenceId = "";
    }


    /**
     * 補助例外（拡張）
     */
    private static class ResponseIllegalPurchaseException extends Exception {
        /**
         * Thrown by parseResponse for ErrorEvent EventId 5000 to 5999, so that verifyPurchase can
         * tell a rejected purchase from other failures and drop the pending receipt.
         */
        private static final long serialVersionUID = 1L;
    }
    /**
     * Thrown by parseResponse for every other ErrorEvent EventId.
     */
    private static class ResponseException extends Exception {
        private static final long serialVersionUID = 1L;
    }


    /**
     * 補助定数（拡張）
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Format of the user record's expiration and trial end dates, which calendarFromString parses
     * as Tokyo time.
     */
    private static final String DATE_FORMAT_PATTERN_NO_TIME_ZONE = "yyyy/MM/dd HH:mm:ss";
    /**
     * The quoted characters are literal text, so the output is digits separated by those
     * characters.
     */
    private static final String DATE_FORMAT_PATTERN_FOR_DISPLAY = "yyyy'年'MM'月'dd'日'";

    /**
     * Followed by the user id, giving one stored product list per user.
     */
    private static final String PREFERENCES_KEY_PRODUCT_LIST        = "product_list_";
    /**
     * Number of stored pending purchases; the other purchase_ prefixes take an index from 0 to
     * this count minus 1.
     */
    private static final String PREFERENCES_KEY_PURCHASE_COUNT      = "purchase_count";
    private static final String PREFERENCES_KEY_PURCHASE_PRODUCT_ID = "purchase_product_id_";
    private static final String PREFERENCES_KEY_PURCHASE_DATA       = "purchase_data_";
    private static final String PREFERENCES_KEY_PURCHASE_SIGNATURE  = "purchase_signature_";
    private static final String PREFERENCES_KEY_PURCHASE_REFERENCE_ID = "purchase_reference_id_";
}
