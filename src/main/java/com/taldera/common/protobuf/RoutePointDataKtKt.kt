/*
 * Entry points for RoutePointData: one makes a fresh point from an empty builder, the other an
 * edited copy of an existing point.
 */
@file:JvmName("RoutePointDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializeroutePointData")
public inline fun routePointData(block: RoutePointDataKt.Dsl.() -> Unit): Protos.RoutePointData =
  RoutePointDataKt.Dsl._create(Protos.RoutePointData.newBuilder()).apply { block() }._build()
/**
 * Fields the block does not touch keep their values from this point.
 */
public inline fun Protos.RoutePointData.copy(block: RoutePointDataKt.Dsl.() -> Unit): Protos.RoutePointData =
  RoutePointDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
