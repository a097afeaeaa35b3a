/*
 * Each request runs on a new thread, and its outcome reaches the view through a handler on the
 * main looper, so the view is only called on the main thread. loadAreaList passes the service's
 * area list to refreshAreaView. submitOrder shows the loading message first. It then either
 * dismisses it and opens the result page, or, if the booking throws, dismisses it and shows a
 * failure string. Both failure paths go through message, whose flag says whether a loading message
 * has to come down.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.PostSFRequestModel;
import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.iview.ISfRecycleView;

import java.util.List;

/**
 * Books the SF courier for a post order, off the main thread: the areas it serves, then the booking.
 */
public class SfPresenter {
    private final Context context;
    private final ISfRecycleView view;
    /**
     * Every view call is posted through this handler, whatever thread the request ran on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public SfPresenter(Context context, ISfRecycleView view) {
        this.context = context;
        this.view = view;
    }

    public void loadAreaList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<ProvinceListModel> areas = RecycleApi.getInstance().getSfAreaList();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.refreshAreaView(areas);
                        }
                    });
                } catch (Exception e) {
                    // loadAreaList shows no loading message, so false leaves the view's loading
                    // state alone.
                    message(R.string.load_area_failed, false);
                }
            }
        }.start();
    }

    public void submitOrder(final PostSFRequestModel request) {
        view.showLoadingMessage();
        new Thread() {
            @Override
            public void run() {
                try {
                    RecycleApi.getInstance().bookSfPickup(request);
                } catch (Exception e) {
                    // The return keeps the success post below from running after a failure, so the
                    // result page is never opened for a booking that threw.
                    message(R.string.sf_book_failed, true);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissLoadingMessage();
                        view.jumpToResultPage();
                    }
                });
            }
        }.start();
    }

    /**
     * message is a string resource id, resolved with the context on the main thread. loading is
     * true only when a loading message is up and must be dismissed before the text is shown.
     */
    private void message(final int message, final boolean loading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    view.dismissLoadingMessage();
                }
                view.showMessage(context.getString(message));
            }
        });
    }
}
