/*
 * Holds one command queued for the radio, with its payload, priority and optional response and
 * error listeners. The natural ordering puts higher priority values first and, among equal
 * priorities, older commands first, so the class suits a priority queue.
 */
package protocol

import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.common.utils.EndianUtils
import com.taldera.radio.sdk.legacy.sdk.transport.responses.GTCommandResponseListener
import com.taldera.radio.sdk.legacy.sdk.transport.responses.GTErrorListener

/**
 * This class contains information related to a command.
 */
class LinkCommand(
    var name: String? = null,
    var commandType: Command,
    val commandId: String,
    val commandCode: Int = 0,
    val payload: ByteArray,
    var queuePriority: Priority = Priority.VERY_LOW,
    var responseListener: GTCommandResponseListener? = null,
    var errorListener: GTErrorListener? = null
) : Comparable<LinkCommand> {

    /**
     * Captured once at construction and used only as the tie-breaker in compareTo.
     */
    val timestamp = System.currentTimeMillis()

    override fun compareTo(other: LinkCommand): Int {
        if (this.queuePriority.value != other.queuePriority.value) {
            // The operands are swapped to sort in descending order: with priority values 3 and 1,
            // the command with 3 compares as smaller and comes out first.
            return other.queuePriority.value.compareTo(queuePriority.value)
        }

        return this.timestamp.compareTo(other.timestamp)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(
            String.format(
                "Name: %s\n\nCommand Code: %s\n\nSequence Number: %s\n\n",
                name ?: commandType.label,
                this.commandId,
                ByteUtils.bytesToHexString(EndianUtils.integerToBigEndianBytes(this.commandCode, 1))
            )
        )
        sb.append("Payload: " + ByteUtils.bytesToHexString(payload) + "\n\n")
        return sb.toString()
    }
}
