/*
 * Measures rotation speed in revolutions per minute from the gyroscope's Z-axis rate. Each sensor
 * event passes Z through the Kalman filter into a ring-buffer window, and the window's length is
 * reset once from the gap between early events. After start() registers the listener, a Timer
 * calls updateSpeed every 50 ms. That call turns the window median into RPM and, while recording,
 * appends it to the history. stop() unregisters the listener, cancels the timer and zeroes the
 * speed. While raw collection is switched on, the X, Y, Z and filtered Z readings are also kept.
 */
package ch.lormevio.PlatterSpeed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RotationSpeedMonitor implements SensorEventListener {
    private Sensor sensor;
    private SensorManager sensorManager;
    /**
     * Holds the latest filtered Z rates, whose median drives updateSpeed; onSensorChanged replaces
     * it once with a buffer of the computed size.
     */
    private StatsRingBuffer window;
    private KalmanFilter kalmanFilter;
    private FirFilter smoother;
    /**
     * Applied to each Z reading; if it is null, readings go into the window unfiltered.
     */
    private SignalFilter filter;
    private float speed;
    private boolean recording;
    private boolean collectingRawValues;
    /**
     * Gets one RPM entry per timer tick while recording; reset() clears it when start() succeeds.
     */
    private List<Float> speedHistory;
    /**
     * Sensor timestamp (nanoseconds) of the previous gyroscope event; it stays 0 until the first
     * event, so no interval is measured before then.
     */
    private long lastTimestamp;
    /**
     * Set after the one-time resize attempt so that it never repeats, even when the measured gap
     * was not positive.
     */
    private boolean initialized;
    private boolean useDegrees;
    /**
     * The four lists grow together, one entry per gyroscope event, but only while
     * collectingRawValues is set.
     */
    public List<Float> rawX;
    public List<Float> rawY;
    public List<Float> rawZ;
    public List<Float> filteredZ;
    /**
     * Non-null exactly while the sampling timer runs; isTimerRunning and updateRecording rely on
     * this.
     */
    private Timer sampleTimer;
    private final int minWindow = 0;
    private final int periodMs = 50;
    /**
     * Starts at 5, so the resize check fires when window.size() reaches 4.
     */
    private int windowSize = 5;
    public final int modeOff = 0;
    public final int modeOn = 1;
    public final int modeFault = 2;

    /**
     * Without a SensorManager no sensor is looked up, so hasSensor() is false and start() returns
     * false.
     */
    public RotationSpeedMonitor(SensorManager sensorManager) {
        speed = 0.0F;
        recording = false;
        collectingRawValues = false;
        lastTimestamp = 0L;
        initialized = false;
        useDegrees = false;
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            // Speed comes from the gyroscope's rotation rate about Z.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // Gyroscopes with a large range are taken to report degrees per second
            useDegrees = sensor != null && sensor.getMaximumRange() >= 1000F;
        }
        window = new StatsRingBuffer(windowSize);
        kalmanFilter = new KalmanFilter(0.0005F, 0.02F, 0.01F, 0.0F);
        smoother = new FirFilter();
        filter = kalmanFilter;
        speedHistory = new ArrayList<Float>();
        rawX = new ArrayList<Float>();
        rawY = new ArrayList<Float>();
        rawZ = new ArrayList<Float>();
        filteredZ = new ArrayList<Float>();
    }

    // Converts the median angular velocity into revolutions per minute
    final void updateSpeed() {
        if (speedHistory != null) {
            float fullTurn = 6.28318F;
            if (useDegrees)
                fullTurn = 360F;
            // Negative rates give positive RPM: a median of -3.1416 rad/s gives -60 × -3.1416 /
            // 6.28318 ≈ 30, and -180 deg/s gives 30 as well.
            speed = (-60F * window.median()) / fullTurn;
            if (recording)
                speedHistory.add(Float.valueOf(speed));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Only the Z rate feeds the speed; X and Y are kept only in the raw lists.
            float value = event.values[2];
            if (filter != null)
                value = filter.filter(event.values[2]);
            // Once, resize the window to span about 50 ms of samples (odd length)
            if (!initialized && lastTimestamp != 0L && window.size() == windowSize - 1) {
                // Dividing the nanosecond gap by 1000 gives microseconds.
                int intervalUs = (int) ((event.timestamp - lastTimestamp) / 1000L);
                if (intervalUs > 0) {
                    // For example, a 5000 µs gap gives 1 + 10 = 11 samples, while a 10000 µs gap
                    // gives 6, which is bumped to 7 so the median has a single middle element.
                    windowSize = 1 + 50000 / intervalUs;
                    if (windowSize % 2 == 0)
                        windowSize = 1 + windowSize;
                    // The samples gathered so far are dropped, and the current reading becomes the
                    // first entry of the new window.
                    window = new StatsRingBuffer(windowSize);
                }
                // Set even when the gap is not positive; in that case the window keeps length 5.
                initialized = true;
            }
            window.add(value);
            lastTimestamp = event.timestamp;
            if (collectingRawValues) {
                rawX.add(Float.valueOf(event.values[0]));
                rawY.add(Float.valueOf(event.values[1]));
                rawZ.add(Float.valueOf(event.values[2]));
                filteredZ.add(Float.valueOf(value));
            }
        }
    }

    public void setCollectingRawValues(boolean flag) {
        collectingRawValues = flag;
    }

    public boolean hasSensor() {
        return sensor != null;
    }

    public boolean isTimerRunning() {
        return sampleTimer != null;
    }

    public int getPeriodMs() {
        return periodMs;
    }

    public List<Float> getSpeedHistory() {
        return speedHistory;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Recording can only switch on while the timer runs; calling this while stopped turns
     * recording off.
     */
    public void updateRecording() {
        recording = isTimerRunning();
    }

    @Override
    protected void finalize() {
        stop();
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Uses the fastest sensor rate. Only when registration succeeds are the history and raw lists
     * cleared and the timer started.
     */
    public boolean start() {
        boolean registered = sensorManager != null
                && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        if (registered) {
            reset();
            sampleTimer = new Timer();
            // The period is the one getPeriodMs() reports; history gains one entry per tick while
            // recording.
            sampleTimer.scheduleAtFixedRate(new RotationSampleTask(this), periodMs, periodMs);
        }
        return registered;
    }

    /**
     * Does nothing at all when sensorManager is null.
     */
    public void stop() {
        if (sensorManager != null) {
            // Turning recording off first means any timer tick that still runs adds no history
            // entry.
            stopRecording();
            sensorManager.unregisterListener(this, sensor);
            if (sampleTimer != null) {
                sampleTimer.cancel();
                sampleTimer = null;
            }
            speed = 0.0F;
        }
    }

    /**
     * Leaves the window, the filter state and the stored timestamp untouched, so the next speed
     * still reflects earlier readings.
     */
    public void reset() {
        if (speedHistory != null)
            speedHistory.clear();
        speed = 0.0F;
        rawX.clear();
        rawY.clear();
        rawZ.clear();
        filteredZ.clear();
    }
}
