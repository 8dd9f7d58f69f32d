/*
 * Exposes a Kotlin builder scope for NineLineLineEight messages. A Dsl wraps one message builder
 * and passes every property read, write, presence check and clear straight to it, keeping no state
 * of its own. The nineLineLineEight and copy functions create a Dsl through _create, run the
 * caller's block on it, then call _build to produce the immutable message.
 */
package com.taldera.common.protobuf

public object NineLineLineEightKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineLineEight.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineLineEight.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineLineEight = _builder.build()

    /**
     * Reads false when the field is unset, so use hasClosestLocked to tell an explicit false from
     * an absent value.
     */
    public var closestLocked: kotlin.Boolean
      @JvmName("getClosestLocked")
      get() = _builder.getClosestLocked()
      @JvmName("setClosestLocked")
      set(value) {
        _builder.setClosestLocked(value)
      }
    public fun clearClosestLocked() {
      _builder.clearClosestLocked()
    }
    /**
     * @return Whether the closestLocked field is set.
     */
    public fun hasClosestLocked(): kotlin.Boolean {
      return _builder.hasClosestLocked()
    }

    public var closestUuid: kotlin.String
      @JvmName("getClosestUuid")
      get() = _builder.getClosestUuid()
      @JvmName("setClosestUuid")
      set(value) {
        _builder.setClosestUuid(value)
      }
    public fun clearClosestUuid() {
      _builder.clearClosestUuid()
    }
    /**
     * @return Whether the closestUuid field is set.
     */
    public fun hasClosestUuid(): kotlin.Boolean {
      return _builder.hasClosestUuid()
    }
  }
}
