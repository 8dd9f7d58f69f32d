/*
 * Entry points for building or copying Protos.RemoteCommandData, plus a reader for userMetadata
 * that returns null when the field is absent.
 */
@file:JvmName("RemoteCommandDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializeremoteCommandData")
public inline fun remoteCommandData(block: RemoteCommandDataKt.Dsl.() -> Unit): Protos.RemoteCommandData =
  RemoteCommandDataKt.Dsl._create(Protos.RemoteCommandData.newBuilder()).apply { block() }._build()
public inline fun Protos.RemoteCommandData.copy(block: RemoteCommandDataKt.Dsl.() -> Unit): Protos.RemoteCommandData =
  RemoteCommandDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Works on messages and builders alike, since both implement RemoteCommandDataOrBuilder;
 * hasUserMetadata() picks the value or null.
 */
public val Protos.RemoteCommandDataOrBuilder.userMetadataOrNull: Protos.MessageMetaData? get() = if (this.hasUserMetadata()) this.getUserMetadata() else null
