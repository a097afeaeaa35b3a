/*
 * Fills QRCodeActivity's atmQRCode and checkTag from the string extras of the same names, leaving
 * a field unchanged when its extra is absent.
 */
package com.tordario.detect.tools.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `QRCodeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than a QRCodeActivity makes this cast throw.
        val substitute = target as QRCodeActivity
        substitute.atmQRCode = substitute.intent.getStringExtra("atmQRCode") ?: substitute.atmQRCode
        substitute.checkTag = substitute.intent.getStringExtra("checkTag") ?: substitute.checkTag
    }
}
