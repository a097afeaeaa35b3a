/*
 * Binds menu items to rows with an icon, a title, a right-side text and a dot, and sets each
 * item's own click listener on the whole row. All of a row's behaviour comes from its
 * PersonalMenuItem, so the adapter keeps no click logic or selection state of its own.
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
import com.renralia.phone_recycle.bean.PersonalMenuItem;

import java.util.List;

/**
 * The personal centre's menu rows; a tap runs the row's listener.
 */
public class PersonalCenterAdapter extends RecyclerView.Adapter<PersonalCenterAdapter.Holder> {
    private final Context context;
    /**
     * Used as given; rows appear in the list's order.
     */
    private final List<PersonalMenuItem> items;

    public PersonalCenterAdapter(Context context, List<PersonalMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_personal_center, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PersonalMenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        // Set on every bind, so a reused row never keeps the previous item's text.
        holder.rightText.setText(item.getRightText());
        // GONE rather than INVISIBLE, so a row without a dot does not keep room for it.
        holder.dot.setVisibility(item.isShowDot() ? View.VISIBLE : View.GONE);
        // Set on every bind, replacing the listener of the holder's previous item; a null listener
        // removes any earlier one.
        holder.itemView.setOnClickListener(item.getListener());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView rightText;
        final View dot;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            title = (TextView) itemView.findViewById(R.id.tv_menu_title);
            rightText = (TextView) itemView.findViewById(R.id.tv_menu_right_text);
            dot = itemView.findViewById(R.id.v_menu_dot);
        }
    }
}
