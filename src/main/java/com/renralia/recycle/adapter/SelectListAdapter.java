/*
 * Flattens the visible options into answer cells and writes each tap back into the tapped option's
 * selected index. The constructor builds two lists: options holds the non-hidden options in order,
 * and cells maps each position to an option index and an answer index. Binding and the
 * completeness check read the selection straight from the option objects, and hidden options never
 * count toward completion.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.renralia.recycle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every answer of the visible options of the chosen model, option by option, as cells; a tap chooses
 * that answer in its option (a second tap on an optional one, type "3", takes it back). The listener
 * hears once every option that needs an answer has one.
 */
public class SelectListAdapter extends RecyclerView.Adapter<SelectListAdapter.Holder> {

    public interface OnSelectedListener {
        void onSelected();
    }

    private final Context context;
    private final List<EvaluationOption> options = new ArrayList<>();
    /** Per cell: the index of its option in options, and of its answer in that option. */
    private final List<int[]> cells = new ArrayList<>();
    private OnSelectedListener listener;

    public SelectListAdapter(Context context, EvaluateOption selector) {
        this.context = context;
        for (EvaluationOption option : selector.getOptions()) {
            if (!option.isHidden()) {
                for (int i = 0; i < option.getItems().size(); i++) {
                    // options.size() before the add is the index this option is about to get: with
                    // visible options A of 3 answers and B of 2, the cells are [0,0] [0,1] [0,2]
                    // [1,0] [1,1].
                    cells.add(new int[]{options.size(), i});
                }
                options.add(option);
            }
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_select_list_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final EvaluationOption option = options.get(cells.get(position)[0]);
        final int answer = cells.get(position)[1];
        holder.title.setText(option.getTitle());
        holder.text.setText(option.getItems().get(answer).getText());
        // The cell is marked when its answer is the one chosen in its option.
        holder.itemView.setSelected(option.getSelectedIndex() == answer);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the chosen answer clears it only for type "3"; for other types
                // the answer stays chosen, so those options can be switched but never emptied.
                if (option.getSelectedIndex() == answer && "3".equals(option.getType())) {
                    option.clearSelection();
                } else {
                    option.setSelectedIndex(answer);
                }
                // Every cell is rebound, because the old answer of the same option must lose its
                // mark.
                notifyDataSetChanged();
                // Called after each tap that leaves the form complete, so the listener may hear
                // this several times.
                if (listener != null && isComplete()) {
                    listener.onSelected();
                }
            }
        });
    }

    private boolean isComplete() {
        for (EvaluationOption option : options) {
            // A selected index below 0 counts as no answer; type "3" options are skipped as
            // optional.
            if (!"3".equals(option.getType()) && option.getSelectedIndex() < 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_select_option);
            text = (TextView) view.findViewById(R.id.tv_select_item);
        }
    }
}
