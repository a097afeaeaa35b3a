/*
 * Base fragment that adds pull-to-refresh on top of its title handling. Subclasses pass their
 * content view through initRefreshHelper, use the returned view, and override the enable flags and
 * the onRefresh or onLoadMore callbacks as needed.
 */
package com.common.helper.refresh;

import android.view.View;

import androidx.annotation.NonNull;

import com.common.helper.title.TitleFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class RefreshFragment extends TitleFragment implements OnRefreshLoadMoreListener
{

    protected RefreshHelper refreshHelper;

    /**
     * Refresh is on and load-more is off unless a subclass overrides these.
     */
    protected boolean enableRefresh()
    {
        return true;
    }

    protected boolean enableLoadmore()
    {
        return false;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout)
    {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout)
    {

    }

    /**
     * Return the result, not the argument, as the fragment view: it may be a wrapper holding the
     * argument.
     */
    protected final View initRefreshHelper(View view)
    {
        refreshHelper = new RefreshHelper();
        return refreshHelper.initRefreshView(getActivity(),view,enableRefresh(),enableLoadmore(),this);
    }
}
