@file:kotlin.jvm.JvmName("NineLineLineFiveKtKt")

package com.taldera.common.protobuf

/**
 * Construct a [Protos.NineLineLineFive].
 */
@kotlin.jvm.JvmName("-initializenineLineLineFive")
public inline fun nineLineLineFive(block: NineLineLineFiveKt.Dsl.() -> kotlin.Unit): Protos.NineLineLineFive =
  NineLineLineFiveKt.Dsl._create(Protos.NineLineLineFive.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message modified according to the given
 * [DslBlock][com.taldera.common.protobuf.NineLineLineFiveKt.Dsl].
 */
@kotlin.jvm.JvmSynthetic
public inline fun Protos.NineLineLineFive.copy(block: NineLineLineFiveKt.Dsl.() -> kotlin.Unit):
    Protos.NineLineLineFive =
  NineLineLineFiveKt.Dsl._create(this.toBuilder()).apply { block() }._build()
