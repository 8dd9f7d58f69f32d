/*
 * Wraps a FrequencyChannelData builder in a Kotlin block API. frequencyChannelData passes a new
 * builder to Dsl._create, the block reads and writes frequency_in_hz and control_channel, and
 * _build turns the result into an immutable message. Dsl keeps no state besides the wrapped
 * builder, and each accessor forwards to it directly.
 */
@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FrequencyChannelDataKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializefrequencyChannelData")
inline fun frequencyChannelData(block: com.taldera.common.protobuf.FrequencyChannelDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FrequencyChannelData =
  com.taldera.common.protobuf.FrequencyChannelDataKt.Dsl._create(com.taldera.common.protobuf.Protos.FrequencyChannelData.newBuilder()).apply { block() }._build()
object FrequencyChannelDataKt {
  // ProtoDslMarker stops a nested message block from implicitly reaching this outer Dsl's members.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.FrequencyChannelData.Builder
  ) {
    companion object {
      /**
       * The constructor is private, so this is the only way to obtain a Dsl, and JvmSynthetic
       * hides it from Java.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.FrequencyChannelData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.FrequencyChannelData = _builder.build()

    /**
     * <code>optional frequency_in_hz;</code>
     */
    var frequencyInHz: kotlin.Int
      @JvmName("getFrequencyInHz")
      get() = _builder.getFrequencyInHz()
      @JvmName("setFrequencyInHz")
      set(value) {
        _builder.setFrequencyInHz(value)
      }
    /**
     * <code>optional frequency_in_hz;</code>
     */
    fun clearFrequencyInHz() {
      _builder.clearFrequencyInHz()
    }
    /**
     * <code>optional frequency_in_hz;</code>
     * @return Whether the frequencyInHz field is set.
     */
    fun hasFrequencyInHz(): kotlin.Boolean {
      // Tells an explicit 0 apart from an unset value, since the getter returns 0 for both.
      return _builder.hasFrequencyInHz()
    }

    /**
     * <code>optional bool control_channel;</code>
     */
    var controlChannel: kotlin.Boolean
      @JvmName("getControlChannel")
      get() = _builder.getControlChannel()
      @JvmName("setControlChannel")
      set(value) {
        // Storing false still counts as set, so hasControlChannel returns true afterward, and only
        // clearControlChannel removes presence.
        _builder.setControlChannel(value)
      }
    /**
     * <code>optional bool control_channel;</code>
     */
    fun clearControlChannel() {
      _builder.clearControlChannel()
    }
    /**
     * <code>optional bool control_channel;</code>
     * @return Whether the controlChannel field is set.
     */
    fun hasControlChannel(): kotlin.Boolean {
      return _builder.hasControlChannel()
    }
  }
}
