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
    public void a(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Sets the smallest x shown. */
    public void a(double value) {
        xMin = value;
        xMinSet = true;
    }

    /** Sets the largest x shown. */
    public void b(double value) {
        xMax = value;
        xMaxSet = true;
    }

    /** The smallest x shown. */
    public double J() {
        return xMin;
    }

    /** The largest x shown. */
    public double K() {
        return xMax;
    }

    /** Sets the axis title size. */
    public void a(float value) {
        axisTitleSize = value;
    }

    /** Sets the label size. */
    public void b(float value) {
        labelSize = value;
    }

    /** Sets the chart title. */
    public void a(String value) {
        chartTitle = value;
    }

    /** Shows the legend. */
    public void a(boolean value) {
        showLegend = value;
    }

    /** Shows the axes. */
    public void b(boolean value) {
        showAxes = value;
    }

    /** Shows the labels. */
    public void c(boolean value) {
        showLabels = value;
    }

    /** Shows the grid. */
    public void f(boolean value) {
        showGrid = value;
    }

    /** Applies the background colour. */
    public void g(boolean value) {
        applyBackgroundColor = value;
    }

    /** Shows the chart title. */
    public void h(boolean value) {
        showTitle = value;
    }

    /** Sets the background colour. */
    public void d(int color) {
        backgroundColor = color;
    }

    /** Sets the axes colour. */
    public void c(int color) {
        axesColor = color;
    }

    /** Sets the labels colour. */
    public void r(int color) {
        labelsColor = color;
    }

    /** Sets the margins colour. */
    public void q(int color) {
        marginsColor = color;
    }

    /** Allows zooming along x and y. */
    public void b(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    /** Allows panning along x and y. */
    public void a(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** Sets the margins: top, left, bottom, right. */
    public void setMargins(int[] value) {
        margins = value;
    }

    /** Sets the margins: top, left, bottom, right. */
    public void a(int[] value) {
        margins = value;
    }

    /** Aligns the y labels. */
    public void a(Paint.Align align) {
        yLabelsAlign = align;
    }

    public List<XYSeriesRenderer> getSeriesRenderers() {
        return seriesRenderers;
    }

    public boolean hasXRange() {
        return xMinSet && xMaxSet && xMin < xMax;
    }

    public int getBackgroundColor() {
        return applyBackgroundColor ? backgroundColor : Color.TRANSPARENT;
    }

    public int[] getMargins() {
        return margins;
    }
}
