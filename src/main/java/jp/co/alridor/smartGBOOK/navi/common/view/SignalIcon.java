/*
 * An ImageView that listens for telephony and airplane-mode events and writes the results into
 * static CommonLib flags; it does not change its own image. update, called from each constructor,
 * creates a FlightModeService and a SignalService if none exist yet, registers this view as their
 * listener, and sets CommonLib.SignalFlag from the current airplane mode. The three callbacks then
 * keep SignalFlag and CommonLib.isTelConnectionOutOfServise current. release calls release on
 * whichever services exist.
 */
package jp.co.alridor.smartGBOOK.navi.common.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.alridor.smartGBOOK.navi.common.CommonLib;
import jp.co.alridor.smartGBOOK.navi.common.services.FlightModeEventListener;
import jp.co.alridor.smartGBOOK.navi.common.services.FlightModeService;
import jp.co.alridor.smartGBOOK.navi.common.services.SignalListener;
import jp.co.alridor.smartGBOOK.navi.common.services.SignalService;

/**
 * ＜概　要＞シグナルアイコンクラス定義
 */
public class SignalIcon extends ImageView implements SignalListener,FlightModeEventListener {

    /**
     * Public, so it can be replaced from outside; update reuses an existing instance and creates
     * one only when the field is null.
     */
    public SignalService m_oSignalManager = null;
    public FlightModeService m_flightModeService = null;
    /**
     * Static, so it is shared by every SignalIcon; it is set only in onServiceChanged.
     */
    private static boolean bsignal_null = false;

    /**
     * コンストラクタ
     * @param context   コンテキスト
     */
    public SignalIcon(Context context) {
        super(context);
        update(context);
    }

    /**
     * コンストラクタ
     * @param context   コンテキスト
     */
    public SignalIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        update(context);
    }

    /**
     * @param  context     コンテキスト クラス
     */
    public void update(Context context)
    {
        boolean FlightModeOn;

        //フライトモードモニター開始
        if(m_flightModeService == null){
            m_flightModeService = new FlightModeService();
        }

        // Registration happens on every update call, even when the service already existed.
        m_flightModeService.registerReceiver(context, this);

        FlightModeOn = m_flightModeService.isAirplaneModeOn(context);
        if(FlightModeOn)
        {
            // SignalFlag 1 means airplane mode is on; onSignalChange checks it first to mark the
            // connection out of service.
            CommonLib.SignalFlag = 1;
        }
        else
        {
            CommonLib.SignalFlag = 0;
        }

        // 通信サービス定義
        if(m_oSignalManager == null){
            m_oSignalManager = new SignalService(context);
        }
        // SignalFlag is set before signal listening starts.
        m_oSignalManager.setListen(this);
    }

    /**
     * 概　要＞マネージャを解放する
     */
    public void release() {
        // Exceptions from either release are swallowed; if the signal service's release throws,
        // the flight-mode release is skipped.
        try {
            if(m_oSignalManager != null)
            {
                m_oSignalManager.release();
            }
            if(m_flightModeService != null)
            {
                m_flightModeService.release();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onServiceChanged(ServiceState serviceState) {
        int airplaneModon = 0;
        Context context = getContext();
        if(context != null)
        {
            // Reads the system setting directly, with 0 as the default; with no context, airplane
            // mode counts as off.
            airplaneModon = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        }

        // Airplane mode wins over the service state. Out of service while roaming, and states
        // other than in-service or out-of-service, match no branch and leave the flag unchanged.
        if(airplaneModon == 1)
        {
            CommonLib.isTelConnectionOutOfServise = true;
        }
        else if(serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE
                && serviceState.getRoaming() == false)
        {
            bsignal_null = true;
            CommonLib.isTelConnectionOutOfServise = true;
        }
        else if(serviceState.getState() == ServiceState.STATE_IN_SERVICE
                && serviceState.getRoaming() == false)
        {
            CommonLib.isTelConnectionOutOfServise = false;
        }
        else if(serviceState.getState() == ServiceState.STATE_IN_SERVICE
                && serviceState.getRoaming() == true)
        {
            CommonLib.isTelConnectionOutOfServise = false;
        }

    }

    @Override
    public void onSignalChange(SignalStrength signalStrength) {
        // SIM absence is checked again on every callback.
        boolean simFlg = (m_oSignalManager.getSimState()==TelephonyManager.SIM_STATE_ABSENT);
        // Checks run in order: airplane flag, then a missing SIM; only when neither applies is the
        // connection marked as in service.
        if(CommonLib.SignalFlag == 1)
        {
            CommonLib.isTelConnectionOutOfServise = true;
        }
        else if (simFlg)
        {
            CommonLib.isTelConnectionOutOfServise = true;
        }
        else
        {
            CommonLib.isTelConnectionOutOfServise = false;
            if (signalStrength.isGsm()) {
                int dbm = signalStrength.getGsmSignalStrength();

            } else {
                int cdmaDbm = signalStrength.getCdmaDbm();
                int cdmaEcio = signalStrength.getCdmaEcio();

                int cdma = 0;

                if (cdmaDbm >= -75) {
                    cdma = 3;
                } else if (cdmaDbm >= -85) {
                    cdma = 2;
                } else if (cdmaDbm >= -95) {
                    cdma = 1;
                } else if (cdmaDbm >= -100) {
                    cdma = 0;
                }

                int fcma = 0;

                if (cdmaEcio >= -90) {
                    fcma = 3;
                } else if (cdmaEcio >= -110) {
                    fcma = 2;
                } else if (cdmaEcio >= -130) {
                    fcma = 1;
                }
            }
        }
    }

    @Override
    public void onFlightModeChange(Context context, Intent intent) {

        // The setting is read again on each broadcast; the intent's contents are not used.
        int vision=Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,0);
        if(vision == 1)
        {
            // シグナル強度（フライト中）
            CommonLib.SignalFlag = 1;
        }
        else
        {
            // シグナル強度
            CommonLib.SignalFlag = 0;
            // Leaving airplane mode marks the connection as out of service until onServiceChanged
            // or onSignalChange reports it in service.
            CommonLib.isTelConnectionOutOfServise = true;
        }
    }
}
