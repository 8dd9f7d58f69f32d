@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("MapObjectKtKt")

package com.taldera.common.protobuf

/**
 * Starts from toBuilder(), so every field of the receiver carries over and only what the block
 * changes differs. The receiver itself stays unchanged, because messages are immutable. Reads
 * inside the block see the copied values. Clearing a field removes it from the result only.
 * Setting a different oneof member replaces the one that was copied.
 */
inline fun com.taldera.common.protobuf.Protos.MapObject.copy(block: MapObjectKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.MapObject =
  MapObjectKt.Dsl._create(this.toBuilder()).apply { block() }._build()
/**
 * Returns the value of the "casEvac" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.casEvacOrNull: com.taldera.common.protobuf.Protos.MapCasEvacData?
  get() = if (hasCasEvac()) casEvac else null
/**
 * Returns the value of the "circleData" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.circleDataOrNull: com.taldera.common.protobuf.Protos.CircleData?
  get() = if (hasCircleData()) circleData else null
/**
 * Returns the value of the "mapPin" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.mapPinOrNull: com.taldera.common.protobuf.Protos.MapPointData?
  get() = if (hasMapPin()) mapPin else null
/**
 * Returns the value of the "nineLine" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.nineLineOrNull: com.taldera.common.protobuf.Protos.NineLineData?
  get() = if (hasNineLine()) nineLine else null
/**
 * Returns the value of the "routeData" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.routeDataOrNull: com.taldera.common.protobuf.Protos.RouteData?
  get() = if (hasRouteData()) routeData else null
/**
 * Returns the value of the "shapeData" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.shapeDataOrNull: com.taldera.common.protobuf.Protos.ShapeData?
  get() = if (hasShapeData()) shapeData else null
/**
 * Returns the value of the "vehicleData" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.vehicleDataOrNull: com.taldera.common.protobuf.Protos.VehicleData?
  get() = if (hasVehicleData()) vehicleData else null
/**
 * Returns the value of the "userMetadata" field if it's present and null if not present.
 */
val com.taldera.common.protobuf.Protos.MapObjectOrBuilder.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
  get() = if (hasUserMetadata()) userMetadata else null
