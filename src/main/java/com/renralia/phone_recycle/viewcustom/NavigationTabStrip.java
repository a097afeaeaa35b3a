/*
 * Draws a horizontal row of equal-width text tabs, colours the selected one and keeps it in step
 * with an optional ViewPager. Every way of selecting a tab ends in setTabIndex(int, boolean): a
 * tap, a direct call, or the pager's onPageSelected. That method recolours the tabs, turns the
 * pager if it shows another page, then tells the listener. The titles array and tabIndex are the
 * shared state, so setTitles must come before any selection, since indexes outside the titles are
 * ignored.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles with one selected. A tab is selected by a tap, by setTabIndex, or by the page
 * of the ViewPager it follows; the listener hears of each selection.
 */
public class NavigationTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = Color.parseColor("#FF8A00");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private String[] titles = new String[0];
    /**
     * -1 means no tab is selected; setTitles resets it to this, so a new set of tabs shows none
     * highlighted until setTabIndex is called.
     */
    private int tabIndex = -1;
    private ViewPager viewPager;
    private OnTabStripSelectedIndexListener listener;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Resolves each string resource id through the context, in order, then builds the tabs through
     * setTitles(String...).
     */
    public void setTitles(int... titleResIds) {
        String[] texts = new String[titleResIds.length];
        for (int i = 0; i < titleResIds.length; i++) {
            texts[i] = getContext().getString(titleResIds[i]);
        }
        setTitles(texts);
    }

    public void setTitles(String... titles) {
        this.titles = titles;
        tabIndex = -1;
        // Old tabs are dropped so the children match titles one to one; setTabIndex relies on
        // child i being the TextView for titles[i].
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(NORMAL_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabIndex(index);
                }
            });
            // Width 0 with weight 1 splits the strip's width equally: with 3 titles each tab gets
            // a third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public String[] getTitles() {
        return titles;
    }

    /** Follows the pages of viewPager (null: none); taps then turn its pages. */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops a pager that is no longer followed from still
        // driving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    /** Follows viewPager and shows its page index. */
    public void setViewPager(ViewPager viewPager, int index) {
        setViewPager(viewPager);
        if (viewPager != null) {
            // When the page changes, this jump may already select the tab through onPageSelected,
            // and the call below then returns at its guard; otherwise the call below selects it.
            viewPager.setCurrentItem(index, false);
        }
        setTabIndex(index);
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int index) {
        setTabIndex(index, false);
    }

    /** Selects the tab; the one already selected only again when force is set. */
    public void setTabIndex(int index, boolean force) {
        // Out-of-range indexes are ignored, and so is every index while there are no titles; with
        // 3 titles, 3 or -1 does nothing.
        if (index < 0 || index >= titles.length || (index == tabIndex && !force)) {
            return;
        }
        // tabIndex is set before the pager is turned, so the onPageSelected that setCurrentItem
        // triggers comes back here with the same index and stops at the guard instead of notifying
        // twice.
        tabIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
            getChildAt(i).setSelected(i == index);
        }
        // The pager is moved only when it shows another page, so a selection that came from
        // onPageSelected does not turn it again.
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, true);
        }
        if (listener != null) {
            // Both callbacks are sent one straight after the other with the same title and index.
            listener.onStartTabSelected(titles[index], index);
            listener.onEndTabSelected(titles[index], index);
        }
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setTabIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Told when a tab gets selected (start) and when the selection has settled on it (end). */
    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }
}
