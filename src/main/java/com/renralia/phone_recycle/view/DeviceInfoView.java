package com.renralia.phone_recycle.view;

import com.renralia.phone_recycle.model.DeviceInfo;

import java.util.ArrayList;

/**
 * A page showing this phone's device information.
 */
public interface DeviceInfoView {
    void showDeviceInfo(ArrayList<DeviceInfo> lines);
}
