/*
 * Holds a fixed, read-only table that turns short model code strings into human-readable display
 * names, with no other logic.
 */
package com.tordario.detect.tools.name

object Smartisan {
    /**
     * Lookup is by exact, case-sensitive key, so an unknown code gives null from get. Several
     * codes share one name, such as DT1901A and DT1902A.
     */
    val name = mapOf(
        "DE106" to "坚果 R1",
        "DT1901A" to "坚果 Pro 3",
        "DT1902A" to "坚果 Pro 3",
        "DT2002C" to "坚果 R2",
        "DT2003A" to "坚果 TNT go",
        "DT2003C" to "坚果 TNT go",
        "OC105" to "坚果 3",
        "OC106" to "坚果 3",
        "OD103" to "坚果 Pro",
        "OD105" to "坚果 Pro",
        "OE106" to "坚果 Pro 2S",
        "OS103" to "坚果 Pro 2",
        "OS105" to "坚果 Pro 2",
        "SM701" to "坚果 T1",
        "SM705" to "坚果 T1",
        "SM801" to "坚果 T2",
        "SM901" to "坚果 M1",
        "SM919" to "坚果 M1L"
    )
}
