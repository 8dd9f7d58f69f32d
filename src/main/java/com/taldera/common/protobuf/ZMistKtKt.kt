/*
 * zMist fills a new builder and copy fills a toBuilder() of the receiver; each runs the block,
 * then builds.
 */
@file:JvmName("ZMistKtKt")

package com.taldera.common.protobuf

@JvmName("_initializezMist")
inline fun zMist(block: com.taldera.common.protobuf.ZMistKt.Dsl.() -> kotlin.Unit): Protos.ZMist =
     com.taldera.common.protobuf.ZMistKt.Dsl._create(Protos.ZMist.newBuilder()).apply { block() }._build()
/**
 * The receiver message is not modified.
 */
inline fun Protos.ZMist.copy(block: com.taldera.common.protobuf.ZMistKt.Dsl.() -> kotlin.Unit): Protos.ZMist =
     com.taldera.common.protobuf.ZMistKt.Dsl._create(this.toBuilder()).apply { block() }._build()
