/*
 * Builds its content in code, with no layout file: a horizontal row holding a progress spinner and
 * a text view, padded equally on all sides. The constructor is private, so create() is the only
 * way to get one. create() sets the message, both cancel modes and the cancel listener at once.
 */
package com.renralia.recycle.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while work runs. create() only builds it; callers show and dismiss it.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageText;

    private LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // This is 16 dp in pixels, truncated: at density 2.0 it is 32, and at 1.5 it is 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageText = new TextView(context);
        // Only the left side is padded, which keeps the text one padding away from the spinner.
        messageText.setPadding(padding, 0, 0, 0);
        layout.addView(messageText);
        setContentView(layout);
    }

    public static LoadingDialog create(Context context, CharSequence message, boolean cancelable,
                                       boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }
}
