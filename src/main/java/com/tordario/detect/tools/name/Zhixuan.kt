/*
 * Holds a fixed lookup from device model codes to Chinese retail names for one product line, with
 * every value starting with the same brand prefix. Callers look names up by the exact model
 * string, and no case folding or trimming is done here.
 */
package com.tordario.detect.tools.name

object Zhixuan {

    /**
     * Several codes resolve to one name, for example FIO-BD00 and FIO-TL00. VP003 is listed twice
     * with the same value, and mapOf keeps the later pair, so lookups are unaffected. Some values
     * hold two names joined by a pipe and are returned as one string.
     */
    val name: Map<String, String> = mapOf(
        "TYH601M" to "华为智选 麦芒 9",
        "TYH611M" to "华为智选 麦芒 10 SE",
        "TYH612M" to "华为智选 麦芒 10|麦芒 · 十年臻爱版",
        "TYH622M" to "华为智选 麦芒 11",
        "TYH631M" to "华为智选 麦芒 20",
        "TYH632M" to "华为智选 麦芒 A20",

        "Hera-BD00" to "华为智选 Hi nova 9",
        "Hebe-BD00" to "华为智选 Hi nova 9 Pro",
        "MNT-BD00" to "华为智选 Hi nova 9z",
        "FIO-BD00" to "华为智选 Hi nova 9 SE",
        "FIO-TL00" to "华为智选 Hi nova 9 SE",
        "MGZ-BD00" to "华为智选 Hi nova 10 Pro",
        "ALH-BD00" to "华为智选 Hi nova 10",
        "MRK-BD00" to "华为智选 Hi nova 10 SE",
        "MIZ-BD00" to "华为智选 Hi nova 11",

        "GAR-AN00" to "华为智选 Hi 畅享 60",
        "GAR-AN60" to "华为智选 Hi 畅享 60s",
        "LGN-AN00" to "华为智选 Hi 畅享 60 Pro",
        "BAL-AN20" to "华为智选 Hi 畅享 70 Pro",

        "SP100" to "华为智选 NZONE S7",
        "SP200" to "华为智选 NZONE S7 Pro",
        "SP300" to "华为智选 NZONE S7 Pro+",
        "SP210" to "华为智选 NZONE 50 Pro",
        "SP210T" to "华为智选 NZONE 50 Pro",

        "VP001" to "华为智选 优畅享 20 Plus",
        "VP002" to "华为智选 优畅享 20",
        "VP003" to "华为智选 优畅享 50",
        "VP004" to "华为智选 优畅享 30e",
        "VP005" to "华为智选 优畅享 50 Plus",
        "VP003" to "华为智选 优畅享 50",

        "AVA-PA00" to "华为智选 TD Tech P50",
        "TDT-MA01" to "华为智选 TD Tech M40",
        "NAT-TN70" to "华为智选 TD Tech N8 Pro",

        "F810" to "华为智选 雷鸟 FF1",

        "LFT-AN00" to "华为智选 WIKO 5G",
    )
}
