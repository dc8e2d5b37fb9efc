package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.Callable;

import jp.co.alridor.smartGBOOK.VoiceAgent.activity.VAActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A spoken request from the top screen: Robolectric's audio source, the audio-driver and Speex
 * stand-ins (stubs/vadevice), VA-02 voice chunks and VA-03 from the server stand-in, which cannot
 * recognise speech and says so.
 * PENDING (move to src/test/java) once launcher.navi.CallLauncherVA compiles: the first voice
 * chunk asks the launcher for the destination (NL18), and without the launcher the send thread
 * stops there.
 */
public class VaSpokenRequestTest extends VaTestBase {

    @After
    public void silence() {
        // The audio source is static; clearing it keeps this tone out of later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * A voice (a 440 Hz tone) for the first second the microphone records after the tap, silence
     * after it (timed from the first read, so a slow start of the recorder still hears the voice).
     */
    private static void speakAfterTap() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long start;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The clock starts at the first read, not at the tap.
                if (start == 0) {
                    start = System.currentTimeMillis();
                }
                long t = System.currentTimeMillis() - start;
                boolean voice = t < 1000;
                // Fills 16-bit samples in pairs of bytes; a trailing odd byte is left as it is.
                for (int i = 0; i + 1 < size; i += 2) {
                    // Amplitude 8000 at 16000 samples a second; i / 2 counts samples within this
                    // buffer, so the phase restarts on each read.
                    short v = voice ? (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 16000.0)) : 0;
                    // Low byte first, then the high byte (little-endian).
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                // Always reports the full size as read.
                return size;
            }
        });
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void spokenRequestIsSentAndAnsweredAsNotRecognised() {
        final VAActivity top = startTop();
        speakAfterTap();
        top.findViewById(R.id.footer_btn_mic).performClick();
        // Speaking: recorder threads run on real time, so the main looper (with the start-timeout
        // check on Robolectric's clock) is left alone until the voice has begun.
        sleep(1200);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(top, R.id.header2_text_search_result).startsWith("申し訳ございません。聞き取れませんでした。")
                        && top.getAllControlEnable();
            }
        });
        assertEquals(View.INVISIBLE, top.findViewById(R.id.footer_voice_filter).getVisibility());
        // Both indexes must be present, and VA-02 must be sent before VA-03; a missing VA_03 gives
        // -1 and fails.
        assertTrue(server.received().indexOf("VA_02") < server.received().indexOf("VA_03"));
    }
}
