/*
 * Entry points that build a new CasEvacHlzBrief from an empty builder or copy an existing one
 * through the DSL.
 */
package com.taldera.common.protobuf

/**
 * Constructs a new [Protos.CasEvacHlzBrief] in a DSL-style fashion.
 */
@kotlin.jvm.JvmName("-initializecasEvacHlzBrief")
inline fun casEvacHlzBrief(block: com.taldera.common.protobuf.CasEvacHlzBriefKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacHlzBrief =
  CasEvacHlzBriefKt.Dsl._create(com.taldera.common.protobuf.Protos.CasEvacHlzBrief.newBuilder()).apply { block() }._build()
/**
 * Edits a builder taken from toBuilder, so the source message itself stays unchanged.
 */
inline fun com.taldera.common.protobuf.Protos.CasEvacHlzBrief.copy(block: `com`.taldera.common.protobuf.CasEvacHlzBriefKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacHlzBrief =
  `com`.taldera.common.protobuf.CasEvacHlzBriefKt.Dsl._create(this.toBuilder()).apply { block() }._build()
