/*
 * Splits a received packet into a fixed header and a message body, checks the body's TLV markers
 * and turns the result into a ReceivedMessage. The init block reads the header fields in order,
 * then picks a body layout by the header's ack flag: an ack keeps its whole body and pulls out an
 * id and a counter, while any other message drops a 4-byte metadata trailer. Any size or marker
 * mismatch throws IllegalArgumentException from the constructor.
 */
package app.protocol

import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.common.models.GripResult
import com.taldera.radio.sdk.common.models.radio.ReceivedMessage
import com.taldera.radio.sdk.common.utils.ByteUtils
import app.logging.isNonZero
import java.nio.ByteBuffer

class ParsedReceivedMessage @Throws(IllegalArgumentException::class) constructor(
    headerData: ByteArray,
    messageData: ByteArray
) {

    val header: TransportHeader
    val ackHex: String
    val ackCounter: Int?
    val payload: ByteArray

    init {
        // 19 is the total of the reads below, nine single bytes and five shorts taken in
        // ByteBuffer's default big-endian order; any header bytes past 19 are ignored.
        if (headerData.size < 19) throw IllegalArgumentException("Received header is too short")
        val headerBuffer = ByteBuffer.wrap(headerData)
        header = TransportHeader(
            headerBuffer.get().toInt(), // version
            headerBuffer.get().toInt(), // messageType
            headerBuffer.get().toInt(), // messagePriority
            headerBuffer.get().isNonZero(), // isLastPacket
            headerBuffer.get().toInt(), // repetitionCounter
            headerBuffer.short, // sequenceNumber
            headerBuffer.get().isNonZero(), // isAck
            headerBuffer.get().isNonZero(), // requiresAck
            headerBuffer.get().isNonZero(), // isPeriodic
            headerBuffer.get().isNonZero(), // tlOriginated
            headerBuffer.short, // messageId
            headerBuffer.short, // appId
            headerBuffer.short, // originGidHash
            headerBuffer.short // destinationGidHash
        )

        if (header.isAck) { // ack message
            // An ack body needs 11 bytes because index 10 is read below; byte 0 must be type 0x02
            // and byte 7 type 0x01.
            if (messageData.size < 11) throw IllegalArgumentException("Received message ack is too short")
            if (messageData[0] != 0x02.toByte()) throw IllegalArgumentException("Received invalid message ack TLV type")
            val idLen = messageData[2].toInt()
            val idBytes = ByteUtils.safeSubData(messageData, 3, 2)
            ackHex = ByteUtils.bytesToHexString(idBytes)

            if (messageData[7] != 0x01.toByte()) throw IllegalArgumentException("Received invalid message metadata TLV type")
            ackCounter = messageData[9].toInt()
            val targetHopCount = messageData[10]
            // Unlike the non-ack branch, an ack keeps its full body, TLV bytes included, as the
            // payload.
            payload = messageData

        } else {
            // strip the metadata bytes
            if (messageData.size < 4) throw IllegalArgumentException("Received message is too short")
            // The last 4 bytes are the metadata TLV, so a 10-byte body has metadata at index 6 and
            // a payload of bytes 0 to 5.
            val metaDataStartIndex = messageData.size - 4
            if (messageData[metaDataStartIndex] != 0x01.toByte()) throw IllegalArgumentException("Received invalid message metadata TLV type")

            ackHex = "-1"
            ackCounter = null
            val hopCount = messageData[metaDataStartIndex + 2]
            val rssi = messageData[metaDataStartIndex + 3]
            payload = ByteUtils.safeSubData(messageData, 0, metaDataStartIndex)
        }
    }

    fun toReceivedMessage() : ReceivedMessage {
        // The id bytes' hex text is read back as a hex number. A non-ack's "-1" gives -1, and any
        // text that fails to parse gives 0.
        val id = try {
            ackHex.toInt(16)
        } catch (ex: Exception) {
            0
        }
        // Only payload, id, ack flag, ack counter and transport header come from this packet; the
        // other fields are default wrappers and an Unknown grip result.
        return ReceivedMessage(
            bytes = payload,
            messageId = id,
            commandMetaData = CommandMetaData(),
            commandHeader = TalderaHeaderWrapper(),
            isAck = header.isAck,
            ackHopCount = ackCounter,
            transportHeader = header,
            header = TalderaHeaderWrapper(),
            gripResult = GripResult.Unknown
        )
    }

}
