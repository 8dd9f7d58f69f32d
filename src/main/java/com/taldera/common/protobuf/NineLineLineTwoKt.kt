/*
 * Wraps a Protos.NineLineLineTwo builder for lambda-style construction: _create binds it, the
 * block's property writes go straight to it, and _build yields the message. Each field also has
 * clear and has functions for checking presence.
 */
package com.taldera.common.protobuf

/**
 * Kotlin DSL for building `Protos.NineLineLineTwo` messages.
 */
object NineLineLineTwoKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineLineTwo.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineLineTwo.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineLineTwo = _builder.build()

    /**
     * Unlike the line fields of NineLineLineNine and NineLineLineSeven, this one is a Double; an
     * unset value reads as the default, so use hasLine to detect absence.
     */
    var line: kotlin.Double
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

    var offset: kotlin.Int
      @JvmName("getOffset")
      get() = _builder.getOffset()
      @JvmName("setOffset")
      set(value) {
        _builder.setOffset(value)
      }
    /**
     * Afterwards hasOffset is false and offset reads the default again.
     */
    fun clearOffset() {
      _builder.clearOffset()
    }
    /**
     * @return Whether the offset field is set.
     */
    fun hasOffset(): kotlin.Boolean {
      return _builder.hasOffset()
    }
  }
}
