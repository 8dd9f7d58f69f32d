/*
 * Top-level entry points for NineLineLineSeven: nineLineLineSeven runs the block on a Dsl over a
 * new, empty builder and returns the built message.
 */
package com.taldera.common.protobuf

/**
 * Builds a `Protos.NineLineLineSeven` through [NineLineLineSevenKt.Dsl].
 */
@kotlin.jvm.JvmName("_initializenineLineLineSeven")
@kotlin.jvm.JvmSynthetic
inline fun nineLineLineSeven(block: com.taldera.common.protobuf.NineLineLineSevenKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineSeven =
  com.taldera.common.protobuf.NineLineLineSevenKt.Dsl._create(com.taldera.common.protobuf.Protos.NineLineLineSeven.newBuilder()).apply { block() }._build()
/**
 * Edits a builder taken from this message, so untouched fields carry over and the receiver stays
 * as it was.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.NineLineLineSeven.copy(block: com.taldera.common.protobuf.NineLineLineSevenKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineSeven =
  com.taldera.common.protobuf.NineLineLineSevenKt.Dsl._create(this.toBuilder()).apply { block() }._build()
