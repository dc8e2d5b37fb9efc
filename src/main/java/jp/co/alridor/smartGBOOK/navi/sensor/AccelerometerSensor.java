/*
 * Smooths raw three-axis readings and re-expresses them in another frame. Each onSensorChanged
 * stores the axes in per-axis circular buffers keyed by wall-clock milliseconds and averages the
 * five newest samples into nrvalues and acceleration. It then passes that result through the
 * current Matrix3D into accelerationT and updates dt from the event's nanosecond timestamps.
 */
package jp.co.alridor.smartGBOOK.navi.sensor;

import android.hardware.Sensor;

public class AccelerometerSensor {

    public Sensor sensor;

    public final static char ACC_DIR_0_DOWN = 0;
    public final static char ACC_DIR_1_RIGHT = 1;
    public final static char ACC_DIR_2_AHEAD = 2;
    private static final int NOISE_NUM_SAMPLES = 5;
    private final float NS2S = 1.0f / 1000000000.0f;

    public float[] rvalues = new float[3];
    public float[] nrvalues =  new float[3];
    public float[] acceleration = new float[3];
    public float[] accelerationT = new float[3];
    public float[] offsets = new float[3];
    public float dt;

    protected long _timestamp = 0;
    protected static long _prevTime;

    protected CircularBuffer[] _noiseBuffer = new CircularBuffer[3];
    protected CircularBuffer[] _zeroBuffer = new CircularBuffer[3];
    protected Matrix3D _matrix = new Matrix3D();

    /**
     * The matrix starts as whatever invert(0,0,0) produces and is replaced wholesale by setMatrix.
     */
    public AccelerometerSensor(Sensor sensor) {
        this.sensor = sensor;

        _noiseBuffer[0] = new CircularBuffer();
        _noiseBuffer[1] = new CircularBuffer();
        _noiseBuffer[2] = new CircularBuffer();

        _zeroBuffer[0] = new CircularBuffer();
        _zeroBuffer[1] = new CircularBuffer();
        _zeroBuffer[2] = new CircularBuffer();

        _matrix.invert(0,0,0);
    }

    public void setMatrix(Matrix3D matrix) {
        _matrix = matrix;
    }
    
    public void onSensorChanged(RawSensorEvent event) {

        long currentTime = System.currentTimeMillis();

        rvalues[0] = event.values[0];
        rvalues[1] = event.values[1];
        rvalues[2] = event.values[2];

        _noiseBuffer[0].put(currentTime, rvalues[0]);
        _noiseBuffer[1].put(currentTime, rvalues[1]);
        _noiseBuffer[2].put(currentTime, rvalues[2]);

        // 直近のサンプルを平均してノイズを除去する
        nrvalues[0] = _noiseBuffer[0].average(NOISE_NUM_SAMPLES);
        nrvalues[1] = _noiseBuffer[1].average(NOISE_NUM_SAMPLES);
        nrvalues[2] = _noiseBuffer[2].average(NOISE_NUM_SAMPLES);

        acceleration[0] = nrvalues[0];
        acceleration[1] = nrvalues[1];
        acceleration[2] = nrvalues[2];

        float a[] = _matrix.convert(acceleration[0], acceleration[1], acceleration[2]);
        accelerationT[0] = a[0];
        accelerationT[1] = a[1];
        accelerationT[2] = a[2];

        // The first event only records its timestamp and leaves dt at 0; two events 20,000,000 ns
        // apart then give dt = 0.02 s.
        if (_timestamp != 0) {
            dt = (event.timestamp - _timestamp) * NS2S;
        }

        _timestamp = event.timestamp;
    }

    public void zerofy() {
    }


}
