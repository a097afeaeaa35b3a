/*
 * Checks that the home header's background fades in as the content scrolls, once the behavior has
 * seen one nested scroll start and stop. The views are laid out by hand: a 200-pixel header above
 * a 300-pixel scroll view that holds a 1000-pixel page.
 */
package com.renralia.phone_recycle.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.renralia.phone_recycle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeBehaviorTest {
    @Test
    public void headerFadesInWithTheScrollAfterTheFirstNestedScroll() {
        Context context = RuntimeEnvironment.getApplication();
        HomeBehavior behavior = new HomeBehavior(context, null);
        CoordinatorLayout parent = new CoordinatorLayout(context);
        LinearLayout header = new LinearLayout(context);
        header.layout(0, 0, 100, 200);
        NestedScrollView content = new NestedScrollView(context);
        LinearLayout page = new LinearLayout(context);
        content.addView(page);
        content.layout(0, 200, 100, 500);
        page.layout(0, 0, 100, 1000);

        // The behavior must depend on the scroll view and accept a vertical nested scroll before
        // it follows the scroll position.
        assertTrue(behavior.layoutDependsOn(parent, header, content));
        assertTrue(behavior.onStartNestedScroll(parent, header, content, content, ViewCompat.SCROLL_AXIS_VERTICAL));
        behavior.onStopNestedScroll(parent, header, content);

        int yellow = context.getResources().getColor(R.color.light_yellow);
        content.scrollTo(0, 100);
        // At 100 of the header's 200 pixels scrolled, the color is expected at alpha 127, about
        // half of 255, with the yellow's RGB unchanged.
        assertEquals(((127 << 24) | 0x00ffffff) & yellow, ((ColorDrawable) header.getBackground()).getColor());
        // Once scrolled past the header's height, the color is expected fully opaque.
        content.scrollTo(0, 300);
        assertEquals(yellow, ((ColorDrawable) header.getBackground()).getColor());
    }
}
