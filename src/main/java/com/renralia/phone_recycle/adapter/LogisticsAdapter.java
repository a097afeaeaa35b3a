/*
 * Feeds a ListView with waybill events, each row showing a formatted time and a description. The
 * caller's list is used as given, with no sorting here, so rows follow its order, and row views
 * are reused through convertView.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.LogisticsDataBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The route of a waybill: when and what happened, newest first.
 */
public class LogisticsAdapter extends BaseAdapter {
    private final Context context;
    private final List<LogisticsDataBean> items;
    private final int layoutId;
    /**
     * Shared by all rows; the pattern gives a 24-hour time with seconds in the device's default
     * time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LogisticsAdapter(Context context, List<LogisticsDataBean> items, int layoutId) {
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
        // The position doubles as the id, so an id belongs to a place in the list, not to an
        // event.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, else inflates without attaching; getTime
        // is taken as seconds and multiplied by 1000L for Date's milliseconds, the L making the
        // product a long.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((TextView) view.findViewById(R.id.tv_time)).setText(dateFormat.format(new Date(items.get(position).getTime() * 1000L)));
        ((TextView) view.findViewById(R.id.tv_desc)).setText(items.get(position).getDescription());
        return view;
    }
}
