/*
 * Lets callers derive an edited MapPointData from an existing message.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("MapPointDataKtKt")

package com.taldera.common.protobuf

/**
 * The receiver stays unchanged, because block edits a builder made by toBuilder.
 */
inline fun com.taldera.common.protobuf.Protos.MapPointData.copy(block: MapPointDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.MapPointData =
  MapPointDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
