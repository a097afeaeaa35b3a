/*
 * Holds a fixed, read-only table from model code strings to display names, laid out like the
 * neighbouring name tables so callers can look codes up the same way.
 */
package com.tordario.detect.tools.name

object Sony {
    /**
     * Keys come in two shapes: plain codes like J9110 and hyphenated ones like XQ-AS72. Matching
     * needs the exact string, hyphen included. Every value starts with the same prefix before the
     * series name, and some names repeat, as J9110 and J9180 do.
     */
    val name = mapOf(
        "E6683" to "索尼 Xperia Z5 dual",
        "E6883" to "索尼 Xperia Z5 Premium",
        "F8332" to "索尼 Xperia XZ",
        "G8142" to "索尼 Xperia XZ Premium",
        "G8232" to "索尼 Xperia XZs",
        "G8342" to "索尼 Xperia XZ1",
        "H4233" to "索尼 Xperia XA2 Ultra",
        "H8166" to "索尼 Xperia XZ2 Premium",
        "H8296" to "索尼 Xperia XZ2",
        "H9493" to "索尼 Xperia XZ3",
        "I4293" to "索尼 Xperia 10 Plus",
        "J9110" to "索尼 Xperia 1",
        "J9180" to "索尼 Xperia 1",
        "J9210" to "索尼 Xperia 5",
        "XQ-AS72" to "索尼 Xperia 5 II",
        "XQ-AT72" to "索尼 Xperia 1 II",
        "XQ-BC72" to "索尼 Xperia 1 III",
        "XQ-BE72" to "索尼 Xperia PRO-I",
        "XQ-BQ72" to "索尼 Xperia 5 III",
        "XQ-CQ72" to "索尼 Xperia 5 IV",
        "XQ-CT72" to "索尼 Xperia 1 IV",
        "XQ-DE72" to "索尼 Xperia 5 V",
        "XQ-DQ72" to "索尼 Xperia 1 V"
    )
}
