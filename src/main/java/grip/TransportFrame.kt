/*
 * Models a GRIP transport frame: a 12-byte big-endian header followed by the user payload. encode
 * packs the fields into the header, and Parser.parse unpacks them with the matching masks and
 * shifts. Byte 0 holds version (4 bits), message type (2) and priority (2). Bytes 1–2 hold the
 * first-packet flag, a 2-bit repetition counter, a reserved bit and a 12-bit sequence number.
 * Bytes 3–4 hold four flags and a 12-bit message id. These are followed by a reserved byte and
 * 16-bit appId, origin and destination. Bad input is logged through GripLogger and answered with a
 * zeroed header or a default frame rather than an exception.
 */
package grip

import com.taldera.common.models.GTMessageType
import app.logging.LogLevel
import app.grip.GripLogger
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * repetitionCounter and requiresAck can be reassigned after construction, and since both take part
 * in equals and hashCode, changing one changes how the frame compares and hashes.
 */
data class TransportFrame(
    val version: Int = 0,
    val messageType: Int = 0,
    val priority: Int = 0,
    val isFirstPacket: Int = 0,
    var repetitionCounter: Int = 0,
    val segmentReserved: Int = 0,
    val sequenceNumber: Int = 0,
    val isAck: Int = 0,
    var requiresAck: Int = 0,
    val isPeriodic: Int = 0,
    val agOriginated: Int = 0,
    val messageId: Int = 0,
    val reservedByte: Int = 0,
    val appId: Int = 0,
    val origin: Int = 0,
    val uniMultiCastDestination: Int = 0,
    val userPayload: ByteArray = byteArrayOf()
) {
    /**
     * parse masks the type to 2 bits, so the else branch is reached only by a frame built directly
     * with a value outside 0..3.
     */
    fun getGtMessageType(): GTMessageType {
        return when (messageType) {
            0 -> GTMessageType.PRIVATE
            1 -> GTMessageType.GROUP
            2 -> GTMessageType.BROADCAST
            3 -> GTMessageType.EMERGENCY
            else -> GTMessageType.BROADCAST // Default
        }
    }
    companion object {
        /**
         * Copies every field except the repetition counter; the new frame holds the same payload
         * array object, so writes to its bytes show through both frames.
         */
        fun copyWithRepetitionCounter(frame: TransportFrame, repetitionCounter: Int): TransportFrame {
            return TransportFrame(
                version = frame.version,
                messageType = frame.messageType,
                priority = frame.priority,
                isFirstPacket = frame.isFirstPacket,
                repetitionCounter = repetitionCounter,
                segmentReserved = frame.segmentReserved,
                sequenceNumber = frame.sequenceNumber,
                isAck = frame.isAck,
                requiresAck =  frame.requiresAck,
                isPeriodic = frame.isPeriodic,
                agOriginated = frame.agOriginated,
                messageId = frame.messageId,
                reservedByte = frame.reservedByte,
                appId = frame.appId,
                origin = frame.origin,
                uniMultiCastDestination = frame.uniMultiCastDestination,
                userPayload = frame.userPayload)
        }
        
    }

    /**
     * Each field is checked against its bit width in header order. The first one out of range is
     * logged, and 12 zero bytes are returned with no payload. When every field fits and origin and
     * destination are at most 0x7FFF, parsing the result gives back an equal frame.
     */
    fun encode(): ByteArray {
        // Validate field bounds before encoding
        if (version >= 16) {
            GripLogger.log(StringBuilder("TL version field exceeds maximum: "), version, LogLevel.ERROR, "Grip")
            return ByteArray(12) // Return empty header on error
        }
        if (messageType >= 4) {
            GripLogger.log(StringBuilder("TL messageType field exceeds maximum: "), messageType, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (priority >= 4) {
            GripLogger.log(StringBuilder("TL priority field exceeds maximum: "), priority, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (isFirstPacket >= 2) {
            GripLogger.log(StringBuilder("TL isFirstPacket field exceeds maximum: "), isFirstPacket, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (repetitionCounter >= 4) {
            GripLogger.log(StringBuilder("TL repetitionCounter field exceeds maximum: "), repetitionCounter, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (segmentReserved >= 2) {
            GripLogger.log(StringBuilder("TL segmentReserved field exceeds maximum: "), segmentReserved, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        // Sequence number and message id each have 12 bits, so 4095 is the largest value accepted.
        if (sequenceNumber >= 4096) {
            GripLogger.log(StringBuilder("TL sequenceNumber field exceeds maximum: "), sequenceNumber, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (isAck >= 2) {
            GripLogger.log(StringBuilder("TL isAck field exceeds maximum: "), isAck, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (requiresAck >= 2) {
            GripLogger.log(StringBuilder("TL requiresAck field exceeds maximum: "), requiresAck, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (isPeriodic >= 2) {
            GripLogger.log(StringBuilder("TL isPeriodic field exceeds maximum: "), isPeriodic, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (agOriginated >= 2) {
            GripLogger.log(StringBuilder("TL agOriginated field exceeds maximum: "), agOriginated, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (messageId >= 4096) {
            GripLogger.log(StringBuilder("TL messageId field exceeds maximum: "), messageId, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        // The reserved field is one byte; appId, origin and destination below are 16 bits each.
        if (reservedByte >= 256) {
            GripLogger.log(StringBuilder("TL reservedByte field exceeds maximum: "), reservedByte, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (appId >= 65536) {
            GripLogger.log(StringBuilder("TL appId field exceeds maximum: "), appId, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (origin >= 65536) {
            GripLogger.log(StringBuilder("TL origin field exceeds maximum: "), origin, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        if (uniMultiCastDestination >= 65536) {
            GripLogger.log(StringBuilder("TL uniMultiCastDestination field exceeds maximum: "), uniMultiCastDestination, LogLevel.ERROR, "Grip")
            return ByteArray(12)
        }
        
        val buffer = ByteArray(12)
        // The fields are written into a direct buffer and then copied into the heap array buffer,
        // which is returned.
        val byteBuffer =  ByteBuffer.allocateDirect(12)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.rewind()
        byteBuffer.clear()
        // The shifted fields do not overlap once the checks pass, so xor acts as or: version 1,
        // type 2, priority 3 gives 0x10 ^ 0x08 ^ 0x03 = 0x1B.
        val versionTypePriority = (version shl 4) xor (messageType shl 2) xor  (priority)
        // Example: first packet 1, repetition 2, reserved 0, sequence 5 gives 0x8000 ^ 0x4000 ^ 5
        // = 0xC005. The % 4096 keeps an in-range sequence number unchanged.
        val segmentWord = isFirstPacket shl 15 xor (repetitionCounter shl 13) xor (segmentReserved shl 12) xor ((sequenceNumber)%4096)
        // Example: isAck 1, the other flags 0, message id 0x123 gives 0x8123.
        val flagsAndMessageId = isAck shl 15 xor (requiresAck shl 14) xor (isPeriodic shl 13) xor (agOriginated shl 12) xor (messageId)
        byteBuffer.put(versionTypePriority.toByte()) // 1 byte
        // toShort keeps the low 16 bits, so 0xC005 is written as the bytes C0 05 even though it is
        // negative as a Short.
        byteBuffer.putShort(segmentWord.toShort()) // 2
        byteBuffer.putShort(flagsAndMessageId.toShort())
        byteBuffer.put(reservedByte.toByte())
        byteBuffer.putShort(appId.toShort())
        // An origin of 0x8001 is written as bytes 80 01, which Parser.parse reads back as -32767.
        byteBuffer.putShort(origin.toShort())
        byteBuffer.putShort(uniMultiCastDestination.toShort())
        byteBuffer.rewind()
        byteBuffer.get(buffer, 0, 12)
        // The returned array is 12 header bytes followed by the payload, so its length is 12 plus
        // the payload size.
        return buffer + userPayload
    }

    /**
     * Each field is added to the running value, which is then multiplied by 31; the payload is
     * hashed by content, so it matches equals.
     */
    override fun hashCode(): Int {
        var result = version.hashCode() * 31
        result = (messageType.hashCode() + result) * 31
        result = (priority.hashCode() + result) * 31
        result = (isFirstPacket.hashCode() + result) * 31
        result = (repetitionCounter.hashCode() + result) * 31
        result = (segmentReserved.hashCode() + result) * 31
        result = (sequenceNumber.hashCode() + result) * 31
        result = (isAck.hashCode() + result) * 31
        result = (requiresAck.hashCode() + result) * 31
        result = (isPeriodic.hashCode() + result) * 31
        result = (agOriginated.hashCode() + result) * 31
        result = (messageId.hashCode() + result) * 31
        result = (reservedByte.hashCode() + result) * 31
        result = (appId.hashCode() + result) * 31
        result = (origin.hashCode() + result) * 31
        result = (uniMultiCastDestination.hashCode() + result) * 31
        return userPayload.contentHashCode() + result
    }

    /**
     * The payload is compared with contentEquals, so two frames holding separate arrays with the
     * same bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TransportFrame) {
            return false
        }
        if (this.version != other.version) {
            return false
        }
        if (this.messageType != other.messageType) {
            return false
        }
        if (this.priority != other.priority) {
            return false
        }
        if (this.isFirstPacket != other.isFirstPacket) {
            return false
        }
        if (this.repetitionCounter != other.repetitionCounter) {
            return false
        }
        if (this.segmentReserved != other.segmentReserved) {
            return false
        }
        if (this.sequenceNumber != other.sequenceNumber) {
            return false
        }
        if (this.isAck != other.isAck) {
            return false
        }
        if (this.requiresAck != other.requiresAck) {
            return false
        }
        if (this.isPeriodic != other.isPeriodic) {
            return false
        }
        if (this.agOriginated != other.agOriginated) {
            return false
        }
        if (this.messageId != other.messageId) {
            return false
        }
        if (this.reservedByte != other.reservedByte) {
            return false
        }
        if (this.appId != other.appId) {
            return false
        }
        if (this.origin != other.origin) {
            return false
        }
        if (this.uniMultiCastDestination != other.uniMultiCastDestination) {
            return false
        }
        if (!this.userPayload.contentEquals(other.userPayload)) {
            return false
        }
        return true
    }

    /**
     * contentToString prints the payload bytes themselves rather than the array's identity.
     */
    override fun toString(): String {
        return "TaldeRaTransportFrame(" +
                "version=" + version +
                ", messageType=" + messageType +
                ", priority=" + priority +
                ", isFirstPacket=" + isFirstPacket +
                ", repetitionCounter=" + repetitionCounter +
                ", segmentReserved=" + segmentReserved +
                ", sequenceNumber=" + sequenceNumber +
                ", isAck=" + isAck +
                ", requiresAck=" + requiresAck +
                ", isPeriodic=" + isPeriodic +
                ", agOriginated=" + agOriginated +
                ", messageId=" + messageId +
                ", reservedByte=" + reservedByte +
                ", appId=" + appId +
                ", origin=" + origin +
                ", uniMultiCastDestination=" + uniMultiCastDestination +
                ", userPayload=" + userPayload.contentToString() +
                ')'
    }

    object Parser {
        /**
         * Lets Java code call parse as a static method on Parser.
         */
        @JvmStatic
        fun parse(recvData: ByteArray): TransportFrame {
            // A frame shorter than a header gives a frame with every field 0 and an empty payload,
            // so the caller must check the length first to tell this apart from a parsed header.
            if (recvData.size < 12) {
                GripLogger.log(StringBuilder("TL frame shorter than header: "), recvData.size, LogLevel.ERROR, "Grip")
                return TransportFrame() // Return empty frame on error
            }
            // Only the first 12 bytes are wrapped; the payload is copied separately below.
            val byteBuffer = ByteBuffer.wrap(recvData.copyOfRange(0, 12))
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
            // and 0xff undoes sign extension, so the byte 0x9B becomes 155 rather than -101.
            val versionTypePriority = byteBuffer.get().toInt() and 0xff
            // Example: 0xC005 parses to first packet 1, repetition 2, reserved 0 and sequence 5,
            // the reverse of encode.
            val segmentWord = byteBuffer.getShort().toInt() and 0xffff
            // Example: 0x8123 parses to isAck 1, the other flags 0 and message id 0x123 (291).
            val flagsAndMessageId = byteBuffer.getShort().toInt() and 0xffff
            val reservedByte = byteBuffer.get().toInt() and 0xff
            val appId = byteBuffer.getShort().toInt() and 0xffff
            // origin and destination are read as signed shorts
            val origin = byteBuffer.getShort().toInt()
            // A destination field of FF FF reads back as -1.
            val destination = byteBuffer.getShort().toInt()

            // Each mask and shift undoes the matching shift in encode; for example,
            // versionTypePriority = 0x1B gives version 1, messageType 2, priority 3. A frame exactly
            // 12 bytes long yields an empty payload.
            return TransportFrame(
                version = ("11110000".toInt(2) and versionTypePriority) shr 4,
                messageType = ("00001100".toInt(2) and versionTypePriority) shr 2,
                priority =  "00000011".toInt(2) and versionTypePriority,
                isFirstPacket = ("1000000000000000".toInt(2) and segmentWord) shr 15,
                repetitionCounter = ("0110000000000000".toInt(2) and segmentWord) shr 13,
                segmentReserved =  ("0001000000000000".toInt(2) and segmentWord) shr 12,
                sequenceNumber = "0000111111111111".toInt(2) and segmentWord,
                isAck = ("1000000000000000".toInt(2) and flagsAndMessageId) shr 15,
                requiresAck = ("0100000000000000".toInt(2) and flagsAndMessageId) shr 14,
                isPeriodic = ("0010000000000000".toInt(2) and flagsAndMessageId) shr 13,
                agOriginated = ("0001000000000000".toInt(2) and flagsAndMessageId) shr 12,
                messageId = flagsAndMessageId and "0000111111111111".toInt(2),
                reservedByte = reservedByte,
                appId = appId,
                origin = origin,
                uniMultiCastDestination = destination,
                userPayload = recvData.copyOfRange(12, recvData.lastIndex + 1)
                )
        }
    }
}
