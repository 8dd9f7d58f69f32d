/*
 * Exposes a CasEvacRequiredEquipment builder as a Kotlin Dsl with an Int requiredEquipment
 * property and a String customEquipment property. A Dsl comes only from _create and ends with
 * _build, and every property, clear and has call goes straight to the one private builder.
 */
package com.taldera.common.protobuf

/**
 * Protobuf type `CasEvacRequiredEquipment`
 */
object CasEvacRequiredEquipmentKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.CasEvacRequiredEquipment = _builder.build()

    var requiredEquipment: kotlin.Int
      @JvmName("getRequiredEquipment")
      get() = _builder.getRequiredEquipment()
      @JvmName("setRequiredEquipment")
      set(value) {
        _builder.setRequiredEquipment(value)
      }
    /**
     * Clearing resets the field, so hasRequiredEquipment turns false and the getter gives back the
     * default value again.
     */
    fun clearRequiredEquipment() {
      _builder.clearRequiredEquipment()
    }
    /**
     * @return Whether the requiredEquipment field is set.
     */
    fun hasRequiredEquipment(): kotlin.Boolean {
      // Needed to tell an unset field from one set to its default value, since the getter returns
      // the default in both cases.
      return _builder.hasRequiredEquipment()
    }

    var customEquipment: kotlin.String
      @JvmName("getCustomEquipment")
      get() = _builder.getCustomEquipment()
      @JvmName("setCustomEquipment")
      set(value) {
        _builder.setCustomEquipment(value)
      }
    fun clearCustomEquipment() {
      _builder.clearCustomEquipment()
    }
    /**
     * @return Whether the customEquipment field is set.
     */
    fun hasCustomEquipment(): kotlin.Boolean {
      return _builder.hasCustomEquipment()
    }
  }
}
