/*
 * Wraps a Protos.NineLineLineNine builder in a Kotlin receiver type, so a message can be filled in
 * by assigning properties inside a lambda. Control enters through the companion's _create, and the
 * caller's block then sets or clears fields. Each write goes straight through to the one shared
 * builder, and _build turns that builder's current state into a message. Every field comes as a
 * property plus clear and has functions, so callers can tell a value explicitly set to its default
 * from one that was never set.
 */
package com.taldera.common.protobuf

/**
 * Kotlin DSL for building `Protos.NineLineLineNine` messages.
 */
object NineLineLineNineKt {
  /**
   * The constructor is private, so _create is the only way to make an instance; the DSL marker
   * keeps a nested DSL block from silently calling setters on this outer receiver.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineLineNine.Builder
  ) {
    companion object {
      /**
       * Internal but published, so the inline top-level builders, which are expanded at the call
       * site, can still call it; the builder passed in is kept by reference, so every later write
       * lands in it.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineLineNine.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from whatever the block has set by now; fields never assigned read as their defaults
     * in the result.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineLineNine = _builder.build()

    /**
     * Reading does not show presence: an unset line reads as the field default, so pair it with
     * hasLine when the difference matters.
     */
    var line: kotlin.Int
      @JvmName("getLine")
      get() = _builder.getLine()
      @JvmName("setLine")
      set(value) {
        _builder.setLine(value)
      }
    /**
     * After this, hasLine returns false and line reads the default again.
     */
    fun clearLine() {
      _builder.clearLine()
    }
    /**
     * @return Whether the line field is set.
     */
    fun hasLine(): kotlin.Boolean {
      return _builder.hasLine()
    }

    var pull: kotlin.Int
      @JvmName("getPull")
      get() = _builder.getPull()
      @JvmName("setPull")
      set(value) {
        _builder.setPull(value)
      }
    fun clearPull() {
      _builder.clearPull()
    }
    /**
     * @return Whether the pull field is set.
     */
    fun hasPull(): kotlin.Boolean {
      return _builder.hasPull()
    }

    /**
     * False is also what an unset flag reads as, so only hasShouldBlock tells an explicit false
     * from no answer.
     */
    var shouldBlock: kotlin.Boolean
      @JvmName("getShouldBlock")
      get() = _builder.getShouldBlock()
      @JvmName("setShouldBlock")
      set(value) {
        _builder.setShouldBlock(value)
      }
    fun clearShouldBlock() {
      _builder.clearShouldBlock()
    }
    /**
     * @return Whether the shouldBlock field is set.
     */
    fun hasShouldBlock(): kotlin.Boolean {
      return _builder.hasShouldBlock()
    }

    var blockLow: kotlin.Int
      @JvmName("getBlockLow")
      get() = _builder.getBlockLow()
      @JvmName("setBlockLow")
      set(value) {
        _builder.setBlockLow(value)
      }
    fun clearBlockLow() {
      _builder.clearBlockLow()
    }
    /**
     * @return Whether the blockLow field is set.
     */
    fun hasBlockLow(): kotlin.Boolean {
      return _builder.hasBlockLow()
    }

    var blockHigh: kotlin.Int
      @JvmName("getBlockHigh")
      get() = _builder.getBlockHigh()
      @JvmName("setBlockHigh")
      set(value) {
        _builder.setBlockHigh(value)
      }
    fun clearBlockHigh() {
      _builder.clearBlockHigh()
    }
    /**
     * @return Whether the blockHigh field is set.
     */
    fun hasBlockHigh(): kotlin.Boolean {
      return _builder.hasBlockHigh()
    }

    var bearingDistance: kotlin.Double
      @JvmName("getBearingDistance")
      get() = _builder.getBearingDistance()
      @JvmName("setBearingDistance")
      set(value) {
        _builder.setBearingDistance(value)
      }
    fun clearBearingDistance() {
      _builder.clearBearingDistance()
    }
    /**
     * @return Whether the bearingDistance field is set.
     */
    fun hasBearingDistance(): kotlin.Boolean {
      return _builder.hasBearingDistance()
    }

    var bearingHeading: kotlin.Double
      @JvmName("getBearingHeading")
      get() = _builder.getBearingHeading()
      @JvmName("setBearingHeading")
      set(value) {
        _builder.setBearingHeading(value)
      }
    fun clearBearingHeading() {
      _builder.clearBearingHeading()
    }
    /**
     * @return Whether the bearingHeading field is set.
     */
    fun hasBearingHeading(): kotlin.Boolean {
      return _builder.hasBearingHeading()
    }

    var customDescription: kotlin.String
      @JvmName("getCustomDescription")
      get() = _builder.getCustomDescription()
      @JvmName("setCustomDescription")
      set(value) {
        _builder.setCustomDescription(value)
      }
    fun clearCustomDescription() {
      _builder.clearCustomDescription()
    }
    /**
     * @return Whether the customDescription field is set.
     */
    fun hasCustomDescription(): kotlin.Boolean {
      return _builder.hasCustomDescription()
    }
  }
}
