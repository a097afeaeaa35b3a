/*
 * Checks that PayWayView starts on its empty box and that setPayInfo swaps to the filled box
 * showing the name and number. It also checks that the add icon, the empty box and the filled box
 * each call the add listener once.
 */
package com.renralia.phone_recycle.viewcustom;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayWayViewTest {
    @Test
    public void payInfoSwitchesToTheFilledBoxAndEveryPartAsksToAdd() {
        PayWayView view = new PayWayView(RuntimeEnvironment.getApplication());
        // A one-slot array lets the anonymous listener count calls, because a captured local must
        // be effectively final.
        final int[] clicks = {0};
        view.setOnAddBtnClickListener(new PayWayView.OnAddBtnClickListener() {
            @Override
            public void onAddBtnClick() {
                clicks[0]++;
            }
        });
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_no_payway).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_has_payway).getVisibility());
        // Both taps come before any pay info is set, so they exercise the empty box's two targets.
        view.findViewById(R.id.iv_addpayway).performClick();
        view.findViewById(R.id.rl_no_payway).performClick();

        view.setPayInfo("Alipay", "138****0000");
        assertEquals(View.GONE, view.findViewById(R.id.rl_no_payway).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_has_payway).getVisibility());
        assertEquals("Alipay", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("138****0000", ((TextView) view.findViewById(R.id.tv_paynum)).getText().toString());
        view.findViewById(R.id.rl_has_payway).performClick();
        // One call from each tap: add icon, empty box, filled box.
        assertEquals(3, clicks[0]);
    }
}
