/*
 * Entry points for TalderaMessage blocks, built the same way as the header ones, plus
 * headerOrNull, which returns null when no header is set instead of a default TalderaHeader.
 */
@file:kotlin.jvm.JvmName("TalderaMessageKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializegotennaMessage")
inline fun talderaMessage(block: com.taldera.common.protobuf.TalderaMessageKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.TalderaMessage =
  com.taldera.common.protobuf.TalderaMessageKt.Dsl._create(com.taldera.common.protobuf.Protos.TalderaMessage.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.TalderaMessage.copy(block: com.taldera.common.protobuf.TalderaMessageKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.TalderaMessage =
  com.taldera.common.protobuf.TalderaMessageKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Also applies to builders, so the Dsl's headerOrNull resolves to this extension.
 */
val com.taldera.common.protobuf.Protos.TalderaMessageOrBuilder.headerOrNull: com.taldera.common.protobuf.Protos.TalderaHeader?
  get() = if (hasHeader()) getHeader() else null
