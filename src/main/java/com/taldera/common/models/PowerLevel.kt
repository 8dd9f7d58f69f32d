/*
 * Pairs each radio power setting from the protobuf schema with a Kotlin enum entry; power gives
 * the proto value and from maps back.
 */
package com.taldera.common.models

import com.taldera.common.protobuf.Protos

/**
 * copy of [Protos.RadioPowerSetting]
 */
enum class PowerLevel(val power: Protos.RadioPowerSetting) {

    UNKNOWN(Protos.RadioPowerSetting.POWER_UNKNOWN),
    HALF_WATT(Protos.RadioPowerSetting.HALF_WATT),
    ONE_WATT(Protos.RadioPowerSetting.ONE_WATT),
    TWO_WATT(Protos.RadioPowerSetting.TWO_WATT),
    FOUR_WATT(Protos.RadioPowerSetting.FOUR_WATT),
    FIVE_WATT(Protos.RadioPowerSetting.FIVE_WATT);

    companion object {
        fun from(protoType: Protos.RadioPowerSetting): PowerLevel {
            // Throws NoSuchElementException when no entry holds protoType.
            return values().first {
                it.power == protoType
            }
        }
    }
}
