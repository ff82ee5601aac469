/*
 * Checks the histogram screen by handing it five readings as a FreqChartData intent extra,
 * starting it under Robolectric and reading its histogramSeries field by reflection. The
 * assertions fix the binning: the span from 3140 to 3160 is cut into 100 bins 0.2 wide, so 3145
 * lands 25 bins up, 3150 and 3150.1 share bin 50, and 3160, a full 100 bins up, is counted in bin
 * 99.
 */
package ch.lormevio.PlatterSpeed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.lang.reflect.Field;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistogramChartTest {

    @Test
    public void binsCountTheValues() throws Exception {
        FreqChartData data = new FreqChartData();
        data.setBaseValue(10);
        for (float v : new float[] { 3140, 3150, 3150.1f, 3160, 3145 }) {
            data.addValue(v);
        }
        // This is the same extra key under which the main-screen tests read the chart data from
        // the intent the Chart menu starts.
        Intent intent = new Intent().putExtra("ch.lormevio.FreqChartData", data);
        HistogramChart chart = Robolectric.buildActivity(HistogramChart.class, intent).setup().get();
        // setAccessible lets the test read the field whatever its declared access.
        Field field = HistogramChart.class.getDeclaredField("histogramSeries");
        field.setAccessible(true);
        XYSeries bins = (XYSeries) field.get(chart);

        assertEquals(100, bins.getItemCount());
        assertEquals(3140.1, bins.getX(0), 1e-3); // bin centres: 0.2 Hz wide from the minimum
        assertEquals(1, bins.getY(0), 0);
        assertEquals(1, bins.getY(25), 0);
        assertEquals(2, bins.getY(50), 0); // 3150 and 3150.1
        assertEquals(1, bins.getY(99), 0); // the maximum falls into the last bin
        assertEquals(chart.getString(R.string.histchart_title), chart.getTitle().toString());
    }
}
