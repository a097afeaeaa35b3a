// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served): the view shown above the content while it is
// pulled down and refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshHeader {

    @NonNull
    View getView();
}
