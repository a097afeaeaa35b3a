/*
 * Shows a send-to address screen where a long press on the address row or the number row copies
 * the matching string resource to the clipboard and shows a toast.
 */
package com.renralia.phone_recycle.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_address)
public class SendAddressActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.send_address_title));

        findViewById(R.id.ll_address).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(getString(R.string.email_address), SendAddressActivity.this);
                ToastUtils.show(SendAddressActivity.this, R.string.copy_success);
                // Returning false marks the long press as unhandled, so the view may still treat
                // the release as a click.
                return false;
            }
        });
        findViewById(R.id.ll_number).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copy(getString(R.string.number), SendAddressActivity.this);
                ToastUtils.show(SendAddressActivity.this, R.string.copy_success);
                return false;
            }
        });
    }

    /**
     * Trims leading and trailing whitespace before copying, so padding in the string resources
     * never reaches the clipboard; a null content would throw at trim.
     */
    public static void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
}
