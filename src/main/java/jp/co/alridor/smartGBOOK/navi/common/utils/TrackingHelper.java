/*
 * Sends Adobe Analytics measurements for the navigation app's place-search, last-one-mile and SNS
 * screens through the shared ADMS_Measurement instance. startActivity and stopActivity bracket
 * lifecycle measurement for an activity. Each screen or tap method reads the app directory name
 * from NaviAppBehavior, fills a Hashtable of analytics variables (page name, hierarchy, channel,
 * props and eVars) for one of three app variants, and passes it to track. The tap and LOM-error
 * methods first call getTelematics, which sends an SPML request through SmartGbookDelegate and
 * extracts USER_TYPE from the reply; they send it together with the authenticated user ID from
 * CheckAuthentication. The trackCustom methods forward caller-supplied values to trackEvents,
 * trackAppState, track and trackLink.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;

import java.math.BigDecimal;
import java.util.Hashtable;

import jp.co.alridor.smartGBOOK.navi.NaviAppBehavior;
import jp.co.alridor.smartGBOOK.navi.SmartGbookDelegate;
import jp.co.alridor.smartGBOOK.navi.common.CheckAuthentication;
import jp.co.alridor.smartGBOOK.navi.common.Constants;

/**
 * トラッキング操作を行うためのヘルパークラス
 *
 */
public class TrackingHelper {
    
    /** ADMS_Measurement 引数無しシングルトンのインスタンスを保持する */
    public static ADMS_Measurement s 
            = ADMS_Measurement.sharedInstance();
    
    
    /**
     * ライフサイクル計測開始
     */
    public static void startActivity(Activity activity)
    {
        // This is the only call in the class that passes an Activity to sharedInstance, so the
        // library gets the activity as well as the start signal; every other method here,
        // including stopActivity, uses the no-argument accessor.
        ADMS_Measurement.sharedInstance(activity).startActivity(activity);
    }
    
    /**
     * ライフサイクル計測終了
     */
    public static void stopActivity()
    {
        // Ends the measurement begun by startActivity. It takes no activity, so matching each stop
        // to the right start is left to the caller's lifecycle order.
        ADMS_Measurement.sharedInstance().stopActivity();
    }
    
    /**
     * 認証確認のSPMLを送り、応答からユーザータイプを取得する
     */
    public static String getTelematics(Activity activity) {
        // The initial empty value is overwritten on both branches of the check below, so it is
        // never what the method returns.
        String res = new String();
        
        //SPML組み立て（GPS_TIMEは空）
        String telematicsParam = new String();
        // The request body is an XML declaration followed by an SPML root holding a single
        // GPS_TIME element. Because telematicsParam is empty, the element goes out as an empty
        // GPS_TIME pair with nothing between the tags.
        StringBuffer strBuf = new StringBuffer();
        // Each line ends in a newline, so the request is sent as four lines: the declaration, the
        // opening SPML tag, GPS_TIME, and the closing SPML tag.
        strBuf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        strBuf.append("<SPML>\n");
        strBuf.append("  <GPS_TIME>" + telematicsParam + "</GPS_TIME>\n");
        strBuf.append("</SPML>\n");

        //SPMLリクエスト
        String responseData = 
            SmartGbookDelegate.checkAuthorization(activity, strBuf.toString());
        
        //データ展開（11は"<USER_TYPE>"の長さ）
        int startIdx = 
            responseData.indexOf("<USER_TYPE>") + 11;
        // indexOf returns -1 when the opening tag is absent, which makes startIdx 10. If the tag
        // sits at offset 0, startIdx is exactly 11. Both cases fail the "> 11" test below. The
        // response is dereferenced directly, so checkAuthorization must return a non-null string.
        // Only the first occurrence of each tag is used.
        int stopIdx = 
            responseData.indexOf("</USER_TYPE>");
        
        // 取得出来なかった場合には"0"を返す
        if( startIdx > 11 && stopIdx > 0 ){     
            // Worked example: if the reply contains "<USER_TYPE>2</USER_TYPE>" with the opening
            // tag at offset 40, startIdx is 40 + 11 = 51 and stopIdx is 52, so substring(51, 52)
            // yields "2". Any whitespace inside the tags is kept as is.
            res = responseData.substring(startIdx, stopIdx);
        } else {
            // "0" is the fallback when either tag is missing, or when the opening tag is at the
            // very start of the reply. This means callers always get a non-null string to put into
            // prop32, which matters because Hashtable.put rejects null values.
            res = "0";
        }
        
        return res;
    }
    
