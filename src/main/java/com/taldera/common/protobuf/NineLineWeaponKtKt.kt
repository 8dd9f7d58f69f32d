/*
 * Top-level entry points for NineLineWeapon: nineLineWeapon runs the Dsl block over a new, empty
 * builder and builds the message.
 */
package com.taldera.common.protobuf

/**
 * Builds a `Protos.NineLineWeapon` through [NineLineWeaponKt.Dsl].
 */
@kotlin.jvm.JvmName("_initializenineLineWeapon")
@kotlin.jvm.JvmSynthetic
inline fun nineLineWeapon(block: com.taldera.common.protobuf.NineLineWeaponKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineWeapon =
  com.taldera.common.protobuf.NineLineWeaponKt.Dsl._create(com.taldera.common.protobuf.Protos.NineLineWeapon.newBuilder()).apply { block() }._build()
/**
 * Begins from this message's toBuilder, so unchanged fields are kept and the receiver itself is
 * left as it was.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.taldera.common.protobuf.Protos.NineLineWeapon.copy(block: com.taldera.common.protobuf.NineLineWeaponKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.NineLineWeapon =
  com.taldera.common.protobuf.NineLineWeaponKt.Dsl._create(this.toBuilder()).apply { block() }._build()
