/*
 * Gives one shared launcher object, created lazily by reflection, plus a set of request methods
 * that each return an empty string in this class. getInstance builds a class name from the
 * context's package, instantiates it through its no-argument constructor and caches it in a static
 * field. Every later call returns that cached object. The methods shown only return empty strings,
 * so a loaded class decides what each one does by overriding it.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import android.content.Context;
import android.os.Handler;

public abstract class CallLauncherAbstract {

    /**
     * Cached shared instance; it stays null until a reflective load succeeds.
     */
    private static  CallLauncherAbstract sInstance;
    /**
     * On failure the exception is printed and null is returned; sInstance remains null, so the
     * next call tries the load again.
     */
    public static CallLauncherAbstract getInstance(Context context) {
        if(sInstance == null ) {
            try {
                // The concrete implementation is looked up by name at runtime.
                String className = context.getPackageName() + ".launcher.navi.CallLauncherVA";
                // newInstance needs a public no-argument constructor, and the cast throws if the
                // loaded class does not extend this type; both errors fall into the catch below.
                sInstance = (CallLauncherAbstract) Class.forName(className).newInstance();
            }catch (Exception e) {
                e.printStackTrace();
            } }
        return sInstance;
    }
    /**
     * This version ignores its arguments, leaves response empty and returns "".
     */
    public String getTrafficInfoFromNavi(Context context, String jsonText, StringBuilder response) {
        return "";

    }
    public String startNaviConFromNavi(Context context, String jsonText) {
        return "";

    }
    public String setDestinationOverLauncher(Context context, String data){
        return "";

    }
    public String startNaviOverLauncher(Context context){
        return "";

    }
    public String getDestinationInfoFromLauncher(Context context, StringBuilder response){
        return "";

    }

    public String reqSubmitDataFromNavi(Context context, String jsonText, StringBuilder response) {
        return "";

    }

    public String getSubmitFromNavi(Context context, String jsonText, StringBuilder response) {
        return "";

    }

    public String deleteSubmitDataFromNavi(Context context, String jsonText, StringBuilder response) {
        return "";

    }

    public String startLauncherFromNavi(Context context, String jsonText) {
        return "";

    }

    public String getDriveplanHomeFromNavi(Context context, StringBuilder response) {
        return "";

    }
    public String checkAuthorizationFromNavi(Context context, String jsonText, StringBuilder response) {
        return "";

    }
    public String getSNSAccountFromNavi(Context context, StringBuilder response) {
        return "";

    }
    public String reqUploadDataFromNavi(Context context, String jsonText) {
        return "";

    }
    /**
     * This overload also takes a Handler, which this version ignores just like the other
     * arguments.
     */
    public String reqUploadDataFromNavi(Context context, String jsonText, Handler handler) {
        return "";

    }
    public String reqDownloadDataFromNavi(Context context, String jsonText) {
        return "";
    }
    public String reqDownloadDataFromNavi(Context context, String jsonText, Handler handler) {
        return "";
    }
    public String sendOdDataFromNavi(Context context, String jsonText) {
        return "";
    }
    public String reqRegistGmemory(Context context, String jsonText, Handler handler) {
        return "";
    }
}
