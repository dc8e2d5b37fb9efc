/*
 * Callback for DataEvent notifications; VoiceSender implements it to learn when speech starts.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.common;

import java.util.EventListener;

import jp.co.alridor.smartGBOOK.VoiceAgent.voice_control.DataEvent;

public interface NotificationListener extends EventListener {
    void onNotification(DataEvent evt);
}
