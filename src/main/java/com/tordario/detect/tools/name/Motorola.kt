/*
 * Maps Motorola model codes to readable device names in one fixed, read-only table. Callers look
 * up a code string and get a name back, or null when the code is absent.
 */
package com.tordario.detect.tools.name

/**
 * Being an object, the table is built once, on first access, and shared by every caller.
 */
object Motorola {

    /**
     * Lookup matches keys exactly and is case-sensitive, including suffixes, so "XT1710-08"
     * matches but "XT1710" does not. Several codes share one name: "XT1077" and "XT1079" both give
     * "Motorola G LTE". A missing key gives null from get. Some names contain Chinese text.
     */
    val name: Map<String, String> = mapOf(
        "XT1077" to "Motorola G LTE",
        "XT1079" to "Motorola G LTE",
        "XT1085" to "Motorola X",
        "XT1115" to "Motorola X Pro",
        "XT1561" to "Motorola X Play",
        "XT1570" to "Motorola X Style",
        "XT1581" to "Motorola X 极",
        "XT1635-03" to "Motorola Z Play",
        "XT1650-05" to "Motorola Z",
        "XT1662" to "Motorola M",
        "XT1710-08" to "Motorola Z2 Play",
        "XT1710-11" to "Motorola Z2 Play",
        "XT1789-05" to "Motorola Z 2018",
        "XT1799-1" to "Motorola 青柚",
        "XT1799-2" to "Motorola 青柚",
        "XT1924-9" to "Motorola e5 plus",
        "XT1925-10" to "Motorola 青柚 1s",
        "XT1929-15" to "Motorola Z3",
        "XT1941-2" to "Motorola p30 play",
        "XT1942-1" to "Motorola p30 note",
        "XT1943-1" to "Motorola p30",
        "XT1965-6" to "Motorola g7 plus",
        "XT1970-5" to "Motorola p50",
        "XT2071-4" to "Motorola razr 5G",
        "XT2125-4" to "Motorola edge s",
        "XT2137-2" to "Motorola g50",
        "XT2143-1" to "Motorola edge 轻奢版",
        "XT2153-1" to "Motorola edge s pro",
        "XT2169-2" to "Motorola g71",
        "XT2171-3" to "Motorola g51",
        "XT2175-2" to "Motorola edge S30",
        "XT2201-2" to "Motorola edge X30",
        "XT2201-6" to "Motorola edge X30 屏下摄像版",
        "XT2225-2" to "Motorola g71s",
        "XT2241-1" to "Motorola X30 Pro",
        "XT2243-2" to "Motorola S30 Pro",
        "XT2251-1" to "Motorola razr 2022",
        "XT2301-5" to "Motorola X40",
        "XT2321-2" to "Motorola razr 40 Ultra",
        "XT2323-3" to "Motorola razr 40",
        "XT2335-3" to "Motorola g53",
        "XT2343-3" to "Motorola g54",
        "XT2363-4" to "Motorola g34",
    )

}
