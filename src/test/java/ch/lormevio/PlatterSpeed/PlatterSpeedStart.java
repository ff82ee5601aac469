/*
 * Runs the main screen against a recorded WAV file and prints what it shows instead of asserting
 * anything. The file's first channel is looped as the microphone, the start-up dialog is accepted,
 * and the timers run for five seconds of real time. The test then prints the frequency, the speed,
 * the recording time and any dialog still open.
 */
package ch.lormevio.PlatterSpeed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its host would and feeds the microphone from the 16-bit WAV file named by
 * -Dwav=...: mvn -q test -Dtest=PlatterSpeedStart -Dwav=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PlatterSpeedStart {

    @Test
    public void start() throws Exception {
        // With no -Dwav property, getProperty gives null and new File throws a
        // NullPointerException before anything starts.
        AudioInputStream wav = AudioSystem.getAudioInputStream(new File(System.getProperty("wav")));
        int channels = wav.getFormat().getChannels();
        ByteBuffer bytes = ByteBuffer.wrap(wav.readAllBytes()).order(
                wav.getFormat().isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Only the first channel is kept, and each sample is two bytes. For stereo, a frame is 4
        // bytes, so sample i is read at byte 4i, and a 400-byte file gives 100 samples.
        short[] samples = new short[bytes.capacity() / 2 / channels];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = bytes.getShort(i * 2 * channels);
        }
        TestSupport.hear(samples);

        ActivityController<PlatterSpeed> controller = Robolectric.buildActivity(PlatterSpeed.class).setup();
        PlatterSpeed activity = controller.get();
        System.out.println("Start-up dialog: " + title(ShadowAlertDialog.getLatestAlertDialog()));
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        // Real time passes here, so how far the measurement gets depends on the machine's speed.
        TestSupport.runFor(5000);
        System.out.println("Frequency: " + text(activity, R.id.frequency));
        System.out.println("Speed: " + text(activity, R.id.rpm));
        System.out.println("Recording time: " + text(activity, R.id.recording_time));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog can be null or already dismissed, and either case prints "none".
        System.out.println("Open dialog: " + (dialog != null && dialog.isShowing() ? title(dialog) : "none"));
        controller.pause().stop().destroy();
    }

    private static String text(PlatterSpeed activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(AlertDialog dialog) {
        return dialog == null ? "none" : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
    }
}
