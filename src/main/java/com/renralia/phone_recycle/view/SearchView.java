package com.renralia.phone_recycle.view;

import com.renralia.phone_recycle.db.ProductListDataBean;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;

import java.util.List;

/**
 * The keyword search screen as its presenter sees it.
 */
public interface SearchView {
    void showNoSearchResult();

    void showHistory(List<SearchHistoryDbBean> historyList);

    void addProductList(List<ProductListDataBean> list);

    void setProductList(List<ProductListDataBean> list);

    /** Ends the pull-down refresh or load-more spinner. */
    void hideProgress();

    /** Closes the loading dialog. */
    void hideLoadingProgress();

    void hideSearchHot();

    void showHotSearch(List<SearchHistoryDbBean> hotWordList);

    void hideHistory();
}
