/*
 * Builds and edits TerrainAndObstacles protobuf messages through a Kotlin DSL. Its Dsl class holds
 * one builder and forwards every property read, write, clear and has check to it. A Dsl is
 * obtained only via _create, filled by a caller's block, and turned into an immutable message by
 * _build.
 */
package com.taldera.common.protobuf

object TerrainAndObstaclesKt {
      @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
      @com.google.protobuf.kotlin.ProtoDslMarker class Dsl
            private constructor(  private val _builder: Protos.TerrainAndObstacles.Builder) {
    companion object {
            /**
             * PublishedApi lets the public inline terrainAndObstacles and copy functions call this
             * internal factory from expanded call sites.
             */
            @kotlin.PublishedApi internal fun _create(builder: Protos.TerrainAndObstacles.Builder): TerrainAndObstaclesKt.Dsl = TerrainAndObstaclesKt.Dsl(builder)
    }
      fun _build(): Protos.TerrainAndObstacles = _builder.build()

      var terrainType: kotlin.Int
      @JvmName("getTerrainType")
      get() = _builder.getTerrainType()
      @JvmName("setTerrainType")
      set(value) {            _builder.setTerrainType(value)          }
      fun clearTerrainType() {            _builder.clearTerrainType()          }
      fun hasTerrainType(): kotlin.Boolean {            return _builder.hasTerrainType()          }

      var slopeDirection: kotlin.Int
      @JvmName("getSlopeDirection")
      get() = _builder.getSlopeDirection()
      @JvmName("setSlopeDirection")
      set(value) {            _builder.setSlopeDirection(value)          }
      fun clearSlopeDirection() {            _builder.clearSlopeDirection()          }
      fun hasSlopeDirection(): kotlin.Boolean {            return _builder.hasSlopeDirection()          }

      // The getter returns the field default when unset, so only hasCustomDetail tells an unset
      // field from one set to that same value. terrainType and slopeDirection behave the same way.
      var customDetail: kotlin.String
      @JvmName("getCustomDetail")
      get() = _builder.getCustomDetail()
      @JvmName("setCustomDetail")
      set(value) {            _builder.setCustomDetail(value)          }
      fun clearCustomDetail() {            _builder.clearCustomDetail()          }
      fun hasCustomDetail(): kotlin.Boolean {            return _builder.hasCustomDetail()          }
      }
}
