package com.renralia.phone_recycle.utils;

import android.content.Context;

/**
 * Converts sizes between dp and pixels of this screen.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
