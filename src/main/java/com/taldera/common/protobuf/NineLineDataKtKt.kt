@file:kotlin.jvm.JvmName("NineLineDataKtKt")

package com.taldera.common.protobuf

/**
 * Construct a [Protos.NineLineData].
 */
@kotlin.jvm.JvmName("-initializenineLineData")
public inline fun nineLineData(block: NineLineDataKt.Dsl.() -> kotlin.Unit): Protos.NineLineData =
  NineLineDataKt.Dsl._create(Protos.NineLineData.newBuilder()).apply { block() }._build()
/**
 * @see [Protos.NineLineData.lineTwo]
 */
public fun Protos.NineLineDataOrBuilder.getLineTwoOrNull(): Protos.NineLineLineTwo? =
  if (hasLineTwo()) getLineTwo() else null

/**
 * @see [Protos.NineLineData.lineFive]
 */
public fun Protos.NineLineDataOrBuilder.getLineFiveOrNull(): Protos.NineLineLineFive? =
  if (hasLineFive()) getLineFive() else null

/**
 * @see [Protos.NineLineData.lineSeven]
 */
public fun Protos.NineLineDataOrBuilder.getLineSevenOrNull(): Protos.NineLineLineSeven? =
  if (hasLineSeven()) getLineSeven() else null

/**
 * @see [Protos.NineLineData.lineEight]
 */
public fun Protos.NineLineDataOrBuilder.getLineEightOrNull(): Protos.NineLineLineEight? =
  if (hasLineEight()) getLineEight() else null

/**
 * @see [Protos.NineLineData.lineNine]
 */
public fun Protos.NineLineDataOrBuilder.getLineNineOrNull(): Protos.NineLineLineNine? =
  if (hasLineNine()) getLineNine() else null

/**
 * Returns a copy of this message modified according to the given
 * [DslBlock][com.taldera.common.protobuf.NineLineDataKt.Dsl].
 */
@kotlin.jvm.JvmSynthetic
public inline fun Protos.NineLineData.copy(block: NineLineDataKt.Dsl.() -> kotlin.Unit):
    Protos.NineLineData =
  NineLineDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()
