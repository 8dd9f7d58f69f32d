/*
 * Creates a Protos.RouteData from an empty builder, or copies one through toBuilder() and leaves
 * the original unchanged, by running a block on RouteDataKt.Dsl.
 */
@file:JvmName("RouteDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializerouteData")
public inline fun routeData(block: RouteDataKt.Dsl.() -> Unit): Protos.RouteData =
  RouteDataKt.Dsl._create(Protos.RouteData.newBuilder()).apply { block() }._build()
public inline fun Protos.RouteData.copy(block: RouteDataKt.Dsl.() -> Unit): Protos.RouteData =
  RouteDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
