/*
 * Turns taps on the EditText's compound drawables into listener callbacks that name the side that
 * was hit. On a finger lift, drawableAt compares the touch point with each drawable's padded area,
 * checking left, right, top and then bottom, and a hit is consumed instead of reaching the normal
 * text handling.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when one of its compound drawables (left, top, right, bottom) is tapped.
 */
public class CustomEditText extends AppCompatEditText {

    public interface DrawableClickListener {
        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onDrawableClick(DrawablePosition position);
    }

    private DrawableClickListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so down and move events still reach the EditText; with no
        // listener set, every event passes through.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            DrawableClickListener.DrawablePosition position = drawableAt(event.getX(), event.getY());
            if (position != null) {
                drawableClickListener.onDrawableClick(position);
                // Returning true keeps this lift from super, so the normal text handling does not
                // act on it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The compound drawable under the point, or null. */
    private DrawableClickListener.DrawablePosition drawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // The array order is left, top, right, bottom; with left padding 8 and a 24-wide left
        // icon, any x up to 32 counts as LEFT, whatever y is.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
