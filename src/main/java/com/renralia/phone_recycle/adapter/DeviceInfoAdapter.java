/*
 * RecyclerView adapter for name/value lines: one row per DeviceInfo, inflated from
 * adapter_device_info and held by a Holder that looks up both TextViews once. The list is kept by
 * reference, so its owner changes it and then notifies the adapter.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.model.DeviceInfo;

import java.util.List;

/**
 * Lines of the device information page: name and value.
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.Holder> {
    private final Context context;
    private final List<DeviceInfo> items;

    public DeviceInfoAdapter(Context context, List<DeviceInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_device_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(items.get(position).getName());
        holder.value.setText(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two TextViews so that onBindViewHolder does not search the row on each bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            value = view.findViewById(R.id.tv_value);
        }
    }
}
