@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FrequencyDataKtKt")

package com.taldera.common.protobuf

/**
 * The hyphenated JVM name hides this from Java; fields untouched in the block come out unset.
 */
@kotlin.jvm.JvmName("-initializefrequencyData")
inline fun frequencyData(block: com.taldera.common.protobuf.FrequencyDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FrequencyData =
  com.taldera.common.protobuf.FrequencyDataKt.Dsl._create(com.taldera.common.protobuf.Protos.FrequencyData.newBuilder()).apply { block() }._build()
object FrequencyDataKt {
  // DslMarker keeps a nested frequencyChannelData block from implicitly writing to this outer
  // builder.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.FrequencyData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.FrequencyData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Can be called more than once; each call snapshots the builder into a new immutable message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.FrequencyData = _builder.build()

    /**
     * <code>optional bytes uuid;</code>
     */
    var uuid: com.google.protobuf.ByteString
      @JvmName("getUuid")
      get() = _builder.getUuid()
      /**
       * An empty ByteString still marks uuid present; null is ruled out by the non-null type.
       */
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    /**
     * <code>optional bytes uuid;</code>
     */
    fun clearUuid() {
      _builder.clearUuid()
    }
    /**
     * <code>optional bytes uuid;</code>
     * @return Whether the uuid field is set.
     */
    fun hasUuid(): kotlin.Boolean {
      return _builder.hasUuid()
    }

    /**
     * <code>optional string name;</code>
     */
    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    /**
     * <code>optional string name;</code>
     */
    fun clearName() {
      _builder.clearName()
    }
    /**
     * <code>optional string name;</code>
     * @return Whether the name field is set.
     */
    fun hasName(): kotlin.Boolean {
      return _builder.hasName()
    }

    /**
     * <code>optional RadioPowerSetting power_setting;</code>
     */
    var powerSetting: com.taldera.common.protobuf.Protos.RadioPowerSetting
      @JvmName("getPowerSetting")
      get() = _builder.getPowerSetting()
      /**
       * Any enum value written, including the first, marks power_setting present; check
       * hasPowerSetting to tell it from unset.
       */
      @JvmName("setPowerSetting")
      set(value) {
        _builder.setPowerSetting(value)
      }
    /**
     * <code>optional RadioPowerSetting power_setting;</code>
     */
    fun clearPowerSetting() {
      _builder.clearPowerSetting()
    }
    /**
     * <code>optional RadioPowerSetting power_setting;</code>
     * @return Whether the powerSetting field is set.
     */
    fun hasPowerSetting(): kotlin.Boolean {
      return _builder.hasPowerSetting()
    }

    /**
     * <code>optional RadioBandwidthSetting bandwidth_setting;</code>
     */
    var bandwidthSetting: com.taldera.common.protobuf.Protos.RadioBandwidthSetting
      @JvmName("getBandwidthSetting")
      get() = _builder.getBandwidthSetting()
      @JvmName("setBandwidthSetting")
      set(value) {
        _builder.setBandwidthSetting(value)
      }
    /**
     * <code>optional RadioBandwidthSetting bandwidth_setting;</code>
     */
    fun clearBandwidthSetting() {
      _builder.clearBandwidthSetting()
    }
    /**
     * <code>optional RadioBandwidthSetting bandwidth_setting;</code>
     * @return Whether the bandwidthSetting field is set.
     */
    fun hasBandwidthSetting(): kotlin.Boolean {
      return _builder.hasBandwidthSetting()
    }

    /**
     * <code>optional bool shareable;</code>
     */
    var shareable: kotlin.Boolean
      @JvmName("getShareable")
      get() = _builder.getShareable()
      @JvmName("setShareable")
      set(value) {
        _builder.setShareable(value)
      }
    /**
     * <code>optional bool shareable;</code>
     */
    fun clearShareable() {
      _builder.clearShareable()
    }
    /**
     * <code>optional bool shareable;</code>
     * @return Whether the shareable field is set.
     */
    fun hasShareable(): kotlin.Boolean {
      return _builder.hasShareable()
    }

    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     */
     val channelData: com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>
      /**
       * Wraps the builder's current channel list; the proxy type tag limits the add, set and clear
       * extensions below to this field.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getChannelDataList()
      )
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     * @param value The channelData to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addChannelData")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.add(value: com.taldera.common.protobuf.Protos.FrequencyChannelData) {
      // Appends to the end, so insertion order is kept in the built message; duplicates are kept,
      // not merged.
      _builder.addChannelData(value)
    }
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     * @param value The channelData to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignChannelData")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.plusAssign(value: com.taldera.common.protobuf.Protos.FrequencyChannelData) {
      // Enables channelData += item; it delegates to add, so both paths append identically.
      add(value)
    }
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     * @param values The channelData to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllChannelData")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.addAll(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.FrequencyChannelData>) {
      // Appends every element in iteration order; an empty iterable leaves the list unchanged.
      _builder.addAllChannelData(values)
    }
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     * @param values The channelData to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllChannelData")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.plusAssign(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.FrequencyChannelData>) {
      // Overload for channelData += a collection; chosen over the single-item form by argument
      // type.
      addAll(values)
    }
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     * @param index The index to set the value at.
     * @param value The channelData to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setChannelData")
    operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.set(index: kotlin.Int, value: com.taldera.common.protobuf.Protos.FrequencyChannelData) {
      // Replaces in place; the index must lie in 0 until size, and this never grows the list.
      _builder.setChannelData(index, value)
    }
    /**
     * <code>repeated FrequencyChannelData channel_data;</code>
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearChannelData")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.FrequencyChannelData, ChannelDataProxy>.clear() {
      // Removes all channel entries; the list is then empty, not absent.
      _builder.clearChannelData()
    }


    /**
     * <code>optional MessageMetaData user_metadata;</code>
     */
    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      @JvmName("setUserMetadata")
      set(value) {
        // Sets the whole nested message; to change one of its fields, copy the current value
        // first.
        _builder.setUserMetadata(value)
      }
    /**
     * <code>optional MessageMetaData user_metadata;</code>
     */
    fun clearUserMetadata() {
      _builder.clearUserMetadata()
    }
    /**
     * <code>optional MessageMetaData user_metadata;</code>
     * @return Whether the userMetadata field is set.
     */
    fun hasUserMetadata(): kotlin.Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * Reflects the builder's state at call time, so a user_metadata set earlier in this block
     * returns non-null.
     */
    val com.taldera.common.protobuf.FrequencyDataKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull
    /**
     * The private constructor means this is never instantiated; it serves only as a type tag for
     * this list's DslList.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    class ChannelDataProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
