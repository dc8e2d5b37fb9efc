/*
 * Exercises the top screen's microphone button with silent recording fed through
 * ShadowAudioRecord. One test checks the listening state and that ending speech without voice
 * sends no VA-02 request. The other lays out the screen right after the tap and checks that the
 * talk-end overlay does not overlap the voice filter.
 */
package jp.co.alridor.smartGBOOK.VoiceAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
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
        // Clearing the source after each test keeps one test's audio from reaching the recorder in
        // the next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void micTappedTwiceWithoutSpeechEndsWithoutRequest() {
        // The source is set before startTop and the tap, so the recorder opened by the tap reads
        // from it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // silence
        });
        final VAActivity top = startTop();
        top.findViewById(R.id.footer_btn_mic).performClick();
        // Listening state: the filter and the talk-end overlay are shown, and the other footer
        // controls such as home are disabled.
        assertEquals(View.VISIBLE, top.findViewById(R.id.footer_voice_filter).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.footer_btn_mic_overlay).getVisibility());
        assertFalse(top.findViewById(R.id.footer_btn_home).isEnabled());

        top.findViewById(R.id.footer_btn_mic_overlay).performClick(); // end of speech
        // Recording stops on real threads, so the wait lasts until the filter is hidden and every
        // control is enabled again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return top.findViewById(R.id.footer_voice_filter).getVisibility() == View.INVISIBLE
                        && top.getAllControlEnable();
            }
        });
        assertEquals(View.GONE, top.findViewById(R.id.footer_btn_mic_overlay).getVisibility());
        // The server's log of received requests must hold no VA_02 entry, so no recognition
        // request went out.
        assertFalse(server.received().contains("VA_02"));
    }

    @Test
    public void talkEndShowsBesideTheFilterWhileListening() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // silence
        });
        VAActivity top = startTop();
        top.findViewById(R.id.footer_btn_mic).performClick();
        // the frame after the tap, laid out before the recorder's callbacks run
        View screen = top.getWindow().getDecorView();
        // Measuring with EXACTLY at the current size and then laying out brings the views up to
        // date at once, so the rectangles reflect the visibility set by the tap.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Rect talkEnd = new Rect();
        Rect filter = new Rect();
        assertTrue(top.findViewById(R.id.footer_btn_mic_overlay).getGlobalVisibleRect(talkEnd));
        assertTrue(top.findViewById(R.id.footer_voice_filter).getGlobalVisibleRect(filter));
        // No intersection means the overlay sits beside the filter rather than under or over it.
        assertFalse(Rect.intersects(talkEnd, filter));
    }
}
