/*
 * A position as latitude, longitude and altitude, each defaulting to 0.0.
 */
package com.taldera.common.models

data class Coordinate(val lat: Double = 0.0, val long: Double = 0.0, val altitude: Double = 0.0)
