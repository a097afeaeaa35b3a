/*
 * Decides the root test synchronously from DeviceUtil.isRootSystem: a rooted result calls onFailed
 * and anything else calls onSuccess. It needs no activity check and does not override timeout.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.utils.DeviceUtil

/**
 * Root
 */
class RootCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result() = "key_1"

    override fun start() {
        if (DeviceUtil.isRootSystem) {
            onFailed()
        } else {
            onSuccess()
        }
    }

    override fun finish() {}
}
