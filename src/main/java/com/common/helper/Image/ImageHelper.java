package com.common.helper.Image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class ImageHelper {

    public static void display(Context context, ImageView imageView, @DrawableRes int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Empties Glide's disk cache; Glide needs a background thread for it, so it runs on one.
     */
    public static void clearDiskCache(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
    }
}
