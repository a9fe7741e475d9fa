/*
 * Draws a spinner: a faint full rim, and over it a 100-degree arc whose angle comes from the time
 * elapsed since the view was built. onDraw asks for the next frame while the view is shown, so the
 * turn goes on by itself. When the view becomes visible again, the loop restarts.
 */
package com.garmevex.blelightnew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.garmevex.blelightnew.R;

/**
 * Indeterminate spinner: an arc that turns round a faint rim while the view is shown. It is used
 * in the connection banner and in the progress dialogs.
 */
public class ProgressWheel extends View {

    /** One full turn per second. */
    private static final float DEGREES_PER_MS = 0.36f;
    /**
     * Length of the turning arc in degrees.
     */
    private static final float ARC_LENGTH = 100f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float barWidth;
    private final int defaultSize;
    /**
     * Set once in the constructor; the angle comes from the time elapsed, not from a step counted
     * per frame, so dropped frames do not slow the turn.
     */
    private long startTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 3 * density;
        // Size used for wrap_content, 28 dp plus padding, applied in onMeasure through
        // resolveSize.
        defaultSize = (int) (28 * density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        setBarColor(getResources().getColor(R.color.colorPrimary));
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Colours the turning arc; the rim is the same colour, faint.
     */
    public void setBarColor(int color) {
        barPaint.setColor(color);
        rimPaint.setColor(color);
        // Must follow setColor, which replaces the alpha; 0x33 of 0xFF is about 20% opacity.
        rimPaint.setAlpha(0x33);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Leaves half a stroke of room on each side, the same as in CircleProgressView.
        float size = Math.min(w, h) - barWidth;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // After 1250 ms this gives 450 degrees, which wraps to 90, so the arc starts at 0 degrees,
        // the three o'clock position.
        float start = ((SystemClock.uptimeMillis() - startTime) * DEGREES_PER_MS) % 360f;
        canvas.drawArc(bounds, start - 90, ARC_LENGTH, false, barPaint);
        // Keeps turning only while the view is attached and shown.
        if (isShown()) {
            // Asks for another frame, so drawing continues frame after frame; once the view is
            // hidden the loop stops.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the frame loop that onDraw dropped while the view was hidden.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
