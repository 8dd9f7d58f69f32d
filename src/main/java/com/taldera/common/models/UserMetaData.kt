/*
 * Converts a user's metadata record into the protobuf MessageMetaData, leaving a field cleared
 * whenever its source value is blank, null or zero, so default-constructed records produce a
 * message with no fields set.
 */
package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.MessageMetaDataKt
import com.taldera.common.protobuf.Protos

data class UserMetaData(
    val recipientUUID: String = "",
    val senderUUID: String = "",
    val senderCallsign: String = "",
    val senderGid: Long? = null
) {

    /**
     * Each field is decided on its own, so a record with only a callsign yields a message with
     * only senderCallsign present.
     */
    fun toProtobuf(): Protos.MessageMetaData {
        return MessageMetaDataKt.Dsl._create(Protos.MessageMetaData.newBuilder()).apply {
            when {
                // Non-blank UUID strings go through UUIDStringToCompressedBytes before being
                // wrapped as a ByteString.
                recipientUUID.isNotBlank() -> recipientUuid = recipientUUID.UUIDStringToCompressedBytes().toByteString()
                else -> clearRecipientUuid()
            }
            when {
                senderUUID.isNotBlank() -> senderUuid = senderUUID.UUIDStringToCompressedBytes().toByteString()
                else -> clearSenderUuid()
            }
            // Inside the DSL block the unqualified names refer to the builder's properties
            when {
                this@UserMetaData.senderCallsign.isNotBlank() -> senderCallsign = this@UserMetaData.senderCallsign
                else -> clearSenderCallsign()
            }
            when {
                // Zero is treated like null, so senderGid 0L and null both leave the field cleared
                // rather than set to 0.
                this@UserMetaData.senderGid == null || this@UserMetaData.senderGid == 0L -> clearSenderGid()
                this@UserMetaData.senderGid != null -> senderGid = this@UserMetaData.senderGid
                else -> {}
            }
        }._build()
    }
}
