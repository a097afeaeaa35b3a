/*
 * Base quick adapter that also implements LoadMoreModule, which gives its instances a load-more
 * module through getLoadMoreModule; subclasses still supply convert.
 */
package com.common.helper.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class AdapterHelper<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> implements LoadMoreModule {


    public AdapterHelper(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public AdapterHelper(int layoutResId) {
        super(layoutResId);
    }
}
