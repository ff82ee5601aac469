/*
 * Stand-in for the chart library org.achartengine, which no registry serves: how one series is
 * drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class XYSeriesRenderer implements Serializable {
    private int color = Color.BLUE;
    private BasicStroke stroke;

    /** Sets the colour. */
    public void setColor(int value) {
        color = value;
    }

    public void setStroke(BasicStroke value) {
        stroke = value;
    }

    public int getColor() {
        return color;
    }

    /** The dash intervals, or null for a solid line. */
    public float[] getDashes() {
        return stroke != null ? stroke.getIntervals() : null;
    }
}
