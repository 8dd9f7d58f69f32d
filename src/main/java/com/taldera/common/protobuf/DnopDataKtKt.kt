/*
 * Builds DnopData messages from Kotlin blocks: each function wraps a builder in Dsl, runs the
 * block on it, and builds an immutable message.
 */
@file:kotlin.jvm.JvmName("DnopDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializednopData")
inline fun dnopData(block: com.taldera.common.protobuf.DnopDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.DnopData =
  com.taldera.common.protobuf.DnopDataKt.Dsl._create(com.taldera.common.protobuf.Protos.DnopData.newBuilder()).apply { block() }._build()
/**
 * The receiver stays unchanged, because the block edits a toBuilder copy.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.DnopData.copy(block: com.taldera.common.protobuf.DnopDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.DnopData =
  com.taldera.common.protobuf.DnopDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Yields null, not the default instance, when user_metadata is unset.
 */
val com.taldera.common.protobuf.Protos.DnopDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) userMetadata else null
