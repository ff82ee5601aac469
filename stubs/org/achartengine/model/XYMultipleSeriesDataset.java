/*
 * Stand-in for the chart library org.achartengine, which no registry serves: the series of a
 * chart.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset implements Serializable {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    /** Adds a series. */
    public void addSeries(XYSeries newSeries) {
        series.add(newSeries);
    }

    /**
     * The library returns an array.
     */
    public List<XYSeries> getSeries() {
        return series;
    }
}
