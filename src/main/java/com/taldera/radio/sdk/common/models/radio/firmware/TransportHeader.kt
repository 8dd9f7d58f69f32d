package com.taldera.radio.sdk.common.models.radio.firmware

import com.taldera.common.models.GTMessagePriority
import com.taldera.common.models.GTMessageType

/**
 * The transport layer header for a message sent to or received from the mesh radio.
 * This data class represents only the top level header.
 */

data class TransportHeader(
        val messageType: GTMessageType,
        val priority: GTMessagePriority,
        val messageId: Int, // 12 bits
        val appId: Int // 16 bits
) {

    val bytes: ByteArray
        get() {
            // Fixed 10-byte layout; multi-byte fields are big-endian.
            val rawHeader = ByteArray(10)

            var rawByte0 = 0x00
            // Type ordinal fills bits 2-3 and priority bits 0-1; higher ordinal bits are dropped.
            rawByte0 = rawByte0 or ((messageType.ordinal shl 2) and 0x0C)
            rawByte0 = rawByte0 or (priority.ordinal and 0x03)
            rawHeader[0] = rawByte0.toByte()

            rawHeader[1] = 0x80.toByte() // Reserved for now
            rawHeader[2] = HEADER_VERSION.toByte() // TODO: How to handle this?

            // Only the low 12 bits survive: messageId 0x1ABC encodes as 0x0A, 0xBC.
            rawHeader[3] = (((messageId shr 8) and 0x0F).toByte())
            rawHeader[4] = ((messageId and 0xFF).toByte())

            rawHeader[5] = 0x00 // Reserved

            // appId bits above 16 are dropped.
            rawHeader[6] = (((appId shr 8) and 0xFF).toByte())
            rawHeader[7] = ((appId and 0xFF).toByte())

            rawHeader[8] = 0x00 // Reserved
            rawHeader[9] = 0x00 // Reserved

            return rawHeader
        }

    companion object {
        const val HEADER_VERSION = 0
    }
}
