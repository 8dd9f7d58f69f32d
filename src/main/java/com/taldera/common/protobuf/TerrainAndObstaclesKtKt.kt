/*
 * Runs a TerrainAndObstacles DSL block on a new builder or, through copy, on toBuilder() of an
 * existing message, then builds the result.
 */
@file:JvmName("TerrainAndObstaclesKtKt")

package com.taldera.common.protobuf

@JvmName("_initializeterrainAndObstacles")
inline fun terrainAndObstacles(block: com.taldera.common.protobuf.TerrainAndObstaclesKt.Dsl.() -> kotlin.Unit):
Protos.TerrainAndObstacles =  com.taldera.common.protobuf.TerrainAndObstaclesKt.Dsl._create(Protos.TerrainAndObstacles.newBuilder()).apply { block() }._build()
/**
 * Fields the block leaves alone keep the receiver's values.
 */
inline fun Protos.TerrainAndObstacles.copy(block: com.taldera.common.protobuf.TerrainAndObstaclesKt.Dsl.() -> kotlin.Unit):
Protos.TerrainAndObstacles =  com.taldera.common.protobuf.TerrainAndObstaclesKt.Dsl._create(this.toBuilder()).apply { block() }._build()
