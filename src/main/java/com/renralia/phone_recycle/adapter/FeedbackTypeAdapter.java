/*
 * Binds a fixed list of feedback kinds to tiles and keeps its own list of the kinds the user
 * tapped. The choice lives in the adapter, not in the models, and each bind reads it to show a
 * tile's selected state. getSelectedTypes returns the chosen kinds and resetSelection clears them,
 * with refresh needed afterwards to redraw the tiles.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.modelreflact.FeedbackTypeModel;
import com.renralia.phone_recycle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of feedback as tiles; a tap selects or unselects one (several may be chosen).
 */
public class FeedbackTypeAdapter extends RecyclerView.Adapter<FeedbackTypeAdapter.Holder> {
    private final Context context;
    private final List<FeedbackTypeModel> types;
    private final int layoutRes;
    /**
     * Holds the tapped kinds in tap order; contains and remove go by the models' equals, so two
     * equal models count as one choice.
     */
    private final List<FeedbackTypeModel> selected = new ArrayList<>();

    public FeedbackTypeAdapter(Context context, List<FeedbackTypeModel> types, int layoutRes) {
        this.context = context;
        this.types = types;
        this.layoutRes = layoutRes;
    }

    /** The chosen kinds, in the order of the list. */
    public List<FeedbackTypeModel> getSelectedTypes() {
        // Walks types rather than selected so the result follows list order, not tap order; e.g.
        // tapping the third kind and then the first yields first, third.
        List<FeedbackTypeModel> result = new ArrayList<>();
        for (FeedbackTypeModel type : types) {
            if (selected.contains(type)) {
                result.add(type);
            }
        }
        return result;
    }

    public void resetSelection() {
        // Only the state is cleared; tiles on screen keep their selected look until refresh
        // rebinds them.
        selected.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FeedbackTypeModel type = types.get(position);
        holder.title.setText(type.getTitle());
        // Set on every bind because a holder may be reused for another position with a different
        // state.
        holder.title.setSelected(selected.contains(type));
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the kind was not chosen, so one tap toggles: a chosen
                // kind is removed, any other is added.
                if (!selected.remove(type)) {
                    selected.add(type);
                }
                // Only the tapped view is updated, so no rebind of the whole list is needed.
                v.setSelected(selected.contains(type));
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
