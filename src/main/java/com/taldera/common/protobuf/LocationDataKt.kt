/*
 * Wraps a LocationData builder in a Kotlin DSL scope that follows a create, change, build path.
 * _create binds the builder, the caller's block sets fields through properties that forward
 * straight to it, and _build produces the message. The fields hold coordinate bytes, integer,
 * boolean, enum and text values plus nested metadata, and each has clear and has calls for
 * explicit presence. userMetadataOrNull returns null for the nested metadata when it is unset.
 */
package com.taldera.common.protobuf

object LocationDataKt {
  /**
   * The DSL marker stops members of an outer DSL receiver from being called implicitly inside a
   * nested block, so unqualified writes go to the innermost builder.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.LocationData.Builder
  ) {
    companion object {
      /**
       * This is internal but PublishedApi so the inline locationData and copy functions can call
       * it, and the builder passed in is held by reference, not copied.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.LocationData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.LocationData = _builder.build()

    var coordinate: com.google.protobuf.ByteString
      @JvmName("getCoordinate")
      get() = _builder.getCoordinate()
      @JvmName("setCoordinate")
      set(value) {
        _builder.setCoordinate(value)
      }
    fun clearCoordinate() {
      _builder.clearCoordinate()
    }
    /**
     * @return Whether the coordinate field is set.
     */
    fun hasCoordinate(): kotlin.Boolean {
      return _builder.hasCoordinate()
    }

    /**
     * The getter cannot tell an unset field from one set to its default value, but
     * hasLocationSharingFrequency() can.
     */
    var locationSharingFrequency: kotlin.Int
      @JvmName("getLocationSharingFrequency")
      get() = _builder.getLocationSharingFrequency()
      @JvmName("setLocationSharingFrequency")
      set(value) {
        _builder.setLocationSharingFrequency(value)
      }
    fun clearLocationSharingFrequency() {
      _builder.clearLocationSharingFrequency()
    }
    /**
     * @return Whether the locationSharingFrequency field is set.
     */
    fun hasLocationSharingFrequency(): kotlin.Boolean {
      return _builder.hasLocationSharingFrequency()
    }

    /**
     * takHow is a boolean with explicit presence: setting it to false still makes hasTakHow()
     * true, while clearTakHow() makes it false.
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
    /**
     * @return Whether the takHow field is set.
     */
    fun hasTakHow(): kotlin.Boolean {
      return _builder.hasTakHow()
    }

    var locationAccuracy: kotlin.Int
      @JvmName("getLocationAccuracy")
      get() = _builder.getLocationAccuracy()
      @JvmName("setLocationAccuracy")
      set(value) {
        _builder.setLocationAccuracy(value)
      }
    fun clearLocationAccuracy() {
      _builder.clearLocationAccuracy()
    }
    /**
     * @return Whether the locationAccuracy field is set.
     */
    fun hasLocationAccuracy(): kotlin.Boolean {
      return _builder.hasLocationAccuracy()
    }

    /**
     * The setter takes a Protos.LocationType value, and clearLocationType() restores the field
     * default and makes hasLocationType() false.
     */
    var locationType: com.taldera.common.protobuf.Protos.LocationType
      @JvmName("getLocationType")
      get() = _builder.getLocationType()
      @JvmName("setLocationType")
      set(value) {
        _builder.setLocationType(value)
      }
    fun clearLocationType() {
      _builder.clearLocationType()
    }
    /**
     * @return Whether the locationType field is set.
     */
    fun hasLocationType(): kotlin.Boolean {
      return _builder.hasLocationType()
    }

    var takTeamColor: com.taldera.common.protobuf.Protos.TakTeamColor
      @JvmName("getTakTeamColor")
      get() = _builder.getTakTeamColor()
      @JvmName("setTakTeamColor")
      set(value) {
        _builder.setTakTeamColor(value)
      }
    fun clearTakTeamColor() {
      _builder.clearTakTeamColor()
    }
    /**
     * @return Whether the takTeamColor field is set.
     */
    fun hasTakTeamColor(): kotlin.Boolean {
      return _builder.hasTakTeamColor()
    }

    /**
     * Writes go through the builder's setEmergencyText, so call hasEmergencyText() rather than
     * checking the returned text to learn whether the field was set.
     */
    var emergencyText: kotlin.String
      @JvmName("getEmergencyText")
      get() = _builder.getEmergencyText()
      @JvmName("setEmergencyText")
      set(value) {
        _builder.setEmergencyText(value)
      }
    fun clearEmergencyText() {
      _builder.clearEmergencyText()
    }
    /**
     * @return Whether the emergencyText field is set.
     */
    fun hasEmergencyText(): kotlin.Boolean {
      return _builder.hasEmergencyText()
    }

    /**
     * Assigning replaces the whole nested metadata message. To change one inner field, build a new
     * MessageMetaData, for example from userMetadata.toBuilder().
     */
    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      @JvmName("setUserMetadata")
      set(value) {
        _builder.setUserMetadata(value)
      }
    fun clearUserMetadata() {
      _builder.clearUserMetadata()
    }
    /**
     * @return Whether the userMetadata field is set.
     */
    fun hasUserMetadata(): kotlin.Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * The field returns the value if it exists, otherwise it returns null.
     */
    val com.taldera.common.protobuf.LocationDataKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = this._builder.userMetadataOrNull
  }
}
