/*
 * Mirrors each protobuf message type as a Kotlin enum entry that holds its proto counterpart, so
 * model code can convert both ways: type gives the proto value and from finds the entry for one.
 */
package com.taldera.common.models

import com.taldera.common.protobuf.Protos

/**
 * copy of [Protos.MessageType]
 */
enum class MessageTypeWrapper(val type: Protos.MessageType) {

    UNKNOWN(Protos.MessageType.MESSAGE_TYPE_UNKNOWN),
    CHAT_MESSAGE(Protos.MessageType.CHAT_MESSAGE_DATA),
    GROUP_CHAT_MESSAGE(Protos.MessageType.GROUP_CHAT_MESSAGE_DATA),
    BROADCAST_MESSAGE(Protos.MessageType.BROADCAST_MESSAGE_DATA),
    LOCATION(Protos.MessageType.LOCATION_DATA),
    MAP_OBJECT(Protos.MessageType.MAP_OBJECT_DATA),
    FREQUENCY(Protos.MessageType.SHARED_FREQUENCY_DATA),
    ENCRYPTION_KEY(Protos.MessageType.KEY_EXCHANGE_DATA),
    GROUP_INVITE(Protos.MessageType.GROUP_INVITATION),
    GROUP_UPDATE(Protos.MessageType.GROUP_UPDATE),
    DNOP(Protos.MessageType.DNOP_DATA),
    ANY_MESSAGE(Protos.MessageType.ANY_MESSAGE_DATA),
    GRIP_FILE(Protos.MessageType.GRIP_FILE_DATA);

    companion object {

        fun from(protoType: Protos.MessageType): MessageTypeWrapper {
            // Linear scan over all entries; first throws NoSuchElementException when no entry
            // holds protoType, so each added proto value needs a matching entry here.
            return values().first {
                it.type == protoType
            }
        }
    }
}
