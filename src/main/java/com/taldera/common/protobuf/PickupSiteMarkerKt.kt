/*
 * Wraps a Protos.PickupSiteMarker.Builder so a Kotlin block can set its two fields as plain
 * properties. Every accessor forwards straight to that one builder, which the Dsl holds until
 * _build() turns it into a message.
 */
package com.taldera.common.protobuf

public object PickupSiteMarkerKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Protos.PickupSiteMarker.Builder
  ) {
    /**
     * Internal but published, so the public inline pickupSiteMarker and copy functions can reach
     * it after they are inlined at call sites.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Protos.PickupSiteMarker.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Protos.PickupSiteMarker = _builder.build()

    /**
     * Reads the field's default while unset, so use hasPickupMarking() to tell an unset field from
     * one set to its default.
     */
    public var pickupMarking: Protos.PickupSiteMarking
      @JvmName("getPickupMarking")
      get() = _builder.getPickupMarking()
      @JvmName("setPickupMarking")
      set(value) {
        _builder.setPickupMarking(value)
      }
    public fun clearPickupMarking() {
      _builder.clearPickupMarking()
    }
    /**
     * @return Whether the pickupMarking field is set.
     */
    public fun hasPickupMarking(): Boolean {
      return _builder.hasPickupMarking()
    }

    public var customMarker: kotlin.String
      @JvmName("getCustomMarker")
      get() = _builder.getCustomMarker()
      @JvmName("setCustomMarker")
      set(value) {
        _builder.setCustomMarker(value)
      }
    /**
     * After clearing, hasCustomMarker() returns false and the getter yields the default again.
     */
    public fun clearCustomMarker() {
      _builder.clearCustomMarker()
    }
    /**
     * @return Whether the customMarker field is set.
     */
    public fun hasCustomMarker(): kotlin.Boolean {
      return _builder.hasCustomMarker()
    }
  }
}
