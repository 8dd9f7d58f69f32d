/*
 * Holds the receive state of one segmented message: the expected segment count, the frames
 * gathered so far in a mutable list, the job that assembles them and a replaceable nack job.
 * nacksSent starts at 0 and remainingNacks at 4095, and callers update both. Equality and hashing
 * cover every field, including the mutable counters, the list and the jobs, so a record's hash
 * changes whenever any of them changes.
 */
package grip

import com.taldera.common.models.GTMessageType
import kotlinx.coroutines.Job

internal class ReceivingFileRecord(
    val expectedNumberOfSegments: Int,
    val messageId: Int,
    val messageType: GTMessageType,
    val segmentData: MutableList<TransportFrame>,
    val assembleMessageJob: Job,
    var nackJob: Job?
) {
    var nacksSent = 0
    var remainingNacks = 4095

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReceivingFileRecord) return false
        if (expectedNumberOfSegments != other.expectedNumberOfSegments) return false
        if (messageId != other.messageId) return false
        if (messageType != other.messageType) return false
        if (nacksSent != other.nacksSent) return false
        if (remainingNacks != other.remainingNacks) return false
        if (segmentData != other.segmentData) return false
        if (assembleMessageJob != other.assembleMessageJob) return false
        if (nackJob != other.nackJob) return false

        return true
    }

    override fun hashCode(): Int {
        var result = expectedNumberOfSegments.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + nacksSent.hashCode()
        result = 31 * result + remainingNacks.hashCode()
        result = 31 * result + segmentData.hashCode()
        result = 31 * result + assembleMessageJob.hashCode()
        result = 31 * result + (nackJob?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReceivingFileRecord(expectedNumberOfSegments=$expectedNumberOfSegments, messageId=$messageId, " +
            "messageType=$messageType, nacksSent=$nacksSent, remainingNacks=$remainingNacks, " +
            "segmentData=$segmentData, assembleMessageJob=$assembleMessageJob, nackJob=$nackJob)"
    }
}
