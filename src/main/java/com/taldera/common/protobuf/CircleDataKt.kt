/*
 * Exposes a CircleData builder as a Kotlin Dsl covering a center point, radius, ring count,
 * geofence and two colors. circleData and copy create the Dsl with _create, run the caller's block
 * and finish with _build. Every property, clear and has call forwards to the one private builder.
 */
package com.taldera.common.protobuf

/**
 * Protobuf type `CircleData`
 */
object CircleDataKt {
  /**
   * Marked as a DSL scope, so inside nested builder blocks the members of an outer Dsl cannot be
   * called implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.CircleData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.CircleData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.CircleData = _builder.build()

    /**
     * Carried as raw bytes; this wrapper passes them through without checking their layout.
     */
    var centerPoint: com.google.protobuf.ByteString
      @JvmName("getCenterPoint")
      get() = _builder.getCenterPoint()
      @JvmName("setCenterPoint")
      set(value) {
        _builder.setCenterPoint(value)
      }
    fun clearCenterPoint() {
      _builder.clearCenterPoint()
    }
    /**
     * @return Whether the centerPoint field is set.
     */
    fun hasCenterPoint(): kotlin.Boolean {
      return _builder.hasCenterPoint()
    }

    /**
     * A Double that reads as 0.0 when unset, so use hasRadius to tell a missing radius from a zero
     * one.
     */
    var radius: kotlin.Double
      @JvmName("getRadius")
      get() = _builder.getRadius()
      @JvmName("setRadius")
      set(value) {
        _builder.setRadius(value)
      }
    fun clearRadius() {
      _builder.clearRadius()
    }
    /**
     * @return Whether the radius field is set.
     */
    fun hasRadius(): kotlin.Boolean {
      return _builder.hasRadius()
    }

    /**
     * An Int count that reads 0 when unset.
     */
    var takNumberOfRings: kotlin.Int
      @JvmName("getTakNumberOfRings")
      get() = _builder.getTakNumberOfRings()
      @JvmName("setTakNumberOfRings")
      set(value) {
        _builder.setTakNumberOfRings(value)
      }
    fun clearTakNumberOfRings() {
      _builder.clearTakNumberOfRings()
    }
    /**
     * @return Whether the takNumberOfRings field is set.
     */
    fun hasTakNumberOfRings(): kotlin.Boolean {
      return _builder.hasTakNumberOfRings()
    }

    /**
     * Reading an unset geofence yields a default GeofenceData instead of null. Assigning replaces
     * the whole nested message rather than merging into it.
     */
    var geofence: com.taldera.common.protobuf.Protos.GeofenceData
      @JvmName("getGeofence")
      get() = _builder.getGeofence()
      @JvmName("setGeofence")
      set(value) {
        _builder.setGeofence(value)
      }
    fun clearGeofence() {
      _builder.clearGeofence()
    }
    /**
     * @return Whether the geofence field is set.
     */
    fun hasGeofence(): kotlin.Boolean {
      return _builder.hasGeofence()
    }
    /**
     * Resolves to the geofenceOrNull extension on CircleDataOrBuilder, so an unset geofence gives
     * null.
     */
    val Dsl.geofenceOrNull: com.taldera.common.protobuf.Protos.GeofenceData?
      get() = _builder.geofenceOrNull

    /**
     * Stored as a 64-bit Long; strokeColor below has the same type and the same accessors.
     */
    var fillColor: kotlin.Long
      @JvmName("getFillColor")
      get() = _builder.getFillColor()
      @JvmName("setFillColor")
      set(value) {
        _builder.setFillColor(value)
      }
    fun clearFillColor() {
      _builder.clearFillColor()
    }
    /**
     * @return Whether the fillColor field is set.
     */
    fun hasFillColor(): kotlin.Boolean {
      return _builder.hasFillColor()
    }

    var strokeColor: kotlin.Long
      @JvmName("getStrokeColor")
      get() = _builder.getStrokeColor()
      @JvmName("setStrokeColor")
      set(value) {
        _builder.setStrokeColor(value)
      }
    fun clearStrokeColor() {
      _builder.clearStrokeColor()
    }
    /**
     * @return Whether the strokeColor field is set.
     */
    fun hasStrokeColor(): kotlin.Boolean {
      return _builder.hasStrokeColor()
    }
  }
}
