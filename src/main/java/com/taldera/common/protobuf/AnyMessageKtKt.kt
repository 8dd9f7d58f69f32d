/*
 * Top-level entry points for building a new AnyMessage or copying one through its DSL.
 */
package com.taldera.common.protobuf

/**
 * Constructs a new [Protos.AnyMessage] in a DSL-style fashion.
 */
@kotlin.jvm.JvmName("-initializeanyMessage")
inline fun anyMessage(block: com.taldera.common.protobuf.AnyMessageKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.AnyMessage =
  AnyMessageKt.Dsl._create(com.taldera.common.protobuf.Protos.AnyMessage.newBuilder()).apply { block() }._build()
 /**
  * Gives null when userMetadata is unset, whereas the plain getter would return the default
  * instance.
  */
 val com.taldera.common.protobuf.Protos.AnyMessageOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) getUserMetadata() else null
/**
 * Starts from toBuilder, so fields the block leaves alone keep this message's values.
 */
inline fun com.taldera.common.protobuf.Protos.AnyMessage.copy(block: `com`.taldera.common.protobuf.AnyMessageKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.AnyMessage =
  `com`.taldera.common.protobuf.AnyMessageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
