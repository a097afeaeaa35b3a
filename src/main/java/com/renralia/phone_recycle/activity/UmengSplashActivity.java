/*
 * Sets up the push SDK's splash in-app message screen before it runs: it turns on debug mode and
 * registers AppStartActivity as the main activity path, then defers to the parent's default
 * handling.
 */
package com.renralia.phone_recycle.activity;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class UmengSplashActivity extends UmengSplashMessageActivity {

    @Override
    public boolean onCustomPretreatment() {
        InAppMessageManager manager = InAppMessageManager.getInstance(this);
        manager.setInAppMsgDebugMode(true);
        manager.setMainActivityPath("com.renralia.phone_recycle.activity.AppStartActivity");
        return super.onCustomPretreatment();
    }
}
