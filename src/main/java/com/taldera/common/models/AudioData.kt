/*
 * Carries raw audio bytes as an outgoing or received radio message. Serializing wraps this object
 * with its command header in a TalderaMessage, which calls serialize() for just the payload bytes.
 * parseFrom builds an instance from received bytes and stores the message type in new metadata.
 */
package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString

data class AudioData(
    val data: ByteArray = ByteArray(0),
    override val creationTime: Long = System.currentTimeMillis(),
    override var messageId: Int = 0,
    override var commandMetaData: CommandMetaData = CommandMetaData(),
    override val commandHeader: TalderaHeaderWrapper,
    override val gripResult: GripResult = GripResult.Unknown,
    protected override var _bytes: ByteArray? = null,
    override val sequenceId: Int = -1
) : SendToNetwork(), RadioSerializable {

    /**
     * Recomputed on each read by building and serializing a new TalderaMessage without encryption;
     * _bytes is not used here.
     */
    override val bytes: ByteArray
        get() = serializeToByteArray()

    /**
     * Only the raw audio bytes; TalderaMessage adds the header around them.
     */
    override fun serialize() = data.toByteString()

    override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?) =
        TalderaMessage(commandHeader, this).serialize(encryptionFunction)

    override fun serializeToByteArray(): ByteArray =
        TalderaMessage(commandHeader, this).serialize(null)

    companion object {
        internal fun parseFrom(
            parseData: ByteArray,
            headerWrapper: TalderaHeaderWrapper,
            gripResult: GripResult,
            messageType: GTMessageType
        ): AudioData {
            val commandMetaData = CommandMetaData(messageType = messageType)
            // Other metadata fields keep their defaults, so destinationGid and senderGid are 0,
            // and creationTime becomes the parse time.
            return AudioData(parseData, commandMetaData = commandMetaData, commandHeader = headerWrapper, gripResult = gripResult)
        }
    }
}
