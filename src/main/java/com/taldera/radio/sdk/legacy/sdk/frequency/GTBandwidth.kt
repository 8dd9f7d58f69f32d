/*
 * Maps each of the two bandwidth choices to its deviation code, channel spacing, width in Hz and
 * kHz and acknowledgement timeout, and formats the width as a kHz label.
 */
package com.taldera.radio.sdk.legacy.sdk.frequency

import java.util.Locale

enum class GTBandwidth {
    BANDWIDTH_7_28,
    BANDWIDTH_11_8;

    val khz: Double
        get() {
            return this.hz / 1000.0
        }

    internal val ackTimeoutInSeconds: Int
        get() {
            return when (this) {
                BANDWIDTH_7_28 -> 60
                BANDWIDTH_11_8 -> 30
            }
        }

    val spacing: Int
        get() {
            return when (this) {
                BANDWIDTH_7_28 -> 12500
                BANDWIDTH_11_8 -> 25000
            }
        }

    val hz: Int
        get() =
            when (this) {
                BANDWIDTH_7_28 -> 7280
                BANDWIDTH_11_8 -> 11800
            }

    /**
     * Deviation code that fromDeviation matches against; only 1 and 2 exist, so any other
     * deviation yields null.
     */
    val value: Int
        get() {
            return when (this) {
                BANDWIDTH_7_28 -> 1
                BANDWIDTH_11_8 -> 2
            }
        }

    /**
     * Two decimals in the US locale, so BANDWIDTH_11_8 prints "11.80 kHz" whatever the device
     * locale.
     */
    override fun toString(): String {
        return String.format(Locale.US, "%.2f kHz", this.khz)
    }

    companion object {
        @JvmStatic fun fromDeviation(deviation: Int): GTBandwidth? {
            return GTBandwidth.values().firstOrNull { it.value == deviation }
        }

        @JvmStatic fun getBandwidthStringList(): List<String> {
            return GTBandwidth.values().map { it.toString() }
        }
    }
}
