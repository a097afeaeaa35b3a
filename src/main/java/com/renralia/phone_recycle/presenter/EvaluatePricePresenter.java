/*
 * Reads and writes the recycle cart table through the shared database manager on the calling
 * thread, then hands the result to the view. Adding a phone saves it and reports success. It then
 * reloads the whole cart, so the cart the view shows includes the new row.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.view.RecycleCartView;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * The price page's recycle cart in recycle.db: the count of phones in it, and the priced phone put in.
 */
public class EvaluatePricePresenter {
    private final Context context;
    private final RecycleCartView view;

    public EvaluatePricePresenter(Context context, RecycleCartView view) {
        this.context = context;
        this.view = view;
    }

    public void loadCart() {
        List<RecycleCartDataBean> list = null;
        try {
            list = RecycleDb.getDbManager().findAll(RecycleCartDataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // On a database error, list stays null and the view is refreshed with null rather than
        // with an empty list.
        view.refreshCartView(list);
    }

    public void addToCart(RecycleCartDataBean bean) {
        try {
            RecycleDb.getDbManager().save(bean);
        } catch (DbException e) {
            e.printStackTrace();
            view.showMessage(context.getString(R.string.add_recycle_cart_failed));
            return;
        }
        view.addRecycleCartSuccess();
        loadCart();
    }
}
