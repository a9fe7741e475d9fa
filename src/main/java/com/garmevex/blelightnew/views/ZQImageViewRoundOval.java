/*
 * Draws the image clipped to a shape chosen by type: a circle, a rectangle with 10 dp rounded
 * corners, or an oval. The clip path is rebuilt from the current size on every draw, and the
 * ImageView then draws inside it.
 */
package com.garmevex.blelightnew.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a shape chosen by setType: a circle (0), a rectangle with rounded corners
 * (1, the default) or an oval (2).
 */
public class ZQImageViewRoundOval extends ImageView {

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int TYPE_OVAL = 2;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float cornerRadius;
    /**
     * Any value that is neither TYPE_CIRCLE nor TYPE_OVAL is drawn as the rounded rectangle.
     */
    private int type = TYPE_ROUND;

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setType(int type) {
        // Setting the same type again skips the redraw.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so a resize needs no extra handling.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // Uses the shorter side, so a 200 by 100 view gets a circle of radius 50 in its
            // centre.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else if (type == TYPE_OVAL) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The save and restore keep the clip from reaching anything drawn on this canvas after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
