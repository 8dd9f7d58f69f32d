@file:kotlin.jvm.JvmName("NineLineLineEightKtKt")

package com.taldera.common.protobuf

/**
 * Construct a [Protos.NineLineLineEight].
 */
@kotlin.jvm.JvmName("-initializenineLineLineEight")
public inline fun nineLineLineEight(block: NineLineLineEightKt.Dsl.() -> kotlin.Unit): Protos.NineLineLineEight =
  NineLineLineEightKt.Dsl._create(Protos.NineLineLineEight.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified according to the given
 * [DslBlock][com.taldera.common.protobuf.NineLineLineEightKt.Dsl].
 */
@kotlin.jvm.JvmSynthetic
public inline fun Protos.NineLineLineEight.copy(block: NineLineLineEightKt.Dsl.() -> kotlin.Unit):
    Protos.NineLineLineEight =
  NineLineLineEightKt.Dsl._create(this.toBuilder()).apply { block() }._build()
