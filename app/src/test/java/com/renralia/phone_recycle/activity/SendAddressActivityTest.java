/*
 * Checks that long-pressing the address or the phone row copies that text to the clipboard, with a
 * "Copied" toast after the address.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.renralia.phone_recycle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendAddressActivityTest {
    @Test
    public void longPressCopiesTheAddressOrTheNumber() {
        SendAddressActivity activity = Robolectric.buildActivity(SendAddressActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // The address row copies the email_address string resource.
        activity.findViewById(R.id.ll_address).performLongClick();
        assertEquals(activity.getString(R.string.email_address), clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // The number row copies the service number.
        activity.findViewById(R.id.ll_number).performLongClick();
        assertEquals("400-000-0000", clipboard.getText().toString());
    }
}
