/*
 * Shows a discovery feed: a vertical content list with a four-column grid placed above it as a
 * header view. The fragment is the view side of DiscoveryPresenter. onViewCreated creates the
 * presenter and adapters and asks for initial and refreshed data, and the presenter answers
 * through showContentList, appendContentList, showHeaderList, showRefreshing and showNoContent.
 * Pull-to-refresh calls refresh, and scrolling to the end of the list calls loadMore.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.DiscoveryContentAdapter;
import com.renralia.phone_recycle.adapter.DiscoveryHeaderAdapter;
import com.renralia.phone_recycle.adapter.DividerDecoration;
import com.renralia.phone_recycle.listener.OnLoadMoreListener;
import com.renralia.phone_recycle.presenter.DiscoveryPresenter;
import com.renralia.phone_recycle.fragment.BaseFragment;
import com.renralia.phone_recycle.view.DiscoveryView;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;
import com.libapi.recycle.modelreflact.DiscoveryContentModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_discovery)
public class DiscoveryFragment extends BaseFragment implements DiscoveryView {
    @ViewInject(R.id.rv_list)
    RecyclerView contentRecycler;
    /**
     * Not injected, because it lives in a separately inflated header layout; onViewCreated finds
     * it there.
     */
    RecyclerView headerRecycler;
    @ViewInject(R.id.csr)
    CustomSwipeRefreshLayout refreshLayout;

    DiscoveryPresenter presenter;
    DiscoveryContentAdapter contentAdapter;
    DiscoveryHeaderAdapter headerAdapter;

    List<DiscoveryContentModel> contentList = new ArrayList<>();
    List<DiscoveryContentModel> headerList = new ArrayList<>();

    /**
     * Wraps contentAdapter so the header grid can sit at the top of the same RecyclerView. Data
     * changes are therefore notified to both adapters.
     */
    com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<DiscoveryContentAdapter> wrapperAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.discovery);
        setRightIcon(R.drawable.mess_right_corner);
        setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(activity, MessageActivity.class));
            }
        });

        presenter = new DiscoveryPresenter(activity, this);
        contentAdapter = new DiscoveryContentAdapter(activity, contentList);
        headerAdapter = new DiscoveryHeaderAdapter(activity, headerList, R.layout.adapter_discovery_header);
        wrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(contentAdapter);

        contentRecycler.setLayoutManager(new LinearLayoutManager(activity));
        contentRecycler.setItemAnimator(new DefaultItemAnimator());
        contentRecycler.setAdapter(wrapperAdapter);
        contentRecycler.addItemDecoration(new DividerDecoration(activity, 0, R.drawable.divider_recycle_gray));

        // Inflated against contentRecycler only for layout parameters and not attached; the grid
        // enters the list when showHeaderList adds it as a header.
        View headerContent = LayoutInflater.from(activity).inflate(R.layout.header_discovery, contentRecycler, false);
        headerRecycler = (RecyclerView) headerContent.findViewById(R.id.rv_header);
        GridLayoutManager headerLayoutManager = new GridLayoutManager(activity, 4);
        headerRecycler.setLayoutManager(headerLayoutManager);
        headerRecycler.setMinimumWidth(DensityUtil.getScreenWidth());
        headerRecycler.setItemAnimator(new DefaultItemAnimator());
        headerRecycler.setAdapter(headerAdapter);

        // Both requests are made straight away, and their results arrive through the show methods
        // below.
        presenter.loadInitial();
        presenter.refresh();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        contentRecycler.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The spinner is shown before asking for more items; the presenter turns it off
                // through showRefreshing.
                refreshLayout.setRefreshing(true);
                presenter.loadMore();
            }
        });
    }

    @Override
    public void onDestroyOptionsMenu() {

    }

    @Override
    public void showRefreshing(boolean b) {
        refreshLayout.setRefreshing(b);
    }

    @Override
    public void showNoContent() {
        ToastUtils.show(activity, R.string.no_content);
    }

    @Override
    public void showContentList(List<DiscoveryContentModel> contentModels) {
        contentRecycler.setVisibility(View.VISIBLE);
        // Replaces the shown items instead of appending: the shared list is cleared and refilled,
        // handed to the adapter, and both adapters are told to redraw.
        contentList.clear();
        contentList.addAll(contentModels);
        contentAdapter.setData(contentList);
        contentAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void appendContentList(List<DiscoveryContentModel> contentModels) {
        // New items go in through the adapter's addData instead of contentList, and both adapters
        // are then notified.
        contentAdapter.addData(contentModels);
        contentAdapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHeaderList(List<DiscoveryContentModel> headerModels) {
        headerList.clear();
        headerList.addAll(headerModels);
        headerAdapter.notifyDataSetChanged();
        // The header grid joins the list here, once its data has arrived, and is made visible
        // after the wrapper is refreshed.
        wrapperAdapter.addHeaderView(headerRecycler);
        wrapperAdapter.notifyDataSetChanged();
        headerRecycler.setVisibility(View.VISIBLE);
    }
}
