/*
 * Maps device model code strings to display names, keyed by the exact string.
 */
package com.tordario.detect.tools.name

object BlackShark {
    /**
     * Lookups are exact and case-sensitive, so a code with a different prefix or spacing returns
     * null. Each key here is unique; a repeated key in mapOf would silently keep only its last
     * value.
     */
    val name = mapOf(
        Pair("AWM-A0", "Black Shark Helo"),
        Pair("SKW-H0", "Black Shark 2"),
        Pair("SKW-A0", "Black Shark 2S"),
        Pair("DLT-H0", "Black Shark 2 Pro"),
        Pair("DLT-A0", "Black Shark 2S Pro"),
        Pair("SHARK KLE-H0", "Black Shark 3"),
        Pair("SHARK KLE-A0", "Black Shark 3S"),
        Pair("SHARK MBU-H0", "Black Shark 3 Pro"),
        Pair("SHARK MBU-A0", "Black Shark 3S Pro"),
        Pair("SHARK PRS-H0", "Black Shark 4"),
        Pair("SHARK PRS-A0", "Black Shark 4S"),
        Pair("SHARK KSR-H0", "Black Shark 4 Pro"),
        Pair("SHARK KSR-A0", "Black Shark 4S Pro"),
        Pair("SHARK PAR-H0", "Black Shark 5"),
        Pair("SHARK PAR-A0", "Black Shark 5S"),
        Pair("SHARK KTUS-H0", "Black Shark 5 Pro"),
        Pair("SHARK KTUS-A0", "Black Shark 5S Pro"),
    )
}
