package jp.co.alridor.smartGBOOK.navi;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

/**
 * ナビからの呼び出し用の既定実装（すべて空文字を返す）
 */
public abstract class CallLauncherAbstract {

    /**
     * Start Smartlink
     * 
     * @param cxt 
     * @param dataList
     * @return result 
     */
    public String startLauncherFromNavi (Context cxt, String dataList) {

        // Every method here returns an empty string and leaves any StringBuilder or stream
        // untouched, so a subclass must override a method to give it real behavior.
        return "";
    }

    /**
     * submit to GBook
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String getSubmitFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        // responseDataList is an output parameter. This default writes nothing into it.
        return "";
    }

    /**
     * Traffic Infomation from Helpnet Server
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result
     */
    public String getTrafficInfoFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        // This default returns "" without filling responseDataList, so callers must not expect
        // data.
        return "";
    }

    /**
     * submit go to GBook
     * 
     * @param cxt 
     * @param requestBody 
     * @return result
     */
    public String sendOdDataFromNavi (Context cxt, String requestBody) {

        // The default sends nothing and returns an empty result.
        return "";
    }

    /**
     * Return value of the button state. 
     * 
     * @param responseDataList 
     * @return result
     */
    public String getButtonStatus (StringBuilder responseDataList) {

        // The default leaves responseDataList empty and returns an empty result.
        return "";
    }

    /**
     * submit simple send to GBook
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String reqSubmitDataFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        // The default does no submission and writes nothing to responseDataList.
        return "";
    }

    /**
     * submit to delete history of notification from server.
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String deleteRegistDestinationHistoryFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        // The default deletes nothing and returns an empty result.
        return "";
    }

    /**
     * start download after background  
     * 
     * @param cxt 
     * @param requestBody 
     * @return result 
     */
    public String reqDownloadDataFromNavi (Context cxt, String requestBody) {

        // The default starts no download.
        return "";
    }

    /**
     * start download in the background. (status should be notified to the caller.)
     * 
     * @param cxt 
     * @param requestBody 
     * @param handler 
     * @return result 
     */
    public String reqDownloadDataFromNavi (Context cxt, String requestBody, Handler handler) {

        // The default never posts to handler, so a caller waiting for status messages would get
        // none.
        return "";
    }

    /**
     * upload data.
     * 
     * @param cxt 
     * @param requestBody 
     * @return result 
     */
    public String reqUploadDataFromNavi (Context cxt, String requestBody) {

        // The default performs no upload and returns an empty result.
        return "";
    }

    /**
     * start upload in the background. (status should be notified to the caller.)
     * 
     * @param cxt 
     * @param requestBody 
     * @param handler 
     * @return result 
     */
    public String reqUploadDataFromNavi (Context cxt, String requestBody, Handler handler) {

        // The default never posts to handler, so no upload status is reported.
        return "";
    }

    /**
     * submit SNS data.
     * 
     * @param cxt 
     * @param requestBody 
     * @return result 
     */
    public String reqSubmitSNSDataFromNavi (Context cxt, String requestBody) {

        return "";
    }

    /**
     * register my route.
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String reqRegistMyrouteFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        // The default registers nothing and leaves responseDataList empty.
        return "";
    }

    /**
     * get destination history.
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String getDestinationHistoryFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        return "";
    }

    /**
     * Delete submit data
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String deleteSubmitDataFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        return "";
    }

    /**
     * Get Home setting data from To Web Server.
     * 
     * @param cxt 
     * @param toWebURL 
     * @return result 
     */
    public String getDriveplanHomeFromNavi (Context cxt, StringBuilder toWebURL) {

        // toWebURL is an output parameter that this default leaves unchanged.
        return "";
    }

    /**
     * Request Home setting data to To Web Server
     * 
     * @param cxt 
     * @param ToWebURL 
     * @param toWebQueryStr 
     * @return result 
     */
    public String reqRegistDriveplanHomeFromNavi (Context cxt, String ToWebURL, StringBuilder toWebQueryStr) {

        return "";
    }

    /**
     * smartGLINK Start
     * 
     * @param cxt 
     * @param dataList 
     * @return result 
     */
    public String startNaviConFromNavi (Context cxt, String dataList) {

        return "";
    }

    /**
     * smartGBOOK Start
     * 
     * @param cxt 
     * @param dataList 
     * @return result 
     */
    public String startNaviOverLauncher (Context cxt, String dataList) {

        return "";
    }

    /**
     * Set destination through smartGBOOK
     * 
     * @param cxt 
     * @param purposeSpotInfo 
     * @return result 
     */
    public String setDestinationOverLauncher(Context cxt, String purposeSpotInfo) {

        return "";
    }

    /** 
     * Get app download url 
     * 
     * @param urlsb 
     * @return result 
     */
    public String getStoreURLFromNavi(StringBuilder urlsb) {

        // urlsb stays empty, so callers get no store URL unless this is overridden.
        return "";
    }

    /** 
     * Get highway image file 
     * 
     * @param cxt 
     * @param imageUrl 
     * @param responseData  
     * @return result 
     */
    public String getHighwayImageFromNavi(Context cxt, String imageUrl, ByteArrayOutputStream responseData) {

        // The default writes no bytes to responseData.
        return "";
    }

    /**
     * Get highway image file list
     * 
     * @param cxt 
     * @param requestData 
     * @param searchResultList  
     * @return result 
     */
    public String searchHighwayImageFromNavi(Context cxt, String requestData, StringBuilder searchResultList) {
        return "";
    }

    /** 
     * verify auth status
     * 
     * @param cxt 
     * @param requestBody 
     * @param resultCode 
     * @return result 
     */
    public String checkAuthorizationFromNavi(Context cxt, String requestBody, StringBuilder resultCode) {
        // resultCode is an output parameter. This default leaves it empty.
        return "";
    }

    /**
     * Register G-Memory (upload the point); the result comes back through the handler.
     * 
     * @param cxt 
     * @param requestBody 
     * @param handler 
     * @return result 
     */
    public String reqRegistGmemory (Context cxt, String requestBody, Handler handler) {

        return "";
    }

    /**
     * Register destination history.
     * 
     * @param cxt 
     * @param requestBody 
     * @param responseDataList 
     * @return result 
     */
    public String reqRegistDestinationHistoryFromNavi (Context cxt, String requestBody, StringBuilder responseDataList) {

        return "";
    }
}
