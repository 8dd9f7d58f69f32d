/*
 * Lists five transmit power settings, each mapped to watts and to an integer level; toString
 * renders the watts, and the companion lookups match input against those renderings or the watts
 * values.
 */
package com.taldera.radio.sdk.legacy.sdk.frequency

import java.util.Locale
import kotlin.jvm.JvmStatic

enum class GTPowerLevel {
    ONE_HALF,
    ONE,
    TWO,
    FOUR,
    FIVE;

    override fun toString(): String {
        return String.format(Locale.US, "%.1f watts", watts)
    }

    /**
     * FOUR and FIVE share level 3, so value alone cannot tell them apart.
     */
    val value: Int
        get() = when (this) {
            ONE_HALF -> 0
            ONE -> 1
            TWO -> 2
            FOUR -> 3
            FIVE -> 3
        }

    val watts: Double
        get() = when(this) {
            ONE_HALF -> 0.5
            ONE -> 1.0
            TWO -> 2.0
            FOUR -> 4.0
            FIVE -> 5.0
        }

    companion object {

        @JvmStatic
        fun getPowerLevelFromString(value: String): GTPowerLevel? {
            // Matches the exact toString text, such as "0.5 watts".
            return GTPowerLevel.values().firstOrNull { it.toString() == value }
        }

        @JvmStatic
        fun getPowerLevelFromDouble(value: Double): GTPowerLevel? {
            return GTPowerLevel.values().firstOrNull { it.watts == value }
        }

        @JvmStatic
        fun getPowerLevelStringList(): List<String> =
            values().map { it.toString() }
    }
}
