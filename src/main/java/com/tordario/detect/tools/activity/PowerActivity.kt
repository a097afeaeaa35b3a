/*
 * Checks wired charging by polling the charging state once a second while a dialog asks the user
 * to plug in. Three consecutive charging polls record success, and reaching the last tick records
 * a timeout failure. The dialog button or back records failure directly. Each outcome finishes the
 * activity.
 */
package com.tordario.detect.tools.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.utils.InonePowerSaveUtil
import com.tordario.detect.tools.view.CustomDialog.Builder

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class PowerActivity : BaseActivity() {

    /**
     * Number of one-second ticks before timing out; with 600, the last tick arrives about 601
     * seconds after onCreate.
     */
    private var pageDelay = 600L

    private var chargeTimes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)

        chargeTimes = 0

        // Emits the values 0 through pageDelay, 601 in all, the first after a one-second delay and
        // then one per second, observed on the main thread.
        Flowable.intervalRange(0, pageDelay + 1, 1, 1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (InonePowerSaveUtil.isCharging(this@PowerActivity, true)) {
                    chargeTimes++
                } else {
                    // Any poll that is not charging resets the count, so the three polls must come
                    // in a row.
                    chargeTimes = 0
                }
                if (chargeTimes >= 3) {
                    updateCheckSuccess(Key.key_charge_wired)
                    finish()
                } else if (it >= pageDelay) {
                    LogHelper.e("有线充电自动检测超时")
                    updateCheckFailed(Key.key_charge_wired)
                    finish()
                }
            }

        show(
            Builder(this)
                .setCancelable(false)
                .setCancelTouchOut(false)
                .view(R.layout.layout_vertical_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.btn_error_3, R.string.smart_power_failed)
                .setText(R.id.dialog_content, R.string.power_tips_content)
                .setText(R.id.dialog_title, R.string.power_title_tips)
                .onClick(R.id.btn_error_3) {
                    updateCheckFailed(Key.key_charge_wired)
                    finish()
                }
                .build()
        )
    }


    private fun buildView(): View {
        val view = LayoutInflater.from(getActivity())
            .inflate(R.layout.view_image_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.view_image)
        imageView?.let {
            imageView.setImageResource(R.drawable.jc_dc)
        }
        return view
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_charge_wired)
        finish()
    }

}
