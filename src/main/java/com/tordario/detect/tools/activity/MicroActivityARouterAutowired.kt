/*
 * Fills MicroActivity's atmKey field from the launching intent when ARouter calls inject with that
 * activity.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MicroActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MicroActivity
        // getStringExtra returns null when the extra is missing, which replaces the empty-string
        // default.
        substitute.atmKey = substitute.intent.getStringExtra("atmKey")
    }
}
