package com.taldera.common.protobuf

/**
 * Kotlin builder block for GeofenceData. Every property and function reads or writes the wrapped
 * builder directly, so nothing is stored in this class.
 */
object GeofenceDataKt {
  /**
   * The DSL marker keeps an outer block's receiver from being used implicitly inside a nested
   * message block.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.GeofenceData.Builder
  ) {
    companion object {
      /**
       * _create is internal but published, so the inline geofenceData and copy functions can call
       * it. The private constructor means a Dsl only ever wraps a builder passed in here.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.GeofenceData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called once, after the user block has run, to freeze the builder into an immutable message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.GeofenceData = _builder.build()

    var geofenceTrigger: com.taldera.common.protobuf.Protos.GeofenceTrigger
      @JvmName("getGeofenceTrigger")
      get() = _builder.getGeofenceTrigger()
      @JvmName("setGeofenceTrigger")
      set(value) {
        _builder.setGeofenceTrigger(value)
      }
    /**
     * Clearing is not the same as setting the default value. After clearing, hasGeofenceTrigger
     * returns false; after an explicit set to the default, it returns true.
     */
    fun clearGeofenceTrigger() {
      _builder.clearGeofenceTrigger()
    }
    /**
     * @return Whether the geofenceTrigger field is set.
     */
    fun hasGeofenceTrigger(): Boolean {
      return _builder.hasGeofenceTrigger()
    }

    var takMonitorTypes: com.taldera.common.protobuf.Protos.GeofenceMonitoredTypes
      @JvmName("getTakMonitorTypes")
      get() = _builder.getTakMonitorTypes()
      @JvmName("setTakMonitorTypes")
      set(value) {
        _builder.setTakMonitorTypes(value)
      }
    fun clearTakMonitorTypes() {
      _builder.clearTakMonitorTypes()
    }
    /**
     * @return Whether the takMonitorTypes field is set.
     */
    fun hasTakMonitorTypes(): Boolean {
      return _builder.hasTakMonitorTypes()
    }

    /**
     * Reads 0 when unset, so check hasTakGeofenceRange to tell an absent range from an explicit 0.
     */
    var takGeofenceRange: kotlin.Int
      @JvmName("getTakGeofenceRange")
      get() = _builder.getTakGeofenceRange()
      @JvmName("setTakGeofenceRange")
      set(value) {
        _builder.setTakGeofenceRange(value)
      }
    fun clearTakGeofenceRange() {
      _builder.clearTakGeofenceRange()
    }
    /**
     * @return Whether the takGeofenceRange field is set.
     */
    fun hasTakGeofenceRange(): Boolean {
      return _builder.hasTakGeofenceRange()
    }

    /**
     * Min and max elevation are set independently; nothing here checks that min does not exceed
     * max.
     */
    var takGeofenceMinElevation: kotlin.Int
      @JvmName("getTakGeofenceMinElevation")
      get() = _builder.getTakGeofenceMinElevation()
      @JvmName("setTakGeofenceMinElevation")
      set(value) {
        _builder.setTakGeofenceMinElevation(value)
      }
    fun clearTakGeofenceMinElevation() {
      _builder.clearTakGeofenceMinElevation()
    }
    /**
     * @return Whether the takGeofenceMinElevation field is set.
     */
    fun hasTakGeofenceMinElevation(): Boolean {
      return _builder.hasTakGeofenceMinElevation()
    }

    var takGeofenceMaxElevation: kotlin.Int
      @JvmName("getTakGeofenceMaxElevation")
      get() = _builder.getTakGeofenceMaxElevation()
      @JvmName("setTakGeofenceMaxElevation")
      set(value) {
        _builder.setTakGeofenceMaxElevation(value)
      }
    fun clearTakGeofenceMaxElevation() {
      _builder.clearTakGeofenceMaxElevation()
    }
    /**
     * @return Whether the takGeofenceMaxElevation field is set.
     */
    fun hasTakGeofenceMaxElevation(): Boolean {
      return _builder.hasTakGeofenceMaxElevation()
    }
  }
}
