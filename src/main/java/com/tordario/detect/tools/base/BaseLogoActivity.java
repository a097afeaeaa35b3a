/*
 * Entry activity that shows a layout with a transparent status bar, then routes straight to the
 * main screen through Skip and finishes itself. When it is not the task root it skips the layout:
 * with no data URI it just finishes, and otherwise it routes to main as well.
 */
package com.tordario.detect.tools.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.LayoutRes;

import com.common.helper.util.DataUtils;
import com.common.helper.util.StatusBarUtil;
import com.tordario.detect.tools.common.Skip;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class BaseLogoActivity extends RxAppCompatActivity {

    @LayoutRes
    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            if (DataUtils.isNullString(this.getScheme())) {
                finish();
            } else {
                skipMain();
            }
            return;
        }
        setContentView(getContentView());
        StatusBarUtil.transparencyBar(getActivity());
        skipMain();
    }

    /**
     * The body is empty and does not call super, so back presses are ignored.
     */
    @Override
    public void onBackPressed() {
    }

    protected Context getContext() {
        return this;
    }

    protected Activity getActivity() {
        return this;
    }

    protected void skipMain() {
        Skip.INSTANCE.skipMain(null);
        finish();
    }

    private String getScheme() {
        try {
            // A launch without a data URI makes getData return null; the catch turns that into an
            // empty string.
            return getIntent().getData().toString();
        } catch (Throwable throwable) {
            return "";
        }
    }
}
