/*
 * Shows searched words in a RecyclerView, one row per entry of a list kept by reference. A tap on
 * a row reports that row's current position and text to the listener set through
 * setOnItemClickListener. setData replaces the list's contents in place rather than swapping the
 * reference, so the list given to the constructor must be mutable. setData doesn't notify the
 * adapter, so the caller has to.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;

import java.util.List;

/**
 * Searched words (history or hot words), each a tap to search it again.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {

    public interface OnHistoryItemClickListener {
        void onHistoryItemClick(int position, String content);
    }

    private final Context context;
    private final List<SearchHistoryDbBean> list;
    /**
     * Stays null until set, and taps are ignored while it is null.
     */
    private OnHistoryItemClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistoryDbBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SearchHistoryDbBean> data) {
        // The skip matters when data is the held list itself: clearing it first would empty both
        // lists and leave no rows.
        if (data != list) {
            list.clear();
            list.addAll(data);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The text is captured at bind time, so a tap reports what the row showed. The position is
        // read at tap time through getAdapterPosition, which gives NO_POSITION (-1) while the row
        // is being removed.
        final String text = list.get(position).getText();
        holder.text.setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryItemClick(holder.getAdapterPosition(), text);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
