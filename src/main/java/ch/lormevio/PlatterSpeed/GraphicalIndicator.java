/*
 * Draws a horizontal meter: a gradient bar that is green in the middle and red at both ends, black
 * triangles marking the centre, dashed marks at a quarter of the range with percent labels,
 * optional edge labels, a shaded band over the spread of recent values, and a thick needle at the
 * current value. Callers feed readings through setValue, which clamps each one to ±range, stores
 * it in the history and requests a redraw. onDraw recomputes the bar geometry on every pass and
 * stores leftBound and rightBound first, because valueToX depends on them. The gradient is cached
 * and rebuilt only when the bar rectangle changes.
 */
package ch.lormevio.PlatterSpeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 *
 * shows various meters to be used as analog indicator
 *
 */
public class GraphicalIndicator extends View {

    protected Context context;
    protected float currentValue;
    /**
     * Half-width of the scale, so values are clamped to ±range; with 0.8 the dashed marks sit at
     * ±0.2 and are labelled "-0.2%" and "+0.2%".
     */
    protected float range = 0.8f;
    /**
     * Pixels per density unit, taken from the display metrics in initColors.
     */
    protected float density = 1.0f;
    /**
     * Filled in by onDraw before valueToX runs, so the mapping reflects the most recent draw pass.
     */
    protected int leftBound;
    protected int rightBound;
    protected LinearGradient gradient;
    protected int colorRed;
    protected int colorGreen;
    protected int colorGreen2;
    protected int colorYellow;
    protected int colorYellow2;
    /**
     * Built with a size of 20; its min and max give the shaded band.
     */
    protected StatsRingBuffer history = new StatsRingBuffer(20);
    /**
     * Starts as an empty rectangle, so the first draw with a real size builds the gradient.
     */
    protected Rect cachedBounds = new Rect();
    protected String leftLabel;
    protected String rightLabel;

    /**
     * Every constructor calls initColors, so density and colours are loaded whichever one the
     * layout inflater uses.
     */
    public GraphicalIndicator(Context context) {

        super(context);
        initColors(context);
        
    }

    public GraphicalIndicator(Context context, AttributeSet attrs) {

        super(context, attrs);
        initColors(context);
        
    }

    public GraphicalIndicator(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initColors(context);
        
    }

    /**
     * Rounds half up, e.g. 5 units at density 1.5 gives (int)(7.5 + 0.5) = 8 pixels.
     */
    protected int toPixels(int units) {
        return (int)(units * density + 0.5f);
    }

    void reset() {

        // Emptying the history removes the shaded band on the next draw.
        history.clear();
        currentValue = 0.0f;
        invalidate();
    
    }

    void setValue(float v) {

        // With range 0.8, an input of 1.3 becomes 0.8 and -2 becomes -0.8, so the needle and
        // history always stay inside the bar.
        currentValue = Math.max(Math.min(v, range), -range);
        history.add(currentValue);
        invalidate();
    
    }

    protected void initColors(Context context) {

        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        colorRed = getResources().getColor(R.color.indicator_red);
        colorGreen = getResources().getColor(R.color.indicator_green);
        colorGreen2 = getResources().getColor(R.color.indicator_green2);
        colorYellow = getResources().getColor(R.color.indicator_yellow);
        colorYellow2 = getResources().getColor(R.color.indicator_yellow2);
    }

