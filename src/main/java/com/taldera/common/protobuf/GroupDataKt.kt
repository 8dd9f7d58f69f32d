/*
 * Wraps a GroupData builder in a Dsl so that groupData and copy blocks can set fields by property
 * assignment. Each property, clear call and has call goes to the one private builder, so changes
 * made inside a block land directly in the message that _build returns at the end. The
 * groupMembers list is read through a DslList view. Every change to that list goes through the
 * extension functions tied to GroupMembersProxy, which call the builder's add, set and clear
 * methods.
 */
package com.taldera.common.protobuf

object GroupDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.GroupData.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.GroupData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns an immutable message built from the builder's current state, so setter calls made on
     * this Dsl afterwards do not change the message already returned.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.GroupData = _builder.build()

    var title: kotlin.String
      @JvmName("getTitle")
      get() = _builder.getTitle()
      @JvmName("setTitle")
      set(value) {
        _builder.setTitle(value)
      }
    fun clearTitle() {
      _builder.clearTitle()
    }
    /**
     * @return Whether the title field is set.
     */
    fun hasTitle(): Boolean {
      return _builder.hasTitle()
    }

    var groupGid: kotlin.Long
      @JvmName("getGroupGid")
      get() = _builder.getGroupGid()
      @JvmName("setGroupGid")
      set(value) {
        _builder.setGroupGid(value)
      }
    fun clearGroupGid() {
      _builder.clearGroupGid()
    }
    /**
     * @return Whether the groupGid field is set.
     */
    fun hasGroupGid(): Boolean {
      return _builder.hasGroupGid()
    }

     /**
      * Each read wraps the builder's current list as a read-only List. Additions and replacements
      * must go through add, plusAssign, addAll, set or clear below, which resolve only for lists
      * typed with GroupMembersProxy.
      */
     val groupMembers: com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getGroupMembersList()
      )
    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @com.google.protobuf.kotlin.ProtoDslMarker
    class GroupMembersProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * @param value The groupMembers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addGroupMembers")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.add(value: com.taldera.common.protobuf.Protos.GroupMemberData) {
      _builder.addGroupMembers(value)
    }
    /**
     * @param value The groupMembers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignGroupMembers")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.plusAssign(value: com.taldera.common.protobuf.Protos.GroupMemberData) {
      // Makes groupMembers += member append one element, the same as calling add.
      add(value)
    }
    /**
     * @param values The groupMembers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllGroupMembers")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.addAll(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.GroupMemberData>) {
      _builder.addAllGroupMembers(values)
    }
    /**
     * @param values The groupMembers to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllGroupMembers")
    inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.plusAssign(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.GroupMemberData>) {
      // With an Iterable argument, += appends each element in order through addAll, so
      // groupMembers += listOf(a, b) adds a and then b after any existing members.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The groupMembers to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setGroupMembers")
    operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.set(index: kotlin.Int, value: com.taldera.common.protobuf.Protos.GroupMemberData) {
      // index must lie within the current list size: for three members the valid indexes are 0 to
      // 2, and set replaces an element rather than inserting one.
      _builder.setGroupMembers(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearGroupMembers")
    fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.GroupMemberData, GroupMembersProxy>.clear() {
      _builder.clearGroupMembers()
    }

    /**
     * When unset, userMetadata returns a default MessageMetaData instead of null. The
     * userMetadataOrNull property below reads the same builder through the top-level extension in
     * GroupDataKtKt and gives null in that case.
     */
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
    fun hasUserMetadata(): Boolean {
      return _builder.hasUserMetadata()
    }
    /**
     * The user metadata, or null if it is not set.
     */
    val com.taldera.common.protobuf.GroupDataKt.Dsl.userMetadataOrNull: com.taldera.common.protobuf.Protos.MessageMetaData?
      get() = _builder.userMetadataOrNull
  }
}
