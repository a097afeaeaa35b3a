/*
 * Checks the scanner screen's two outcomes: an empty read shows a toast and keeps the screen open,
 * and a read code finishes it with RESULT_OK and the code in the result intent.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    @Test
    public void readCodeIsHandedBackAndAnEmptyOneKeepsScanning() {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();

        // An empty text counts as a failed read, so the screen shows a toast and does not finish.
        activity.onBarcodeRead(new Result("", null, null, BarcodeFormat.CODE_128), null, 1f);
        assertEquals("The code could not be read. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A non-empty code ends the screen at once and returns the code under RESULT_FIELD.
        activity.onBarcodeRead(new Result("SF1234567890", null, null, BarcodeFormat.CODE_128), null, 1f);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SF1234567890", shadowOf(activity).getResultIntent().getStringExtra(QrCodeActivity.RESULT_FIELD));
    }
}
