/*
 * Adds copy-with-edits for FrequencyChannelData, compiled into the same facade class as the
 * frequencyChannelData builder.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FrequencyChannelDataKtKt")

package com.taldera.common.protobuf

/**
 * The receiver is left unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.FrequencyChannelData.copy(block: com.taldera.common.protobuf.FrequencyChannelDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FrequencyChannelData =
  com.taldera.common.protobuf.FrequencyChannelDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
