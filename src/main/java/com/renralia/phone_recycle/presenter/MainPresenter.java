package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;

import com.renralia.phone_recycle.view.MainView;

/**
 * The main screen's work beside its tabs.
 */
public class MainPresenter {
    private final Context context;
    private final MainView view;

    public MainPresenter(Context context, MainView view) {
        this.context = context;
        this.view = view;
    }

    /** The red dot of the message tab follows the unread messages, which the message list keeps. */
    public void loadMessageRedDot() {
        new Thread(() -> {
            try {
                boolean unread = RecycleApi.getInstance().getUnreadMessageCount() > 0;
                new Handler(Looper.getMainLooper()).post(() -> view.showMessageRedDot(unread));
            } catch (Exception e) {
                // no answer: the dot stays as it is
            }
        }).start();
    }
}
