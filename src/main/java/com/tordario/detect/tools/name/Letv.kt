/*
 * Holds a fixed, read-only table that turns a phone's model code into its Chinese marketing name,
 * with no logic beyond the lookup itself.
 */
package com.tordario.detect.tools.name

/**
 * 乐视型号 → 中文营销名。
 */
object Letv {
    /**
     * Keys are exact, case-sensitive model strings with mixed prefixes ("L5", "Le X…", "Letv X…",
     * "LEX…"), so a caller must pass the code unchanged: "LEX622" finds "乐视 乐 S3" but "Le X622"
     * returns null from name[model]. Many codes share one value, e.g. X520 through X529. If a key
     * were listed twice, mapOf would keep the later value.
     */
    val name: Map<String, String> = mapOf(
        "L5" to "乐视 S1",
        "Le X520" to "乐视 乐 2 (高通)",
        "Le X521" to "乐视 乐 2 (高通)",
        "Le X525" to "乐视 乐 2 (高通)",
        "Le X528" to "乐视 乐 2 (高通)",
        "Le X529" to "乐视 乐 2 (高通)",
        "Le X620" to "乐视 乐 2 (MTK)",
        "Le X621" to "乐视 乐 2 (MTK)",
        "Le X625" to "乐视 乐 2 Pro",
        "Le X820" to "乐视 乐 Max 2",
        "Le X822" to "乐视 乐 Max 2",
        "Letv L6" to "乐视 Y1 Pro",
        "Letv L6B" to "乐视 Y1 Pro+",
        "Letv L7" to "乐视 Y2 Pro",
        "Letv L8" to "乐视 S1 Pro",
        "Letv X500" to "乐视 乐 1s",
        "Letv X501" to "乐视 乐 1s",
        "Letv X502" to "乐视 乐 1s",
        "Letv X508" to "乐视 乐 1s",
        "Letv X600" to "乐视 乐 1",
        "Letv X608" to "乐视 乐 1",
        "Letv X800" to "乐视 乐 1 Pro",
        "Letv X800+" to "乐视 乐 1 Pro",
        "Letv X900" to "乐视 乐 Max",
        "Letv X900+" to "乐视 乐 Max",
        "Letv X906" to "乐视 乐 Max",
        "Letv X910" to "乐视 乐 Max Pro",
        "LEX622" to "乐视 乐 S3",
        "LEX623" to "乐视 乐 S3",
        "LEX626" to "乐视 乐 S3",
        "LEX650" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX651" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX652" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX656" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX658" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX659" to "乐视 乐 Pro 3 双摄 AI 版",
        "LEX720" to "乐视 乐 Pro 3",
        "LEX722" to "乐视 乐 Pro 3",
        "LEX726" to "乐视 乐 Pro 3",
        "LEX728" to "乐视 乐 Pro 3",
    )
}
