/*
 * Dialog that builds its content in onCreate, which runs the first time it is shown, so its views
 * don't exist before then. It reads the hot-line from string resources and shows it. Call opens
 * the dialler prefilled with that number, and cancel just closes.
 */
package com.renralia.phone_recycle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

/**
 * Shows the service hot-line; "call" opens the dialler with it.
 */
public class ServiceNumberDialog extends Dialog {

    public ServiceNumberDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_number);
        // The shown text and the dialled number come from this one value, so they always match.
        final String number = getContext().getString(R.string.number);
        ((TextView) findViewById(R.id.tv_service_number)).setText(number);
        findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // ACTION_DIAL only fills in the dialler and places no call, so no call permission
                // is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // Starting an activity from a context that isn't an Activity needs NEW_TASK, and
                // getContext() may be such a wrapper.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
