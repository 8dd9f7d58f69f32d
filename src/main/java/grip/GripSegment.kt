/*
 * Carries one transport frame together with the transfer id, numeric priority, timeout and segment
 * count that the sender uses to schedule it.
 */
package grip

import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessagePriority

data class GripSegment(
    val messageId: Int,
    val priority: Int,
    val timeoutLength: Long,
    val numberOfSegments: Int,
    val metaData: CommandMetaData,
    val sentSegment: Boolean,
    val segment: TransportFrame
) {

    object PriorityMapper {
        /**
         * Higher urgency maps to a larger number, from HIGHEST as 3 down to LOWEST as 0.
         */
        fun priorityValue(priority: GTMessagePriority): Int = when (priority){
            GTMessagePriority.HIGHEST -> 3
            GTMessagePriority.HIGH -> 2
            GTMessagePriority.NORMAL -> 1
            GTMessagePriority.LOWEST -> 0
        }
    }

    /**
     * Builds a segment that is not yet marked as sent, so sentSegment is false.
     */
    constructor(
        messageId: Int,
        priority: Int,
        timeoutLength: Long,
        numberOfSegments: Int,
        metaData: CommandMetaData,
        segment: TransportFrame,
    ) : this(messageId, priority, timeoutLength, numberOfSegments, metaData, false, segment)
}
