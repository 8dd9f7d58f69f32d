/*
 * Entry points for CasEvacRequiredEquipment messages. The top-level function fills a new builder
 * through the caller's block. copy starts from the receiver's toBuilder(), so fields the block
 * does not touch keep their values.
 */
@file:kotlin.jvm.JvmName("CasEvacRequiredEquipmentKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializecasEvacRequiredEquipment")
inline fun casEvacRequiredEquipment(block: com.taldera.common.protobuf.CasEvacRequiredEquipmentKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment =
  com.taldera.common.protobuf.CasEvacRequiredEquipmentKt.Dsl._create(com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment.newBuilder()).apply { block() }._build()
/**
 * The original message is not modified.
 */
inline fun com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment.copy(block: com.taldera.common.protobuf.CasEvacRequiredEquipmentKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment =
  com.taldera.common.protobuf.CasEvacRequiredEquipmentKt.Dsl._create(this.toBuilder()).apply { block() }._build()
