// Stand-in for SmartRefreshLayout 1.x's OnLoadMoreListener (not served): called when a pull-up at the end of the
// content is released past the threshold.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
