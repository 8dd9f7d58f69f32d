/*
 * Provides the GroupMemberData builder function and its Dsl, which holds a single uuid field
 * passed straight to the wrapped builder. The builder function starts from an empty message, runs
 * the block against a Dsl created by _create, and returns the result of _build. Because the
 * function is inline, _create and _build are published so that the inlined call can reach them.
 */
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializegroupMemberData")
inline fun GroupMemberData(block: com.taldera.common.protobuf.GroupMemberDataKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.GroupMemberData =
  com.taldera.common.protobuf.GroupMemberDataKt.Dsl._create(com.taldera.common.protobuf.Protos.GroupMemberData.newBuilder()).apply { block() }._build()
object GroupMemberDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.GroupMemberData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.GroupMemberData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.GroupMemberData = _builder.build()

    var uuid: com.google.protobuf.ByteString
      @JvmName("getUuid")
      get() = _builder.getUuid()
      @JvmName("setUuid")
      set(value) {
        _builder.setUuid(value)
      }
    fun clearUuid() {
      _builder.clearUuid()
    }
    /**
     * @return Whether the uuid field is set.
     */
    fun hasUuid(): Boolean {
      return _builder.hasUuid()
    }
  }
}
