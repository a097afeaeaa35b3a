/*
 * Checks the camera by sending a package-local "CAMERA_TEST" broadcast, then polling CheckState
 * for up to 20 seconds until it reports a pass. If CheckState already shows a pass, the item
 * succeeds at once. A device without the camera feature fails at once. Every outcome records
 * "camera" as "ok" or "no", saves a row to the local table and notifies the listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renralia.recycle.R;
import com.renralia.recycle.check.CheckState;
import com.renralia.recycle.util.DeviceUtil;
import com.libapi.recycle.RecycleApi;

public class CameraCheckItem extends CheckItem {

	public CameraCheckItem(String mItemNum, String mItemName, int mResourceId) {
		super(mItemNum, mItemName, mResourceId);
	}

	public CameraCheckItem() {
		super();
	}

	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();
		// An existing pass skips the feature lookup, the broadcast and the wait.
		if (CheckState.getInstance().isCameraPassed()) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.available));
            RecycleApi.getInstance().putResult("camera", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            notifyCheckedFinshedListener(result);
			return result;
		}

		// Only FEATURE_CAMERA is consulted.
		boolean hasCamera = DeviceUtil.hasSystemFeature(context, PackageManager.FEATURE_CAMERA);
		if (hasCamera == false) {
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.not_has_camera));
            RecycleApi.getInstance().putResult("camera", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
            notifyCheckedFinshedListener(result);
			return result;

		} else {
            try {
                notify(context, "com.renralia.recycle.CAMERA_TEST");
                // At most 200 polls × 100 ms = 20 s, stopping early as soon as the pass flag is
                // set.
                for (int i = 0; i < 200 && !CheckState.getInstance().isCameraPassed(); i++) {
                    Thread.sleep(100);
                }
            } catch (Exception e) {

            }
            // Read again after the wait, so a pass set before a timeout or an interrupt still
            // counts.
            if (CheckState.getInstance().isCameraPassed()) {
                result.setStatus(CheckItem.STATUS_TRUE);
                result.setCheckResult(context.getString(R.string.available));
                RecycleApi.getInstance().putResult("camera", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            } else {
                result.setStatus(CheckItem.STATUS_FALSE);
                result.setCheckResult(context.getString(R.string.exception));
                RecycleApi.getInstance().putResult("camera", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_CAMERA, R.string.camera, CheckResultTableModel.STATUS_RESULT_FAIL);
            }
            notifyCheckedFinshedListener(result);
			return result;
		}
	}

    /**
     * setPackage keeps the broadcast inside this app's package.
     */
    private void notify(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
