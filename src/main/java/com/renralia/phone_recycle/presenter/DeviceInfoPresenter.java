package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.libapi.recycle.RecycleApi;
import com.renralia.phone_recycle.model.DeviceInfo;
import com.renralia.phone_recycle.parser.DeviceInfoParser;
import com.renralia.phone_recycle.view.DeviceInfoView;

import java.util.ArrayList;

/**
 * Reads the device JSON the start screen sent and hands its lines to the view, as DeviceInfoActivity does.
 */
public class DeviceInfoPresenter {
    private final Activity activity;
    private final DeviceInfoView view;

    public DeviceInfoPresenter(Activity activity, DeviceInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    public void loadDeviceInfo() {
        new Thread(() -> {
            ArrayList<DeviceInfo> lines = DeviceInfoParser.parse(activity, RecycleApi.getInstance().getDeviceInfo());
            activity.runOnUiThread(() -> view.showDeviceInfo(lines));
        }).start();
    }
}
