/*
 * Receives one AsyncHttpClient request's outcome on the UI thread: success, HTTP error, IO error
 * or timeout, always followed by onComplete.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.connection;

public interface AsyncHttpClientCallback {
  public abstract void onSuccess(AsyncHttpClientResult result);
  public abstract void onHttpError(AsyncHttpClientResult result);
  public abstract void onProgressUpdate(Integer progress);
  public abstract void onIOError(AsyncHttpClientResult result);
  public abstract void onTimeoutError(AsyncHttpClientResult result);
  public abstract void onComplete(AsyncHttpClientResult result);
}
