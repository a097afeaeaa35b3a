/*
 * Checks that a click on TimeButton still reaches the listener given to setOnClickListener and
 * also starts its countdown, leaving the button disabled and counting.
 */
package com.renralia.phone_recycle.viewcustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {
    @Test
    public void clickCallsTheListenerAndStartsTheDisabledCountdown() {
        TimeButton button = new TimeButton(RuntimeEnvironment.getApplication());
        final int[] clicks = {0};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });

        button.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(button.isCounting());
        assertFalse(button.isEnabled());
        // Read right after the click without running the main looper, so the label still shows the
        // countdown's first value.
        assertEquals("60s to resend", button.getText().toString());
    }
}
