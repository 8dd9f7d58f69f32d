package com.taldera.common.models

import com.taldera.common.protobuf.Protos
import java.util.NoSuchElementException

/**
 * [FrequencyBandwidth] represents the possible bandwidths allowed on a specific frequency band
 **/
enum class FrequencyBandwidth(val bandwidth: Protos.RadioBandwidthSetting) {
    /**
     * [UNKNOWN] represents that the radio bandwidth is unknown
     */
    UNKNOWN(Protos.RadioBandwidthSetting.BANDWIDTH_UNKNOWN),
    /**
     * [BW_7_28KHZ] represents that the radio bandwidth is 7.28 kHz for this specific frequency
     * band when applicable
     */
    BW_7_28KHZ(Protos.RadioBandwidthSetting.BANDWIDTH_7_28KHZ),
    /**
     * [BW_11_80KHZ] represents that the radio bandwidth is 11.80kHz for this specific frequency
     * band when applicable
     */
    BW_11_80KHZ(Protos.RadioBandwidthSetting.BANDWIDTH_11_80KHZ);
    companion object {
        /**
         * Maps the proto [Protos.RadioBandwidthSetting] into a
         * [FrequencyBandwidth]
         */
        fun from(protoType: Protos.RadioBandwidthSetting): FrequencyBandwidth {
            // Matches by the wrapped proto value, so each proto setting must map to exactly one
            // entry.
            for (bandwidth in values()) {
                if (bandwidth.bandwidth == protoType) {
                    return bandwidth
                }
            }
            // A setting with no matching entry throws instead of falling back to UNKNOWN, so
            // callers must handle the exception.
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
