/*
 * Stand-in for the chart library org.achartengine, which no registry serves: a plain renderer with
 * only the members that PlatterSpeed calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Makes the chart views. */
public class ChartFactory {
    /** A line chart. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike the library, unequal series and renderer counts don't throw.
        return new GraphicalView(context, dataset, renderer, false);
    }

    /** A bar chart. */
    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, dataset, renderer, true);
    }
}
