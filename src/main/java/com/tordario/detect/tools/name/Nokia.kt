/*
 * Maps Nokia model codes to display names, which getModelName returns unchanged when Build.BRAND
 * equals "Nokia".
 */
package com.tordario.detect.tools.name

object Nokia {
    /**
     * Keys must equal Build.MODEL exactly, so "TA-1062" yields "Nokia 7 Plus". A model not listed
     * here falls back to the brand-plus-model string.
     */
    val name: Map<String, String> = mapOf(
            "TA-1000" to "Nokia 6",
            "TA-1041" to "Nokia 7",
            "TA-1042" to "Nokia 8 Sirocco",
            "TA-1054" to "Nokia 6 (第二代)",
            "TA-1062" to "Nokia 7 Plus",
            "TA-1094" to "Nokia 9 PureView",
            "TA-1099" to "Nokia X6",
            "TA-1109" to "Nokia X5",
            "TA-1117" to "Nokia 3.1 Plus",
            "TA-1131" to "Nokia X7",
            "TA-1172" to "Nokia X71",
            "TA-1258" to "Nokia C3",
            "TA-1335" to "Nokia C1 Plus",
            "TA-1361" to "Nokia G50",
            "TA-1388" to "Nokia C20 Plus",
            "TA-1392" to "Nokia T20",
            "TA-1511" to "Nokia C31",
    )
}
