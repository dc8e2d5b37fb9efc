/*
 * One request: target URL, HTTP method (POST by default) and optional body.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.connection;

public class HttpParam {
    public String url = null;
    public String method = "POST";
    public String data;
}
