/*
 * keyExchange builds a fresh KeyExchange from a DSL block, copy edits a clone of an existing
 * message, and userMetadataOrNull reads the nested metadata only when it is present.
 */
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializekeyExchange")
@kotlin.jvm.JvmSynthetic
inline fun keyExchange(block: com.taldera.common.protobuf.KeyExchangeKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.KeyExchange =
  com.taldera.common.protobuf.KeyExchangeKt.Dsl._create(com.taldera.common.protobuf.Protos.KeyExchange.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.KeyExchange.copy(block: com.taldera.common.protobuf.KeyExchangeKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.KeyExchange =
  com.taldera.common.protobuf.KeyExchangeKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Calling getUserMetadata() on an unset field yields a default instance, not null, so the has
 * check maps that case to null for messages and builders alike.
 */
val com.taldera.common.protobuf.Protos.KeyExchangeOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) getUserMetadata() else null
