/*
 * Lets talderaHeader and copy blocks set TalderaHeader fields by assignment. All state lives in
 * the one private builder handed to _create, and _build turns that state into the message once the
 * block returns. Each field has a has call and a clear call, so a caller can tell a field left
 * unset from one set to its default value.
 */
package com.taldera.common.protobuf

/**
 * Builder block for TalderaHeader. Accessors pass straight through to the wrapped builder.
 */
object TalderaHeaderKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.TalderaHeader.Builder
  ) {
    /**
     * Only _create builds a Dsl, so every Dsl wraps a builder supplied by talderaHeader or copy.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.TalderaHeader.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.TalderaHeader = _builder.build()

    /**
     * Unset scalar fields such as timeStamp and appCode read as their default value, so
     * hasTimeStamp is what separates an absent field from one set to that default.
     */
    var timeStamp: kotlin.Long
      @JvmName("getTimeStamp")
      get() = _builder.getTimeStamp()
      @JvmName("setTimeStamp")
      set(value) {
        _builder.setTimeStamp(value)
      }
    fun clearTimeStamp() {
      _builder.clearTimeStamp()
    }
    /**
     * @return Whether the timeStamp field is set.
     */
    fun hasTimeStamp(): Boolean {
      return _builder.hasTimeStamp()
    }

    /**
     * For this enum field, the getter returns the field's default enum value when nothing has been
     * set.
     */
    var messageType: com.taldera.common.protobuf.Protos.MessageType
      @JvmName("getMessageType")
      get() = _builder.getMessageType()
      @JvmName("setMessageType")
      set(value) {
        _builder.setMessageType(value)
      }
    fun clearMessageType() {
      _builder.clearMessageType()
    }
    /**
     * @return Whether the messageType field is set.
     */
    fun hasMessageType(): Boolean {
      return _builder.hasMessageType()
    }

    var appCode: kotlin.Long
      @JvmName("getAppCode")
      get() = _builder.getAppCode()
      @JvmName("setAppCode")
      set(value) {
        _builder.setAppCode(value)
      }
    fun clearAppCode() {
      _builder.clearAppCode()
    }
    /**
     * @return Whether the appCode field is set.
     */
    fun hasAppCode(): Boolean {
      return _builder.hasAppCode()
    }

    var encryptionId: kotlin.String
      @JvmName("getEncryptionId")
      get() = _builder.getEncryptionId()
      @JvmName("setEncryptionId")
      set(value) {
        _builder.setEncryptionId(value)
      }
    fun clearEncryptionId() {
      _builder.clearEncryptionId()
    }
    /**
     * @return Whether the encryptionId field is set.
     */
    fun hasEncryptionId(): Boolean {
      return _builder.hasEncryptionId()
    }

    /**
     * ByteString values are immutable, so the bytes assigned here cannot change after being set. A
     * caller holding a byte array has to wrap it in a ByteString first.
     */
    var initializationVector: com.google.protobuf.ByteString
      @JvmName("getInitializationVector")
      get() = _builder.getInitializationVector()
      @JvmName("setInitializationVector")
      set(value) {
        _builder.setInitializationVector(value)
      }
    /**
     * Clearing resets the field, so hasInitializationVector then returns false and the getter
     * returns an empty ByteString.
     */
    fun clearInitializationVector() {
      _builder.clearInitializationVector()
    }
    /**
     * @return Whether the initializationVector field is set.
     */
    fun hasInitializationVector(): Boolean {
      return _builder.hasInitializationVector()
    }

    var objectUuid: com.google.protobuf.ByteString
      @JvmName("getObjectUuid")
      get() = _builder.getObjectUuid()
      @JvmName("setObjectUuid")
      set(value) {
        _builder.setObjectUuid(value)
      }
    fun clearObjectUuid() {
      _builder.clearObjectUuid()
    }
    /**
     * @return Whether the objectUuid field is set.
     */
    fun hasObjectUuid(): Boolean {
      return _builder.hasObjectUuid()
    }
  }
}
