/*
 * Builds and edits VehicleData protobuf messages through a Kotlin DSL. The Dsl class holds one
 * VehicleData.Builder as its only state, and each property, clear and has method delegates
 * straight to it. Order inside a block therefore matters only when the same field is written
 * twice, in which case the last write is kept. Callers reach a Dsl via _create, run their block,
 * and finish with _build.
 */
package com.taldera.common.protobuf

object VehicleDataKt {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @com.google.protobuf.kotlin.ProtoDslMarker class Dsl
            private constructor(  private val _builder: Protos.VehicleData.Builder) {
    companion object {
            /**
             * PublishedApi lets the public inline vehicleData and copy functions reach this
             * internal factory.
             */
            @kotlin.PublishedApi internal fun _create(builder: Protos.VehicleData.Builder): VehicleDataKt.Dsl = VehicleDataKt.Dsl(builder)
    }
      // Produces the message from the builder's current contents. Under copy, fields the block did
      // not touch come from the source message.
      fun _build(): Protos.VehicleData = _builder.build()

      // The coordinate is held as raw bytes; the DSL passes the ByteString through without
      // checking its length or layout.
      var coordinate: com.google.protobuf.ByteString
      @JvmName("getCoordinate")
      get() = _builder.getCoordinate()
      @JvmName("setCoordinate")
      set(value) {            _builder.setCoordinate(value)          }
      fun clearCoordinate() {            _builder.clearCoordinate()          }
      fun hasCoordinate(): kotlin.Boolean {            return _builder.hasCoordinate()          }

      // Reading height when it is unset returns the field default rather than failing. Code that
      // must know whether a height was given should check hasHeight first; clearHeight returns the
      // field to its unset state.
      var height: kotlin.Double
      @JvmName("getHeight")
      get() = _builder.getHeight()
      @JvmName("setHeight")
      set(value) {            _builder.setHeight(value)          }
      fun clearHeight() {            _builder.clearHeight()          }
      fun hasHeight(): kotlin.Boolean {            return _builder.hasHeight()          }

      // locationError and modelCategory take protobuf-generated types, and assigning one replaces
      // the whole value held by the builder.
      var locationError: Protos.LocationError
      @JvmName("getLocationError")
      get() = _builder.getLocationError()
      @JvmName("setLocationError")
      set(value) {            _builder.setLocationError(value)          }
      fun clearLocationError() {            _builder.clearLocationError()          }
      fun hasLocationError(): kotlin.Boolean {            return _builder.hasLocationError()          }

      var modelCategory: Protos.VehicleCategory
      @JvmName("getModelCategory")
      get() = _builder.getModelCategory()
      @JvmName("setModelCategory")
      set(value) {            _builder.setModelCategory(value)          }
      fun clearModelCategory() {            _builder.clearModelCategory()          }
      fun hasModelCategory(): kotlin.Boolean {            return _builder.hasModelCategory()          }

      var modelName: kotlin.String
      @JvmName("getModelName")
      get() = _builder.getModelName()
      @JvmName("setModelName")
      set(value) {            _builder.setModelName(value)          }
      fun clearModelName() {            _builder.clearModelName()          }
      fun hasModelName(): kotlin.Boolean {            return _builder.hasModelName()          }

      var modelColor: kotlin.Long
      @JvmName("getModelColor")
      get() = _builder.getModelColor()
      @JvmName("setModelColor")
      set(value) {            _builder.setModelColor(value)          }
      fun clearModelColor() {            _builder.clearModelColor()          }
      fun hasModelColor(): kotlin.Boolean {            return _builder.hasModelColor()          }

      var iconPath: kotlin.String
      @JvmName("getIconPath")
      get() = _builder.getIconPath()
      @JvmName("setIconPath")
      set(value) {            _builder.setIconPath(value)          }
      fun clearIconPath() {            _builder.clearIconPath()          }
      fun hasIconPath(): kotlin.Boolean {            return _builder.hasIconPath()          }

      var showOutline: kotlin.Boolean
      @JvmName("getShowOutline")
      get() = _builder.getShowOutline()
      @JvmName("setShowOutline")
      set(value) {            _builder.setShowOutline(value)          }
      fun clearShowOutline() {            _builder.clearShowOutline()          }
      fun hasShowOutline(): kotlin.Boolean {            return _builder.hasShowOutline()          }

      // azimuth is a plain Double with no range check here, so a value such as 370.0 is stored as
      // given.
      var azimuth: kotlin.Double
      @JvmName("getAzimuth")
      get() = _builder.getAzimuth()
      @JvmName("setAzimuth")
      set(value) {            _builder.setAzimuth(value)          }
      fun clearAzimuth() {            _builder.clearAzimuth()          }
      fun hasAzimuth(): kotlin.Boolean {            return _builder.hasAzimuth()          }
      }
}
