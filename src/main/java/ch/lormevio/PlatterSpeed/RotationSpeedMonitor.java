package ch.lormevio.PlatterSpeed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Reads the gyroscope's Z rate, smooths it, and publishes a median-based RPM every 50 ms.
 */
public class RotationSpeedMonitor implements SensorEventListener {
    private Sensor sensor;
    private SensorManager sensorManager;
    private StatsRingBuffer window;
    private KalmanFilter kalmanFilter;
    private FirFilter smoother;
    private SignalFilter filter;
    private float speed;
    private boolean recording;
    private boolean collectingRawValues;
    private List speedHistory;
    private long lastTimestamp;
    private boolean initialized;
    private boolean useDegrees;
    public List rawX;
    public List rawY;
    public List rawZ;
    public List filteredZ;
    private Timer sampleTimer;
    private final int minWindow = 0;
    private final int periodMs = 50;
    private int windowSize = 5;
    public final int modeOff = 0;
    public final int modeOn = 1;
    public final int modeFault = 2;

    public RotationSpeedMonitor(SensorManager sensormanager) {
        speed = 0.0F;
        recording = false;
        collectingRawValues = false;
        lastTimestamp = 0L;
        initialized = false;
        useDegrees = false;
        sensorManager = sensormanager;
        if (sensorManager != null) {
            // Sensor type 4 is the gyroscope, so speed comes from rotation rate about Z.
            sensor = sensorManager.getDefaultSensor(4);
            // Gyroscopes with a large range are taken to report degrees per second
            boolean flag = true;
            if (sensor == null || !(sensor.getMaximumRange() >= 1000F))
                flag = false;
            useDegrees = flag;
        }
        window = new StatsRingBuffer(windowSize);
        kalmanFilter = new KalmanFilter(0.0005F, 0.02F, 0.01F, 0.0F);
        smoother = new FirFilter();
        filter = kalmanFilter;
        speedHistory = new ArrayList();
        rawX = new ArrayList();
        rawY = new ArrayList();
        rawZ = new ArrayList();
        filteredZ = new ArrayList();
    }

    // Converts the median angular velocity into revolutions per minute
    final void updateSpeed() {
        if (speedHistory != null) {
            float f = 6.28318F;
            if (useDegrees)
                f = 360F;
            // The sign is flipped, so clockwise (negative Z) rotation reads as positive RPM.
            // Example: median -3.49 rad/s gives 60*3.49/6.28 = 33.3 RPM.
            speed = (-60F * window.median()) / f;
            if (recording)
                speedHistory.add(Float.valueOf(speed));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor1, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent) {
        if (sensorevent.sensor.getType() == 4) {
            float f = sensorevent.values[2];
            if (filter != null)
                f = filter.filter(sensorevent.values[2]);
            // Once, resize the window to span about 50 ms of samples (odd length)
            if (!initialized && lastTimestamp != 0L && window.size() == windowSize - 1) {
                // Nanoseconds divided by 1000 gives the sample interval in microseconds.
                int i = (int) ((sensorevent.timestamp - lastTimestamp) / 1000L);
                if (i > 0) {
                    // Example: a 5000 us interval gives 1 + 10 = 11 samples; an even count is
                    // bumped by one so the median is a single sample.
                    windowSize = 1 + 50000 / i;
                    if (windowSize % 2 == 0)
                        windowSize = 1 + windowSize;
                    window = new StatsRingBuffer(windowSize);
                }
                // Set even when the interval is zero, so a bad first gap keeps the default window
                // for good.
                initialized = true;
            }
            // The filtered value, not the raw one, feeds the median window.
            window.add(f);
            lastTimestamp = sensorevent.timestamp;
            if (collectingRawValues) {
                rawX.add(Float.valueOf(sensorevent.values[0]));
                rawY.add(Float.valueOf(sensorevent.values[1]));
                rawZ.add(Float.valueOf(sensorevent.values[2]));
                filteredZ.add(Float.valueOf(f));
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
        return 50;
    }

    public List getSpeedHistory() {
        return speedHistory;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Recording only turns on while the sample timer exists, i.e. after a successful start().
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
     * reset() and the timer only run once listener registration succeeds; on failure the timer
     * stays null.
     */
    public boolean start() {
        boolean flag;
        if (sensorManager != null)
            flag = sensorManager.registerListener(this, sensor, 0);
        else
            flag = false;
        if (flag) {
            reset();
            sampleTimer = new Timer();
            RotationSampleTask rotationsampletask = new RotationSampleTask(
                    this);
            // The 50 ms period matches getPeriodMs(); history gains one entry per tick while
            // recording.
            sampleTimer.scheduleAtFixedRate(rotationsampletask, 50L, 50L);
        }
        return flag;
    }

    public void stop() {
        // With no sensor manager, stop() leaves recording, the timer and speed untouched.
        if (sensorManager != null) {
            stopRecording();
            sensorManager.unregisterListener(this, sensor);
            if (sampleTimer != null) {
                sampleTimer.cancel();
                sampleTimer = null;
            }
            speed = 0.0F;
        }
    }

    public void reset() {
        if (speedHistory != null)
            speedHistory.clear();
        speed = 0.0F;
        // Raw lists are cleared even when raw collection is off.
        rawX.clear();
        rawY.clear();
        rawZ.clear();
        filteredZ.clear();
    }
}
