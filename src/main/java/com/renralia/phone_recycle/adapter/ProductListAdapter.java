/*
 * Binds ProductListDataBean rows to a name and, when showPrice is true, a price line, and passes a
 * tapped row's bean to an optional listener. The list given to the constructor is kept and changed
 * in place by setData and addData, so the caller's list always matches what is shown. Neither
 * method notifies the RecyclerView, so the caller does that after each call.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.ProductListDataBean;

import java.util.List;

/**
 * Models found by a search: the name, with the best price when showPrice is set; a tap chooses the model.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Holder> {

    public interface OnProductClickListener {
        void onProductClick(ProductListDataBean productListDataBean);
    }

    private final Context context;
    private final List<ProductListDataBean> list;
    /**
     * Fixed at construction; every bind uses it to show or hide the price view.
     */
    private final boolean showPrice;
    private OnProductClickListener listener;

    public ProductListAdapter(Context context, List<ProductListDataBean> list, boolean showPrice) {
        this.context = context;
        this.list = list;
        this.showPrice = showPrice;
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ProductListDataBean> data) {
        // The identity check matters: if data is the adapter's own list, clear would empty it
        // before addAll copies from it, leaving nothing.
        if (data != list) {
            list.clear();
            list.addAll(data);
        }
    }

    public void addData(List<ProductListDataBean> data) {
        // Appends in place, so rows already shown keep their positions and new ones follow.
        list.addAll(data);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ProductListDataBean product = list.get(position);
        holder.name.setText(product.getName());
        if (showPrice) {
            holder.price.setVisibility(View.VISIBLE);
            // A negative best price marks a model that is not taken and shows the not-recycled
            // text, while 0 or more goes into the price format; e.g. -1 shows the text and 0 a
            // price of zero.
            holder.price.setText(product.getMaxPrice() < 0 ? context.getString(R.string.product_not_recycled)
                    : context.getString(R.string.product_max_price, product.getMaxPrice()));
        } else {
            // GONE frees the price view's space, so the row holds only the name.
            holder.price.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing.
                if (listener != null) {
                    listener.onProductClick(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_product_name);
            price = (TextView) itemView.findViewById(R.id.tv_product_price);
        }
    }
}
