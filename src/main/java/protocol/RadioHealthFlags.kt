/*
 * Unpacks a radio health bitfield into seven booleans, one for each bit index from 0 through 6,
 * and prints them on one fixed US-locale line.
 */
package protocol

import com.taldera.radio.sdk.common.utils.ByteUtils
import java.util.Locale

class RadioHealthFlags(healthFlags: Int) {
    /**
     * Only indexes 0 through 6 are read, so any other bit set in healthFlags has no effect.
     */
    val isBackendBad: Boolean = ByteUtils.hasActiveBit(healthFlags, 0)
    val isTxBad: Boolean = ByteUtils.hasActiveBit(healthFlags, 1)
    val isAntennaBad: Boolean = ByteUtils.hasActiveBit(healthFlags, 2)
    val isFlashBad: Boolean = ByteUtils.hasActiveBit(healthFlags, 3)
    val isBleBad: Boolean = ByteUtils.hasActiveBit(healthFlags, 4)
    val isSystemTooHot: Boolean = ByteUtils.hasActiveBit(healthFlags, 5)
    val hasThermalThrottled: Boolean = ByteUtils.hasActiveBit(healthFlags, 6)

    /**
     * Locale.US keeps the output independent of the device's default locale.
     */
    override fun toString(): String = String.format(
        Locale.US,
        "isBackendBad: %b isTxBad: %b isAntennaBad: %b isFlashBad: %b isBleBad: %b isSystemTooHot: %b hasThermalThrottled: %b",
        isBackendBad,
        isTxBad,
        isAntennaBad,
        isFlashBad,
        isBleBad,
        isSystemTooHot,
        hasThermalThrottled
    )
}
