/*
 * Top-level entry points: nineLineLineNine runs the block on a Dsl over a fresh, empty builder and
 * builds the result.
 */
package com.taldera.common.protobuf

/**
 * Builds a `Protos.NineLineLineNine` through [NineLineLineNineKt.Dsl].
 */
@kotlin.jvm.JvmName("_initializenineLineLineNine")
@kotlin.jvm.JvmSynthetic
inline fun nineLineLineNine(block: com.taldera.common.protobuf.NineLineLineNineKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineNine =
  com.taldera.common.protobuf.NineLineLineNineKt.Dsl._create(com.taldera.common.protobuf.Protos.NineLineLineNine.newBuilder()).apply { block() }._build()
/**
 * Starts from this message's toBuilder, so fields the block leaves alone keep their values and the
 * receiver message itself is not changed.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.NineLineLineNine.copy(block: com.taldera.common.protobuf.NineLineLineNineKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineNine =
  com.taldera.common.protobuf.NineLineLineNineKt.Dsl._create(this.toBuilder()).apply { block() }._build()
