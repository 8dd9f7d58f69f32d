/*
 * Gives NineLineLineFive messages a Kotlin builder scope. The Dsl passes each property access to
 * the single builder it wraps, so values set inside a nineLineLineFive or copy block land directly
 * on that builder. After the block returns, _build turns the accumulated builder state into the
 * message.
 */
package com.taldera.common.protobuf

public object NineLineLineFiveKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineLineFive.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineLineFive.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineLineFive = _builder.build()

    /**
     * Reads 0 when the field is unset. hasLine tells an explicit 0 from an absent field, and
     * clearLine restores that absent state.
     */
    public var line: kotlin.Int
      @JvmName("getLine")
      get() = _builder.getLine()
      @JvmName("setLine")
      set(value) {
        _builder.setLine(value)
      }
    public fun clearLine() {
      _builder.clearLine()
    }
    /**
     * @return Whether the line field is set.
     */
    public fun hasLine(): kotlin.Boolean {
      return _builder.hasLine()
    }

    public var description: kotlin.String
      @JvmName("getDescription")
      get() = _builder.getDescription()
      @JvmName("setDescription")
      set(value) {
        _builder.setDescription(value)
      }
    public fun clearDescription() {
      _builder.clearDescription()
    }
    /**
     * @return Whether the description field is set.
     */
    public fun hasDescription(): kotlin.Boolean {
      return _builder.hasDescription()
    }
  }
}
