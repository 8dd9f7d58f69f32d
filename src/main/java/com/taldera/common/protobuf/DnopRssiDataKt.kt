/*
 * Wraps a DnopRssiData builder in a Kotlin block API. dnopRssiData hands a fresh builder to
 * Dsl._create, the block reads and writes the two integer fields through Dsl, and _build produces
 * the message. Dsl holds no state of its own: every property and method forwards to the one
 * wrapped builder, so a change made in the block shows in later reads in that same block.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("DnopRssiDataKtKt")

package com.taldera.common.protobuf

/**
 * The leading hyphen keeps this JVM name out of reach of Java source, so only Kotlin callers use
 * it.
 */
@kotlin.jvm.JvmName("-initializednopRssiData")
inline fun dnopRssiData(block: com.taldera.common.protobuf.DnopRssiDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.DnopRssiData =
  com.taldera.common.protobuf.DnopRssiDataKt.Dsl._create(com.taldera.common.protobuf.Protos.DnopRssiData.newBuilder()).apply { block() }._build()
object DnopRssiDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.DnopRssiData.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline builders call this internal factory.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.DnopRssiData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.DnopRssiData = _builder.build()

    /**
     * <code>optional scan_band_in_khz;</code>
     */
    var scanBandInKhz: kotlin.Int
      @JvmName("getScanBandInKhz")
      get() = _builder.getScanBandInKhz()
      @JvmName("setScanBandInKhz")
      set(value) {
        // Setting the field marks it present, so hasScanBandInKhz then returns true even for zero.
        _builder.setScanBandInKhz(value)
      }
    /**
     * <code>optional scan_band_in_khz;</code>
     */
    fun clearScanBandInKhz() {
      _builder.clearScanBandInKhz()
    }
    /**
     * <code>optional scan_band_in_khz;</code>
     * @return Whether the scanBandInKhz field is set.
     */
    fun hasScanBandInKhz(): kotlin.Boolean {
      return _builder.hasScanBandInKhz()
    }

    /**
     * <code>optional rssi_value;</code>
     */
    var rssiValue: kotlin.Int
      @JvmName("getRssiValue")
      get() = _builder.getRssiValue()
      @JvmName("setRssiValue")
      set(value) {
        _builder.setRssiValue(value)
      }
    /**
     * <code>optional rssi_value;</code>
     */
    fun clearRssiValue() {
      _builder.clearRssiValue()
    }
    /**
     * <code>optional rssi_value;</code>
     * @return Whether the rssiValue field is set.
     */
    fun hasRssiValue(): kotlin.Boolean {
      return _builder.hasRssiValue()
    }
  }
}
