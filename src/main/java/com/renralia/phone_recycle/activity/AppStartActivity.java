/*
 * Splash screen that overlays an OEM logo while StartActivity does its start-up work, then opens
 * MainActivity. The logo ImageView is first added directly to the window manager; if that fails,
 * it is placed in a long toast that a background thread re-shows until start-up ends. When the
 * base class reports completion through the callback, jumpHandler runs on the main looper. It
 * removes the overlay or stops the toast loop, initialises BankUtils and, on a worker thread,
 * marks the app as started and launches MainActivity. Any push flag and message in the launching
 * intent are forwarded.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.bank.BankUtils;
import com.renralia.recycle.activity.StartActivity;
import com.renralia.recycle.util.Logger;
import com.libapi.LibApiConfig;
import com.umeng.analytics.MobclickAgent;

import org.xutils.common.util.DensityUtil;

public class AppStartActivity extends StartActivity {

    /**
     * Intent extra keys read from this activity's own intent and copied onto the MainActivity
     * intent under the same names.
     */
    public static final String ACTION_HAS_PUSH = "ACTION_HAS_PUSH";
    public static final String ACTION_PUSH_UMESSAGE = "ACTION_PUSH_UMESSAGE";
    private ImageView logoView;
    // false once the logo could not be added to the window manager
    private boolean logoAdded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onDone only posts message 0 to jumpHandler, so the teardown and launch always run on the
        // main looper whatever thread calls onDone.
        callback = new OnFinishCallback() {

            @Override
            public void onDone() {
                if (LibApiConfig.enabled) {
                }
                jumpHandler.sendEmptyMessage(0);
            }
        };
        super.onCreate(savedInstanceState);

        logoView = new ImageView(this);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        try {
            // Reads the integer meta-data "OEM_LOGO" from the manifest as a drawable id. If the
            // meta-data bundle is absent, the resulting exception is caught and the logo simply
            // has no image.
            int resouceID = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getInt("OEM_LOGO");
            logoView.setImageResource(resouceID);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // 设置背景色透明
            logoView.setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // API 19 and above use the toast window type, earlier versions the phone type;
            // FLAG_NOT_FOCUSABLE keeps input going to the activity underneath.
            if (Build.VERSION.SDK_INT >= 19) {
                lp.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.format = PixelFormat.TRANSLUCENT;
            // Fixes the overlay at 200 × 100 dp, converted to pixels for the screen density,
            // centred at the bottom.
            lp.width = DensityUtil.dip2px(200);
            lp.height = DensityUtil.dip2px(100);
            getWindowManager().addView(logoView, lp);
        } catch (final Exception e) {
            // Fallback path: the same logoView goes into a toast instead. toastLooping is set
            // before the thread starts so its while-loop does not exit at once, and the isAlive
            // check guards against starting the thread a second time.
            logoAdded = false;
            showFallbackToast();
            toastLooping = true;
            if (!toastRefreshThread.isAlive()) {
                toastRefreshThread.start();
            }
            Logger.error(e.toString());
        }
    }

    Handler jumpHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Only removes the view when addView succeeded; clearing logoView makes a second
                // message skip this step.
                if (logoView != null && logoAdded) {
                    getWindowManager().removeView(logoView);
                    logoView = null;
                }

                if (toast != null) {
                    // Clearing toastLooping first stops the refresh thread from re-showing the
                    // toast after it is cancelled here.
                    toastLooping = false;
                    toast.cancel();
                    toast = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            BankUtils.init(getApplicationContext());

            new Thread() {
                @Override
                public void run() {
                    // Runs off the main thread together with the MainActivity launch; push extras
                    // are copied only when ACTION_HAS_PUSH is true.
                    PhoneUtils.markStarted(AppStartActivity.this, true);

                    boolean hasPush = getIntent().getBooleanExtra(ACTION_HAS_PUSH, false);
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    if (hasPush) {
                        intent.putExtra(ACTION_HAS_PUSH, hasPush);
                        intent.putExtra(ACTION_PUSH_UMESSAGE, getIntent().getStringExtra(ACTION_PUSH_UMESSAGE));
                    }
                    startActivity(intent);
                }
            }.start();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Written on the main thread and read by toastRefreshThread; toastLooping is volatile so the
     * loop sees the stop signal.
     */
    private Toast toast;
    private volatile boolean toastLooping = false;

    /**
     * Cancels any earlier toast, then builds a long toast from R.layout.linear with logoView added
     * into its R.id.bg container and shows it through the GrowingIO VdsAgent. Failures are only
     * logged.
     */
    private void showFallbackToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
        }

        try {
            toast = new Toast(this);
            View toastView = View.inflate(this, R.layout.linear, null);
            LinearLayout ll = (LinearLayout) toastView.findViewById(R.id.bg);
            ll.addView(logoView);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Wakes every 500 ms and, on every fifth wake (about 2.5 s), re-shows the toast while looping
     * is on, keeping the logo visible across toast expiries. An interrupt ends the loop silently.
     */
    Thread toastRefreshThread = new Thread() {
        @Override
        public void run() {
            super.run();

            try {
                int count = 0;
                while (toastLooping) {
                    sleep(500);
                    if (++count >= 5) {
                        if (toastLooping && toast != null) {
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                        count = 0;
                    }
                }
            } catch (Exception e1) {
            }
        }
    };
}
