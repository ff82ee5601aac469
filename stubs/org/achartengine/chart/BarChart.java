/*
 * Stand-in for the chart library org.achartengine, which no registry serves: the bar chart type.
 */
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
