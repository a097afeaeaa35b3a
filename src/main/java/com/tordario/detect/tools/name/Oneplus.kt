/*
 * A lookup table from exact model strings to Chinese display names. A code missing from the map
 * gives null from a plain get.
 */
package com.tordario.detect.tools.name

/**
 * OnePlus model codes (Build.MODEL, exact) to display names.
 */
object Oneplus {
    /**
     * Keys must match exactly, including case and spaces. "ONEPLUS A6010" gives "一加 6T", but
     * "oneplus a6010" gives null.
     */
    val name = mapOf(
        "A0001" to "一加手机",
        "ONE A2001" to "一加手机2",
        "ONE E1001" to "一加手机X",
        "ONEPLUS A3000" to "一加手机3",
        "ONEPLUS A3010" to "一加手机3T",
        "ONEPLUS A5000" to "一加手机5",
        "ONEPLUS A5010" to "一加手机5T",
        "ONEPLUS A6000" to "一加 6",
        "ONEPLUS A6010" to "一加 6T",
        "GM1900" to "一加 7",
        "GM1910" to "一加 7 Pro",
        "HD1900" to "一加 7T",
        "HD1910" to "一加 7T Pro",
        "IN2010" to "一加 8",
        "IN2020" to "一加 8 Pro",
        "KB2000" to "一加 8T",
        "LE2100" to "一加 9R",
        "LE2110" to "一加 9",
        "LE2120" to "一加 9 Pro",
        "NE2210" to "一加 10 Pro",
    )
}
