/*
 * Bridges the app to the dead-reckoning service over a bound Binder interface.
 * connectDeadReckoning binds with options carried in the Intent. Once onServiceConnected hands
 * over the interface, a callback is registered through which the service pushes positions and mode
 * changes to the single registered LocationUpdate. Setters and state getters reach the service
 * only while the interface is bound; otherwise the setters do nothing and the getters report the
 * UNKNOWN state. The state constants put the category in the upper 16 bits (1 angle, 2 curve, 3
 * run) and the state in the lower bits.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DRLocationInfo;
import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.DeadReckoningService;
import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.ILocationCallback;
import jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning.iGetSensorData;

public class DRConnector {
    /**
     * Created lazily on the first getDRConnecorInstance call and kept for the life of the process.
     */
    private static DRConnector instance = null;

    private Intent              SensorServiceIntent = null;
    private Context             appContext = null;
    /**
     * Holds the result of bindService from the last connect; it stays true before any connect.
     */
    private boolean             isServiceExtists = true;
    /**
     * Sent to the service as the UseDR extra at bind time, and pushed live by setUseDR once bound.
     */
    private boolean                isUseDR = true;

    private LocationUpdate         UpdateInterface = null;

    /**
     * 自律航法の傾斜状態
     */
    public final static int    ANGLE_STATE_UP	    = 0x00010000;
    public final static int    ANGLE_STATE_FLAT	= 0x00010001;
    public final static int    ANGLE_STATE_DOWN	= 0x00010002;
    public final static int    ANGLE_STATE_UNKNOWN	= 0x00010003;

    /**
     * 自律航法の曲線状態
     */
    public final static int    CURVE_STATE_LEFT    = 0x00020000;    // 左曲がり
    public final static int    CURVE_STATE_STRAIGHT= 0x00020001; 	// 直進
    public final static int    CURVE_STATE_RIGHT   = 0x00020002;    // 右曲がり
    public final static int    CURVE_STATE_UNKNOWN = 0x00020003;    // 不明

    /**
     * 自律航法の走行状態
     */
    public final static int    RUN_STATE_GO    = 0x00030000;        // 発進
    public final static int    RUN_STATE_STOP  = 0x00030001; 	    // 停止
    public final static int    RUN_STATE_RUN   = 0x00030002;        // 走行
    public final static int    RUN_STATE_UNKNOWN = 0x00030003; 	    // 不明

    // 自律航法サービスからの位置・状態通知を受け取るコールバック
    private ILocationCallback callback = new ILocationCallback.Stub () {
        // Copies the received location and restamps it with the device's wall-clock time before
        // forwarding; with no listener registered, the update is discarded.
        public void updateLocation(DRLocationInfo deadReckoningLocation) throws RemoteException {
            Location loc = new Location(deadReckoningLocation.getDRLocation());
            loc.setTime(System.currentTimeMillis());
            if(UpdateInterface != null) {
                UpdateInterface.AutonomyLocationUpdate(loc);
            }
        }

        @Override
        public void AutonomyStatechange(int type) throws RemoteException {
            if(UpdateInterface != null) {
                UpdateInterface.AutonomyModeChange(type);
            }
        }
    };

    private iGetSensorData DeadReckoningServiceIF = null;

    // センサーサービスコネクションクラス
    // Activityと同じくサービスと接続管理を行う
    private ServiceConnection SensorServiceConnection = new ServiceConnection() {
        // Registering here ties callback delivery to each new binding; a failed registration is
        // only logged, and the interface stays set.
        public void onServiceConnected(ComponentName className, IBinder service) {
            DeadReckoningServiceIF = iGetSensorData.Stub.asInterface(service);
            try {
                DeadReckoningServiceIF.registCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Clears the interface so the setters become no-ops and the getters report UNKNOWN, then
        // rebinds with the same Intent so a restarted service is reconnected.
        public void onServiceDisconnected(ComponentName className) {
            DeadReckoningServiceIF = null;
            appContext.bindService(SensorServiceIntent, SensorServiceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    private DRConnector(){}

    public static DRConnector getDRConnecorInstance() {
        if(DRConnector.instance == null) {
            DRConnector.instance = new DRConnector();
        }
        return DRConnector.instance;
    }

    /**
     * Must run before disconnect and before any service-backed call can take effect; the context
     * passed here is kept for unbinding and rebinding.
     */
    public void connectDeadReckoning(Context pContext) {
        appContext = pContext;
        // BindServiceでサービスのアクティビティとの接続を確立する
        SensorServiceIntent = new Intent( appContext, DeadReckoningService.class );
        // The current isUseDR travels with the Intent, so a setUseDR call made before connecting
        // still reaches the service.
        SensorServiceIntent.putExtra("UseDR", isUseDR);
        SensorServiceIntent.putExtra("AppPath", Environment.getExternalStorageDirectory() + "/smartGBOOK_jp");
        SensorServiceIntent.putExtra("LogSave", true);
        isServiceExtists = appContext.bindService(SensorServiceIntent, SensorServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This needs a prior connectDeadReckoning call; appContext is dereferenced without a null
     * check, and the callback is unregistered only while the binder is live.
     */
    public void disconnectDeadReckoning() {
        if(DeadReckoningServiceIF != null) {
            try {
                DeadReckoningServiceIF.unregistCallback(callback);
            } catch (RemoteException e1) {
            }
        }
        appContext.unbindService(SensorServiceConnection);    //接続解除
    }

    public void setLocationData(Location pLocation) {
        if(DeadReckoningServiceIF != null) {
            try {
                DeadReckoningServiceIF.setGPSLocation(pLocation,0,0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setUseDR(boolean pIsUseDR) {
        // Passing the value already held skips the remote call.
        if(pIsUseDR == isUseDR) return;
        isUseDR = pIsUseDR;

        if(DeadReckoningServiceIF != null) {
            try {
                DeadReckoningServiceIF.setUseDRStatus(isUseDR);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded as-is only while bound; RemoteExceptions are swallowed silently here, unlike in
     * setLocationData, which prints them.
     */
    public void setMapMatchData(float lat, float lon, short angle, float linkid) {
        if(DeadReckoningServiceIF != null) {
            try {
                DeadReckoningServiceIF.setMapMatchData(lat, lon, angle, linkid);
            } catch (RemoteException e) {
            }
        }
    }

    public void setMapMatchDataMillsec(long msec, long offset, int diff, float clength) {
        if(DeadReckoningServiceIF != null) {
            try {
                DeadReckoningServiceIF.setMapMatchDataMillsec(msec, offset, diff, clength);
            } catch (RemoteException e) {
            }
        }
    }

    public boolean isDeadReckoningExist() {
        return isServiceExtists;
    }

    public boolean isUseDeadReckoning() {
        return isUseDR;
    }

    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    public void registCallBack(LocationUpdate pcallback) {
        UpdateInterface = pcallback;
    }

    public void unregistCallBack() {
        UpdateInterface = null;
    }

    /**
     * Maps the service's raw codes 0, 1 and 2 to ANGLE_STATE_UP, FLAT and DOWN. Any other code,
     * including the 0xFF left when the remote call throws, becomes ANGLE_STATE_UNKNOWN. A raw 1,
     * for example, returns 0x00010001.
     */
    public int getAngleState() {
        if(DeadReckoningServiceIF == null) {
            return ANGLE_STATE_UNKNOWN;
        }
        int angle = 0xFF;
        try {
            angle = DeadReckoningServiceIF.getAngleStatus();
        }
        catch (RemoteException e) {
        }

        switch(angle) {
            case 0: //ANGLE_STATE_UP
                angle = ANGLE_STATE_UP;
                break;

            case 1: //ANGLE_STATE_FLAT
                angle = ANGLE_STATE_FLAT;
                break;

            case 2: //ANGLE_STATE_DOWN
                angle = ANGLE_STATE_DOWN;
                break;

            default: //ANGLE_STATE_UNKNOWN
                angle = ANGLE_STATE_UNKNOWN;
                break;
        }
        return angle;
    }

    /**
     * Same mapping scheme as getAngleState, for curves: 0 left, 1 straight, 2 right, anything else
     * unknown.
     */
    public int getCurveState() {
        if(DeadReckoningServiceIF == null) {
            return CURVE_STATE_UNKNOWN;
        }
        int curve = 0xFF;
        try {
            curve = DeadReckoningServiceIF.getCurveStatus();
        }
        catch (RemoteException e) {
        }

        switch(curve) {
            case 0: //CURVE_STATE_LEFT
                curve = CURVE_STATE_LEFT;
                break;

            case 1: //CURVE_STATE_STRAIGHT
                curve = CURVE_STATE_STRAIGHT;
                break;

            case 2: //CURVE_STATE_RIGHT
                curve = CURVE_STATE_RIGHT;
                break;

            default: //CURVE_STATE_UNKNOWN
                curve = CURVE_STATE_UNKNOWN;
                break;
        }
        return curve;
    }

    /**
     * Same scheme for motion, read through getMoveStatus: 0 go, 1 stop, 2 run, anything else
     * unknown.
     */
    public int getRunState() {
        if(DeadReckoningServiceIF == null) {
            return RUN_STATE_UNKNOWN;
        }
        int run = 0xFF;
        try {
            run = DeadReckoningServiceIF.getMoveStatus();
        }
        catch (RemoteException e) {
        }

        switch(run) {
            case 0: //RUN_STATE_GO
                run = RUN_STATE_GO;
                break;

            case 1: //RUN_STATE_STOP
                run = RUN_STATE_STOP;
                break;

            case 2: //RUN_STATE_RUN
                run = RUN_STATE_RUN;
                break;

            default: //RUN_STATE_UNKNOWN
                run = RUN_STATE_UNKNOWN;
                break;
        }
        return run;
    }


}
