/*
 * Models a response as a SendToNetwork data class in which every constructor property has a
 * default. Unlike the other records, creationTime defaults to -1 instead of the current time. Each
 * serialization override returns empty output whatever the fields hold.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString

data class SendMessageResponse(override val bytes: ByteArray = byteArrayOf(),
                               override var messageId: Int = -1,
                               override val creationTime: Long = -1,
                               override var commandMetaData: CommandMetaData = CommandMetaData(),
                               override val commandHeader: TalderaHeaderWrapper = TalderaHeaderWrapper(),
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

    companion object {
        /**
         * Declared const in the companion object, so it is a compile-time constant that callers
         * can read without an instance.
         */
        const val SEND_MESSAGE_COMMAND_ENUM = 101
    }
}
