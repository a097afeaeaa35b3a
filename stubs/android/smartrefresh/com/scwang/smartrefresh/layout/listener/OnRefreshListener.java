// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener (not served): called when a pull-down is released past
// the threshold.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
