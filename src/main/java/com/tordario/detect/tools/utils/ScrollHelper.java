/*
 * Scrolls a RecyclerView that uses a LinearLayoutManager to an adapter position, either jumping
 * directly or animating with a smooth scroller that aligns the item to the start edge.
 */
package com.tordario.detect.tools.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {

    public static void startSmoothScroll(RecyclerView recyclerView, int position, int offset) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // Jumps without animation, placing the item offset pixels from the start edge; a null
            // or non-linear layout manager is swallowed by the catch.
            layoutManager.scrollToPositionWithOffset(position, offset);
        }catch (Throwable ignore){
        }
    }
    public static void startSmoothScroll(RecyclerView recyclerView,Context context,int position) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            startSmoothScroll(layoutManager,context,position);
        }catch (Throwable ignore){
        }
    }

    public static void startSmoothScroll(LinearLayoutManager layoutManager, Context context, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                // SNAP_TO_START on both axes makes the target end flush with the list's start edge
                // whichever direction it scrolls from.
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

}
