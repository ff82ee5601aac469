/*
 * Exercises Recorder directly on its own thread, with the shadowed microphone looping a known
 * tone, and checks a Recorder whose prepare fails.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Test
    public void findsTheToneAndItsLevel() throws InterruptedException {
        TestSupport.hear(TestSupport.sine(1000, 3276.7)); // a tenth of full scale
        Recorder recorder = new Recorder();
        assertTrue(recorder.prepare());
        recorder.setBufferMultiplier(1);
        Thread thread = new Thread(recorder);
        thread.start();
        // Running is switched on after the thread starts, and the loop below polls up to 100 × 20
        // ms, two seconds, for detection.
        recorder.setRunning(true);
        for (int i = 0; i < 100 && !recorder.isToneDetected(); i++) {
            Thread.sleep(20);
        }
        recorder.setRunning(false);
        thread.join();
        assertTrue(recorder.isToneDetected());
        assertEquals(1000, recorder.getStats().median(), 1);
        assertEquals(-20, recorder.getFftPeak(), 1);
    }

    @Test
    public void aRecorderThatCannotPrepareEndsItsRunQuietly() {
        Recorder recorder = new Recorder();
        // An invalid channel configuration makes prepare return false.
        recorder.setChannelConfig(AudioFormat.CHANNEL_INVALID); // no valid buffer size
        assertFalse(recorder.prepare());
        recorder.setRunning(true);
        recorder.run(); // threw before, with no AudioRecord to start
        assertFalse(recorder.isToneDetected());
    }
}
