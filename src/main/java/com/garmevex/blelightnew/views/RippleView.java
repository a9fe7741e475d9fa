/*
 * Draws a text label over two primary-coloured circles: one fixed at 60% of the radius, and one
 * that grows from 60% to 100% while it fades, repeating every 1.5 s. The pulse phase is the time
 * since construction modulo PULSE_MS. onDraw asks for the next frame while the view is shown.
 * setText changes the measured size, so it lays the view out again.
 */
package com.garmevex.blelightnew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.garmevex.blelightnew.R;

/**
 * A label drawn over a circle that pulses (grows and fades, then starts again) while the view is
 * shown.
 */
public class RippleView extends View {

    private static final long PULSE_MS = 1500;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Kept because setColor has to be called again before each setAlpha in onDraw.
     */
    private final int circleColor;
    private final int padding;
    /**
     * Never null: setText stores "" in place of null, which lets onMeasure call text.length()
     * without a check.
     */
    private String text = "";
    private long startTime;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = (int) (12 * density);
        circleColor = getResources().getColor(R.color.colorPrimary);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);
        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        startTime = SystemClock.uptimeMillis();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // The measured size depends on the text, so a layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Uses the larger side of the text so the content is square; text 40 by 14 px with 12 dp
        // padding at density 2 gives 40 + 48 = 88.
        int content = Math.max(textBounds.width(), textBounds.height()) + 2 * padding;
        int w = resolveSize(content + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(content + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The phase runs 0..1 over one pulse: the circle grows from 60% to 100% and fades out.
        float phase = ((SystemClock.uptimeMillis() - startTime) % PULSE_MS) / (float) PULSE_MS;
        circlePaint.setColor(circleColor);
        // Alpha falls from 0x60 to 0 over a pulse; at phase 0.5 it is 48 and the radius is 0.8 of
        // the maximum.
        circlePaint.setAlpha((int) (0x60 * (1f - phase)));
        canvas.drawCircle(cx, cy, maxRadius * (0.6f + 0.4f * phase), circlePaint);
        // The inner circle stays at 60% of the radius with a fixed faint alpha, under the text.
        circlePaint.setAlpha(0x20);
        canvas.drawCircle(cx, cy, maxRadius * 0.6f, circlePaint);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, cx, baseline, textPaint);
        // Requests the next frame only while the view is shown; nothing here restarts the loop
        // after the view is shown again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