    /**
     * 住所検索を行う画面のトラッキング
     */
    public static void inquiryAddress(String keyword, String appearResults){
        // Each tracking method fetches the shared measurement object through the no-argument
        // accessor at call time.
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        // This table is passed to track as its second argument, the one trackCustomWithContextData
        // names variables. A Hashtable throws NullPointerException on a null value, so keyword and
        // appearResults must be non-null whenever a branch below matches.
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        // The directory name picks one of three fixed label sets. The string literals are on the
        // left of equals, so a null or unknown name simply matches no branch and leaves
        // contextFields empty, and track is still called with that empty table.
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Values starting with "D=" are Adobe Analytics dynamic-variable references that copy
            // another variable when the hit is processed. hier1 copies pageName, eVar1 copies
            // prop4 (c4), eVar52 copies channel (ch), and eVar38/eVar39 copy prop38/prop39.
            // Changing a prop number therefore means changing the eVar that points at it.
            contextFields.put("pageName","t-connect_app:android:placesearch:freewordsearch:searchresult-institution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:freewordsearch" );
            // prop52 repeats the page path without the platform segment. As a result, the
            // smartGBOOK_jp and smartGBOOK_jp_au branches send the same prop52 while their
            // pageName, channel, prop1 and prop2 differ.
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-institution" );
            // The search keyword and the result-count string are sent unchanged in prop38 and
            // prop39. Their eVars mirror them through the D=c38 and D=c39 references.
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // This branch has the same keys as the first one. Only the app prefix changes,
            // smartg-link_app instead of t-connect_app, and it keeps the android platform segment.
            contextFields.put("pageName","smartg-link_app:android:placesearch:freewordsearch:searchresult-institution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "smartg-link_app:placesearch:freewordsearch:searchresult-institution" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // The au variant keeps the t-connect_app prefix and prop4 but uses for_au instead of
            // android in pageName, channel, prop1 and prop2.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:freewordsearch:searchresult-institution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-institution" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }

        // The first argument of track is the context-data table, which is null here, so every
        // value travels in contextFields as variables.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * 郵便番号検索を行う画面のトラッキング
     */
    public static void inquiryZipcode(String keyword, String appearResults){
        // Same flow as inquiryAddress. Only the final page segment changes to
        // searchresult-zipcode, and the same non-null requirement on keyword and appearResults
        // applies.
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Zip-code results are still filed under the freewordsearch hierarchy in prop1 and
            // prop2. Only pageName and prop52 name the zipcode result.
            contextFields.put("pageName","t-connect_app:android:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // The smartg-link_app variant, otherwise identical to the branch above apart from the
            // prefix.
            contextFields.put("pageName","smartg-link_app:android:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "smartg-link_app:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // The au variant, with for_au as the platform segment and the shared t-connect_app
            // prop52.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-zipcode" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }

        // Sent even when no branch matched, in which case the variables table is empty.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * 電話番号検索を行う画面のトラッキング
     */
    public static void inquiryTelNumer(String keyword, String appearResults){
        // Same flow as inquiryAddress with the final segment searchresult-telno. The keyword is
        // the entered phone number text, passed through unchanged in prop38.
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Telephone-number results also stay under freewordsearch in prop2. Only the last
            // segment of pageName and prop52 identifies this screen.
            contextFields.put("pageName","t-connect_app:android:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app prefix, android platform segment.
            contextFields.put("pageName","smartg-link_app:android:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "smartg-link_app:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // for_au platform segment with the t-connect_app prefix.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:searchresult-telno" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }

        // Same null-context track call as the other inquiry methods.
        sharedMeasurement.track(null, contextFields);
    }

    /**
     * フリーワード検索の検索結果なし画面（エラーダイアログ）のトラッキング
     */
    public static void inquiryNotFound(String keyword, String appearResults){
        // Records the no-results error dialog of the free-word search. pageName and prop52 end in
        // errordialog instead of a searchresult segment.
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // keyword and appearResults are still sent in prop38 and prop39, so they must be
            // non-null even when nothing was found.
            contextFields.put("pageName","t-connect_app:android:placesearch:freewordsearch:errordialog" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:errordialog" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant of the error-dialog page.
            contextFields.put("pageName","smartg-link_app:android:placesearch:freewordsearch:errordialog" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:freewordsearch" );
            contextFields.put("prop52", "smartg-link_app:placesearch:freewordsearch:errordialog" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant of the error-dialog page.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:freewordsearch:errordialog" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:freewordsearch" );
            contextFields.put("prop52", "t-connect_app:placesearch:freewordsearch:errordialog" );
            contextFields.put("prop38", keyword);
            contextFields.put("eVar38", "D=c38");
            contextFields.put("prop39", appearResults);
            contextFields.put("eVar39", "D=c39");
        }

        // Sent whether or not a branch matched.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * エージェント表示選択をタップした時のトラッキング
     */
    public static void tapAgent(Activity activity){
        // getTelematics runs first and sends the SPML authorization request through
        // SmartGbookDelegate before the directory is checked. Each tap therefore triggers that
        // request even when no branch matches. Its result is never null because of the "0"
        // fallback.
        String telematics = getTelematics(activity);
        // The user ID goes into prop33. Hashtable.put rejects null, so getAuthenticatedUserID must
        // return a non-null value whenever a branch matches, or this method throws.
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Tap methods send prop32/eVar32 with the USER_TYPE value and prop33/eVar33 with the
            // user ID, instead of the keyword and result fields the inquiry methods use.
            contextFields.put("pageName","t-connect_app:android:placesearch:agent" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            // In tap events prop2 and prop52 both end in the tapped item, here agent, directly
            // under placesearch.
            contextFields.put("prop2", "t-connect_app:android:placesearch:agent" );
            contextFields.put("prop52", "t-connect_app:placesearch:agent" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant. telematics and guid are the same values computed before the
            // branch.
            contextFields.put("pageName","smartg-link_app:android:placesearch:agent" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:agent" );
            contextFields.put("prop52", "smartg-link_app:placesearch:agent" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant with for_au in the platform position.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:agent" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:agent" );
            contextFields.put("prop52", "t-connect_app:placesearch:agent" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // track receives null context data and the filled variables table.
        sharedMeasurement.track(null, contextFields);
    }

    /**
     * オペレーター表示をタップした時のトラッキング
     */
    public static void tapOperator(Activity activity){
        // Same flow as tapAgent, recording the operator item. It costs one authorization request
        // per call.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Only the last segment, operator, differs from the agent labels.
            contextFields.put("pageName","t-connect_app:android:placesearch:operator" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:operator" );
            contextFields.put("prop52", "t-connect_app:placesearch:operator" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:operator" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:operator" );
            contextFields.put("prop52", "smartg-link_app:placesearch:operator" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:operator" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:operator" );
            contextFields.put("prop52", "t-connect_app:placesearch:operator" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // Sent even if no branch matched.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * LOMをタップした時のトラッキング
     */
    public static void tapLom(Activity activity){
        // Same flow as tapAgent, recording lastonemile-navi. The LOM error methods below use the
        // separate lastonemileerror-navi segment, so taps and errors are counted apart.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // The tapped item is recorded as lastonemile-navi in pageName, prop2 and prop52.
            contextFields.put("pageName","t-connect_app:android:placesearch:lastonemile-navi" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:lastonemile-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemile-navi" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:lastonemile-navi" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:lastonemile-navi" );
            contextFields.put("prop52", "smartg-link_app:placesearch:lastonemile-navi" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:lastonemile-navi" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:lastonemile-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemile-navi" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }

    /**
     * LOM遠距離エラーダイアログ表示時のトラッキング
     */
    public static void errorLomFar(Activity activity){
        // Like the tap methods, this sends USER_TYPE and the user ID. It also adds prop40/eVar40
        // with a string code naming the LOM error: "1" here, "2" in errorLomNear, "3" in
        // errorLomOld.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        //km単位に変換し、1桁まで表示
        BigDecimal dispDistance = new BigDecimal(Constants.LOM_DISTANCE_LONG/1000).setScale( 1, BigDecimal.ROUND_HALF_UP );
        // dispDistance is LOM_DISTANCE_LONG divided by 1000 and then given exactly one decimal
        // place with half-up rounding. For example, a quotient of 2 renders as 2.0 and pageName
        // ends in errordialog-over2.0km. Changing the constant changes the reported page name.
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // The distance is embedded in both pageName and prop52 through the same dispDistance,
            // so the two always carry the same figure.
            contextFields.put("pageName","t-connect_app:android:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            // prop2 stops at lastonemileerror-navi, so the far, near and elapsed-time errors share
            // one prop2 value and differ only in pageName, prop52 and prop40.
            contextFields.put("prop2", "t-connect_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            // prop40 is the string "1", not a number, matching every other value stored in these
            // tables.
            contextFields.put("prop40", "1");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant with the same distance suffix.
            contextFields.put("pageName","smartg-link_app:android:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "smartg-link_app:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "1");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant with the same distance suffix.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-over" + dispDistance.toString() + "km" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "1");
            contextFields.put("eVar40", "D=c40");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * LOM近距離エラーダイアログ表示時のトラッキング
     */
    public static void errorLomNear(Activity activity){
        // Same flow as errorLomFar, but for the near-distance dialog, with code "2".
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        //m単位で表示
        final int dispDistance = Constants.LOM_DISTANCE_SHORT;
        // dispDistance is LOM_DISTANCE_SHORT used as an int and concatenated with an m suffix,
        // with no unit conversion or decimal place. A value of 300 would give
        // errordialog-under300m.
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // This dialog uses "under" where errorLomFar uses "over", so the two distance errors
            // never produce the same page name.
            contextFields.put("pageName","t-connect_app:android:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            // Code "2" marks the near-distance error.
            contextFields.put("prop40", "2");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "smartg-link_app:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "2");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-under" + dispDistance + "m" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "2");
            contextFields.put("eVar40", "D=c40");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * LOM経過時間超過エラーダイアログ表示時のトラッキング
     */
    public static void errorLomOld(Activity activity){ 
        // Same flow as the other LOM error methods, for the elapsed-time dialog, with code "3".
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        //時間単位に変換し、1桁表示
        BigDecimal dispTime =  new BigDecimal(Constants.LOM_TIME / 60).setScale( 1, BigDecimal.ROUND_HALF_UP );
        // dispTime is LOM_TIME divided by 60 and given one decimal place with half-up rounding. A
        // quotient of 3 gives a page name ending in errordialog-over3.0hour. The BigDecimal is
        // concatenated directly, which uses its toString.
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Both this dialog and errorLomFar use errordialog-over. The km or hour suffix and
            // prop40 are what tell them apart.
            contextFields.put("pageName","t-connect_app:android:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            // Code "3" marks the elapsed-time error.
            contextFields.put("prop40", "3");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "smartg-link_app:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "3");
            contextFields.put("eVar40", "D=c40");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:lastonemileerror-navi" );
            contextFields.put("prop52", "t-connect_app:placesearch:lastonemileerror-navi:errordialog-over" + dispTime + "hour" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
            contextFields.put("prop40", "3");
            contextFields.put("eVar40", "D=c40");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * 登録地点をタップした時のトラッキング
     */
    public static void tapRegistrationPoint(Activity activity){
        // Same flow as tapAgent, recording the registrationpoint item.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // Only the final segment, registrationpoint, differs from the other tap labels.
            contextFields.put("pageName","t-connect_app:android:placesearch:registrationpoint" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:registrationpoint" );
            contextFields.put("prop52", "t-connect_app:placesearch:registrationpoint" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:registrationpoint" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:registrationpoint" );
            contextFields.put("prop52", "smartg-link_app:placesearch:registrationpoint" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:registrationpoint" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:registrationpoint" );
            contextFields.put("prop52", "t-connect_app:placesearch:registrationpoint" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * 検索履歴をタップした時のトラッキング
     */
    public static void tapHistory(Activity activity){
        // Same flow as tapAgent, recording the history item.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // The history tap is labelled history in pageName, prop2 and prop52.
            contextFields.put("pageName","t-connect_app:android:placesearch:history" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:history" );
            contextFields.put("prop52", "t-connect_app:placesearch:history" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:history" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:history" );
            contextFields.put("prop52", "smartg-link_app:placesearch:history" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:history" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:history" );
            contextFields.put("prop52", "t-connect_app:placesearch:history" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * Gメモリをタップした時のトラッキング
     */
    public static void tapGMemory(Activity activity){
        // Same flow as tapAgent. The segment sent is myroute, so reports show this tap under
        // myroute, not under the method's name.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // myroute appears in pageName, prop2 and prop52.
            contextFields.put("pageName","t-connect_app:android:placesearch:myroute" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:myroute" );
            contextFields.put("prop52", "t-connect_app:placesearch:myroute" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:myroute" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:myroute" );
            contextFields.put("prop52", "smartg-link_app:placesearch:myroute" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:myroute" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:myroute" );
            contextFields.put("prop52", "t-connect_app:placesearch:myroute" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

        // Same null-context track call.
        sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * 「ジャンルで探す」をタップした時のトラッキング
     */
    public static void tapSearchGenre(Activity activity){
        // Same flow as tapAgent, recording the genre item.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            // The genre-search tap is labelled genre in pageName, prop2 and prop52.
            contextFields.put("pageName","t-connect_app:android:placesearch:genre" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:android:placesearch" );
            contextFields.put("prop2", "t-connect_app:android:placesearch:genre" );
            contextFields.put("prop52", "t-connect_app:placesearch:genre" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:placesearch:genre" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:placesearch" );
            contextFields.put("prop2", "smartg-link_app:android:placesearch:genre" );
            contextFields.put("prop52", "smartg-link_app:placesearch:genre" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:placesearch:genre" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:placesearch" );
            contextFields.put("prop2", "t-connect_app:for_au:placesearch:genre" );
            contextFields.put("prop52", "t-connect_app:placesearch:genre" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

    	// Same null-context track call.
    	sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * SNSアップロードボタン押下時のトラッキング
     */
    public static void tapSnsUpload(Activity activity){
        // Same flow as tapAgent, but this event sits outside placesearch: the path goes straight
        // from the platform segment to sns_contribution.
        String telematics = getTelematics(activity);
        String guid = CheckAuthentication.getAuthenticatedUserID(activity);
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        
        final Hashtable<String, Object> contextFields = new Hashtable<String, Object>();
        final String dir = NaviAppBehavior.getBehavior().getAppDirectoryName();
        
        //smartGBOOK
        if("smartGBOOK_jp".equals(dir))
        {
            contextFields.put("pageName","t-connect_app:android:sns_contribution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:android" );
            contextFields.put("eVar52", "D=ch");
            // prop1 and prop2 carry the identical sns_contribution path here, unlike the
            // placesearch methods where prop2 is one level deeper than prop1.
            contextFields.put("prop1", "t-connect_app:android:sns_contribution" );
            contextFields.put("prop2", "t-connect_app:android:sns_contribution" );
            contextFields.put("prop52", "t-connect_app:sns_contribution" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGLINK
        else if("smartGLINK_jp".equals(dir))
        {
            // smartg-link_app variant.
            contextFields.put("pageName","smartg-link_app:android:sns_contribution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "smartg-link_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "smartg-link_app:android" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "smartg-link_app:android:sns_contribution" );
            contextFields.put("prop2", "smartg-link_app:android:sns_contribution" );
            contextFields.put("prop52", "smartg-link_app:sns_contribution" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }
        //smartGBOOK for au
        else if("smartGBOOK_jp_au".equals(dir))
        {
            // au variant.
            contextFields.put("pageName","t-connect_app:for_au:sns_contribution" );
            contextFields.put("hier1", "D=pageName");
            contextFields.put("prop4", "t-connect_app" );
            contextFields.put("eVar1", "D=c4");
            contextFields.put("channel", "t-connect_app:for_au" );
            contextFields.put("eVar52", "D=ch");
            contextFields.put("prop1", "t-connect_app:for_au:sns_contribution" );
            contextFields.put("prop2", "t-connect_app:for_au:sns_contribution" );
            contextFields.put("prop52", "t-connect_app:sns_contribution" );
            contextFields.put("prop32", telematics);
            contextFields.put("eVar32", "D=c32");
            contextFields.put("prop33", guid);
            contextFields.put("eVar33", "D=c33");
        }

    	// Same null-context track call.
    	sharedMeasurement.track(null, contextFields);
    }
    
    /**
     * カスタムトラッキングを行う。（１）
     */
    public static void trackCustomEvents(String event) {      
        // Every event sent through this overload carries the same fixed context pair,
        // contextKey=value. Callers that need their own context data must use
        // trackCustomWithContextData or the five-argument trackCustomEvents.
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        contextData.put("contextKey", "value");
        
        // The event string goes to trackEvents unchanged, and a fresh table is built on each call.
        ADMS_Measurement.sharedInstance().trackEvents(event, contextData);
    }
    
    /**
     * カスタムトラッキングを行う。（２）
     */
    public static void trackCustomAppState(String state) {            
        // コンテキストデータをセットする
        Hashtable<String, Object> contextData = new Hashtable<String, Object>();
        // Same fixed pair as the one-argument trackCustomEvents. Only the state name varies
        // between calls.
        contextData.put("contextKey", "value");        
        // The state name is passed to trackAppState as given, together with the fixed context
        // table.
        ADMS_Measurement.sharedInstance().trackAppState(state, contextData);
    }
    
    /**
     * カスタムトラッキングを行う。（３）
     */
    public static void trackCustomWithContextData(String state, 
            Hashtable<String, Object> contextData, 
            Hashtable<String, Object> variables) { 
        // This is the only method here that sets the app state on the shared instance before
        // tracking.
        final ADMS_Measurement sharedMeasurement = ADMS_Measurement.sharedInstance();
        // setAppState comes before track so that this hit is sent with the given state.
        sharedMeasurement.setAppState(state);
        // track takes context data first and variables second. The screen methods above call the
        // same method with null as the first argument.
        sharedMeasurement.track(contextData, variables);
    }
    
    
    /**
     * カスタムトラッキングを行う。（４）
     */
    public static void trackCustomEvents(String url,
            String name, 
            String type,
            Hashtable<String, Object> variables,
            Hashtable<String, Object> contextData) { 
       
        // The argument order differs from trackCustomWithContextData: this overload takes
        // variables before contextData and forwards them to trackLink in that order. Swapping the
        // two tables at a call site would send variables as context data and the reverse.
        ADMS_Measurement.sharedInstance().trackLink(url, name, type, variables, contextData);
    }
    
}
