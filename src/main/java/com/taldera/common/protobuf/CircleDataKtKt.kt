/*
 * Top-level entry points for CircleData: a builder function, a copy that edits a toBuilder() copy
 * of the receiver, and a null-returning view of geofence.
 */
@file:kotlin.jvm.JvmName("CircleDataKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("_initializecircleData")
inline fun circleData(block: com.taldera.common.protobuf.CircleDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CircleData =
  com.taldera.common.protobuf.CircleDataKt.Dsl._create(com.taldera.common.protobuf.Protos.CircleData.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.CircleData.copy(block: com.taldera.common.protobuf.CircleDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CircleData =
  com.taldera.common.protobuf.CircleDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns null when hasGeofence is false, instead of the default instance that getGeofence would
 * give.
 */
val com.taldera.common.protobuf.Protos.CircleDataOrBuilder.geofenceOrNull: com.taldera.common.protobuf.Protos.GeofenceData?
  get() = if (hasGeofence()) getGeofence() else null
