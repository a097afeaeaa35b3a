/*
 * Shows a full-screen result QR code. The content is atmQRCode when the intent supplied one;
 * otherwise it is the string resultQRCode builds from checkTag. Both fields are filled by the
 * injector before onResume reads them. Each resume encodes the content on an IO thread and sets
 * the bitmap on the main thread. The screen also links to device-info settings and to
 * Skip.skipScreen. The title back button exits at once, while the back key needs two presses
 * within 500 ms.
 */
package com.tordario.detect.tools.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.common.helper.screen.ScreenHelper
import com.common.helper.toast.ToastHelper
import com.common.helper.util.TimeUtils
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.resultQRCode
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.JvmField

@SuppressLint("CheckResult")
class QRCodeActivity : BaseActivity() {

    /**
     * Plain public fields so the injector can assign intent extras directly; an empty atmQRCode,
     * like a missing one, makes onResume derive the content from checkTag.
     */
    @JvmField
    var atmQRCode: String = ""

    @JvmField
    var checkTag: String = ""

    private var mLastPressBackKeyTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode)
        titleHelper.setTitleCenterText(getString(R.string.detection_result))
        titleHelper.setTitleBackGroundColorRes(R.color.bg_black_light)
        titleHelper.setTitleCenterTextColor(R.color.common_white)
        titleHelper.setTitleLeftFstBtnIcon(R.drawable.icon_back)

        findViewById<TextView>(R.id.btn_about).setOnClickListener {
            Skip.skipSystem(this@QRCodeActivity, Settings.ACTION_DEVICE_INFO_SETTINGS)
        }
        findViewById<TextView>(R.id.btn_screen).setOnClickListener {
            Skip.skipScreen("")
        }
        findViewById<TextView>(R.id.copyright).text = "Copyright © 2012-" + TimeUtils.milliseconds2String(System.currentTimeMillis(), SimpleDateFormat("yyyy", Locale.getDefault())) + ", Acme Labs V2.2.1"
    }

    override fun onResume() {
        super.onResume()
        updateQRcode(if (atmQRCode.isNullOrEmpty()) resultQRCode(this, checkTag) else atmQRCode)
    }

    private fun updateQRcode(content: String) {
        Observable.create(ObservableOnSubscribe<Bitmap> {
            // The bitmap side is 512 dp converted to pixels, so its pixel size grows with screen
            // density.
            it.onNext(QRCodeEncoder.syncEncodeQRCode(content, ScreenHelper.dp2px(this, 512f)))
            it.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap ->
                    findViewById<ImageView>(R.id.qrcodeCenter).setImageBitmap(bitmap)
                }
    }

    override fun autoCancelKeepScreenOn(): Boolean {
        return true
    }

    override fun onClickTitleLeftFstBtn() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // mLastPressBackKeyTime starts at 0, so the first press always shows the toast. A second
        // press 300 ms later exits, while one 800 ms later only restarts the window.
        if (System.currentTimeMillis() - mLastPressBackKeyTime <= 500) {
            super.onBackPressed()
        } else {
            mLastPressBackKeyTime = System.currentTimeMillis()
            ToastHelper.info("再按一次退出检测")
        }
    }
}
