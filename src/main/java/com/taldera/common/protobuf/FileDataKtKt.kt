/*
 * Lets a FileData be copied with edits and exposes user_metadata as a nullable value.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FileDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.FileData.copy(block: com.taldera.common.protobuf.FileDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FileData =
  com.taldera.common.protobuf.FileDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null instead of the default instance when user_metadata was never set.
 */
val com.taldera.common.protobuf.Protos.FileDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) userMetadata else null
