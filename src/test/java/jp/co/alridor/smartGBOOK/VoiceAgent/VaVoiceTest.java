package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The microphone on the top screen: recording through Robolectric's audio source, the Speex
 * engine stand-in (stubs/vadevice) and the server stand-in, which cannot recognise speech.
 */
public class VaVoiceTest extends VaTestBase {

    @After
    public void silence() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void micTappedTwiceWithoutSpeechEndsWithoutRequest() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // silence
        });
        final VAActivity top = startTop();
        top.findViewById(R.id.footer_btn_mic).performClick();
        assertEquals(View.VISIBLE, top.findViewById(R.id.footer_voice_filter).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.footer_btn_mic_overlay).getVisibility());
        assertFalse(top.findViewById(R.id.footer_btn_home).isEnabled());

        top.findViewById(R.id.footer_btn_mic_overlay).performClick(); // end of speech
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return top.findViewById(R.id.footer_voice_filter).getVisibility() == View.INVISIBLE
                        && top.getAllControlEnable();
            }
        });
        assertEquals(View.GONE, top.findViewById(R.id.footer_btn_mic_overlay).getVisibility());
        assertFalse(server.received().contains("VA_02"));
    }
}
