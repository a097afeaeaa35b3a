/*
 * Fades a header's background colour in as a NestedScrollView scrolls under it in a
 * CoordinatorLayout. The View-typed overrides cast the child to LinearLayout and forward to typed
 * overloads. Each vertical nested scroll start records the header's height, which sets the scroll
 * distance over which the colour becomes fully opaque. Both onNestedScroll and the scroll-change
 * listener that listenScroll installs when a nested scroll stops pass the target's absolute scroll
 * offset to updateBackground.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renralia.phone_recycle.R;

public class HomeBehavior extends CoordinatorLayout.Behavior{
    /**
     * Header height captured at each nested scroll start; it is the divisor of the fade fraction
     * in updateBackground.
     */
    private float  headerHeight=0;
    /**
     * Target colour, set only by the attribute constructor; the no-arg constructor leaves it 0.
     */
    int backgroundColor;
    public HomeBehavior() {

    }

    /**
     * CoordinatorLayout calls this constructor when the behavior is named in a layout attribute.
     */
    public HomeBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor=context.getResources().getColor(R.color.light_yellow);
    }

    /**
     * A stop hands off to listenScroll, so the header keeps updating from plain scroll changes
     * once the first nested scroll has ended.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, View child, View target) {
        listenScroll(parent, (LinearLayout) child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The cast assumes the behavior is attached to a LinearLayout; any other child type throws
        // ClassCastException.
        onNestedScroll(coordinatorLayout, (LinearLayout) child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Forwards with the same LinearLayout cast; the typed overload's result decides whether
        // this behavior receives the scroll.
        return onStartNestedScroll(coordinatorLayout, (LinearLayout) child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Delegates with the same cast, so any view other than a NestedScrollView is not treated
        // as a dependency.
        return dependsOn(parent, (LinearLayout) child, dependency);
    }

    public boolean dependsOn(CoordinatorLayout parent, LinearLayout header, View dependency) {
        // Only a NestedScrollView is accepted as a dependency.
        return dependency instanceof NestedScrollView;
    }

    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child,
                     View directTargetChild, View target, int nestedScrollAxes) {
        // Re-read on every start, so a header whose size changed since the last scroll fades over
        // its current height.
        headerHeight=child.getHeight();
        // Only vertical scrolls are accepted; horizontal ones get no nested scroll callbacks here.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target,
                               int dxConsumed, int dyConsumed,int dxUnconsumed, int dyUnconsumed){
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Uses the target's absolute scroll offset rather than dyConsumed, so the colour depends
        // on position, not on how far this single step moved.
        int scrollY=((NestedScrollView)target).getScrollY();
        updateBackground(child,scrollY);

    }

    // Fades the header colour in as the content scrolls down by up to one header height.
    private void updateBackground(LinearLayout header, int scrollY){
        // Example: headerHeight 200 and scrollY 50 give 0.25; abs keeps the value non-negative.
        float percent= Math.abs(scrollY)/headerHeight;
        // From one header height of scrolling onward the colour stays fully applied.
        if(percent>=1)
            header.setBackgroundColor(backgroundColor);
        else {
            // Continuing the example, 0.25 * 255 = 63.75, which the int cast truncates to 63
            // (0x3F).
            float alpha=percent*255;
            // The OR builds a mask with the new alpha and all RGB bits set, and the AND keeps the
            // colour's RGB; with 0xFFAABBCC and alpha 0x3F the result is 0x3FAABBCC.
            header.setBackgroundColor(((int)alpha<<24|0x00ffffff)&backgroundColor);
        }
    }

    /**
     * Replaces any scroll listener already set on the scroll target, and every scroll position
     * redraws the header.
     */
    public void listenScroll(CoordinatorLayout parent, final LinearLayout header, View target) {
        // Lets the base behavior finish the stop before the listener is installed.
        super.onStopNestedScroll(parent, header, target);

        ((NestedScrollView)target).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Receives the same absolute offset onNestedScroll reads, so both paths produce
                // the same colour for a given position.
                updateBackground(header,scrollY);
            }
        });

    }

}
