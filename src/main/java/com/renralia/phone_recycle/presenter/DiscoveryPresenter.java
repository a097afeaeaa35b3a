/*
 * Fetches discovery content on new threads and posts each result through a main-looper Handler,
 * where the view is updated. Header entries and article pages are fetched independently. Article
 * paging keeps its state in page, loading and hasMore. refresh asks for page 1 and loadMore for
 * the page after the last one shown. While a request is in flight, further ones return without
 * effect.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.DiscoveryContentModel;
import com.renralia.phone_recycle.view.DiscoveryView;

import java.util.List;

/**
 * The discovery tab's data from the service: the header entries, and the articles page by page.
 */
public class DiscoveryPresenter {
    /**
     * A page returned with fewer articles than this ends paging.
     */
    static final int PAGE_SIZE = 5;

    private final Context context;
    private final DiscoveryView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Number of the last page shown. It stays 0 until a first non-empty page arrives, and loadMore
     * does nothing while it is 0.
     */
    private int page;
    /**
     * Set when a request starts and cleared when its result is handled, so overlapping refresh or
     * loadMore calls are dropped.
     */
    private boolean loading;
    /**
     * True only after a full page: 5 of 5 articles keeps paging on, while 3 of 5 turns it off.
     */
    private boolean hasMore;

    public DiscoveryPresenter(Context context, DiscoveryView view) {
        this.context = context;
        this.view = view;
    }

    /** The header entries. */
    public void loadInitial() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DiscoveryContentModel> found = null;
                try {
                    found = RecycleApi.getInstance().getDiscoveryHeader();
                } catch (Exception e) {
                    // A failure leaves found null, which the posted block treats as nothing to
                    // show.
                    e.printStackTrace();
                }
                final List<DiscoveryContentModel> headers = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure or an empty list leaves the view untouched, so headers already
                        // shown stay.
                        if (headers != null && !headers.isEmpty()) {
                            view.showHeaderList(headers);
                        }
                    }
                });
            }
        }).start();
    }

    /** The first page of articles again. */
    public void refresh() {
        load(1);
    }

    /** The page after the last one shown, unless the last came back short. */
    public void loadMore() {
        // With no page shown yet or the last page short, nothing is fetched, though the refreshing
        // indicator is still switched off.
        if (page == 0 || !hasMore) {
            view.showRefreshing(false);
            return;
        }
        load(page + 1);
    }

    private void load(final int pageNo) {
        if (loading) {
            return;
        }
        loading = true;
        view.showRefreshing(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DiscoveryContentModel> found = null;
                try {
                    found = RecycleApi.getInstance().getDiscoveryContent(pageNo, PAGE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<DiscoveryContentModel> contents = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        view.showRefreshing(false);
                        if (contents != null) {
                            // Only a real response updates hasMore. After a failed request the old
                            // value stays, so loadMore can ask for the same page again.
                            hasMore = contents.size() == PAGE_SIZE;
                        }
                        // An empty page 1 or any failed request shows the no-content state, even
                        // on a later page. An empty later page just stops quietly: after two full
                        // pages an empty page 3 leaves page at 2 and hasMore false.
                        if (contents == null || contents.isEmpty()) {
                            if (pageNo == 1 || contents == null) {
                                view.showNoContent();
                            }
                            return;
                        }
                        // page moves forward only on a non-empty result, so the next loadMore asks
                        // for the page after this one.
                        page = pageNo;
                        // Page 1 replaces the shown list, and later pages are appended to it.
                        if (pageNo == 1) {
                            view.showContentList(contents);
                        } else {
                            view.appendContentList(contents);
                        }
                    }
                });
            }
        }).start();
    }
}
