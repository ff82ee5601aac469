/*
 * Stand-in for the chart library org.achartengine, which no registry serves: a titled series of
 * x, y points.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();

    public XYSeries(String title) {
        this.title = title;
    }

    /** Adds a point. */
    public void add(double x, double y) {
        points.add(new double[] { x, y });
    }

    /** Removes the point at index. */
    public void remove(int index) {
        points.remove(index);
    }

    /** Removes all points. */
    public void clear() {
        points.clear();
    }

    /** The number of points. */
    public int getItemCount() {
        return points.size();
    }

    /** The smallest x. */
    public double getMinX() {
        double min = Double.MAX_VALUE;
        for (double[] point : points) {
            min = Math.min(min, point[0]);
        }
        return min;
    }

    /** The largest x. */
    public double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] point : points) {
            max = Math.max(max, point[0]);
        }
        return max;
    }

    public String getTitle() {
        return title;
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
