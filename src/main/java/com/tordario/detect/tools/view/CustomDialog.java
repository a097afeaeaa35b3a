/*
 * A Dialog whose content view is inflated and edited by its Builder before the dialog exists: the
 * builder inflates a root layout, sets text, visibility, colors and click handlers on child views
 * by id, then build creates the dialog with the collected flags and optional theme. The builder
 * keeps the built dialog so click handlers set earlier can dismiss it. At most one delayed
 * visibility change is pending, held as a Runnable posted on the root view and removed on clicks
 * and on cancel. view(int) has to be called first, because every other builder method looks up
 * children in that root.
 */
package com.tordario.detect.tools.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.tordario.detect.tools.utils.ClickURLSpan;

public class CustomDialog extends Dialog {

    private View view;
    private Activity activity;
    private boolean cancelTouchout;
    private boolean cancelable;
    private boolean disableKeyEvent;

    /**
     * Copies the builder's flags, root view and pending delayed Runnable; the two constructors
     * differ only in passing a theme.
     */
    private CustomDialog(Builder builder) {
        super(builder.activity);

        activity = builder.activity;
        cancelTouchout = builder.cancelTouchOut;
        cancelable = builder.cancelable;
        disableKeyEvent = builder.disableKeyEvent;
        view = builder.view;
        runnable = builder.runnable;
    }

    private CustomDialog(Builder builder, int resStyle) {
        super(builder.activity, resStyle);

        activity = builder.activity;
        cancelTouchout = builder.cancelTouchOut;
        cancelable = builder.cancelable;
        disableKeyEvent = builder.disableKeyEvent;
        view = builder.view;
        runnable = builder.runnable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // A transparent window background leaves the layout's own background as the only visible
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(cancelTouchout);
        setCancelable(cancelable);
    }

    private Runnable runnable = null;
    @Override
    public void cancel() {
        try {
            // Drops any pending delayed visibility change so it does not run after the dialog
            // closes; dismiss() alone does not pass through here.
            view.removeCallbacks(runnable);
        }catch (Throwable ignore){
        }
        runnable = null;
        super.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // With key events disabled, keys and the back press go to the owning activity, so they no
        // longer close the dialog through the default handling.
        if (disableKeyEvent) return activity.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (disableKeyEvent) {
            activity.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public final static class Builder {

        private Activity activity;
        private View view;
        private boolean cancelTouchOut = true;
        private boolean cancelable = true;
        private boolean disableKeyEvent = false;

        private CustomDialog dialog;
        /**
         * -1 marks that no theme was chosen, so build uses the one-argument Dialog constructor.
         */
        private int resStyle = -1;
        private Runnable runnable = null;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder view(int resView) {
            view = LayoutInflater.from(activity).inflate(resView,null);
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        public Builder setCancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder disableKeyEvent(boolean disableKeyEvent) {
            this.disableKeyEvent = disableKeyEvent;
            return this;
        }

        public Builder addView(@IdRes int idRes, View childView) {
            // An index of -1 appends the child at the end of the target group.
            return addView(idRes, childView,-1);
        }

        public Builder addView(@IdRes int idRes, @LayoutRes int childView) {
            return addView(idRes, childView,-1);
        }

        public Builder addView(@IdRes int idRes, @LayoutRes int childView,int index) {
            // A layout id of 0 is treated as none and leaves the builder unchanged.
            if (childView == 0) return this;
            return addView(idRes, LayoutInflater.from(activity).inflate(childView,null),index);
        }

        /**
         * The target id must belong to a ViewGroup in the root layout, otherwise the cast fails.
         */
        public Builder addView(@IdRes int idRes, View childView,int index) {
            ((ViewGroup) view.findViewById(idRes)).addView(childView, index);
            return this;
        }

        public Builder setText(@IdRes int idRes, @StringRes int resString) {
            return setText(idRes, resString, true);
        }

        public Builder setText(@IdRes int idRes, @StringRes int resString, boolean isShow) {
            // A resource id of 0 skips the call entirely, leaving both text and visibility
            // unchanged; isShow makes the view visible before setting text.
            if (resString == 0) return this;
            if (isShow) setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            textView.setText(resString);
            return this;
        }

        public Builder setMovementMethod(int idRes) {
            // Like the text, color and background setters below, this forces the target view to
            // VISIBLE, so calling it un-hides a view hidden in the layout.
            setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            ClickURLSpan.Companion.stripUnderline(textView);
            return this;
        }

        public Builder setText(@IdRes int idRes, String text) {
            setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            textView.setText(text);
            return this;
        }

        public Builder setText(@IdRes int idRes, Spanned text) {
            setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            textView.setText(text);
            return this;
        }

        public Builder setTextColor(@IdRes int idRes, @ColorInt int color) {
            setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            textView.setTextColor(color);
            return this;
        }

        public Builder setBackgroundResource(@IdRes int idRes, @DrawableRes int resid) {
            setVisibility(idRes,View.VISIBLE);
            TextView textView = view.findViewById(idRes);
            textView.setBackgroundResource(resid);
            return this;
        }

        public Builder setVisibility(@IdRes int idRes, int visibility) {
            view.findViewById(idRes).setVisibility(visibility);
            return this;
        }

        public Builder setVisibility(@IdRes int idRes, boolean visibility) {
            view.findViewById(idRes).setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setVisibility(@IdRes int idRes, boolean visibility, long delayMillis) {
            try {
                // Cancels any earlier delayed change, so only the most recent delayed call can
                // fire.
                view.removeCallbacks(this.runnable);
            }catch (Throwable ignore){
            }
            // For example, an id with false and 3000 ms hides that view three seconds after this
            // call, unless a click or cancel removes the Runnable first.
            this.runnable = () -> view.findViewById(idRes).setVisibility(visibility ? View.VISIBLE : View.GONE);
            view.postDelayed(this.runnable, delayMillis);
            return this;
        }

        public Builder onClick(@IdRes int idRes, View.OnClickListener onClickListener) {
            return onClick(idRes,true,onClickListener);
        }
        public Builder onClick(@IdRes int idRes,boolean isDismiss,View.OnClickListener onClickListener) {
            view.findViewById(idRes).setOnClickListener(v -> {
                try {
                    // Every click first drops the pending delayed visibility change, then runs the
                    // listener, then dismisses.
                    view.removeCallbacks(this.runnable);
                }catch (Throwable ignore){

                }
                this.runnable = null;

                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (dialog != null) {
                    // Dismissing rather than cancelling skips this dialog's cancel override and
                    // any cancel listener.
                    if (isDismiss) dialog.dismiss();
                }
            });
            return this;
        }

        public CustomDialog build() {
            // Each build creates a new dialog and replaces the stored reference that click
            // handlers dismiss.
            if (resStyle != -1) {
                dialog = new CustomDialog(this, resStyle);
            } else {
                dialog = new CustomDialog(this);
            }
            return dialog;
        }
    }

}
