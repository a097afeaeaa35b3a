/*
 * Runs a timed touch test for the main or the secondary screen, chosen by atmKey, which the router
 * injector fills from the "atmKey" intent extra. A one-second Flowable counts down 45 s for the
 * main-screen key and 30 s otherwise, showing the remaining time on the error button. When time
 * runs out, it records a result from TouchView.isFinish(). Touches reach TouchView only while
 * checkFoldStatus accepts the current fold state. That state is refreshed by a window-layout
 * listener added in onStart and removed in onStop, and is rechecked in onResume. Every exit goes
 * through skipNext, which records the result and then closes the page.
 */
package com.tordario.detect.tools.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.common.helper.logger.LogHelper
import com.common.helper.toast.ToastHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.fold.FoldManager
import com.tordario.detect.tools.fold.FoldUtils
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.TouchView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

/**
 * 触屏检测页面（主屏与副屏触屏）
 */
@SuppressLint("CheckResult")
class TouchActivity : BaseActivity() {

    /**
     * Compared with Key names to pick the screen, the timeout and the fold rules, and passed to
     * getKey when a result is recorded; if it matches neither touch key, the 30 s timeout applies
     * and checkFoldStatus always returns true.
     */
    @JvmField var atmKey = ""

    /**
     * Overwritten in onCreate before the countdown is built, so this initial value is never used
     * for timing.
     */
    private var pageDelay = 30L // 页面作答时长

    /**
     * Time of the last back press; a second press within 500 ms ends the test.
     */
    private var mLastPressBackKeyTime = 0L

    /**
     * Lazy, so the tracker is first created from this activity when onStart registers the
     * listener.
     */
    private val mWindowInfoAdapter by lazy {
        WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(this))
    }
    /**
     * The same Consumer instance must be passed to both add and remove, so it is kept in a field.
     * It first updates FoldManager from the new layout info, then re-runs checkFoldStatus so
     * prompts match the new posture.
     */
    private val mFoldBack by lazy {
        Consumer<WindowLayoutInfo> {
            FoldManager.covertFoldState(it, true)
            checkFoldStatus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch)
        window?.setBackgroundDrawable(null)
        titleHelper.setTitleVisibility(false)
        findViewById<TextView>(R.id.btnError).setOnClickListener { skipNext(false) }
        findViewById<TextView>(R.id.btnSuccess).setOnClickListener { skipNext(true) }
        // The main-screen key gets 45 s; any other value, including empty, gets 30 s.
        pageDelay = if (atmKey == Key.key_touch_main.name) 45 else 30
        // Emits 0..pageDelay at one per second, the first at once; for example, 30 gives 31
        // values, and 30 arrives after 30 s.
        val flowable = Flowable.intervalRange(0, pageDelay + 1, 0, 1, TimeUnit.SECONDS)
        // Ticks are observed on the main thread because they update views, and the stream is
        // composed with bindToLifecycle so it is tied to the activity's lifecycle.
        flowable.compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // At the final tick the result is whether TouchView reports completion; before
                // that, the label shows pageDelay minus the tick, e.g. tick 10 of 45 shows "35s".
                if (it >= pageDelay) {
                    LogHelper.e("触屏检测超时")
                    skipNext(findViewById<TouchView>(R.id.viewTouch).isFinish())
                } else {
                    findViewById<TextView>(R.id.btnError).text = ("异常(${pageDelay - it}s)")
                }
            }
    }

    override fun onStart() {
        super.onStart()
        // 注册窗口布局变化回调，更新折叠状态
        mWindowInfoAdapter.addWindowLayoutInfoListener(this, Runnable::run, mFoldBack)
    }

    override fun onStop() {
        super.onStop()
        mWindowInfoAdapter.removeWindowLayoutInfoListener(mFoldBack)
    }

    override fun onResume() {
        super.onResume()
        checkFoldStatus()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With the wrong fold state the event is not passed to TouchView, so no progress is made,
        // and each such touch repeats the toast.
        if (!checkFoldStatus(true)) return super.onTouchEvent(event)
        findViewById<ImageView>(R.id.tips_layout).visibility = View.GONE
        event?.let { findViewById<TouchView>(R.id.viewTouch).onViewTouchEvent(it) }
        // Checked after every accepted event, so completing the pattern ends the test at once with
        // success.
        if (findViewById<TouchView>(R.id.viewTouch).isFinish()) {
            skipNext(true)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Records the result and then calls super.onBackPressed, bypassing this class's double-press
     * override, so one call leaves the page.
     */
    private fun skipNext(success: Boolean) {
        if (success) {
            updateCheckSuccess(getKey(atmKey))
        } else {
            updateCheckFailed(getKey(atmKey))
        }
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // A second press within 500 ms ends the test with TouchView's current completion state;
        // otherwise it only stores the time and shows a hint.
        if (System.currentTimeMillis() - mLastPressBackKeyTime <= 500) {
            skipNext(findViewById<TouchView>(R.id.viewTouch).isFinish())
        } else {
            mLastPressBackKeyTime = System.currentTimeMillis()
            ToastHelper.info("双击返回结束当前检测项")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars are hidden through the compat controller on every focus change; legacy immersive
        // flags are set in addition only when focus is gained.
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            hide(WindowInsetsCompat.Type.statusBars())
            hide(WindowInsetsCompat.Type.navigationBars())
        }
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获得焦点时，设置全屏模式，隐藏状态栏和底部虚拟键盘
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * 检测折叠设备状态
     */
    private fun checkFoldStatus(onTouch: Boolean = false): Boolean {
        // The main-screen test needs the device unfolded. The secondary test needs it folded on a
        // large-fold device. A flat small-fold device shows the success button for manual
        // judgement, but touches stay blocked.
        if (atmKey == Key.key_touch_main.name && FoldManager.isScreenFold(this)) {
            ToastHelper.info("请将屏幕展开后再操作")
            findViewById<TextView>(R.id.btnSuccess).visibility = View.INVISIBLE
            return false
        }
        if (atmKey == Key.key_touch_extends.name && FoldUtils.isLargeFold(this)) {
            ToastHelper.info("请将屏幕折叠后再操作")
            findViewById<TextView>(R.id.btnSuccess).visibility = View.INVISIBLE
            return false
        }
        if (atmKey == Key.key_touch_extends.name && FoldUtils.isSmallFold(this) && FoldManager.isScreenFlat(this)) {
            ToastHelper.info("副屏是小窗口，请自行判断")
            findViewById<TextView>(R.id.btnSuccess).visibility = View.VISIBLE
            return false
        }
        return true
    }

}
