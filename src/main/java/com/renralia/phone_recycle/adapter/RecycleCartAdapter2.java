/*
 * Feeds an AdapterView such as a ListView one row per cart entry. Each row is inflated from the
 * caller's layout and gets the entry's model name and its price after a ¥ sign. The list is held
 * by reference, so rows show whatever the caller's list holds when the view asks for them.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;

import java.util.ArrayList;

/**
 * The phones of an order being placed, read-only: model name and price per row.
 */
public class RecycleCartAdapter2 extends BaseAdapter {
    private final Context context;
    private final ArrayList<RecycleCartDataBean> items;
    /**
     * The layout must contain TextViews with ids tv_model_name and tv_price, or getView fails when
     * it finds or casts them.
     */
    private final int layout;

    public RecycleCartAdapter2(Context context, ArrayList<RecycleCartDataBean> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecycleCartDataBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since both texts are overwritten below. Inflating with
        // attachToRoot false leaves adding the row to the AdapterView.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        RecycleCartDataBean item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_model_name)).setText(item.getModelName());
        ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        return row;
    }
}
