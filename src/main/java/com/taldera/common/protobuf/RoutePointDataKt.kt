/*
 * Wraps a Protos.RoutePointData.Builder for one point of a route. Its four fields are properties
 * that read and write the builder directly, and each has a clear and a has method; _build()
 * produces the message.
 */
package com.taldera.common.protobuf

public object RoutePointDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Protos.RoutePointData.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Protos.RoutePointData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Protos.RoutePointData = _builder.build()

    /**
     * Stores the bytes as given, with no check of length or layout.
     */
    public var coordinates: com.google.protobuf.ByteString
      @JvmName("getCoordinates")
      get() = _builder.getCoordinates()
      @JvmName("setCoordinates")
      set(value) {
        _builder.setCoordinates(value)
      }
    public fun clearCoordinates() {
      _builder.clearCoordinates()
    }
    /**
     * @return Whether the coordinates field is set.
     */
    public fun hasCoordinates(): kotlin.Boolean {
      return _builder.hasCoordinates()
    }

    /**
     * Separate from RouteData's takRouteOrder; setting one never changes the other.
     */
    public var takRouteOrder: kotlin.Int
      @JvmName("getTakRouteOrder")
      get() = _builder.getTakRouteOrder()
      @JvmName("setTakRouteOrder")
      set(value) {
        _builder.setTakRouteOrder(value)
      }
    public fun clearTakRouteOrder() {
      _builder.clearTakRouteOrder()
    }
    /**
     * @return Whether the takRouteOrder field is set.
     */
    public fun hasTakRouteOrder(): kotlin.Boolean {
      return _builder.hasTakRouteOrder()
    }

    /**
     * has tells an explicit false from an unset flag, which reads as its default.
     */
    public var takIsWaypoint: kotlin.Boolean
      @JvmName("getTakIsWaypoint")
      get() = _builder.getTakIsWaypoint()
      @JvmName("setTakIsWaypoint")
      set(value) {
        _builder.setTakIsWaypoint(value)
      }
    public fun clearTakIsWaypoint() {
      _builder.clearTakIsWaypoint()
    }
    /**
     * @return Whether the takIsWaypoint field is set.
     */
    public fun hasTakIsWaypoint(): kotlin.Boolean {
      return _builder.hasTakIsWaypoint()
    }

    /**
     * Reads the default string while unset; clearCue() returns to that state, and hasCue() is then
     * false.
     */
    public var cue: kotlin.String
      @JvmName("getCue")
      get() = _builder.getCue()
      @JvmName("setCue")
      set(value) {
        _builder.setCue(value)
      }
    public fun clearCue() {
      _builder.clearCue()
    }
    /**
     * @return Whether the cue field is set.
     */
    public fun hasCue(): kotlin.Boolean {
      return _builder.hasCue()
    }
  }
}
