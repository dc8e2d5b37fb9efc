/*
 * Stand-in for the platform audio input behind android.media.AudioRecord, for runs under
 * Robolectric (listed in robolectric.properties shadows=, in place of Robolectric's own
 * ShadowAudioRecord). Samples still come from Robolectric's audio source
 * (ShadowAudioRecord.setSource / setSourceProvider); in addition, while recording, the position
 * listener gets its periodic notification every 20 ms as the audio driver would post it, which
 * VoiceAgent.voice_control.Recorder needs to read anything.
 */
package vadevice;

import android.media.AudioRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AudioRecord.class)
public class ShadowRecordingAudioRecord {

    /** AudioRecord's event code for a new position period. */
    private static final int NATIVE_EVENT_NEW_POS = 3;
    private static final long PERIOD_MILLIS = 20;

    @RealObject
    private AudioRecord mRealObject;

    private volatile Thread mDriver;

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        final WeakReference<AudioRecord> ref = new WeakReference<AudioRecord>(mRealObject);
        mDriver = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative",
                            Object.class, int.class, int.class, int.class, Object.class);
                    post.setAccessible(true);
                    while (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(PERIOD_MILLIS);
                        post.invoke(null, ref, NATIVE_EVENT_NEW_POS, 0, 0, null);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, "AudioRecordDriver");
        mDriver.setDaemon(true);
        mDriver.start();
        // Always SUCCESS here; a real native start can return an error code.
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected void native_stop() {
        Thread driver = mDriver;
        if (driver != null) {
            driver.interrupt();
        }
    }

    @Implementation
    protected void native_release() {
        native_stop();
    }

    /**
     * audioFormat is ignored here, so 16000 Hz mono always gives 3200 bytes; the platform's size
     * depends on the device and is an error code for unsupported parameters.
     */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        // 100 ms of 16-bit samples
        return sampleRateInHz / 10 * channelCount * 2;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        try {
            Object source = robolectricSource(mRealObject);
            Method read = source.getClass().getMethod("readInByteArray", byte[].class, int.class, int.class, boolean.class);
            read.setAccessible(true);
            return (Integer) read.invoke(source, audioData, offsetInBytes, sizeInBytes, isBlocking);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The source set through Robolectric's ShadowAudioRecord.setSource / setSourceProvider. */
    @SuppressWarnings("unchecked")
    private static Object robolectricSource(AudioRecord record) throws Exception {
        Class<?> shadow = Class.forName("org.robolectric.shadows.ShadowAudioRecord", true, AudioRecord.class.getClassLoader());
        java.lang.reflect.Field f = shadow.getDeclaredField("audioRecordSourceProvider");
        f.setAccessible(true);
        Object provider = ((AtomicReference<Object>) f.get(null)).get();
        Method get = provider.getClass().getMethod("get", AudioRecord.class);
        get.setAccessible(true);
        return get.invoke(provider, record);
    }
}
