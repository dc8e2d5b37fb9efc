/*
 * Runs the HelpNet screen, which has an emergency button and a test button that both send a call
 * request together with the caller's position. Each press first checks its preconditions, then
 * starts a MyLocation provider on GPS. Its handler falls back to the network provider, then to the
 * device's last known location, and finally to fixed defaults for an emergency or a warning for a
 * test. When the position is settled, the handler sends the request with the call time, ids and
 * location strings held in the shared fields. The response handler then dials the returned number.
 * A successful test reports completion through request "01007" and sets the user's HelpNet status
 * to "2", which is what unlocks the emergency button.
 */
package jp.co.alridor.smartGBOOK.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.maps.GeoPoint;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.AppMain;
import jp.co.alridor.smartGBOOK.launcher.form.DialogFactory;
import jp.co.alridor.smartGBOOK.launcher.location.MyLocation;
import jp.co.alridor.smartGBOOK.launcher.net.AsyncTaskManager;
import jp.co.alridor.smartGBOOK.launcher.net.AuthConnector;
import jp.co.alridor.smartGBOOK.launcher.net.GBookUser;
import jp.co.alridor.smartGBOOK.launcher.net.HelpNetConnector;
import jp.co.alridor.smartGBOOK.launcher.util.Constants;
import jp.co.alridor.smartGBOOK.launcher.util.Log4z;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * HELP NET
 */
public class HelpNetActivity extends BaseFormActivity {
    //
    // location timeouts
    //
    /** timeout for the network location provider */
    private static final int NETWORK_TIMEOUT = 15;
    /** timeout for the GPS location provider */
    private static final int GPS_TIMEOUT = 45;

    //
    // member variables
    //
    // temporary informations
    /** called-time */
    private String callDatetime = "";

    /** located-time */
    private String locationDatetime = "";
    /** caller latitude string */
    private String locationLat = "";
    /** caller longitude string */
    private String locationLon = "";
    /** accuracy */
    private String locationAccuracy = "";

    // location
    /** for location provider */
    private MyLocation myLocation = null;

    /*
     * (non-JavaDoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetControls() {
        super.resetControls();

        // buttons
        Button buttonEmergency = (Button)this.findViewById(R.id.ButtonEmergency);
        // Neither button is null-checked, so the layout must contain both, or setOnClickListener
        // throws NullPointerException.
        Button buttonTest = (Button)this.findViewById(R.id.ButtonTest);
        //
        buttonEmergency.setOnClickListener(this);
        buttonTest.setOnClickListener(this);
    }

    /**
     * life cycle (override)
     */
    @Override
    public void onPause() {
        super.onPause();

        // location provider
        if (this.myLocation != null) {
            // myLocation stays null until the first call flow starts. Once started, the provider
            // is stopped whenever the activity leaves the foreground.
            this.myLocation.stop();
        }
    }

