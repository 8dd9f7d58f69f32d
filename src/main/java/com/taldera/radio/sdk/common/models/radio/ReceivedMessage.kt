/*
 * Holds an incoming radio frame as raw payload bytes plus transport metadata such as the ack flag,
 * hop count and RSSI. All three serialization overrides return empty output, so the object is only
 * read, never sent on. convertToSendToNetwork turns it into a typed message. An ack transport
 * header yields a PrivateMessageAck carrying the same messageId. Otherwise the bytes are
 * deserialized using the header's message type, or broadcast when there is no header, and any
 * failure falls back to a raw AnyNetworkMessage wrapping the same bytes.
 */
package com.taldera.radio.sdk.common.models.radio

import com.google.protobuf.ByteString
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.EncryptionParameters
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.common.models.GripResult
import com.taldera.common.models.MessageTypeWrapper
import com.taldera.common.models.PrivateMessageAck
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.deserialize
import com.taldera.radio.sdk.TalderaClient
import app.protocol.TransportHeader

/**
 * Every field has a default, so a receiver can fill in only what it knows; messageId, creationTime
 * and sequenceId default to -1 and both headers to UNKNOWN.
 */
data class ReceivedMessage(
    override val bytes: ByteArray = byteArrayOf(),
    override var messageId: Int = -1,
    override val creationTime: Long = -1,
    override var commandMetaData: CommandMetaData = CommandMetaData(),
    override val commandHeader: TalderaHeaderWrapper = TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN),
    val isAck: Boolean = false,
    val ackHopCount: Int? = null,
    val transportHeader: TransportHeader? = null,
    val rssi: Int? = null,
    var header: TalderaHeaderWrapper = TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN),
    override val gripResult: GripResult = GripResult.Unknown,
    override var _bytes: ByteArray? = null,
    override val sequenceId: Int = -1
) : SendToNetwork() {

    /**
     * Returns an empty array whatever bytes holds.
     */
    override fun serializeToByteArray(): ByteArray {
        return byteArrayOf()
    }

    /**
     * The encryption function is ignored and the result is always empty.
     */
    override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
        return byteArrayOf()
    }

    override fun serialize(): ByteString {
        return ByteString.EMPTY
    }

    fun convertToSendToNetwork(): SendToNetwork {
        // The ack test comes first, so an ack frame never reaches deserialize, even when bytes is
        // non-empty.
        return if (transportHeader != null && transportHeader.isAck()) {
            PrivateMessageAck(messageId)
        } else try {
            // The cast sits inside the try, so a result that is not a SendToNetwork throws and
            // takes the same raw-message path as a parse failure.
            bytes.deserialize(
                gripResult,
                transportHeader?.getMessageType() ?: GTMessageType.BROADCAST,
                TalderaClient.postProcessMessage
            ) as SendToNetwork
        } catch (e: Exception) {
            // Payload could not be deserialized; hand it on as a raw network message
            SendToNetwork.AnyNetworkMessage(
                data = bytes,
                commandMetaData = CommandMetaData(transportHeader?.getMessageType() ?: GTMessageType.BROADCAST),
                commandHeader = TalderaHeaderWrapper(System.currentTimeMillis(), MessageTypeWrapper.UNKNOWN),
                gripResult = gripResult
            )
        }
    }
}
