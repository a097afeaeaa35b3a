/*
 * Requests run on new threads, and their results are posted to the main looper's handler before
 * the view sees them. loadRegions asks for regions of the "metro" kind and closes the screen when
 * the list is empty or the call failed. setRegion must come before loadRegionInfo, which reads the
 * stored region's id, fetches its visit days and then its stations, and shows both or a single
 * error message. submitOrder builds a metro order and delegates to SubmitOrderPresenter.submit.
 * That method turns the cart into order items and calls onSubmitted or onRefused on the main
 * thread.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.libapi.recycle.modelreflact.SubwayStationModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.view.SubwayRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The subway hand-over's work on the server, off the main thread: the regions with subway lines, the chosen
 * region's days, time slots, lines and stations, the order.
 */
public class SubwayRecyclePresenter {
    private final Context context;
    private final SubwayRecycleView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written by setRegion and read by loadRegionInfo. While it is null, loadRegionInfo throws on
     * the caller's thread before any request starts.
     */
    private RegionListModel region;

    public SubwayRecyclePresenter(Context context, SubwayRecycleView view) {
        this.context = context;
        this.view = view;
    }

    /** The regions; the screen closes when there are none to be had. */
    public void loadRegions() {
        view.showLoading();
        new Thread() {
            @Override
            public void run() {
                // regions stays null when the call throws, so a failure and an empty list take the
                // same path on the main thread.
                List<RegionListModel> regions = null;
                try {
                    regions = RecycleApi.getInstance().getRegionList("metro");
                } catch (Exception e) {
                    // told below
                }
                // The result is copied into a final local so that the posted Runnable can read it.
                final List<RegionListModel> result = regions;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress comes down on both branches, so it is not left up when the
                        // screen closes.
                        view.hideProgress();
                        if (result == null || result.isEmpty()) {
                            view.showMessage(context.getString(R.string.load_region_failed));
                            view.showErrorAndFinished();
                        } else {
                            view.showRegion(result);
                        }
                    }
                });
            }
        }.start();
    }

    public void setRegion(RegionListModel region) {
        this.region = region;
    }

    /** The days and time slots and the subway lines of the region set. */
    public void loadRegionInfo() {
        // The id is read once, on the calling thread, so a later setRegion does not change the
        // region this request asks about.
        final String regionId = "" + region.getId();
        new Thread() {
            @Override
            public void run() {
                List<RegionVisitTimeDateModel> days = null;
                List<SubwayStationModel> stations = null;
                try {
                    // The stations are only asked for when the days call returned. If
                    // getRegionVisitTime throws, stations stays null and the error below is shown.
                    days = RecycleApi.getInstance().getRegionVisitTime(regionId);
                    stations = RecycleApi.getInstance().getSubwayStations(regionId);
                } catch (Exception e) {
                    // told below
                }
                final List<RegionVisitTimeDateModel> dayList = days;
                final List<SubwayStationModel> stationList = stations;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty station list still counts as success. Missing or empty days, or
                        // a failure of either call, gives the one error message.
                        if (dayList == null || dayList.isEmpty() || stationList == null) {
                            view.showMessage(context.getString(R.string.get_subway_error));
                        } else {
                            view.showRegionVisitTime(dayList);
                            view.showSubway(stationList);
                        }
                    }
                });
            }
        }.start();
    }

    /** A subway order of the cart's phones at the station (address) of the line metroId, on the day in the time slot. */
    public void submitOrder(ArrayList<RecycleCartDataBean> cartList, String phone, Payway payway, String realName,
                            String address, String regionId, String metroId, String date, String endTime, String startTime,
                            int timeId) {
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(SubmitOrderRequestModel.TYPE_METRO);
        request.setRegionId(regionId);
        request.setMetroId(metroId);
        // The method's parameters list endTime before startTime, but setTime receives them as
        // start, then end.
        request.setTime(date, startTime, endTime, timeId);
        request.setAddress(address);
        request.setTel(phone);
        request.setRealName(realName);
        request.setPayway(payway);
        // SubmitOrderPresenter.submit converts the cart first. If a RuntimeException is thrown
        // while converting, onRefused is called at once and nothing is sent.
        SubmitOrderPresenter.submit(request, cartList, new SubmitOrderPresenter.Result() {
            @Override
            public void onSubmitted(SubmitOrderResponseModel response) {
                view.showSuccessResult(response);
            }

            @Override
            public void onRefused() {
                // The progress is hidden only on refusal. On success the response goes straight to
                // showSuccessResult.
                view.hideProgress();
                view.showMessage(context.getString(R.string.submit_order_failed));
            }
        });
    }
}
