/*
 * Splits a debug payload into a lifetime counter block and a periodic block, and parses each with
 * its own DiagnosticTables layout through CounterMap. Both maps then go to SendToRadio logs or a
 * text report.
 */
package protocol

import app.protocol.DiagnosticTables
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.utils.ByteUtils

class DdiReport(rawData: ByteArray) {
    companion object {
        fun totalByteCount(keysAndByteCount: ArrayList<Pair<String, Int>>): Int {
            return keysAndByteCount.sumOf { it.second }
        }
    }

    val lifetime: CounterMap

    val periodic: CounterMap

    init {
        val lifetimeByteCount = totalByteCount(DiagnosticTables.buildDeviceCounters())
        // The lifetime width is the sum of the device counter widths. With widths 4, 4 and 2, the
        // lifetime slice is bytes 0 to 9, and the periodic slice starts at byte 10 and runs to the
        // end.
        val lifetimeRaw = ByteUtils.safeCopyOfRange(rawData, 0, lifetimeByteCount)
        lifetime = CounterMap(lifetimeRaw, DiagnosticTables.buildDeviceCounters())

        val periodicRaw = ByteUtils.safeCopyOfRange(rawData, lifetimeByteCount, rawData.size)
        periodic = CounterMap(periodicRaw, DiagnosticTables.buildSignalHealth())
    }

    fun toLogs() =
        SendToRadio.DetailedDebugInformationLogs(
            lifeTimeDdiData = lifetime.counts,
            periodicDdiData = periodic.counts,
        )

    override fun toString(): String =
        StringBuilder().apply {
            append("\n***********************************\n")
            append("DDI Lifetime:\n")
            append(lifetime.toString())
            append("\n")

            append("DDI Periodic")
            append("\n")
            append(periodic.toString())
        }.toString()
}
