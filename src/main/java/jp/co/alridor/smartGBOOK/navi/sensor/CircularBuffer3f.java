/*
 * Groups three CircularBuffers, one per axis, and fills all three with the same timestamp on each
 * put so their time windows line up. Queries return per-axis arrays in x, y, z order. getDataNum
 * reads only the first axis, which is enough because all three receive every put together.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

public class CircularBuffer3f {

    private CircularBuffer[] m_buffer = new CircularBuffer[3];

    public CircularBuffer3f() {
        m_buffer[0] = new CircularBuffer();
        m_buffer[1] = new CircularBuffer();
        m_buffer[2] = new CircularBuffer();
    }

    public void put(long timestamp, float x, float y, float z) {
        synchronized(this) {
            m_buffer[0].put(timestamp, x);
            m_buffer[1].put(timestamp, y);
            m_buffer[2].put(timestamp, z);
        }
    }

    public long getDataNum(long seconds) {
        return m_buffer[0].getDataNum(seconds);
    }

    /**
     * Gives the spread on each axis over the window; values 2, 5 and 3 on one axis give 5 - 2 = 3.
     */
    public float[] getMinMaxDiffAbsInSeconds(long seconds) {
        synchronized(this) {
            return new float[]{m_buffer[0].maxInSeconds(seconds) - m_buffer[0].minInSeconds(seconds),
                    m_buffer[1].maxInSeconds(seconds) - m_buffer[1].minInSeconds(seconds),
                    m_buffer[2].maxInSeconds(seconds) - m_buffer[2].minInSeconds(seconds)
            };
        }
    }

    public float[] getAverageInSeconds(long seconds) {
        synchronized(this) {
            return new float[]{m_buffer[0].averageInSeconds(seconds),
                    m_buffer[1].averageInSeconds(seconds),
                    m_buffer[2].averageInSeconds(seconds)
            };
        }
    }
}
