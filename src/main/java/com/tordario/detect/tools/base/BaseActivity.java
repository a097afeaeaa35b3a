/*
 * Base activity that sets window brightness, injects routed extras with ARouter, holds at most one
 * CustomDialog, and can call Skip.INSTANCE.skipWait after a period without input. onCreate and
 * onNewIntent run the injection; onResume starts an idle check that onTouchEvent feeds by
 * resetting a shared timestamp, and that check stops when the activity pauses. Subclasses change
 * the behaviour by overriding the boolean hooks.
 */
package com.tordario.detect.tools.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.helper.activity.ActivityHelper;
import com.tordario.detect.tools.common.Skip;
import com.tordario.detect.tools.view.CustomDialog;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class BaseActivity extends ActivityHelper {
    protected CustomDialog dialog = null;
    /**
     * True from onCreate until the first onPause, so inside onResume it tells the first resume
     * apart from later ones.
     */
    protected boolean isFirstOpen = true; // 标识是否第一次打开，用于onPause处理
    // 操作计时戳
    private long operationTimestamp = System.currentTimeMillis();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isFirstOpen = true;
        super.onCreate(savedInstanceState);
        // Keep-on wins: the dark setting applies only when keep-on is disabled. For this window,
        // screenBrightness 1F is full and 0F is darkest.
        if (this.enableKeepScreenOn()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.screenBrightness = 1F;
            this.getWindow().setAttributes(layoutParams);
        } else if (this.enableKeepScreenOff()) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.screenBrightness = 0F;
            this.getWindow().setAttributes(layoutParams);
        }
        // Runs after super.onCreate so the intent's extras are injected into the subclass's
        // annotated fields.
        ARouter.getInstance().inject(this);
    }

    protected boolean enableKeepScreenOn() {
        return true;
    }

    protected boolean enableKeepScreenOff() {
        return false;
    }

    protected boolean autoCancelKeepScreenOn() {
        return false;
    }

    protected Context getContext() {
        return this;
    }

    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected boolean enableRefresh() {
        return false;
    }

    @Override
    protected boolean enableLoadmore() {
        return false;
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.cancel();
        }
        // The reference is cleared even when the dialog was already hidden, so a later show starts
        // from nothing held.
        dialog = null;
    }

    public void show(CustomDialog customDialog) {
        // Dismissing first keeps at most one dialog held; a null argument fails at dialog.show().
        dismiss();
        dialog = customDialog;
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without extras is ignored and the previous intent kept, so getIntent still
        // returns the earlier data.
        if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
            return;
        }
        setIntent(intent);
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirstOpen = false;
    }

    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
        this.operationTimestamp = System.currentTimeMillis();
        if (autoCancelKeepScreenOn() && enableKeepScreenOn()) {
            // The first tick comes after 5s and then every 5s; the PAUSE binding disposes it, so
            // each resume starts a fresh timer instead of stacking them.
            Observable.interval(5, 5, TimeUnit.SECONDS)
                    .compose(this.bindUntilEvent(ActivityEvent.PAUSE)) //在lifeCycle的pause方法 销毁订阅
                    .subscribe((Long currentTime) -> {
                        // 30 * 3000 is 90000 ms, so after 90s without a reset skipWait runs, and
                        // again on every later tick until a touch or a pause.
                        if (System.currentTimeMillis() - this.operationTimestamp >= 30 * 3000) {
                            Skip.INSTANCE.skipWait();
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so taps on views that
        // handle them do not reset the timer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.operationTimestamp = System.currentTimeMillis();
        }
        return super.onTouchEvent(event);
    }
}
