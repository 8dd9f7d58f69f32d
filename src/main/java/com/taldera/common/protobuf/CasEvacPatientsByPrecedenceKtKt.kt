/*
 * Entry points for building a CasEvacPatientsByPrecedence from scratch or copying one with
 * selected counts changed.
 */
package com.taldera.common.protobuf

/**
 * Constructs a new [Protos.CasEvacPatientsByPrecedence] in a DSL-style fashion.
 */
@kotlin.jvm.JvmName("-initializecasEvacPatientsByPrecedence")
inline fun casEvacPatientsByPrecedence(block: com.taldera.common.protobuf.CasEvacPatientsByPrecedenceKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence =
  CasEvacPatientsByPrecedenceKt.Dsl._create(com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence.newBuilder()).apply { block() }._build()
/**
 * Counts the block does not touch keep the source values, e.g. copying urgent 2, priority 1 with
 * patientsRoutine = 3 yields 2, 1, 3.
 */
inline fun com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence.copy(block: `com`.taldera.common.protobuf.CasEvacPatientsByPrecedenceKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence =
  `com`.taldera.common.protobuf.CasEvacPatientsByPrecedenceKt.Dsl._create(this.toBuilder()).apply { block() }._build()
