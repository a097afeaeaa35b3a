package com.renralia.phone_recycle.presenter;

import android.content.Context;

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
    }
}
