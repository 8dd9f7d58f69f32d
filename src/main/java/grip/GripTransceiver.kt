/*
 * Connects one GripSender to a GripReceiver through four adapters, so keep-alive acks, final acks,
 * nacks and segment frames fed in through handleFrame all act on the same sender. Outgoing data is
 * first split by the companion segment function. sendSegments then hands the result to the sender,
 * and stopTransfer raises the sender's early-cancel mark. The frame layout, priority, ack flags
 * and shared timeout are all fixed at segmentation time.
 */
package grip

import app.radio.DataProcessor.ProcessDataReference
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessagePriority
import com.taldera.common.models.GTMessageType
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.utils.GIDUtils
import app.logging.LogLevel
import app.logging.logMessage
import com.taldera.radio.sdk.common.results.RadioResult
import protocol.CommandBuilder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

class GripTransceiver(
    sendToFirmware: suspend (ByteArray) -> RadioResult<Unit>,
    transferResults: ProcessDataReference,
    commandBuilder: CommandBuilder,
    val firmwareUpdateInProgress: AtomicBoolean = AtomicBoolean(false)
) {


    /**
     * The single sender instance that every adapter below wraps, so incoming replies and outgoing
     * sends share its state.
     */
    private val segmentSender =
        GripSender(
            sendToFirmware = sendToFirmware,
            transferResults = transferResults,
            commandBuilder = commandBuilder
        )

    /**
     * Dispatches each received frame kind to the matching sender method. transferResults goes to
     * both the sender and the receiver.
     */
    private val segmentMessageRouter = GripReceiver(
        onKeepAliveAck = KeepAliveAckAdapter(segmentSender),
        onFinalAck = FinalAckAdapter(segmentSender),
        onNack = NackAdapter(segmentSender),
        onSegment = EnqueueAckAdapter(segmentSender),
        result = transferResults,
    )

    /**
     * A one-element list goes to sendOneSegment. Any other size, including an empty list, goes to
     * sendFile.
     */
    suspend fun sendSegments(segments: List<GripSegment>){
        if (segments.size == 1){
            segmentSender.sendOneSegment(segments.first())
        }else {
            segmentSender.sendFile(segments)
        }
    }

    /**
     * Passes both byte arrays to processPacket unchanged. Routing to the sender happens inside the
     * receiver.
     */
    suspend fun handleFrame(frame: ByteArray, ackFrame: ByteArray){
        segmentMessageRouter.processPacket(frame, ackFrame)
    }

    /**
     * Only marks the transfer for early cancel through markEarlyCancel, and returns without
     * waiting for sending to stop.
     */
    fun stopTransfer(){
        segmentSender.markEarlyCancel()
    }

    companion object {
        /**
         * Payload bytes per frame. Data of exactly 143 bytes still fits in a single frame.
         */
        private const val MAX_SEGMENT_SIZE = 143

        fun segment(
            data:ByteArray,
            commandMetaData: CommandMetaData,
            transferId: Int,
            messageId: Int
        ): List<GripSegment> {
            logMessage(LogLevel.INFO,"Segmentation","Grip checking user data size is smaller then mtu size user payload size: ${data.size} <= mtu: ${MAX_SEGMENT_SIZE}: ${data.size <= MAX_SEGMENT_SIZE}")
            // True for GROUP, BROADCAST and EMERGENCY. It selects both the ack flag and the
            // timeout formula.
            val notPrivate = commandMetaData.messageType != GTMessageType.PRIVATE
            // PRIVATE and GROUP address a hashed destination gid. BROADCAST and EMERGENCY use a
            // destination of 0.
            val destinationHash = when (commandMetaData.messageType) {
                GTMessageType.PRIVATE,
                GTMessageType.GROUP -> {
                    GIDUtils.hashGid(commandMetaData.destinationGid)
                }

                GTMessageType.BROADCAST,
                GTMessageType.EMERGENCY -> {
                    0.toShort()
                }
            }
            // Only PRIVATE messages request acks: the flag is 1 for PRIVATE and 0 for every other
            // type.
            val requestAck = if (notPrivate) 0 else 1
            val gripFragmentation = data.size > MAX_SEGMENT_SIZE
            //If this data can be sent in a single GTPayload, don't bother Grip packetting it
            if (!gripFragmentation) {
                // The single frame carries first-flag 1 and remaining count 0, and uses messageId
                // as its id. The frame priority is HIGHEST, while the GripSegment priority comes
                // from the metadata and the timeout is 0.
                val segment = TransportFrame(
                    0,
                    commandMetaData.messageType.value.toInt(),
                    GTMessagePriority.HIGHEST.value.toInt(),
                    1,
                    0,
                    0,
                    0,
                    0,
                    requestAck,
                    0,
                    0,
                    messageId,
                    1,
                    StaticIntHolder.value,
                    GIDUtils.hashGid(commandMetaData.senderGid).toInt(),
                    destinationHash.toInt(),
                    data
                )
                return listOf(
                    GripSegment(
                        messageId, priority = GripSegment.PriorityMapper.priorityValue(commandMetaData.priority), 0L,
                        numberOfSegments = 1, metaData = commandMetaData, segment = segment
                    )
                )
            } else {
                // For example, 300 bytes gives ceil(300 / 143.0) = 3 segments holding 143, 143 and
                // 14 bytes.
                val segmentCount =
                    ceil(data.size / MAX_SEGMENT_SIZE.toDouble()).toInt()
                // Caps a transfer at 4094 segments, which is 585,442 bytes. Anything larger throws
                // GripFileTooBig before any frame is built.
                if (segmentCount > 4094) {
                    throw SdkError.GripFileTooBig
                }
                // Computed once and copied into every segment of the transfer.
                val timeout = GripSender.TimeoutMath.computeTimeout(notPrivate, segmentCount)

                val segments = mutableListOf<GripSegment>()

                // Segments that ask the receiver for an ack
                val ackSegments = mutableSetOf<Int>()
                // For a private transfer of 20 segments, the set becomes {0, 20, 14}. The loop
                // adds 20, then 14, and stops at 8 because it is at most 9. Inside the loop below,
                // index 0 and index 14 get the ack flag.
                if (requestAck == 1) {
                    ackSegments.add(0)
                    ackSegments.add(segmentCount)
                    if (segmentCount > 6) {
                        for (i in segmentCount downTo 0 step 6) {
                            if (i <= 9) {
                                break
                            } else {
                                ackSegments.add(i)
                            }
                        }
                    }
                }

                // All segments but the last one, which takes the remaining bytes
                for (i in 0 until segmentCount - 1) {
                    val first = i == 0
                    val shouldAck = ackSegments.contains(i)
                    val segment = TransportFrame(
                        0,
                        commandMetaData.messageType.value.toInt(),
                        GTMessagePriority.NORMAL.value.toInt(),
                        if (first) 1 else 0,
                        0,
                        0,
                        (segmentCount - i) - 1,
                        0,
                        if (shouldAck) 1 else 0,
                        0,
                        0,
                        transferId,
                        1,
                        StaticIntHolder.value,
                        GIDUtils.hashGid(commandMetaData.senderGid).toInt(),
                        destinationHash.toInt(),
                        data.copyOfRange(i * MAX_SEGMENT_SIZE, (i + 1) * MAX_SEGMENT_SIZE)
                    )

                    segments.add(
                        GripSegment(
                            transferId,
                            GripSegment.PriorityMapper.priorityValue(commandMetaData.priority),
                            timeout.toLong(),
                            segmentCount,
                            segment = segment,
                            metaData = commandMetaData
                        )
                    )
                }

                // Index of the final segment. Its slice runs to the end of data, so it holds
                // between 1 and 143 bytes.
                val last = segmentCount - 1

                // The final frame carries a remaining count of 0, and its ack flag equals
                // requestAck. Private transfers therefore always ask for an ack on the last
                // segment.
                val segment = TransportFrame(
                    0,
                    commandMetaData.messageType.value.toInt(),
                    GTMessagePriority.NORMAL.value.toInt(),
                    0,
                    0,
                    0,
                    0,
                    0,
                    requestAck,
                    0,
                    0,
                    transferId,
                    1,
                    StaticIntHolder.value,
                    GIDUtils.hashGid(commandMetaData.senderGid).toInt(),
                    destinationHash.toInt(),
                    data.copyOfRange(last * MAX_SEGMENT_SIZE, data.lastIndex + 1)
                )

                segments.add(
                    GripSegment(
                        transferId,
                        priority = GripSegment.PriorityMapper.priorityValue(commandMetaData.priority),
                        timeout.toLong(),
                        segmentCount,
                        metaData = commandMetaData,
                        segment = segment
                    )
                )
                // Segments are returned in data order, with the first-flag segment first and the
                // remaining-count-0 segment last.
                return segments
            }
        }
    }
}
