package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.DiscoveryContentModel;

import java.util.List;

/**
 * The discovery tab: its header entries and the articles.
 */
public interface DiscoveryView {
    void showRefreshing(boolean refreshing);

    void showNoContent();

    void showContentList(List<DiscoveryContentModel> contents);

    void appendContentList(List<DiscoveryContentModel> contents);

    void showHeaderList(List<DiscoveryContentModel> headers);
}
