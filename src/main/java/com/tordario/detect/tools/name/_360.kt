/*
 * Translates numeric-style model codes such as 1501-A02 into Chinese retail names. The A and M
 * suffix variants of one base number usually share a name.
 */
package com.tordario.detect.tools.name

object _360 {

    /**
     * QK001 and QSN2211 each appear twice with identical values. mapOf keeps the last pair, so
     * lookups are unaffected, and the map holds fewer entries than the pairs listed. Pipe-joined
     * values name two products behind one code.
     */
    val name: Map<String, String> = mapOf(
        "1501-A02" to "360 F4",
        "1501-M02" to "360 F4",
        "1503-A01" to "360 N4",
        "1503-M02" to "360 N4",
        "1505-A01" to "360 N4s",
        "1505-A02" to "360 N4s 骁龙版",
        "1509-A00" to "360 Q5 Plus",
        "1509-M02" to "360 Q5 Plus",
        "1515-A01" to "360 Q5",
        "1603-A02" to "360 F4s",
        "1603-A03" to "360 N4A",
        "1605-A01" to "360 N5",
        "1605-A02" to "360 N5",
        "1607-A01" to "360 N5s",
        "1701-M01" to "360 F5",
        "1703-M01" to "360 C5",
        "1707-A01" to "360 N6",
        "1711-A01" to "360 vizza",
        "1713-A01" to "360 N6 Lite",
        "1801-A01" to "360 N6 Pro",
        "1803-A01" to "360 N7 Lite",
        "1807-A01" to "360 N7",
        "1809-A01" to "360 N7 Pro",
        "8676-A01" to "360 大神 Note 3",
        "8676-M01" to "360 大神 Note 3",
        "8681-A01" to "360 奇酷青春版",
        "8681-M01" to "360 奇酷青春版",
        "8681-M02" to "360 奇酷青春版",
        "8692-A00" to "360 奇酷旗舰版",
        "8692-M02" to "360 奇酷旗舰版",
        "QK001" to "360 OS M50|OS T20 Pro",
        "QK001" to "360 OS M50|OS T20 Pro",
        "QSN2112" to "360 奇少年 Q10",
        "QSN2201" to "360 奇少年 Q10 Pro",
        "QSN2207" to "360 奇少年 Q20 Pro",
        "QSN2211" to "360 奇少年 Q20|奇少年 Q30",
        "QSN2211" to "360 奇少年 Q20|奇少年 Q30",
    )
}
