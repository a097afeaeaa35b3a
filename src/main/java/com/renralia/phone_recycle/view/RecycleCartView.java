package com.renralia.phone_recycle.view;

import com.renralia.phone_recycle.db.RecycleCartDataBean;

import java.util.List;

/**
 * A screen showing the recycle cart: the cart list, or the price page with its cart count.
 */
public interface RecycleCartView {
    void removeCartDataSuccess(RecycleCartDataBean bean);

    void setShowVisit(boolean showVisit);

    void refreshCartView(List<RecycleCartDataBean> list);

    void showMessage(String msg);

    void addRecycleCartSuccess();
}
