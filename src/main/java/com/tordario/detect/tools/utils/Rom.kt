package com.tordario.detect.tools.utils

/**
 * System ROM of the device
 */
object Rom {
    /**
     * MIUI sets its version name property.
     */
    fun isMiui(): Boolean = AppUtils.getStrProperty("ro.miui.ui.version.name", "").isNotEmpty()
}
