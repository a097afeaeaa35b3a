/*
 * Binds ProductListBean models to rows with an optional picture, a name and a best-price line, and
 * passes the tapped model to an optional listener. setData keeps the caller's list reference and
 * addData appends to whichever list is current; neither notifies the RecyclerView, so the caller
 * must do so afterwards.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.modelreflact.ProductListBean;
import com.renralia.phone_recycle.R;

import org.xutils.x;

import java.util.List;

/**
 * The models of a brand: picture, name and the best price; a tap reports the model.
 */
public class ProductListAdapter2 extends RecyclerView.Adapter<ProductListAdapter2.Holder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<ProductListBean> products;
    /**
     * Fixed at construction; every bind uses it to show or hide the picture and to decide whether
     * to load one.
     */
    private final boolean showPicture;
    private OnProductClickListener listener;

    public ProductListAdapter2(Context context, List<ProductListBean> products, boolean showPicture) {
        this.context = context;
        this.products = products;
        this.showPicture = showPicture;
    }

    public void setOnProductClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ProductListBean> products) {
        // Keeps the reference itself, with no copy, so later addData calls grow the caller's list
        // as well.
        this.products = products;
    }

    public void addData(List<ProductListBean> more) {
        // Appends in place at the end, so rows already shown keep their positions.
        products.addAll(more);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_product_list2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ProductListBean product = products.get(position);
        holder.name.setText(product.getName());
        // The service gives -1 for a model it does not take.
        holder.price.setText(product.getMaxPrice() < 0 ? context.getString(R.string.product_not_recycled)
                : context.getString(R.string.product_max_price, product.getMaxPrice()));
        // Visibility is set before any loading; with showPicture false no image request is made at
        // all.
        holder.picture.setVisibility(showPicture ? View.VISIBLE : View.GONE);
        if (showPicture) {
            // xUtils loads the picture for the model's address into the view asynchronously.
            x.image().bind(holder.picture, product.getPicture());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductClick(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list can be shown before any data is set.
        return products == null ? 0 : products.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_product_picture);
            name = (TextView) itemView.findViewById(R.id.tv_product_name);
            price = (TextView) itemView.findViewById(R.id.tv_product_price);
        }
    }

    public interface OnProductClickListener {
        void onProductClick(ProductListBean product);
    }
}
