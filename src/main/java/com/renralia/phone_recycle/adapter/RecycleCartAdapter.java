/*
 * Backs a ListView of cart entries, keeping each entry's checked state in the bean itself so it
 * survives row reuse. A check-box tap writes the new state into the bean and then calls the
 * cart-change listener, which lets the screen recompute from getCheckedList. A long press hands
 * the bean to the long-click listener. Both listeners are optional and are read when the event
 * happens.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phones in the recycle cart: a check box to take a phone into the sale, the model and its
 * price; a long press asks to remove the phone.
 */
public class RecycleCartAdapter extends BaseAdapter {

    public interface OnCartChangeListener {
        void onCartChanged();
    }

    public interface OnCartItemLongClickListener {
        void onItemLongClick(RecycleCartDataBean bean);
    }

    private final Context context;
    /**
     * Shared with the caller; the adapter changes only the beans' checked flags, never the list.
     */
    private final List<RecycleCartDataBean> list;
    private final int layoutRes;
    private OnCartChangeListener cartChangeListener;
    private OnCartItemLongClickListener longClickListener;

    public RecycleCartAdapter(Context context, List<RecycleCartDataBean> list, int layoutRes) {
        this.context = context;
        this.list = list;
        this.layoutRes = layoutRes;
    }

    public void setOnCartChangeListener(OnCartChangeListener listener) {
        this.cartChangeListener = listener;
    }

    public void setOnCartItemLongClickListener(OnCartItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** The checked phones. */
    public ArrayList<RecycleCartDataBean> getCheckedList() {
        // Collects in list order; an empty cart or one with nothing checked gives an empty list,
        // not null.
        ArrayList<RecycleCartDataBean> checked = new ArrayList<>();
        for (RecycleCartDataBean bean : list) {
            if (bean.isChecked()) {
                checked.add(bean);
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecycleCartDataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the bean's own id, so an id stays with its entry when positions shift.
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView has no row to reuse; otherwise the old row's views are
        // filled again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        final RecycleCartDataBean bean = list.get(position);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);
        // The state is restored from the bean on each bind, since a reused row still shows the
        // previous entry's check.
        checkBox.setChecked(bean.isChecked());
        // A click listener rather than a checked-change one: the setChecked call above fires no
        // click, so binding neither writes back nor notifies.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time of the click the box has already toggled, so isChecked holds the new
                // state; e.g. going from unchecked to checked stores true.
                bean.setChecked(checkBox.isChecked());
                if (cartChangeListener != null) {
                    cartChangeListener.onCartChanged();
                }
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_model_name)).setText(bean.getModelName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(context.getString(R.string.cart_item_price, bean.getPrice()));
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(bean);
                }
                // Returns true even with no listener, so the press is consumed and no click
                // follows it.
                return true;
            }
        });
        return convertView;
    }
}
