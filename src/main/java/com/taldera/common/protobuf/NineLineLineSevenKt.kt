/*
 * Wraps a Protos.NineLineLineSeven builder so the message can be filled in by assigning properties
 * in a lambda. _create binds one builder, the caller's block writes each field straight through to
 * it, and _build produces the message from the builder's state at that moment. Each field has a
 * getter and setter, a clear function and a has function. The getter alone cannot tell an unset
 * field from one set to its default.
 */
package com.taldera.common.protobuf

/**
 * Kotlin DSL for building `Protos.NineLineLineSeven` messages.
 */
object NineLineLineSevenKt {
  /**
   * Only _create can make an instance; the DSL marker stops a nested DSL lambda from reaching this
   * receiver's setters implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineLineSeven.Builder
  ) {
    companion object {
      /**
       * Published for the inline builder functions; it keeps the given builder itself, so a
       * builder taken from toBuilder is edited in place.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineLineSeven.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineLineSeven = _builder.build()

    var line: kotlin.Int
      @JvmName("getLine")
      get() = _builder.getLine()
      @JvmName("setLine")
      set(value) {
        _builder.setLine(value)
      }
    fun clearLine() {
      _builder.clearLine()
    }
    /**
     * @return Whether the line field is set.
     */
    fun hasLine(): kotlin.Boolean {
      return _builder.hasLine()
    }

    /**
     * An unset flag reads false just like an explicit false, so check hasSafetyZoneEnabled when
     * the two must be told apart.
     */
    var safetyZoneEnabled: kotlin.Boolean
      @JvmName("getSafetyZoneEnabled")
      get() = _builder.getSafetyZoneEnabled()
      @JvmName("setSafetyZoneEnabled")
      set(value) {
        _builder.setSafetyZoneEnabled(value)
      }
    fun clearSafetyZoneEnabled() {
      _builder.clearSafetyZoneEnabled()
    }
    /**
     * @return Whether the safetyZoneEnabled field is set.
     */
    fun hasSafetyZoneEnabled(): kotlin.Boolean {
      return _builder.hasSafetyZoneEnabled()
    }

    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    fun clearName() {
      _builder.clearName()
    }
    /**
     * @return Whether the name field is set.
     */
    fun hasName(): kotlin.Boolean {
      return _builder.hasName()
    }

    /**
     * The setter stores any Int unchanged, with no range check here, and an unset code reads as
     * the field default.
     */
    var code: kotlin.Int
      @JvmName("getCode")
      get() = _builder.getCode()
      @JvmName("setCode")
      set(value) {
        _builder.setCode(value)
      }
    fun clearCode() {
      _builder.clearCode()
    }
    /**
     * @return Whether the code field is set.
     */
    fun hasCode(): kotlin.Boolean {
      return _builder.hasCode()
    }

    var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        _builder.setOther(value)
      }
    fun clearOther() {
      _builder.clearOther()
    }
    /**
     * @return Whether the other field is set.
     */
    fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

    var designatorUuid: kotlin.String
      @JvmName("getDesignatorUuid")
      get() = _builder.getDesignatorUuid()
      @JvmName("setDesignatorUuid")
      set(value) {
        _builder.setDesignatorUuid(value)
      }
    fun clearDesignatorUuid() {
      _builder.clearDesignatorUuid()
    }
    /**
     * @return Whether the designatorUuid field is set.
     */
    fun hasDesignatorUuid(): kotlin.Boolean {
      return _builder.hasDesignatorUuid()
    }
  }
}
