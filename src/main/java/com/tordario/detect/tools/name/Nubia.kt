package com.tordario.detect.tools.name

/**
 * Nubia model codes (Build.MODEL, exact) to display names.
 */
object Nubia {
    val name = mapOf(
        "NX563J" to "努比亚 Z17",
        "NX595J" to "努比亚 Z17S",
        "NX606J" to "努比亚 Z18",
        "NX627J" to "努比亚 Z20",
        "NX609J" to "努比亚 红魔",
        "NX619J" to "努比亚 红魔 Mars",
        "NX629J" to "努比亚 红魔3",
        "NX659J" to "努比亚 红魔5G",
        "NX669J" to "努比亚 红魔6",
    )
}
