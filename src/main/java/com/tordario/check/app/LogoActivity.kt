package com.tordario.check.app

import com.tordario.detect.tools.base.BaseLogoActivity

/**
 * Launcher: shows the logo, then opens the main screen.
 */
class LogoActivity : BaseLogoActivity() {
    override fun getContentView() = R.layout.activity_logo
}
