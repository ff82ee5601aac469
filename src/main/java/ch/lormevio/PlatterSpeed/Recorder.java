package ch.lormevio.PlatterSpeed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

/**
 * Records audio input and detects the frequency of the test tone.
 */
public class Recorder implements Runnable {
	
	// Used to load the 'fftprocessor' library when the class is loaded.
    static {
        // Failure to load the native library aborts class initialization, so no Recorder can be
        // created without it.
        System.loadLibrary("fftprocessor");
    }


	/**
	 * Not read; the channel layout actually used comes from setChannelConfig.
	 */
	private final int channelCount = 2;

	/**
	 * Guards running, paused, toneDetected and stats, and is the monitor run() waits on until
	 * setRunning(true).
	 */
	private final Object lock = new Object();
	/**
	 * Used both as the default sample rate and as the fixed rate for bin width, so changing the
	 * sample rate alone leaves frequencies scaled to 44100 Hz.
	 */
	private final int referenceRate = 44100;
	/**
	 * Only fftSize samples are filled per block, even when fftLength is larger; the rest of
	 * fftInput stays zero.
	 */
	private final int fftSize = 2048;
	private final int defaultMultiplier = 2;
	/**
	 * Volatile so the loop in run() sees changes made from the UI thread without taking the lock.
	 */
	private volatile boolean running, paused;
	private int bufferSize;
	private AudioRecord audioRecord;
	private int sampleRate, channelConfig;
	private int bufferMultiplier = defaultMultiplier;
	private boolean toneDetected;
	private StatsRingBuffer stats;
	private int sampleCount;
	private float[] fftInput;
	private float[] fftOutput = new float[2];

	public void setBufferMultiplier(int value) {
		bufferMultiplier = value;
	}
	
	public void setRunning(boolean value) {
	    synchronized (lock) {
	        running = value;
	        if (running) {
	        	lock.notify();
	        }
	    }
	}
	

