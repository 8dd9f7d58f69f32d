@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("FileDataKtKt")

package com.taldera.common.protobuf

/**
 * Starts from an empty builder, so fields left untouched in the block stay unset.
 */
@kotlin.jvm.JvmName("-initializefileData")
inline fun fileData(block: com.taldera.common.protobuf.FileDataKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.FileData =
  com.taldera.common.protobuf.FileDataKt.Dsl._create(com.taldera.common.protobuf.Protos.FileData.newBuilder()).apply { block() }._build()
object FileDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.FileData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.FileData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each call builds a new immutable message from the builder's current state.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.FileData = _builder.build()

    /**
     * <code>optional bytes file_contents;</code>
     */
    var fileContents: com.google.protobuf.ByteString
      @JvmName("getFileContents")
      get() = _builder.getFileContents()
      /**
       * Kotlin's non-null type keeps null out; an empty ByteString still counts as set.
       */
      @JvmName("setFileContents")
      set(value) {
        _builder.setFileContents(value)
      }
    /**
     * <code>optional bytes file_contents;</code>
     */
    fun clearFileContents() {
      _builder.clearFileContents()
    }
    /**
     * <code>optional bytes file_contents;</code>
     * @return Whether the fileContents field is set.
     */
    fun hasFileContents(): kotlin.Boolean {
      return _builder.hasFileContents()
    }

    /**
     * <code>optional string file_name;</code>
     */
    var fileName: kotlin.String
      @JvmName("getFileName")
      get() = _builder.getFileName()
      /**
       * An empty string still marks file_name present.
       */
      @JvmName("setFileName")
      set(value) {
        _builder.setFileName(value)
      }
    /**
     * <code>optional string file_name;</code>
     */
    fun clearFileName() {
      _builder.clearFileName()
    }
    /**
     * <code>optional string file_name;</code>
     * @return Whether the fileName field is set.
     */
    fun hasFileName(): kotlin.Boolean {
      return _builder.hasFileName()
    }

    /**
     * <code>optional MessageMetaData user_metadata;</code>
     */
    var userMetadata: com.taldera.common.protobuf.Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      /**
       * Replaces the whole user_metadata message; clearUserMetadata removes it.
       */
      @JvmName("setUserMetadata")
      set(value) {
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
     * Reads the builder's live state, so it reflects a user_metadata set earlier in the same
     * block; it delegates to the OrBuilder extension.
     */
    val com.taldera.common.protobuf.FileDataKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull
  }
}
