/*
 * Declares what the home tab's presenter can tell its screen: banners, a high-price list with a
 * countdown split into days, hours, minutes and seconds, loading state and search history.
 */
package com.renralia.phone_recycle.view;

import com.renralia.phone_recycle.bean.BannerItem;
import com.renralia.phone_recycle.bean.HighPriceItem;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;

import java.util.List;

/**
 * The home tab.
 */
public interface HomeView {
    void showOldBanner();

    void showBanners(List<BannerItem> banners);

    void showHighPriceLoading();

    void hideHighPriceList();

    void showHighPriceData(long day, long hour, long minute, long second, List<HighPriceItem> items);

    void hideLoading();

    void showSearchHistory(List<SearchHistoryDbBean> items);
}
