/*
 * Lets the browse tab presenter show a device class's brands, replace or append pages of models,
 * toggle loading, report a network failure, and refresh the search history and the recycle cart
 * shown with the tab.
 */
package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.ProductListBean;
import com.libapi.recycle.modelreflact.TypeBrandModel;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;

import java.util.List;

/**
 * The browse tab: device classes, their brands and the brand's models.
 */
public interface SearchPhoneView {
    void showBrands(List<TypeBrandModel> brands, String customName);

    void setLoading(boolean loading);

    void showProducts(List<ProductListBean> products);

    void appendProducts(List<ProductListBean> products);

    void showNetworkError();

    void hideProgressDialog();

    void showSearchHistory(List<SearchHistoryDbBean> history);

    void updateRecycleCartCount(List<RecycleCartDataBean> cart);
}
