/*
 * Stand-in for the chart library org.achartengine, which no registry serves: a line's stroke.
 */
package org.achartengine.renderer;

import java.io.Serializable;

public class BasicStroke implements Serializable {
    /** A dashed line. */
    public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    public float[] getIntervals() {
        return intervals;
    }
}
