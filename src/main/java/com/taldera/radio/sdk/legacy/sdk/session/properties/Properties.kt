/*
 * Groups integer property codes and several enums that map named device settings to the integer
 * codes they stand for. Callers can use a PROP_ constant to pick a property and an enum's value
 * field for the number to send or compare. GTGeoRegion also gives each region a readable name
 * through regionName.
 */
package com.taldera.radio.sdk.legacy.sdk.session.properties

/**
 * Holds commonly used properties and property values
 */
object Properties {

    /**
     * Property codes are not in numeric order, but no two codes share a value, so each code points
     * to exactly one property.
     */
    const val PROP_C_SDK_VERSION = 0x00
    /**
     * The POWER_BW property
     */
    const val PROP_POWER_BW = 0x10
    /**
     * The CHANNEL_SPEC property
     */
    const val PROP_CHANNEL_SPEC = 0x11
    /**
     * The GEO_REGION property
     */
    const val PROP_GEO_REGION = 0x12
    /**
     * The TETHER_MODE property
     */
    const val PROP_TETHER_MODE = 0x16
    /**
     * The NETWORK_MODE property
     */
    const val PROP_NETWORK_MODE = 0x18
    /**
     * The OPERATION_MODE property
     */
    const val PROP_OPERATION_MODE = 0x01
    /**
     * The LED_STATE property
     */
    const val PROP_LED_STATE = 0x02
    /**
     * The EMERGENCY_BEACON property
     */
    const val PROP_EMERGENCY_BEACON = 0x03
    /**
     * The NETWORK_FLOOD property
     */
    const val PROP_NETWORK_FLOOD = 0xE8
    /**
     * The NETWORK_MAC_MODE property
     */
    const val PROP_NETWORK_MACK_MODE = 0xF0
    /**
     * The MAC_BITRATE property
     */
    const val PROP_MAC_BITRATE = 0xE0
    /**
     * The GET_ENDORSEMENTS property
     */
    const val PROP_GET_ENDORSEMENTS = 0x25
    /**
     * The GET_MCU_UUID property
     */
    const val PROP_GET_MCU_UUID = 0x24

    /**
     * In each enum here the value field is the number to use. For this one it matches the ordinal,
     * so RELAY is 2 either way.
     */
    enum class GTOperationMode constructor(val value: Int) {
        OFF(0),
        NORMAL(1),
        RELAY(2),
        LISTEN_ONLY(3)
    }

    enum class GTOnOffState constructor(val value: Int) {
        OFF(0),
        ON(1)
    }

    /**
     * Kind of RSSI reading: NOISE is 0, SIGNAL is 1 and LBT is 2.
     */
    enum class RssiType constructor(val value: Int) {
        NOISE(0),
        SIGNAL(1),
        LBT(2)
    }

    /**
     * Region codes run from 0x00 to 0x0B in declaration order, so each code equals its ordinal.
     * For example, HONG_KONG is 0x0A, which is 10.
     */
    enum class GTGeoRegion constructor(val value: Int) {

        UNKNOWN(0x00),
        NORTH_AMERICA(0x01),
        EUROPE(0x02),
        SOUTH_AFRICA(0x03),
        AUSTRALIA(0x04),
        NEW_ZEALAND(0x05),
        SINGAPORE(0x06),
        TAIWAN(0x07),
        JAPAN(0x08),
        SOUTH_KOREA(0x09),
        HONG_KONG(0x0A),
        INVALID(0x0B);

        val regionName: String
            get() {

                // This when must cover every constant, so adding a region without a branch here
                // makes the code fail to compile.
                return when (this) {
                    UNKNOWN -> "Unknown"
                    NORTH_AMERICA -> "North America"
                    EUROPE -> "Europe"
                    SOUTH_AFRICA -> "South Africa"
                    AUSTRALIA -> "Australia"
                    NEW_ZEALAND -> "New Zealand"
                    SINGAPORE -> "Singapore"
                    TAIWAN -> "Taiwan"
                    JAPAN -> "Japan"
                    SOUTH_KOREA -> "South Korea"
                    HONG_KONG -> "Hong Kong"
                    INVALID -> "Invalid"
                }
            }
    }
}
