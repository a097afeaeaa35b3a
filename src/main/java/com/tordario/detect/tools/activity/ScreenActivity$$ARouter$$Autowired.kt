/*
 * Copies the launching intent's "atmColor" extra into ScreenActivity.atmColor when ARouter injects
 * it; the extra only counts if injection runs before ScreenActivity.onCreate reads the field.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScreenActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than ScreenActivity makes this cast throw ClassCastException.
        val substitute = target as ScreenActivity
        // keep the field default when the extra is missing
        substitute.atmColor = substitute.intent.getStringExtra("atmColor") ?: substitute.atmColor
    }
}
