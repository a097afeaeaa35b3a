/*
 * Fetches a waybill's route as JSON on a new thread and parses it into an array of route entries.
 * The entries reach the view as a fixed-size list on the UI thread.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.libapi.recycle.JsonUtils;
import com.libapi.recycle.RecycleApi;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.LogisticsDataBean;
import com.renralia.phone_recycle.view.LogisticsView;

import java.util.Arrays;
import java.util.List;

/**
 * Queries the route of an SF waybill on a worker thread; the view hears back on the main thread.
 */
public class LogisticsPresenter {
    private final Activity activity;
    private final LogisticsView view;

    public LogisticsPresenter(Activity activity, LogisticsView view) {
        this.activity = activity;
        this.view = view;
    }

    public void queryLogistics(final String number) {
        new Thread(() -> {
            try {
                List<LogisticsDataBean> list = Arrays.asList(JsonUtils.fromJson(RecycleApi.getInstance().queryLogistics(number),
                        LogisticsDataBean[].class));
                activity.runOnUiThread(() -> view.refreshLogistics(list));
            } catch (Exception e) {
                // Any failure, network or parsing, dismisses the progress and reports not found.
                // The success path only refreshes the list.
                activity.runOnUiThread(() -> {
                    view.dismissProgress();
                    view.showMessage(activity.getString(R.string.logistics_not_found));
                });
            }
        }).start();
    }
}
