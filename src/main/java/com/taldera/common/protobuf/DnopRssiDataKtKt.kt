/*
 * Adds the copy-and-edit entry point for DnopRssiData to the same JVM facade class as
 * dnopRssiData.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("DnopRssiDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.DnopRssiData.copy(block: com.taldera.common.protobuf.DnopRssiDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.DnopRssiData =
  com.taldera.common.protobuf.DnopRssiDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