	/**
	 * Returns false when the minimum buffer size is not positive or AudioRecord rejects the
	 * parameters; audioRecord then stays unset.
	 */
	public boolean prepare() {
		boolean result = true;
		try {
			bufferSize = AudioRecord.getMinBufferSize(getSampleRate(), getChannelConfig(), getAudioFormat());
			if (bufferSize <= 0) {
				result = false;
			}
			else {
				// Raises small device minimums to 4096 samples, which is also the length of every
				// read() in run().
				if (bufferSize < 4096) {
					bufferSize = 4096;
				}
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, getSampleRate(), 
											  getChannelConfig(), getAudioFormat(), bufferSize);
			}
		}
		catch(IllegalArgumentException ex) {
			result = false;
		}
		return result;
	}

	public Recorder() {
		setSampleRate(referenceRate);
		setChannelConfig(AudioFormat.CHANNEL_CONFIGURATION_MONO);
		setPaused(false);
		sampleCount = 0;
		toneDetected = false;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int value) {
		sampleRate = value;
	}

	/**
	 * Activates or resets pause state for recording.
	 * 
	 * @param value
	 *            true for pause, false for recording
	 */
	public void setPaused(boolean value) {
	    synchronized (lock) {
	    	paused = value;
	    }
	}

	public int getChannelConfig() {
		return channelConfig;
	}

	public void setChannelConfig(int value) {
		channelConfig = value;
	}
	
	/**
	 * Get sample resolution as AudioFormat constant, fixed at 16 bit.
	 */
	public int getAudioFormat() {
		return AudioFormat.ENCODING_PCM_16BIT;
	}	

	public StatsRingBuffer getStats() {
		synchronized(lock) {
			return stats;
		}
	}
	
	public boolean isToneDetected() {
		synchronized(lock) {
			return toneDetected;
		}
	}
	
	/**
	 * The level of the last FFT peak in dB; 0 until run() has processed a block.
	 */
	public float getFftPeak() {
		return fftOutput[0];
	}

	/**
	 * Native FFT, returns the bin of the fundamental frequency.
	 */
	public native float getFftFundBin(float[] in, int windowLen, int minimumPos, float[] peak, int width);
	

	@Override
	public void run() {
	    // Blocks the thread until setRunning(true) is called; interruption here ends the thread
	    // with an exception.
	    synchronized (lock) {
	        while (!running) {
	            try {
	                lock.wait();
	            } catch (InterruptedException ex) {
	                throw new IllegalStateException("Wait() interrupted!", ex);
	            }
	        }
	    }
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
	    
	    // A failed prepare ends the thread, since there is no AudioRecord to read from.
	    if (audioRecord == null && !prepare()) {
	    	return;
	    }
	    
	    // With multiplier 2: 2048 * 2 = 4096 bins, giving 44100 / 4096 ≈ 10.8 Hz per bin.
	    int fftLength = fftSize * bufferMultiplier;
	    // frequency width of one FFT bin
	    float freqWidthHz = referenceRate / (float) fftLength;
	    
	    stats = new StatsRingBuffer(3);
	    fftInput = new float[fftLength];
	    Arrays.fill(fftInput, 0f);
	    fftOutput = new float[2];
        short[] shortData = new short[bufferSize];

        audioRecord.startRecording();

        while (true) {
        	// Checked outside the lock; a read error below also ends the loop on the next pass.
        	if (!running) {
        		break;
        	}
            synchronized (lock) {
                // While paused nothing is read, but the 250 ms wait lets a stop request end the
                // loop promptly.
                if (paused) {
                	try {
                		lock.wait(250);
                	}
		            catch (InterruptedException ex) {
		                throw new IllegalStateException("Wait() interrupted!", ex);            	
		            }
                	continue;
                }
    		}
    		int numShorts = audioRecord.read(shortData, 0, bufferSize);            
            if (numShorts == AudioRecord.ERROR_INVALID_OPERATION) {
            	Log.e("Recorder", "read() returned AudioRecord.ERROR_INVALID_OPERATION -> stop recording");
        	    running = false;
            }
            else if (numShorts == AudioRecord.ERROR_BAD_VALUE) {
            	Log.e("Recorder", "read() returned AudioRecord.ERROR_BAD_VALUE -> stop recording");
            	running = false;
            }
            // Negative error codes skip this loop, so a failed read never touches fftInput.
            for (int i = 0; i < numShorts; i++) {
            	// fill fft input buffer
            	if (sampleCount < fftSize) {
            		fftInput[sampleCount] = shortData[i];
            		sampleCount++;
            	}
            	// perform fft after all data was collected
            	else {
            		// determine fundamental frequency of collected data
            		float fftFreq = getFftFundBin(fftInput, fftLength, 16, fftOutput, 2) * freqWidthHz;
            		// Accepts four bands around the test tones near 1000, 1350, 3150 and 4252.5
            		// Hz.
            		toneDetected = (fftFreq > 2500 && fftFreq < 3600) || 
            					   (fftFreq > 3700 && fftFreq < 4700) || 
				                   (fftFreq > 850 && fftFreq < 1150) || 
				                   (fftFreq > 1200 && fftFreq < 1500);
            		// update frequency statistics if tone was detected
            		if (toneDetected) {
            			// Rounds to one decimal, e.g. 3149.87 becomes 3149.9.
            			float calcValue = (float) (Math.round(fftFreq * 10.0) / 10.0);
            			synchronized(stats) {
                        	// A jump of more than 44100/63 = 700 Hz from the mean counts as a new
                        	// tone and discards older values.
                        	if (Math.abs(stats.mean() - calcValue) > referenceRate/63f) {
                        		stats.clear();
                        	}
                			stats.add(calcValue);
            			}
            		}
            		// reset input data pointer        		
            		sampleCount = 0;
            	}
            }
        }
    	// Runs only after running turns false; audioRecord is nulled so a later run() calls
    	// prepare() again.
    	audioRecord.stop();
    	audioRecord.release();
    	audioRecord = null;
	}
}
