/*
 * Stand-in for the chart library org.achartengine, which no registry serves: draws each series
 * plainly, as a line or as bars, in the colour of its series renderer.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws only the series, as one path or as bars scaled to the data, with no axes, labels, grid or
 * legend, unlike the library's chart view, which also draws those.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, boolean bars) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.bars = bars;
    }

    /** Repaints the chart. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getBackgroundColor());
        int[] margins = renderer.getMargins();
        float left = margins[1], top = margins[0];
        float width = getWidth() - margins[1] - margins[3];
        float height = getHeight() - margins[0] - Math.max(0, margins[2]);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (XYSeries series : dataset.getSeries()) {
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        // The y range always comes from the data here, whereas the library uses a y range set on
        // the renderer.
        if (renderer.hasXRange()) {
            minX = renderer.getXAxisMin();
            maxX = renderer.getXAxisMax();
        }
        if (width <= 0 || height <= 0 || minX > maxX || minY > maxY) {
            return;
        }
        if (bars) {
            minY = Math.min(0, minY);
        }
        double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        // a tenth of the y range as room above and below, so no line runs along an edge
        minY -= spanY / 10;
        spanY *= 1.2;
        for (int s = 0; s < dataset.getSeries().size(); s++) {
            XYSeries series = dataset.getSeries().get(s);
            XYSeriesRenderer seriesRenderer = s < renderer.getSeriesRenderers().size()
                    ? renderer.getSeriesRenderers().get(s) : new XYSeriesRenderer();
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(2);
            paint.setStyle(bars ? Paint.Style.FILL : Paint.Style.STROKE);
            float[] dashes = seriesRenderer.getDashes();
            paint.setPathEffect(dashes != null ? new DashPathEffect(dashes, 0) : null);
            Path path = new Path();
            float barWidth = Math.max(1, width / Math.max(1, series.getItemCount()));
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - minX) / spanX * width);
                float y = (float) (top + height - (series.getY(i) - minY) / spanY * height);
                if (bars) {
                    canvas.drawRect(x - barWidth / 2, y, x + barWidth / 2, top + height, paint);
                } else if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (!bars) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
