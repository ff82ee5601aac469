package ch.lormevio.PlatterSpeed;

/**
 * Callback methods for controlling the display and 
 * the measurement.
 */
public interface SpeedChartListener {

    /**
     * Tells that the recorder could not be prepared.
     */
    public abstract void showNoRecordingError();

    /**
     * Starts the measurement.
     */
    public abstract void startMeasurement();

    /**
     * Stops the measurement.
     */
    public abstract void stopMeasurement();

    /**
     * Resets the measurement.
     */
    public abstract void resetMeasurement();

    /**
     * Stores a measurement.
     * @param data The frequency change data to be stored.
     */
    public abstract void storeChartData(FreqChartData data);

    /**
     * Loads a measurement.
     * @param data The frequency change data to be loaded.
     */
    public abstract void loadChartData(FreqChartData data);
}
