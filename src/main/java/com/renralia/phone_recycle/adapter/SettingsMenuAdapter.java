/*
 * Binds each MenuItem of a list held by reference to a row of adapter_settings_menu. Every bind
 * sets the title, icon and update mark. The row's click listener is the item's own, so what a tap
 * does is fixed by whoever built the list. Calling setHasUpdate on an item changes the mark only
 * once the row is bound again, for instance after notifyItemChanged.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.MenuItem;

import java.util.List;

/**
 * The rows of the settings menu: title, the new-version mark when the row has one, and the row's icon; a tap runs
 * the row's listener.
 */
public class SettingsMenuAdapter extends RecyclerView.Adapter<SettingsMenuAdapter.Holder> {
    private final Context context;
    private final List<MenuItem> items;

    public SettingsMenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_settings_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());
        // GONE rather than INVISIBLE, so a row without the mark takes no room for it. Both states
        // are set on every bind because holders move between rows.
        holder.updateMark.setVisibility(item.isHasUpdate() ? View.VISIBLE : View.GONE);
        // Replaced on every bind. A null listener on the item removes one left by an earlier row,
        // so that row then does nothing on tap.
        holder.itemView.setOnClickListener(item.getListener());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;
        final TextView updateMark;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            // All three ids must exist in adapter_settings_menu. A missing one leaves its field
            // null, and binding then fails.
            updateMark = (TextView) itemView.findViewById(R.id.tv_update_mark);
        }
    }
}
