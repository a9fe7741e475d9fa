/*
 * Draws a ring-shaped progress view from three paints: a grey track, a primary-coloured arc, and
 * centred percentage text. setMax, setProgress and setTextVisible store a value and redraw. onDraw
 * takes progress / max, clamps it to 0..1, and scales both arcs by animFraction. runProgressAnim
 * drives animFraction from 0 to 1 through one ValueAnimator, and detaching from the window cancels
 * that animator and puts the fraction back to 1.
 */
package com.garmevex.blelightnew.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garmevex.blelightnew.R;

/**
 * Circular progress: a grey ring with a coloured arc for progress / max, and an optional
 * percentage in the middle. runProgressAnim sweeps the ring in from nothing.
 */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float ringWidth;
    private final int defaultSize;

    private int max = 100;
    private int progress = 0;
    private boolean textVisible = true;
    /** Share of the ring drawn, 0..1; below 1 only while runProgressAnim runs. */
    private float animFraction = 1f;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Ring stroke is 6 dp, so 18 px at density 3.
        ringWidth = 6 * density;
        // Size used when the layout leaves the size open, 100 dp, set before padding is added.
        defaultSize = (int) (100 * density);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Uses scaledDensity so the text follows the user's font-size setting.
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTextVisible(boolean visible) {
        this.textVisible = visible;
        invalidate();
    }

    /**
     * Sweeps the ring (and the current progress with it) in over the given time.
     */
    public void runProgressAnim(int ms) {
        // Cancels any sweep already running so that two animators never write animFraction at the
        // same time.
        if (animator != null) {
            animator.cancel();
        }
        // The last update leaves animFraction at 1, so a finished sweep shows the full ring.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A view that is attached again therefore draws the full ring, not a sweep that stopped
        // partway.
        animFraction = 1f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content this gives 100 dp plus padding, limited by what the parent allows; an
        // exact size from the spec wins.
        int w = resolveSize(defaultSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the path, so shrinking by a full ring width leaves half a
        // stroke of room on each side; for a 200 by 150 px area and a 12 px ring, size is 138 and
        // left is padding plus 31.
        float size = Math.min(w, h) - ringWidth;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        bounds.set(left, top, left + size, top + size);

        // -90 degrees starts the arc at twelve o'clock, and the track itself grows with
        // animFraction during a sweep.
        canvas.drawArc(bounds, -90, 360 * animFraction, false, trackPaint);
        // If max is 0 or less the ratio is 0; otherwise progress 30 of max 120 gives 0.25, which
        // is a 90-degree arc.
        float ratio = max > 0 ? Math.max(0f, Math.min(1f, (float) progress / max)) : 0f;
        if (ratio > 0) {
            canvas.drawArc(bounds, -90, 360 * ratio * animFraction, false, progressPaint);
        }
        if (textVisible) {
            // The text shows the full ratio and is not scaled by animFraction, so it reads "25%"
            // for the whole sweep.
            String text = Math.round(ratio * 100) + "%";
            // Shifts the baseline by half the sum of ascent and descent, which puts the glyphs'
            // middle on the ring's centre.
            float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.centerX(), baseline, textPaint);
        }
    }
}
