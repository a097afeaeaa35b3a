/*
 * Feeds a ListView with the steps of an order, each row showing the step's name, description and
 * time. The caller's list is used in its own order and row views are reused through convertView.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.libapi.recycle.modelreflact.OrderStatusResponseModel;
import com.renralia.phone_recycle.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The steps of an order: status name, what happened and when.
 */
public class OrderStatusAdapter extends BaseAdapter {
    private final Context context;
    private final List<OrderStatusResponseModel.StatusListBean> items;
    private final int layoutId;
    /**
     * Shared by all rows; 24-hour time with seconds in the device's default time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public OrderStatusAdapter(Context context, List<OrderStatusResponseModel.StatusListBean> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, tying ids to places rather than to steps.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered, else inflates without attaching it to the parent.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The bean's time is read as seconds and scaled by 1000L to Date's milliseconds.
        OrderStatusResponseModel.StatusListBean item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_status_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tv_status_desc)).setText(item.getDescription());
        ((TextView) view.findViewById(R.id.tv_status_time)).setText(dateFormat.format(new Date(item.getTime() * 1000L)));
        return view;
    }
}
