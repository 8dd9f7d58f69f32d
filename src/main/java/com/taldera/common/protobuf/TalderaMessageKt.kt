package com.taldera.common.protobuf

/**
 * Builder block for TalderaMessage. Accessors pass straight through to the wrapped builder.
 */
object TalderaMessageKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.TalderaMessage.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.TalderaMessage.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.TalderaMessage = _builder.build()

    /**
     * Reading an unset header returns the default instance, never null. Use hasHeader or
     * headerOrNull to detect absence.
     */
    var header: com.taldera.common.protobuf.Protos.TalderaHeader
      @JvmName("getHeader")
      get() = _builder.getHeader()
      @JvmName("setHeader")
      set(value) {
        _builder.setHeader(value)
      }
    fun clearHeader() {
      _builder.clearHeader()
    }
    /**
     * @return Whether the header field is set.
     */
    fun hasHeader(): Boolean {
      return _builder.hasHeader()
    }
    /**
     * The header, or null if it is not set.
     */
    val com.taldera.common.protobuf.TalderaMessageKt.Dsl.headerOrNull: com.taldera.common.protobuf.Protos.TalderaHeader?
      get() = _builder.headerOrNull

    /**
     * Opaque payload bytes. Nothing here checks their content or size.
     */
    var messageData: com.google.protobuf.ByteString
      @JvmName("getMessageData")
      get() = _builder.getMessageData()
      @JvmName("setMessageData")
      set(value) {
        _builder.setMessageData(value)
      }
    fun clearMessageData() {
      _builder.clearMessageData()
    }
    /**
     * @return Whether the messageData field is set.
     */
    fun hasMessageData(): Boolean {
      return _builder.hasMessageData()
    }
  }
}
