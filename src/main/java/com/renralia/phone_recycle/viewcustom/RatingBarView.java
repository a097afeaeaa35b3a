/*
 * Builds five star TextViews in a row and colours them to show a rating from 0 to 5. Taps change
 * the rating only after setmClickable(true), since mClickable starts false. Each accepted tap
 * recolours the stars and passes the stored bindObject with the new rating to the listener.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

/**
 * Five stars; while clickable, a tap on the n-th star rates n: the stars up to it light up and the
 * listener gets the bound object and the rating.
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private boolean mClickable;
    private Object bindObject;
    private OnRatingListener onRatingListener;
    private int rating;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each click listener captures its own 1-based count, so the third star always rates
            // 3.
            final int stars = i + 1;
            TextView star = new TextView(context);
            star.setText(R.string.rating_star);
            star.setTextSize(32);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setRating(stars);
                        if (onRatingListener != null) {
                            onRatingListener.onRating(bindObject, stars);
                        }
                    }
                }
            });
            addView(star);
        }
        // Starts with every star in the off colour.
        setRating(0);
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /**
     * Relies on the five stars being the only children, in order. Child i is lit when i < rating,
     * so a rating of 3 lights children 0, 1 and 2 and leaves 3 and 4 off.
     */
    private void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(i < rating ? R.color.rating_star_on : R.color.rating_star_off));
        }
    }

    public interface OnRatingListener {
        void onRating(Object bindObject, int rating);
    }
}
