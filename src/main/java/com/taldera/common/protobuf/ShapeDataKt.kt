/*
 * Builds and edits ShapeData protobuf messages through a Kotlin DSL. The Dsl class wraps one
 * ShapeData.Builder, and every property, list operation, clear and has call reads or writes that
 * builder directly, so the Dsl keeps no state of its own. Callers get a Dsl only through _create,
 * run their block against it, then call _build to turn the builder into an immutable message. The
 * repeated coordinates field is edited through extension functions on a DslList tagged with
 * CoordinatesProxy. The scalar fields and geofence are plain get/set properties.
 */
package com.taldera.common.protobuf

object ShapeDataKt {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @com.google.protobuf.kotlin.ProtoDslMarker class Dsl
            /**
             * The constructor is private, so a Dsl can only come from _create. Writes made through
             * the Dsl land in whichever builder the caller passed, including one returned by
             * toBuilder().
             */
            private constructor(  private val _builder: Protos.ShapeData.Builder) {
    companion object {
            /**
             * Marked PublishedApi so the public inline shapeData and copy functions, which are
             * expanded at call sites, can still reach this internal factory.
             */
            @kotlin.PublishedApi internal fun _create(builder: Protos.ShapeData.Builder): ShapeDataKt.Dsl = ShapeDataKt.Dsl(builder)
    }
      // Calls build() on the wrapped builder. The Dsl stays bound to that builder, so later writes
      // would change the builder but not the message already returned.
      fun _build(): Protos.ShapeData = _builder.build()

      /**
       * An uninstantiable, behaviorless type to represent the field in
       * generics.
       */
      class CoordinatesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

      // Each read wraps the builder's current list in a DslList. Edits do not go through that list
      // but through the extension functions below, which call the builder's addCoordinates,
      // setCoordinates and clearCoordinates.
      val coordinates : com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, CoordinatesProxy>
      get() = com.google.protobuf.kotlin.DslList(      _builder.getCoordinatesList()      )

      // The CoordinatesProxy type argument ties these extensions to this one field. Each JvmName
      // keeps the JVM signatures distinct, and the plusAssign operators let callers write
      // coordinates += value.
      @JvmName("addCoordinates")
      fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.add(value: com.google.protobuf.ByteString) {            _builder.addCoordinates(value)          }

      @JvmName("plusAssignCoordinates")
      inline operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.plusAssign(value: com.google.protobuf.ByteString) {                add(value)            }

      @JvmName("addAllCoordinates")
      fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.addAll(values: kotlin.collections.Iterable<com.google.protobuf.ByteString>) {            _builder.addAllCoordinates(values)          }

      @JvmName("plusAssignAllCoordinates")
      inline operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.plusAssign(values: kotlin.collections.Iterable<com.google.protobuf.ByteString>) {                addAll(values)            }

      // The index must lie within the current list size, for example 0 to 2 after three adds. It
      // replaces an element and does not grow the list.
      @JvmName("setCoordinates")
      operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.set(index: kotlin.Int, value: com.google.protobuf.ByteString) {            _builder.setCoordinates(index, value)          }

      @JvmName("clearCoordinates")
      fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, ShapeDataKt.Dsl.CoordinatesProxy>.clear() {            _builder.clearCoordinates()          }

      // The getter returns the field default when the field is unset, so only hasIsClosedShape
      // tells unset from an explicit value. The same holds for the fields below. For example,
      // after fillColor = 0L, hasFillColor() is true even if 0 is also what the getter reports
      // when unset, and clearFillColor makes it unset again.
      var isClosedShape: kotlin.Boolean
      @JvmName("getIsClosedShape")
      get() = _builder.getIsClosedShape()
      @JvmName("setIsClosedShape")
      set(value) {            _builder.setIsClosedShape(value)          }
      fun clearIsClosedShape() {            _builder.clearIsClosedShape()          }
      fun hasIsClosedShape(): kotlin.Boolean {            return _builder.hasIsClosedShape()          }

      var fillColor: kotlin.Long
      @JvmName("getFillColor")
      get() = _builder.getFillColor()
      @JvmName("setFillColor")
      set(value) {            _builder.setFillColor(value)          }
      fun clearFillColor() {            _builder.clearFillColor()          }
      fun hasFillColor(): kotlin.Boolean {            return _builder.hasFillColor()          }

      var strokeColor: kotlin.Long
      @JvmName("getStrokeColor")
      get() = _builder.getStrokeColor()
      @JvmName("setStrokeColor")
      set(value) {            _builder.setStrokeColor(value)          }
      fun clearStrokeColor() {            _builder.clearStrokeColor()          }
      fun hasStrokeColor(): kotlin.Boolean {            return _builder.hasStrokeColor()          }

      var strokeStyle: kotlin.Int
      @JvmName("getStrokeStyle")
      get() = _builder.getStrokeStyle()
      @JvmName("setStrokeStyle")
      set(value) {            _builder.setStrokeStyle(value)          }
      fun clearStrokeStyle() {            _builder.clearStrokeStyle()          }
      fun hasStrokeStyle(): kotlin.Boolean {            return _builder.hasStrokeStyle()          }

      // When nothing is set, the getter yields a default GeofenceData, not null; hasGeofence or
      // geofenceOrNull tells that case apart.
      var geofence: Protos.GeofenceData
      @JvmName("getGeofence")
      get() = _builder.getGeofence()
      @JvmName("setGeofence")
      set(value) {            _builder.setGeofence(value)          }
      fun clearGeofence() {            _builder.clearGeofence()          }
      fun hasGeofence(): kotlin.Boolean {            return _builder.hasGeofence()          }

      // Resolves to the top-level geofenceOrNull extension on ShapeDataOrBuilder, applied to the
      // builder, so it returns null when no geofence is set.
      val ShapeDataKt.Dsl.geofenceOrNull: Protos.GeofenceData?
      get() = _builder.geofenceOrNull
      }
}
