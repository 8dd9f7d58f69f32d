/*
 * Builds GeofenceData messages through the Dsl: geofenceData starts from an empty builder, while
 * copy starts from an existing message's toBuilder(), so the original stays unchanged and only the
 * fields set in the block differ.
 */
@file:kotlin.jvm.JvmName("GeofenceDataKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializegeofenceData")
inline fun geofenceData(block: com.taldera.common.protobuf.GeofenceDataKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.GeofenceData =
  com.taldera.common.protobuf.GeofenceDataKt.Dsl._create(com.taldera.common.protobuf.Protos.GeofenceData.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.GeofenceData.copy(block: com.taldera.common.protobuf.GeofenceDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.GeofenceData =
  com.taldera.common.protobuf.GeofenceDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
