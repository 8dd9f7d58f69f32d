/*
 * Models an outgoing network record as a SendToNetwork data class. Every constructor property has
 * a default, so it can be built with no arguments. Each serialization override returns empty
 * output whatever the fields hold.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString

data class PrivateMessageAck(override var messageId: Int = -1,
                             override val bytes: ByteArray = byteArrayOf(),
                             override val creationTime: Long = System.currentTimeMillis(),
                             override var commandMetaData: CommandMetaData = CommandMetaData(),
                             override val commandHeader: TalderaHeaderWrapper = TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.UNKNOWN),
                             override val gripResult: GripResult = GripResult.Unknown,
                             protected override var _bytes: ByteArray? = null,
                             override val sequenceId: Int = -1) : SendToNetwork() {

    override fun serialize(): ByteString {
        return ByteString.EMPTY
    }

    override fun serializeToByteArray(): ByteArray {
        return byteArrayOf()
    }

    override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
        return byteArrayOf()
    }
}
