/*
 * Exposes a CasEvacHlzBrief builder as a Kotlin DSL of one byte field and six text fields, each
 * with a get/set property plus clear and has methods that delegate to the builder. A Dsl is made
 * only by _create around a given builder, mutated by the caller's block, and closed by _build. All
 * state lives in that builder, so write order only matters when one field is written twice, where
 * the last write wins.
 */
package com.taldera.common.protobuf

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
@com.google.protobuf.kotlin.ProtoDslMarker
object CasEvacHlzBriefKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.CasEvacHlzBrief.Builder
  ) {
    /**
     * Kept PublishedApi internal so the inline casEvacHlzBrief and copy functions can construct a
     * Dsl without exposing the private constructor.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.CasEvacHlzBrief.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.CasEvacHlzBrief = _builder.build()

    /**
     * Raw bytes rather than text; nothing here validates or decodes them.
     */
    var coordinate: com.google.protobuf.ByteString
    @JvmName("getCoordinate")
    get() = _builder.getCoordinate()
    @JvmName("setCoordinate")
    set(value) {
      _builder.setCoordinate(value)
    }
    /**
     * Clearing, unlike setting an empty ByteString, leaves hasCoordinate false.
     */
    fun clearCoordinate() {
      _builder.clearCoordinate()
    }
    /**
     * Presence check that tells an explicitly set empty value apart from an unset one.
     */
    fun hasCoordinate(): Boolean {
      return _builder.hasCoordinate()
    }

    /**
     * Each text property below follows the same pattern: the getter returns an empty string when
     * unset, so use the matching has method to tell unset from blank.
     */
    var markedBy: kotlin.String
    @JvmName("getMarkedBy")
    get() = _builder.getMarkedBy()
    @JvmName("setMarkedBy")
    set(value) {
      _builder.setMarkedBy(value)
    }
    fun clearMarkedBy() {
      _builder.clearMarkedBy()
    }
    fun hasMarkedBy(): Boolean {
      return _builder.hasMarkedBy()
    }

    var obstacles: kotlin.String
    @JvmName("getObstacles")
    get() = _builder.getObstacles()
    @JvmName("setObstacles")
    set(value) {
      _builder.setObstacles(value)
    }
    fun clearObstacles() {
      _builder.clearObstacles()
    }
    fun hasObstacles(): Boolean {
      return _builder.hasObstacles()
    }

    /**
     * Free text, stored as given; no format is enforced for wind direction.
     */
    var windsFrom: kotlin.String
    @JvmName("getWindsFrom")
    get() = _builder.getWindsFrom()
    @JvmName("setWindsFrom")
    set(value) {
      _builder.setWindsFrom(value)
    }
    fun clearWindsFrom() {
      _builder.clearWindsFrom()
    }
    fun hasWindsFrom(): Boolean {
      return _builder.hasWindsFrom()
    }

    var friendlies: kotlin.String
    @JvmName("getFriendlies")
    get() = _builder.getFriendlies()
    @JvmName("setFriendlies")
    set(value) {
      _builder.setFriendlies(value)
    }
    fun clearFriendlies() {
      _builder.clearFriendlies()
    }
    fun hasFriendlies(): Boolean {
      return _builder.hasFriendlies()
    }

    var enemy: kotlin.String
    @JvmName("getEnemy")
    get() = _builder.getEnemy()
    @JvmName("setEnemy")
    set(value) {
      _builder.setEnemy(value)
    }
    fun clearEnemy() {
      _builder.clearEnemy()
    }
    fun hasEnemy(): Boolean {
      return _builder.hasEnemy()
    }

    var remarks: kotlin.String
    @JvmName("getRemarks")
    get() = _builder.getRemarks()
    @JvmName("setRemarks")
    set(value) {
      _builder.setRemarks(value)
    }
    /**
     * Clearing rather than assigning an empty string is what makes hasRemarks return false
     * afterwards.
     */
    fun clearRemarks() {
      _builder.clearRemarks()
    }
    fun hasRemarks(): Boolean {
      return _builder.hasRemarks()
    }
  }
}
