package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng's in-app splash screen. A subclass names the app's main activity in onCustomPretreatment
 * (InAppMessageManager.setMainActivityPath); returning false leaves the rest to the splash, which would show an
 * operator splash image first. None can be had here, so the splash opens the main activity at once, with the
 * extras it was started with, and closes.
 */
public class UmengSplashMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onCustomPretreatment()) {
            String path = InAppMessageManager.getInstance(this).getMainActivityPath();
            if (path != null) {
                Intent intent = new Intent();
                intent.setClassName(this, path);
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
            }
            finish();
        }
    }

    public boolean onCustomPretreatment() {
        return false;
    }
}
