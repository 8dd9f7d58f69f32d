/*
 * Top-level entry points for NineLineLineTwo: nineLineLineTwo fills a new, empty builder through
 * the Dsl block and builds it.
 */
package com.taldera.common.protobuf

/**
 * Builds a `Protos.NineLineLineTwo` through [NineLineLineTwoKt.Dsl].
 */
@kotlin.jvm.JvmName("_initializenineLineLineTwo")
@kotlin.jvm.JvmSynthetic
inline fun nineLineLineTwo(block: com.taldera.common.protobuf.NineLineLineTwoKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineTwo =
  com.taldera.common.protobuf.NineLineLineTwoKt.Dsl._create(com.taldera.common.protobuf.Protos.NineLineLineTwo.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder, so fields the block does not touch keep this message's values, and the
 * receiver is unchanged.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.NineLineLineTwo.copy(block: com.taldera.common.protobuf.NineLineLineTwoKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineLineTwo =
  com.taldera.common.protobuf.NineLineLineTwoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
