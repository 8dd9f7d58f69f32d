/*
 * Wraps a KeyExchange builder in a Kotlin DSL scope whose properties read and write the builder's
 * fields directly. The companion's _create binds a builder, the caller's block changes it through
 * the properties, and _build turns it into a message. Nothing is copied in between, so every
 * property change lands in that one builder. Each field has a getter and setter plus clear and has
 * calls, so a block can test and reset explicit presence. The userMetadataOrNull member returns
 * null when the nested metadata field is unset.
 */
package com.taldera.common.protobuf

object KeyExchangeKt {
  /**
   * ProtoDslMarker is a DSL marker, so inside nested DSL blocks this receiver's members cannot be
   * reached implicitly, which stops a nested block from writing into the outer builder by
   * accident.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.KeyExchange.Builder
  ) {
    companion object {
      /**
       * PublishedApi lets the public inline keyExchange and copy functions call this internal
       * factory, and JvmSynthetic hides it from Java callers.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.KeyExchange.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns an immutable message from the builder's current state and is called once, after the
     * block finishes.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.KeyExchange = _builder.build()

    var keyName: com.google.protobuf.ByteString
      @JvmName("getKeyName")
      get() = _builder.getKeyName()
      @JvmName("setKeyName")
      set(value) {
        _builder.setKeyName(value)
      }
    /**
     * Resets keyName, so hasKeyName() reports false again and the getter falls back to the field's
     * default.
     */
    fun clearKeyName() {
      _builder.clearKeyName()
    }
    /**
     * @return Whether the keyName field is set.
     */
    fun hasKeyName(): kotlin.Boolean {
      return _builder.hasKeyName()
    }

    var keyUuid: com.google.protobuf.ByteString
      @JvmName("getKeyUuid")
      get() = _builder.getKeyUuid()
      @JvmName("setKeyUuid")
      set(value) {
        _builder.setKeyUuid(value)
      }
    fun clearKeyUuid() {
      _builder.clearKeyUuid()
    }
    /**
     * @return Whether the keyUuid field is set.
     */
    fun hasKeyUuid(): kotlin.Boolean {
      return _builder.hasKeyUuid()
    }

    var keySalt: com.google.protobuf.ByteString
      @JvmName("getKeySalt")
      get() = _builder.getKeySalt()
      @JvmName("setKeySalt")
      set(value) {
        _builder.setKeySalt(value)
      }
    fun clearKeySalt() {
      _builder.clearKeySalt()
    }
    /**
     * @return Whether the keySalt field is set.
     */
    fun hasKeySalt(): kotlin.Boolean {
      return _builder.hasKeySalt()
    }

    var keyInitializationVectorCounter: com.google.protobuf.ByteString
      @JvmName("getKeyInitializationVectorCounter")
      get() = _builder.getKeyInitializationVectorCounter()
      @JvmName("setKeyInitializationVectorCounter")
      set(value) {
        _builder.setKeyInitializationVectorCounter(value)
      }
    fun clearKeyInitializationVectorCounter() {
      _builder.clearKeyInitializationVectorCounter()
    }
    /**
     * @return Whether the keyInitializationVectorCounter field is set.
     */
    fun hasKeyInitializationVectorCounter(): kotlin.Boolean {
      return _builder.hasKeyInitializationVectorCounter()
    }

    var keyData: com.google.protobuf.ByteString
      @JvmName("getKeyData")
      get() = _builder.getKeyData()
      @JvmName("setKeyData")
      set(value) {
        _builder.setKeyData(value)
      }
    fun clearKeyData() {
      _builder.clearKeyData()
    }
    /**
     * @return Whether the keyData field is set.
     */
    fun hasKeyData(): kotlin.Boolean {
      return _builder.hasKeyData()
    }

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
    val com.taldera.common.protobuf.KeyExchangeKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = this._builder.userMetadataOrNull
  }
}
