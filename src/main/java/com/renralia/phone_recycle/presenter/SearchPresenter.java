/*
 * Keyword search with paging: search and refresh both ask for page 1 under a new generation
 * number, and loadMore asks for pageIndex + 1 under the current one. An answer is applied on the
 * main thread and only when its generation is still the latest, so a slow page never lands in a
 * newer result list. Every result is turned from ProductListBean into ProductListDataBean before
 * the view gets it. The search history is read and written in recycle.db on the calling thread,
 * while the hot words and the evaluation forms are fetched on new threads and handed back through
 * the same main Handler.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.JsonUtils;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.modelreflact.ProductListBean;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.ProductListDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.SearchView;
import com.renralia.recycle.router.ActionRouter;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search: the server's results page by page, the search history kept in recycle.db, the
 * server's hot words, and the evaluation form of a chosen model handed to the option pages.
 */
public class SearchPresenter {
    /**
     * A page that comes back with exactly 8 rows may have more after it: 8 sets hasMore, while 5
     * or 0 clear it.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * At most this many history rows are shown.
     */
    private static final int HISTORY_SIZE = 10;

    private final Context context;
    private final SearchView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The last page applied; the next loadMore asks for one more than this.
     */
    private int pageIndex = 1;
    private boolean loadingMore;
    private boolean hasMore;
    /** Counts the first pages asked for: a page asked before the latest first page is dropped. */
    private int generation;

    public SearchPresenter(Context context, SearchView view) {
        this.context = context;
        this.view = view;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The first page of results for the keyword, or the no-result view. */
    public void search(String keyword) {
        loadFirstPage(keyword);
    }

    /** The same as search, from the pull-down refresh. */
    public void refresh(String keyword) {
        loadFirstPage(keyword);
    }

    private void loadFirstPage(final String keyword) {
        // The number is raised on the caller's thread before the request starts, so a later search
        // makes this one stale even if its answer arrives first.
        final int request = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<ProductListDataBean> list = fetch(keyword, 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Searching "a" (generation 1) and then "ab" (generation 2): when the
                            // late answer for "a" arrives, 1 != 2 and it is dropped.
                            if (request != generation) {
                                return;
                            }
                            // Set back to 1 so that the next loadMore asks for page 2.
                            pageIndex = 1;
                            hasMore = list.size() == PAGE_SIZE;
                            if (list.isEmpty()) {
                                view.showNoSearchResult();
                            } else {
                                view.setProductList(list);
                            }
                            view.hideProgress();
                        }
                    });
                } catch (Exception e) {
                    // A failed first page leaves the list and paging state as they were and only
                    // shows the network message.
                    postFailure();
                }
            }
        }).start();
    }

    /** The next page of results for the keyword, added below the shown ones, unless the last came back short. */
    public void loadMore(final String keyword) {
        // A call while a page is on its way is ignored, so the same page is never asked for twice.
        if (loadingMore) {
            return;
        }
        // Nothing more to load: the progress shown for the request is only hidden.
        if (!hasMore) {
            view.hideProgress();
            return;
        }
        loadingMore = true;
        // Takes the current generation; a search started while this page is on its way makes the
        // answer stale.
        final int request = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pageIndex is read here on the worker thread; with pageIndex 3 this asks for
                    // page 4.
                    final List<ProductListDataBean> list = fetch(keyword, pageIndex + 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the generation check, so a dropped page does not
                            // block later loads.
                            loadingMore = false;
                            if (request != generation) {
                                return;
                            }
                            hasMore = list.size() == PAGE_SIZE;
                            if (list.isEmpty()) {
                                view.hideProgress();
                            } else {
                                // Advanced only when rows came back; an empty page leaves
                                // pageIndex and hasMore is already false, since 0 != 8.
                                pageIndex++;
                                view.addProductList(list);
                            }
                        }
                    });
                } catch (Exception e) {
                    // loadingMore is cleared on failure too, otherwise every later loadMore would
                    // return at once.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = false;
                        }
                    });
                    postFailure();
                }
            }
        }).start();
    }

    private List<ProductListDataBean> fetch(String keyword, int page) throws Exception {
        List<ProductListDataBean> list = new ArrayList<>();
        // Each product is written to JSON and read back as ProductListDataBean; any exception
        // while doing so makes the whole page fail.
        for (ProductListBean product : RecycleApi.getInstance().search(keyword, page, PAGE_SIZE)) {
            list.add(JsonUtils.fromJson(JsonUtils.toJson(product), ProductListDataBean.class));
        }
        return list;
    }

    private void postFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.hideLoadingProgress();
                view.hideProgress();
                ToastUtils.show(context, R.string.network_error);
            }
        });
    }

    /** Keeps the word as the latest search; an earlier search of the same word is replaced. */
    public void saveHistory(String keyword) {
        try {
            // Rows with the same text are deleted before the new one is saved, so each word is
            // listed once, with the time of its latest search.
            RecycleDb.getDbManager().delete(SearchHistoryDbBean.class, WhereBuilder.b("text", "=", keyword));
            RecycleDb.getDbManager().save(new SearchHistoryDbBean(keyword, System.currentTimeMillis()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** The latest searched words, newest first. */
    public void loadHistory() {
        List<SearchHistoryDbBean> history = null;
        try {
            // Descending by time and at most HISTORY_SIZE rows; this runs on the caller's thread.
            history = RecycleDb.getDbManager().selector(SearchHistoryDbBean.class).orderBy("time", true).limit(HISTORY_SIZE).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An empty table and a failed read both hide the history.
        if (history == null || history.isEmpty()) {
            view.hideHistory();
        } else {
            view.showHistory(history);
        }
    }

    /** The server's hot words, or none. */
    public void loadHotSearch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SearchHistoryDbBean> words = new ArrayList<>();
                try {
                    // Each hot word is wrapped in a history bean with time 0 so the same list type
                    // can show it; words added before an exception are still shown.
                    for (String word : RecycleApi.getInstance().getHotWords()) {
                        words.add(new SearchHistoryDbBean(word, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (words.isEmpty()) {
                            view.hideSearchHot();
                        } else {
                            view.showHotSearch(words);
                        }
                    }
                });
            }
        }).start();
    }

    /** Fetches the evaluation form of the chosen model and opens the option pages with it. */
    public void getEvaluateOption(final ProductListDataBean product) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure of the request ends in the evaluation failure message, not the
                    // network one.
                    startEvaluation(RecycleApi.getInstance().getEvaluateOption(product.getId()), product.getName());
                } catch (Exception e) {
                    postOptionFailure();
                }
            }
        }).start();
    }

    /** Fetches the form under which a phone of any make is recycled in the community and opens the option pages. */
    public void getCommunityEvaluateOption() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EvaluateOption option = RecycleApi.getInstance().getCommunityEvaluateOption();
                    // The first group's name stands as the model name; a form with no groups
                    // throws here and goes to postOptionFailure.
                    startEvaluation(option, option.getGroups().get(0).getName());
                } catch (Exception e) {
                    postOptionFailure();
                }
            }
        }).start();
    }

    /**
     * Posted, because the loading view and the start of the option pages have to run on the UI
     * thread.
     */
    private void startEvaluation(final EvaluateOption option, final String modelName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.hideLoadingProgress();
                ActionRouter.startReEvaluate(context, option, modelName);
            }
        });
    }

    /**
     * Closes the loading indicator and shows get_evaluate_option_failed; no option page is opened.
     */
    private void postOptionFailure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.hideLoadingProgress();
                ToastUtils.show(context, R.string.get_evaluate_option_failed);
            }
        });
    }
}
