/*
 * Builds GroupMemberData messages from DSL blocks: a builder is wrapped in GroupMemberDataKt.Dsl,
 * the block runs against it, and then the builder is built.
 */
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializegroupMemberData")
@kotlin.jvm.JvmSynthetic
inline fun groupMemberData(block: com.taldera.common.protobuf.GroupMemberDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.GroupMemberData =
  com.taldera.common.protobuf.GroupMemberDataKt.Dsl._create(com.taldera.common.protobuf.Protos.GroupMemberData.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so any field the block leaves alone keeps this message's value.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.GroupMemberData.copy(block: com.taldera.common.protobuf.GroupMemberDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.GroupMemberData =
  com.taldera.common.protobuf.GroupMemberDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
