/*
 * Top-level entry points for GroupData. groupData builds from an empty builder and copy builds
 * from the message's toBuilder(). userMetadataOrNull turns an unset userMetadata into null for
 * messages and builders alike.
 */
@file:kotlin.jvm.JvmName("GroupDataKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializegroupData")
inline fun groupData(block: com.taldera.common.protobuf.GroupDataKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.GroupData =
  com.taldera.common.protobuf.GroupDataKt.Dsl._create(com.taldera.common.protobuf.Protos.GroupData.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.GroupData.copy(block: com.taldera.common.protobuf.GroupDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.GroupData =
  com.taldera.common.protobuf.GroupDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Also works on builders, which is how the Dsl's userMetadataOrNull reads its builder.
 */
val com.taldera.common.protobuf.Protos.GroupDataOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) getUserMetadata() else null
