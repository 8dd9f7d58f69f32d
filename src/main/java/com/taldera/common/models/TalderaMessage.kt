package com.taldera.common.models

import com.google.protobuf.ByteString
import com.taldera.common.protobuf.Protos

/**
 * Matches the TalderaMessage proto.
 *
 * A message is made of
 * a wrapped Taldera Header
 * and the message data.
 */
data class TalderaMessage(val headerWrapper: TalderaHeaderWrapper,
                          val content: RadioSerializable) {


    /**
     * Serialize message to byte array
     * Optionally, caller can pass function to transform
     * the content segments of the message.
     * So the transformation of the contents are done
     * between the serialization of the content and
     * before building the entire message with the proto serialization
     * call.
     *
     * @param preprocess optional transformation of the serialized content; a null result keeps the plain content
     */
    fun serialize(preprocess: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)? = null): ByteArray {
        // The preprocess function gets the header's encryption parameters and sender GID along
        // with the serialized content.
        val serializedContent = if (preprocess != null) {
            // When preprocess returns null, the content is serialized a second time and sent
            // untransformed.
            preprocess(content.serialize().toByteArray(), headerWrapper.encryptionParameters, headerWrapper.senderGid) ?: content.serialize().toByteArray()
        } else {
            content.serialize().toByteArray()
        }
        return buildMessage(ByteString.copyFrom(serializedContent))
    }

    private fun buildMessage(serializedContent: ByteString): ByteArray {
        return Protos.TalderaMessage.newBuilder().apply {
            // The header keeps its own timestamp. Serializing the same message again gives the
            // same header.
            header = headerWrapper.toProtobuf()
            messageData = serializedContent
        }.build().toByteArray()
    }
}
