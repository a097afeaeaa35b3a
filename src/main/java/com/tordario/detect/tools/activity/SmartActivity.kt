/*
 * Runs a list of device checks for the tag in checkTag and shows each check's status in a list,
 * along with an overall percentage. onCreate builds the list from analysisChecks and wires the
 * recheck and finish buttons. startCheck resets the chosen checks and runs them one by one on an
 * IO thread; each result comes back on the main thread to rebind its row and call updateProgress.
 * The checkRunning flag is shared by startCheck, row clicks, updateProgress and onBackPressed to
 * block overlapping runs and to choose button and back-key behaviour. Completion is stored through
 * cacheStatusCheckFinish, which onResume and onBackPressed read back.
 */
package com.tordario.detect.tools.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.helper.toast.ToastHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Check
import com.tordario.detect.tools.smart.Status
import com.tordario.detect.tools.smart.analysisChecks
import com.tordario.detect.tools.smart.cacheStatusCheckFinish
import com.tordario.detect.tools.smart.currentCheckResultName
import com.tordario.detect.tools.smart.currentCheckStatus
import com.tordario.detect.tools.smart.getProDetTplResponse
import com.tordario.detect.tools.smart.publicDebouncedClick
import com.tordario.detect.tools.smart.updateErrorItem
import com.tordario.detect.tools.smart.updateFinishItem
import com.tordario.detect.tools.utils.DeviceUtil
import com.tordario.detect.tools.utils.ScrollHelper
import com.tordario.detect.tools.view.CircularProgress
import com.trello.rxlifecycle3.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmField

@SuppressLint("CheckResult")
class SmartActivity : BaseActivity() {

    /**
     * Time in milliseconds of the last back press that only showed the toast; onBackPressed
     * compares against it for the double-press exit.
     */
    private var mLastPressBackKeyTime: Long = 0
    /**
     * True from the start of startCheck until its stream completes; while set, new runs and row
     * taps are ignored.
     */
    private var checkRunning = false
    private var disposable: Disposable? = null

    @JvmField
    var checkTag: String = ""

