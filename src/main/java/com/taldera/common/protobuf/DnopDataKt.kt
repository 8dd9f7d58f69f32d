/*
 * Exposes a DnopData builder as a Kotlin Dsl for battery level, charging state, a repeated list of
 * DnopRssiData entries, sent and received PLI counts, and user metadata. Scalar and message fields
 * follow the get, set, clear and has pattern over the one private builder. rssiLevels is read as a
 * DslList and changed only through extension functions typed on RssiLevelsProxy. A Dsl comes only
 * from _create and yields its message from _build.
 */
package com.taldera.common.protobuf

/**
 * Protobuf type `DnopData`
 */
object DnopDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.DnopData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.DnopData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.DnopData = _builder.build()

    var batteryLevel: kotlin.Int
      @JvmName("getBatteryLevel")
      get() = _builder.getBatteryLevel()
      @JvmName("setBatteryLevel")
      set(value) {
        _builder.setBatteryLevel(value)
      }
    fun clearBatteryLevel() {
      _builder.clearBatteryLevel()
    }
    /**
     * @return Whether the batteryLevel field is set.
     */
    fun hasBatteryLevel(): kotlin.Boolean {
      return _builder.hasBatteryLevel()
    }

    /**
     * Reads as false when unset, so hasCharging is the only way to tell an unknown charging state
     * from a false one.
     */
    var charging: kotlin.Boolean
      @JvmName("getCharging")
      get() = _builder.getCharging()
      @JvmName("setCharging")
      set(value) {
        _builder.setCharging(value)
      }
    fun clearCharging() {
      _builder.clearCharging()
    }
    /**
     * @return Whether the charging field is set.
     */
    fun hasCharging(): kotlin.Boolean {
      return _builder.hasCharging()
    }

     /**
      * Each read wraps the builder's current rssiLevels list. The DslList only allows reading;
      * changes go through add, addAll, set and clear below, which apply only to lists tagged with
      * RssiLevelsProxy.
      */
     val rssiLevels: com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getRssiLevelsList()
      )
    /**
     * @param value The rssiLevels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addRssiLevels")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.add(value: com.taldera.common.protobuf.Protos.DnopRssiData) {
      // Appends to the end of the builder's list, so entries keep the order of the add calls.
      _builder.addRssiLevels(value)
    }
    /**
     * @param value The rssiLevels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignRssiLevels")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.plusAssign(value: com.taldera.common.protobuf.Protos.DnopRssiData) {
      add(value)
    }/**
     * @param values The rssiLevels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllRssiLevels")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.addAll(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.DnopRssiData>) {
      // Appends every element in iteration order; an empty iterable leaves the list unchanged.
      _builder.addAllRssiLevels(values)
    }
    /**
     * @param values The rssiLevels to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllRssiLevels")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.plusAssign(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.DnopRssiData>) {
      addAll(values)
    }/**
     * @param index The index to set the value at.
     * @param value The rssiLevels to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setRssiLevels")
    operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.set(index: kotlin.Int, value: com.taldera.common.protobuf.Protos.DnopRssiData) {
      // Replaces an existing entry, so index must be below the current size. After two adds,
      // rssiLevels[1] = x replaces the second entry, while rssiLevels[2] = x fails with an index
      // error.
      _builder.setRssiLevels(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearRssiLevels")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.DnopRssiData, RssiLevelsProxy>.clear() {
      // Empties the whole repeated field. A list has no has check, so an empty list is its absent
      // state.
      _builder.clearRssiLevels()
    }


    /**
     * Both PLI counters are Ints that read 0 when unset; use the has methods to tell unset from
     * zero.
     */
    var numberOfPliSent: kotlin.Int
      @JvmName("getNumberOfPliSent")
      get() = _builder.getNumberOfPliSent()
      @JvmName("setNumberOfPliSent")
      set(value) {
        _builder.setNumberOfPliSent(value)
      }
    fun clearNumberOfPliSent() {
      _builder.clearNumberOfPliSent()
    }
    /**
     * @return Whether the numberOfPliSent field is set.
     */
    fun hasNumberOfPliSent(): kotlin.Boolean {
      return _builder.hasNumberOfPliSent()
    }

    var numberOfPliReceived: kotlin.Int
      @JvmName("getNumberOfPliReceived")
      get() = _builder.getNumberOfPliReceived()
      @JvmName("setNumberOfPliReceived")
      set(value) {
        _builder.setNumberOfPliReceived(value)
      }
    fun clearNumberOfPliReceived() {
      _builder.clearNumberOfPliReceived()
    }
    /**
     * @return Whether the numberOfPliReceived field is set.
     */
    fun hasNumberOfPliReceived(): kotlin.Boolean {
      return _builder.hasNumberOfPliReceived()
    }

    /**
     * When unset, the getter returns a default MessageMetaData, never null.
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
     * Forwards to a userMetadataOrNull property on the builder, so the Dsl and the builder answer
     * alike.
     */
    val Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull

    /**
     * Its private constructor means it is never instantiated. It only serves as a type tag, so the
     * list extension functions above match rssiLevels and no other DslList.
     */
    class RssiLevelsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
