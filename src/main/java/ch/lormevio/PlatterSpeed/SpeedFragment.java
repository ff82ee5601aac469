/*
 * Shows the turntable speed measured by a background Recorder thread as frequency, rpm, a
 * deviation indicator, a level meter and a rolling chart against the nominal frequency, and can
 * show gyroscope speed instead. onViewCreated builds the views, level map and chart series, and
 * starts the recorder thread after prepare(). onStart lets that thread run, onResume schedules two
 * timers and unpauses it, onPause cancels the timers and pauses it, and onDestroy stops it and
 * joins it. updateDisplay and updateLevelMeter read the recorder's shared state, and the fields
 * signalLost, recordingActive, the countdowns and freqData carry state between their calls. A
 * recording in freqData starts with startRecording and goes to the activity as a
 * SpeedChartListener when it stops.
 */
package ch.lormevio.PlatterSpeed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fragment showing the measured speed.
 */
public class SpeedFragment extends Fragment {
    

	/**
	 * A median within this percentage of the nominal frequency gets the value_ok color; for
	 * nominal 3150 that means integer medians from 3141 to 3159 (3140 gives 0.317 %).
	 */
	private final double tolerancePercent = 0.3;
	/**
	 * Maximum number of points kept in frequencySeries, and the width of the chart's x-axis range.
	 */
	private final int avgPeriod = 40;
	private final int historyLength = 100;
	/**
	 * Capacity of shortAverage and the reload value of averageCountdown; because the countdown
	 * fires below zero, a chart point is added on every fourth tone update.
	 */
	private final int shortWindow = 3;
	/**
	 * Capacity of mediumAverage and the reload value of displayCountdown, so the text is refreshed
	 * on every sixth tone update.
	 */
	private final int mediumWindow = 5;
	/**
	 * Not read; the toast period comes from longWindow instead.
	 */
	private final int toastInterval = 250;
    /**
     * Lowest level the meter maps; its magnitude 60 gives levelMap 61 entries, indexed by the
     * absolute dB value.
     */
    private final int minDb = -60;
    private final int levelDivisor = 10;
    /**
     * Capacity of longAverage and the reload value of toastCountdown; the toast also gets
     * (int)(100 / 1000f * 100f) = 10 as its first format argument.
     */
    private final int longWindow = 100;
    private final float ledThreshold = 0.8f;
    /**
     * A recording longer than this many seconds is handed on to the activity.
     */
    private final int minRecordingSeconds = 5;

	
	/**
	 * Recreated in each onResume and cancelled in onPause, because a cancelled Timer cannot
	 * schedule again.
	 */
	private Timer uiTimer;
	private Timer sampleTimer;
	/**
	 * When true, updateDisplay does nothing, so the display keeps its last values.
	 */
	private boolean frozen;
    /**
     * True until a tone has passed the stability wait, and again after it is lost; the first valid
     * tone after a loss restarts all averaging and chart series.
     */
    private boolean signalLost;
    private boolean recordingActive;
    /**
     * Counts tone updates down to the next text refresh; reloaded with mediumWindow.
     */
    private int displayCountdown;
    /**
     * Counts tone updates down to the next chart point; reloaded with shortWindow.
     */
    private int averageCountdown;
    /**
     * Counts tone updates down to the next average toast; it is only decremented while
     * showAverageToast is set.
     */
    private int toastCountdown;
    private boolean indicatorStarted;
    boolean gyroMode;						// indicated if gyroscope is turned on
    /**
     * Consecutive calls with a detected tone; reset to 0 by any call without one.
     */
    private int stableCount;
    private int textColor;
    private TextView frequencyText;
    private TextView rpmText;
    private TextView timeText;
    private LinearLayout levelMeter;
    private int levelBarCount;
    private TextView [] levelBars;
    /**
     * Maps an absolute dB value (0..60) to the index of the highest lit bar.
     */
    private int[] levelMap;
    private ImageView ledImage;
    private AnimationDrawable ledAnimation;
    private GraphicalIndicator speedIndicator;
    private Recorder recorder;
    private Thread recorderThread;
    private GraphicalView chartView;
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private boolean showAverageToast = false;
    private boolean logRaw = false;
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    private XYSeries frequencySeries = new XYSeries("frequency");
    private XYSeriesRenderer frequencyRenderer;		// renderer added to frequency
    private XYSeries nomFrequencySeries = new XYSeries("nominal frequency");
    private XYSeriesRenderer nomFrequencyRenderer;	// renderer added to nom frequency
    /**
     * Frequencies collected during a recording; it is cleared and stamped in startRecording and
     * handed to the activity when recording stops.
     */
    private FreqChartData freqData = new FreqChartData();
	/**
	 * shortAverage holds measured frequencies, mediumAverage holds the means of shortAverage, and
	 * longAverage holds measured frequencies only while the average toast is enabled.
	 */
	private StatsRingBuffer shortAverage = new StatsRingBuffer(shortWindow), 
	                        mediumAverage = new StatsRingBuffer(mediumWindow),
	                        longAverage = new StatsRingBuffer(longWindow);
	private FreqChartData exportData = new FreqChartData();		// temp. data series read from gyro
	private boolean gyroAvailable = false;			// true if device has gyroscope
	private RotationSpeedMonitor gyroscope;


