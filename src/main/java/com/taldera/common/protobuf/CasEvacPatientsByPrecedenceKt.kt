/*
 * Exposes a CasEvacPatientsByPrecedence builder as a Kotlin DSL holding three integer counts, each
 * read and written straight through the wrapped builder and each with its own clear and has
 * methods. A block receives the Dsl from _create, sets counts in any order, and _build produces
 * the message from the builder's final state.
 */
package com.taldera.common.protobuf

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object CasEvacPatientsByPrecedenceKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.CasEvacPatientsByPrecedence = _builder.build()

    /**
     * An unset count reads as 0, so hasPatientsUrgent is the only way to tell an unreported count
     * from a reported zero.
     */
    var patientsUrgent: kotlin.Int
    @JvmName("getPatientsUrgent")
    get() = _builder.getPatientsUrgent()
    /**
     * Any Int is accepted, negatives included; no range check happens here.
     */
    @JvmName("setPatientsUrgent")
    set(value) {
      _builder.setPatientsUrgent(value)
    }
    fun clearPatientsUrgent() {
      _builder.clearPatientsUrgent()
    }
    fun hasPatientsUrgent(): Boolean {
      return _builder.hasPatientsUrgent()
    }

    var patientsPriority: kotlin.Int
    @JvmName("getPatientsPriority")
    get() = _builder.getPatientsPriority()
    @JvmName("setPatientsPriority")
    set(value) {
      _builder.setPatientsPriority(value)
    }
    /**
     * Resets the count to 0 and marks it unset.
     */
    fun clearPatientsPriority() {
      _builder.clearPatientsPriority()
    }
    fun hasPatientsPriority(): Boolean {
      return _builder.hasPatientsPriority()
    }

    var patientsRoutine: kotlin.Int
    @JvmName("getPatientsRoutine")
    get() = _builder.getPatientsRoutine()
    @JvmName("setPatientsRoutine")
    set(value) {
      _builder.setPatientsRoutine(value)
    }
    fun clearPatientsRoutine() {
      _builder.clearPatientsRoutine()
    }
    fun hasPatientsRoutine(): Boolean {
      // True after any assignment, including 0.
      return _builder.hasPatientsRoutine()
    }
  }
}
