/*
 * locationData starts from a new builder and copy starts from this message's toBuilder(), and both
 * run the block and then build a new message.
 */
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializelocationData")
@kotlin.jvm.JvmSynthetic
inline fun locationData(block: com.taldera.common.protobuf.LocationDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.LocationData =
  com.taldera.common.protobuf.LocationDataKt.Dsl._create(com.taldera.common.protobuf.Protos.LocationData.newBuilder()).apply { block() }._build()
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.LocationData.copy(block: com.taldera.common.protobuf.LocationDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.LocationData =
  com.taldera.common.protobuf.LocationDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null instead of the default instance when userMetadata is unset, and works on both
 * messages and builders through LocationDataOrBuilder.
 */
val com.taldera.common.protobuf.Protos.LocationDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) getUserMetadata() else null
