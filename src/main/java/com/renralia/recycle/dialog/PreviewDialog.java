/*
 * A dialog with the preview layout that shows a picture above a text and closes on a tap on the
 * ll_preview view. Both setters return the dialog, so calls can chain before show().
 */
package com.renralia.recycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.recycle.R;

/**
 * Shows an answer's picture with its description; a tap closes it.
 */
public class PreviewDialog extends Dialog {
    private final ImageView image;
    private final TextView description;

    public PreviewDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_preview_recycle);
        // The views are found once, right after setContentView, so the setters can fill them
        // before or after the dialog is shown.
        image = (ImageView) findViewById(R.id.iv_preview);
        description = (TextView) findViewById(R.id.tv_preview_description);
        findViewById(R.id.ll_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public PreviewDialog setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
        return this;
    }

    public PreviewDialog setDescription(String text) {
        description.setText(text);
        return this;
    }
}
