/*
 * Stand-in for the WheelView of the com.contrarywind wheel-view library, which no registry here
 * serves. Written from the app's callers: a View that draws the items of a WheelAdapter (read
 * from the adapter each time it draws) as a vertical wheel, the selected item in the middle with
 * two on each side. A vertical drag moves the wheel one item per item height, a fast flick moves
 * it further; when the user's gesture ends on another item the wheel selects it and tells the
 * OnItemSelectedListener. setCurrentItem only selects and never tells the listener.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /** Items drawn on each side of the selected one. */
    private static final int SIDE_ITEMS = 2;
    private static final float DEFAULT_TEXT_SIZE_SP = 16;
    /** A flick keeps the wheel turning for this long at its release speed. */
    private static final float FLING_SECONDS = 0.15f;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float itemHeight;

    private final int touchSlop;
    private final int flingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private boolean dragging;
    /** Pixels the wheel is moved by the drag in progress; positive moves towards earlier items. */
    private float dragOffset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        flingVelocity = configuration.getScaledMaximumFlingVelocity() / 4;
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFA8A8A8);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        applyTextSize(DEFAULT_TEXT_SIZE_SP);
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            applyTextSize(size);
            requestLayout();
            invalidate();
        }
    }

    private void applyTextSize(float sizeSp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.9f);
        itemHeight = px * 2;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    /**
     * Selects an item without telling the listener.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, currentItem);
        invalidate();
    }

    /**
     * The selected index, kept inside the adapter's current items.
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count > 0 && currentItem > count - 1) {
            return count - 1;
        }
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String getItemText(int index) {
        return String.valueOf(adapter.getItem(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            widest = Math.max(widest, centerPaint.measureText(getItemText(i)));
        }
        int width = (int) Math.ceil(widest + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight * (SIDE_ITEMS * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;

        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int selected = getCurrentItem();
        // the item nearest the middle while a drag is in progress
        int middle = selected - Math.round(dragOffset / itemHeight);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
            int index = middle + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + (index - selected) * itemHeight + dragOffset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerPaint : outerPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = y - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(getItemText(index), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (!isEnabled() || count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                dragOffset = 0;
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    dragOffset = limitOffset(dy, count);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                float travel = dragOffset;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    if (dragging && Math.abs(velocity) >= flingVelocity) {
                        travel += velocity * FLING_SECONDS;
                    }
                }
                boolean wasDragging = dragging;
                endGesture();
                if (wasDragging) {
                    int selected = getCurrentItem();
                    int index = Math.min(count - 1, Math.max(0, selected - Math.round(travel / itemHeight)));
                    if (index != selected) {
                        currentItem = index;
                        invalidate();
                        if (onItemSelectedListener != null) {
                            // The listener is called at once, on the touch thread, during
                            // ACTION_UP. The library's WheelView posts this call with a short
                            // delay after the wheel settles, so tests that depend on that delay or
                            // ordering will not see it here.
                            onItemSelectedListener.onItemSelected(index);
                        }
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
            default:
                return true;
        }
    }

    /**
     * Keeps a drag from moving the wheel past its first or last item.
     */
    private float limitOffset(float offset, int count) {
        int selected = getCurrentItem();
        float max = selected * itemHeight;
        float min = -(count - 1 - selected) * itemHeight;
        return Math.max(min, Math.min(max, offset));
    }

    private void endGesture() {
        dragging = false;
        dragOffset = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        invalidate();
    }
}
