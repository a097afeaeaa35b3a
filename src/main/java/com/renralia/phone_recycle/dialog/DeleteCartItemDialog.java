/*
 * Dialog whose content is set in the constructor, so both buttons are wired as soon as it is
 * built. Cancel only closes it. Confirm closes it, then passes the confirm button's view to the
 * listener set through setOnConfirmClickListener, if there is one.
 */
package com.renralia.phone_recycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renralia.phone_recycle.R;

/**
 * Asks whether to remove a phone from the recycle cart; either button closes it.
 */
public class DeleteCartItemDialog extends Dialog {
    private View.OnClickListener confirmClickListener;

    public DeleteCartItemDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_delete_cart_item);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, even
                // if the listener throws.
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * May be set at any time before the tap, and the latest listener wins. Null leaves confirm
     * doing nothing but closing.
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }
}
