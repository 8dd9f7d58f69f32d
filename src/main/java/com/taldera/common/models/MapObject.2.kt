package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos

data class MapObject constructor(
    val title: String,
    val how: String,
    val data: ObjectData,
    val _bytes: ByteArray?,
    val messageId: Int,
    val creationTime: Long,
    val sequenceId: Int,
    val commandMetaData: CommandMetaData?,
    val commandHeader: TalderaHeaderWrapper?,
    val gripResult: GripResult?
) : SendToNetwork(), RadioSerializable {
    /**
     * The base class for our map object data.
     */
    sealed class ObjectData {
        companion object {
            /**
             * Absent trigger or monitor type becomes UNKNOWN. Absent range and elevations become
             * 0, so an unset value and an explicit 0 decode the same.
             */
            internal fun createKotlinGeofence(geofenceProto: Protos.GeofenceData): GeoFence {
                val trigger = if (geofenceProto.hasGeofenceTrigger())
                    GeoFenceTrigger.toTrigger(geofenceProto.geofenceTrigger)
                else
                    GeoFenceTrigger.UNKNOWN
                val type = if (geofenceProto.hasTakMonitorTypes())
                    GeoFenceMonitorType.toMonitor(geofenceProto.takMonitorTypes)
                else {
                    GeoFenceMonitorType.UNKNOWN
                }

                return GeoFence(
                    trigger = trigger,
                    type = type,
                    range = if (geofenceProto.hasTakGeofenceRange()) geofenceProto.takGeofenceRange else 0,
                    minElevation = if (geofenceProto.hasTakGeofenceMinElevation()) geofenceProto.takGeofenceMinElevation else 0,
                    maxElevation = if (geofenceProto.hasTakGeofenceMaxElevation()) geofenceProto.takGeofenceMaxElevation else 0
                )
            }
        }

        /**
         * A [Shape] type of [ObjectData] that will contain data for a shape/drawing that will be displayed on the map.
         *
         * @property points                           A list of the coordinates that plot the shape on the map.
         * @property fillColor                        An integer representing the shape's fill color.
         * @property strokeColor                      An integer representing the shape's stroke color.
         * @property isClosed                         A Boolean value determining if the shape is closed (should the final point connect to the first ).
         * @property geoFence                         The geofence associated with this shape.
         * @property strokeStyle                      The stroke style of the shape.
         */
        internal data class Shape constructor(
            val points: List<Coordinate> = emptyList(),
            val fillColor: Int? = null,
            val strokeColor: Int? = null,
            val isClosed: Boolean? = null,
            val geoFence: GeoFence? = null,
            @StrokeStyle val strokeStyle: Int? = null
        ) : ObjectData() {
            companion object {
                internal fun toKotlin(shapeProto: Protos.ShapeData): Shape {

                    val pointList: List<Coordinate> = shapeProto.coordinatesList.map {
                        // Each coordinate entry is a serialized location message, parsed into lat,
                        // long and altitude.
                        val (lat, long, altitude) = parseLocationData(it.toByteArray())
                        Coordinate(
                            lat = lat,
                            long = long,
                            altitude = altitude
                        )
                    }

                    // An absent color decodes to -1 rather than null. A decoded shape therefore
                    // always carries a color value, and toProto writes that value instead of
                    // clearing the field.
                    val fillColor = when {
                        shapeProto.hasFillColor() -> shapeProto.fillColor.protobufColorEncodingToHexString()
                            .toTakColorValue()
                        else -> -1
                    }

                    val strokeColor = when {
                        shapeProto.hasStrokeColor() -> shapeProto.strokeColor.protobufColorEncodingToHexString()
                            .toTakColorValue()
                        else -> -1
                    }

                    // The stroke style is not read from the proto, so a decoded shape keeps the
                    // default null stroke style.
                    return Shape(
                        pointList,
                        fillColor,
                        strokeColor,
                        isClosed = if (shapeProto.hasIsClosedShape()) shapeProto.isClosedShape else false,
                        geoFence = if (shapeProto.hasGeofence()) createKotlinGeofence(shapeProto.geofence) else null
                    )
                }
            }

            internal fun toProto(): Protos.ShapeData =
                Protos.ShapeData.newBuilder().apply {
                    addAllCoordinates(points.map {
                        // Only lat and long are encoded, so a coordinate's altitude read by
                        // toKotlin is not written back out.
                        createLocationData(it.lat, it.long).toByteString()
                    })
                    // Inside the builder's apply block a bare fillColor names the builder field,
                    // so this@Shape is needed to read the shape's own nullable value; the same
                    // holds for strokeColor and strokeStyle below.
                    this@Shape.fillColor?.let {
                        fillColor = takColorToARGBString(it).colorStringToProtobufEncoding()
                    } ?: clearFillColor()
                    this@Shape.strokeColor?.let {
                        strokeColor = takColorToARGBString(it).colorStringToProtobufEncoding()
                    } ?: clearStrokeColor()
                    this@Shape.strokeStyle?.let {
                        this.strokeStyle = it
                    }
                        ?: clearStrokeStyle()
                    // The Kotlin property geoFence differs in case from the builder's geofence, so
                    // no qualifier is needed here.
                    geoFence?.let {
                        geofence = createProtoGeofence(it)
                    }
                        ?: clearGeofence()
                    // Both null and false clear the field, so only true is ever sent. On decode, a
                    // missing flag reads as false.
                    isClosed?.let {
                        if (it) {
                            isClosedShape = it
                        } else {
                            clearIsClosedShape()
                        }
                    }
                        ?: clearIsClosedShape()
                }.build()
        }

        /**
         * A [Circle] type of [ObjectData] that will contain data for a circle that will be displayed on the map.
         *
         * @property radius                           A double indicating the radius of the circle.
         * @property centerPoint                      A [Coordinate] object indicating the center point of the circle.
         * @property rings                            Integer representing the number of rings in the circle.
         * @property geoFence                         The geofence associated with this circle.
         */
        internal data class Circle constructor(
            val radius: Double,
            val centerPoint: Coordinate,
            val rings: Int = 0,
            val geoFence: GeoFence? = null,
            val fillColor: Int? = null,
            val strokeColor: Int? = null
        ) : ObjectData() {
            companion object {
                internal fun toKotlin(circleProto: Protos.CircleData): Circle {
                    // A missing center falls back to a default Coordinate and a missing radius to
                    // 0.0, so decoding never fails on an empty message.
                    val centerPoint = if (circleProto.hasCenterPoint()) {
                        val (lat, long, altitude) = parseLocationData(circleProto.centerPoint.toByteArray())
                        Coordinate(
                            lat = lat,
                            long = long,
                            altitude = altitude
                        )
                    } else {
                        Coordinate()
                    }

                    val radius = if (circleProto.hasRadius()) circleProto.radius else 0.0
                    val rings = if (circleProto.hasTakNumberOfRings()) circleProto.takNumberOfRings else 0
                    val geofence = if (circleProto.hasGeofence()) createKotlinGeofence(circleProto.geofence) else null
                    // An absent color decodes to -1 rather than null, as in Shape.
                    val fillColor = when {
                        circleProto.hasFillColor() -> circleProto.fillColor.protobufColorEncodingToHexString()
                            .toTakColorValue()
                        else -> -1
                    }

                    val strokeColor = when {
                        circleProto.hasStrokeColor() -> circleProto.strokeColor.protobufColorEncodingToHexString()
                            .toTakColorValue()
                        else -> -1
                    }

                    return Circle(
                        radius,
                        centerPoint,
                        rings,
                        geofence,
                        fillColor = fillColor,
                        strokeColor = strokeColor
                    )
                }
            }

            internal fun toProto(): Protos.CircleData =
                Protos.CircleData.newBuilder().apply {
                    // Only lat and long are encoded for the center, so its altitude is not written
                    // back out. The center and radius are always set, even when zero.
                    centerPoint = createLocationData(this@Circle.centerPoint.lat, this@Circle.centerPoint.long).toByteString()
                    radius = this@Circle.radius
                    // Only a positive count is sent. Zero or a negative count clears the field,
                    // and toKotlin turns an absent field back into 0.
                    when (rings > 0) {
                        true -> takNumberOfRings = rings
                        false -> clearTakNumberOfRings()
                    }

                    geoFence?.let {
                        geofence = createProtoGeofence(it)
                    }
                        ?: clearGeofence()
                    this@Circle.fillColor?.let {
                        fillColor = takColorToARGBString(it).colorStringToProtobufEncoding()
                    } ?: clearFillColor()
                    this@Circle.strokeColor?.let {
                        strokeColor = takColorToARGBString(it).colorStringToProtobufEncoding()
                    } ?: clearStrokeColor()
                }.build()
        }
    }
}
