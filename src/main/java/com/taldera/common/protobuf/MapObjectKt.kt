@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("MapObjectKtKt")

package com.taldera.common.protobuf

/**
 * Builds a MapObject from a fresh builder. Any field the block never sets keeps its default, and
 * its has...() check returns false.
 */
@kotlin.jvm.JvmName("_initializemapObject")
inline fun mapObject(block: com.taldera.common.protobuf.MapObjectKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.MapObject =
  com.taldera.common.protobuf.MapObjectKt.Dsl._create(com.taldera.common.protobuf.Protos.MapObject.newBuilder()).apply { block() }._build()
object MapObjectKt {
  // Being a DslMarker, this stops a nested DSL block from implicitly reaching the members of an
  // outer Dsl receiver.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.MapObject.Builder
  ) {
    companion object {
      /**
       * This is internal but PublishedApi so the public inline builders can call it. With the
       * private constructor, it is the only way to obtain a Dsl. JvmSynthetic hides it from Java
       * callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.MapObject.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns an immutable message. Later changes to the builder do not alter a message already
     * built.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.MapObject = _builder.build()

    /**
     * Can be UUID or Callsign depending on context
     * </pre>
     *
     * <code>string title = 1;</code>
     */
    var title: kotlin.String
      @JvmName("getTitle")
      get() = _builder.getTitle()
      @JvmName("setTitle")
      set(value) {
        _builder.setTitle(value)
      }
    /**
     * Can be UUID or Callsign depending on context
     * </pre>
     *
     * <code>string title = 1;</code>
     */
    fun clearTitle() {
      _builder.clearTitle()
    }
    /**
     * Can be UUID or Callsign depending on context
     * </pre>
     *
     * <code>string title = 1;</code>
     */
    fun hasTitle(): kotlin.Boolean {
      return _builder.hasTitle()
    }

    /**
     * An unset takHow reads as false, the same as an explicit false. Only hasTakHow() tells the
     * two apart.
     */
    var takHow: kotlin.Boolean
      @JvmName("getTakHow")
      get() = _builder.getTakHow()
      @JvmName("setTakHow")
      set(value) {
        _builder.setTakHow(value)
      }
    fun clearTakHow() {
      _builder.clearTakHow()
    }
    fun hasTakHow(): kotlin.Boolean {
      return _builder.hasTakHow()
    }

    /**
     * <code>optional .MapCasEvacData casEvac = 10;</code>
     */
    var casEvac: com.taldera.common.protobuf.Protos.MapCasEvacData
      /**
       * Reading an unset message field returns its default instance, never null. Check
       * hasCasEvac() or use casEvacOrNull before treating the value as present.
       */
      @JvmName("getCasEvac")
      get() = _builder.getCasEvac()
      @JvmName("setCasEvac")
      set(value) {
        _builder.setCasEvac(value)
      }
    /**
     * <code>optional .MapCasEvacData casEvac = 10;</code>
     */
    fun clearCasEvac() {
      // After clearing, hasCasEvac() returns false and the getter falls back to the default
      // instance.
      _builder.clearCasEvac()
    }
    /**
     * <code>optional .MapCasEvacData casEvac = 10;</code>
     */
    fun hasCasEvac(): kotlin.Boolean {
      return _builder.hasCasEvac()
    }

    /**
     * <code>optional .CircleData circleData = 11;</code>
     */
    var circleData: com.taldera.common.protobuf.Protos.CircleData
      /**
       * The default-instance rule for unset message fields applies here and to every message field
       * below.
       */
      @JvmName("getCircleData")
      get() = _builder.getCircleData()
      @JvmName("setCircleData")
      set(value) {
        _builder.setCircleData(value)
      }
    /**
     * <code>optional .CircleData circleData = 11;</code>
     */
    fun clearCircleData() {
      _builder.clearCircleData()
    }
    /**
     * <code>optional .CircleData circleData = 11;</code>
     */
    fun hasCircleData(): kotlin.Boolean {
      return _builder.hasCircleData()
    }

    /**
     * <code>optional .MapPointData mapPin = 12;</code>
     */
    var mapPin: com.taldera.common.protobuf.Protos.MapPointData
      @JvmName("getMapPin")
      get() = _builder.getMapPin()
      @JvmName("setMapPin")
      set(value) {
        _builder.setMapPin(value)
      }
    /**
     * <code>optional .MapPointData mapPin = 12;</code>
     */
    fun clearMapPin() {
      _builder.clearMapPin()
    }
    /**
     * <code>optional .MapPointData mapPin = 12;</code>
     */
    fun hasMapPin(): kotlin.Boolean {
      return _builder.hasMapPin()
    }

    /**
     * <code>optional .NineLineData nineLine = 13;</code>
     */
    var nineLine: com.taldera.common.protobuf.Protos.NineLineData
      @JvmName("getNineLine")
      get() = _builder.getNineLine()
      @JvmName("setNineLine")
      set(value) {
        _builder.setNineLine(value)
      }
    /**
     * <code>optional .NineLineData nineLine = 13;</code>
     */
    fun clearNineLine() {
      _builder.clearNineLine()
    }
    /**
     * <code>optional .NineLineData nineLine = 13;</code>
     */
    fun hasNineLine(): kotlin.Boolean {
      return _builder.hasNineLine()
    }

    /**
     * <code>optional .RouteData routeData = 14;</code>
     */
    var routeData: com.taldera.common.protobuf.Protos.RouteData
      @JvmName("getRouteData")
      get() = _builder.getRouteData()
      @JvmName("setRouteData")
      set(value) {
        _builder.setRouteData(value)
      }
    /**
     * <code>optional .RouteData routeData = 14;</code>
     */
    fun clearRouteData() {
      _builder.clearRouteData()
    }
    /**
     * <code>optional .RouteData routeData = 14;</code>
     */
    fun hasRouteData(): kotlin.Boolean {
      return _builder.hasRouteData()
    }

    /**
     * <code>optional .ShapeData shapeData = 15;</code>
     */
    var shapeData: com.taldera.common.protobuf.Protos.ShapeData
      @JvmName("getShapeData")
      get() = _builder.getShapeData()
      @JvmName("setShapeData")
      set(value) {
        _builder.setShapeData(value)
      }
    /**
     * <code>optional .ShapeData shapeData = 15;</code>
     */
    fun clearShapeData() {
      _builder.clearShapeData()
    }
    /**
     * <code>optional .ShapeData shapeData = 15;</code>
     */
    fun hasShapeData(): kotlin.Boolean {
      return _builder.hasShapeData()
    }

    /**
     * <code>optional .VehicleData vehicleData = 16;</code>
     */
    var vehicleData: com.taldera.common.protobuf.Protos.VehicleData
      @JvmName("getVehicleData")
      get() = _builder.getVehicleData()
      @JvmName("setVehicleData")
      set(value) {
        _builder.setVehicleData(value)
      }
    /**
     * <code>optional .VehicleData vehicleData = 16;</code>
     */
    fun clearVehicleData() {
      _builder.clearVehicleData()
    }
    /**
     * <code>optional .VehicleData vehicleData = 16;</code>
     */
    fun hasVehicleData(): kotlin.Boolean {
      return _builder.hasVehicleData()
    }

    /**
     * <code>optional .MessageMetaData userMetadata = 17;</code>
     */
    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      @JvmName("setUserMetadata")
      set(value) {
        _builder.setUserMetadata(value)
      }
    /**
     * <code>optional .MessageMetaData userMetadata = 17;</code>
     */
    fun clearUserMetadata() {
      _builder.clearUserMetadata()
    }
    /**
     * <code>optional .MessageMetaData userMetadata = 17;</code>
     */
    fun hasUserMetadata(): kotlin.Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * <code>optional .MessageMetaData userMetadata = 17;</code>
     * @return Returns the value of the "userMetadata" field or null if not set.
     */
    val Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull

    /**
     * Reports which member of the mapObject oneof is set. Setting any member replaces whichever
     * one was set before, so at most one is present at a time.
     */
    val mapObjectCase: com.taldera.common.protobuf.Protos.MapObject.MapObjectCase
      @JvmName("getMapObjectCase")
      get() = _builder.getMapObjectCase()

    /**
     * Clears whichever oneof member is set. Afterwards mapObjectCase reports that no member is
     * set.
     */
    fun clearMapObject() {
      _builder.clearMapObject()
    }
  }
}