    /**
     * life cycle callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // member value
        this.callDatetime = null;
        // All working fields are cleared on destroy, and the provider reference is dropped with
        // them.
        this.locationDatetime = null;
        this.locationLat =null;
        this.locationLon = null;
        this.locationAccuracy = null;
        this.myLocation = null;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.ButtonEmergency) {
            // Status "2" is only set in this class by informTestCompleted after a successful test,
            // so until a test completes, the emergency button only shows an information dialog.
            if (!AppMain.getGBookUser().getHelpNetStatus().equals("2")) {
                // test call not completed yet
                DialogFactory.show(
                this, DialogFactory.DialogType.INFORMATION, R.string.dlg_msg_error_testcall_not_completed);
            }
            else if (AppMain.getTelephoneNumber().equals("")) {
                // SIM may not be attached
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
            }
            else if (!MyLocation.isLocationProviderEnabled(this)) {
                // With no location provider enabled, the settings screen opens instead of placing
                // a call, and the user has to press the button again afterwards.
                ActivityFactory.getInstance().updateLocationProviderSettings(this);
            }
            else {
                // confirmation for emergency call
                Handler handler = new Handler() {
                        public void handleMessage(final Message msg) {
                            // Only result 1 from the confirmation dialog starts the emergency
                            // flow. Any other result does nothing.
                            if (msg.what == 1) {
                                callEmergency();
                            }
                        }
                    };
                DialogFactory.show(this,
                        DialogFactory.DialogType.CONFIRMATION, R.string.dlg_msg_call_emergency, handler);
            }
        }
        else if (viewId == R.id.ButtonTest) {
            // The test call skips the HelpNet status check, because a test is what sets that
            // status.
            if (AppMain.getTelephoneNumber().equals("")) {
                // SIM may not be attached
                DialogFactory.show(this, DialogFactory.DialogType.ERROR, R.string.dlg_msg_sim_not_found);
            }
            else if (!MyLocation.isLocationProviderEnabled(this)) {
                ActivityFactory.getInstance().updateLocationProviderSettings(this);
            }
            else {
                // immediate action
                callTest();
            }
        }

        //
        // call parent method
        //
        super.onClick(view);
    }

    /**
     * Call HelpNet
     */
    private void callEmergency() {
        //
        this.locationDatetime = "";
        // The location fields are reset before every attempt, so the empty check in the location
        // handler detects a missing fix for this attempt instead of reusing values from an earlier
        // press.
        this.locationLat = "";
        this.locationLon = "";
        this.locationAccuracy = "";

        //
        this.callDatetime = Utility.getNowDatetimeStringUTC();

        //
        // service request
        //
        Handler handleCallHelpNetResponse = new Handler() {
            // Message 0 carries the server response and message 3 closes the screen. Other codes
            // are ignored.
            @Override public void handleMessage(final Message message) {
                switch (message.what) {
                    case 0:
                        StringBuilder phoneNumber = new StringBuilder();
                        // The number to dial comes back through the StringBuilder, and the return
                        // value is the result string.
                        String resultString = HelpNetConnector.getInstance().receiveEmergency(
                                (String) message.obj, phoneNumber);
                        // A result other than "OK" still dials when the number is non-empty and
                        // digits only. For example, "0123" is dialled, while "" or "01-23" shows
                        // the error. The isEmpty test is needed because isDigitsOnly returns true
                        // for an empty string.
                        if (resultString.equals("OK")) {
                            if (!call(phoneNumber.toString())) {
                                // When call returns false, the error dialog is shown, and
                                // dismissing it finishes the activity.
                                handleError(R.string.dlg_msg_error_default);
                            }
                        }
                        else {
                            // result fault (by not result status)
                            if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber)) {
                                // dial number is useless
                                handleError(R.string.dlg_msg_error_default);
                            }
                            else {
                                // dial number is usable
                                if (!call(phoneNumber.toString())) {
                                    handleError(R.string.dlg_msg_error_default);
                                }
                            }
                        }
                        break;
                    case 3:
                        // Message 3 closes the screen without a dialog.
                        finish();
                        break;
                }
            }
        };

        /*
         * location provider handler
         */
        // location handler
        Handler handleLocationResponse = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // A fix arrives as 100 or 101. 102 and 104 trigger a retry on the network
                // provider. 0, 103 and 105 stop the provider without a fix, which leaves the
                // fields empty for the fallback below.
                switch (message.what) {
                    case 0:
                        myLocation.stop();
                        break;
                    case 100:
                    case 101:
                        // location ready
                        locationDatetime = Utility.getNowTimeStringUTC();
                        // The provider's position is an integer in micro-degrees. It is turned
                        // into a string and formatted by MyLocation with the arguments true and 2,
                        // the same call used for the fallback position.
                        locationLat = MyLocation.
                                getLatitudeStr(Integer.toString(
                                        myLocation.getMyLocation().getLatitudeE6()), true, 2);
                        locationLon = MyLocation.
                                getLongitudeStr(Integer.toString(
                                        myLocation.getMyLocation().getLongitudeE6()), true, 2);
                        locationAccuracy = String.valueOf(myLocation.getAccuracy());
                        myLocation.stop();
                        break;
                    case 102:
                    case 104:
                        myLocation.stop();
                        // retry with network
                        myLocation.start("network", true, NETWORK_TIMEOUT);
                        break;
                    case 103:
                    case 105:
                        // break off
                        myLocation.stop();
                        break;
                    default:
                        break;
                }

                // a network retry is running, wait for its result
                if ((message.what != 104) && (message.what != 102)) {
                    // This block runs for every message except 102 and 104, and each such message
                    // sends one request. An empty latitude or longitude means no fix was stored
                    // for this attempt.
                    if ((locationLat == null) || locationLat.equals("")
                    ||  (locationLon == null) || locationLon.equals("")) {
                        // location not acquired, use last log in device
                        Location lastLocation = myLocation.getLastKnownLocation();
                        // If no live fix exists, the device's last known location is used. Its
                        // time stamp is the moment of fallback, not the time of that fix.
                        if (lastLocation != null) {
                            // convert to the GeoPoint structure of the data, referring to our application
                            locationDatetime = Utility.getNowTimeStringUTC();
                            // Degrees are scaled to micro-degrees and truncated toward zero. For
                            // example, 35.6812345 becomes 35681234.
                            int lat = (int) (lastLocation.getLatitude() * 1000000);
                            int lon = (int) (lastLocation.getLongitude() * 1000000);
                            // Wrapping the values in a GeoPoint lets them pass through the same E6
                            // formatting path as a live fix.
                            GeoPoint geoPoint = new GeoPoint(lat, lon);
                            locationLat = MyLocation.
                                    getLatitudeStr(Integer.toString(geoPoint.getLatitudeE6()), true, 2);
                            locationLon = MyLocation.
                                    getLongitudeStr(Integer.toString(geoPoint.getLongitudeE6()), true, 2);
                            locationAccuracy = String.valueOf(lastLocation.getAccuracy());
                            Log4z.trace("### HelpNetActivity.callEmergency last known location was applied: "
                            + locationLat + "/" + locationLon);
                        }
                        else {
                            // no location at all, use the default data
                            locationDatetime = Utility.getNowTimeStringUTC();
                            // With no position at all, the emergency request still goes out,
                            // carrying the fixed default coordinates and accuracy.
                            locationLat = Constants.LAT_HELPNET_DEFAULT;
                            locationLon = Constants.LON_HELPNET_DEFAULT;
                            locationAccuracy = Constants.ACCURACY_HELPNET_DEFAULT;
                        }
                    }

                    // send request
                    new AsyncTaskManager(HelpNetActivity.this,
                        "serviceCallEmergency", handleCallHelpNetResponse, true, false)
                      .execute(
                        callDatetime,
                        AppMain.getGBookUser().getTelNo(),
                        AppMain.getGBookUser().getHelpNetId(),
                        locationDatetime,
                        locationLat,
                        locationLon,
                        locationAccuracy);
                }
            }
        };

        // acquiring the location -> request to the help net server
        if (myLocation != null) {
            // A provider left running by an earlier press is stopped before the field is replaced.
            myLocation.stop();
        }
        myLocation = new MyLocation(this, handleLocationResponse);
        // The flow continues asynchronously in handleLocationResponse, which sends the request
        // once the position is settled.
        myLocation.start("gps", true, GPS_TIMEOUT);
    }

    /**
     * Test call of HelpNet
     */
    private void callTest() {
        //
        this.locationDatetime = "";
        // The fields are reset for the same reason as in callEmergency, so the fallback check sees
        // only this attempt's fix.
        this.locationLat = "";
        this.locationLon = "";
        this.locationAccuracy = "";

        //
        this.callDatetime = Utility.getNowDatetimeStringUTC();

        //
        // service request
        //
        // handler
        Handler handleCallHelpNetResponse = new Handler() {
            @Override public void handleMessage(final Message message) {
                switch (message.what) {
                    case 0:
                        StringBuilder phoneNumber = new StringBuilder();
                        // Same parsing as the emergency response. A usable number leads to the
                        // completion report, not to an immediate call.
                        String resultString = HelpNetConnector.getInstance().receiveTest((String) message.obj,
                                phoneNumber);
                        if (resultString.equals("OK")) {
                            // The number is only dialled after the completion report has
                            // succeeded.
                            informTestCompleted(phoneNumber.toString());
                        }
                        else {
                            // result fault (by not result status)
                            if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber)) {
                                // dial number is useless
                                handleError(R.string.dlg_msg_error_default);
                            }
                            else {
                                // dial number is usable
                                informTestCompleted(phoneNumber.toString());
                            }
                        }
                        break;
                    case 3:
                        // Message 3 closes the screen here as well.
                        finish();
                        break;
                }
            }
        };

        /*
         * location provider handler
         */
        // location handler
        Handler handleLocationResponse = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // The provider codes are handled exactly as in callEmergency, including the
                // network retry on 102 and 104.
                switch (message.what) {
                    case 0:
                        myLocation.stop();
                        break;
                    case 100:
                    case 101:
                        // location ready
                        locationDatetime = Utility.getNowTimeStringUTC();
                        locationLat = MyLocation.
                                getLatitudeStr(Integer.toString(
                                        myLocation.getMyLocation().getLatitudeE6()), true, 2);
                        locationLon = MyLocation.
                                getLongitudeStr(Integer.toString(
                                        myLocation.getMyLocation().getLongitudeE6()), true, 2);
                        locationAccuracy = String.valueOf(myLocation.getAccuracy());
                        myLocation.stop();
                        break;
                    case 102:
                    case 104:
                        myLocation.stop();
                        // retry with network
                        myLocation.start("network", true, NETWORK_TIMEOUT);
                        break;
                    case 103:
                    case 105:
                        // break off
                        myLocation.stop();
                        break;
                    default:
                        break;
                }

                // a network retry is running, wait for its result
                if ((message.what != 104) && (message.what != 102)) {
                    // Unlike the emergency flow, a test without any position sends no request and
                    // uses no defaults.
                    if ((locationLat == null) || locationLat.equals("")
                     || (locationLon == null) || locationLon.equals("")) {
                        // location not acquired, use last log in device
                        Location lastLocation = myLocation.getLastKnownLocation();
                        if (lastLocation == null) {
                            // no location: warn, or lead to the location settings
                            if (MyLocation.isLocationProviderEnabled(HelpNetActivity.this)) {
                                // With a provider enabled but no position, a warning is shown and
                                // the screen stays open. Otherwise the location settings open.
                                handleWarning(R.string.dlg_msg_location_out_of_service);
                            }
                            else {
                                ActivityFactory.getInstance().updateLocationProviderSettings(HelpNetActivity.this);
                            }
                            // Returning here skips the request, so no test call is made for this
                            // press.
                            return;
                        }
                        // convert to the GeoPoint structure of the data, referring to our application
                        locationDatetime = Utility.getNowTimeStringUTC();
                        // Degrees are converted to micro-degrees by the same truncation as in
                        // callEmergency.
                        int lat = (int) (lastLocation.getLatitude() * 1000000);
                        int lon = (int) (lastLocation.getLongitude() * 1000000);
                        GeoPoint geoPoint = new GeoPoint(lat, lon);
                        locationLat = MyLocation.
                                getLatitudeStr(Integer.toString(geoPoint.getLatitudeE6()), true, 2);
                        locationLon = MyLocation.
                                getLongitudeStr(Integer.toString(geoPoint.getLongitudeE6()), true, 2);
                        locationAccuracy = String.valueOf(lastLocation.getAccuracy());
                        // The test request that follows omits the telephone number and sends six
                        // values instead of the emergency request's seven.
                        Log4z.trace("### HelpNetActivity.callTest last known location was applied: "
                        + locationLat + "/" + locationLon);
                    }

                    // send request
                    new AsyncTaskManager(HelpNetActivity.this,
                        "serviceCallTest", handleCallHelpNetResponse, true, false)
                      .execute(
                        callDatetime,
                        AppMain.getGBookUser().getHelpNetId(),
                        locationDatetime,
                        locationLat,
                        locationLon,
                        locationAccuracy);
                }
            }
        };

        // acquiring the location -> request to the help net server
        if (myLocation != null) {
            myLocation.stop();
        }
        myLocation = new MyLocation(this, handleLocationResponse);
        // GPS is tried first with a 45 timeout, and the handler above takes over from there.
        myLocation.start("gps", true, GPS_TIMEOUT);
    }

    /**
     * Indication of testcall completion
     * @param phoneNumber sink phone number
     */
    private void informTestCompleted(final String phoneNumber) {
        // handler to the GBook API
        Handler handleInformTestCompletedResponse = new Handler() {
            @Override public void handleMessage(final Message message) {
                switch (message.what) {
                    case 0:
                        // Only message 0 is parsed. A result code other than "001000" shows the
                        // default error.
                        String resultCode = HelpNetConnector.getInstance()
                                .receiveInformTestCompleted((String) message.obj);
                        if (resultCode.equals("001000")) {
                            // update internal status
                            GBookUser gbookUser = AppMain.getGBookUser();
                            // Status "2" is stored in AppMain and persisted through saveGBookUser
                            // before dialling, which unlocks the emergency button for later
                            // presses.
                            gbookUser.setHelpNetStatus("2");
                            AppMain.setGBookUser(gbookUser);
                            AuthConnector.getInstance().saveGBookUser(HelpNetActivity.this, gbookUser);
                            // call TEL
                            call(phoneNumber);
                        }
                        else {
                            // result fault (by not result status)
                            handleError(R.string.dlg_msg_error_default);
                        }
                        break;
                }
            }
        };

        // 01007 -> Indication of testcall completion
        new AsyncTaskManager(this, "01007",
                handleInformTestCompletedResponse, true, false)
          .execute();
    }

    /**
     * Error handling
     * @param errorStringId error: String resource ID
     */
    private void handleError(final int errorStringId) {
        // The handler runs when the error dialog is dismissed. It returns to the last Navi screen
        // when the call came from Navi, and it always finishes this activity.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // if called from Navi, start last Navi Screen
                if (isCallFromNavi()) {
                    startNaviLastScreen();
                }

                // finish current Activity
                finish();
            }
        };

        DialogFactory.show(this, DialogFactory.DialogType.ERROR, errorStringId, handler);
    }

    private void handleWarning(final int dialogMessageId) {
        // The warning reuses the error dialog type but passes no handler, so the activity stays
        // open after dismissal.
        DialogFactory.show(this, DialogFactory.DialogType.ERROR, dialogMessageId);
    }
}
