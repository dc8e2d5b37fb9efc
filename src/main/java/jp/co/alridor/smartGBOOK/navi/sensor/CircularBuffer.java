/*
 * Keeps a fixed ring of 1000 timestamped float samples and answers window queries over the newest
 * ones. put overwrites the slot at _index and advances it, so the newest sample sits at
 * prev(_index). Every query walks backwards from there and stops at an unused slot (timestamp -1)
 * or at a slot newer than the one before it, which marks where the walk has wrapped into newer
 * data. All public methods lock on the buffer, so writes and reads from different threads don't
 * interleave.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

public class CircularBuffer {

    public class Data {
        public long timestamp;
        public float value;

        public Data(long timestamp, float value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }

    private final static int DEFAULT_CAPACITY = 1000;

    private Data[] _list;
    private int _capacity = DEFAULT_CAPACITY;
    private int _index = 0;

    /**
     * Slots are pre-filled with timestamp -1 so the walks can find the end of written data without
     * a separate count.
     */
    public CircularBuffer() {
        _list = new Data[_capacity];
        for (int i = 0;i < _capacity;i++) {
            _list[i] = new Data(-1, 0);
        }
    }

    /**
     * Indices wrap at capacity: next(999) is 0 and prev(0) is 999.
     */
    protected int next(int i) {
        return (i + 1) % _capacity;
    }

    protected int prev(int i) {
        if (i - 1 < 0) {
            return _capacity - 1;
        }
        return i - 1;
    }

    public void put(long timestamp, float s) {
        synchronized(this) {
            Data data = new Data(timestamp, s);

            _list[_index] = data;
            _index = next(_index);
        }
    }

    public Data get(int index) {

        synchronized(this) {
            return _list[index];
        }
    }

    /**
     * Counts the newest samples whose timestamps lie less than seconds*1000 behind the newest one,
     * which assumes millisecond timestamps. Example: timestamps 1000, 900 and 500 with seconds = 1
     * give gaps of 0, 100 and 500, so the count is 3; seconds = 0 returns 0.
     */
    public long getDataNum(long seconds) {
        synchronized(this) {
            long cumulativeTime = 0;
            long prevTimestamp = 0;
            long cnt = 0;
            int index2 = prev(_index);
            prevTimestamp = get(index2).timestamp;

            while (true) {
                Data data = get(index2);

                if (data.timestamp == -1 || data.timestamp > prevTimestamp) {
                    return cnt;
                }

                cumulativeTime += prevTimestamp - data.timestamp;
                if (cumulativeTime >= seconds * 1000) {
                    return cnt;
                }
                cnt++;

                prevTimestamp = data.timestamp;
                index2 = prev(index2);
            }
        }
    }

    /**
     * The minimum is seeded with the newest value, so even seconds = 0 returns that value rather
     * than a sentinel.
     */
    public float minInSeconds(long seconds) {
        synchronized(this) {
            long cumulativeTime = 0;
            long prevTimestamp = 0;
            float minimum;

            int index2 = prev(_index);
            Data d = get(index2);

            prevTimestamp = d.timestamp;
            minimum = d.value;

            while (true) {
                Data data = get(index2);

                if (data.timestamp == -1 || data.timestamp > prevTimestamp) {
                    return minimum;
                }

                cumulativeTime += prevTimestamp - data.timestamp;
                if (cumulativeTime >= seconds * 1000) {
                    return minimum;
                }
                minimum = Math.min(minimum, data.value);

                prevTimestamp = data.timestamp;
                index2 = prev(index2);
            }
        }
    }

    /**
     * Same walk as minInSeconds, tracking the largest value instead.
     */
    public float maxInSeconds(long seconds) {
        synchronized(this) {
            long cumulativeTime = 0;
            long prevTimestamp = 0;
            float maximum;

            int index2 = prev(_index);
            Data d = get(index2);

            prevTimestamp = d.timestamp;
            maximum = d.value;

            while (true) {
                Data data = get(index2);

                if (data.timestamp == -1 || data.timestamp > prevTimestamp) {
                    return maximum;
                }

                cumulativeTime += prevTimestamp - data.timestamp;
                if (cumulativeTime >= seconds * 1000) {
                    return maximum;
                }
                maximum = Math.max(maximum, data.value);

                prevTimestamp = data.timestamp;
                index2 = prev(index2);
            }
        }
    }

    /**
     * With no sample inside the window (seconds = 0, or an empty buffer) sz stays 0, and the float
     * division yields NaN.
     */
    public float averageInSeconds(long seconds) {
        synchronized(this) {
            long cumulativeTime = 0;
            long prevTimestamp = 0;
            float total = 0;
            int sz = 0;

            int index2 = prev(_index);
            prevTimestamp = get(index2).timestamp;

            while (true) {
                Data data = get(index2);

                if (data.timestamp == -1 || data.timestamp > prevTimestamp) {
                    return total / sz;
                }

                cumulativeTime += prevTimestamp - data.timestamp;
                if (cumulativeTime >= seconds * 1000) {
                    return total / sz;
                }

                total += data.value;
                sz++;
                prevTimestamp = data.timestamp;

                index2 = prev(index2);
            }
        }
    }

    /**
     * Unlike the time-window queries, this one caps the walk by sample count. prevTimestamp stays
     * fixed at the newest timestamp, so any older slot with a larger timestamp ends the walk.
     */
    public float average(int numSamples) {
        synchronized(this) {

            long prevTimestamp = 0;
            float total = 0;
            int sz = 0;

            int index2 = prev(_index);
            prevTimestamp = get(index2).timestamp;

            while (sz < numSamples) {
                Data data = get(index2);

                if (data.timestamp == -1 || data.timestamp > prevTimestamp) {
                    return total / sz;
                }

                total += data.value;
                sz++;

                index2 = prev(index2);
            }
            return total / sz;
        }
    }
}
