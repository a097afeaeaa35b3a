/*
 * Common base for the app's screens. After xUtils injects the subclass layout and fields, it wires
 * the action bar's back arrow to finish(), creates a shared loading dialog and reports push start
 * and page sessions to Umeng. Subclasses must call setTitleText and the setRight helpers after
 * super.onCreate, because the bar views are null until injection. Each helper does nothing when
 * the layout lacks that view.
 */
package com.renralia.phone_recycle.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.recycle.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivity extends AppCompatActivity {

    @ViewInject(R.id.action_bar_title)
    private TextView titleText;

    @ViewInject(R.id.action_bar_left)
    protected ImageView actionBarLeft;

    @ViewInject(R.id.tv_right_text)
    protected TextView rightText;

    @ViewInject(R.id.action_bar_right)
    protected ImageView actionBarRight;

    protected LoadingDialog loadingDialog;

    private View.OnClickListener rightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils reads the runtime class's @ContentView and @ViewInject annotations here, so
        // subclass layouts and fields are set as well as the ones declared in this class.
        x.view().inject(this);
        //推送应用统计
        PushAgent.getInstance(this).onAppStart();

        // Layouts without an action bar leave this null, and the back-arrow setup is skipped.
        if (actionBarLeft != null) {
            actionBarLeft.setVisibility(View.VISIBLE);
            actionBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Records the tap for GrowingIO before closing the screen.
                    VdsAgent.onClick(this, view);
                    finish();
                }
            });
        }

        // Created for every screen so subclasses can show or hide it through the protected field.
        loadingDialog = LoadingDialog.create(this, getString(R.string.progress_loading), true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    protected void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The listener is stored even when rightText is null; it is attached only if the layout has
     * the right text view.
     */
    protected void setRightClickListener(View.OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        if (rightText != null) {
            rightText.setOnClickListener(rightClickListener);
        }
    }

    protected void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    protected void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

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
}
