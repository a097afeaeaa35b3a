/*
 * Edit text that turns taps on its left or right compound drawable into listener callbacks.
 * onTouchEvent looks only at the finger-lift event, tests the right drawable before the left, and
 * consumes the event when one is hit; every other touch goes to the normal edit-text handling.
 */
package com.common.helper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {
    /**
     * Indices into the array from getCompoundDrawables, which is ordered left, top, right, bottom;
     * only the left and right entries are read here.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    private DrawableLeftListener mLeftListener;
    private DrawableRightListener mRightListener;

    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit zone reaches 1.5 drawable widths in from the right edge: for a 600px
                    // wide view with a 40px wide drawable, any lift at x >= 540 counts.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width() * 1.5)) {
                        mRightListener.onDrawableRightClick(this);
                        // Returning true consumes the lift, so the super handler never sees it.
                        return true;
                    }
                }

                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // Mirror test from the left edge: with a 40px wide drawable, x <= 60 counts;
                    // padding is not subtracted on either side.
                    if (drawableLeft != null && event.getX() <= (drawableLeft.getBounds().width() * 1.5)) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);

    }

}