    @JvmField
    var checkAuto: String = "true"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart)

        titleHelper.let {
            it.setTitleCenterTextColor(R.color.common_white)
            it.setTitleBackGroundColorRes(android.R.color.transparent)
            // The title is the name of the first tag entry whose key equals checkTag, or empty
            // when none matches.
            it.setTitleCenterText(getProDetTplResponse().tagTplData.firstOrNull { tag -> tag.key == checkTag }?.name ?: "")
        }

        findViewById<TextView>(R.id.productName).text = "${DeviceUtil.brand} ${DeviceUtil.model}"

        findViewById<Button>(R.id.btn_recheck).let { btn_recheck ->
            btn_recheck.publicDebouncedClick {
                // Clears the stored finished flag before rerunning, so a later onResume or back
                // press no longer treats the session as done.
                cacheStatusCheckFinish(false)
                startCheck()
            }
        }

        findViewById<Button>(R.id.btn_finish).let { btn_finish ->
            btn_finish.publicDebouncedClick {
                cacheStatusCheckFinish(true)
                Skip.skipQRCode(checkTag)
            }
        }

        initAdapter()
        // The list is filled after initAdapter has attached the adapter, so the RecyclerView shows
        // the checks as soon as the data is set.
        adapter.setNewData(analysisChecks(context, checkTag))
    }

    override fun onResume() {
        super.onResume()
        // A stored finished state only refreshes the display and scrolls to the top; otherwise an
        // automatic run starts only on first open and when checkAuto is "true".
        if (cacheStatusCheckFinish()) {
            updateProgress(0)
        } else if (isFirstOpen && checkAuto == "true") {
            startCheck()
        }
    }

    /**
     * 开始检测
     */
    private fun startCheck(datas: List<Check> = adapter.data, single: Boolean = false) {
        // Does nothing when there is nothing to check or a run is already in progress, so two
        // streams never update the same rows.
        if (datas.isEmpty() || checkRunning) {
            return
        }
        checkRunning = true
        // Every selected check is reset and rebound before any result arrives, so stale results
        // disappear at once.
        datas.forEach {
            it.unCheck()
            adapter.notifyItemChanged(adapter.getItemPosition(it))
        }
        // For a single-row run (single = true) this does not scroll; updateProgress skips
        // scrolling in that case.
        updateProgress(adapter.getItemPosition(datas[0]), single)
        // The checks run one after another on an IO thread, and each finished check is emitted as
        // soon as its check() returns.
        disposable = Observable.create<Check> {
            for (check in datas) {
                // Once it.isDisposed() is true, the remaining items are not checked and keep their reset
                // state.
                if (it.isDisposed()) {
                    break
                }
                it.onNext(check.check())
            }
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnNext {
                val position = adapter.getItemPosition(it)
                // Rebinds the finished row and the row after it, then refreshes the percentage and
                // scroll position.
                adapter.notifyItemRangeChanged(position, 2)
                updateProgress(position, single)
            }
            .doOnComplete {
                checkRunning = false
                // Scrolls to the last check whose endCheck() returns true, and runs after
                // checkRunning is cleared so updateProgress shows the finished buttons.
                updateProgress(adapter.getItemPosition(datas.lastOrNull { e ->
                    e.endCheck()
                }), single)
                if (!isFinishing) {
                    disposable?.dispose()
                }
            }
            .subscribe()
    }

    /**
     * Each row shows one state view picked by the stored status of its check, and a tap reruns
     * only that check when no run is active.
     */
    private val adapter = object : BaseQuickAdapter<Check, BaseViewHolder>(R.layout.item_smart_layout) {
        override fun convert(helper: BaseViewHolder, item: Check) {
            helper.itemView.setOnClickListener {
                if (!checkRunning) {
                    startCheck(mutableListOf(item), true)
                }
            }
            // All state views are hidden first, so each status branch starts from the same
            // baseline.
            helper.setText(R.id.check_name, item.detect.name)
                .setText(R.id.check_result, currentCheckResultName(item.detect))
                .setVisible(R.id.check_unstart, false)
                .setVisible(R.id.check_progress, false)
                .setVisible(R.id.check_success, false)
                .setVisible(R.id.check_failed, false)
            // Status is matched by enum name strings; SUCCESS and UNSUPPORT look the same, and any
            // unrecognised or missing status is shown as not started.
            when (currentCheckStatus(item.key())) {
                Status.CHECKIND.name -> {
                    helper
                        .setVisible(R.id.root_progress, true)
                        .setVisible(R.id.check_progress, true)
                        .setVisible(R.id.check_success, false)
                        .setVisible(R.id.check_unstart, false)
                        .setVisible(R.id.check_failed, false)
                        .setTextColorRes(R.id.check_result, R.color.common_white)
                        .setBackgroundResource(R.id.check_bg, R.drawable.radius_8_transparent_bg)
                }
                Status.SUCCESS.name, Status.UNSUPPORT.name -> {
                    helper
                        .setVisible(R.id.root_progress, false)
                        .setVisible(R.id.check_progress, false)
                        .setVisible(R.id.check_success, true)
                        .setVisible(R.id.check_unstart, false)
                        .setVisible(R.id.check_failed, false)
                        .setTextColorRes(R.id.check_result, R.color.common_white)
                        .setBackgroundResource(R.id.check_bg, R.drawable.radius_8_finish_bg)
                }
                Status.FAILED.name -> {
                    helper
                        .setVisible(R.id.root_progress, false)
                        .setVisible(R.id.check_progress, false)
                        .setVisible(R.id.check_success, false)
                        .setVisible(R.id.check_unstart, false)
                        .setVisible(R.id.check_failed, true)
                        .setTextColorRes(R.id.check_result, R.color.text_red)
                        .setBackgroundResource(R.id.check_bg, R.drawable.radius_8_finish_bg)
                }
                else -> {
                    helper
                        .setVisible(R.id.root_progress, false)
                        .setVisible(R.id.check_progress, false)
                        .setVisible(R.id.check_success, false)
                        .setVisible(R.id.check_unstart, true)
                        .setVisible(R.id.check_failed, false)
                        .setTextColorRes(R.id.check_result, R.color.common_white)
                        .setBackgroundResource(R.id.check_bg, R.drawable.radius_8_uncheck_bg)
                }
            }
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(
                this@SmartActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            adapter = this@SmartActivity.adapter
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress(index: Int, single: Boolean = false) {
        // Single-row runs leave the scroll position alone, so tapping a row does not jump the
        // list.
        if (!single) {
            ScrollHelper.startSmoothScroll(findViewById(R.id.recyclerView), index, 0)
        }
        val finishCheckSize = updateFinishItem(checkTag, getProDetTplResponse()).size
        // Integer percentage, truncated: 3 finished of 7 gives 300 / 7 = 42.
        val progress = finishCheckSize * 100 / adapter.data.size

        // The buttons are switched only in automatic mode: "checking" while running, finish and
        // recheck at 100, and only recheck otherwise.
        if (checkAuto == "true") {
            when {
                checkRunning -> {
                    findViewById<Button>(R.id.btn_finish).visibility = View.GONE
                    findViewById<Button>(R.id.btn_recheck).visibility = View.GONE
                    findViewById<Button>(R.id.btn_checking).visibility = View.VISIBLE
                }
                progress >= 100 -> {
                    findViewById<Button>(R.id.btn_finish).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_recheck).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_checking).visibility = View.GONE
                }
                else -> {
                    findViewById<Button>(R.id.btn_finish).visibility = View.GONE
                    findViewById<Button>(R.id.btn_recheck).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_checking).visibility = View.GONE
                }
            }
        }

        findViewById<CircularProgress>(R.id.smartProgressMax).setProgress(progress)
        findViewById<CircularProgress>(R.id.smartProgressMin).setProgress(progress)
        // At 100 the label is grey with the finished count when no errors are reported, and red
        // with the error count otherwise.
        if (progress >= 100) {
            findViewById<TextView>(R.id.smartProgress).text = "100"
            val errorSize = updateErrorItem(checkTag, getProDetTplResponse()).size
            findViewById<TextView>(R.id.smartProgressStatus).setTextColor(
                Color.parseColor(
                    if (errorSize == 0) {
                        "#8E99AA"
                    } else {
                        "#FE1649"
                    }
                )
            )
            findViewById<TextView>(R.id.smartProgressStatus).text =
                if (errorSize == 0) {
                    val finishItem = updateFinishItem(checkTag, getProDetTplResponse())
                    String.format(getString(R.string.smart_check_pregress), finishItem.size, adapter.data.size)
                } else {
                    String.format(getString(R.string.smart_check_result), errorSize)
                }
        } else {
            findViewById<TextView>(R.id.smartProgress).text = "$progress"
            findViewById<TextView>(R.id.smartProgressStatus).setTextColor(Color.parseColor("#8E99AA"))
            findViewById<TextView>(R.id.smartProgressStatus).text =
                String.format(
                    getString(R.string.smart_check_pregress),
                    updateFinishItem(checkTag, getProDetTplResponse()).size,
                    adapter.data.size
                )
        }
    }

    /**
     * Leaves at once if the run is stored as finished, or in manual mode with nothing running;
     * otherwise a second press within 2000 ms is needed to leave, and the first press only shows a
     * toast.
     */
    override fun onBackPressed() {
        when {
            cacheStatusCheckFinish() -> {
                super.onBackPressed()
            }
            !checkRunning && checkAuto == "false" -> {
                super.onBackPressed()
            }
            System.currentTimeMillis() - mLastPressBackKeyTime <= 2000 -> {
                super.onBackPressed()
            }
            else -> {
                mLastPressBackKeyTime = System.currentTimeMillis()
                ToastHelper.info("再按一次退出检测")
            }
        }
    }
}
