/*
 * Provides copy-with-edits for FrequencyData and a nullable view of its user_metadata field.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FrequencyDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.FrequencyData.copy(block: com.taldera.common.protobuf.FrequencyDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FrequencyData =
  com.taldera.common.protobuf.FrequencyDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Works on both messages and builders, returning null when user_metadata has not been set.
 */
val com.taldera.common.protobuf.Protos.FrequencyDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) userMetadata else null
