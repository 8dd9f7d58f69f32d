/*
 * Parses a fault register payload into named integer values with the DiagnosticTables fault
 * layout, and exposes them as SendToRadio.FaultInfo or a text report.
 */
package protocol

import app.protocol.DiagnosticTables
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.utils.ByteUtils

class FaultInfoData(rawData: ByteArray) {
    val faults: Map<String, Int>

    init {
        // No exception from bytesToMap is caught here, so any exception propagates out of the
        // constructor.
        faults = ByteUtils.bytesToMap(rawData, DiagnosticTables.buildFaultRegisters())
    }

    fun toFaultInfo(): SendToRadio.FaultInfo {
        return SendToRadio.FaultInfo(faultInfo = faults)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("\n***********************************\n")
        builder.append("Fault Info:" + "\n")
        for ((key, value) in faults) {
            builder.append(key).append(": ").append(value).append("\n")
        }
        return builder.toString()
    }
}
