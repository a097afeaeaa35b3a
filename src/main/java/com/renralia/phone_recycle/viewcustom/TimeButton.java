/*
 * A button for requesting a verification code that disables itself for 60 seconds after each click
 * and shows the seconds left. A click first calls the listener supplied by the caller, then starts
 * a java.util.Timer whose task sends a message each second to a Handler. The Handler updates the
 * label on the handler's thread and re-enables the button when the count runs out. Detaching the
 * view stops the timer and returns the button to its idle state.
 */
package com.renralia.phone_recycle.viewcustom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码按钮
 * 控制验证码的间隔 客户端控制用户对Button点击的频率，
 */
public class TimeButton extends Button implements View.OnClickListener {

    /**
     * 时间长度
     */
    private long durationMillis = 60000L;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * 倒计时过程中 秒数后显示的文字
     */
    private String countdownText = null;
    /**
     * 倒计时结束后 button显示的值
     */
    private String idleText = null;

    /**
     * Milliseconds left. It is shown as whole seconds and reduced by 1000 on each tick.
     */
    private long remainingMillis;

    /**
     * The caller's listener. The button keeps itself as the registered View listener so that every
     * click also starts the countdown.
     */
    private View.OnClickListener userClickListener;

    private final String timeKey = "time";
    private final String ctimeKey = "ctime";

    private static Map<String, Long> timeRecords = new HashMap<>();

    private boolean counting = false;

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLabels();
        setOnClickListener(this);
    }

    private void loadLabels() {
        countdownText = getResources().getString(R.string.reget_verify_code);
        idleText = getResources().getString(R.string.click_get_verify_code);
    }

    // 开启定时器，倒计时60s
    private void startCountdown() {
        // Only builds the timer and its task. onClick schedules them.
        remainingMillis = durationMillis;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread does not touch the view. It sends a message so that the label
                // is changed by the Handler, on the looper of the thread that built the button.
                handler.sendEmptyMessage(1);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The label is set before subtracting. Starting at 60000, the ticks show 60 down to 0,
            // and the tick that shows 0 takes the value to -1000 and ends the countdown after 61
            // ticks.
            TimeButton.this.setText(remainingMillis / 1000 + countdownText);
            remainingMillis -= 1000;
            // Restores the idle label and re-enables the button before the timer is stopped.
            if (remainingMillis < 0) {
                counting = false;
                TimeButton.this.setEnabled(true);
                TimeButton.this.setText(idleText);
                stopCountdown();
            }
        }
    };

    private void stopCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountdown();
        // Drops any tick already queued, so the label is not changed after detaching.
        handler.removeCallbacksAndMessages(null);
        if (counting) {
            counting = false;
            setEnabled(true);
            setText(idleText);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the button itself is registered with View. Every other listener is stored and
        // called from onClick.
        if (listener instanceof TimeButton)
            super.setOnClickListener(listener);
        else
            this.userClickListener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The caller's listener runs before the countdown starts.
        if (userClickListener != null)
            userClickListener.onClick(view);

        startCountdown();
        counting = true;

        setText(remainingMillis / 1000 + countdownText);
        setEnabled(false);

        // Zero delay makes the first tick run at once, then one tick runs every second.
        timer.schedule(timerTask, 0L, 1000L);
    }

    public boolean isCounting(){
        return counting;
    }

}
