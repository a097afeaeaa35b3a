/*
 * Tests calling by starting a call to a number picked from the operator type, then polling up to
 * about 61 seconds for CheckState to report the call connected. If it connects, callOK records
 * "dial" as "ok", ends the call on a background thread and brings SmartCheckActivity forward. On
 * SDK below 14, a phone that is not idle at the end also counts as connected. Otherwise "no" is
 * recorded. Progress is announced through the CALL, END_CALL and CANCEL broadcasts, and all
 * waiting is done with sleeps that block the calling thread.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.renralia.recycle.R;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.check.CheckState;
import com.renralia.recycle.util.DeviceUtil;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

import java.lang.reflect.Method;

public class CallCheckItem extends CheckItem {

    /**
     * Actions sent by notify; setPackage limits their delivery to receivers in this app's own
     * package.
     */
    public static final String ACTION_CALL = "com.renralia.recycle.CALL";
    public static final String ACTION_END_CALL = "com.renralia.recycle.END_CALL";
    public static final String ACTION_CANCEL = "com.renralia.recycle.CANCEL";

    @Override
    public CheckResult check(final Context context) {

        CheckResult result = new CheckResult();

        String callNum = initCallNum(context);
        // When the chosen number is "112", call opens it with ACTION_DIAL instead of ACTION_CALL.
        boolean useDial = "112".equals(callNum);
        // Both flags are cleared before dialing, so values left from an earlier run are not read
        // as this one's.
        CheckState.getInstance().setCallConnected(false);
        CheckState.getInstance().setCallEnded(false);
        call(context, callNum, useDial);

        try {
            // One second before polling, plus 60 polls of one second each, gives a wait of about
            // 61 seconds at most.
            Thread.sleep(1000);

            for (int i = 0; i < 60; i++) {
                Thread.sleep(1000);
                if (CheckState.getInstance().isCallConnected()) {
                    result = callOK(context, result);
                    return result;
                }

                // Once i reaches 20 with no connection, a direct call is followed by a dialer
                // attempt at "112". Setting useDial stops this from repeating. If the first
                // attempt already used the dialer, no retry happens.
                if (i >= 20 && !useDial) {
                    useDial = true;
                    callNum = "112";
                    call(context, callNum, useDial);
                }

            }

        } catch (Exception e) {
            // An interrupt during any sleep ends polling early and falls through to the in-use
            // check and failure handling below.
            Logger.error(e.toString());
        }

        // phoneIsInUse can only be true on SDK below 14; on later versions this branch is never
        // taken and the check fails.
        boolean use = phoneIsInUse();
        if (use) {
            result = callOK(context, result);
            return result;
        }
        // CANCEL is broadcast before the failure is recorded and the listener notified.
        cancelNotify(context);
        setResultException(context, result);
        RecycleApi.getInstance().putResult("dial", "no");
        saveTestResultToDb(context, CheckResultTableModel.CODE_CALL, R.string.call, CheckResultTableModel.STATUS_RESULT_FAIL);
        notifyCheckedFinshedListener(result);
        return result;
    }

    /**
     * ACTION_DIAL only shows the number in the dialer, while ACTION_CALL places the call.
     * FLAG_ACTIVITY_NEW_TASK is required because the context passed in need not be an activity.
     */
    private void call(Context context, String callNum, boolean useDial) {
        try {
            String action = useDial ? Intent.ACTION_DIAL : Intent.ACTION_CALL;
            Intent intent = new Intent(action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + callNum));
            context.startActivity(intent);
        } catch (Exception e) {

            if (useDial) {
                final Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + callNum));
                context.startActivity(intent);
            }

        }
        // The CALL broadcast goes out only on the dialer path; a direct ACTION_CALL sends nothing.
        if (useDial) {
            notifyCall(context);
        }
    }

    /**
     * 初始化要拨打的电话
     */
    private String initCallNum(Context context) {
        // Stays 0 if getOperatorType throws, which selects "112".
        int operatorType = 0;
        try {
            operatorType = DeviceUtil.getOperatorType(context);
        } catch (Exception e) {
        }
        Logger.debug("myPhoneType:" + operatorType);
        String callNum = "112";
        if (2 == operatorType) {
            callNum = "10010";
        } else if (1 == operatorType) {
            callNum = "10086";
        } else if (3 == operatorType) {
            callNum = "10000";
        } else if (operatorType == 0) {
            callNum = "112";
        } else {
            callNum = "112";
        }
        if (DeviceUtil.shouldDialEmergency(context)) {
            callNum = "112";
        }
        return callNum;
    }

    /**
     * Broadcasts END_CALL, records success and notifies the listener. It then waits up to 50 × 200
     * ms = 10 s for CheckState to report the call ended. After that it broadcasts CANCEL and
     * starts SmartCheckActivity twice, 1 s apart.
     */
    private CheckResult callOK(final Context context, CheckResult result) {
        // endCall runs on its own thread, so the loop below can start watching for the end at
        // once. endCall's return value is not used.
        new Thread() {
            @Override
            public void run() {
                super.run();
                endCall(context);
            }
        }.start();
        notifyEndCall(context);
        setResultAvailable(context, result);
        RecycleApi.getInstance().putResult("dial", "ok");
        saveTestResultToDb(context, CheckResultTableModel.CODE_CALL, R.string.call, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        notifyCheckedFinshedListener(result);

        // Breaks as soon as the ended flag is seen; otherwise it gives up after 10 s and carries
        // on regardless.
        for (int i = 0; i < 50; i++) {
            if (CheckState.getInstance().isCallEnded()) {
                break;
            }

            try {
                Thread.sleep(200);
            } catch (Exception e) {

            }

        }

        cancelNotify(context);

        // 200 ms pause after CANCEL before the first start of SmartCheckActivity.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        toFront(context.getApplicationContext());

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        // Second start of the same activity after a one-second pause; each start catches and logs
        // its own failure.
        toFront(context.getApplicationContext());

        return result;
    }

    /**
     * Called with the application context, which is why FLAG_ACTIVITY_NEW_TASK is set.
     */
    private void toFront(Context context) {
        try {
            Intent intent = new Intent(context, SmartCheckActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger.info("goto front");
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Only on SDK below 14, this gets the "phone" binder from the hidden ServiceManager.getService
     * by reflection, wraps it as ITelephony and negates isIdle. A later SDK or any failure gives
     * false.
     */
    private boolean phoneIsInUse() {
        boolean phoneInUse = false;
        try {
            if (Build.VERSION.SDK_INT < 14) {
                ITelephony iTelephony;
                Class mClass = Class.forName("android.os.ServiceManager");
                Method service = mClass.getMethod("getService", String.class);
                IBinder rawBinder = (IBinder) service.invoke(null, new Object[]{"phone"});
                if (rawBinder != null) {
                    iTelephony = ITelephony.Stub.asInterface(rawBinder);
                    phoneInUse = !(Boolean) iTelephony.getClass().getMethod("isIdle").invoke(iTelephony);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneInUse;
    }

    /**
     * setPackage confines the broadcast to receivers in this app's package.
     */
    private void notify(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private void notifyCall(Context context) {
        notify(context, ACTION_CALL);
    }

    private void notifyEndCall(Context context) {
        notify(context, ACTION_END_CALL);
    }

    private void cancelNotify(Context context) {
        notify(context, ACTION_CANCEL);
    }

    /**
     * Calls TelephonyManager's getITelephony by reflection; setAccessible lets the call go through
     * even if the method is not public. A missing method, a failed invoke or an absent service all
     * give null.
     */
    private static Object getTelephonyObject(Context context) {
        try {
            Object telephonyObject = null;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                Method method = telephonyManager.getClass().getDeclaredMethod("getITelephony");
                if (method != null) {
                    method.setAccessible(true);
                    telephonyObject = method.invoke(telephonyManager);
                }
            }
            return telephonyObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 第一种方式结束通话
     */
    private boolean endCall1(Context context) {
        try {
            Object telephonyObject = getTelephonyObject(context);
            if (null != telephonyObject) {
                Class tmpClass = telephonyObject.getClass();
                if (null != tmpClass) {
                    Method method = tmpClass.getMethod("endCall");
                    if (null != method) {
                        method.setAccessible(true);
                        method.invoke(telephonyObject);
                        Logger.info("endCall1 success ");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Acts only on SDK above 20. It tries endCall1 first, then gets the "phone" binder from
     * ServiceManager and invokes endCall on its ITelephony. true comes only from endCall1, and
     * exceptions are logged.
     */
    public boolean endCall(Context context) {
        try {
            if (Build.VERSION.SDK_INT > 20) {

                if (endCall1(context)) {
                    return true;
                }

                Class tmpClass = Class.forName("android.os.ServiceManager");

                if (null == tmpClass) {
                    return false;
                }

                Method method = tmpClass.getMethod("getService", String.class);
                if (null == method) {
                    return false;
                }

                IBinder binder = (IBinder) method.invoke(null, new Object[]{"phone"});
                if (null == binder) {
                    return false;
                }

                ITelephony telephony = ITelephony.Stub.asInterface(binder);
                if (null == telephony) {
                    return false;
                }

                telephony.getClass().getMethod("endCall").invoke(telephony);
                Logger.info("endCall success");
            }
        } catch (Exception e) {
            Logger.error("endCall error : " + e.toString());
        }
        return false;
    }
}