    protected void buildGradient(Rect bounds) {

        // The stops are symmetric around 0.5, and the gradient spans exactly the bar width, so the
        // REPEAT tiling never shows inside the bar.
        gradient = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top,
                                      new int[] { colorRed, colorYellow2, colorYellow, colorGreen2, colorGreen, colorGreen2, colorYellow, colorYellow2, colorRed },
                                      new float[] { 0.0f, 0.2f, 0.3f, 0.45f, 0.5f, 0.55f, 0.7f, 0.8f, 1.0f },
                                      Shader.TileMode.REPEAT);
        
    }

    void setLabels(String leftLabel, String rightLabel) {

        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;

    }

    void setRange(float r) {

        // Limits the range to [-100, 100], e.g. 250 becomes 100.
        range = Math.max(Math.min(r, 100.0f), -100.0f);
        invalidate();

    }

    protected int valueToX(float v) {

        // This is a linear map in which ±range reaches the bar edges, e.g. left 1, right 201,
        // range 0.8 and v 0.4 give 101 + (int)(200 * 0.5 / 2) = 151.
        int widthPx = rightBound - leftBound;
        int centerX = (rightBound + leftBound) / 2;
        return centerX + (int)(widthPx * (v / range) / 2.0f);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        Rect bounds = canvas.getClipBounds();
        Rect drawBounds = new Rect(bounds.left + 1, bounds.top, bounds.right - 1, bounds.bottom);
        // The bar fills the middle half of the height, e.g. a view 40 high gives top 10 and bottom
        // 30, which leaves room above and below for the triangles and text.
        drawBounds.top = bounds.height() / 4;
        drawBounds.bottom = (3 * bounds.height()) / 4;
        leftBound = drawBounds.left;
        rightBound = drawBounds.right;

        // Comparing the new rectangle with the cached one avoids allocating a new LinearGradient
        // on every frame.
        if ((cachedBounds.left != drawBounds.left) || (cachedBounds.right != drawBounds.right) ||
                (cachedBounds.top != drawBounds.top) || (cachedBounds.bottom != drawBounds.bottom)) {
            cachedBounds.set(drawBounds);
            buildGradient(drawBounds);
        }

        Paint p = new Paint();
        p.setDither(true);
        p.setShader(gradient);
        canvas.drawRect(drawBounds, p);
        // A new paint is needed here; reusing the first one would keep the gradient shader on the
        // outline.
        p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setAntiAlias(true);
        canvas.drawRect(drawBounds, p);
        int centerX = bounds.left + bounds.width() / 2;
        // Half the base width of each centre triangle; the triangles run from the view edges to
        // just outside the bar.
        int width2 = toPixels(6);
        Path topTriangle = new Path();
        topTriangle.moveTo(centerX, drawBounds.top - 1);
        topTriangle.lineTo(centerX - width2, bounds.top);
        topTriangle.lineTo(centerX + width2, bounds.top);
        topTriangle.close();
        Path bottomTriangle = new Path();
        bottomTriangle.moveTo(centerX, drawBounds.bottom + 1);
        bottomTriangle.lineTo(centerX - width2, bounds.bottom);
        bottomTriangle.lineTo(centerX + width2, bounds.bottom);
        bottomTriangle.close();
        p.setStyle(Paint.Style.FILL);
        canvas.drawPath(topTriangle, p);
        canvas.drawPath(bottomTriangle, p);
        p.setStyle(Paint.Style.STROKE);
        p.setPathEffect(new DashPathEffect(new float[] {toPixels(4), toPixels(4) }, 0));
        p.setStrokeWidth(1);
        // The dashed marks sit at a quarter of the range, e.g. range 0.8 gives m = 0.2.
        float m = 0.25f * range;
        int x1 = valueToX(-m);
        canvas.drawLine(x1, drawBounds.top, x1, drawBounds.bottom, p);
        int x2 = valueToX(m);
        canvas.drawLine(x2, drawBounds.top, x2, drawBounds.bottom, p);
        p.setPathEffect(null);
        p.setStrokeWidth(0);
        p.setTextSize(toPixels(10));
        p.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        p.getFontMetrics(metrics);
        // The text baseline is placed so that descenders end one pixel above the bottom of the
        // view.
        int textBottom = bounds.bottom - (int)metrics.bottom - 1;
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.format("%+1.1f%%", -m), x1, textBottom, p);
        canvas.drawText(String.format("%+1.1f%%", m), x2, textBottom, p);

        // The edge labels share the baseline of the percent labels and are aligned to the bar
        // ends.
        if (leftLabel.length() > 0) {

            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(leftLabel, drawBounds.left, textBottom, p);
        }

        if (rightLabel.length() > 0) {

            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(rightLabel, drawBounds.right, textBottom, p);
        }

        p.setTextAlign(Paint.Align.LEFT);
        // At least two samples with different values are needed; otherwise the band would have no
        // width.
        if (history.size() > 1) {

            float[] minMax = history.minMax();
            float min = minMax[0];
            float max = minMax[1];

            if (min != max) {

                Rect rangeRect = new Rect(valueToX(min), drawBounds.top + 1, valueToX(max), drawBounds.bottom - 1);
                Paint pc = new Paint();
                pc.setColor(getResources().getColor(R.color.indicator_coverage));
                pc.setStyle(Paint.Style.FILL);
                canvas.drawRect(rangeRect, pc);
            }
        }

        // The needle is drawn last so it stays visible on top of the shaded band.
        int currentX = valueToX(currentValue);
        p.setStrokeWidth(3);
        canvas.drawLine(currentX, drawBounds.top + 2, currentX, drawBounds.bottom - 2, p);
    
    }
}
