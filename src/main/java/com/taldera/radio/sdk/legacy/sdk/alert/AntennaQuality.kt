package com.taldera.radio.sdk.legacy.sdk.alert

import kotlin.jvm.JvmStatic

/**
 * Represents the expected range of the SDK-linked device.
 */
enum class AntennaQuality {
    /**
     * Lowest quality.
     */
    BAD,
    /**
     * Poor quality.
     */
    POOR,
    /**
     * Average quality.
     */
    AVERAGE,
    /**
     * Good quality.
     */
    GOOD,
    /**
     * Excellent quality.
     */
    EXCELLENT,
    /**
     * Used if the quality is unknown.
     */
    UNKNOWN;

    companion object {
        /**
         * Called from within SDK to retrieve this value of this enum.
         *
         * @param antennaQualityValue A Byte received from the radio which represents this enum's value.
         * @return A member of the [AntennaQuality] enum for this quality.
         */
        @JvmStatic
        fun getAntennaQuality(antennaQualityValue: Byte): AntennaQuality {
            // Byte is signed, so 0xFF arrives as -1 and must be tested before the <= checks. Any
            // other negative value gives BAD, and 7 and above give EXCELLENT.
            return when {
                antennaQualityValue == (-1).toByte() -> UNKNOWN
                antennaQualityValue <= 1 -> BAD
                antennaQualityValue <= 2 -> POOR
                antennaQualityValue <= 4 -> AVERAGE
                antennaQualityValue <= 6 -> GOOD
                else -> EXCELLENT
            }
        }
    }
}
