/*
 * Fills an AdapterView grid with service promises. Each cell is inflated from adapter_service_grid
 * and given its item's icon and title resources. The list is held by reference and must not be
 * null, since getCount reads its size directly.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.ServiceItem;

import java.util.List;

/**
 * The service promises of the price page, each an icon over its title.
 */
public class ServiceGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServiceItem> items;

    public ServiceGridAdapter(Context context, List<ServiceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. Its icon and title are both overwritten below, so
        // nothing from an earlier position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_grid, parent, false);
        }
        // Both values are resource ids. setText with an int looks up a string resource; it doesn't
        // show the number itself.
        ServiceItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitleRes());
        return convertView;
    }
}
