/*
 * shapeData starts from a new builder and copy from toBuilder() of an existing message; each runs
 * the block on a Dsl, then builds.
 */
@file:JvmName("ShapeDataKtKt")

package com.taldera.common.protobuf

@JvmName("_initializeshapeData")
inline fun shapeData(block: com.taldera.common.protobuf.ShapeDataKt.Dsl.() -> kotlin.Unit): Protos.ShapeData =
     com.taldera.common.protobuf.ShapeDataKt.Dsl._create(Protos.ShapeData.newBuilder()).apply { block() }._build()
inline fun Protos.ShapeData.copy(block: com.taldera.common.protobuf.ShapeDataKt.Dsl.() -> kotlin.Unit):
Protos.ShapeData =  com.taldera.common.protobuf.ShapeDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Gives null instead of the default instance when geofence is unset.
 */
val Protos.ShapeDataOrBuilder.geofenceOrNull: Protos.GeofenceData?
get() = if (hasGeofence()) getGeofence() else null
