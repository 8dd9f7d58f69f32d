/*
 * Decodes a raw BLE statistics payload into named integer counters, using the key and byte-width
 * list from buildStatCounterList. It exposes the counters as a SendToRadio.BleStats or as a text
 * dump with one counter per line.
 */
package protocol

import app.logging.buildStatCounterList
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.utils.ByteUtils
import java.nio.BufferUnderflowException

class BleStatsData(rawData: ByteArray) {
    val stats: Map<String, Int>

    init {
        val byteCounter = buildStatCounterList()
        // A BufferUnderflowException from bytesToMap leaves stats as an empty map rather than
        // failing construction.
        stats = try {
            ByteUtils.bytesToMap(rawData, byteCounter)
        } catch (e: BufferUnderflowException) {
            LinkedHashMap()
        }
    }

    fun toBleStats(): SendToRadio.BleStats {
        return SendToRadio.BleStats(statInfo = stats)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("\n")
        for ((key, value) in stats) {
            builder.append(key).append(": ").append(value).append("\n")
        }
        return builder.toString()
    }
}
