/*
 * Entry points for PickupSiteMarker: one builds from an empty builder, the other from toBuilder()
 * of an existing marker.
 */
@file:JvmName("PickupSiteMarkerKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializepickupSiteMarker")
public inline fun pickupSiteMarker(block: PickupSiteMarkerKt.Dsl.() -> Unit): Protos.PickupSiteMarker =
  PickupSiteMarkerKt.Dsl._create(Protos.PickupSiteMarker.newBuilder()).apply { block() }._build()
/**
 * The receiver is not changed; only the returned message carries the block's edits.
 */
public inline fun Protos.PickupSiteMarker.copy(block: PickupSiteMarkerKt.Dsl.() -> Unit): Protos.PickupSiteMarker =
  PickupSiteMarkerKt.Dsl._create(this.toBuilder()).apply { block() }._build()
