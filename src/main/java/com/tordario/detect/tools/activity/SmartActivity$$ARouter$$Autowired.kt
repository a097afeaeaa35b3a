/*
 * Copies the "checkTag" and "checkAuto" string extras from a SmartActivity's launching intent into
 * its matching public fields whenever inject is called on that activity.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SmartActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast is unchecked, so inject throws ClassCastException for any target that is not a
        // SmartActivity.
        val substitute = target as SmartActivity
        // keep the field defaults when an extra is missing
        substitute.checkTag = substitute.intent.getStringExtra("checkTag") ?: substitute.checkTag
        substitute.checkAuto = substitute.intent.getStringExtra("checkAuto") ?: substitute.checkAuto
    }
}
