/*
 * Copies the "atmKey" string extra into TouchActivity.atmKey, keeping the field's existing value
 * when the extra is absent; casting target to TouchActivity throws for any other type.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TouchActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TouchActivity

        substitute.atmKey = substitute.intent.getStringExtra("atmKey") ?: substitute.atmKey

    }

}
