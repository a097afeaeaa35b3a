/*
 * Dialog built in its constructor from dialog_info. Its icon and message are filled in afterwards
 * through setIcon and setMessage, and its OK button only dismisses it.
 */
package com.renralia.phone_recycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

/**
 * A small dialog with an icon and a message, closed by its button.
 */
public class InfoDialog extends Dialog {
    private final ImageView iconView;
    private final TextView messageView;

    public InfoDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_info);
        iconView = findViewById(R.id.iv_icon);
        messageView = findViewById(R.id.tv_message);
        // The button does nothing but dismiss. A caller that must react to the close has to listen
        // for the dialog's dismissal.
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }

    /**
     * Works before or after show, since the views exist from construction on.
     */
    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
