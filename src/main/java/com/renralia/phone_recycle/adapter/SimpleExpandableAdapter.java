/*
 * Shows a list of strings in a RecyclerView, one per item. Each item is inflated from the caller's
 * layoutRes, and its string goes into the view with id tv_text. Nothing here groups, expands or
 * reacts to taps. The list is held by reference, so the caller must notify the adapter of changes.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;

import java.util.List;

/**
 * Short texts in a grid, one per cell, from the given item layout.
 */
public class SimpleExpandableAdapter extends RecyclerView.Adapter<SimpleExpandableAdapter.Holder> {
    private final Context context;
    private final List<String> items;
    /**
     * Any layout works as long as it has a TextView with id tv_text. Without one the holder's text
     * is null and binding fails.
     */
    private final int layoutRes;

    public SimpleExpandableAdapter(Context context, List<String> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
