package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.view.RecycleCartView;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * The recycle cart kept in recycle.db, and whether the service offers recycling at the door or at a
 * metro station (then the sale goes through the choice of the recycle type).
 */
public class RecycleCartPresenter {
    private final Context context;
    private final RecycleCartView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecycleCartPresenter(Context context, RecycleCartView view) {
        this.context = context;
        this.view = view;
    }

    /** The phones in the cart, oldest first. */
    public List<RecycleCartDataBean> getCartList() {
        List<RecycleCartDataBean> list = null;
        try {
            list = RecycleDb.getDbManager().findAll(RecycleCartDataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<RecycleCartDataBean>();
    }

    public void removeCartData(RecycleCartDataBean bean) {
        try {
            RecycleDb.getDbManager().deleteById(RecycleCartDataBean.class, bean.getId());
        } catch (DbException e) {
            e.printStackTrace();
            view.showMessage(context.getString(R.string.remove_recycle_cart_failed));
            return;
        }
        view.removeCartDataSuccess(bean);
    }

    /** Asks the service whether it offers recycling at the door or at a metro station; no answer leaves the post. */
    public void loadShowVisit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final boolean showVisit = RecycleApi.getInstance().isVisitRecycleShown();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setShowVisit(showVisit);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
