package grip

import app.logging.LogLevel
import app.logging.logMessage
import com.taldera.common.models.GTMessagePriority
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.GripResult
import com.taldera.radio.sdk.common.results.RadioResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Receiving side of GRIP. Data frames are put back together per origin and message id. Frames with
 * isAck set answer this radio's own sends and go to the sender: a payload of BE16 sequence numbers
 * is a NACK, an empty payload with sequence number 0 the final ACK, any other the keep-alive ACK.
 * This receiver's own ACKs and NACKs go out through onSegment, PRIVATE to the frame's origin.
 */
class GripReceiver(
    private val onKeepAliveAck: suspend (TransportFrame) -> Unit,
    private val onFinalAck: suspend (TransportFrame) -> Unit,
    private val onNack: suspend (TransportFrame) -> Unit,
    private val onSegment: suspend (TransportFrame) -> Unit,
    private val result: suspend (RadioResult<GripResult>) -> Unit,
) {
    private val logTag = "GRIP_RECEIVER"
    // Deadline and NACK timers; one failing must not stop the others
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private val receivingFiles = HashMap<GripTrackingKey, ReceivingFileRecord>()
    private val analytics = HashMap<GripTrackingKey, AnalyticData>()

    class SequenceComparator : kotlin.Comparator<TransportFrame> {
        override fun compare(
            o1: TransportFrame,
            o2: TransportFrame
        ): Int {
            // Arguments are swapped, so frames sort by descending sequenceNumber: 7 comes before
            // 3.
            return compareValues(o2.sequenceNumber, o1.sequenceNumber)
        }
    }

    /**
     * frame is a stored message as the radio hands it over: the GRIP frame, then 4 bytes of
     * metadata [01, len, hop count, rssi]. raw is the whole reply, passed on for non-GRIP data.
     */
    suspend fun processPacket(frame: ByteArray, raw: ByteArray) {
        // Broadcast and emergency frames travel without the destination (GripSender.buildFrame)
        val headerSize = if (frame.isNotEmpty() && (frame[0].toInt() and 0x08) != 0) 10 else 12
        // The reserved byte is 1 in every GRIP frame
        if (frame.size < headerSize + 4 || frame[5].toInt() != 1) {
            result(RadioResult.Success(GripResult.NonGripData(frame, raw)))
            return
        }
        val header = frame.copyOfRange(0, headerSize) + ByteArray(12 - headerSize)
        val segment = TransportFrame.Parser.parse(header + frame.copyOfRange(headerSize, frame.size - 4))
        val hopCount = frame[frame.size - 2].toInt() and 0xFF
        val rssi = frame[frame.size - 1].toInt()
        logMessage(LogLevel.DEBUG, logTag, "DST: frame from ${segment.origin} msgId: ${segment.messageId} seqNo: ${segment.sequenceNumber} isAck: ${segment.isAck}")

        if (segment.isAck == 1) {
            when {
                segment.userPayload.isNotEmpty() -> onNack(segment)
                segment.sequenceNumber == 0 -> onFinalAck(segment)
                else -> onKeepAliveAck(segment)
            }
            return
        }
        // The sender waits for a keep-alive ACK after each frame that asks for one, repeats
        // included; the last frame (sequence 0) is answered by the final ACK instead
        if (segment.requiresAck == 1 && segment.sequenceNumber != 0) onSegment(replyTo(segment, byteArrayOf()))

        val key = GripTrackingKey(segment.origin, segment.messageId)
        mutex.withLock {
            val record = receivingFiles[key] ?: ReceivingFileRecord(
                segment.sequenceNumber + 1, segment.messageId, segment.getGtMessageType(), mutableListOf(),
                scope.launch { DeadlineLambda(segment.sequenceNumber + 1, segment.messageType, this@GripReceiver, segment.messageId).run() },
                null
            ).also { receivingFiles[key] = it }
            if (record.segmentData.any { it.sequenceNumber == segment.sequenceNumber }) return
            record.segmentData.add(segment)
            analytics[key] = (analytics[key] ?: AnalyticData()).let { it.copy(hopCountValues = it.hopCountValues + hopCount, rssiValues = it.rssiValues + rssi) }

            val expected = expectedSegments(record)
            if (segment.isFirstPacket == 1 && expected > 1) {
                result(RadioResult.Success(GripResult.ReceiveFileStarted(segment.messageId, segment.origin, expected)))
            }
            if (record.segmentData.size != expected) {
                // NACK what is missing once the segments stop coming
                record.nackJob?.cancel()
                record.nackJob = scope.launch { NackDeadlineLambda(this@GripReceiver, segment.origin, segment.messageId, record.nacksSent).run() }
                return
            }
            receivingFiles.remove(key)
            record.assembleMessageJob.cancel()
            record.nackJob?.cancel()
            val segments = record.segmentData.sortedWith(SequenceComparator())
            // On PRIVATE transfers the last frame asks for the final ACK
            if (segments.last().requiresAck == 1) onSegment(replyTo(segments.last(), byteArrayOf()))
            val analytic = analytics.remove(key) ?: AnalyticData()
            logMessage(LogLevel.DEBUG, logTag, "DST: file complete, msgId: ${segment.messageId}, segments: $expected")
            result(RadioResult.Success(GripResult.GripFullData(
                segment.origin, segment.messageId, assemble(segments), record.messageType, expected,
                record.nacksSent, analytic.averageHopCount(), analytic.averageRssi()
            )))
        }
    }

    /**
     * Asks the origin again for the segments still missing, then waits for them once more; the
     * deadline ends the transfer.
     */
    suspend fun sendNack(origin: Int, messageId: Int, attempt: Int) {
        mutex.withLock {
            val record = receivingFiles[GripTrackingKey(origin, messageId)] ?: return
            val expected = expectedSegments(record)
            // Without the first frame the size is unknown: everything above the highest received is asked for too
            val top = if (expected > 0) expected - 1 else record.segmentData.maxOf { it.sequenceNumber }
            val missing = (0..top).filter { seq -> record.segmentData.none { it.sequenceNumber == seq } }
            val values = mutableListOf<Int>()
            var i = 0
            // One NACK fits one segment (71 values); the rest go in the next one
            while (i < missing.size && values.size < 69) {
                var j = i
                while (j + 1 < missing.size && missing[j + 1] == missing[j] + 1) j++
                // Three or more in a row travel as the range [first, FFFF, last]
                if (j - i >= 2) values += listOf(missing[i], 0xFFFF, missing[j]) else values += missing.subList(i, j + 1)
                i = j + 1
            }
            if (expected == 0) values += listOf(top + 1, 0xFFFF, 0xFFFF)
            logMessage(LogLevel.DEBUG, logTag, "DST: NACK $attempt for msgId: $messageId, missing: $values")
            record.nacksSent = attempt + 1
            record.nackJob = scope.launch { NackDeadlineLambda(this@GripReceiver, origin, messageId, attempt + 1).run() }
            val payload = values.flatMap { listOf((it shr 8).toByte(), it.toByte()) }.toByteArray()
            onSegment(replyTo(record.segmentData.first(), payload))
        }
    }

    // The first frame carries the highest sequence number, N - 1; 0 while it is missing
    private fun expectedSegments(record: ReceivingFileRecord): Int =
        record.segmentData.firstOrNull { it.isFirstPacket == 1 }?.let { it.sequenceNumber + 1 } ?: 0

    private fun assemble(segments: List<TransportFrame>): ByteArray =
        segments.fold(ByteArray(0)) { bytes, frame -> bytes + frame.userPayload }

    // ACKs and NACKs go back PRIVATE to the origin, under the transfer's message id
    private fun replyTo(frame: TransportFrame, payload: ByteArray) = TransportFrame(
        messageType = GTMessageType.PRIVATE.value.toInt(),
        priority = GTMessagePriority.HIGHEST.value.toInt(),
        sequenceNumber = frame.sequenceNumber,
        isAck = 1,
        messageId = frame.messageId,
        reservedByte = 1,
        appId = frame.appId,
        origin = frame.uniMultiCastDestination,
        uniMultiCastDestination = frame.origin,
        userPayload = payload
    )

    companion object {
        fun getTag(owner: GripReceiver): String = owner.logTag

        /**
         * Ends a transfer at its deadline with what has arrived: the start of the file if the
         * segments stopped coming, the pieces if some within are missing, nothing if its first
         * frame never came.
         */
        suspend fun deliverCompletedFile(owner: GripReceiver, messageId: Int) {
            owner.mutex.withLock {
                val key = owner.receivingFiles.keys.firstOrNull { it.messageId == messageId } ?: return
                val record = owner.receivingFiles.remove(key) ?: return
                record.nackJob?.cancel()
                val analytic = owner.analytics.remove(key) ?: AnalyticData()
                val segments = record.segmentData.sortedWith(SequenceComparator())
                val expected = owner.expectedSegments(record)
                val missing = expected - segments.size
                logMessage(LogLevel.DEBUG, owner.logTag, "DST: deadline for msgId: $messageId, received ${segments.size} of $expected")
                val gripResult = when {
                    expected == 0 -> GripResult.UntrackedTransfer(
                        key.originGid, messageId, record.messageType, analytic.averageHopCount(), analytic.averageRssi()
                    )
                    segments.last().sequenceNumber == missing -> GripResult.PartiallyAssembledFile(
                        key.originGid, messageId, owner.assemble(segments), record.messageType, expected, missing,
                        record.nacksSent, analytic.averageHopCount(), analytic.averageRssi()
                    )
                    else -> GripResult.UnsuccessfulPartialData(
                        messageId, segments.size, key.originGid.toLong(), owner.assemble(segments), missing,
                        record.nacksSent, analytic.averageHopCount(), analytic.averageRssi(), record.messageType
                    )
                }
                owner.result(RadioResult.Success(gripResult))
            }
        }
    }
}
