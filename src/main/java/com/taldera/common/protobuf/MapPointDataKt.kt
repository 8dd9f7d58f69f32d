@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("MapPointDataKtKt")

package com.taldera.common.protobuf

/**
 * Builds a MapPointData from a fresh builder. Unset numeric fields read as zero and unset strings
 * read as empty.
 */
@kotlin.jvm.JvmName("_initializemapPointData")
inline fun mapPointData(block: com.taldera.common.protobuf.MapPointDataKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.MapPointData =
  com.taldera.common.protobuf.MapPointDataKt.Dsl._create(com.taldera.common.protobuf.Protos.MapPointData.newBuilder()).apply { block() }._build()
object MapPointDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.MapPointData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.MapPointData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.MapPointData = _builder.build()

    /**
     * using a path like the following:
     * "com.atakmap.android.maps.public/Assets/marker/arrow.png"
     * </pre>
     *
     * <code>string icon_path = 1;</code>
     */
    var iconPath: kotlin.String
      /**
       * An unset path reads as the empty string. hasIconPath() separates that from a path that was
       * set.
       */
      @JvmName("getIconPath")
      get() = _builder.getIconPath()
      @JvmName("setIconPath")
      set(value) {
        _builder.setIconPath(value)
      }
    /**
     * using a path like the following:
     * "com.atakmap.android.maps.public/Assets/marker/arrow.png"
     * </pre>
     *
     * <code>string icon_path = 1;</code>
     */
    fun clearIconPath() {
      _builder.clearIconPath()
    }
    /**
     * using a path like the following:
     * "com.atakmap.android.maps.public/Assets/marker/arrow.png"
     * </pre>
     *
     * <code>string icon_path = 1;</code>
     */
    fun hasIconPath(): kotlin.Boolean {
      return _builder.hasIconPath()
    }

    /**
     * <pre>
     * Double, Double (lat, long), so lat followed by long (as per latlng convention), packed together
     * </pre>
     *
     * <code>bytes coordinate = 2;</code>
     */
    var coordinate: com.google.protobuf.ByteString
      /**
       * Two 8-byte doubles packed back to back make a full value 16 bytes: latitude in bytes 0–7
       * and longitude in bytes 8–15. The setter stores whatever ByteString it is given, so both
       * values must be packed before setting.
       */
      @JvmName("getCoordinate")
      get() = _builder.getCoordinate()
      @JvmName("setCoordinate")
      set(value) {
        _builder.setCoordinate(value)
      }
    /**
     * <pre>
     * Double, Double (lat, long), so lat followed by long (as per latlng convention), packed together
     * </pre>
     *
     * <code>bytes coordinate = 2;</code>
     */
    fun clearCoordinate() {
      _builder.clearCoordinate()
    }
    /**
     * <pre>
     * Double, Double (lat, long), so lat followed by long (as per latlng convention), packed together
     * </pre>
     *
     * <code>bytes coordinate = 2;</code>
     */
    fun hasCoordinate(): kotlin.Boolean {
      return _builder.hasCoordinate()
    }

    /**
     * <code>double tak_height = 3;</code>
     */
    var takHeight: kotlin.Double
      /**
       * An unset height reads as 0.0, which looks the same as a real 0.0. Only hasTakHeight()
       * separates the two.
       */
      @JvmName("getTakHeight")
      get() = _builder.getTakHeight()
      @JvmName("setTakHeight")
      set(value) {
        _builder.setTakHeight(value)
      }
    /**
     * <code>double tak_height = 3;</code>
     */
    fun clearTakHeight() {
      _builder.clearTakHeight()
    }
    /**
     * <code>double tak_height = 3;</code>
     */
    fun hasTakHeight(): kotlin.Boolean {
      return _builder.hasTakHeight()
    }

    /**
     * <code>optional .LocationError tak_location_error = 4;</code>
     */
    var takLocationError: com.taldera.common.protobuf.Protos.LocationError
      /**
       * Returns the default instance when unset, never null, so check hasTakLocationError() before
       * trusting it.
       */
      @JvmName("getTakLocationError")
      get() = _builder.getTakLocationError()
      @JvmName("setTakLocationError")
      set(value) {
        _builder.setTakLocationError(value)
      }
    /**
     * <code>optional .LocationError tak_location_error = 4;</code>
     */
    fun clearTakLocationError() {
      _builder.clearTakLocationError()
    }
    /**
     * <code>optional .LocationError tak_location_error = 4;</code>
     */
    fun hasTakLocationError(): kotlin.Boolean {
      return _builder.hasTakLocationError()
    }

    /**
     * <pre>
     * Type to display. Must be a value from the cot dictionary
     * Example: "a-u-G"
     * </pre>
     *
     * <code>string tak_type = 5;</code>
     */
    var takType: kotlin.String
      /**
       * The setter passes any string through. Matching the cot dictionary is up to the caller.
       */
      @JvmName("getTakType")
      get() = _builder.getTakType()
      @JvmName("setTakType")
      set(value) {
        _builder.setTakType(value)
      }
    /**
     * <pre>
     * Type to display. Must be a value from the cot dictionary
     * Example: "a-u-G"
     * </pre>
     *
     * <code>string tak_type = 5;</code>
     */
    fun clearTakType() {
      _builder.clearTakType()
    }
    /**
     * <pre>
     * Type to display. Must be a value from the cot dictionary
     * Example: "a-u-G"
     * </pre>
     *
     * <code>string tak_type = 5;</code>
     */
    fun hasTakType(): kotlin.Boolean {
      return _builder.hasTakType()
    }

    /**
     * <pre>
     * Any and All Team Color entries from atak. Utilizing a unified byte for a single field
     * </pre>
     *
     * <code>optional .TakTeamColor tak_team_color = 6;</code>
     */
    var takTeamColor: com.taldera.common.protobuf.Protos.TakTeamColor
      /**
       * The getter returns a default even when the field is unset, so check hasTakTeamColor()
       * before relying on the value.
       */
      @JvmName("getTakTeamColor")
      get() = _builder.getTakTeamColor()
      @JvmName("setTakTeamColor")
      set(value) {
        _builder.setTakTeamColor(value)
      }
    /**
     * <pre>
     * Any and All Team Color entries from atak. Utilizing a unified byte for a single field
     * </pre>
     *
     * <code>optional .TakTeamColor tak_team_color = 6;</code>
     */
    fun clearTakTeamColor() {
      _builder.clearTakTeamColor()
    }
    /**
     * <pre>
     * Any and All Team Color entries from atak. Utilizing a unified byte for a single field
     * </pre>
     *
     * <code>optional .TakTeamColor tak_team_color = 6;</code>
     */
    fun hasTakTeamColor(): kotlin.Boolean {
      return _builder.hasTakTeamColor()
    }

    /**
     * An unset color reads as 0L. hasColor() separates that from an explicit 0.
     */
    var color: kotlin.Long
      @JvmName("getColor")
      get() = _builder.getColor()
      @JvmName("setColor")
      set(value) {
        _builder.setColor(value)
      }
    fun clearColor() {
      _builder.clearColor()
    }
    /**
     * @return Whether the color field is set.
     */
    fun hasColor(): kotlin.Boolean {
      return _builder.hasColor()
    }
  }
}
