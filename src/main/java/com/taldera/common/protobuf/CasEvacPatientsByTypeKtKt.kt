/*
 * Builds CasEvacPatientsByType messages by running the caller's block on a Dsl wrapper, then
 * returning the built message. The plain function starts from a new empty builder, and copy starts
 * from the receiver's toBuilder().
 */
@file:kotlin.jvm.JvmName("CasEvacPatientsByTypeKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializecasEvacPatientsByType")
inline fun casEvacPatientsByType(block: com.taldera.common.protobuf.CasEvacPatientsByTypeKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacPatientsByType =
  com.taldera.common.protobuf.CasEvacPatientsByTypeKt.Dsl._create(com.taldera.common.protobuf.Protos.CasEvacPatientsByType.newBuilder()).apply { block() }._build()
/**
 * The receiver itself is left unchanged, because the edits land on a builder made from it.
 */
inline fun com.taldera.common.protobuf.Protos.CasEvacPatientsByType.copy(block: com.taldera.common.protobuf.CasEvacPatientsByTypeKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacPatientsByType =
  com.taldera.common.protobuf.CasEvacPatientsByTypeKt.Dsl._create(this.toBuilder()).apply { block() }._build()
