/*
 * Draws the adapter's item texts in rows centred on the current item and turns vertical drags into
 * whole-row steps of currentItem. Every change goes through setCurrentItem, which ignores indexes
 * that are unchanged or out of range, then redraws and notifies the listeners. The row height
 * comes from the text size, so measuring, drawing and dragging share one unit.
 */
package com.renralia.phone_recycle.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the items of its adapter in a column, the current one in the middle; dragging up or
 * down moves the current item one row at a time and tells the changing listeners.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Requires a non-null adapter. A current item that is out of range is reset to 0 here
        // without notifying the listeners.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item at index the current one (an index outside the items is ignored) and tells the listeners of a change. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy, so a listener may add listeners during its callback without
        // disturbing this loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int rowHeight() {
        // Twice the text size: 16 sp at a scale of 2.0 gives 32 px text and 64 px rows.
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows of height, such as 5 x 64 = 320 px, within what the parent
        // allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int row = rowHeight();
        int middle = getHeight() / 2;
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Rows sit above or below the centre by their distance from the current item, and the
            // third of the text size lowers the baseline so the text sits near the row's middle.
            // With height 320, current 2 and 32 px text, item 0 lands at 160 - 128 + 10.67 =
            // 42.67.
            float y = middle + (i - currentItem) * row + paint.getTextSize() / 3;
            if (y < 0 || y > getHeight() + row) {
                continue;
            }
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == currentItem);
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what makes the following move events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives positive rows and moves to later items; the cast truncates
                // toward zero, so only whole rows count.
                int rows = (int) ((lastY - event.getY()) / rowHeight());
                if (rows != 0 && adapter != null) {
                    // Only the distance used is taken off lastY: a 130 px drag with 64 px rows
                    // steps 2 rows and carries the remaining 2 px into the next move.
                    lastY -= rows * rowHeight();
                    // Clamped to the first and last items, so a long drag stops at the ends
                    // instead of being ignored.
                    setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows)));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
