/*
 * Builds AboutUsActivity directly with Robolectric and taps its how-to-use entry. It launches the
 * started intent as AboutUsDetailActivity, checks the detail's title and text against string
 * resources, and checks that the back button finishes it.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void entryOpensItsDetailPageWhoseBackButtonCloses() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("About us", ((TextView) about.findViewById(R.id.action_bar_title)).getText().toString());

        // Robolectric records the started intent instead of running it, so the test takes it from
        // the shadow and launches the detail page by hand.
        about.findViewById(R.id.how_to_use_used).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        AboutUsDetailActivity detail = Robolectric.buildActivity(AboutUsDetailActivity.class, next).setup().get();
        assertEquals(about.getString(R.string.how_to_use_used_phone_title),
                ((TextView) detail.findViewById(R.id.action_bar_title)).getText().toString());
        assertEquals(about.getString(R.string.how_to_use_used_phone_text),
                ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        // isFinishing turns true once the left action bar button has called finish.
        detail.findViewById(R.id.action_bar_left).performClick();
        assertTrue(detail.isFinishing());
    }
}
