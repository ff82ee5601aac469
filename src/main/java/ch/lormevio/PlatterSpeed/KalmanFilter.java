/*
 * One-dimensional Kalman filter with a constant-state model: each call blends a reading into the
 * running estimate, weighted by a gain taken from the error covariance.
 */
package ch.lormevio.PlatterSpeed;

class KalmanFilter extends SignalFilter {
    private float processNoise;
    private float measurementNoise;
    private float errorCovariance;
    private float estimate;
    private float gain;

    KalmanFilter(float processNoise, float measurementNoise, float errorCovariance, float estimate) {
        this.processNoise = processNoise;
        this.measurementNoise = measurementNoise;
        this.errorCovariance = errorCovariance;
        this.estimate = estimate;
    }

    @Override
    public float filter(float val) {
        errorCovariance += processNoise;
        // For example, covariance 0.01 plus process noise 0.0005 gives 0.0105; with measurement
        // noise 0.02 the gain is 0.0105/0.0305 ≈ 0.34.
        gain = errorCovariance / (errorCovariance + measurementNoise);
        estimate += gain * (val - estimate);
        errorCovariance *= 1.0F - gain;
        return estimate;
    }
}
