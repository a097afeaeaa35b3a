/*
 * Shows a waiting screen that fades in and out, and opts out of keeping the screen on. Two taps on
 * the layout within 500 ms close it. It also finishes on any resume where isFirstOpen is false.
 * Back is ignored.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import android.widget.TextView
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity

class WaitActivity : BaseActivity() {

    private var mLastPressBackKeyTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        titleHelper.setTitleVisibility(false)
        findViewById<TextView>(R.id.layout).setOnClickListener {
            // The first tap only stores its time; a second tap within 500 ms finishes the page.
            if (System.currentTimeMillis() - mLastPressBackKeyTime <= 500) {
                finish()
            } else {
                mLastPressBackKeyTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Returning false opts out of the base class's keep-screen-on behaviour, and the next override
     * opts in to its screen-off behaviour.
     */
    override fun enableKeepScreenOn(): Boolean {
        return false
    }

    override fun enableKeepScreenOff(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Finishes on any resume where the base class's isFirstOpen is false.
        if (!isFirstOpen) finish()
    }

    override fun onBackPressed() {

    }

    override fun finish() {
        super.finish()
        // Applies the same fade when the page closes as when it opens.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
