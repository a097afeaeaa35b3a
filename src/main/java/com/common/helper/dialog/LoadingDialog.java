/*
 * Builds a modal dialog that shows one drawable, given by resource id, centred on a white
 * background. The constructor does all the work: it lays out a fixed-size image view, installs it
 * as the content and then asks ImageHelper to load the drawable into it.
 */
package com.common.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.common.helper.Image.ImageHelper;
import com.common.helper.screen.ScreenHelper;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context, @DrawableRes int resId) {
        super(context);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        RelativeLayout mContentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                ScreenHelper.dp2px(context, 210.0F), ScreenHelper.dp2px(context, 160.0F));
        mContentLayout.setGravity(Gravity.CENTER);
        mContentLayout.setBackgroundColor(Color.WHITE);
        ImageView mImageView = new ImageView(context);
        mImageView.setLayoutParams(imageParams);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mContentLayout.addView(mImageView);
        setContentView(mContentLayout);
        ImageHelper.display(context, mImageView, resId);
    }

}
