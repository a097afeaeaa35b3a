/*
 * Maps model strings, most of them a brand word followed by a space and an alphanumeric code, to
 * Chinese retail names for one maker's devices. Lookups need the exact key, so a model reported
 * without the space or in a different case makes get return null.
 */
package com.tordario.detect.tools.name

/**
 * Declared as an object, so the single read-only map is built on first access and shared by all
 * readers.
 */
object Zte {

    /**
     * Different codes can resolve to the same name, for example A2020 Pro and A2020N2 Pro, or
     * A2021 and A2021H. Some values combine two names, with a pipe in A2322 and a spaced slash in
     * 7543N. Any caller that splits names therefore has to handle both separators.
     */
    val name: Map<String, String> = mapOf(
        "Z999" to "中兴天机 Axon M",
        "ZTE 1010L" to "中兴畅行 30",
        "ZTE 1021L" to "中兴畅行 40 SE",
        "ZTE 7530N" to "中兴远航 10",
        "ZTE 7531N" to "中兴远航 30S",
        "ZTE 7532N" to "中兴远航 30",
        "ZTE 7534N" to "中兴远航 30 畅行版",
        "ZTE 7541N" to "中兴远航 41",
        "ZTE 7542N" to "中兴远航 40",
        "ZTE 7543N" to "中兴小鲜 50 / 中兴畅行 50",
        "ZTE 7546N" to "中兴远航 41S",
        "ZTE 7552N" to "中兴畅行 60",
        "ZTE 8010" to "中兴 Blade V2020 Smart",
        "ZTE 8012N" to "中兴 Blade 20 5G",
        "ZTE 8030N" to "中兴 S30 SE",
        "ZTE 8031" to "中兴 ZTE V2022",
        "ZTE 8040N" to "中兴远航 30 Pro",
        "ZTE 9000N" to "中兴天机 Axon 11 SE 5G",
        "ZTE 9030N" to "中兴 S30",
        "ZTE 9040N" to "中兴远航 20 Pro",
        "ZTE 9041N" to "中兴远航 30 Pro+",
        "ZTE 9042N" to "中兴远航 40 Pro+",
        "ZTE 9043N" to "中兴 V70 Pro",
        "ZTE A0616" to "中兴 Blade A3",
        "ZTE A0620" to "中兴远航 5 plus",
        "ZTE A0722" to "中兴 Blade A4",
        "ZTE A2017" to "中兴天机 7",
        "ZTE A2018" to "中兴天机 7S",
        "ZTE A2019 Pro" to "中兴天机 Axon 9 Pro",
        "ZTE A2020 Pro" to "中兴天机 Axon 10 Pro",
        "ZTE A2020 SP" to "中兴天机 Axon 10s Pro 5G",
        "ZTE A2020N2 Pro" to "中兴天机 Axon 10 Pro",
        "ZTE A2021" to "中兴天机 Axon 11 5G",
        "ZTE A2021H" to "中兴天机 Axon 11 5G",
        "ZTE A2022" to "中兴 Axon 30 Pro",
        "ZTE A2022H" to "中兴天机 A31 Pro",
        "ZTE A2022P" to "中兴 Axon 30 Ultra",
        "ZTE A2023" to "中兴 Axon 40 Pro",
        "ZTE A2023BH" to "中兴天机 A41",
        "ZTE A2023H" to "中兴天机 A41 Ultra",
        "ZTE A2023P" to "中兴 Axon 40 Ultra",
        "ZTE A2024H" to "中兴 Axon 50 Ultra",
        "ZTE A2121" to "中兴天机 Axon 20 5G",
        "ZTE A2122H" to "中兴天机 A31",
        "ZTE A2322" to "中兴 Axon 30|中兴 Axon 30S",
        "ZTE A7000" to "中兴 Blade A7",
        "ZTE A7010" to "中兴 Blade A7S",
        "ZTE BV0701" to "中兴小鲜 4",
        "ZTE BV0730" to "中兴 Blade A2 Plus",
        "ZTE BV0800" to "中兴 Blade V8",
        "ZTE BV0850" to "中兴 Blade V8 mini",
        "ZTE C2017" to "中兴天机 7 MAX",
        "ZTE PA01" to "中兴 Axon Pad",
        "ZTE V0721" to "中兴 Blade A2S",
        "ZTE V0840" to "中兴小鲜 5",
        "ZTE V0900" to "中兴 Blade V9",
        "ZTE V0920" to "中兴小鲜 5S",
        "ZTE V1000" to "中兴 Blade V10",
        "ZTE V1050" to "中兴 Blade 20 Smart",
    )
}
