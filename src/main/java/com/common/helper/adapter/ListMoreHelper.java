/*
 * Turns a RecyclerView into a paged list. It builds an adapter that hands item binding to
 * onConvert and stores each page's items in pageData. On every setData call it rebuilds the shown
 * list from the stored pages in page order. Load-more scrolling asks the subclass for page
 * currentPage + 1 through onLoadmore. When results are passed back through setData, the load-more
 * state is also marked as complete or ended. Item clicks are turned into the matching backing item
 * before they reach the subclass hook.
 */
package com.common.helper.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.helper.view.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListMoreHelper<T> implements OnLoadMoreListener, OnItemClickListener {

    private List<T> data;
    /**
     * Maps a page number to that page's items; setting a page again replaces its earlier list.
     */
    private SparseArray<List<T>> pageData;
    private AdapterHelper<T, BaseViewHolder> adapter;
    private int currentPage = 1;
    private int totalPage = 1;
    private RecyclerView recyclerView;
    @LayoutRes
    private int itemRes;


    public ListMoreHelper(RecyclerView recyclerView, @LayoutRes int itemRes) {
        this.itemRes = itemRes;
        this.data = new ArrayList<>();
        this.recyclerView = recyclerView;
        this.pageData = new SparseArray<>();
        initAdapter();
    }


    protected abstract void onConvert(BaseViewHolder helper, T item);

    protected void onLoadmore(int currentPage) {

    }

    protected void onItemClick(BaseQuickAdapter adapter, View view, int position, T t) {

    }

    protected LoadMoreView loadMoreView() {
        return new LoadMoreView();
    }


    private void initAdapter() {
        adapter = new AdapterHelper<T, BaseViewHolder>(itemRes) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                onConvert(helper, item);
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public final void setData(List<T> data, int currentPage, int totalPage) {
        if (data == null)
            return;
        this.data.clear();
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        pageData.put(currentPage, data);
        // Walks from page 0 up to currentPage, so stored pages above currentPage stay in pageData
        // but are not shown. For example, with pages 1 and 2 stored, setData(list, 1, 3) shows
        // only page 1.
        for (int page = 0; page <= currentPage; page++) {
            List<T> items = pageData.get(page);
            if (items != null && !items.isEmpty())
                this.data.addAll(items);
        }
        adapter.replaceData(this.data);
        // For example, page 3 of 3 ends load-more for good, while page 2 of 3 only completes this
        // round, so the next scroll can fire onLoadMore again.
        if (currentPage >= totalPage) {
            //完成
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    public final void setData(List<T> data) {
        // Reuses the last page numbers, so the current page's items are replaced in place.
        setData(data, currentPage, totalPage);
    }

    public final void clear() {
        data.clear();
        pageData.clear();
        adapter.replaceData(data);
    }

    public final void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }


    public final void enableLoadmore() {
        adapter.getLoadMoreModule().setLoadMoreView(loadMoreView());
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores any position past the end of the backing list.
        if (this.data == null || this.data.size() <= position)
            return;
        onItemClick(adapter, view, position, this.data.get(position));
    }

    @Override
    public final void onLoadMore() {
        onLoadmore(currentPage + 1);
    }

    public final BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }
}
