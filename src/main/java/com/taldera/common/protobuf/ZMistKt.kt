/*
 * Builds and edits ZMist protobuf messages through a Kotlin DSL over five string fields. The Dsl
 * wraps a single ZMist.Builder, and every getter, setter, clear and has method forwards to it.
 * _create hands out the Dsl, and _build produces the immutable message once the caller's block has
 * run.
 */
package com.taldera.common.protobuf

object ZMistKt {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @com.google.protobuf.kotlin.ProtoDslMarker class Dsl
            private constructor(  private val _builder: Protos.ZMist.Builder) {
    companion object {
            /**
             * PublishedApi lets the public inline zMist and copy functions reach this internal
             * factory.
             */
            @kotlin.PublishedApi internal fun _create(builder: Protos.ZMist.Builder): ZMistKt.Dsl = ZMistKt.Dsl(builder)
    }
      fun _build(): Protos.ZMist = _builder.build()

      // Each string field reports its default when unset. hasZapNumber and the matching has
      // methods tell an explicit value from an unset one, and the clear methods undo a set.
      var zapNumber: kotlin.String
      @JvmName("getZapNumber")
      get() = _builder.getZapNumber()
      @JvmName("setZapNumber")
      set(value) {            _builder.setZapNumber(value)          }
      fun clearZapNumber() {            _builder.clearZapNumber()          }
      fun hasZapNumber(): kotlin.Boolean {            return _builder.hasZapNumber()          }

      // Setters store the string exactly as given; the DSL applies no trimming or length limit.
      var mechanismOfInjury: kotlin.String
      @JvmName("getMechanismOfInjury")
      get() = _builder.getMechanismOfInjury()
      @JvmName("setMechanismOfInjury")
      set(value) {            _builder.setMechanismOfInjury(value)          }
      fun clearMechanismOfInjury() {            _builder.clearMechanismOfInjury()          }
      fun hasMechanismOfInjury(): kotlin.Boolean {            return _builder.hasMechanismOfInjury()          }

      var injurySustained: kotlin.String
      @JvmName("getInjurySustained")
      get() = _builder.getInjurySustained()
      @JvmName("setInjurySustained")
      set(value) {            _builder.setInjurySustained(value)          }
      fun clearInjurySustained() {            _builder.clearInjurySustained()          }
      fun hasInjurySustained(): kotlin.Boolean {            return _builder.hasInjurySustained()          }

      var symptoms: kotlin.String
      @JvmName("getSymptoms")
      get() = _builder.getSymptoms()
      @JvmName("setSymptoms")
      set(value) {            _builder.setSymptoms(value)          }
      fun clearSymptoms() {            _builder.clearSymptoms()          }
      fun hasSymptoms(): kotlin.Boolean {            return _builder.hasSymptoms()          }

      var treatmentGiven: kotlin.String
      @JvmName("getTreatmentGiven")
      get() = _builder.getTreatmentGiven()
      @JvmName("setTreatmentGiven")
      set(value) {            _builder.setTreatmentGiven(value)          }
      fun clearTreatmentGiven() {            _builder.clearTreatmentGiven()          }
      fun hasTreatmentGiven(): kotlin.Boolean {            return _builder.hasTreatmentGiven()          }
      }
}
