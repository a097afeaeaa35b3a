/*
 * Fills CameraActivity.atmKey from its intent's "atmKey" string extra, using empty when the extra
 * is absent; the SerializationService lookup is stored, but this injector does not use it.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CameraActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService:SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CameraActivity
        substitute.atmKey = substitute.getIntent().getStringExtra("atmKey") ?: ""
    }
}
