/*
 * Robolectric tests of FrequencyChart. Each builds a chart from a FreqChartData extra plus boolean
 * option extras, then checks the figures text, the series held by the chart view, the dialogs and
 * the intents the chart starts. Together they cover measured and demo data, speed and frequency
 * titles, saving and loading through the measurement folder, failure messages, the exit on too few
 * values, the DIN 45507 weighting and notch, and the histogram menu entry.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FrequencyChartTest {

    private static FreqChartData data(int channel, float rate, float... values) {
        FreqChartData data = new FreqChartData();
        data.setChannel(channel);
        data.setBaseValue(rate);
        data.setTimestamp(1000);
        for (float v : values) {
            data.addValue(v);
        }
        return data;
    }

    /** A tone at 3150 Hz with a wobble of the given frequency, sampled at the given rate. */
    private static FreqChartData wobble(double hz, int rate, int count) {
        // The relative amplitude is 0.002, so the unweighted figure is at most 0.2 %. At 4 Hz and
        // 20 values a second the samples fall every 72°, peaking at sin 72° ≈ 0.951, hence the
        // ±0.190 % expected later.
        float[] values = new float[count];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (3150 * (1 + 0.002 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return data(0, rate, values);
    }

    private static FrequencyChart open(FreqChartData data, String... options) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra("ch.lormevio.FreqChartData", data);
        }
        // Each named option is put as true; absent options read as false in onCreate, except
        // DoWakeLock, which defaults to true.
        for (String option : options) {
            intent.putExtra(option, true);
        }
        return Robolectric.buildActivity(FrequencyChart.class, intent).setup().get();
    }

    private static String figures(FrequencyChart chart) {
        return ((TextView) chart.findViewById(R.id.figures)).getText().toString();
    }

    /** The percentage that follows the label in the figures. */
    private static double percent(FrequencyChart chart, String label) {
        // Expects the label, a space, ±, a number and " %", and fails the test when no match is
        // found.
        Matcher matcher = Pattern.compile(Pattern.quote(label) + " ±([0-9.]+) %").matcher(figures(chart));
        assertTrue(matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    /** The series that the chart view draws. */
    private static List<XYSeries> series(FrequencyChart chart) throws Exception {
        // The GraphicalView is the graph layout's first child; its dataset is read through the
        // private field named dataset, so this depends on that library's internal field name.
        GraphicalView view = (GraphicalView) ((android.view.ViewGroup) chart.findViewById(R.id.graph)).getChildAt(0);
        Field field = GraphicalView.class.getDeclaredField("dataset");
        field.setAccessible(true);
        return ((XYMultipleSeriesDataset) field.get(view)).getSeries();
    }

    private static void load(FrequencyChart chart, String path) {
        Intent result = new Intent().putExtra("ch.lormevio.FilePicker.resFilePath", path);
        // Answers the intent the chart started last, which must be FilePicker's from a preceding
        // mnu_load click, so the result arrives with its request code.
        shadowOf(chart).receiveResult(shadowOf(chart).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    private static void save(FrequencyChart chart, String name) {
        shadowOf(chart).clickMenuItem(R.id.mnu_save);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void recordedDataGivesItsFigures() throws Exception {
        FrequencyChart chart = open(data(0, 10, 3140, 3150, 3160, 3150));
        // The mean of 3140, 3150, 3160 and 3150 is 3150, and (3160 - 3140)/(2·3150)·100 ≈ 0.317.
        assertEquals("Mean 3150.00 Hz, min 3140.00 Hz, max 3160.00 Hz\nUnweighted wow and flutter: ±0.317 %",
                figures(chart));
        assertEquals(chart.getString(R.string.freqseries_title), series(chart).get(0).getTitle());
        // The fourth value sits at 3/10 s.
        assertEquals(0.3, series(chart).get(0).getX(3), 1e-6);
        assertTrue(FrequencyChart.hasChartData());
    }

    @Test
    public void withoutDataTheDemoIsShown() throws Exception {
        // The static fields outlive earlier tests' charts, so both are reset to make onCreate fall
        // back on the demo.
        for (String name : new String[] { "lastChartData", "measuredData" }) {
            Field field = FrequencyChart.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("measuredData") ? (Object) false : null);
        }
        FrequencyChart chart = open(null);
        // The demo resource holds 300 values around 3150 Hz and doesn't count as measured.
        assertEquals(300, series(chart).get(0).getItemCount());
        assertTrue(figures(chart).startsWith("Mean 3150."));
        assertFalse(FrequencyChart.hasChartData());
    }

    @Test
    public void speedChartIsTitledAsSpeed() throws Exception {
        FrequencyChart chart = open(data(1, 20, 33.3f, 33.4f));
        assertTrue(figures(chart).startsWith("Mean 33.35 rpm"));
        assertEquals(chart.getString(R.string.speedseries_title), series(chart).get(0).getTitle());
    }

    @Test
    public void savedMeasurementLoadsBack() throws Exception {
        // Expects the measurement folder to start without .xml files; saving under an empty name
        // fails and leaves it that way.
        assertTrue(FrequencyChart.isDemoOnly(null));
        FrequencyChart chart = open(data(1, 20, 33.3f, 33.4f, 33.2f));
        save(chart, "");
        assertTrue(FrequencyChart.isDemoOnly(null));
        save(chart, "run");
        assertFalse(FrequencyChart.isDemoOnly(null));

        FrequencyChart other = open(data(0, 10, 3150, 3151));
        shadowOf(other).clickMenuItem(R.id.mnu_load);
        // Loading the saved run into a second chart must reproduce the first chart's figures and
        // values.
        load(other, FrequencyChart.getFilePath("run.xml"));
        assertEquals(figures(chart), figures(other));
        XYSeries loaded = series(other).get(0);
        assertEquals(3, loaded.getItemCount());
        assertEquals(33.2, loaded.getY(2), 1e-5);
    }

    @Test
    public void brokenFileAndEmptyFolderGetTheirMessages() throws IOException {
        File broken = new File(FrequencyChart.getFilePath("broken.xml"));
        try (FileWriter writer = new FileWriter(broken)) {
            // 31x0 isn't a number, so the file loads empty and the chart keeps its mean of 3150.50
            // after the error.
            writer.write("<frequency_chart><sample_rate>10</sample_rate><data><count>2</count>"
                    + "<value>3150</value><value>31x0</value></data></frequency_chart>");
        }
        FrequencyChart chart = open(data(0, 10, 3150, 3151));
        shadowOf(chart).clickMenuItem(R.id.mnu_load);
        load(chart, broken.getPath());
        assertEquals(chart.getString(R.string.err_chart_load_failed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Mean 3150.50 Hz", figures(chart).substring(0, 15));

        shadowOf(chart).clickMenuItem(R.id.mnu_load);
        // RESULT_FIRST_USER from the picker is answered with the information message.
        shadowOf(chart).receiveResult(shadowOf(chart).getNextStartedActivity(), Activity.RESULT_FIRST_USER, null);
        assertEquals(chart.getString(R.string.info_no_saved_charts),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tooFewValuesCloseTheChart() {
        // One value is too few; pressing OK on the error closes the chart.
        FrequencyChart chart = open(data(0, 10, 3150));
        TestSupport.click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(chart.isFinishing());
    }

    @Test
    public void din45507AddsTheWeightedFiguresAndGraph() throws Exception {
        FrequencyChart plain = open(wobble(4, 20, 1200));
        assertFalse(figures(plain).contains("DIN 45507"));
        assertEquals(1, series(plain).size());

        FrequencyChart weighted = open(wobble(4, 20, 1200), "UseDin45507", "ShowWeightedGraphIec386");
        // The 2σ of a sine of 0.2 % is 2·0.2/√2 ≈ 0.283 %.
        assertTrue(figures(weighted).endsWith("±0.190 %\nDIN 45507 weighted: peak ±0.190 %, 2σ ±0.283 %")); // gain 1 at 4 Hz
        assertEquals(2, series(weighted).size());

        // 0.55 Hz lies next to the 0.556 Hz rotation that a 3150 Hz tone maps to, so the notch
        // must more than halve the 2σ figure.
        double withoutNotch = percent(open(wobble(0.55, 20, 1200), "UseDin45507"), "2σ");
        double withNotch = percent(open(wobble(0.55, 20, 1200), "UseDin45507", "UseNotchOnIec386_2s"), "2σ");
        assertTrue(withNotch < withoutNotch / 2);

        // -4 dB (0.63) at 2 Hz at 10 values a second too; the filter's start from rest adds up to 0.72
        FrequencyChart microphone = open(wobble(2, 10, 200), "UseDin45507");
        double ratio = percent(microphone, "peak") / percent(microphone, "Unweighted wow and flutter:");
        assertTrue(String.valueOf(ratio), ratio > 0.60 && ratio < 0.75);

        // At 8 values a second the weighting isn't available, and its note ends the figures.
        FrequencyChart slow = open(data(0, 8, 3150, 3151, 3152), "UseDin45507");
        assertTrue(figures(slow).endsWith(slow.getString(R.string.figures_din45507_na)));
    }

    @Test
    public void histogramMenuOnlyWhenAllowed() {
        FrequencyChart chart = open(data(0, 10, 3150, 3151));
        MenuBuilder menu = new MenuBuilder(chart);
        chart.onCreateOptionsMenu(menu);
        // Without AllowHistogram the entry is removed.
        assertNull(menu.findItem(R.id.mnu_histogram));
        chart = open(data(0, 10, 3150, 3151), "AllowHistogram");
        menu = new MenuBuilder(chart);
        chart.onCreateOptionsMenu(menu);
        // Selecting it starts HistogramChart with the two shown values.
        assertTrue(chart.onOptionsItemSelected(menu.findItem(R.id.mnu_histogram)));
        Intent intent = shadowOf(chart).getNextStartedActivity();
        assertEquals(HistogramChart.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((FreqChartData) intent.getParcelableExtra("ch.lormevio.FreqChartData")).size());
    }
}
