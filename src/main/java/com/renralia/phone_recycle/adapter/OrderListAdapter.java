/*
 * Binds order items to rows showing number, status, model, price and creation time, and forwards a
 * row tap with that row's item to OrderListPresenter2.openOrderDetail. setData replaces the list
 * with a copy while addData appends to the current one, and neither notifies the RecyclerView, so
 * paging code must notify after each call.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.bean.OrderListItem;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.OrderListPresenter2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the order list: number, status, phone, price and time; a tap opens the order through the presenter.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {
    private final Context context;
    private final OrderListPresenter2 presenter;
    /**
     * Not final: setData swaps it for a fresh copy.
     */
    private List<OrderListItem> orders;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public OrderListAdapter(Context context, List<OrderListItem> orders, OrderListPresenter2 presenter) {
        this.context = context;
        this.orders = orders;
        this.presenter = presenter;
    }

    public void setData(List<OrderListItem> list) {
        // The copy keeps later addData calls out of the caller's list.
        orders = new ArrayList<>(list);
    }

    public void addData(List<OrderListItem> list) {
        // Before any setData this appends into the list given to the constructor.
        orders.addAll(list);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OrderListItem item = orders.get(position);
        holder.number.setText(item.getOrderNumber());
        holder.status.setText(item.getStatusName());
        holder.model.setText(item.getModelName());
        // The price follows a yen sign and a space in its own string form, with no number
        // formatting.
        holder.price.setText("¥ " + item.getPrice());
        // The creation time is read as seconds and scaled to milliseconds for Date.
        holder.time.setText(dateFormat.format(new Date(item.getCreateTime() * 1000L)));
        // The lambda captures this bind's item, so a reused holder opens the order it currently
        // shows.
        holder.itemView.setOnClickListener(v -> presenter.openOrderDetail(item));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final TextView status;
        final TextView model;
        final TextView price;
        final TextView time;

        Holder(View view) {
            super(view);
            number = view.findViewById(R.id.tv_order_number);
            status = view.findViewById(R.id.tv_order_status);
            model = view.findViewById(R.id.tv_model_name);
            price = view.findViewById(R.id.tv_order_price);
            time = view.findViewById(R.id.tv_order_time);
        }
    }
}
