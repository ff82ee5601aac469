/*
 * Drives the main screen end to end under Robolectric. Each test sets what the microphone hears
 * through TestSupport, starts the activity, and steps the main looper while the app's timers run
 * in real time. The tests cover the shown frequency and speed, recording and the chart intent it
 * starts, gyroscope mode, the demo sound, the info page, the large-screen layout, the start-up
 * dialog and a bought option. Each test ends the activity through pause, stop and destroy.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlatterSpeedTest {

    /** Starts the main screen hearing the samples and closes its start-up dialog. */
    private static ActivityController<PlatterSpeed> start(short[] samples) {
        // The source is set before setup, so it is already in place whenever the activity starts
        // reading the microphone.
        TestSupport.hear(samples);
        ActivityController<PlatterSpeed> controller = Robolectric.buildActivity(PlatterSpeed.class).setup();
        // This relies on the start-up dialog being shown, which the last test shows is the case
        // unless its negative button turned it off.
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        return controller;
    }

    private static String text(PlatterSpeed activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks through the notices that the Chart menu may show and returns the chart's intent. */
    private static Intent openChart(PlatterSpeed activity) {
        shadowOf(activity).clickMenuItem(R.id.mnu_chart);
        // At most two notices are clicked through. Each takes its positive button when that is
        // visible and otherwise its neutral one.
        for (int notices = 0; notices < 2 && ShadowAlertDialog.getLatestAlertDialog().isShowing(); notices++) {
            TestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                    .getVisibility() == View.VISIBLE ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL);
        }
        // This gives null if the clicks started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toneShowsFrequencyAndRpmAndSilenceTheInvalidValues() {
        // A 3150 Hz tone at about half of full scale. The expected 33.33 rpm means the screen
        // divides the frequency by 94.5, since 3150 / 94.5 = 33.33.
        ActivityController<PlatterSpeed> controller = start(TestSupport.sine(3150, 16000));
        TestSupport.runFor(3000);
        PlatterSpeed activity = controller.get();
        assertEquals("3150 Hz", text(activity, R.id.frequency));
        assertEquals("33.33 rpm", text(activity, R.id.rpm));
        assertEquals(activity.getResources().getColor(R.color.value_ok),
                ((TextView) activity.findViewById(R.id.frequency)).getCurrentTextColor());

        // A single zero sample looped is silence, after which both values show the placeholder.
        TestSupport.hear(new short[1]);
        TestSupport.runFor(1500);
        assertEquals("--- Hz", text(activity, R.id.frequency));
        assertEquals("--- rpm", text(activity, R.id.rpm));
        controller.pause().stop().destroy();
    }

    @Test
    public void recordingStoppedAtTheLedIsShownByTheChart() {
        ActivityController<PlatterSpeed> controller = start(TestSupport.sine(3165, 16000));
        PlatterSpeed activity = controller.get();
        TestSupport.runFor(2000);
        assertEquals(activity.getString(R.string.ask_start_new_msr_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.runFor(7000);
        // Timers run in real time, so seven seconds can read as either 0:06 or 0:07.
        assertTrue(text(activity, R.id.recording_time).matches("0:0[67]"));
        activity.findViewById(R.id.recording_led).performClick();

        FreqChartData data = openChart(activity).getParcelableExtra("ch.lormevio.FreqChartData");
        // Every dialog shown so far is checked, so a demo notice at any point fails the test, not
        // just the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) { // no demo notice before the recorded chart
            assertNotEquals(activity.getString(R.string.info_demo_chart_title),
                    shadowOf((AlertDialog) dialog).getTitle().toString());
        }
        assertTrue(data.size() > 50);
        // Channel 0 is what the microphone recording carries; the gyroscope test expects channel
        // 1.
        assertEquals(0, data.getChannel());
        assertEquals(3165, data.valueAt(0), 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void gyroscopeModeShowsAndRecordsTheSpeed() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Registering a gyroscope makes gyroscope mode available to the long click below.
        shadowOf(sensorManager).addSensor(gyroscope);
        ActivityController<PlatterSpeed> controller = start(new short[1]);
        PlatterSpeed activity = controller.get();
        // performLongClick returns true only when a listener handles it.
        assertTrue(activity.findViewById(R.id.rpm).performLongClick());
        assertEquals(activity.getString(R.string.value_hz_gyroscope), text(activity, R.id.frequency));

        // -33.3333 rpm is -33.3333 × 2π / 60 ≈ -3.49 rad/s about the z axis. The screen is
        // expected to show a positive 33.33 rpm.
        float radiansPerSecond = (float) (-33.3333 * 2 * Math.PI / 60);
        long time = 0;
        for (int i = 0; i < 300; i++) {
            // Events are 5 ms apart, so the 300 events span 1.5 s of sensor time.
            time += 5000000L;
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[] { 0, 0, radiansPerSecond }).setTimestamp(time).build());
            // The looper is stepped every tenth event, so the app's posted updates run while the
            // events arrive.
            if (i % 10 == 0) {
                TestSupport.runFor(20);
            }
        }
        TestSupport.runFor(500);
        assertEquals("33.33 rpm", text(activity, R.id.rpm));

        activity.findViewById(R.id.rpm).performClick(); // starts recording
        TestSupport.runFor(1000);
        activity.findViewById(R.id.rpm).performClick(); // stops it and shows the chart
        // No notices come before this chart, so the intent is read directly instead of through
        // openChart.
        FreqChartData data = shadowOf(activity).getNextStartedActivity().getParcelableExtra("ch.lormevio.FreqChartData");
        assertEquals(1, data.getChannel());
        // A base value of 20 for gyroscope data, against the 10 the histogram test sets for audio
        // data.
        assertEquals(20, data.getBaseValue(), 0);
        assertEquals(33.33, data.valueAt(data.size() - 1), 0.01);
        controller.pause().stop().destroy();
    }

    @Test
    public void demoPlaysUntilItsEndAndBackStopsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // This registers the demo resource with a 2000 ms duration and no preparation delay, so
        // the player can prepare and play it in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.demo3150hz), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<PlatterSpeed> controller = start(new short[1]);
        PlatterSpeed activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.mnu_demo);
        assertEquals(activity.getString(R.string.info_demo_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        // While the demo plays, Back only stops it and leaves the activity open.
        activity.onBackPressed(); // stops the playing demo
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.mnu_demo);
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        // Three seconds is past the 2000 ms duration, so playback has finished and the next Back
        // finishes the activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the sound ends
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void infoMenuOpensThePage() {
        ActivityController<PlatterSpeed> controller = start(new short[1]);
        shadowOf(controller.get()).clickMenuItem(R.id.mnu_info);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        WebView webView = (WebView) info.findViewById(R.id.webview);
        // The info page is put into the WebView with loadDataWithBaseURL, so its data holds the
        // page's HTML.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>PlatterSpeed</h2>"));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void xlargeScreenShowsTheInfoBesideTheMeter() {
        ActivityController<PlatterSpeed> controller = start(new short[1]);
        WebView webView = (WebView) controller.get().findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h2>PlatterSpeed</h2>"));
        // A fresh MenuBuilder is filled by onCreateOptionsMenu to inspect which items this layout
        // offers.
        MenuBuilder menu = new MenuBuilder(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        // The info page is already beside the meter, so its menu item is left out.
        assertNull(menu.findItem(R.id.mnu_info));
        assertNotNull(menu.findItem(R.id.mnu_chart));
        controller.pause().stop().destroy();
    }

    @Test
    public void startupDialogCanBeTurnedOffAndExitFinishes() {
        TestSupport.hear(new short[1]);
        ActivityController<PlatterSpeed> controller = Robolectric.buildActivity(PlatterSpeed.class).setup();
        TestSupport.click(DialogInterface.BUTTON_NEGATIVE);
        controller.pause().stop().destroy();
        // This clears the recorded dialogs, so the null check below sees only dialogs from the
        // second start.
        ShadowAlertDialog.reset();

        TestSupport.hear(new short[1]);
        controller = Robolectric.buildActivity(PlatterSpeed.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(controller.get()).clickMenuItem(R.id.mnu_exit);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void boughtDin45507OptionsReachTheChart() {
        Context context = RuntimeEnvironment.getApplication();
        // The purchase record's fields are set as they stand and written with
        // net.robotmedia.billing.a.e.a, which makes din_45507 count as bought.
        net.robotmedia.billing.a.c purchase = new net.robotmedia.billing.a.c();
        purchase.c = "order-1";
        purchase.e = "din_45507";
        purchase.f = net.robotmedia.billing.a.d.PURCHASED;
        purchase.g = 1000;
        net.robotmedia.billing.a.e.a(context, purchase);
        // The two options are turned on in the default preferences that the chart intent's extras
        // are expected to reflect.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("UseDin45507", true)
                .putBoolean("UseNotchForIec386", true).commit();

        ActivityController<PlatterSpeed> controller = start(new short[1]);
        Intent intent = openChart(controller.get());
        assertTrue(intent.getBooleanExtra("UseDin45507", false));
        // The preference key and the extra name differ; the test pins the extra name the chart
        // receives.
        assertTrue(intent.getBooleanExtra("UseNotchOnIec386_2s", false));
        // The default here is true, so this passes only if the extra is present and set to false.
        assertFalse(intent.getBooleanExtra("ShowWeightedGraphIec386", true));
        controller.pause().stop().destroy();
    }
}
