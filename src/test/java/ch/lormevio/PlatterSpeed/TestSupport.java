package ch.lormevio.PlatterSpeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Feeds the microphone and runs the main looper while the app's timers fire. */
final class TestSupport {
    private TestSupport() {
    }

    /** A microphone that hears the samples over and over, paced at about ten times real time. */
    static ShadowAudioRecord.AudioRecordSource loop(short[] samples) {
        return new ShadowAudioRecord.AudioRecordSource() {
            private int position;

            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The position wraps by modulo, so the samples repeat without end.
                    audioData[offset + i] = samples[position++ % samples.length];
                }
                try {
                    // Ten times real time: 4410 samples span 100 ms at 44100 Hz but sleep 10 ms.
                    // Reads of fewer than 441 samples sleep 0 ms.
                    Thread.sleep(size * 100L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        };
    }

    /** A sine of the given frequency and amplitude at 44100 Hz, one second long. */
    static short[] sine(double hz, double amplitude) {
        short[] samples = new short[44100];
        for (int i = 0; i < samples.length; i++) {
            // The amplitude must stay within 32767, or the cast to short wraps.
            samples[i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * hz * i / 44100));
        }
        return samples;
    }

    static void hear(short[] samples) {
        ShadowAudioRecord.setSource(loop(samples));
    }

    /** Lets the timers run for the given time, handling what they post to the main thread. */
    static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last idle handles what the timers posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the latest dialog. */
    static void click(int whichButton) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must have that button, or getButton gives null.
        dialog.getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
