/*
 * Carries a request's parameters, status and downloaded file; any status except 200, including -1,
 * is an error.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.connection;

import java.io.File;
import java.net.HttpURLConnection;

public class AsyncHttpClientResult {
    public HttpParam requestHttpParam;

    public Integer statusCode;
    public File downloadFile;
    public boolean isError() {
      return statusCode != HttpURLConnection.HTTP_OK;
    }
}