    /**
     * Switch recording LED
     * 
     * @param newState the new state
     */
    private void setLedState(boolean newState) {
    	// Acts only on a real change; starting clears the foreground image so the animated
    	// background shows, and stopping puts the off image back over it.
    	if (newState != ledAnimation.isRunning()) {
	        if (!ledAnimation.isRunning()) {
	            ledImage.setImageDrawable(null);
	            ledAnimation.start();
	        } 
	        else {
	            ledAnimation.stop();
	            ledImage.setImageResource(R.drawable.red_led_off);
	        }
        }
    }

    
    /**
     * Check if recording is active
     * 
     * @return true if recording is active
     */
    private boolean isRecording() {
        return recordingActive;
    }

    
	@SuppressWarnings("deprecation")
	final void updateDisplay() {
		// recorder is created in onViewCreated, so calls made before that point only show the
		// not-recording text.
		if (recorder == null) {
            frequencyText.setText(getString(R.string.err_not_recording));
            rpmText.setText("");
        }
		else {
			if (!frozen) {
		        // getString and getResources throw IllegalStateException when the fragment is
		        // detached, and the empty catch drops that update.
		        try {
		            // The indicator is reset once, on the first unfrozen update.
		            if (!indicatorStarted) {
		                indicatorStarted = true;
		                speedIndicator.reset();
		            }

		            // normal processing, update is triggered by audio input
		            if (!gyroMode && recorder.isToneDetected()) {
		                // wait until speed value has stabilized
		                if (++stableCount < 10) {
		                    // A tone must be reported on 10 consecutive calls before it is used;
		                    // this early return also skips the color update and the chart repaint.
		                    return;
		                }
	                	// determine reference and nominal frequency
                        int measuredFrequency;
                        StatsRingBuffer stats = recorder.getStats();
                        // The recorder thread clears and adds to this buffer while holding its
                        // lock, so the median is read under the same lock; adding 0.5 and
                        // truncating rounds it, e.g. 3149.6 becomes 3150.
                        synchronized(stats) {
                        	measuredFrequency = (int) (stats.median() + 0.5);
                        }
		                // Picks the reference and nominal frequency from the measured band, e.g.
		                // 3165 gives ref 3150 and nominal 3150, 4260 gives ref 3150 and nominal
		                // 4252.5, and 1340 gives ref 1000 and nominal 1350.
		                double refFreq = (measuredFrequency < 2000) ? 1000 : 3150;
		                double nomFreq;
	                	if (refFreq == 3150) {
		                    nomFreq = measuredFrequency > 3700 ? 4252.5 : 3150;
		                }
		                else {
		                    nomFreq = measuredFrequency > 1200 ? 1350 : 1000;
		                }
		                // round rotations per minute to two digits
		                final double rpmFactor = 400/12d;
		                // rpm is 33.33 times the ratio to the reference, rounded to two decimals;
		                // e.g. 1340 Hz against 1000 gives 44.666..., shown as 44.67.
		                double rpm = Math.round(rpmFactor*measuredFrequency/refFreq*100) / 100.0;
		                // First accepted tone after a loss: gyroscope stopped, recording started
		                // through the activity if not active, and all averages, countdowns and
		                // chart series reset.
		                if (signalLost) {
			                // stop eventually running gyroscope
			                if (gyroscope != null) {
			                	gyroscope.stop();
			                }
			                // enable recording if currently not working
		                	if (!isRecording()) {
		                		// trigger start of recording state
		    		            SpeedChartListener fl = (SpeedChartListener) getActivity();
		    		            if (fl != null) {
		    		                fl.startMeasurement();
		    		            }
		                	}
		                    // restart tolerance monitoring
		                    shortAverage.clear();
		                    mediumAverage.clear();
		                    averageCountdown = shortWindow;
		                    displayCountdown = mediumWindow;
		                    frequencySeries.clear();
		                    nomFrequencySeries.clear();
		                    longAverage.clear();
		                    // will trigger the toast for showing the average frequency
		                    toastCountdown = longWindow;
		                }
		                if (isRecording()) {
		                    // Every accepted measurement is stored while recording, so the size of
		                    // freqData grows by one per tone update.
		                    freqData.addValue(measuredFrequency);
		                }
		                // update short average
		                shortAverage.add(measuredFrequency);
		                // Mean of up to the last three measurements, which feeds both the medium
		                // average and the chart.
		                float mean = shortAverage.mean();
		                // update medium average
		                mediumAverage.add(mean);
		                // update long average, read out after defined interval
		                if (showAverageToast) {
			                longAverage.add(measuredFrequency);
		                }

		                // Fires when the countdown passes below zero, i.e. after four decrements
		                // from shortWindow.
		                if (--averageCountdown < 0) {
		                    // update frequency graph, keeping at most avgPeriod values
		                    if (frequencySeries.getItemCount() >= avgPeriod) {
                                // Drops the oldest point before adding, so the series never
                                // exceeds avgPeriod points.
                                frequencySeries.remove(0);
		                    }
	                        // x keeps growing from the largest existing x, starting at 1, so
	                        // removing old points shifts the visible window instead of renumbering
	                        // it.
	                        double xVal = frequencySeries.getItemCount() > 0 ? frequencySeries.getMaxX() + 1 : 1;
	                        frequencySeries.add(xVal, mean);
	                        // update nominal frequency graph
                            nomFrequencySeries.clear();
                            // The axis always spans avgPeriod positions from the oldest point, and
                            // the nominal line is redrawn as two points across that whole span.
                            renderer.setXAxisMin(frequencySeries.getMinX());
                            renderer.setXAxisMax(frequencySeries.getMinX() + avgPeriod - 1);
                            nomFrequencySeries.add(renderer.getXAxisMin(), nomFreq);
                            nomFrequencySeries.add(renderer.getXAxisMax(), nomFreq);
		                    averageCountdown = shortWindow;
		                }

		                // Median of the last five short-term means, used for the text, the color
		                // and the indicator.
		                float medianFrequency = mediumAverage.median();
		                if (--displayCountdown < 0) {

			                String formatStr = getString(R.string.value_hz_fmt);
			                frequencyText.setText(String.format(formatStr, (int) medianFrequency));
			                formatStr = getString(R.string.value_rpm_fmt);
			                rpmText.setText(String.format(formatStr, rpm));
		    	            // The median is truncated to an int before comparison, matching the
		    	            // integer shown in the text.
		    	            if (Math.abs((int) medianFrequency / nomFreq - 1) * 100 < tolerancePercent) {
		    	                textColor = getResources().getColor(R.color.value_ok);
		    	            } else {
		    	                textColor = getResources().getColor(R.color.value_not_ok);
		    	            }
		                    displayCountdown = mediumWindow;
		                }

		                if (speedIndicator != null) {
		                    // Passes the deviation in percent, e.g. median 3160 against nominal
		                    // 3150 gives about 0.32.
		                    speedIndicator.setValue((medianFrequency / (float) nomFreq - 1.0F) * 100.0F);
		                }

		                if (recordingActive) {
		                    // update time display
		                    int timer = (int) (System.currentTimeMillis() - freqData.getTimestamp()) / 1000;
		                    timeText.setText(String.format("%d:%02d", timer / 60, timer % 60));
		                }
		                
		                // The && keeps the countdown still while the toast is off; when on, the
		                // toast appears on the 101st update and longAverage starts over.
		                if (showAverageToast && --toastCountdown < 0) {
		        	    	// display average frequency of the last interval
		                    String toastStr = getString(R.string.toast_current_frequency_fmt);
		                    int frequency = (int) longAverage.mean();
		                    Toast.makeText(getActivity(),
		                               String.format(toastStr, (int) (longWindow / 1000f * 100f), frequency),
		                               Toast.LENGTH_LONG).show();
		                    longAverage.clear();
		                    toastCountdown = longWindow;
		                }

		                // Marks the signal as valid so the reset block above runs again only after
		                // a new loss.
		                signalLost = false;
		            }
		            else {
		            	// Reached when no tone is reported or gyroMode is on, in which case the
		            	// recorder is paused.
		            	stableCount = 0;
		                // no valid tone detected or recorder stopped
		                if (!signalLost) {
		                    // trigger processing for stopping recording state
		                    boolean storeData = isRecording() && (freqData.size()/freqData.getBaseValue()) > minRecordingSeconds;
		                    frequencyText.setText(getString(R.string.value_hz_invalid));
		                    rpmText.setText(getString(R.string.value_rpm_invalid));
		                    timeText.setText("");
		                    signalLost = true;
	                        // Hands a recording of more than 5 s to the listener's loadChartData.
	                        stopRecording();
		                    textColor = getResources().getColor(android.R.color.primary_text_light);
		                    if (speedIndicator != null) {
		                        speedIndicator.reset();
		                    }
		                    // This block runs once per loss, because signalLost is set above; the
		                    // activity is told to stop measuring before any data is stored.
		                    SpeedChartListener fl = (SpeedChartListener) getActivity();
		                    if (fl != null) {
		                        fl.stopMeasurement();
		                    }
		                    if (storeData && fl != null) {
		                        // store recorded frequency data
		                        fl.storeChartData(freqData);
		                    }
		                }
		                
		                // Runs on every call in this branch; the gyroscope value is shown only in
		                // gyroMode and when above 25, otherwise the invalid text is shown.
		                float rotationSpeed = 0;
		                if (gyroscope != null) {
		                	rotationSpeed = gyroscope.getSpeed();
		                }

		                // update rotation speed if gyroscope sensor is selected
		                if (!(gyroMode && rotationSpeed > 25)) {
		                	rpmText.setText(getString(R.string.value_rpm_invalid));
		                }
		                else {
		                    String formatStr = getString(R.string.value_rpm_fmt);
		                	rpmText.setText(String.format(formatStr, rotationSpeed));
		                }
		            }
		            // Applies the color chosen on the last text refresh and repaints the chart on
		            // every pass that did not return early.
		            frequencyText.setTextColor(textColor);
		            rpmText.setTextColor(textColor);
		            chartView.repaint();
		        } 
		        catch (IllegalStateException ex) {
		        }
			}
        }
    }

	
	final void updateLevelMeter() {
	    // levelBarCount stays 0 when the layout has no level meter.
	    if (levelBarCount > 0 && recorder != null) {
	    	try {
	    		// The recorder's FFT peak is in dB and at most 0; its absolute value is clamped to
	    		// the map's range, e.g. -12.7 dB gives index 12.
	    		float fftPeak = recorder.getFftPeak();
		        int level = levelMap[Math.min(levelMap.length - 1, Math.max(0, 
		        							  Math.abs((int) fftPeak)))];
		        // With 10 bars, threshold3 is 9 and threshold2 is 6, so bars 0 to 5 are green, 6
		        // to 8 yellow and 9 red.
		        final int threshold3 = levelBarCount * 9 / 10;
		        final int threshold2 = levelBarCount * 2 / 3;
		        for (int i = 0; i < levelBarCount; i++) {
		            int color = getResources().getColor(R.color.levelmeter_background);
		            if (i <= level) {
		                if (i >= threshold3) {
		                    // from 90 to 100%
		                    color = Color.RED;
		                } else if (i >= threshold2) {
		                    // from 2/3 to 90%
		                    color = Color.YELLOW;
		                } else {
		                    // 0 to 2/3
		                    color = Color.GREEN;
		                }
		            }
		            // Bars above the mapped level get the background color, so every bar is
		            // repainted on each call.
		            levelBars[i].setBackgroundColor(color);
		        }
	    	}
	    	catch (IllegalStateException ex) {}
	    }
    }

    
    final void toggleRecording() {
        // With a valid tone this toggles recording; after a loss it stops recording and stores
        // freqData through the activity whatever its length.
        if (!signalLost) {
            if (isRecording()) {
                stopRecording();
            } else {
                startRecording();
            }
        } 
        else {
            SpeedChartListener fl = (SpeedChartListener) getActivity();
            if (fl != null) {
                stopRecording();
                fl.storeChartData(freqData);
            }
        }
    }

    
    final void exportGyroData() {
    	// Needs gyroMode with a running gyroscope timer; the first call starts recording, and the
    	// next call stops it and shows the data.
    	if (gyroscope != null && gyroMode && gyroscope.hasSensor() && gyroscope.isTimerRunning()) {
	    	// start recording of gyroscope speed/time
	    	if (!gyroscope.isRecording()) {
	    		gyroscope.setCollectingRawValues(logRaw);
	    		gyroscope.updateRecording();
	    		Toast.makeText(getActivity(),
	    				getString(R.string.toast_gyroscope_recording_started), Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	// stop recording and display chart with gyroscope data
	    	gyroscope.stopRecording();
	        if (logRaw) {
	            writeRawGyro();
	        }
	        List<Float> exportValues = gyroscope.getSpeedHistory();
	        // A chart needs at least two speed values; with fewer, recording stops and nothing is
	        // shown.
	        if (exportValues.size() > 1) {
	            // display temporary speed/time graph
	            exportData.clear();
	            // Base value is samples per second from the sampling period, e.g. 20 ms gives 50.
	            exportData.setBaseValue(1000f / gyroscope.getPeriodMs());
	            exportData.setTimestamp(System.currentTimeMillis());
	            exportData.setChannel(1);
	            for (int i = 0; i < exportValues.size(); i++) {
	            	exportData.addValue(exportValues.get(i));
	            }
	            // export data to chart activity with intent
	            Intent intent = new Intent(getActivity(), FrequencyChart.class);
	            if (exportData.size() > 0) {
	                intent.putExtra("ch.lormevio.FreqChartData", exportData);
	            }
	            startActivity(intent);
    		}	    	
    	}
    }

    
	final boolean toggleGyroscope() {
		String msg;
    	// Without a gyroscope only the toast is shown and no state changes.
    	if (!gyroAvailable || gyroscope == null || !gyroscope.hasSensor()) {
    		// gyroscope is not available
            msg = getString(R.string.toast_gyroscope_not_available);
    	}
    	else {
    		// switch between acoustic or gyroscope speed sensor
    		gyroMode = !gyroMode;
    		// Enabling starts the gyroscope timer if needed; disabling stops it, and the recorder
    		// is paused to match gyroMode.
    		if (gyroMode) {
                msg = getString(R.string.toast_gyroscope_enabled);
                // start retrieval of gyroscope data
                if (!gyroscope.isTimerRunning()) {
                	gyroscope.start();
                    frequencyText.setText(getString(R.string.value_hz_gyroscope));
                }
    		}
    		else {
                msg = getString(R.string.toast_gyroscope_disabled);
                gyroscope.stop();
                frequencyText.setText(getString(R.string.value_hz_invalid));
    		}
    		// stop/resume recording in background
    		recorder.setPaused(gyroMode);
    	}
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        return true;
	}
    
	private void writeRawGyro() {
		// write raw rotation speed values to file system
        String fileName = FrequencyChart.getFilePath("gyro_raw.csv");
        FileOutputStream fos = null;
		try {
            fos = new FileOutputStream(fileName);
            for (int i = 0; i < gyroscope.rawZ.size(); i++) {
                String s = String.format("%f\t%f\n", 
                gyroscope.rawZ.get(i),
                gyroscope.filteredZ.get(i));
                fos.write(s.getBytes());
            }
		}
		catch (IOException e) { }
		finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}
	

	/**
	 * Runs cat on /proc/cpuinfo and appends its output in 1024-byte chunks; an IOException returns
	 * what was read so far, or an empty string.
	 */
	private String readCpuInfo() {
        Process process = null;
		String result = "";
        try {
            String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder pb = new ProcessBuilder(args);
            process = pb.start();
            InputStream s = process.getInputStream();
            byte[] re = new byte[1024];
            int count;
            while ((count = s.read(re)) != -1) {
                System.out.println(new String(re, 0, count));
                result = result + new String(re, 0, count);
            }
            s.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
		return result;
	}
	
	
	/**
	 * Returns the value after the first "\t:" on the first BogoMIPS line that has one, split
	 * literally through Pattern.quote; it returns 0 when no such line exists or the value does not
	 * parse.
	 */
	private float readBogoMips() {
		String result = readCpuInfo();
		if (result.length() > 0) {
			String bogoMips = null;
			// get bogo mips value
			@SuppressWarnings("resource")
			BufferedReader br = new BufferedReader(new StringReader(result));
			String line;
			try {
				while ((line = br.readLine()) != null) {
					if (line.contains("BogoMIPS")) {
						String[] valueElements = line.split(Pattern.quote("\t:"));
						if (valueElements.length > 1 && valueElements[1].length() > 0) {
							bogoMips = valueElements[1].trim();
							return Float.parseFloat(bogoMips);
						}
					}
				}
			}
            catch (IOException ex) {
            }
			catch (NumberFormatException ex) {
			}
		}
		return 0;
	}
    
    
    /**
     * Base value 10 is the divisor later used to compare the size of freqData with
     * minRecordingSeconds, and the timestamp is the start of the elapsed-time display.
     */
    public void startRecording() {
        // reset recording data
        recordingActive = true;
        freqData.clear();
        freqData.setBaseValue(10);
        freqData.setTimestamp(System.currentTimeMillis());
        freqData.setChannel(0);
        setLedState(recordingActive);
        SpeedChartListener fl = (SpeedChartListener) getActivity();
        if (fl != null) {
            // notify activity that recording was started
            fl.resetMeasurement();
        }
    }
    
    public void setFrozen(boolean value) {
        frozen = value;
    }
    
    /**
     * wasRecording is read before the flag is cleared; with base value 10, 60 values give 6 > 5
     * and are passed on, while 50 values are not.
     */
    public void stopRecording() {
        // process recorded frequency data
        boolean wasRecording = isRecording();
        recordingActive = false;
        setLedState(recordingActive);
        if (wasRecording && (freqData.size()/freqData.getBaseValue()) > minRecordingSeconds) {
            // Delegate to activity handler
            SpeedChartListener fl = (SpeedChartListener) getActivity();
            if (fl != null) {
                fl.loadChartData(freqData);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restore chart data from saved state
        super.onCreate(savedInstanceState);
        // Replaces the field initializers with the chart objects saved under the same keys in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            dataset = (XYMultipleSeriesDataset) savedInstanceState.getSerializable("dataset");
            renderer = (XYMultipleSeriesRenderer) savedInstanceState.getSerializable("renderer");
            frequencySeries = (XYSeries) savedInstanceState.getSerializable("frequency_series");
            frequencyRenderer = (XYSeriesRenderer) savedInstanceState.getSerializable("frequency_renderer");
            nomFrequencySeries = (XYSeries) savedInstanceState.getSerializable("nom_frequency_series");
            nomFrequencyRenderer = (XYSeriesRenderer) savedInstanceState.getSerializable("nom_frequency_renderer");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Create main view
        return inflater.inflate(R.layout.speed_fragment, container, false);
        
    }
    
    @Override
    public void onDestroy() {
        // Ends the recorder loop and waits for its thread to stop and release the AudioRecord; no
        // join happens when prepare failed and no thread was started.
        recorder.setRunning(false);
        try {
        	if (recorderThread != null) {
        		recorderThread.join();
        	}
        } 
        catch (InterruptedException ex) {
        	ex.printStackTrace();
        }
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
        // Both timers stop while paused; the recorder loop then idles in 250 ms waits without
        // reading audio.
        uiTimer.cancel();
        sampleTimer.cancel();
        recorder.setPaused(true);
        // stop running gyroscope
        if (gyroscope != null) {
        	gyroscope.stop();
        }
        super.onPause();
    }
        
    
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        try {
            // A stored value that is not a boolean clears all preferences, and showAverageToast
            // keeps its previous value.
            showAverageToast = prefs.getBoolean("ShowAvgFrequencyToast", false);
        }
        catch (ClassCastException ex) {
            // delete all shared preferences
            SharedPreferences.Editor e = prefs.edit();
            e.clear();
            e.commit();
        }
        // start gyroscope sensor if enabled
        if (gyroMode && gyroscope != null && gyroscope.hasSensor() && !gyroscope.isTimerRunning()) {
        	gyroscope.start();
        }
        // The chart view is built only once per fragment instance and later resumes only repaint
        // it; the series renderers it styles are created in onViewCreated.
        if (chartView == null) {
            // dataset initialisieren
            ViewGroup layout = (ViewGroup) getView().findViewById(R.id.graph);
            chartView = ChartFactory.getLineChartView(getActivity(), dataset, renderer);
            layout.addView(chartView,
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            // handle clicks on chart
            chartView.setOnClickListener(new SpeedFragmentNoOpClickListener(this));
            // change chart renderer properties
            renderer.setShowLegend(false);
            // Label text size 0 hides the axis labels even though labels are enabled.
            renderer.setLabelsTextSize(0);
            renderer.setMarginsColor(0);
            renderer.setApplyBackgroundColor(false);
            renderer.setShowGrid(false);
            renderer.setShowAxes(true);
            renderer.setShowLabels(true);
            renderer.setBackgroundColor(Color.BLACK);
            renderer.setAxesColor(Color.GRAY);
            renderer.setLabelsColor(Color.LTGRAY);
            // no zoom
            renderer.setZoomEnabled(false, false);
            // no pan
            renderer.setPanEnabled(false, false);
            // chart margins
            renderer.setMargins(new int[] {0, 30, -10, 0});
            renderer.setYLabelsAlign(Paint.Align.RIGHT);
            frequencyRenderer.setColor(Color.BLUE);
            nomFrequencyRenderer.setColor(getResources().getColor(R.color.speedview_chart_nominal_freq));
            nomFrequencyRenderer.setStroke(BasicStroke.DASHED);
        } else {
            chartView.repaint();
        }
        // create UI timer for displaying frequency/time data (every 100 ms)
        uiTimer = new Timer();
        SpeedUpdateTask uiTimerTask = new SpeedUpdateTask(this);
        // The display task first runs after 500 ms and then at a fixed rate of 100 ms.
        uiTimer.scheduleAtFixedRate(uiTimerTask, 500, 100);
        // create timer running in own thread (every 250 ms)
        sampleTimer = new Timer();
        LevelMeterRefreshTask sampleTimerTask = new LevelMeterRefreshTask(this);
        // The level meter task runs at once and then with a fixed delay of 250 ms between runs.
        sampleTimer.schedule(sampleTimerTask, 0, 250);
        recorder.setPaused(false);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // save chart data/configuration
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("dataset", dataset);
        savedInstanceState.putSerializable("renderer", renderer);
        savedInstanceState.putSerializable("frequency_series", frequencySeries);
        savedInstanceState.putSerializable("frequency_renderer", frequencyRenderer);
        savedInstanceState.putSerializable("nom_frequency_series", nomFrequencySeries);
        savedInstanceState.putSerializable("nom_frequency_renderer", nomFrequencyRenderer);
    }


    /**
     * The recorder thread started in onViewCreated blocks in run() until setRunning(true) notifies
     * it here.
     */
    @Override
    public void onStart() {
        // start recorder
        recorder.setRunning(true);
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // initialize gyroscope
        gyroAvailable = ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        // gyroscope stays null without a sensor, which is why every use checks it.
        if (gyroAvailable) {
        	gyroscope = new RotationSpeedMonitor(
        			(SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE));
        }
        gyroMode = false;
        
        // no valid signal yet
        signalLost = true;
        
        ((LinearLayout) view.findViewById(R.id.main_layout))
                            .getBackground().setDither(true);
        frequencyText = (TextView) view.findViewById(R.id.frequency);
        rpmText = (TextView) view.findViewById(R.id.rpm);
    	levelMeter = (LinearLayout) view.findViewById(R.id.levelmeter);
        
        ledImage = (ImageView) view.findViewById(R.id.recording_led);
        timeText = (TextView) view.findViewById(R.id.recording_time);
        ViewGroup speedViewContainer = (ViewGroup) view.findViewById(R.id.speed_indicator);
        // The indicator exists only if the layout has its container; the other methods check it
        // for null.
        if (speedViewContainer != null) {
            speedIndicator = new GraphicalIndicator(getActivity());
            speedIndicator.setRange(0.8f);
            speedIndicator.setLabels(getString(R.string.speed_ind_desc_too_low),
                                     getString(R.string.speed_ind_desc_too_high));
            speedViewContainer.addView(speedIndicator, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }
        // The blink animation is the background and the off image sits in front; setLedState
        // switches between them.
        ledImage.setBackgroundResource(R.drawable.red_led_blink_animation);
        ledImage.setImageResource(R.drawable.red_led_off);
        ledAnimation = (AnimationDrawable) ledImage.getBackground();
        
        frequencyText.setText(getString(R.string.value_hz_invalid));
        rpmText.setText(getString(R.string.value_rpm_invalid));
        timeText.setText("");
        
        // create bar view for level meter
        if (levelMeter != null) {
        	// One bar per child of the level meter layout, each of which is cast to TextView.
        	levelBarCount = levelMeter.getChildCount();
            levelBars = new TextView[levelBarCount];
            for (int i = 0; i < levelBars.length; i++) {
                levelBars[i] = (TextView) levelMeter.getChildAt(i);
            }
            // initialize level map in decibel
            final int decibelRange = Math.abs(minDb);
            levelMap = new int[decibelRange + 1];
            for (int i = 0; i <= decibelRange; i++) {
                // Logarithmic map from attenuation to bar index, e.g. with 10 bars 0 dB gives 9,
                // 12 dB gives (1 - log10 2.8) * 9 = 4, and 60 dB gives 0.
                levelMap[i] = (int) ((1 - Math.log10(1 + i * (9d / decibelRange))) * (levelBarCount - 1));
            }
        }

        // add event listeners
        ledImage.setOnClickListener(new SpeedFragmentRecordingClickListener(this));
        rpmText.setOnClickListener(new SpeedFragmentExportClickListener(this));
        frequencyText.setOnClickListener(new SpeedFragmentGyroExportClickListener(this));
        rpmText.setOnLongClickListener(new SpeedFragmentLongClickListener(this));
        
        // set currently default TextColor value
        textColor = getResources().getColor(android.R.color.primary_text_light);
        
        // Series and renderers are added in the same order, because AChartEngine pairs them by
        // index: nominal first, measured second.
        dataset.addSeries(nomFrequencySeries);
        nomFrequencyRenderer = new XYSeriesRenderer();
        renderer.addSeriesRenderer(nomFrequencyRenderer);

        dataset.addSeries(frequencySeries);
        frequencyRenderer = new XYSeriesRenderer();
        renderer.addSeriesRenderer(frequencyRenderer);
        
        // create sampling and processing thread
        recorder = new Recorder();
        // prepare() creates the AudioRecord here, so run() does not prepare it again.
        if (recorder.prepare()) {
            // adapt buffer size by multiplier dependent on CPU speed
        	recorder.setBufferMultiplier(readBogoMips() > 500 ? 2 : 1);
            recorderThread = new Thread(recorder);
            recorderThread.start();
        }
        else {
            // Without a prepared recorder no thread is started, and the activity shows the error.
            SpeedChartListener fl = (SpeedChartListener) getActivity();
            if (fl != null) {
            	fl.showNoRecordingError();
            }
        }        
    }
}
