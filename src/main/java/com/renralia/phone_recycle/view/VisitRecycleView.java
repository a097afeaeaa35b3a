/*
 * Lets the door-to-door booking presenter fill the region list and each region's visit days and
 * slots, drive the loading indicators and messages, then report the placed order or an error that
 * ends the screen.
 */
package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;

import java.util.List;

/**
 * The door-to-door booking screen: regions, their days and time slots, the order placed.
 */
public interface VisitRecycleView {
    void showRegion(List<RegionListModel> regionList);

    void showRegionVisitTime(List<RegionVisitTimeDateModel> regionVisitTimes);

    void showLoading();

    void finishLoading();

    void hideProgress();

    void showMessage(String message);

    void showSuccessResult(SubmitOrderResponseModel response);

    void showErrorAndFinished();
}
