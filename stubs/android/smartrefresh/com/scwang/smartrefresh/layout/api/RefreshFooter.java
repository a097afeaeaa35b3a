// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served): the view shown below the content while it is
// pulled up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshFooter {

    @NonNull
    View getView();
}
