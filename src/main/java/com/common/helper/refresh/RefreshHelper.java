/*
 * Wraps a content view in a SmartRefreshLayout inflated from a layout resource, then relays
 * header, footer and finish calls to it. initRefreshView must run first. It records which
 * directions are enabled, and every later method returns quietly while the layout is null; the
 * direction-specific methods also return when their direction is disabled. With both directions
 * off, the content is returned unwrapped and the layout stays null, so all later calls do nothing.
 */
package com.common.helper.refresh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.common.helper.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class RefreshHelper
{
    /**
     * Set only by initRefreshView when at least one direction is enabled; getLayout returns null
     * otherwise.
     */
    private SmartRefreshLayout layout = null;
    private boolean enableRefresh;
    private boolean enableLoadmore;

    public View initRefreshView(Activity context, View conentView, boolean enableRefresh, boolean enableLoadmore, OnRefreshLoadMoreListener onRefreshLoadMoreListener)
    {
        this.enableRefresh = enableRefresh;
        this.enableLoadmore = enableLoadmore;

        // There is nothing to wrap, so the caller gets its own view back.
        if (!enableRefresh && !enableLoadmore)
        {
            return conentView;
        }

        View refreshLayout = null;
        // A LinearLayout content view gets the linear wrapper layout, and any other view gets the
        // relative one.
        if (conentView instanceof LinearLayout)
        {
            refreshLayout = LayoutInflater.from(context).inflate(R.layout.common_refresh_linearlayout, null);
        }
        else
        {
            refreshLayout = LayoutInflater.from(context).inflate(R.layout.common_refresh_relativelayout, null);
        }

        if (refreshLayout == null)
        {
            return conentView;
        }

        layout = refreshLayout.findViewById(R.id.common_refresh_layout);
        layout.setEnableRefresh(enableRefresh);
        layout.setEnableLoadMore(enableLoadmore);
        // One listener object serves both directions, but each direction registers it only when
        // that direction is enabled.
        if (enableRefresh)
        {
            layout.setOnRefreshListener(onRefreshLoadMoreListener);//刷新监听
        }
        if (enableLoadmore)
        {
            layout.setOnLoadMoreListener(onRefreshLoadMoreListener);//加载监听
        }
        // The content becomes a child of the refresh layout, so the caller must place the returned
        // root, not the content, in the hierarchy.
        layout.addView(conentView);
        return refreshLayout;
    }

    public void setRefreshHeader(@NonNull RefreshHeader refreshHeader)
    {
        if(layout == null || !enableRefresh)
        {
            return;
        }

        // Pure scroll mode is switched off first so that the custom header is shown; the footer
        // setter below does the same.
        layout.setEnablePureScrollMode(false);
        layout.setRefreshHeader(refreshHeader);//展示自定义刷新View
    }

    public void setRefreshFooter(@NonNull RefreshFooter refreshFooter)
    {
        if(layout == null || !enableLoadmore)
        {
            return;
        }

        layout.setEnablePureScrollMode(false);
        layout.setRefreshFooter(refreshFooter);
    }

    public void finishRefresh()
    {
        if(layout == null || !enableRefresh)
        {
            return;
        }

        layout.finishRefresh();
    }

    public void finishLoadMore()
    {
        if(layout == null || !enableLoadmore)
        {
            return;
        }

        layout.finishLoadMore();
    }

    public void finishRefresh(int delayed)
    {
        if(layout == null || !enableRefresh)
        {
            return;
        }

        layout.finishRefresh(delayed);
    }

    public void finishLoadMore(int delayed)
    {
        if(layout == null || !enableLoadmore)
        {
            return;
        }

        layout.finishLoadMore(delayed);
    }

    public void finishRefresh(boolean success)
    {
        if(layout == null || !enableRefresh)
        {
            return;
        }

        layout.finishRefresh(success);
    }

    public void finishLoadMore(boolean success)
    {
        if(layout == null || !enableLoadmore)
        {
            return;
        }

        layout.finishLoadMore(success);
    }

    public void finishLoadMore(int delayed, boolean success, boolean noMoreData)
    {
        if(layout == null || !enableLoadmore)
        {
            return;
        }

        layout.finishLoadMore(delayed,success,noMoreData);
    }

    public void setEnablePureScrollMode(boolean enablePureScrollMode)
    {
        if(layout == null)
        {
            return;
        }

        layout.setEnablePureScrollMode(enablePureScrollMode);
    }

    public SmartRefreshLayout getLayout()
    {
        return layout;
    }

}
