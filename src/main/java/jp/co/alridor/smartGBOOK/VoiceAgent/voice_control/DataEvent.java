/*
 * Event object that carries a status code and text; Recorder sets the status to the Speex
 * encoder's detection value.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent.voice_control;

import java.util.EventObject;

public class DataEvent extends EventObject
{
    public static final int STATUS_START = 0;
    public static final int STATUS_END = 1;
    public static final int STATUS_RECORD = 2;

    public String text = "";
    public int status = 0;

    public DataEvent(Object source) {
        super(source);
    }


}
