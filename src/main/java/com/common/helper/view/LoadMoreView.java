/*
 * Supplies the footer view that a BaseRecyclerViewAdapterHelper adapter shows for its load-more
 * states. getRootView inflates one layout, and the four state getters find views inside it by id
 * through the view holder, so that layout must contain all four ids. The layout and ids come from
 * protected methods, which a subclass can override to reuse this mapping with another layout.
 */
package com.common.helper.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.helper.R;

/**
 * 自定义加载更多View
 */

public class LoadMoreView extends BaseLoadMoreView {
    protected int getLayoutId() {
        return R.layout.common_loadmore_layout;
    }

    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    protected int getLoadCompleteViewId() {
        return R.id.load_more_load_complete_view;
    }

    @Override
    public View getLoadComplete(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(getLoadCompleteViewId());
    }

    @Override
    public View getLoadEndView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(getLoadEndViewId());
    }

    @Override
    public View getLoadFailView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(getLoadFailViewId());
    }

    @Override
    public View getLoadingView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(getLoadingViewId());
    }

    @Override
    public View getRootView(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the new view the parent's layout params
        // without adding it; the adapter attaches it.
        return LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
    }
}
