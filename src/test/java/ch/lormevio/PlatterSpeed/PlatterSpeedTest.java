package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlatterSpeedTest {

    @Test
    public void toneShowsFrequencyAndRpm() {
        TestSupport.hear(TestSupport.sine(3150, 16000));
        ActivityController<PlatterSpeed> controller = Robolectric.buildActivity(PlatterSpeed.class).setup();
        TestSupport.click(DialogInterface.BUTTON_POSITIVE); // close the start-up dialog
        TestSupport.runFor(3000);
        PlatterSpeed activity = controller.get();
        assertEquals("3150 Hz", ((TextView) activity.findViewById(R.id.frequency)).getText().toString());
        assertEquals("33.33 rpm", ((TextView) activity.findViewById(R.id.rpm)).getText().toString());
        controller.pause().stop().destroy();
    }
}
