/*
 * Sends multi-segment messages ("files") and single frames to the radio firmware, and reports
 * progress and outcomes through transferResults. sendFile records a file's segments in
 * outboundFiles, queues them in pendingQueue, then polls once a second until finalAckReceived or
 * earlyCancel is set or the timeout passes, reports DeliverySuccess or DeliveryCancel, and resets
 * everything with clearSession. onKeepAliveAck, onFinalAck and onNack match incoming frames
 * against the first entry of outboundFiles and either flip the shared atomic flags or queue
 * segments again. sendWithRetries transmits one queued segment, arms or repeats keep-alive
 * requests, and decides when a non-private file counts as delivered. The constructor launches a
 * SenderLoopCoroutine that is given this sender.
 */
package grip

import app.logging.LogLevel
import app.logging.logInfo
import app.logging.logInfo as logInfoWithTag
import app.logging.logMessage
import app.logging.toMessageType
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.GripResult
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.isSuccess
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import protocol.CommandBuilder

class GripSender(
    private val sendToFirmware: suspend (ByteArray) -> RadioResult<Unit>,
    private val transferResults: suspend (RadioResult<GripResult>) -> Unit,
    private val commandBuilder: CommandBuilder,
) {

    /**
     * Turns a segment count and the link type into a millisecond budget.
     */
    object TimeoutMath {
        /**
         * Adds 24 to the count and allows 1.5 s per unit over BLE or 3 s otherwise, e.g. 6
         * segments over BLE give (24 + 6) * 1000 * 1.5 = 45000 ms and 90000 ms without BLE.
         */
        fun computeTimeout(useBle: Boolean, numSegments: Int): Int {
        val secondsPerSegment: Double = if (useBle) 1.5 else 3.0
        val numericSegments: Int = 24 + numSegments
        val totalMs: Double = (numericSegments * 1000).toDouble() * secondsPerSegment
        return totalMs.toInt()
    }

}

    internal val logTag = "GRIP_SENDER"
    /**
     * Re-sorted by the comparator chain on every enqueue; changed only under clearMutex in enqueue
     * and clearSession.
     */
    val pendingQueue: ArrayDeque<GripSegment> = ArrayDeque()
    /**
     * Segments of the file sendFile is working on; its first entry's messageId is what acks and
     * nacks are matched against, and clearSession empties it.
     */
    internal val outboundFiles = mutableListOf<GripSegment>()
    /**
     * Holds the sequence number of the last segment that asked for a keep-alive ACK; reset to 0 by
     * clearSession.
     */
    internal val lastSeqNo = AtomicInteger(0)
    internal val privateTransfer = AtomicBoolean(false)
    /**
     * Set when a file starts and refreshed on each matching keep-alive ACK.
     */
    internal val lastSendTime = AtomicLong(0)
    /**
     * True while a keep-alive ACK is outstanding; while it stays true, sendWithRetries sends first
     * packets again, and keep-alive ACKs, final ACKs, NACKs and clearSession clear it.
     */
    internal val awaitingAck = AtomicBoolean(false)
    /**
     * Ends sendFile's wait loop; set by a matching final ACK, or by sendWithRetries when a
     * non-private file's queue has drained.
     */
    internal val finalAckReceived = AtomicBoolean(false)
    /**
     * Plain flag set by requestCancel, only copied into the DeliveryCancel result and reset by
     * clearSession.
     */
    private var cancelRequested = false
    /**
     * Also ends sendFile's wait loop, which then reports a cancel; set when a segment reaches
     * three repetitions or by markEarlyCancel.
     */
    internal val earlyCancel = AtomicBoolean(false)
    internal val clearMutex = Mutex()
    private val sendMutex = Mutex()
    /**
     * Lets sendFile handle one file at a time; a second call suspends until the first one has
     * cleared its session.
     */
    private val fileMutex = Mutex()
    private var sendThreadFinished = AtomicBoolean(false)

    /**
     * Ids of single-segment PRIVATE messages from sendOneSegment whose delivery is reported only
     * when a final ACK names them.
     */
    private val privateMessageIds = mutableListOf<Int>()

    init {
        // The sender loop starts during construction, before anything has been queued.
        startCoroutines()
    }

    /**
     * Primary comparator by message priority, highest first.
     */
    class PriorityComparator : Comparator<GripSegment> {
        /**
         * Arguments are swapped so that higher priority sorts first.
         */
        override fun compare(a: GripSegment, b: GripSegment): Int {
            return compareValues(b.priority, a.priority)
        }
    }

    /**
     * Priority ties are broken by ascending messageId, so an older message's segments come before
     * a newer one's.
     */
    class MessageIdComparator(private val base: Comparator<GripSegment>) : Comparator<GripSegment> {
        override fun compare(a: GripSegment, b: GripSegment): Int {
            val priorityCompare = this.base.compare(a, b)
            return if (priorityCompare == 0) {
                // secondary comparator by message id to keep messages in order
                compareValues(a.messageId, b.messageId)
            } else priorityCompare
        }
    }

    class SequenceComparator(private val base: Comparator<GripSegment>) : Comparator<GripSegment> {
        override fun compare(a: GripSegment, b: GripSegment): Int {
            val priorityCompare = this.base.compare(a, b)
            // tertiary comparator by sequence number, highest first
            return if (priorityCompare == 0) {
                // Arguments are swapped, so segment 5 sorts ahead of segment 2 within one message.
                compareValues(b.segment.sequenceNumber, a.segment.sequenceNumber)
            } else priorityCompare
        }
    }

    class RetryCountComparator(private val base: Comparator<GripSegment>) : Comparator<GripSegment> {
        override fun compare(a: GripSegment, b: GripSegment): Int {
            // finally, 4th comparator is for retry count to ensure retries are sorted from lowest to highest
            val priorityCompare = this.base.compare(a, b)
            return if (priorityCompare == 0) {
                // Ascending, so a segment with fewer repetitions sorts before one that was resent
                // more often.
                compareValues(a.segment.repetitionCounter, b.segment.repetitionCounter)
            } else priorityCompare
        }
    }

    /**
     * Calculates whether the sender may keep waiting for a keep-alive ACK.
     * Returns false once sending the remaining segments would take longer than the allowed time.
     */
    internal fun calculateTimeout(messageId: Int, sequenceNumber: Int, useBle: Boolean, startSendTime: Long): Boolean {
        logMessage(LogLevel.DEBUG, logTag, "Calculating time out!")
        // The count passed is messageId minus sequenceNumber, e.g. messageId 10 and sequenceNumber
        // 4 over BLE give (24 + 6) * 1500 = 45000 ms.
        val timeoutMs = TimeoutMath.computeTimeout(useBle, messageId - sequenceNumber)
        val timeDiff = System.currentTimeMillis() - startSendTime
        // Strictly greater, so waiting exactly timeoutMs still returns true.
        if (timeDiff > timeoutMs) {
            // send failed because the messages being sent have taken too long to send
            logInfoWithTag(logTag, "SRC: Sending remaining files to destination will take too long, cancelling file transmission")
            return false
        } else {
            logInfoWithTag(logTag, "SRC: Waiting for keep-alive ACK, skip sending segments, current time waiting: $timeDiff")
            return true
        }
    }

    fun isFirstMessage(item: GripSegment): Boolean {
            // first() throws when outboundFiles is empty, so this may only run while a file is in
            // progress.
            val firstPending = outboundFiles.first()
            return item.messageId == firstPending.messageId
        }

    /**
     * Logic that allows message in a file to waitForFinalAck from the destination device
     * We determine this by keeping track of all messages that can be put to a destination
     * and compare their message id to see if they are the same message being sent
     */
    suspend fun onFinalAck(frame: TransportFrame) {
        logMessage(LogLevel.DEBUG, logTag, StringBuilder("src: final ack triggered comparing message ids: ").append(frame.messageId).append(" == ").append(outboundFiles.firstOrNull()?.messageId).toString())

        val pendingFile = outboundFiles.firstOrNull()
        // An ACK for the active file clears the keep-alive wait and sets finalAckReceived, which
        // lets sendFile report success.
        if (pendingFile != null && frame.messageId == pendingFile.messageId) {
            logMessage(LogLevel.DEBUG, logTag, "src: final ack triggered for $frame")
            logMessage(LogLevel.DEBUG, logTag, StringBuilder("src: matches pending outbound file's message id ").append(frame.messageId == outboundFiles.firstOrNull()?.messageId).toString())
            awaitingAck.set(false)
            finalAckReceived.set(true)
        } else {
            println(StringBuilder("src: final ack callback doesn't match outbound file message id: ").append(frame.messageId).toString())
            // Any other id is checked against the single-segment private messages, and a match is
            // reported once as DeliverySuccess with one segment and no repetitions; removing the
            // id means a repeated ACK reports nothing.
            val matchesPrivateMessageId = privateMessageIds.contains(frame.messageId)
            if (matchesPrivateMessageId) {
                privateMessageIds.remove(frame.messageId)
                println("src: final ack callback matches a message id: " + frame.messageId)
                transferResults.invoke(RadioResult.Success(GripResult.DeliverySuccess(frame.messageId, 1, 0)))
            }
        }
    }

    private fun logOutgoing(f: TransportFrame) {
        // Only logs the frame's header fields.
        val builder = StringBuilder("Outgoing message fields: ")
        builder.append("MsgType: ").append(f.messageType).append("; SRC: ").append(f.origin)
            .append("; DST: ").append(f.uniMultiCastDestination).append("; appId: ")
            .append(f.appId).append("; msgId: ").append(f.messageId).append("; seqNo: ").append(f.sequenceNumber)
            .append("; isFirstPacket: ").append(f.isFirstPacket).append("; segReserved: ").append(f.segmentReserved)
            .append("; isAck: ").append(f.isAck).append("; requiresAck: ").append(f.requiresAck)
            .append("; agOriginated: ").append(f.agOriginated).append("; isPeriodic: ").append(f.isPeriodic)
            .append("; repCounter: ").append(f.repetitionCounter).append("; reservedByte: ").append(f.reservedByte)
        logInfoWithTag(logTag, builder.toString())
    }

    suspend fun sendWithRetries(customSendData: GripSegment) {
        val data = customSendData.segment

        // A segment already sent three or more times is not sent again; setting earlyCancel makes
        // sendFile stop waiting and report a cancel.
        if (data.repetitionCounter >= 3) {
            logInfoWithTag(logTag, StringBuilder("SRC-").append(data.origin)
                .append(": Maximum number of retransmissions reached for ID: ")
                .append(data.sequenceNumber).append(", repCounter: ").append(data.repetitionCounter).toString())

            earlyCancel.set(true)
            return
        }

        // Only segments of multi-segment messages that request an ACK arm the keep-alive wait, and
        // the lock keeps lastSeqNo and awaitingAck set together.
        if (data.requiresAck == 1 && customSendData.numberOfSegments != 1) {
            sendMutex.withLock {
                logInfoWithTag(logTag, StringBuilder("SRC-").append(data.origin).append(
                    ": ").append("Requesting keep-alive ACK for destination: ").append(data.uniMultiCastDestination).append(" msgId: ").append(customSendData.messageId).toString())
                lastSeqNo.set(data.sequenceNumber)
                awaitingAck.set(true)
            }
        }

        logOutgoing(data)
        // Only this first transmission's result decides below whether the segment is marked as
        // sent.
        val sendResult = sendToFirmware(buildFrame(data, customSendData.metaData.messageType))

        if (data.requiresAck == 1) {
            // Sequence numbers start at 0, so with 5 segments the extra 2 s pause follows segment
            // 4.
            if (data.sequenceNumber == customSendData.numberOfSegments - 1) {
                // after the final segment, wait before sending segments again
                kotlinx.coroutines.delay(2000L)
            }
            // resend the segment while the keep-alive ACK is still outstanding
            for (i in 1..2) {
                // At most two resends, carrying repetition counters 1 and 2, each followed by 2 s,
                // and only while the ACK is still outstanding and the frame is a first packet.
                if (awaitingAck.get() && data.isFirstPacket == 1) {
                    logInfo("src: have not gotten an ack back from the receiver yet, send the segment again.")
                    val customCopy = customSendData.copy(segment = TransportFrame.copyWithRepetitionCounter(data, i))
                    logOutgoing(customCopy.segment)
                    sendToFirmware(buildFrame(customCopy.segment, customCopy.metaData.messageType))
                    kotlinx.coroutines.delay(2000L)
                }
            }
        }

        // Passes numberOfSegments - sequenceNumber, sequenceNumber and numberOfSegments, e.g. 5
        // segments at sequence 1 give 4, 1 and 5.
        if (customSendData.numberOfSegments > 1) {
            transferResults.invoke(RadioResult.Success(GripResult.PartialDelivery(customSendData.messageId,
                customSendData.numberOfSegments - data.sequenceNumber, data.sequenceNumber,
                customSendData.numberOfSegments)
            ))
        }

        if (sendResult.isSuccess && customSendData.numberOfSegments > 1) {
            // mark the matching outbound segment as sent
            logMessage(LogLevel.DEBUG, logTag, "Sent data to firmware!")
            // Picks the last index whose sequence number matches and falls back to index 0 when
            // none matches.
            var seqIndex = 0
            outboundFiles.forEachIndexed { index, transferItem ->
                if (transferItem.segment.sequenceNumber == data.sequenceNumber) seqIndex = index
            }
            // Entries are immutable copies, so the list slot is replaced; sendFile counts these
            // flags in DeliveryCancel.
            if (outboundFiles.isNotEmpty()) outboundFiles[seqIndex] = outboundFiles[seqIndex].copy(sentSegment = true)
        } else {
            logMessage(LogLevel.ERROR, logTag, "Failed to send data to the firmware, re-enqueing this data")
        }

        // In this branch the queue is empty, so the search never finds a copy and outboundDrained
        // comes down to whether outboundFiles has entries.
        if (pendingQueue.isEmpty()) {
            // this checks to see if there's a version of it still being sent
            val noQueuedCopy = pendingQueue.firstOrNull { it.messageId == outboundFiles.first().messageId } == null
            val outboundDrained =  outboundFiles.isNotEmpty() and noQueuedCopy
            val firstSendData = outboundFiles.firstOrNull()
            val messageType = firstSendData?.metaData?.messageType
            // A non-private file counts as delivered once its queue is empty, while a PRIVATE file
            // still waits for onFinalAck.
            if (outboundDrained && messageType != GTMessageType.PRIVATE) {
                // if there are no pending messages in the queue, and we expect no more to enter the outbound queue and this is not a private message
                // then we are successful
                logMessage(LogLevel.DEBUG, logTag, "SRC: marking final ack to true, for non private message msgId: " + outboundFiles.firstOrNull()?.messageId)
                finalAckReceived.set(true)
            } else {
                kotlinx.coroutines.delay(1000)
            }
        } else {
            // Paces transmissions to about one segment per second while work is queued.
            kotlinx.coroutines.delay(1000)
        }
    }

    // for these sorts of messages we just fire and forget
    suspend fun sendOneSegment(customSendData: GripSegment) {
        // A single item is put at the front with priority 5 by enqueue.
        enqueue(listOf(customSendData))
        // PRIVATE sends report only DeliveryStart and wait for a final ACK; any other type is
        // reported delivered as soon as it is queued, before it is transmitted.
        if (customSendData.metaData.messageType == GTMessageType.PRIVATE) {
            privateMessageIds.add(customSendData.messageId)
            transferResults.invoke(RadioResult.Success(GripResult.DeliveryStart(customSendData.messageId)))
        } else {
            println("send one segment")
            transferResults.invoke(RadioResult.Success(GripResult.DeliverySuccess(customSendData.messageId,1, 0)))
        }
    }

    suspend fun enqueueSegment(frame: TransportFrame) {
        // Wraps a bare frame with messageId 0 and priority 0, and enqueue raises the priority to 5
        // because it is a single item.
        val metaData = CommandMetaData(messageType = frame.getGtMessageType())
        val transferItem = GripSegment(
            messageId = 0,
            priority = 0,
            timeoutLength = 0L,
            numberOfSegments = 1,
            metaData = metaData,
            segment = frame
        )
        enqueue(listOf(transferItem))
    }

    suspend fun enqueue(sendDataList: List<GripSegment>) {
        clearMutex.withLock {
            // Any one-item list, including a NACK retransmission of one segment, is raised to
            // priority 5, while longer lists keep their own priorities.
            if (sendDataList.size == 1) {
                pendingQueue.addFirst(sendDataList.first().copy(priority = 5))
            } else {
                pendingQueue.addAll(sendDataList)
            }
            // Each wrapper consults the one inside it first, so the order is priority, then
            // messageId, then sequence number, then repetition count.
            val comparator = RetryCountComparator(SequenceComparator(MessageIdComparator(PriorityComparator())))
            pendingQueue.sortWith(comparator)
        }
    }

    fun markEarlyCancel() {
        // Has effect only while a file is in progress.
        if (outboundFiles.isNotEmpty()) {
            earlyCancel.set(true)
        }
    }

    suspend fun clearSession(messageId: Int) {
        logMessage(LogLevel.DEBUG, logTag, "src: clearing session for $messageId")
        clearMutex.withLock {
            // Drops queued segments of the active file under the same lock enqueue uses; this has
            // to run before outboundFiles is cleared, because isFirstMessage reads it.
            pendingQueue.removeIf { isFirstMessage(it) }
        }
        // Resets all per-file state for the next sendFile; the messageId parameter is only logged.
        cancelRequested = false
        outboundFiles.clear()
        lastSeqNo.set(0)
        privateTransfer.set(false)
        lastSendTime.set(0L)
        awaitingAck.set(false)
        finalAckReceived.set(false)
        earlyCancel.set(false)
    }

    // Broadcast and emergency frames drop bytes 10 and 11 before being wrapped in a command
    suspend fun buildFrame(frame: TransportFrame, type: com.taldera.common.models.GTMessageType): ByteArray {
        val payload = when (type) {
            GTMessageType.BROADCAST, GTMessageType.EMERGENCY -> {
                val encoded = frame.encode()
                // For a 20-byte encoding this keeps indices 0 to 9 and 12 to 19, giving 18 bytes.
                encoded.copyOfRange(0, 10) + encoded.copyOfRange(12, encoded.size)
            } else -> {
                frame.encode()
            }
        }
        var frameData: ByteArray
        try {
            // If the command builder throws, an empty array is returned, and callers still pass it
            // to sendToFirmware.
            val response = commandBuilder.sendMessage(type.toMessageType(), payload)
            frameData = response.payload
        } catch (e: Exception) {
            logMessage(LogLevel.ERROR, logTag, "Unable to create transport frame for reason: ".plus(e))
            frameData = ByteArray(0)
        }

        return frameData
    }

    suspend fun sendFile(orderedSegments: List<GripSegment>) {
        fileMutex.withLock {
            // first() requires a non-empty list; the message type of the first segment decides
            // whether the whole file is private.
            val messageType = orderedSegments.first().metaData.messageType
            privateTransfer.set(messageType == GTMessageType.PRIVATE)

            lastSendTime.set(System.currentTimeMillis())

            // Filled before queuing, so acks, NACKs and sendWithRetries can match this file's
            // messageId as soon as segments go out.
            outboundFiles.addAll(orderedSegments)
            logMessage(LogLevel.DEBUG, logTag, "Starting to send file " + orderedSegments.first().messageId)
            transferResults.invoke(RadioResult.Success(GripResult.DeliveryStart(orderedSegments.first().messageId)))

            enqueue(orderedSegments)
            val timeoutLength = orderedSegments.first().timeoutLength

            println("expected timeout " + timeoutLength)

            // Wait until either the final ack arrives or the transfer is cancelled early, bounded by the timeout
            val start = System.currentTimeMillis()
            // Returns null when timeoutLength milliseconds pass, false after an early cancel and
            // true after a final ACK; only true counts as success.
            val wasSent = withTimeoutOrNull(timeoutLength) {
                // The loop ends once earlyCancel or finalAckReceived is set.
                while (!(earlyCancel.get() || finalAckReceived.get())) {
                    logMessage(LogLevel.DEBUG, logTag, StringBuilder("Waiting for send timer to be reached or for final ack to be reached for ").append(orderedSegments.firstOrNull()?.messageId).append(' ').append(earlyCancel.get() xor finalAckReceived.get()).toString())
                    kotlinx.coroutines.delay(1000)
                }
                logMessage(LogLevel.DEBUG, logTag, "Ending because finalAck: ${finalAckReceived.get()} earlyCancel: ${earlyCancel.get()}")
                finalAckReceived.get()
            }
            val totalTime = System.currentTimeMillis() - start
            logMessage(LogLevel.DEBUG, logTag, "sent file msgId: ${orderedSegments.first().segment.messageId} stopped with $wasSent in $totalTime" + "ms" + " earlyCancel: ${earlyCancel.get()} waiting: ${awaitingAck.get()}")

            if (wasSent == true) {
                println("large file sent")
                // Reports the message id, the segment count and the total of repetition counters,
                // e.g. counters 0, 1 and 0 give 1.
                transferResults.invoke(RadioResult.Success(GripResult.DeliverySuccess(outboundFiles.first().messageId, outboundFiles.size, outboundFiles.sumOf { i -> i.segment.repetitionCounter })))
            } else {
                try {
                    logMessage(LogLevel.INFO, logTag, "sent file was unsuccessful for message id " + orderedSegments.first().messageId + " to destination " + orderedSegments.first().metaData.destinationGid)
                    // Also reports whether requestCancel was called and how many segments were
                    // marked sent; a throwing callback is caught so the session is still cleared.
                    transferResults.invoke(RadioResult.Success(GripResult.DeliveryCancel(orderedSegments.first().messageId, orderedSegments.size, outboundFiles.sumOf { i -> i.segment.repetitionCounter }, cancelRequested, outboundFiles.count { i -> i.sentSegment })))
                } catch (exception: Exception) {
                    println("failed to invoke to client $exception")
                }
            }
            // Runs on every outcome while fileMutex is still held, so the next file starts from
            // reset state.
            clearSession(orderedSegments.first().messageId)
        }
    }

    fun onKeepAliveAck(frame: TransportFrame) {
        logMessage(LogLevel.DEBUG, logTag, StringBuilder("src: keep alive ack triggered comparing message ids: ").append(frame.messageId).append(" == ").append(outboundFiles.firstOrNull()?.messageId).toString())
        // Arriving keep-alive ACKs - the receiver echoes our message ID
        val pendingFile = outboundFiles.firstOrNull()
        if (pendingFile != null && frame.messageId == pendingFile.messageId) {
            logMessage(LogLevel.DEBUG, logTag, "src: keep alive ack triggered for $frame")
            // Refreshing the time and clearing awaitingAck stops sendWithRetries from sending
            // first packets again.
            lastSendTime.set(System.currentTimeMillis())
            awaitingAck.set(false)
        }
    }

    suspend fun onNack(frame: TransportFrame) {

        val outboundContainer = outboundFiles.firstOrNull()
        val isNackForCurrentStream = outboundContainer != null && frame.messageId == outboundContainer.messageId
        if (!isNackForCurrentStream) {
            logMessage(LogLevel.ERROR, logTag, "SRC a nack has been received but doesn't match the pending outbound file, discarding.")
        } else {
            val ints = mutableListOf<UShort>()
            val payload = frame.userPayload
            // Reads big-endian 16-bit values, so bytes 0x00 0x03 give 3; an odd trailing byte is
            // ignored.
            for (i in 0 until payload.size - 1 step 2) {
                val nackInt = ((payload[i].toInt() and 0xFF) shl 8) or (payload[i + 1].toInt() and 0xFF)
                ints.add(nackInt.toUShort())
            }
            logInfoWithTag(logTag, Date().time.toDuration(DurationUnit.MILLISECONDS).toString() + ": SRC-" + frame.origin + ": NACK received: $ints")
            // Handle ranges of nacks
            val processedInts = mutableListOf<UShort>()
            // Safe because the match check guarantees outboundFiles has entries.
            val highestSeq = outboundFiles.maxOf { it.segment.sequenceNumber }.toUInt()
            var i = 0
            while (i < ints.size) {
                var elem = ints[i]
                // A value followed by 0xFFFF and an end value means a range, e.g. 2, 0xFFFF, 5
                // with highest sequence 9 gives 2, 3, 4 and 5, capped at the highest sequence.
                if (i != ints.size - 1 && i != ints.size - 2 && ints[i + 1] == 0xffff.toUShort()) {
                    processedInts.addAll((elem.toUInt()..minOf(ints[i + 2].toUInt(), highestSeq)).toList().filter { it <= 0xFFFFu }.map { it.toUShort() })
                    i += 3
                } else {
                    // a trailing 0xFFFF placeholder stands for the last segment of the file
                    if ((i == ints.size - 1 || i == ints.size - 2) && elem == 0xffff.toUShort()) elem = (outboundFiles.size - 1).toUShort()
                    processedInts.add(elem)
                    i++
                }
            }
            logMessage(LogLevel.DEBUG, logTag, "Missing segments: $processedInts")
            // Sequence numbers missing from outboundFiles are dropped, and the increment feeds the
            // three-repetition limit in sendWithRetries.
            val toRetransmit = processedInts.mapNotNull { seq ->
                outboundFiles.firstOrNull { it.segment.sequenceNumber.toUShort() == seq }?.also {
                    // bump the segment's repetition counter before it is resent
                    it.segment.repetitionCounter += 1
                }
            }
            logMessage(LogLevel.DEBUG, logTag, "Retransmitting segments $toRetransmit")
            enqueue(toRetransmit)
            // The NACK answers the outstanding keep-alive request, so the wait is cleared.
            awaitingAck.set(false)
        }
    }

    /**
     * Launches the sender loop on the IO dispatcher.
     */
    fun startCoroutines() {
        // Called from init, and each call launches another loop in a new scope.
        CoroutineScope(Dispatchers.IO).launch(block = SenderLoopCoroutine(this))
    }
    fun requestCancel() {
        // Only records the request; the wait in sendFile does not read this flag.
        cancelRequested = true
    }

}
