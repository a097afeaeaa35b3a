/*
 * Lets the courier query presenter hand over tracking entries, close the progress indicator and
 * show messages.
 */
package com.renralia.phone_recycle.view;

import com.renralia.phone_recycle.bean.LogisticsDataBean;

import java.util.List;

/**
 * The courier query screen.
 */
public interface LogisticsView {
    void refreshLogistics(List<LogisticsDataBean> list);

    void dismissProgress();

    void showMessage(String message);
}
