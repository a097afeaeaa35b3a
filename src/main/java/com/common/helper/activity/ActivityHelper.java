package com.common.helper.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.helper.refresh.RefreshHelper;
import com.common.helper.title.TitleActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Base activity: the title bar of TitleActivity and the permission handling of PermissionsActivity, plus the
 * content wrapped for pull-to-refresh (on by default) and load-more (off by default), as FragmentHelper does for
 * fragments. Subclasses override the two flags and the two callbacks.
 */
public class ActivityHelper extends TitleActivity implements OnRefreshLoadMoreListener {

    protected RefreshHelper refreshHelper;

    protected boolean enableRefresh() {
        return true;
    }

    protected boolean enableLoadmore() {
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    /**
     * The content gets the refresh wrapper first, and TitleActivity then adds the title bar to what is shown.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(initRefreshHelper(view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(initRefreshHelper(view), params);
    }

    private View initRefreshHelper(View view) {
        refreshHelper = new RefreshHelper();
        return refreshHelper.initRefreshView(this, view, enableRefresh(), enableLoadmore(), this);
    }
}
