/*
 * Tests Wi-Fi in two ways. If DeviceUtil.getNetworkType returns 4 and getWIFIInfo sees a non-empty
 * SSID with a nonzero IP, the check passes at once. Otherwise it enables Wi-Fi if needed,
 * registers mWifiReceiver for scan results and starts a scan. It then waits on mCondition for up
 * to WIFI_SEARCH_TIMEOUT seconds, and the receiver signals that condition under mLock. The check
 * passes when getScanResults is not empty, then switches Wi-Fi back off if it started off. Both
 * paths record the outcome, save it and notify the finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renralia.recycle.R;
import com.renralia.recycle.util.DeviceUtil;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class to check if WIFI is available
 */
public class WifiCheckItem extends CheckItem {

	private static final int WIFI_SEARCH_TIMEOUT = 10; //in Seconds

	/**
	 * Shared with mWifiReceiver, so the broadcast signal and the waiting check use the same
	 * condition.
	 */
	private Lock mLock = new ReentrantLock();

	private Condition mCondition = mLock.newCondition();

	/**
	 * Cleared before each wait and set by the receiver when scan results arrive.
	 */
	private boolean mIsWifiScanCompleted = false;

	/**
	 * True when Wi-Fi was already enabled, so check leaves it on afterwards.
	 */
	private boolean wifiStateInitValue = false;

	public WifiCheckItem() {
		super();
	}

	public WifiCheckItem(final String itemNum, final String itemName, final int resourceId) {
		super(itemNum, itemName, resourceId);
	}

	@Override
	public CheckResult check(final Context context) {
		CheckResult result = new CheckResult();

        /* first check if already connected over wifi */
		if (DeviceUtil.getNetworkType(context) == 4 && getWIFIInfo(context)){
			result.setCheckResult(context.getString(R.string.available));
			result.setStatus(CheckItem.STATUS_TRUE);
            RecycleApi.getInstance().record("wifi", "ok");
		saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			notifyCheckedFinshedListener(result);
		} else {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                wifiStateInitValue = false;
                wifiManager.setWifiEnabled(true);
            } else {
                wifiStateInitValue = true;
            }

            // register wifi broadcast listener
            context.registerReceiver(mWifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

            wifiManager.startScan();

            try {
                mLock.lock();
                mIsWifiScanCompleted = false;
                // await releases mLock while waiting and returns on a signal or on timeout. Either
                // way the outcome comes from getScanResults below, which can also return results
                // from an earlier scan.
                mCondition.await(WIFI_SEARCH_TIMEOUT, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }

            // A failure to unregister is only printed, so the result is still reported.
            try {
                // unregister wifi broadcast listener
                context.unregisterReceiver(mWifiReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final List<ScanResult> scanResultList = wifiManager.getScanResults();
            if (scanResultList.isEmpty()) {
                result.setStatus(CheckItem.STATUS_FALSE);
                result.setCheckResult(context.getString(R.string.exception));
                RecycleApi.getInstance().record("wifi", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_FAIL);
            } else {
                result.setCheckResult(context.getString(R.string.available));
                result.setStatus(CheckItem.STATUS_TRUE);
                RecycleApi.getInstance().record("wifi", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_WIFI, R.string.wifi, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            }
            notifyCheckedFinshedListener(result);
            // Runs after the listener is notified and switches Wi-Fi off only if this check
            // enabled it.
            if (!wifiStateInitValue) {
                wifiManager.setWifiEnabled(false);
            }

        }
		return result;
	}

    /**
     * Assigned only in the scanning branch of check.
     */
    WifiManager wifiManager;
    /**
     * broadcast receiver for wifi search results
     */
    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        // Any scan-results broadcast wakes every thread waiting on mCondition.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                mLock.lock();
                mIsWifiScanCompleted = true;
                mCondition.signalAll();
            } finally {
                mLock.unlock();
            }
        }
    };

	/**
	 * Returns true when the current connection has a non-empty SSID and a nonzero IP; any
	 * exception is logged and yields false.
	 */
	public boolean getWIFIInfo(Context context) {
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			String apSSID = wifiInfo.getSSID();
			Logger.info("SSID : " + apSSID);
			int ipAddress = wifiInfo.getIpAddress();
			Logger.info("IP int: " + ipAddress);
			Logger.info("IP str: " + intToIp(ipAddress));
			if (apSSID.length() > 0
					&& ipAddress != 0)
				return true;
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return false;
	}

	/**
	 * Reads the address low byte first: 0x0100A8C0 gives 192.168.0.1.
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				((i >> 24) & 0xFF);
	}
}
