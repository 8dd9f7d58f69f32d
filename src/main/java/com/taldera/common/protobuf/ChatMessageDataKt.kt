/*
 * Exposes a ChatMessageData builder as a Kotlin Dsl whose properties read and write the message
 * text, takMessageId, takChatId, takConversationId, takConversationName and userMetadata.
 * chatMessageData and copy create the Dsl with _create, run the caller's block on it, then call
 * _build. All accessors share one private builder, so if the block sets the same field twice, the
 * last write wins.
 */
package com.taldera.common.protobuf

/**
 * Protobuf type `ChatMessageData`
 */
object ChatMessageDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.ChatMessageData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.ChatMessageData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Called after the caller's block, so every field set through this Dsl up to that point is in
     * the returned message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.ChatMessageData = _builder.build()

    var message: kotlin.String
      @JvmName("getMessage")
      get() = _builder.getMessage()
      @JvmName("setMessage")
      set(value) {
        _builder.setMessage(value)
      }
    fun clearMessage() {
      _builder.clearMessage()
    }
    /**
     * @return Whether the message field is set.
     */
    fun hasMessage(): kotlin.Boolean {
      return _builder.hasMessage()
    }

    /**
     * Held as raw bytes, so callers pass a ByteString rather than text; takConversationId below
     * works the same way.
     */
    var takMessageId: com.google.protobuf.ByteString
      @JvmName("getTakMessageId")
      get() = _builder.getTakMessageId()
      @JvmName("setTakMessageId")
      set(value) {
        _builder.setTakMessageId(value)
      }
    fun clearTakMessageId() {
      _builder.clearTakMessageId()
    }
    /**
     * @return Whether the takMessageId field is set.
     */
    fun hasTakMessageId(): kotlin.Boolean {
      return _builder.hasTakMessageId()
    }

    /**
     * A plain Int; reading it while unset gives 0 rather than null, so use hasTakChatId to detect
     * absence.
     */
    var takChatId: kotlin.Int
      @JvmName("getTakChatId")
      get() = _builder.getTakChatId()
      @JvmName("setTakChatId")
      set(value) {
        _builder.setTakChatId(value)
      }
    fun clearTakChatId() {
      _builder.clearTakChatId()
    }
    /**
     * @return Whether the takChatId field is set.
     */
    fun hasTakChatId(): kotlin.Boolean {
      return _builder.hasTakChatId()
    }

    var takConversationId: com.google.protobuf.ByteString
      @JvmName("getTakConversationId")
      get() = _builder.getTakConversationId()
      @JvmName("setTakConversationId")
      set(value) {
        _builder.setTakConversationId(value)
      }
    fun clearTakConversationId() {
      _builder.clearTakConversationId()
    }
    /**
     * @return Whether the takConversationId field is set.
     */
    fun hasTakConversationId(): kotlin.Boolean {
      return _builder.hasTakConversationId()
    }

    var takConversationName: kotlin.String
      @JvmName("getTakConversationName")
      get() = _builder.getTakConversationName()
      @JvmName("setTakConversationName")
      set(value) {
        _builder.setTakConversationName(value)
      }
    fun clearTakConversationName() {
      _builder.clearTakConversationName()
    }
    /**
     * @return Whether the takConversationName field is set.
     */
    fun hasTakConversationName(): kotlin.Boolean {
      return _builder.hasTakConversationName()
    }

    /**
     * When unset, the getter returns the MessageMetaData default instance, never null; use
     * hasUserMetadata or userMetadataOrNull to detect absence.
     */
    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      @JvmName("setUserMetadata")
      set(value) {
        _builder.setUserMetadata(value)
      }
    /**
     * After clearing, hasUserMetadata is false and the getter falls back to the default instance.
     */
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
     * Delegates to the userMetadataOrNull extension on ChatMessageDataOrBuilder, which the builder
     * satisfies. It gives null instead of a default instance when the field is unset.
     */
    val Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull
  }
}
