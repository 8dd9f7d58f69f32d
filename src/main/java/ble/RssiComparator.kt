/*
 * Orders radios by RSSI in ascending order, weakest signal first.
 */
package ble

import kotlin.comparisons.compareValues

class RssiComparator: Comparator<BleRadio> {
    override fun compare(first: BleRadio, second: BleRadio): Int =
        compareValues(first.rssiValue, second.rssiValue)
}
