/*
 * Top-level entry points for ChatMessageData: a builder function, a copy that edits a toBuilder()
 * copy of the receiver, and a nullable view of userMetadata.
 */
@file:kotlin.jvm.JvmName("ChatMessageDataKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializechatMessageData")
inline fun chatMessageData(block: com.taldera.common.protobuf.ChatMessageDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.ChatMessageData =
  com.taldera.common.protobuf.ChatMessageDataKt.Dsl._create(com.taldera.common.protobuf.Protos.ChatMessageData.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.ChatMessageData.copy(block: com.taldera.common.protobuf.ChatMessageDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.ChatMessageData =
  com.taldera.common.protobuf.ChatMessageDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Checks hasUserMetadata first, because getUserMetadata alone would return a default instance for
 * an unset field. It works on both messages and builders.
 */
val com.taldera.common.protobuf.Protos.ChatMessageDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) getUserMetadata() else null
