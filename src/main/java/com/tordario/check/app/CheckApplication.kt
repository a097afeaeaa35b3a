/*
 * Sets up ARouter by hand when the app's main process starts, then runs the helper library's own
 * set-up. ARouter's built-in group is added and ARouter initialised first. Then each listed screen
 * path is added as a route group named by its first segment and pointing at its activity class.
 * Because super.initMainProcess() comes last, every route exists before it runs.
 */
package com.tordario.check.app

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.common.helper.ApplicationHelper
import com.tordario.detect.tools.activity.CallActivity
import com.tordario.detect.tools.activity.CameraActivity
import com.tordario.detect.tools.activity.CloudActivity
import com.tordario.detect.tools.activity.FaceidActivity
import com.tordario.detect.tools.activity.FingerprintActivity
import com.tordario.detect.tools.activity.FlashActivity
import com.tordario.detect.tools.activity.GravityActivity
import com.tordario.detect.tools.activity.MicroActivity
import com.tordario.detect.tools.activity.NfcActivity
import com.tordario.detect.tools.activity.PowerActivity
import com.tordario.detect.tools.activity.ProximityActivity
import com.tordario.detect.tools.activity.PwdActivity
import com.tordario.detect.tools.activity.QRCodeActivity
import com.tordario.detect.tools.activity.ScreenActivity
import com.tordario.detect.tools.activity.SimActivity
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.activity.SpeakerActivity
import com.tordario.detect.tools.activity.SystemActivity
import com.tordario.detect.tools.activity.TouchActivity
import com.tordario.detect.tools.activity.VibrateActivity
import com.tordario.detect.tools.activity.VolumeActivity
import com.tordario.detect.tools.activity.WaitActivity
import com.tordario.detect.tools.common.Skip

/**
 * The self-test app: the helper library's set-up, then ARouter with a route for every screen.
 */
class CheckApplication : ApplicationHelper() {

    override fun initMainProcess() {
        // No annotation processor runs, so ARouter finds no generated route classes in the app:
        // its own group (interceptor and autowired services) comes first, then one group per path.
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        // ARouter.getInstance() throws until init has run, so init has to come before the loop
        // below.
        ARouter.init(this)
        // A map keeps one activity per path: if two keys were equal, the later pair would win.
        mapOf(
            Skip.ATM_MAIN_ACTIVITY to MainActivity::class.java,
            Skip.ATM_SMART_ACTIVITY to SmartActivity::class.java,
            Skip.ATM_QRCODE_ACTIVITY to QRCodeActivity::class.java,
            Skip.ATM_WAIT_ACTIVITY to WaitActivity::class.java,
            Skip.ATM_CAMERA_ACTIVITY to CameraActivity::class.java,
            Skip.ATM_CLOUD_ACTIVITY to CloudActivity::class.java,
            Skip.ATM_POWER_ACTIVITY to PowerActivity::class.java,
            Skip.ATM_FACEID_ACTIVITY to FaceidActivity::class.java,
            Skip.ATM_FLASH_ACTIVITY to FlashActivity::class.java,
            Skip.ATM_GRAVITY_ACTIVITY to GravityActivity::class.java,
            Skip.ATM_VIBRATE_ACTIVITY to VibrateActivity::class.java,
            Skip.ATM_PROXIMITY_ACTIVITY to ProximityActivity::class.java,
            Skip.ATM_FINGERPRINT_ACTIVITY to FingerprintActivity::class.java,
            Skip.ATM_MICRO_ACTIVITY to MicroActivity::class.java,
            Skip.ATM_SPEAKER_ACTIVITY to SpeakerActivity::class.java,
            Skip.ATM_CALL_ACTIVITY to CallActivity::class.java,
            Skip.ATM_PWD_ACTIVITY to PwdActivity::class.java,
            Skip.ATM_NFC_ACTIVITY to NfcActivity::class.java,
            Skip.ATM_VOLUME_ACTIVITY to VolumeActivity::class.java,
            Skip.ATM_SYSTME_ACTIVITY to SystemActivity::class.java,
            Skip.ATM_TOUCH_ACTIVITY to TouchActivity::class.java,
            Skip.ATM_SIM_ACTIVITY to SimActivity::class.java,
            Skip.ATM_SCREEN_ACTIVITY to ScreenActivity::class.java,
        ).forEach { (path, activity) ->
            // the first path segment is the route's group, one group per path
            val group = path.substring(1, path.indexOf('/', 1))
            // Take the group computed above for a path like "/abc/def": indexOf('/', 1) is 4, so
            // the group is "abc". A path with no second slash makes indexOf return -1, and
            // substring throws. The lambda is the group's loader and puts this one path into the
            // map it is handed.
            ARouter.getInstance().addRouteGroup {
                // The null declares no parameter types for autowiring; -1 and Int.MIN_VALUE are
                // the priority and extras the @Route annotation uses by default.
                it[path] = RouteMeta.build(RouteType.ACTIVITY, activity, path, group, null, -1, Int.MIN_VALUE)
            }
        }
        // The helper library's set-up runs only after every route is registered.
        super.initMainProcess()
    }
}
