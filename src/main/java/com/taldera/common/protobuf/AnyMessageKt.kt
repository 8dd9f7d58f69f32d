/*
 * Wraps a Protos.AnyMessage builder in a Kotlin DSL, where each property reads and writes straight
 * through to that builder and _build ends the sequence by producing the message. A Dsl comes only
 * from _create, which the inline entry points call, so every change made in a block lands in the
 * single builder passed in.
 */
package com.taldera.common.protobuf

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object AnyMessageKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.AnyMessage.Builder
  ) {
    /**
     * _create is PublishedApi internal so inline builder functions can call it while it stays
     * hidden from other modules.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.AnyMessage.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.AnyMessage = _builder.build()

    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
    @JvmName("getUserMetadata")
    get() = _builder.getUserMetadata()
    @JvmName("setUserMetadata")
    set(value) {
      _builder.setUserMetadata(value)
    }
    /**
     * Clearing makes hasUserMetadata return false, and the getter then returns the default
     * instance instead of null.
     */
    fun clearUserMetadata() {
      _builder.clearUserMetadata()
    }
    fun hasUserMetadata(): Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * Member extension usable only inside a Dsl block; it reads the builder's userMetadataOrNull,
     * giving null when no metadata is set.
     */
    val AnyMessageKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
    @JvmName("getUserMetadataOrNull")
    get() = this._builder.userMetadataOrNull

    /**
     * Opaque bytes; the DSL neither checks nor decodes them.
     */
    var transmittedData: com.google.protobuf.ByteString
    @JvmName("getTransmittedData")
    get() = _builder.getTransmittedData()
    @JvmName("setTransmittedData")
    set(value) {
      _builder.setTransmittedData(value)
    }
    fun clearTransmittedData() {
      _builder.clearTransmittedData()
    }
    fun hasTransmittedData(): Boolean {
      return _builder.hasTransmittedData()
    }
  }
}
