/*
 * Shows one category of orders with pull-to-refresh, load-more on scroll and an empty-state text
 * with an illustration. OrderListPresenter2 loads the first page for orderType in onViewCreated
 * and further pages on scroll. The OrderListView2 methods here render the results: showOrders
 * replaces the list or shows the empty text, and appendOrders adds a page. orderType defaults to
 * the all-orders key, so setOrderType must run before onViewCreated for the first load to use
 * another type.
 */
package com.renralia.phone_recycle.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.OrderDetailActivity;
import com.renralia.phone_recycle.adapter.OrderListAdapter;
import com.renralia.phone_recycle.listener.OnLoadMoreListener;
import com.renralia.phone_recycle.presenter.OrderListPresenter2;
import com.renralia.phone_recycle.utils.DensityUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.OrderListView2;
import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;
import com.libapi.recycle.bean.OrderListItem;
import com.libapi.recycle.bean.OrderListResponse;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_order_list)
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderListView2 {

    @ViewInject(R.id.rv_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.csr)
    private CustomSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.no_content)
    private TextView emptyText;

    private OrderListPresenter2 presenter;
    private OrderListAdapter adapter;

    /**
     * Passed to every load; a later setOrderType affects only the next refresh or load-more.
     */
    private String orderType = "ORDER_LIST_ALL";
    private List<OrderListItem> orders = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        presenter = new OrderListPresenter2(activity, this);
        adapter = new OrderListAdapter(activity, orders, presenter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The spinner shows during the first load, which starts in onViewCreated.
        refreshLayout.setRefreshing(true);
        Drawable img = getResources().getDrawable(R.drawable.wu_ding_dan);
        // setCompoundDrawables draws nothing unless bounds are set, so the illustration is sized
        // to 154 x 127 dp, converted to pixels for the screen density.
        img.setBounds(0, 0, DensityUtils.dip2px(activity, 154), DensityUtils.dip2px(activity, 127));
        emptyText.setCompoundDrawables(null, img, null, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts before the refresh and scroll listeners are attached.
        presenter.loadOrders(orderType);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refreshLayout.setRefreshing(true);
                presenter.loadMoreOrders(orderType);
            }
        });
    }

    @Override
    public void onRefresh() {
        presenter.loadOrders(orderType);
    }

    /**
     * 追加订单
     */
    @Override
    public void appendOrders(OrderListResponse response) {
        // A null page is ignored.
        if (response != null) {
            adapter.addData(response.getOrders());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示订单列表
     */
    @Override
    public void showOrders(OrderListResponse response) {
        // A null response and one that reports itself empty both show the empty text.
        if (response != null && !response.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            adapter.setData(response.getOrders());
            adapter.notifyDataSetChanged();
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 停止下拉刷新
     */
    @Override
    public void setRefreshing(boolean flag) {
        // The flag is ignored: every call stops the spinner.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Toast显示消息
     */
    @Override
    public void showToast(String s) {
        ToastUtils.show(activity, s);
    }

    /**
     * 打开订单详情
     */
    @Override
    public void openOrderDetail(OrderDetailResponseModel model) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // Only the detail part of the response is passed on, under EXTRA_ORDER_INFO.
        intent.putExtra("EXTRA_ORDER_INFO", model.getOrderDetail());
        startActivity(intent);
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
