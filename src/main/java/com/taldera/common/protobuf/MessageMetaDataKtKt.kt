/*
 * Lets callers derive an edited MessageMetaData from an existing one, and shares the
 * MessageMetaDataKtKt JVM class name.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("MessageMetaDataKtKt")

package com.taldera.common.protobuf

/**
 * The receiver is not modified, because block works on a builder copied by toBuilder.
 */
inline fun com.taldera.common.protobuf.Protos.MessageMetaData.copy(block: MessageMetaDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.MessageMetaData =
  MessageMetaDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
