/*
 * Exposes a CasEvacPatientsByType builder as a Kotlin DSL with two integer counts, litter and
 * ambulatory, each delegated to the wrapped builder along with clear and has methods; _create
 * opens and _build closes the one builder that the block edits.
 */
package com.taldera.common.protobuf

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object CasEvacPatientsByTypeKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.CasEvacPatientsByType.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.CasEvacPatientsByType.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.CasEvacPatientsByType = _builder.build()

    /**
     * Reads 0 when unset; use hasLitter to tell that from an explicit zero.
     */
    var litter: kotlin.Int
    @JvmName("getLitter")
    get() = _builder.getLitter()
    @JvmName("setLitter")
    set(value) {
      _builder.setLitter(value)
    }
    fun clearLitter() {
      _builder.clearLitter()
    }
    fun hasLitter(): Boolean {
      return _builder.hasLitter()
    }

    /**
     * Independent of litter; nothing here checks that the two counts add up to any total.
     */
    var ambulatory: kotlin.Int
    @JvmName("getAmbulatory")
    get() = _builder.getAmbulatory()
    @JvmName("setAmbulatory")
    set(value) {
      _builder.setAmbulatory(value)
    }
    /**
     * Resets ambulatory to 0 and unset, so hasAmbulatory then returns false.
     */
    fun clearAmbulatory() {
      _builder.clearAmbulatory()
    }
    fun hasAmbulatory(): Boolean {
      return _builder.hasAmbulatory()
    }
  }
}
