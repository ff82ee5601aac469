/*
 * Stand-in for the chart library org.achartengine, which no registry serves: the settings of a
 * chart. Each setter keeps its value; GraphicalView uses the background colour, the margins and
 * the x range.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The title, text sizes, colours other than the background, show flags, zoom, pan and label
 * alignment are stored but never read.
 */
public class XYMultipleSeriesRenderer implements Serializable {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private String chartTitle = "";
    private double xMin, xMax;
    private boolean xMinSet, xMaxSet;
    private float axisTitleSize, labelSize;
    private int backgroundColor = Color.BLACK, axesColor = Color.GRAY, labelsColor = Color.LTGRAY;
    private int marginsColor;
    private int[] margins = { 0, 0, 0, 0 };
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showLegend = true, showGrid, showAxes = true, showLabels = true;
    private boolean applyBackgroundColor, showTitle = true;
    private boolean zoomX = true, zoomY = true, panX = true, panY = true;

    /** Adds the renderer of the next series. */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Sets the smallest x shown. */
    public void setXAxisMin(double value) {
        xMin = value;
        xMinSet = true;
    }

    /** Sets the largest x shown. */
    public void setXAxisMax(double value) {
        xMax = value;
        xMaxSet = true;
    }

    /** The smallest x shown. */
    public double getXAxisMin() {
        return xMin;
    }

    /** The largest x shown. */
    public double getXAxisMax() {
        return xMax;
    }

    /** Sets the axis title size. */
    public void setAxisTitleTextSize(float value) {
        axisTitleSize = value;
    }

    /** Sets the label size. */
    public void setLabelsTextSize(float value) {
        labelSize = value;
    }

    /** Sets the chart title. */
    public void setChartTitle(String value) {
        chartTitle = value;
    }

    /** Shows the legend. */
    public void setShowLegend(boolean value) {
        showLegend = value;
    }

    /** Shows the axes. */
    public void setShowAxes(boolean value) {
        showAxes = value;
    }

    /** Shows the labels. */
    public void setShowLabels(boolean value) {
        showLabels = value;
    }

    /** Shows the grid. */
    public void setShowGrid(boolean value) {
        showGrid = value;
    }

    /** Applies the background colour. */
    public void setApplyBackgroundColor(boolean value) {
        applyBackgroundColor = value;
    }

    /** Shows the chart title. */
    public void setShowChartTitle(boolean value) {
        showTitle = value;
    }

    /** Sets the background colour. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** Sets the axes colour. */
    public void setAxesColor(int color) {
        axesColor = color;
    }

    /** Sets the labels colour. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    /** Sets the margins colour. */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Allows zooming along x and y. */
    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    /** Allows panning along x and y. */
    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** Sets the margins: top, left, bottom, right. */
    public void setMargins(int[] value) {
        margins = value;
    }

    /** Aligns the y labels. */
    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public List<XYSeriesRenderer> getSeriesRenderers() {
        return seriesRenderers;
    }

    public boolean hasXRange() {
        return xMinSet && xMaxSet && xMin < xMax;
    }

    public int getBackgroundColor() {
        // Transparent unless applied, in this stub; the library returns the set colour and keeps
        // the flag apart.
        return applyBackgroundColor ? backgroundColor : Color.TRANSPARENT;
    }

    public int[] getMargins() {
        return margins;
    }
}
