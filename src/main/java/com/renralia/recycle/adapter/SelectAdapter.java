/*
 * Shows as rows the answers of the option at selectedIndex in a shared list of options, and
 * records a tap as that option's chosen answer. The row count and every bind read
 * options.get(selectedIndex), so setSelectedIndex switches the whole list to another option. The
 * adapter does not refresh itself then; the caller has to.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.bean.EvaluationOption;
import com.renralia.recycle.R;

import java.util.ArrayList;

/**
 * The answers of one option of the list at a time (the one at the selected index); a tap chooses the
 * answer in that option and tells the listener.
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.Holder> {

    public interface OnSelectedListener {
        void onSelected(int idx);
    }

    private final Context context;
    private final ArrayList<EvaluationOption> options;
    /**
     * An index into options, not an answer index; the default 0 shows the first option.
     */
    private int selectedIndex = 0;
    private OnSelectedListener listener;

    public SelectAdapter(Context context, ArrayList<EvaluationOption> options) {
        this.context = context;
        this.options = options;
    }

    /** The index in the list of the option shown. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_select_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final EvaluationOption option = options.get(selectedIndex);
        holder.text.setText(option.getItems().get(position).getText());
        // The chosen answer is marked through the selected state, which state-based drawables or
        // colours in the row layout can show.
        holder.text.setSelected(option.getSelectedIndex() == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.setSelectedIndex(position);
                // Rebinds all rows so the previously chosen answer loses its mark.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets the answer's position within the option, not the option's
                    // index.
                    listener.onSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty options list yields no rows, which keeps get(selectedIndex) from being called
        // on it.
        return options.isEmpty() ? 0 : options.get(selectedIndex).getItems().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_select_item);
        }
    }
}
