/*
 * Gathers the home tab's data on new worker threads and posts each result back through one
 * main-looper handler, so the view is only touched on the main thread. Banners are parsed from
 * JSON, and each gets an action object chosen by its type. The campaign JSON becomes a list of
 * items plus a remaining time split into units, and the search history is read from the database.
 * The history loader is static and takes its own handler and callback, so other code in the
 * package can reuse it without a presenter. Picking a model fetches its evaluation form before
 * routing to the option pages.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.JsonUtils;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.BannerItem;
import com.renralia.phone_recycle.bean.EvaluateBanner;
import com.renralia.phone_recycle.bean.GotoTabBanner;
import com.renralia.phone_recycle.bean.HighPriceItem;
import com.renralia.phone_recycle.bean.SearchBanner;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.HomeView;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.router.ActionRouter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab's data: banners and the high-price campaign from the service, the search history from
 * recycle.db; and the evaluation of a campaign model or of this phone. Server and database work runs
 * off the main thread; the view hears back on it.
 */
public class HomePresenter {
    private final Context context;
    private final HomeView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public HomePresenter(Context context, HomeView view) {
        this.context = context;
        this.view = view;
    }

    /** The banners, each with its action; the old fixed banner when there are none or the service fails. */
    public void loadBanners() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<BannerItem> banners = new ArrayList<>();
                try {
                    JSONArray list = RecycleApi.getInstance().getBanners();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject banner = list.getJSONObject(i);
                        // A missing url gives null, while a missing title or imageUrl gives an
                        // empty string. A missing action object reaches action() as null.
                        banners.add(new BannerItem(banner.optString("title"), banner.optString("url", null),
                                banner.optString("imageUrl"), action(banner.optJSONObject("action"))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing drops the banners parsed before the failure, so a half-read list is
                    // never shown and the fixed banner is used instead.
                    banners.clear();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (banners.isEmpty()) {
                            view.showOldBanner();
                        } else {
                            view.showBanners(banners);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Maps an action's type string to its banner object. A null action, an unknown type or a
     * missing type (which optString reads as an empty string) all yield null, so a banner can have
     * no action.
     */
    private static Object action(JSONObject action) {
        if (action == null) {
            return null;
        }
        switch (action.optString("type")) {
            case "search":
                return new SearchBanner(action.optString("keyword"));
            case "gototab":
                return new GotoTabBanner(action.optString("title"));
            case "evaluate":
                return new EvaluateBanner();
            default:
                return null;
        }
    }

    /** The campaign's items and its time left as days, hours, minutes and seconds; hidden when there are none. */
    public void loadHighPriceList() {
        view.showHighPriceLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long remain = 0;
                List<HighPriceItem> items = null;
                try {
                    JSONObject campaign = RecycleApi.getInstance().getHighPrice();
                    remain = campaign.getLong("remainSeconds");
                    // remain is set before the items are parsed. If parsing fails, items stays
                    // null and the list is hidden even though a time was read.
                    items = new ArrayList<>(Arrays.asList(JsonUtils.fromJson(campaign.getJSONArray("items").toString(), HighPriceItem[].class)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final long seconds = remain;
                final List<HighPriceItem> campaignItems = items;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is hidden when parsing failed (items is null), when the
                        // campaign has no items, or when no time is left (zero or negative
                        // seconds).
                        if (campaignItems == null || campaignItems.isEmpty() || seconds <= 0) {
                            view.hideHighPriceList();
                        } else {
                            // Example: 90061 seconds gives 90061/86400 = 1 day. 90061%86400 = 3661
                            // gives 1 hour. 90061%3600 = 61 gives 1 minute, and 90061%60 = 1
                            // second.
                            view.showHighPriceData(seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60,
                                    campaignItems);
                        }
                    }
                });
            }
        }).start();
    }

    /** The searched words, the latest first. */
    public void loadSearchHistory() {
        loadSearchHistory(main, new HistoryCallback() {
            @Override
            public void onHistory(List<SearchHistoryDbBean> history) {
                view.showSearchHistory(history);
            }
        });
    }

    interface HistoryCallback {
        void onHistory(List<SearchHistoryDbBean> history);
    }

    /**
     * Reads every history row ordered by the time column, descending. A database error yields an
     * empty list, so the callback is never passed null and always runs on the given handler's
     * thread.
     */
    static void loadSearchHistory(final Handler main, final HistoryCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SearchHistoryDbBean> found = null;
                try {
                    found = RecycleDb.getDbManager().selector(SearchHistoryDbBean.class).orderBy("time", true).findAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<SearchHistoryDbBean> history = found != null ? found : new ArrayList<SearchHistoryDbBean>();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHistory(history);
                    }
                });
            }
        }).start();
    }

    /** Fetches the evaluation form of the model and opens its option pages. */
    public void loadEvaluateOptions(final int productId, final String productName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EvaluateOption found = null;
                try {
                    found = RecycleApi.getInstance().getEvaluateOption(productId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final EvaluateOption option = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading state is cleared in both outcomes. A null option, left by a
                        // failed fetch, shows a toast instead of opening the option pages.
                        view.hideLoading();
                        if (option != null) {
                            ActionRouter.startReEvaluate(context, option, productName);
                        } else {
                            ToastUtils.show(context, R.string.get_evaluate_option_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /** Starts the on-device check of this phone. */
    public void evaluateThisPhone() {
        // Opens the check screen directly from the stored context on the calling thread; no server
        // call is made here.
        context.startActivity(new Intent(context, SmartCheckActivity.class));
    }
}
