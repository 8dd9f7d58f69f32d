package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.routeData
import com.taldera.common.protobuf.routePointData

data class MapObject(
        val title: String,
        val how: String,
        val data: ObjectData,
        val _bytes: ByteArray,
        val messageId: Int,
        val creationTime: Long,
        val sequenceId: Int,
        val commandMetaData: CommandMetaData,
        val commandHeader: TalderaHeaderWrapper,
        val gripResult: GripResult
) : SendToNetwork(), RadioSerializable {

    /**
     * An empty companion lets extensions be declared on MapObject.Companion.
     */
    companion object {}

    enum class Color(val value: Int) {
        /**
         * Each value is a 24-bit RGB color in the form 0xRRGGBB, with no alpha byte.
         */
        WHITE(0xFFFFFF),
        YELLOW(0xFFFF00),
        LIGHT_ORANGE(0xFFC800),
        DARK_ORANGE(0xFF9600),
        RED(0xFF0000),
        DARK_RED(0xC81400),
        CORAL(0xFF6E50),
        PINK(0xFF37AF),
        MAGENTA(0xFF00FF),
        PURPLE(0xCC4625),
        LIGHT_BLUE(0x00C8FF),
        BLUE(0x0090EE),
        ROYAL_BLUE(0x4076E5),
        DARK_BLUE(0x000096),
        CYAN(0x00FFFF),
        CADMIUM(0x00EC22),
        LIGHT_GREEN(0x00FF00),
        DARK_GREEN(0x00C800),
        LIME(0x94F003),
        BLACK(0x000000),;

        companion object {

            internal fun fromProtoValue(proto: Protos.CuCrColor): Color {
               return when (proto) {
                    Protos.CuCrColor.WHITE -> WHITE
                    Protos.CuCrColor.YELLOW -> YELLOW
                    Protos.CuCrColor.LIGHT_ORANGE -> LIGHT_ORANGE
                    Protos.CuCrColor.DARK_ORANGE -> DARK_ORANGE
                    Protos.CuCrColor.RED -> RED
                    Protos.CuCrColor.DARK_RED -> DARK_RED
                    Protos.CuCrColor.CORAL -> CORAL
                    Protos.CuCrColor.PINK -> PINK
                    Protos.CuCrColor.MAGENTA -> MAGENTA
                    Protos.CuCrColor.PURPLE -> PURPLE
                    Protos.CuCrColor.LIGHT_BLUE -> LIGHT_BLUE
                    Protos.CuCrColor.BLUE -> BLUE
                    Protos.CuCrColor.ROYAL_BLUE -> ROYAL_BLUE
                    Protos.CuCrColor.DARK_BLUE -> DARK_BLUE
                    Protos.CuCrColor.CYAN -> CYAN
                    Protos.CuCrColor.CADMIUM -> CADMIUM
                    Protos.CuCrColor.LIGHT_GREEN -> LIGHT_GREEN
                    Protos.CuCrColor.DARK_GREEN -> DARK_GREEN
                    Protos.CuCrColor.LIME -> LIME
                   // UNRECOGNIZED and any value not listed here decode as BLACK, so a color the
                   // proto knows but this enum lacks is read back as BLACK.
                   Protos.CuCrColor.BLACK_COLOR, Protos.CuCrColor.UNRECOGNIZED -> BLACK
                   else -> BLACK
                }
            }

        }

        internal fun getProtoValue(): Protos.CuCrColor {
            // This when has no else, so a new Color entry will not compile until it is mapped
            // here; fromProtoValue has an else and must be updated by hand.
            return when (this) {
                WHITE -> Protos.CuCrColor.WHITE
                YELLOW -> Protos.CuCrColor.YELLOW
                LIGHT_ORANGE -> Protos.CuCrColor.LIGHT_ORANGE
                DARK_ORANGE -> Protos.CuCrColor.DARK_ORANGE
                RED -> Protos.CuCrColor.RED
                DARK_RED -> Protos.CuCrColor.DARK_RED
                CORAL -> Protos.CuCrColor.CORAL
                PINK  -> Protos.CuCrColor.PINK
                MAGENTA -> Protos.CuCrColor.MAGENTA
                PURPLE -> Protos.CuCrColor.PURPLE
                LIGHT_BLUE -> Protos.CuCrColor.LIGHT_BLUE
                BLUE -> Protos.CuCrColor.BLUE
                ROYAL_BLUE -> Protos.CuCrColor.ROYAL_BLUE
                DARK_BLUE -> Protos.CuCrColor.DARK_BLUE
                CYAN -> Protos.CuCrColor.CYAN
                CADMIUM -> Protos.CuCrColor.CADMIUM
                LIGHT_GREEN -> Protos.CuCrColor.LIGHT_GREEN
                DARK_GREEN -> Protos.CuCrColor.DARK_GREEN
                LIME -> Protos.CuCrColor.LIME
                BLACK -> Protos.CuCrColor.BLACK_COLOR
            }
        }
    }

    enum class Shape(val protoValue: Protos.CuShape) {
        CIRCLE(Protos.CuShape.CIRCLE),
        SQUARE(Protos.CuShape.SQUARE),
        TRIANGLE(Protos.CuShape.TRIANGLE),
        STAR(Protos.CuShape.STAR),
        DIAMOND(Protos.CuShape.DIAMOND),
        XMARK(Protos.CuShape.XMARK),
        CHECKMARK(Protos.CuShape.CHECKMARK),
        SKULL(Protos.CuShape.SKULL)
    }

    /**
     * The ids are not contiguous; 13 to 15 are skipped before CASEVAC_PRECEDENCE1.
     */
    enum class MissionObjectType(val id: Int) {
        FREETEXT(0),  // defaults
        ICON(1),
        TRANSMISSION_OBJECT(2),
        MISSION_OBJECT(3),
        SPOTREP(4),
        CASEVAC(5),
        OBHIT(6),
        HARTBEAT(7),
        MEDIA(8),
        MEMBER(9),
        PERIMETER(10),
        SYSTEM(11),
        MISSION_DELETE(12),
        CASEVAC_PRECEDENCE1(16),
        CASEVAC_PRECEDENCE2(17),
        CASEVAC_PRECEDENCE3(18),
        CASEVAC_PRECEDENCE4(19),
        INPUT_DATA(20);

        companion object {
            /**
             * Instance of a MissionObject from the provided Byte
             *
             * @param byte Byte to build the MissionObjectType
             * @return The MissionObjectType
             */
            fun fromByte(byte: Byte): MissionObjectType? {
                for (type in values()) {
                    // Every id is below 128, so toByte keeps its value and a match compares the
                    // plain id.
                    if(type.id.toByte() == byte) {
                        return type
                    }
                }
                // Bytes with no matching id give null, including the unused ids 13 to 15.
                return null
            }
        }

    }

    sealed class ObjectData {

        /**
         * An empty companion lets extensions be declared on ObjectData.Companion.
         */
        companion object {}

        data class Route(
                val method: Int? = null,
                val direction: Int? = null,
                val type: Int? = null,
                val order: Int? = null,
                val numberOfPoints: Int? = null,
                val strokeColor: Int? = null,
                val points: List<RoutePoint> = listOf()
        ) : ObjectData() {


            data class RoutePoint(
                    val coordinates: Coordinate,
                    val positionInRoute: Int,
                    val isWaypoint: Boolean,
                    val cue: String? = null
            )

            companion object {
                internal fun toKotlin(routeProto: Protos.RouteData): Route {
                    // Absent fields decode as 0, or -1 for strokeColor, never as null. A decoded
                    // Route therefore re-encodes with every one of these fields set.
                    return Route(
                            method = routeProto.takRouteMethod.takeIf { routeProto.hasTakRouteMethod() } ?: 0,
                            direction = routeProto.takRouteDirection.takeIf { routeProto.hasTakRouteDirection() } ?: 0,
                            type = routeProto.takRouteType.takeIf { routeProto.hasTakRouteType() } ?: 0,
                            order = routeProto.takRouteOrder.takeIf { routeProto.hasTakRouteOrder() } ?: 0,
                            numberOfPoints = routeProto.numberOfPoints.takeIf { routeProto.hasNumberOfPoints() } ?: 0,
                            strokeColor = routeProto.strokeColor.toInt().takeIf { routeProto.hasStrokeColor() } ?: -1,
                            points = routeProto.pointsList.map { pointData ->
                                val locationData = parseLocationData(pointData.coordinates.toByteArray())
                                RoutePoint(
                                        coordinates = Coordinate(locationData.first, locationData.second, locationData.third),
                                        positionInRoute = pointData.takRouteOrder.takeIf { pointData.hasTakRouteOrder() } ?: 0,
                                        isWaypoint = pointData.takIsWaypoint.takeIf { pointData.hasTakIsWaypoint() } ?: false,
                                        cue = pointData.cue.takeIf { pointData.hasCue() }

                                )
                            }
                    )
                }

            }

            internal fun toProto(): Protos.RouteData {
                return routeData {
                    // The let block ends in an assignment and yields Unit, so the clear call runs
                    // only when the property is null.
                    this@Route.method?.let { this.takRouteMethod = it } ?: clearTakRouteMethod()
                    this@Route.direction?.let { this.takRouteDirection = it } ?: clearTakRouteDirection()
                    this@Route.type?.let { this.takRouteType = it } ?: clearTakRouteType()
                    this@Route.order?.let { this.takRouteOrder = it } ?: clearTakRouteOrder()
                    this@Route.numberOfPoints?.let { this.numberOfPoints = it } ?: clearNumberOfPoints()
                    // The stored Int is first turned into an ARGB string, then into the proto
                    // encoding. A null color clears the field, and toKotlin reads a cleared field
                    // as -1.
                    this@Route.strokeColor?.let { this.strokeColor = colorStringToProtobufEncoding(takColorToARGBString(it)) } ?: clearStrokeColor()

                    this.points.addAll(this@Route.points.map {
                        routePointData {
                            this.coordinates = createLocationData(it.coordinates.lat, it.coordinates.long, it.coordinates.altitude).toByteString()
                            // The route order is always written, even when it is 0.
                            this.takRouteOrder = it.positionInRoute
                            // A false waypoint leaves the field cleared rather than written as
                            // false. toKotlin reads an absent field as false, so both give the
                            // same result.
                            if (it.isWaypoint) this.takIsWaypoint = true else clearTakIsWaypoint()
                            // A null cue leaves the field unset, and toKotlin reads that back as
                            // null.
                            it.cue?.let { this.cue = it }
                        }
                    })

                }
            }
        }
    }
}
