/*
 * Turns a byte array into named counts using an ordered list of key and byte-width pairs, and
 * prints them one per line.
 */
package protocol

import com.taldera.radio.sdk.common.utils.ByteUtils

class CounterMap(
    rawData: ByteArray,
    keysAndByteCount: ArrayList<Pair<String, Int>>,
) {
    val counts = ByteUtils.bytesToMap(rawData, keysAndByteCount)

    override fun toString() =
        StringBuilder().apply {
            counts.entries.forEach { (key, value) ->
                append(key + ": " + value + "\n")
            }
        }.toString()
}
