/*
 * vehicleData fills a new builder, while copy starts from toBuilder() of the receiver, so fields
 * the block leaves alone keep the receiver's values.
 */
@file:JvmName("VehicleDataKtKt")

package com.taldera.common.protobuf

@JvmName("_initializevehicleData")
inline fun vehicleData(block: com.taldera.common.protobuf.VehicleDataKt.Dsl.() -> kotlin.Unit): Protos.VehicleData =
     com.taldera.common.protobuf.VehicleDataKt.Dsl._create(Protos.VehicleData.newBuilder()).apply { block() }._build()
inline fun Protos.VehicleData.copy(block: com.taldera.common.protobuf.VehicleDataKt.Dsl.() -> kotlin.Unit):
Protos.VehicleData =  com.taldera.common.protobuf.VehicleDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
