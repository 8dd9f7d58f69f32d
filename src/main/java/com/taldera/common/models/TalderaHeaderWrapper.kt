/*
 * Holds a message's header fields as a Kotlin data class and converts them to and from the
 * TalderaHeader protobuf. fromProtobuf reads only the timestamp, type, app code, encryption
 * parameters and object uuid. Sender and recipient fields come from a separate MessageMetaData
 * through addUserMetaData, which returns a copy. toProtobuf writes back the same subset, so
 * sender, recipient and callsign never reach the proto header. Zero, blank or empty values stand
 * for an absent field in both directions.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString
import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos

/**
 * Class to wrap the TalderaHeader proto instead of directly using the generated
 * code from the proto.
 */
data class TalderaHeaderWrapper(val timeStamp: Long = System.currentTimeMillis(),
                                val messageTypeWrapper: MessageTypeWrapper = MessageTypeWrapper.UNKNOWN,
                                val recipientUUID: String = "",
                                val appCode: Long = 0L,
                                val senderGid: Long = 0L,
                                val senderUUID: String = "",
                                val senderCallsign: String = "",
                                val encryptionParameters: EncryptionParameters? = null,
                                val uuid: String = "") {

    companion object {
        fun fromProtobuf(protobufHeader: Protos.TalderaHeader): TalderaHeaderWrapper {
            val timeStamp = protobufHeader.timeStamp
            val messageType = MessageTypeWrapper.from(protobufHeader.messageType)
            // An unset app code becomes 0, the value toProtobuf treats as absent, so a round trip
            // keeps the field cleared.
            val appCode = if (protobufHeader.hasAppCode()) protobufHeader.appCode else 0L
            // Parameters are built only when both the key id and the IV are present and non-empty;
            // a header carrying just one of them yields null.
            val encryptionParameters =
                    if (protobufHeader.hasEncryptionId() &&
                            protobufHeader.hasInitializationVector()
                            && protobufHeader.encryptionId.isNotEmpty() &&
                            !protobufHeader.initializationVector.isEmpty) {
                        val keyUuid = protobufHeader.encryptionId
                        val iv = protobufHeader.initializationVector.toByteArray()
                        EncryptionParameters(keyUuid, iv)
                    } else null

            // The object uuid travels as compressed bytes and is expanded to string form here; an
            // unset field gives an empty string.
            val uuid = if (protobufHeader.hasObjectUuid()) protobufHeader.objectUuid.toByteArray().uncompressToUUIDString() else ""

            return TalderaHeaderWrapper(timeStamp,
                    messageType,
                    appCode = appCode,
                    encryptionParameters = encryptionParameters,
                    uuid = uuid)
        }
    }

    /**
     * Gives a proto version of itself
     */
    fun toProtobuf(): Protos.TalderaHeader {
        return Protos.TalderaHeader.newBuilder().apply {
            // This is the time captured when the wrapper was built, which defaults to the current
            // time at construction, not at serialization.
            timeStamp = this@TalderaHeaderWrapper.timeStamp
            messageType = this@TalderaHeaderWrapper.messageTypeWrapper.type

            // 0 marks "no app code", so an app code of 0 is never written.
            if (this@TalderaHeaderWrapper.appCode != 0L) {
                appCode = this@TalderaHeaderWrapper.appCode
            } else {
                clearAppCode()
            }

            // isNotBlank means a whitespace-only uuid is also treated as absent.
            if (this@TalderaHeaderWrapper.uuid.isNotBlank()) {
                objectUuid = this@TalderaHeaderWrapper.uuid.UUIDStringToCompressedBytes().toByteString()
            } else {
                clearObjectUuid()
            }

            val parameters = this@TalderaHeaderWrapper.encryptionParameters
            // This mirrors the read rule: both the key id and the IV must be non-empty. Otherwise
            // both are cleared together, so the header never carries half a parameter set.
            if (parameters != null && parameters.keyUuid.isNotEmpty() && parameters.iv.isNotEmpty()) {
                encryptionId = parameters.keyUuid
                initializationVector = ByteString.copyFrom(parameters.iv)
            } else {
                clearEncryptionId()
                clearInitializationVector()
            }
        }.build()
    }

    /**
     * Copy current object and add the sender and recipient data of the user metadata
     *
     * @param userMetaData metadata holding sender and recipient details
     */
    fun addUserMetaData(userMetaData: Protos.MessageMetaData): TalderaHeaderWrapper = copy(senderCallsign =
            if (userMetaData.hasSenderCallsign()) userMetaData.senderCallsign else "",
            senderGid = if (userMetaData.hasSenderGid()) userMetaData.senderGid else 0L,
            senderUUID = if (userMetaData.hasSenderUuid()) userMetaData.senderUuid.toByteArray().uncompressToUUIDString() else "",
            recipientUUID = if (userMetaData.hasRecipientUuid()) userMetaData.recipientUuid.toByteArray().uncompressToUUIDString() else ""
    )

}
