/*
 * Hides the title and colors android.R.id.content, the activity's content frame, so the chosen
 * color fills the screen.
 */
package com.tordario.detect.tools.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity

/**
 * 屏幕检测：整屏显示纯色，查看坏点、亮点和色差。atmColor 为空时点击屏幕依次切换颜色
 */
class ScreenActivity : BaseActivity() {

    /**
     * Empty selects the tap cycle; any other value goes straight to Color.parseColor, so it must
     * be a form that accepts, such as "#ff0000", or onCreate throws IllegalArgumentException.
     */
    @JvmField
    var atmColor: String = ""

    private val colors = listOf("#ffffff", "#000000", "#ff0000", "#00ff00", "#0000ff")
    private var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        titleHelper.setTitleVisibility(false)
        val screen = findViewById<View>(android.R.id.content)
        if (atmColor.isEmpty()) {
            screen.setBackgroundColor(Color.parseColor(colors[index]))
            screen.setOnClickListener {
                // Wraps around: from index 4 (blue) the next tap gives (4 + 1) % 5 = 0, white
                // again.
                index = (index + 1) % colors.size
                screen.setBackgroundColor(Color.parseColor(colors[index]))
            }
        } else {
            screen.setBackgroundColor(Color.parseColor(atmColor))
        }
    }
}
