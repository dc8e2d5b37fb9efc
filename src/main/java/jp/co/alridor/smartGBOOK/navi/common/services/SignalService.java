/*
 * Wraps the system TelephonyManager so that one SignalListener receives signal-strength and
 * service-state updates. setListen registers an inner PhoneStateListener that forwards each
 * callback to the stored listener. release stops those events and clears the listener. After
 * release, the receiver's null checks drop any late callbacks.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class SignalService {
    private TelephonyManager m_oTelePhonyManager = null;// telephony manager
    private SignalListener m_oListener = null;
    private SignalReceiver m_oReceiver = null;

    /**
     * Reads m_oListener at the moment each callback arrives, so clearing it in release silences
     * forwarding even before unregistering takes effect.
     */
    public class SignalReceiver extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (m_oListener != null) {
                m_oListener.onSignalChange(signalStrength);
            }
            super.onSignalStrengthsChanged(signalStrength);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            if (m_oListener != null) {
                m_oListener.onServiceChanged(serviceState);
            }
            super.onServiceStateChanged(serviceState);
        }
    }

    public SignalService(Context context) {
        m_oTelePhonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setListen(SignalListener listener) {
        SignalReceiver receiver = new SignalReceiver();
        m_oReceiver = receiver;
        // Both event kinds are requested in a single listen call by OR-ing the two flags; the
        // framework then calls the matching receiver method for each.
        m_oTelePhonyManager.listen(receiver, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                | PhoneStateListener.LISTEN_SERVICE_STATE);
        // The listener is stored after registration. A callback arriving before this line sees the
        // previous value (null on first use) and is skipped by the receiver's check.
        m_oListener = listener;
    }

    public void release() {
        if (m_oTelePhonyManager != null && m_oReceiver != null) {
            // The most recently registered receiver is unregistered from all events.
            m_oTelePhonyManager.listen(m_oReceiver, PhoneStateListener.LISTEN_NONE);
            m_oReceiver = null;
        }
        m_oListener = null;
    }

    public TelephonyManager getTelephonyManager() {
        if (m_oTelePhonyManager != null) {
            return m_oTelePhonyManager;
        }
        return null;
    }

    public int getSimState() {
        // Returns one of the TelephonyManager SIM_STATE constants; the manager comes from the
        // constructor and is not null-checked here.
        return m_oTelePhonyManager.getSimState();
    }

}
