/*
 * Maps device model code strings to Chinese display names, for lookup by code.
 */
package com.tordario.detect.tools.name

object Asus {
    /**
     * Several codes share one display name, and a code that is not listed returns null from get.
     * Keys must stay unique, since mapOf keeps only the last pair for a repeated key.
     */
    val name = mapOf(
        Pair("ASUS_AI2201_A", "华硕 ROG Phone 6"),
        Pair("ASUS_AI2201_B", "华硕 ROG Phone 6"),
        Pair("ASUS_AI2203_A", "华硕 ROG Phone 6D"),
        Pair("ASUS_AI2203_B", "华硕 ROG Phone 6D"),
        Pair("ASUS_AI2205_A", "华硕 ROG Phone 7"),
        Pair("ASUS_AI2205_B", "华硕 ROG Phone 7"),
        Pair("ASUS_AI2401_A", "华硕 ROG Phone 8"),
        Pair("ASUS_AI2401_B", "华硕 ROG Phone 8"),
        Pair("ASUS_ZS600KL", "华硕 ROG Phone"),
        Pair("ASUS_ZS602KL", "华硕 ROG Phone"),
        Pair("ASUS_I001DA", "华硕 ROG Phone 2"),
        Pair("ASUS_I001DB", "华硕 ROG Phone 2s"),
        Pair("ASUS_I003DD", "华硕 ROG Phone 3"),
        Pair("ASUS_I005DA", "华硕 ROG Phone 5"),
        Pair("ASUS_I005DB", "华硕 ROG Phone 5s"),
        Pair("ASUS_I007D", "华硕 Smartphone for Snapdragon Insiders"),
        Pair("ASUS_Z01QD", "华硕 ROG Phone"),
    )
}
