package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.libapi.recycle.modelreflact.SubwayStationModel;

import java.util.List;

/**
 * The subway hand-over screen: regions, their days and time slots, lines and stations, the order placed.
 */
public interface SubwayRecycleView {
    void showLoading();

    void showRegion(List<RegionListModel> regionList);

    void hideProgress();

    void showSubway(List<SubwayStationModel> subwayList);

    void showSuccessResult(SubmitOrderResponseModel response);

    void showErrorAndFinished();

    void showRegionVisitTime(List<RegionVisitTimeDateModel> dateList);

    void showMessage(String msg);
}
