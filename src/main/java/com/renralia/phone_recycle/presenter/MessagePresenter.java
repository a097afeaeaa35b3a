/*
 * Fetches pages of messages from the service on new threads and applies the results on the UI
 * thread, but only while the activity is alive. A fresh load goes back to page 1. Loading more
 * asks for the page after the last one shown and advances only when that page comes back
 * non-empty. Each successful listing sends a broadcast limited to this app's package, so the main
 * screen re-checks its red dot. Opening a message fetches the detail of its order.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.NotifyListModel;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.view.MessageView;

import java.util.List;

/**
 * Loads the user's messages page by page and opens the order a tapped message is about. Listed messages
 * count as seen, so the main screen is told to refresh its red dot. Server calls run on a worker thread.
 */
public class MessagePresenter {
    /** MainActivity.BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT. */
    private static final String ACTION_REFRESH_RED_DOT = "BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT";

    private final MessageView view;
    private final Activity activity;
    /** The last page shown (from 1). */
    private int page = 1;

    public MessagePresenter(MessageView view, Context context) {
        this.view = view;
        // The context must be an Activity, since the cast throws otherwise. The activity is needed
        // for runOnUiThread and its lifecycle check.
        this.activity = (Activity) context;
    }

    public void loadMessages() {
        new Thread(() -> {
            try {
                List<NotifyListModel> messages = RecycleApi.getInstance().getMessages(1);
                post(() -> {
                    // page is reset on the main thread only when a reply arrives, so a failed
                    // refresh keeps the page count of the list still shown.
                    page = 1;
                    view.setRefreshing(false);
                    if (messages.isEmpty()) {
                        view.showEmpty();
                    } else {
                        view.showMessages(messages);
                    }
                    activity.sendBroadcast(new Intent(ACTION_REFRESH_RED_DOT).setPackage(activity.getPackageName()));
                });
            } catch (Exception e) {
                post(() -> {
                    view.setRefreshing(false);
                    view.showToast(activity.getString(R.string.load_messages_failed));
                });
            }
        }).start();
    }

    public void loadMoreMessages() {
        // next is fixed when the call is made. With page 1 it asks for page 2; if page 2 is empty,
        // page stays 1 and the next call asks for page 2 again.
        final int next = page + 1;
        new Thread(() -> {
            try {
                List<NotifyListModel> messages = RecycleApi.getInstance().getMessages(next);
                post(() -> {
                    view.setRefreshing(false);
                    if (messages.isEmpty()) {
                        view.showNoMore();
                    } else {
                        page = next;
                        view.appendMessages(messages);
                        activity.sendBroadcast(new Intent(ACTION_REFRESH_RED_DOT).setPackage(activity.getPackageName()));
                    }
                });
            } catch (Exception e) {
                post(() -> {
                    view.setRefreshing(false);
                    view.showToast(activity.getString(R.string.load_messages_failed));
                });
            }
        }).start();
    }

    /** Fetches the order the message is about and has the view open it. */
    public void openMessage(final NotifyListModel message) {
        view.showLoading();
        new Thread(() -> {
            try {
                OrderDetailResponseModel model = RecycleApi.getInstance().getOrderDetail(message.getOrderId());
                post(() -> {
                    view.hideLoading();
                    view.openOrderDetail(model);
                });
            } catch (Exception e) {
                post(() -> {
                    view.hideLoading();
                    view.showToast(activity.getString(R.string.load_order_detail_failed));
                });
            }
        }).start();
    }

    private void post(Runnable runnable) {
        activity.runOnUiThread(() -> {
            // Replies that arrive after the activity is destroyed are dropped, so the view is
            // never touched after teardown.
            if (!activity.isDestroyed()) {
                runnable.run();
            }
        });
    }
}
