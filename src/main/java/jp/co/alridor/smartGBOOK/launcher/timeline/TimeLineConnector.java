/*
 * Sends timeline get and delete requests through the shared HttpConnector and turns the XML
 * replies into TimeLineResultItem objects. Each public call builds a request body with
 * TimeLineXmlGenerator, posts it under an interface number ("17001" to fetch, "17002" to delete)
 * and passes the filled StringBuilder to TimeLineParser. The connector's integer return is kept as
 * the interface result code, apart from the CODE text parsed from the reply, so a caller can tell
 * a transport failure from a rejection by the server. A separate helper posts form-encoded
 * parameters with Apache HttpClient and returns the body text.
 */
package jp.co.alridor.smartGBOOK.launcher.timeline;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.alridor.smartGBOOK.launcher.net.HttpConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TimeLineConnector {

    /**
     * Fetch path: the loader type goes into the request XML so the server knows which way to page
     * from id. The icon size from Utility chooses which provider icon URL the parser keeps.
     * parseRequestXml returns a new item even for an empty reply, so setting the interface code
     * afterwards always has an object to write to.
     */
    public static TimeLineResultItem requestTimeLine(Context context, String id, TimeLineLoader.LoaderType loaderType){
        HttpConnector connector = HttpConnector.getInstance();
        String xml = TimeLineXmlGenerator.generateGetXML(id, loaderType);
        StringBuilder result = new StringBuilder();
        int resultCode = connector.requestXml(result, "17001", xml, context);
        String resultString = result.toString();
        TimeLineParser parser = new TimeLineParser();
        String smallIconSize = Utility.getTimeLineIconSize(context);
        TimeLineResultItem resultItem = parser.parseRequestXml(resultString, smallIconSize);
        resultItem.setInterfaceResultCode(resultCode);
        return resultItem;
    }

    /**
     * Delete path: the item is built here, not by the parser, because parseDeleteXml returns only
     * the CODE text, or null on an empty reply or a missing CODE tag. The item's feed list stays
     * at its default empty list.
     */
    public static TimeLineResultItem deleteTimeLine(Context context, String id){
        HttpConnector connector = HttpConnector.getInstance();
        String xml = TimeLineXmlGenerator.generateDeleteXML(id);
        StringBuilder result = new StringBuilder();
        int resultCode = connector.requestXml(result, "17002", xml, context);
        String resultString = result.toString();
        TimeLineParser parser = new TimeLineParser();
        TimeLineResultItem resultItem = new TimeLineResultItem();
        resultItem.setInterfaceResultCode(resultCode);
        String resultCodeString = parser.parseDeleteXml(resultString);
        resultItem.setResultCode(resultCodeString);
        return resultItem;
    }

    /**Azureからのデータを取得する**/
    private static String getAzureData(){
        Log4z.debug(">> STBデータ取得開始");
        /*** 通信先 ***/
        String url = "http://203.0.113.10/api/service/a?headers=X-Servicekey::" + "SERVICE_KEY_PLACEHOLDER";

        return httpPostRequest(url, new TreeMap<>(), "UTF-8");
    }

    /**
     * Copies each map entry into a form pair, encodes them in enc as the POST body, and returns
     * the response body as text; any exception is printed and null is returned instead.
     */
    private static String httpPostRequest(String url, Map<String, String> params, String enc) {

        String responseValue = null;

        try {
            HttpPost httpPost;

            httpPost = new HttpPost(url);

            HttpClient httpClient = new DefaultHttpClient();
            // Post Data
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairList, enc);
            httpPost.setEntity(entity);

            // azureにPost通信
            HttpResponse response = httpClient.execute(httpPost);

            responseValue = EntityUtils.toString(response.getEntity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseValue;
    }
}
