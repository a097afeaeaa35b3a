/*
 * Base for one detection item whose progress is stored as a status name under the item's key.
 * check() runs the item on the calling thread. It marks the item CHECKIND, waits for the
 * foreground, calls start, then waits for a final status or the timeout. An item still in progress
 * is failed, and finish runs once the app is in the foreground again. Subclasses report through
 * onSuccess, onFailed or unSupport, and the last two attach result().
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.common.ProDetTplEntity.DetTplDataBean

abstract class Check(protected var context: Context, var detect: DetTplDataBean) {
    init {
        // Items with a key begin as UNCHECK, subject to the guard inside unCheck.
        if (detect.key != null) {
            unCheck()
        }
    }

    /**
     * The number of seconds check() waits for a final status after start; subclasses that return 0
     * wait without limit instead.
     */
    open fun timeout(): Int {
        return 10
    }

    fun check(): Check {
        inCheck()
        Thread.sleep(512)
        while (AppManager.getInstance().isBackStage()) {
            Thread.sleep(100)
        }
        try {
            start()
        } catch (throwable: Throwable) {
            LogHelper.e(throwable, "检测项异常：%s", detect.name)
            // A thrown start fails the item only if it had not already recorded an outcome.
            if (currentCheckStatus(key()) == Status.CHECKIND.name) {
                onFailed()
            }
        }

        // With timeout 0, polls every 100 ms until FAILED, UNSUPPORT or SUCCESS is recorded.
        while (timeout() == 0) {
            val currentCheckStatus = currentCheckStatus(key())
            if (currentCheckStatus == Status.FAILED.name
                || currentCheckStatus == Status.UNSUPPORT.name
                || currentCheckStatus == Status.SUCCESS.name
            ) {
                break
            }
            Thread.sleep(100)
        }
        var i = 0
        // Each step sleeps 100 ms. With the default of 10, the limit is 100, and because i runs
        // from 0 through 100 there are up to 101 sleeps, about 10.1 s.
        val limit = timeout() * 10
        while (i <= limit) {
            if (currentCheckStatus(key()) == Status.CHECKIND.name) {
                Thread.sleep(100)
                if (i == limit) {
                    break
                }
                i++
                continue
            }
            break
        }
        // Still being CHECKIND after the wait means start never reported an outcome, which counts
        // as a failure.
        if (currentCheckStatus(key()) == Status.CHECKIND.name) {
            onFailed()
        }
        Thread.sleep(128)
        while (AppManager.getInstance().isBackStage()) {
            Thread.sleep(100)
        }
        finish()
        return this
    }

    /**
     * Sleeps 200 ms without touching the status and returns this, as check() does.
     */
    fun empty(): Check {
        Thread.sleep(200)
        return this
    }

    fun key(): Key {
        return getKey(detect.key)
    }

    private fun inCheck(result: String = context.getString(R.string.detection_incheck)) {
        updateCheckStatus(key(), Status.CHECKIND, result)
    }

    /**
     * @param [result] 结果
     */
    fun unCheck(result: String = "") {
        try {
            // The reset is skipped when cacheStatusCheckFinish() is true, and any exception from
            // the status update is ignored.
            if (!cacheStatusCheckFinish()) {
                updateCheckStatus(key(), Status.UNCHECK, result)
            }
        } catch (throwable: Throwable) {
        }
    }

    /**
     * True while the item is in progress or not yet checked; endCheck covers the three final
     * statuses, so the two never both hold.
     */
    fun needCheck(): Boolean {
        val currentCheckStatus = currentCheckStatus(key())
        return getStatus(currentCheckStatus) == Status.CHECKIND
                || getStatus(currentCheckStatus) == Status.UNCHECK
    }

    fun endCheck(): Boolean {
        val currentCheckStatus = currentCheckStatus(key())
        return getStatus(currentCheckStatus) == Status.UNSUPPORT
                || getStatus(currentCheckStatus) == Status.SUCCESS
                || getStatus(currentCheckStatus) == Status.FAILED
    }

    protected abstract fun start()

    protected fun onSuccess() {
        LogHelper.e("${key()}======onSuccess======")
        updateCheckSuccess(key())
    }

    protected fun unSupport() {
        LogHelper.e("${key()}======unSupport======${result()}")
        updateCheckUnSupport(key(), result())
    }

    protected fun onFailed() {
        LogHelper.e("${key()}======onFailed======${result()}")
        updateCheckFailed(key(), result())
    }

    protected abstract fun finish()

    protected abstract fun result(): String
}
