/*
 * Stand-in for the chart library org.achartengine, which no registry serves: the bar chart type.
 */
package org.achartengine.a;

public enum c {
    DEFAULT
}
