/*
 * Requests run on new threads, and their results are posted to the main looper's handler before
 * the view is touched. loadRegionList asks for regions of the "visit" kind and closes the screen
 * when none come back. loadVisitTime fetches the days of a region passed in by the caller.
 * submitOrder builds a visit order, taking the real name from the payway, and hands it with the
 * cart to SubmitOrderPresenter.submit. That method's Result callbacks arrive on the main thread.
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
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.view.VisitRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The door-to-door booking's work on the server, off the main thread: the regions visited, a region's days
 * and time slots, the order.
 */
public class VisitRecyclePresenter {
    private final Context context;
    private final VisitRecycleView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VisitRecyclePresenter(Context context, VisitRecycleView view) {
        this.context = context;
        this.view = view;
    }

    /** The regions; the screen closes when there are none to be had. */
    public void loadRegionList() {
        view.showLoading();
        new Thread() {
            @Override
            public void run() {
                // regions stays null when the call throws, so a failure is handled the same as an
                // empty list.
                List<RegionListModel> regions = null;
                try {
                    regions = RecycleApi.getInstance().getRegionList("visit");
                } catch (Exception e) {
                    // told below
                }
                final List<RegionListModel> result = regions;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // finishLoading runs on both branches, before the screen may be closed.
                        view.finishLoading();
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

    /**
     * The region's id is read inside the worker's try block. If that throws, days stays null and
     * the load failure message is shown.
     */
    public void loadVisitTime(final RegionListModel region) {
        new Thread() {
            @Override
            public void run() {
                List<RegionVisitTimeDateModel> days = null;
                try {
                    days = RecycleApi.getInstance().getRegionVisitTime("" + region.getId());
                } catch (Exception e) {
                    // told below
                }
                final List<RegionVisitTimeDateModel> result = days;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // No days and a failed call end in the same message. Unlike a failed
                        // region list, this does not close the screen.
                        if (result == null || result.isEmpty()) {
                            view.showMessage(context.getString(R.string.load_visit_time_failed));
                        } else {
                            view.showRegionVisitTime(result);
                        }
                    }
                });
            }
        }.start();
    }

    /** A visit order of the cart's phones at the address, on the day in the time slot; metroId is for subway orders. */
    public void submitOrder(ArrayList<RecycleCartDataBean> cartList, String regionId, String districtName, String date,
                            String startTime, String endTime, String address, int timeId, String metroId, String phone,
                            Payway payway) {
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(SubmitOrderRequestModel.TYPE_VISIT);
        request.setRegionId(regionId);
        request.setDistrict(districtName);
        // metroId is set on the visit order too, with whatever value the caller passes.
        request.setMetroId(metroId);
        request.setTime(date, startTime, endTime, timeId);
        request.setAddress(address);
        request.setTel(phone);
        // The real name is read from the payway, so a null payway throws here, on the caller's
        // thread, before anything is sent.
        request.setRealName(payway.getRealName());
        request.setPayway(payway);
        // The cart entries become order items inside submit. If a RuntimeException is thrown
        // during that conversion, onRefused runs without a request being sent.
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
