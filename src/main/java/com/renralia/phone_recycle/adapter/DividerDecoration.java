/*
 * Reserves a gap after each child of a RecyclerView and paints one drawable into that gap.
 * getItemOffsets adds the gap below each child when orientation is 0, or to its right for any
 * other value. onDraw then bounds the drawable to that same gap for each child on screen, so both
 * methods must keep the same thickness rule.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable between the rows of a list: as a horizontal line under each row (orientation 0,
 * a list going down) or as a vertical line right of each item (1, a list going across).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LINE = 0;
    public static final int VERTICAL_LINE = 1;

    private final int orientation;
    private final Drawable divider;

    public DividerDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        // The one drawable instance is re-bounded and drawn again for every child, so its bounds
        // only ever hold the last child's gap.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL_LINE) {
            // The gap is the drawable's intrinsic height but at least 1 pixel: a drawable with no
            // intrinsic size reports -1, which max turns into 1.
            outRect.set(0, 0, 0, Math.max(divider.getIntrinsicHeight(), 1));
        } else {
            outRect.set(0, 0, Math.max(divider.getIntrinsicWidth(), 1), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached to the parent are visited, so rows off screen get
        // no divider until they are laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == HORIZONTAL_LINE) {
                int top = child.getBottom();
                // The line runs across the parent inside its side padding and starts at the
                // child's bottom edge; e.g. a child bottom of 200 and a height of 1 give bounds
                // from y 200 to 201, the gap getItemOffsets reserved.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + Math.max(divider.getIntrinsicHeight(), 1));
            } else {
                int left = child.getRight();
                // The vertical case mirrors the horizontal one: it starts at the child's right
                // edge and runs between the parent's top and bottom padding.
                divider.setBounds(left, parent.getPaddingTop(), left + Math.max(divider.getIntrinsicWidth(), 1),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
