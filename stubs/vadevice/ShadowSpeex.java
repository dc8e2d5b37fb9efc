/*
 * Stand-in for the native Speex engine (library "speex") behind jp.co.elbevik.Demo.speex.Speex,
 * for runs under Robolectric (listed in robolectric.properties shadows=). It does what the Java
 * side needs to go on: "encode" passes the 16-bit PCM chunk through unchanged and fills the
 * detection fields of VoiceAgent.voice_control.Data by a simple loudness check
 * (0 = no speech yet, 2 = speech, 1 = end of speech after a run of quiet chunks).
 */
package vadevice;

import java.lang.reflect.Field;

import jp.co.elbevik.Demo.speex.Speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Speex.class)
public class ShadowSpeex {

    /** Mean absolute sample value above which a chunk counts as speech. */
    static final int SPEECH_LEVEL = 1000;
    /** Quiet chunks after speech that end the utterance. */
    static final int QUIET_CHUNKS_TO_END = 8;

    private boolean mSpeaking;
    private int mQuiet;

    @Implementation
    protected void initialize() {
        mSpeaking = false;
        mQuiet = 0;
    }

    @Implementation
    protected int encode(int size, byte[] buffer, byte[] buffer2, Object obj) {
        if (obj == null || buffer == null) {
            // null / -1: close the encoder (start over)
            initialize();
            return 0;
        }
        int length = Math.min(size, Math.min(buffer.length, buffer2.length));
        System.arraycopy(buffer, 0, buffer2, 0, length);
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        boolean loud = samples > 0 && sum / samples > SPEECH_LEVEL;
        int detection;
        if (loud) {
            mSpeaking = true;
            mQuiet = 0;
            detection = 2;
        } else if (mSpeaking && ++mQuiet >= QUIET_CHUNKS_TO_END) {
            mSpeaking = false;
            detection = 1;
        } else {
            detection = mSpeaking ? 2 : 0;
        }
        set(obj, "detection", detection);
        set(obj, "distLength", length);
        return length;
    }

    private static void set(Object data, String name, int value) {
        try {
            Field f = data.getClass().getField(name);
            f.setInt(data, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
