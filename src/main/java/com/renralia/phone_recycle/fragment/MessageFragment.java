/*
 * Shows the notification list with pull-to-refresh, load-more on scroll and an empty-state panel.
 * The MessagePresenter created in onCreateView drives the screen through the MessageView methods
 * here: setRefreshing, showMessages, appendMessages, showNoMore, showEmpty, openOrderDetail and
 * the loading methods. A broadcast receiver registered on creation and unregistered in onDestroy
 * reloads the first page when the message-refresh action is sent. messages is the list the adapter
 * is built on, and showMessages replaces its contents.
 */
package com.renralia.phone_recycle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.OrderDetailActivity;
import com.renralia.phone_recycle.adapter.MessageAdapter;
import com.renralia.phone_recycle.listener.OnLoadMoreListener;
import com.renralia.phone_recycle.presenter.MessagePresenter;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.MessageView;
import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;
import com.libapi.recycle.modelreflact.NotifyListModel;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_messageinfo)
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageView {

    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.csr)
    private CustomSwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.ll_no_message)
    private LinearLayout emptyLayout;
    private MessagePresenter presenter;
    private MessageAdapter adapter = null;
    private List<NotifyListModel> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        // Created before the adapter, which receives it, and before the receiver that calls it can
        // be registered.
        presenter = new MessagePresenter(this, activity);
        setTitle(R.string.message_center);
        adapter = new MessageAdapter(activity, messages, presenter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // First page request; the empty panel shown at the end of this method stays until
        // showMessages swaps in the list.
        presenter.loadMessages();
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The spinner stays on until setRefreshing(false) is called.
                refreshLayout.setRefreshing(true);
                presenter.loadMoreMessages();
            }
        });

        // Registration failure is only logged. Unregistering in onDestroy() is wrapped the same way,
        // because unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            activity.registerReceiver(refreshReceiver, new IntentFilter("com.renralia.phone_recycle.ACTION_MESSAGE_PAGE_REFRESH"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The screen starts in the empty state.
        showEmpty();
        return view;
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so only the refresh action reloads the first page.
            if ("com.renralia.phone_recycle.ACTION_MESSAGE_PAGE_REFRESH".equals(intent.getAction())) {
                presenter.loadMessages();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreateView.
        super.onDestroy();
        try {
            activity.unregisterReceiver(refreshReceiver);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置下拉刷新的状态
     */
    @Override
    public void setRefreshing(boolean flag) {
        refreshLayout.setRefreshing(flag);
    }

    /**
     * 显示当前消息
     */
    @Override
    public void showMessages(List<NotifyListModel> notifyListModel) {
        // Any list, even an empty one, hides the empty panel; only showEmpty brings it back.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Clear-then-add keeps the same list object the adapter was created with.
        messages.clear();
        messages.addAll(notifyListModel);
        adapter.setData(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * 追加消息
     */
    @Override
    public void appendMessages(List<NotifyListModel> notifyListModel) {
        // The new page goes straight to the adapter rather than into messages.
        adapter.addData(notifyListModel);
        adapter.notifyDataSetChanged();

    }

    /**
     * 滑动到底部，显示之前没有更多
     */
    @Override
    public void showNoMore() {
        ToastUtils.show(activity, R.string.has_end);
    }

    /**
     * 显示当前没有消息内容
     */
    @Override
    public void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Toast方式提示消息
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
        intent.putExtra("EXTRA_ORDER_INFO", model.getOrderDetail());
        startActivity(intent);
    }

    /**
     * show loading
     */
    @Override
    public void showLoading() {
        // progressDialog is inherited, not declared in this class.
        progressDialog.show();
    }

    /**
     * hide loading
     */
    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page, the same call the receiver makes.
        presenter.loadMessages();
    }
}
