package com.tordario.check.app

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.name.NameUtils
import com.tordario.detect.tools.smart.getProDetTplResponse

/**
 * Main screen (Skip.ATM_MAIN_ACTIVITY): one button per check mode of the template; a mode starts a
 * check session, automatic (all items at once) or by hand.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        titleHelper.setTitleCenterText(getString(R.string.app_name))
        findViewById<TextView>(R.id.main_model).text = NameUtils.getModelName()
        val auto = findViewById<CheckBox>(R.id.main_auto)
        val modes = findViewById<LinearLayout>(R.id.main_modes)
        getProDetTplResponse().tagTplData.forEach { tag ->
            modes.addView(Button(this).apply {
                text = tag.name
                setOnClickListener { Skip.startCheck(tag.key, auto.isChecked, this@MainActivity) }
            })
        }
    }
}
