/*
 * Shows campaign items as rows with a name, a formatted price and an evaluate button, and hands
 * the item of the tapped button to a listener the screen registers. Each click reads the listener
 * field at the moment of the tap, so the listener may be set after binding, and taps are dropped
 * while none is set.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.HighPriceItem;

import java.util.List;

/**
 * The models of the high-price campaign, each with its price and a button to evaluate it.
 */
public class HighPriceAdapter extends RecyclerView.Adapter<HighPriceAdapter.Holder> {
    private final Context context;
    private final List<HighPriceItem> items;
    private final int layoutRes;
    /**
     * Optional; stays null until setOnEvaluateClickListener is called.
     */
    private OnEvaluateClickListener listener;

    public HighPriceAdapter(Context context, List<HighPriceItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HighPriceItem item = items.get(position);
        holder.name.setText(item.getProductName());
        // The price goes in as a format argument of a string resource, so any currency sign and
        // wording around it come from resources.
        holder.price.setText(context.getString(R.string.high_price_value, item.getPrice()));
        // Only the evaluate button reacts to taps; the row itself gets no click handler.
        holder.evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing instead of failing.
                if (listener != null) {
                    listener.onEvaluateClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView evaluate;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_high_price_name);
            price = (TextView) itemView.findViewById(R.id.tv_high_price_price);
            evaluate = (TextView) itemView.findViewById(R.id.tv_high_price_evaluate);
        }
    }

    /**
     * Receives the item of the row whose evaluate button was tapped.
     */
    public interface OnEvaluateClickListener {
        void onEvaluateClick(HighPriceItem item);
    }
}
