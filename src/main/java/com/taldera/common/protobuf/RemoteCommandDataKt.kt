/*
 * Wraps a Protos.RemoteCommandData.Builder for Kotlin blocks. The Int-to-String commands map is
 * read through a DslMap view, while the extension functions declared on that view write to the
 * builder. userMetadata has get, set, clear and has, plus a reader that returns null.
 */
package com.taldera.common.protobuf

public object RemoteCommandDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Protos.RemoteCommandData.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Protos.RemoteCommandData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Protos.RemoteCommandData = _builder.build()

     /**
      * Each access makes a new read-only view; edits must go through the extensions below, which
      * all call the builder.
      */
     public val commands: com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      @kotlin.jvm.JvmSynthetic
      @JvmName("getCommandsMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getCommandsMap()
      )
    @JvmName("putCommands")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      .put(key: kotlin.Int, value: kotlin.String) {
         _builder.putCommands(key, value)
       }
    /**
     * Lets commands[key] = value delegate to put, so commands[1] = "a" followed by commands[1] =
     * "b" leaves one entry, 1 to "b".
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setCommands")
    public inline operator fun com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      .set(key: kotlin.Int, value: kotlin.String) {
         put(key, value)
       }
    /**
     * Removing an absent key leaves the map as it was.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("removeCommands")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      .remove(key: kotlin.Int) {
         _builder.removeCommands(key)
       }
    @kotlin.jvm.JvmSynthetic
    @JvmName("putAllCommands")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      .putAll(map: kotlin.collections.Map<kotlin.Int, kotlin.String>) {
         _builder.putAllCommands(map)
       }
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearCommands")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.Int, kotlin.String, CommandsProxy>
      .clear() {
         _builder.clearCommands()
       }

    public var userMetadata: Protos.MessageMetaData
      @JvmName("getUserMetadata")
      get() = _builder.getUserMetadata()
      @JvmName("setUserMetadata")
      set(value) {
        _builder.setUserMetadata(value)
      }
    public fun clearUserMetadata() {
      _builder.clearUserMetadata()
    }
    /**
     * @return Whether the userMetadata field is set.
     */
    public fun hasUserMetadata(): kotlin.Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * Gives null while userMetadata is unset instead of the default instance the plain getter
     * returns; it resolves to the top-level OrBuilder extension on the builder.
     */
    public val RemoteCommandDataKt.Dsl.userMetadataOrNull: Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull

    /**
     * Never instantiated; its type only ties the map extensions to this field.
     */
    public class CommandsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
