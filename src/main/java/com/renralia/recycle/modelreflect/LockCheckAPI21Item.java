/*
 * Checks wake state with PowerManager.isInteractive. An interactive device records "lock" as "ok"
 * and a success row; otherwise it records "no" and a failed row. It then sleeps 1.5 seconds before
 * notifying the listener. Any exception, including an interrupted sleep, records the failure
 * values instead.
 */
package com.renralia.recycle.modelreflect;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.renralia.recycle.R;
import com.libapi.recycle.RecycleApi;

/**
 * The annotation only tells lint this class targets LOLLIPOP; it does not check the device version
 * at run time.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LockCheckAPI21Item extends CheckItem {
    private static final long TEST_TIME = 1500;
    @Override
    public CheckResult check(Context context) {
        CheckResult result = new CheckResult();
        try {
            PowerManager pow = (PowerManager) context
                    .getSystemService("power");
            boolean checkResult = false;
            checkResult = pow.isInteractive();
            if (checkResult) {
                result.setStatus(CheckItem.STATUS_TRUE);
                result.setCheckResult(context.getString(R.string.available));
                RecycleApi.getInstance().putResult("lock", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_SUCCESS);
            } else {
                result.setStatus(CheckItem.STATUS_FALSE);
                result.setCheckResult(context.getString(R.string.exception));
                RecycleApi.getInstance().putResult("lock", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
            }
            // The sleep follows the save, so it only delays the listener notification and the
            // return.
            Thread.sleep(TEST_TIME);
        } catch (Exception e) {
            result.setStatus(CheckItem.STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.exception));
            RecycleApi.getInstance().putResult("lock", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_LOCK, R.string.locker, CheckResultTableModel.STATUS_RESULT_FAIL);
        }
        // Reached on every path, after the status above was set.
        setResultAvailable(context, result);
        notifyCheckedFinshedListener(result);
        return result;
    }
}
