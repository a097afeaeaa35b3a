/*
 * Checks Bluetooth by looking for a default adapter. With no adapter it records "bluetooth" as
 * "no" and a failed row. With an adapter it records "ok" and a success row, first asking the
 * adapter to switch on if it is off.
 */
package com.renralia.recycle.modelreflect;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

public class BlueToothCheckItem extends CheckItem {

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter == null) {// 本机没有蓝牙设备
			setResultException(context, result);
			// In this branch the listener is notified before the row is saved, while the success
			// branch saves first.
			notifyCheckedFinshedListener(result);
            RecycleApi.getInstance().putResult("bluetooth", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_BLUETOOTH, R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_FAIL);
		} else {// 本机拥有蓝牙设备
			Logger.debug("本机拥有蓝牙设备");
			if (!blueadapter.isEnabled()) {
				// enable() returns without waiting for the adapter to turn on, and its return
				// value is not read. The result below is set to available either way.
				blueadapter.enable();

			}
			setResultAvailable(context, result);
            RecycleApi.getInstance().putResult("bluetooth", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_BLUETOOTH, R.string.bluetooth, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			notifyCheckedFinshedListener(result);
		}
		return result;
	}
}
