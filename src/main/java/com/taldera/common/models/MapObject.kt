/*
 * Models a map object sent over the network and converts it to and from its protobuf form.
 * MapObject.from reads a Protos.MapObject and folds any user metadata into the header. It then
 * picks one ObjectData payload by checking the proto's fields in a fixed order. serialize does the
 * reverse: it writes title, how, the payload and user metadata into a new message. Each ObjectData
 * kind pairs a companion toKotlin with an instance toProto, and these fill absent proto fields
 * with values such as 0, "" or -1, so an object that is parsed and sent again can carry fields
 * that were absent before. Sending goes through serializeToByteArray, which wraps the object and
 * its header in a TalderaMessage.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString
import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.casEvacHlzBrief
import com.taldera.common.protobuf.casEvacPatientsByPrecedence
import com.taldera.common.protobuf.casEvacPatientsByType
import com.taldera.common.protobuf.casEvacRequiredEquipment
import com.taldera.common.protobuf.geofenceData
import com.taldera.common.protobuf.mapCasEvacData
import com.taldera.common.protobuf.mapObject
import com.taldera.common.protobuf.nineLineData
import com.taldera.common.protobuf.nineLineLineEight
import com.taldera.common.protobuf.nineLineLineFive
import com.taldera.common.protobuf.nineLineLineNine
import com.taldera.common.protobuf.nineLineLineSeven
import com.taldera.common.protobuf.nineLineLineTwo
import com.taldera.common.protobuf.nineLineWeapon
import com.taldera.common.protobuf.patientsByNationality
import com.taldera.common.protobuf.pickupSiteMarker
import com.taldera.common.protobuf.routeData
import com.taldera.common.protobuf.routePointData
import com.taldera.common.protobuf.terrainAndObstacles
import com.taldera.common.protobuf.zMist

/**
 * A map object of any type.
 *
 * Equality and hashing include _bytes, and arrays compare by reference, so two objects with equal
 * content but different byte arrays are not equal. copy() keeps creationTime unless it is passed,
 * because data class copy defaults each parameter to the current value.
 */
data class MapObject(
    val title: String = "",
    val how: String? = "m-g",
    val data: ObjectData,
    override var _bytes: ByteArray? = null,
    override var messageId: Int = 0,
    override val creationTime: Long = System.currentTimeMillis(),
    override val sequenceId: Int = -1,
    override var commandMetaData: CommandMetaData = CommandMetaData(),
    override val commandHeader: TalderaHeaderWrapper,
    override val gripResult: GripResult = GripResult.Unknown,
) : SendToNetwork(), RadioSerializable {

    /**
     * Declared in the body, not the constructor, so the data class equals, hashCode, toString and
     * copy ignore it. A copy() therefore starts with objectData back at null. It is set only
     * through addData. Neither from() nor serialize() reads or writes it, and it is separate from
     * the data payload.
     */
    var objectData: ObjectData? = null

    /**
     * Also a body property, so it is outside equality and copy. It starts as a private GenericData
     * instance that callers outside this class cannot name. Any other display data must implement
     * ObjectDisplayData.
     */
    var objectDisplayData: ObjectDisplayData = GenericData()

    /**
     * A marker interface with no members; its only job is to limit what objectDisplayData may
     * hold.
     */
    interface ObjectDisplayData

    private class GenericData : ObjectDisplayData

    companion object {
        /**
         * Builds a MapObject from a parsed protobuf plus the header and grip result taken from the
         * enclosing message. Values not passed here keep their constructor defaults: _bytes is
         * null, messageId is 0 and sequenceId is -1. creationTime is the clock reading at parse
         * time, not anything carried in the proto. Only the message type goes into the
         * CommandMetaData.
         */
        internal fun from(mapProto: Protos.MapObject, headerWrapper: TalderaHeaderWrapper, messageType: GTMessageType,
                          gripResult: GripResult): MapObject {
            // Declared var because it is replaced when the proto carries user metadata; otherwise
            // the passed header is used as it is.
            var commandHeader: TalderaHeaderWrapper = headerWrapper
            // hasTitle is checked before the read, so an absent title becomes "", the same as the
            // constructor default.
            val title = if (mapProto.hasTitle()) mapProto.title else ""
            // Uses the same "m-g" default as the constructor when takHow is absent, so an unset
            // field and a freshly built object agree.
            val how = if (mapProto.hasTakHow()) mapProto.takHow.toTakHowString() else "m-g"

            if (mapProto.hasUserMetadata()) {
                // The value returned by addUserMetaData, not headerWrapper, becomes the object's
                // header. serialize later reads that header back to rebuild userMetadata.
                commandHeader = headerWrapper.addUserMetaData(mapProto.userMetadata)
            }
            // The branches are checked top to bottom and the first present payload wins. When none
            // of them is set, the else branch still reads circleData, and protobuf returns its
            // default instance for an unset message. The result is then a Circle with radius 0.0,
            // 0 rings and a default Coordinate, not an error.
            val data = when {
                mapProto.hasShapeData() -> ObjectData.Shape.toKotlin(mapProto.shapeData)
                mapProto.hasCasEvac() -> ObjectData.CasEvac.toKotlin(mapProto.casEvac)
                mapProto.hasNineLine() -> ObjectData.NineLine.toKotlin(mapProto.nineLine)
                mapProto.hasVehicleData() -> ObjectData.Vehicle.toKotlin(mapProto.vehicleData)
                mapProto.hasRouteData() -> ObjectData.Route.toKotlin(mapProto.routeData)
                mapProto.hasMapPin() -> ObjectData.Pin.toKotlin(mapProto.mapPin)
                else -> ObjectData.Circle.toKotlin(mapProto.circleData)
            }

            val cmdMetaData = CommandMetaData(messageType)
            return MapObject(title, how, data, commandMetaData = cmdMetaData, commandHeader = commandHeader, gripResult = gripResult)
        }
    }

    /**
     * Recomputed on every read by a full serialization with no encryption function. It is not
     * cached, and it neither reads nor updates _bytes.
     */
    override val bytes: ByteArray
        get() = serializeToByteArray()

    /**
     * Produces only the MapObject body; the header is added by TalderaMessage in
     * serializeToByteArray. The when over data has no else branch. That compiles because
     * ObjectData is sealed, so adding a new subclass forces a new branch here.
     */
    override fun serialize(): ByteString {
        return mapObject {
            // mapObject is the generated DSL builder, and the builder also has a property named
            // title. The this@MapObject label makes the right side read the object's title rather
            // than the builder's.
            title = this@MapObject.title
            // A null how is written as false. Only a boolean travels, so from() can turn it back
            // into at most two different how strings, whatever string was set here.
            takHow = how?.takHowToBoolean() ?: false
            when (data) {
                is ObjectData.Pin -> mapPin = data.toProto()
                is ObjectData.Circle -> circleData = data.toProto()
                is ObjectData.Shape -> shapeData = data.toProto()
                is ObjectData.CasEvac -> casEvac = data.toProto()
                is ObjectData.NineLine -> nineLine = data.toProto()
                is ObjectData.Route -> routeData = data.toProto()
                is ObjectData.Vehicle -> vehicleData = data.toProto()
            }
            // User metadata is written only when at least one of recipientUUID, senderUUID or
            // senderCallsign contains non-whitespace text. senderGid alone does not trigger it.
            // For example, with all three blank and senderGid set, the message carries no
            // userMetadata at all.
            if (commandHeader.recipientUUID.isNotBlank() || commandHeader.senderUUID.isNotBlank() || commandHeader.senderCallsign.isNotBlank()) {
                userMetadata = UserMetaData(
                    commandHeader.recipientUUID,
                    commandHeader.senderUUID,
                    commandHeader.senderCallsign,
                    commandHeader.senderGid
                ).toProtobuf()
            } else {
                // The builder starts empty, so this leaves the field unset. On receipt, from()
                // then keeps the caller's header unchanged.
                clearUserMetadata()
            }
        }.toByteString()
    }

    /**
     * Builds a new TalderaMessage from the current header and this object on each call and passes
     * the encryption function through. A null function makes this the same call as the overload
     * below.
     */
    override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)?): ByteArray {
        return TalderaMessage(commandHeader, this).serialize(encryptionFunction)
    }

    /**
     * The unencrypted form; the bytes property is a shortcut to this overload.
     */
    override fun serializeToByteArray(): ByteArray {
        return TalderaMessage(
            commandHeader,
            this
        ).serialize(null)
    }

    /**
     * Add any objectData to the MapObject
     */
    fun addData(objectData: ObjectData?) {
        // Sets only objectData and leaves data untouched. serialize writes data, so anything added
        // here does not reach the network through serialize.
        this.objectData = objectData
    }

    /**
     * Each value packs red, green and blue into one Int as 0xRRGGBB, with no alpha byte. For
     * example, RED is 0xFF0000: the red byte is 0xFF and the other two are 0. Callers read the
     * number through value.
     */
    enum class Color(val value: Int) {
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
        // No proto mapping: a CuCrColor enum would clash with TakTeamColor's value names
        // (WHITE, RED, ...) in the schema's one enum scope.
    }

    /**
     * Marker shapes, each tied to its Protos.CuShape counterpart through protoValue. This is
     * MapObject.Shape. Inside ObjectData the bare name Shape resolves to the nested data class
     * instead, so code there needs the MapObject prefix to reach this enum.
     */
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
     * The ids are not contiguous: 13 to 15 have no constant, and the highest id is 20.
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
                // Scans all constants in order, comparing each id narrowed to a Byte. Every id
                // fits in a signed byte, so the narrowing never wraps. For example, byte 16
                // returns CASEVAC_PRECEDENCE1. Byte 13 matches nothing and returns null, and so
                // does any negative byte.
                for (type in values()) {
                    if(type.id.toByte() == byte) {
                        return type
                    }
                }
                return null
            }
        }

    }

    /**
     * Every field is nullable. A GeoFence built by createKotlinGeofence never holds null, because
     * absent proto fields become UNKNOWN or 0. Only a GeoFence built in code can hold nulls, and
     * createProtoGeofence clears the proto field for each one.
     */
    data class GeoFence(
        val trigger: GeoFenceTrigger? = null,
        val monitorType: GeoFenceMonitorType? = null,
        val geoFenceRange: Int? = null,
        val geoFenceMinElevation: Int? = null,
        val geoFenceMaxElevation: Int? = null
    )

    /**
     * Maps each trigger to its Protos.GeofenceTrigger value; the proto's own unknown value is
     * paired with UNKNOWN.
     */
    enum class GeoFenceTrigger(val protoValue: Protos.GeofenceTrigger) {
        UNKNOWN(Protos.GeofenceTrigger.GEOFENCE_TRIGGER_UNKNOWN),
        ENTRY(Protos.GeofenceTrigger.ENTRY),
        EXIT(Protos.GeofenceTrigger.EXIT),
        BOTH(Protos.GeofenceTrigger.BOTH);

        companion object {
            // Falls back to UNKNOWN when no entry maps to the proto value
            fun toTrigger(protoTrigger: Protos.GeofenceTrigger): GeoFenceTrigger =
                values().firstOrNull { it.protoValue == protoTrigger } ?: UNKNOWN
        }
    }

    /**
     * Maps monitored types one to one onto Protos.GeofenceMonitoredTypes; toMonitor reads them
     * back.
     */
    enum class GeoFenceMonitorType(val protoValue: Protos.GeofenceMonitoredTypes) {
        UNKNOWN(Protos.GeofenceMonitoredTypes.GEOFENCE_MONITORED_UNKNOWN),
        TAK_USERS(Protos.GeofenceMonitoredTypes.TAK_USERS),
        FRIENDLY(Protos.GeofenceMonitoredTypes.FRIENDLY),
        HOSTILE(Protos.GeofenceMonitoredTypes.HOSTILE),
        CUSTOM(Protos.GeofenceMonitoredTypes.CUSTOM),
        ALL(Protos.GeofenceMonitoredTypes.ALL);

        companion object {
            // Falls back to UNKNOWN when no entry maps to the proto value
            fun toMonitor(protoMonitor: Protos.GeofenceMonitoredTypes): GeoFenceMonitorType =
                values().firstOrNull { it.protoValue == protoMonitor } ?: UNKNOWN
        }
    }

    /**
     * The base class for our map object data.
     * Because this class is sealed, a when over ObjectData can be exhaustive without an else
     * branch.
     * Exactly one payload kind is held per MapObject. Each kind's companion converts its protobuf
     * message into it.
     */
    sealed class ObjectData {

        companion object {
            /**
             * Turns a proto geofence into a GeoFence with no nulls. A missing trigger or monitor
             * type becomes UNKNOWN, and a missing range or elevation becomes 0. For example, a
             * message with only takGeofenceRange 50 yields GeoFence(UNKNOWN, UNKNOWN, 50, 0, 0).
             * Sending that back through createProtoGeofence sets every field, so both elevations
             * become present with value 0.
             */
            internal fun createKotlinGeofence(geofenceProto: Protos.GeofenceData): GeoFence {
                // An enum field is read only when its has-check passes; otherwise it is UNKNOWN.
                // toTrigger uses the same fallback for unmatched values, so a missing trigger and
                // an unrecognized one look the same afterwards.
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
                    monitorType = type,
                    geoFenceRange = if (geofenceProto.hasTakGeofenceRange()) geofenceProto.takGeofenceRange else 0,
                    geoFenceMinElevation = if (geofenceProto.hasTakGeofenceMinElevation()) geofenceProto.takGeofenceMinElevation else 0,
                    geoFenceMaxElevation = if (geofenceProto.hasTakGeofenceMaxElevation()) geofenceProto.takGeofenceMaxElevation else 0
                )
            }
        }

        /**
         * An instance member rather than a companion member, so each ObjectData subclass can call
         * it directly. Each field follows one pattern: a non-null value is set, and a null value
         * or a null geofence clears the field. Shape and Circle only call it with a non-null
         * geofence.
         */
        internal fun createProtoGeofence(geofence: GeoFence?): Protos.GeofenceData {
            return geofenceData {
                // The let block ends in an assignment, so it returns Unit, which is not null. The
                // run branch after ?: therefore executes only when the trigger itself is null. The
                // same holds for every let / ?: pair in these conversions.
                geofence?.trigger?.let { trigger ->
                    geofenceTrigger = trigger.protoValue
                } ?: run {
                    clearGeofenceTrigger()
                }

                geofence?.monitorType?.let { monitoringType ->
                    takMonitorTypes = monitoringType.protoValue
                } ?: run {
                    clearTakMonitorTypes()
                }

                geofence?.geoFenceRange?.let { takGeofenceRange ->
                    this.takGeofenceRange = takGeofenceRange
                } ?: run {
                    clearTakGeofenceRange()
                }

                geofence?.geoFenceMinElevation?.let { takGeofenceMinElevation ->
                    this.takGeofenceMinElevation = takGeofenceMinElevation
                } ?: run {
                    clearTakGeofenceMinElevation()
                }

                geofence?.geoFenceMaxElevation?.let { takGeofenceMaxElevation ->
                    this.takGeofenceMaxElevation = takGeofenceMaxElevation
                } ?: run {
                    clearTakGeofenceMaxElevation()
                }
            }
        }

        /**
         * Available coordinate types a marker can have.
         */
        enum class CoordinateType(val coordType: Int) {
            /**
             * Numbering starts at 1, so 0 is not a valid coordType.
             */
            UNKNOWN(1),
            MANUAL(2),
            GPS(3),
            MGRS(4),
            BLUE_FORCE_TRACKING(5),
            REMARKS(6);

            companion object {
                /**
                 * Unmatched values fall back to MGRS, not UNKNOWN. For example, fromInt(3) gives
                 * GPS, while fromInt(0) or fromInt(7) gives MGRS.
                 */
                fun fromInt(index: Int): CoordinateType = values().firstOrNull {
                    it.coordType == index
                } ?: MGRS
            }
        }

        /**
         * A point marker. color is required and cannot be null, so toProto always writes a color.
         * When the proto had no color, toKotlin stores -1, and that -1 is what gets encoded on the
         * next send.
         */
        data class Pin(
            val iconPath: String,
            val coordinate: Coordinate,
            val height: Double? = null,
            val locationError: Double? = null,
            val type: String,
            val team: String,
            val color: Int,
        ) : ObjectData() {
            /**
             * Fills a Java builder inside apply, where the builder is the innermost receiver.
             * this@Pin is needed for names the builder also defines, such as iconPath, coordinate,
             * type and color; otherwise the builder's own value would be read.
             */
            internal fun toProto(): Protos.MapPointData {
                return Protos.MapPointData.newBuilder().apply {
                    iconPath = this@Pin.iconPath
                    // Latitude, longitude and altitude are encoded together into one byte string,
                    // and toKotlin reverses this with parseLocationData.
                    coordinate = createLocationData(this@Pin.coordinate.lat, this@Pin.coordinate.long, this@Pin.coordinate.altitude).toByteString()
                    height?.let { takHeight = it } ?: clearTakHeight()
                    locationError?.let { takLocationError = it.mapDoubleToLocationError() } ?: clearTakLocationError()
                    takType = this@Pin.type
                    // team is a string converted to the proto team-colour enum. toKotlin maps it
                    // back with toTakColorString and uses "CYAN" when the field is absent.
                    takTeamColor = this@Pin.team.toTakTeamColorEnum()
                    // The Int color becomes an ARGB string and then the proto encoding. toKotlin
                    // runs the inverse chain: protobufColorEncodingToHexString, then
                    // toTakColorValue.
                    color = this@Pin.color.takColorToARGBString().colorStringToProtobufEncoding()
                }.build()
            }

            companion object {
                /**
                 * Absent strings become "" and an absent coordinate becomes a default Coordinate.
                 * height and locationError stay null when absent, so they come back absent on the
                 * next send, while color and team gain values.
                 */
                internal fun toKotlin(pinProto: Protos.MapPointData): Pin {
                    return Pin(
                        iconPath = if (pinProto.hasIconPath()) pinProto.iconPath else "",
                        coordinate = if (pinProto.hasCoordinate()) {
                            // Destructured positionally into latitude, longitude and altitude
                            // through first, second and third.
                            val location = parseLocationData(pinProto.coordinate.toByteArray())
                            Coordinate(location.first, location.second, location.third)
                        } else {
                            Coordinate()
                        },
                        height = if (pinProto.hasTakHeight()) pinProto.takHeight else null,
                        locationError = if (pinProto.hasTakLocationError()) pinProto.takLocationError.toDouble() else null,
                        type = if (pinProto.hasTakType()) pinProto.takType else "",
                        team = if (pinProto.hasTakTeamColor()) pinProto.takTeamColor.toTakColorString() else "CYAN",
                        color = if (pinProto.hasColor()) {
                            pinProto.color.protobufColorEncodingToHexString().toTakColorValue()
                        } else {
                            -1
                        }
                    )
                }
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
                /**
                 * Every stored coordinate is parsed, altitude included. An absent fill or stroke
                 * color becomes -1 rather than null. Because toProto writes any non-null color, a
                 * shape read without colors is sent back with both colors present, each holding
                 * the encoding of -1.
                 */
                internal fun toKotlin(shapeProto: Protos.ShapeData): Shape {

                    // Coordinates keep their proto order; an empty list gives a shape with no
                    // points, not null.
                    val pointList: List<Coordinate> = shapeProto.coordinatesList.map {
                        val (lat, long, altitude) = parseLocationData(it.toByteArray())
                        Coordinate(
                            lat = lat,
                            long = long,
                            altitude = altitude
                        )
                    }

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

                    // isClosed is false when absent, never null. strokeStyle keeps null when
                    // absent, and the geofence is converted only when present.
                    return Shape(
                        pointList,
                        fillColor,
                        strokeColor,
                        isClosed = if (shapeProto.hasIsClosedShape()) shapeProto.isClosedShape else false,
                        geoFence = if (shapeProto.hasGeofence()) createKotlinGeofence(shapeProto.geofence) else null,
                        strokeStyle = if (shapeProto.hasStrokeStyle()) shapeProto.strokeStyle else null
                    )
                }
            }

            /**
             * Starts from a fresh builder, so each clear call leaves a field unset rather than
             * undoing an earlier value.
             */
            internal fun toProto(): Protos.ShapeData =
                Protos.ShapeData.newBuilder().apply {
                    // Only latitude and longitude are passed for each point. Pin, by contrast,
                    // also passes altitude.
                    addAllCoordinates(points.map {
                        createLocationData(it.lat, it.long).toByteString()
                    })
                    this@Shape.fillColor?.let {
                        fillColor = it.takColorToARGBString().colorStringToProtobufEncoding()
                    } ?: clearFillColor()
                    this@Shape.strokeColor?.let {
                        strokeColor = it.takColorToARGBString().colorStringToProtobufEncoding()
                    } ?: clearStrokeColor()
                    // strokeStyle is written as a raw Int. The StrokeStyle annotation has source
                    // retention and checks nothing.
                    this@Shape.strokeStyle?.let {
                        this.strokeStyle = it
                    }
                        ?: clearStrokeStyle()
                    geoFence?.let {
                        geofence = createProtoGeofence(it)
                    }
                        ?: clearGeofence()
                    // Only true is written; false and null both clear the field. toKotlin reads an
                    // absent field as false, so false and null both come back as false.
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
                /**
                 * An absent center gives a default Coordinate, an absent radius 0.0 and an absent
                 * ring count 0. Colors follow the same -1 rule as Shape.
                 */
                internal fun toKotlin(circleProto: Protos.CircleData): Circle {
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

            /**
             * radius is always written, even when it is 0.0, while the ring count is written only
             * when it is positive.
             */
            internal fun toProto(): Protos.CircleData =
                Protos.CircleData.newBuilder().apply {
                    // The center is encoded from latitude and longitude only; altitude is not
                    // passed here.
                    centerPoint = createLocationData(this@Circle.centerPoint.lat, this@Circle.centerPoint.long).toByteString()
                    radius = this@Circle.radius
                    // Zero and negative counts both clear the field. For example, rings = -2 is
                    // sent as absent and read back as 0.
                    when (rings > 0) {
                        true -> takNumberOfRings = rings
                        false -> clearTakNumberOfRings()
                    }

                    geoFence?.let {
                        geofence = createProtoGeofence(it)
                    }
                        ?: clearGeofence()
                    this@Circle.fillColor?.let {
                        fillColor = it.takColorToARGBString().colorStringToProtobufEncoding()
                    } ?: clearFillColor()
                    this@Circle.strokeColor?.let {
                        strokeColor = it.takColorToARGBString().colorStringToProtobufEncoding()
                    } ?: clearStrokeColor()
                }.build()
        }

        /**
         * Every scalar here is nullable, but toKotlin replaces each absent one with 0, or with -1
         * for strokeColor, so a parsed Route never holds null.
         */
        data class Route(
                val method: Int? = null,
                val direction: Int? = null,
                val type: Int? = null,
                val order: Int? = null,
                val numberOfPoints: Int? = null,
                val strokeColor: Int? = null,
                val points: List<RoutePoint> = listOf()
        ) : ObjectData() {


            /**
             * One point of a route. positionInRoute is always sent, even when it is 0, and cue is
             * the only field left unset when null.
             */
            data class RoutePoint(
                    val coordinates: Coordinate,
                    val positionInRoute: Int,
                    val isWaypoint: Boolean,
                    val cue: String? = null
            )

            companion object {
                /**
                 * Each takeIf reads the getter first and keeps the value only if the has-check
                 * passes; otherwise the elvis supplies 0. For example, a route carrying only
                 * takRouteType 2 yields method 0, direction 0, type 2, order 0 and numberOfPoints
                 * 0.
                 */
                internal fun toKotlin(routeProto: Protos.RouteData): Route {
                    // strokeColor is converted with toInt alone, without the hex-string color
                    // decoding the other kinds use on read. toProto still encodes it through
                    // takColorToARGBString and colorStringToProtobufEncoding.
                    return Route(
                            method = routeProto.takRouteMethod.takeIf { routeProto.hasTakRouteMethod() } ?: 0,
                            direction = routeProto.takRouteDirection.takeIf { routeProto.hasTakRouteDirection() } ?: 0,
                            type = routeProto.takRouteType.takeIf { routeProto.hasTakRouteType() } ?: 0,
                            order = routeProto.takRouteOrder.takeIf { routeProto.hasTakRouteOrder() } ?: 0,
                            numberOfPoints = routeProto.numberOfPoints.takeIf { routeProto.hasNumberOfPoints() } ?: 0,
                            strokeColor = routeProto.strokeColor.toInt().takeIf { routeProto.hasStrokeColor() } ?: -1,
                            points = routeProto.pointsList.map { pointData ->
                                val locationData = parseLocationData(pointData.coordinates.toByteArray())
                                // Each point's coordinate is parsed without a presence check. When
                                // absent, order defaults to 0, waypoint to false and cue to null.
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
                // Null fields are cleared here. toKotlin never yields null, so clearing only
                // happens for Route values built in code.
                return routeData {
                    this@Route.method?.let { this.takRouteMethod = it } ?: clearTakRouteMethod()
                    this@Route.direction?.let { this.takRouteDirection = it } ?: clearTakRouteDirection()
                    this@Route.type?.let { this.takRouteType = it } ?: clearTakRouteType()
                    this@Route.order?.let { this.takRouteOrder = it } ?: clearTakRouteOrder()
                    this@Route.numberOfPoints?.let { this.numberOfPoints = it } ?: clearNumberOfPoints()
                    this@Route.strokeColor?.let { this.strokeColor = it.takColorToARGBString().colorStringToProtobufEncoding() } ?: clearStrokeColor()

                    this.points.addAll(this@Route.points.map {
                        routePointData {
                            this.coordinates = createLocationData(it.coordinates.lat, it.coordinates.long, it.coordinates.altitude).toByteString()
                            this.takRouteOrder = it.positionInRoute
                            // Only true is written, so false and absent both read back as false.
                            if (it.isWaypoint) this.takIsWaypoint = true else clearTakIsWaypoint()
                            it.cue?.let { this.cue = it }
                        }
                    })

                }
            }
        }

        /**
         * Data for vehicle marker
         */
        data class Vehicle(
            /**
             * The coordinate of the marker
             */
            val coordinate: Coordinate,
            /**
             * The height of the vehicle in TAK can be null
             */
            val height: Double? = null,
            /**
             * The accuracy of the vehicle location in TAK can be null
             */
            val locationError: Double? = null,
            /**
             * Name of the model used in TAK
             */
            val modelName: String,
            /**
             * Model category used in TAK
             */
            val modelCategory: VehicleCategories,
            /**
             * The color the model is rendered in ATAK
             */
            val color: Int,
            /**
             * Determine if the model is render in ATAK as an outline or in solid
             */
            val outLine: Boolean,
            /**
             * Direction the vehicle is heading
             */
            val azimuth: Double,
            /**
             * Position the of the icon file in the ATAK file system
             */
            val iconPath: String
        ) : ObjectData() {
            /**
             * Maps each category to a Protos.VehicleCategory; the proto's unknown value is paired
             * with UKNOWN.
             */
            enum class VehicleCategories(val proto: Protos.VehicleCategory) {
                UKNOWN(Protos.VehicleCategory.VEHICLE_CATEGORY_UNKNOWN),
                AIRCRAFT(Protos.VehicleCategory.AIRCRAFT),
                AUTOMOBILES(Protos.VehicleCategory.AUTOMOBILES),
                MARITIME(Protos.VehicleCategory.MARITIME),
                OTHER(Protos.VehicleCategory.VEHICLE_CATEGORY_OTHER);

                companion object {
                    // Unmatched proto values fall back to UKNOWN
                    internal fun fromProto(proto: Protos.VehicleCategory): VehicleCategories =
                        values().firstOrNull { it.proto == proto } ?: UKNOWN
                }
            }

            /**
             * Uses the Java builder directly. coordinate, modelName, modelCategory, color, azimuth
             * and iconPath are always set. height and locationError are set only when non-null.
             */
            internal fun toProto(): Protos.VehicleData {
                val builder = Protos.VehicleData.newBuilder()
                val encodedCoordinate = createLocationData(coordinate.lat, coordinate.long, coordinate.altitude).toByteString()
                builder.setCoordinate(encodedCoordinate)
                height?.let { builder.setHeight(it) } ?: builder.clearHeight()
                locationError?.let { builder.setLocationError(it.mapDoubleToLocationError()) } ?: builder.clearLocationError()
                builder.setModelName(modelName)
                builder.setModelCategory(modelCategory.proto)
                builder.setModelColor(color.takColorToARGBString().colorStringToProtobufEncoding())
                // The flag is carried by presence: true sets showOutline and false clears it.
                // toKotlin reads hasShowOutline rather than the value, so presence alone decides
                // outLine.
                if (outLine) builder.setShowOutline(true) else builder.clearShowOutline()
                builder.setAzimuth(azimuth)
                builder.setIconPath(iconPath)
                return builder.build()
            }

            companion object {
                /**
                 * Unlike the other kinds, the coordinate is parsed without a presence check. An
                 * absent string becomes "", an absent category UKNOWN, an absent color -1 and an
                 * absent azimuth 0.0.
                 */
                internal fun toKotlin(
                    vehicleProto: Protos.VehicleData
                ): Vehicle {
                    val (latitude, longitude, altitude) = parseLocationData(vehicleProto.coordinate.toByteArray())

                    return Vehicle(
                        coordinate = Coordinate(
                            latitude,
                            longitude,
                            altitude
                        ),
                        height = if (vehicleProto.hasHeight()) vehicleProto.height else null,
                        locationError = if (vehicleProto.hasLocationError()) vehicleProto.locationError.toDouble() else null,
                        modelName = if (vehicleProto.hasModelName()) vehicleProto.modelName else "",
                        modelCategory = if (vehicleProto.hasModelCategory()) VehicleCategories.fromProto(vehicleProto.modelCategory) else VehicleCategories.UKNOWN,
                        color = if (vehicleProto.hasModelColor()) vehicleProto.modelColor.protobufColorEncodingToHexString().toTakColorValue() else -1,
                        outLine = vehicleProto.hasShowOutline(),
                        azimuth = if (vehicleProto.hasAzimuth()) vehicleProto.azimuth else 0.0,
                        iconPath = if (vehicleProto.hasIconPath()) vehicleProto.iconPath else ""
                    )
                }
            }
        }

        /*
         * TAK CasEvac implementation
         * Parameters [coordinate], [height], [locationError], frequency are the same as in the NineLine class
         * Other parameters:
         * [patientsByPrecedence] How many patients there currently are by precedence
         * [requiredEquipment] Requested equipment, and custom text for a catch-all equipment
         * [patientsByType] Number of litter and ambulatory patients
         * [pickupSiteSecurity] Security at the pickup site
         * [pickupSiteMarker] Pickup Site Marker - marking or custom text
         * [patientsByNationality] Number of patients at each nationality
         * [terrainAndObstacles] Terrain Info
         * [remarks] TAK remarks
         * [hlzBrief] HLZ brief information
         * [zmist] List of ZMIST formatted medical entries
         */
        class CasEvac(
            val coordinate: Coordinate,
            val height: Double? = null,
            val locationError: Double? = null,
            val frequency: String? = null,
            val patientsByPrecedence: PatientsByPrecedence? = null,
            val requiredEquipment: RequiredEquipment? = null,
            val patientsByType: PatientByType? = null,
            val pickupSiteSecurity: PickupSiteSecurity = PickupSiteSecurity.UKNOWN,
            val pickupSiteMarker: PickupSiteMarker? = null,
            val patientsByNationality: PatientsByNationality? = null,
            val terrainAndObstacles: TerrainAndObstacles? = null,
            val remarks: String? = null,
            val hlzBrief: HlzBrief? = null,
            val zmist: List<Zmist> = arrayListOf()
        ) : ObjectData() {
            /**
             * A no-argument constructor that places the CasEvac at a default Coordinate, with
             * every other field at its default. CasEvac is a plain class, not a data class, so two
             * instances are equal only when they are the same object.
             */
            constructor() : this(Coordinate())

            /**
             * Counts by precedence. toProto treats 0 the same as null and leaves that field unset.
             */
            data class PatientsByPrecedence(
                val urgent: Int? = null,
                val priority: Int? = null,
                val routine: Int? = null
            )

            /**
             * An equipment code plus free text. The text is sent only when non-empty; the code is
             * sent whenever non-null, 0 included.
             */
            data class RequiredEquipment(
                val requiredEquipment: Int? = null,
                val customEquipment: String? = null
            )

            /**
             * Litter and ambulatory counts. A count of 0 is sent as absent, and toKotlin reads an
             * absent count as 0.
             */
            data class PatientByType(
                val litter: Int? = null,
                val ambulatory: Int? = null
            )

            /**
             * Security levels mapped to Protos.PickupSiteSecurity. The CasEvac property is
             * non-null with UKNOWN as its default, so toProto always writes a security value,
             * PICKUP_SECURITY_UNKNOWN included.
             */
            enum class PickupSiteSecurity(val proto: Protos.PickupSiteSecurity) {
                UKNOWN(Protos.PickupSiteSecurity.PICKUP_SECURITY_UNKNOWN),
                NO_ENEMY(Protos.PickupSiteSecurity.NO_ENEMY),
                POSSIBLE_ENEMY(Protos.PickupSiteSecurity.POSSIBLE_ENEMY),
                ENEMY_TROOPS(Protos.PickupSiteSecurity.ENEMY_TROOPS),
                ENEMY_TROOPS_ESCORT_REQUIRED(Protos.PickupSiteSecurity.ENEMY_TROOPS_ESCORT_REQUIRED);

                companion object {
                    /**
                     * A linear search; proto values without a matching constant return UKNOWN.
                     */
                    internal fun fromProto(proto: Protos.PickupSiteSecurity): PickupSiteSecurity {
                        return values().find { security -> security.proto == proto } ?: UKNOWN
                    }
                }
            }

            /**
             * Holds a marking, custom text, or both. Each part is written only when set, and empty
             * text counts as unset.
             */
            data class PickupSiteMarker(
                val pickupSiteMarking: PickupSiteMarking? = null,
                val customMarker: String? = null
            )

            enum class PickupSiteMarking(val proto: Protos.PickupSiteMarking) {
                UNKNOWN(Protos.PickupSiteMarking.PICKUP_SITE_UNKNOWN),
                PANELS(Protos.PickupSiteMarking.PANELS),
                PYROTECHNIC(Protos.PickupSiteMarking.PYROTECHNIC),
                SMOKE(Protos.PickupSiteMarking.SMOKE),
                NONE(Protos.PickupSiteMarking.NONE),
                OTHER(Protos.PickupSiteMarking.PICKUP_SITE_MARKING_OTHER);

                companion object {
                    /**
                     * Proto values without a matching constant return UNKNOWN.
                     */
                    internal fun fromProto(proto: Protos.PickupSiteMarking): PickupSiteMarking {
                        return values().find { marking -> marking.proto == proto } ?: UNKNOWN
                    }
                }
            }

            /**
             * Six counts, each written only when it is non-null and non-zero.
             */
            data class PatientsByNationality(
                val coalitionMilitary: Int? = null,
                val coalitionCivilian: Int? = null,
                val nonCoalitionForces: Int? = null,
                val nonCoalitionCitizen: Int? = null,
                val opposingForces: Int? = null,
                val child: Int? = null
            )

            /**
             * Sent as the hlzTerrain field. terrainType and slopeDirection are sent even when 0,
             * unlike the patient counts.
             */
            data class TerrainAndObstacles(
                val terrainType: Int? = null,
                val slopeDirection: Int? = null,
                val customDetail: String? = null
            )

            /**
             * Every string is sent only when non-empty, and a null coordinate clears the brief's
             * own coordinate field. toKotlin fills absent strings with "" but leaves an absent
             * coordinate null.
             */
            data class HlzBrief(
                val coordinate: Coordinate? = null,
                val markedBy: String? = null,
                val obstacles: String? = null,
                val windsFrom: String? = null,
                val friendlies: String? = null,
                val enemy: String? = null,
                val remarks: String? = null,
            )

            /**
             * One ZMIST entry; treatmentsGiven is sent as the proto's treatmentGiven field.
             */
            data class Zmist(
                val zapNumber: String? = null,
                val mechanismOfInjury: String? = null,
                val injurySustained: String? = null,
                val symptoms: String? = null,
                val treatmentsGiven: String? = null,
            )

            /**
             * Builds the whole message in one DSL block. For counts, null and 0 both leave the
             * field unset. For strings, null and "" both leave it unset. A null group clears its
             * submessage, while a non-null group with nothing in it is still sent as an empty
             * submessage. For example, PatientByType(0, 0) is sent as a present but empty message
             * and read back as PatientByType(0, 0), not null.
             */
            internal fun toProto(): Protos.MapCasEvacData {
                return mapCasEvacData {
                    this@CasEvac.coordinate?.let {
                        this.coordinate = createLocationData(it.lat, it.long, it.altitude).toByteString()
                    } ?: run {
                        clearCoordinate()
                    }
                    height?.let {
                        takHeight = it
                    } ?: run {
                        clearTakHeight()
                    }
                    locationError?.let {
                        takLocationError = it.mapDoubleToLocationError()
                    } ?: run {
                        clearTakLocationError()
                    }
                    // frequency is checked with isNotBlank while the other strings use isNotEmpty.
                    // So "  " is dropped as a frequency but would be kept as remarks.
                    this@CasEvac.frequency?.let {
                        if (it.isNotBlank()) {
                            this.frequency = it
                        } else {
                            clearFrequency()
                        }
                    } ?: run {
                        clearFrequency()
                    }
                    // let is called on a nullable without ?., so the block always runs. It checks
                    // null itself and either builds the submessage or clears it.
                    this@CasEvac.patientsByPrecedence.let {
                        if (it != null) {
                            patientsByPrecedence = casEvacPatientsByPrecedence {
                                // For example, urgent 3, priority 0 and routine null sends only
                                // patientsUrgent, and toKotlin reads the message back as (3, 0,
                                // 0).
                                if (it.urgent != null && it.urgent != 0) {
                                    patientsUrgent = it.urgent
                                } else {
                                    clearPatientsUrgent()
                                }
                                if (it.priority != null && it.priority != 0) {
                                    patientsPriority = it.priority
                                } else {
                                    clearPatientsPriority()
                                }
                                if (it.routine != null && it.routine != 0) {
                                    patientsRoutine = it.routine
                                } else {
                                    clearPatientsRoutine()
                                }
                            }
                        } else {
                            clearPatientsByPrecedence()
                        }
                    }
                    this@CasEvac.requiredEquipment.let {
                        if (it != null) {
                            // Inside the nested DSL, requiredEquipment names the submessage's own
                            // field, and the inner it shadows the outer group.
                            requiredEquipment = casEvacRequiredEquipment {
                                it.requiredEquipment?.let {
                                    requiredEquipment = it
                                } ?: run {
                                    clearRequiredEquipment()
                                }
                                it.customEquipment?.let {
                                    if (it.isNotEmpty()) {
                                        customEquipment = it
                                    } else {
                                        clearCustomEquipment()
                                    }
                                } ?: run {
                                    clearCustomEquipment()
                                }
                            }
                        } else {
                            clearRequiredEquipment()
                        }
                    }
                    this@CasEvac.patientsByType.let {
                        if (it != null) {
                            patientsByType = casEvacPatientsByType {
                                if (it.ambulatory != null && it.ambulatory != 0) {
                                    ambulatory = it.ambulatory
                                } else {
                                    clearAmbulatory()
                                }
                                if (it.litter != null && it.litter != 0) {
                                    litter = it.litter
                                } else {
                                    clearLitter()
                                }
                            }
                        } else {
                            clearPatientsByType()
                        }
                    }
                    // pickupSiteSecurity is non-null, so this always sets the field.
                    this@CasEvac.pickupSiteSecurity?.let {
                        pickupSiteSecurity = it.proto
                    } ?: run {
                        clearPickupSiteSecurity()
                    }
                    this@CasEvac.pickupSiteMarker.let {
                        if (it != null) {
                            // The call builds the proto submessage through the imported
                            // pickupSiteMarker DSL function. Its inner it is the Kotlin
                            // PickupSiteMarker value.
                            pickupSiteMarker = pickupSiteMarker {
                                it.pickupSiteMarking?.let {
                                    pickupMarking = it.proto
                                } ?: run {
                                    clearPickupMarking()
                                }
                                it.customMarker?.let {
                                    if (it.isNotEmpty()) {
                                        customMarker = it
                                    } else {
                                        clearCustomMarker()
                                    }
                                } ?: run {
                                    clearCustomMarker()
                                }
                            }
                        } else {
                            clearPickupSiteMarker()
                        }
                    }
                    this@CasEvac.patientsByNationality.let {
                        if (it != null) {
                            // Built through the imported patientsByNationality DSL function. All
                            // six counts follow the non-null, non-zero rule.
                            patientsByNationality = patientsByNationality {
                                if (it.coalitionMilitary != null && it.coalitionMilitary != 0) {
                                    coalitionMilitary = it.coalitionMilitary
                                } else {
                                    clearCoalitionMilitary()
                                }
                                if (it.coalitionCivilian != null && it.coalitionCivilian != 0) {
                                    coalitionCivilian = it.coalitionCivilian
                                } else {
                                    clearCoalitionCivilian()
                                }
                                if (it.nonCoalitionForces != null && it.nonCoalitionForces != 0) {
                                    nonCoalitionForces = it.nonCoalitionForces
                                } else {
                                    clearNonCoalitionForces()
                                }
                                if (it.nonCoalitionCitizen != null && it.nonCoalitionCitizen != 0) {
                                    nonCoalitionCitizen = it.nonCoalitionCitizen
                                } else {
                                    clearNonCoalitionCitizen()
                                }
                                if (it.opposingForces != null && it.opposingForces != 0) {
                                    opposingForces = it.opposingForces
                                } else {
                                    clearOpposingForces()
                                }
                                if (it.child != null && it.child != 0) {
                                    child = it.child
                                } else {
                                    clearChild()
                                }
                            }
                        } else {
                            clearPatientsByNationality()
                        }
                    }
                    this@CasEvac.terrainAndObstacles.let {
                        if (it != null) {
                            // Stored in the proto as hlzTerrain. terrainType and slopeDirection
                            // are written whenever non-null, even when 0.
                            hlzTerrain = terrainAndObstacles {
                                it.terrainType?.let {
                                    terrainType = it
                                } ?: run {
                                    clearTerrainType()
                                }
                                it.slopeDirection?.let {
                                    slopeDirection = it
                                } ?: run {
                                    clearSlopeDirection()
                                }
                                it.customDetail?.let {
                                    if (it.isNotEmpty()) {
                                        customDetail = it
                                    } else {
                                        clearCustomDetail()
                                    }
                                } ?: run {
                                    clearCustomDetail()
                                }
                            }
                        } else {
                            clearHlzTerrain()
                        }
                    }
                    // remarks uses isNotEmpty, so a remark made only of spaces is still sent.
                    this@CasEvac.remarks?.let {
                        if (it.isNotEmpty()) {
                            this.remarks = it
                        } else {
                            clearRemarks()
                        }
                    } ?: run {
                        clearRemarks()
                    }
                    this@CasEvac.hlzBrief.let {
                        if (it != null) {
                            hlzBrief = casEvacHlzBrief {
                                // Inside casEvacHlzBrief, coordinate and remarks name the brief's
                                // own fields, not the CasEvac message fields with the same names.
                                // The brief's coordinate includes altitude.
                                it.coordinate?.let {
                                    coordinate = createLocationData(it.lat, it.long, it.altitude).toByteString()
                                } ?: run {
                                    clearCoordinate()
                                }
                                it.markedBy?.let {
                                    if (it.isNotEmpty()) {
                                        markedBy = it
                                    } else {
                                        clearMarkedBy()
                                    }
                                } ?: run {
                                    clearMarkedBy()
                                }
                                it.obstacles?.let {
                                    if (it.isNotEmpty()) {
                                        obstacles = it
                                    } else {
                                        clearObstacles()
                                    }
                                } ?: run {
                                    clearObstacles()
                                }
                                it.windsFrom?.let {
                                    if (it.isNotEmpty()) {
                                        windsFrom = it
                                    } else {
                                        clearWindsFrom()
                                    }
                                } ?: run {
                                    clearWindsFrom()
                                }
                                it.friendlies?.let {
                                    if (it.isNotEmpty()) {
                                        friendlies = it
                                    } else {
                                        clearFriendlies()
                                    }
                                } ?: run {
                                    clearFriendlies()
                                }
                                it.enemy?.let {
                                    if (it.isNotEmpty()) {
                                        enemy = it
                                    } else {
                                        clearEnemy()
                                    }
                                } ?: run {
                                    clearEnemy()
                                }
                                it.remarks?.let {
                                    if (it.isNotEmpty()) {
                                        remarks = it
                                    } else {
                                        clearRemarks()
                                    }
                                } ?: run {
                                    clearRemarks()
                                }
                            }
                        } else {
                            clearHlzBrief()
                        }
                    }
                    // Entries keep list order. An entry whose strings are all null or empty is
                    // still added as an empty ZMIST message, not dropped, and it reads back with
                    // every field "".
                    this.zmist.addAll(this@CasEvac.zmist.map {
                        zMist {
                            it.zapNumber?.let {
                                if (it.isNotEmpty()) {
                                    zapNumber = it
                                } else {
                                    clearZapNumber()
                                }
                            } ?: run {
                                clearZapNumber()
                            }
                            it.mechanismOfInjury?.let {
                                if (it.isNotEmpty()) {
                                    mechanismOfInjury = it
                                } else {
                                    clearMechanismOfInjury()
                                }
                            } ?: run {
                                clearMechanismOfInjury()
                            }
                            it.injurySustained?.let {
                                if (it.isNotEmpty()) {
                                    injurySustained = it
                                } else {
                                    clearInjurySustained()
                                }
                            } ?: run {
                                clearInjurySustained()
                            }
                            it.symptoms?.let {
                                if (it.isNotEmpty()) {
                                    symptoms = it
                                } else {
                                    clearSymptoms()
                                }
                            } ?: run {
                                clearSymptoms()
                            }
                            it.treatmentsGiven?.let {
                                if (it.isNotEmpty()) {
                                    treatmentGiven = it
                                } else {
                                    clearTreatmentGiven()
                                }
                            } ?: run {
                                clearTreatmentGiven()
                            }
                        }
                    })
                }
            }

            companion object {
                /**
                 * Absent values become defaults rather than null where the type allows. frequency
                 * and remarks become "", pickupSiteSecurity becomes UKNOWN and the coordinate
                 * becomes a default Coordinate. height and locationError stay null, and absent
                 * groups stay null. A present group gets 0 or "" for each missing part.
                 */
                internal fun toKotlin(casEvacProto: Protos.MapCasEvacData): CasEvac {

                    val casEvacCoordinate = if (casEvacProto.hasCoordinate()) {
                        val location = parseLocationData(casEvacProto.coordinate.toByteArray())
                        Coordinate(location.first, location.second, location.third)
                    } else Coordinate()

                    val takHeight: Double? = if (casEvacProto.hasTakHeight()) casEvacProto.takHeight else null

                    val takLocationError: Double? = if (casEvacProto.hasTakLocationError()) {
                        casEvacProto.takLocationError.toDouble()
                    } else null

                    // Never null. A CasEvac read without a frequency holds "", and toProto then
                    // sends it as absent again.
                    val frequency: String = if (casEvacProto.hasFrequency()) {
                        casEvacProto.frequency
                    } else ""

                    val patientsByPrecedence: PatientsByPrecedence? =
                        if (casEvacProto.hasPatientsByPrecedence()) {
                            // The arguments are positional in constructor order: urgent, priority,
                            // routine.
                            PatientsByPrecedence(
                                casEvacProto.patientsByPrecedence.run {
                                    if (hasPatientsUrgent()) patientsUrgent else 0
                                },
                                casEvacProto.patientsByPrecedence.run {
                                    if (hasPatientsPriority()) patientsPriority else 0
                                },
                                casEvacProto.patientsByPrecedence.run {
                                    if (hasPatientsRoutine()) patientsRoutine else 0
                                }
                            )
                        } else null

                    // An absent equipment code becomes 0 and absent text becomes "". toProto then
                    // writes the code 0, because only null clears it, and drops the empty text.
                    val requiredEquipment: RequiredEquipment? = if (casEvacProto.hasRequiredEquipment()) {
                        RequiredEquipment(
                            requiredEquipment = casEvacProto.requiredEquipment.run {
                                // this.requiredEquipment selects the submessage's field rather
                                // than the local val of the same name being declared here.
                                if (hasRequiredEquipment()) this.requiredEquipment else 0
                            },
                            customEquipment = casEvacProto.requiredEquipment.run {
                                if (hasCustomEquipment()) customEquipment else ""
                            }
                        )
                    } else null

                    val patientsByType: PatientByType? =
                        if (casEvacProto.hasPatientsByType()) {
                            // Positional arguments, litter first and then ambulatory, matching the
                            // constructor, even though toProto writes ambulatory before litter.
                            PatientByType(
                                casEvacProto.patientsByType.run {
                                    if (hasLitter()) litter else 0
                                },
                                casEvacProto.patientsByType.run {
                                    if (hasAmbulatory()) ambulatory else 0
                                }
                            )
                        } else null

                    val pickupSiteSecurity: PickupSiteSecurity = if (casEvacProto.hasPickupSiteSecurity()) {
                        PickupSiteSecurity.fromProto(casEvacProto.pickupSiteSecurity)
                    } else PickupSiteSecurity.UKNOWN

                    val pickupSiteMarker: PickupSiteMarker? =
                        if (casEvacProto.hasPickupSiteMarker()) {
                            PickupSiteMarker(
                                casEvacProto.pickupSiteMarker.run {
                                    // An absent marking becomes UNKNOWN. That value is non-null,
                                    // so toProto then sends it as PICKUP_SITE_UNKNOWN.
                                    if (hasPickupMarking()) PickupSiteMarking.fromProto(pickupMarking) else PickupSiteMarking.UNKNOWN
                                },
                                casEvacProto.pickupSiteMarker.run {
                                    if (hasCustomMarker()) customMarker else ""
                                }
                            )
                        } else null

                    // Each missing count becomes 0, and toProto drops it again on the next send.
                    val patientsByNationality: PatientsByNationality? =
                        if (casEvacProto.hasPatientsByNationality()) {
                            PatientsByNationality(
                                casEvacProto.patientsByNationality.run {
                                    if (hasCoalitionMilitary()) coalitionMilitary else 0
                                },
                                casEvacProto.patientsByNationality.run {
                                    if (hasCoalitionCivilian()) coalitionCivilian else 0
                                },
                                casEvacProto.patientsByNationality.run {
                                    if (hasNonCoalitionForces()) nonCoalitionForces else 0
                                },
                                casEvacProto.patientsByNationality.run {
                                    if (hasNonCoalitionCitizen()) nonCoalitionCitizen else 0
                                },
                                casEvacProto.patientsByNationality.run {
                                    if (hasOpposingForces()) opposingForces else 0
                                },
                                casEvacProto.patientsByNationality.run {
                                    if (hasChild()) child else 0
                                }
                            )
                        } else null

                    // In a present group, a missing terrain type or slope becomes 0 and is written
                    // back as 0. A missing detail becomes "" and is dropped again.
                    val terrainAndObstacles: TerrainAndObstacles? =
                        if (casEvacProto.hasHlzTerrain()) {
                            TerrainAndObstacles(
                                casEvacProto.hlzTerrain.run {
                                    if (hasTerrainType()) terrainType else 0
                                },
                                casEvacProto.hlzTerrain.run {
                                    if (hasSlopeDirection()) slopeDirection else 0
                                },
                                casEvacProto.hlzTerrain.run {
                                    if (hasCustomDetail()) customDetail else ""
                                }
                            )
                        } else null

                    // An absent remark becomes "", and toProto sends it as absent again because
                    // empty strings are cleared.
                    val remarks: String = if (casEvacProto.hasRemarks()) casEvacProto.remarks else ""

                    val hlzBrief: HlzBrief? = if (casEvacProto.hasHlzBrief()) {
                        HlzBrief(
                            casEvacProto.hlzBrief.run {
                                // Inside run the receiver is the brief, so coordinate is the
                                // brief's field. An absent one gives null, not a default
                                // Coordinate.
                                if (hasCoordinate()) {
                                    val location = parseLocationData(coordinate.toByteArray())
                                    Coordinate(location.first, location.second, location.third)
                                } else null
                            },
                            casEvacProto.hlzBrief.run {
                                if (hasMarkedBy()) markedBy else ""
                            },
                            casEvacProto.hlzBrief.run {
                                if (hasObstacles()) obstacles else ""
                            },
                            casEvacProto.hlzBrief.run {
                                if (hasWindsFrom()) windsFrom else ""
                            },
                            casEvacProto.hlzBrief.run {
                                if (hasFriendlies()) friendlies else ""
                            },
                            casEvacProto.hlzBrief.run {
                                if (hasEnemy()) enemy else ""
                            },
                            casEvacProto.hlzBrief.run {
                                // this.remarks is needed because the local val remarks declared
                                // above would otherwise win over the receiver's property.
                                if (hasRemarks()) this.remarks else ""
                            }
                        )
                    } else null

                    // Each absent string becomes "", so every Zmist read from the wire has
                    // non-null fields.
                    val zmists = casEvacProto.zmistList.map { protoData ->
                        Zmist(
                            zapNumber = if (protoData.hasZapNumber()) {
                                protoData.zapNumber
                            } else "",
                            mechanismOfInjury = if (protoData.hasMechanismOfInjury()) {
                                protoData.mechanismOfInjury
                            } else "",
                            injurySustained = if (protoData.hasInjurySustained()) {
                                protoData.injurySustained
                            } else "",
                            symptoms = if (protoData.hasSymptoms()) {
                                protoData.symptoms
                            } else "",
                            treatmentsGiven = if (protoData.hasTreatmentGiven()) {
                                protoData.treatmentGiven
                            } else ""
                        )
                    }

                    return CasEvac(
                        coordinate = casEvacCoordinate,
                        height = takHeight,
                        locationError = takLocationError,
                        frequency = frequency,
                        patientsByPrecedence = patientsByPrecedence,
                        requiredEquipment = requiredEquipment,
                        patientsByType = patientsByType,
                        pickupSiteSecurity = pickupSiteSecurity,
                        pickupSiteMarker = pickupSiteMarker,
                        patientsByNationality = patientsByNationality,
                        terrainAndObstacles = terrainAndObstacles,
                        remarks = remarks,
                        hlzBrief = hlzBrief,
                        zmist = zmists
                    )
                }
            }
        }

        /**
         * A NineLine object data
         *
         * @property type The type of object
         * @property coordinate The coordinate of the nine line data
         * @property height The height of the nine line data
         * @property locationError The location error of the nine line data
         * @property toc The toc value
         * @property moa The moa value
         * @property weapons List of weapons
         * @property lineOne The line one id
         * @property lineTwo The line two data
         * @property lineThree The line Three data
         * @property lineFive The line Five data
         * @property lineSix The line six data
         * @property lineSeven The line seven data
         * @property lineEight The line eight data
         * @property lineNine The line nine data
         */
        public data class NineLine(
            val type: String? = null,
            val coordinate: Coordinate? = null,
            val height: Double? = null,
            val locationError: Double? = null,
            val toc: Int? = null,
            val moa: Int? = null,
            val weapons: List<NineLineWeapon> = emptyList(),
            val lineOne: Int? = null,
            val lineTwo: LineTwo? = null,
            val lineThree: Double? = null,
            val lineFive: LineFive? = null,
            val lineSix: Int? = null,
            val lineSeven: LineSeven? = null,
            val lineEight: LineEight? = null,
            val lineNine: LineNine? = null,
        ) : ObjectData() {

            companion object {
                /**
                 * Absent lineOne, lineSix and lineThree become 0 or 0.0 rather than null. Absent
                 * height, locationError, toc, moa, coordinate and line groups stay null. toProto
                 * writes any non-null number, even 0, so a nine line read without lineOne is sent
                 * back with lineOne present and 0.
                 */
                internal fun toKotlin(proto: Protos.NineLineData): NineLine {
                    return NineLine(
                        type = if (proto.hasType()) proto.type else "",
                        coordinate = if (proto.hasCoordinate()) {
                            val location = parseLocationData(proto.coordinate.toByteArray())
                            Coordinate(location.first, location.second, location.third)
                        } else {
                            null
                        },
                        height = if (proto.hasTakHeight()) proto.takHeight else null,
                        locationError = if (proto.hasTakLocationError()) proto.takLocationError.toDouble() else null,
                        toc = if (proto.hasTakToc()) proto.takToc else null,
                        moa = if (proto.hasTakMoa()) proto.takMoa else null,
                        weapons = proto.weaponsList.map {
                            // Absent weapon fields become 0, 0.0 or "", so parsed weapons never
                            // hold null. toProto then writes id, count and timing even when 0, but
                            // clears the empty strings.
                            NineLineWeapon(
                                id = if (it.hasId()) it.id else 0,
                                parentName = if (it.hasParentName()) it.parentName else "",
                                name = if (it.hasName()) it.name else "",
                                description = if (it.hasDescription()) it.description else "",
                                prone = if (it.hasProne()) it.prone else "",
                                standing = if (it.hasStanding()) it.standing else "",
                                count = if (it.hasCount()) it.count else 0,
                                timing = if (it.hasTiming()) it.timing else .0
                            )
                        },
                        lineOne = if (proto.hasLineOne()) proto.lineOne else 0,
                        lineTwo = if (proto.hasLineTwo()) {
                            LineTwo(
                                line = if (proto.lineTwo.hasLine()) proto.lineTwo.line else .0,
                                offset = if (proto.lineTwo.hasOffset()) proto.lineTwo.offset else 0
                            )
                        } else {
                            null
                        },
                        lineThree = if (proto.hasLineThree()) proto.lineThree else .0,
                        lineFive = if (proto.hasLineFive()) LineFive(
                                line = if (proto.lineFive.hasLine()) proto.lineFive.line else 0,
                                description = if (proto.lineFive.hasDescription()) proto.lineFive.description else "")
                        else {
                            null
                        },
                        lineSix = if (proto.hasLineSix()) proto.lineSix else 0,
                        lineSeven = if (proto.hasLineSeven()) {
                            // An absent safetyZoneEnabled becomes false, which toProto clears
                            // again. An absent code becomes 0 and is written back as 0.
                            LineSeven(
                                line = if (proto.lineSeven.hasLine()) proto.lineSeven.line else 0,
                                safetyZoneEnabled = if (proto.lineSeven.hasSafetyZoneEnabled()) proto.lineSeven.safetyZoneEnabled else false,
                                name = if (proto.lineSeven.hasName()) proto.lineSeven.name else "",
                                code = if (proto.lineSeven.hasCode()) proto.lineSeven.code else 0,
                                other = if (proto.lineSeven.hasOther()) proto.lineSeven.other else "",
                                designatorUUID = if (proto.lineSeven.hasDesignatorUuid()) proto.lineSeven.designatorUuid else "",
                            )
                        } else {
                            null
                        },
                        lineEight = if (proto.hasLineEight()) {
                            LineEight(
                                closestLocked = if (proto.lineEight.hasClosestLocked()) proto.lineEight.closestLocked else false,
                                closestUUID = if (proto.lineEight.hasClosestUuid()) proto.lineEight.closestUuid else ""
                            )
                        } else {
                            null
                        },
                        lineNine = if (proto.hasLineNine()) {
                            // Missing numbers become 0 or 0.0 and are written back as present. A
                            // missing shouldBlock becomes false and is cleared again, and a
                            // missing description becomes "" and is cleared again.
                            LineNine(
                                line = if (proto.lineNine.hasLine()) proto.lineNine.line else 0,
                                pull = if (proto.lineNine.hasPull()) proto.lineNine.pull else 0,
                                shouldBlock = if (proto.lineNine.hasShouldBlock()) proto.lineNine.shouldBlock else false,
                                blockLow = if (proto.lineNine.hasBlockLow()) proto.lineNine.blockLow else 0,
                                blockHigh = if (proto.lineNine.hasBlockHigh()) proto.lineNine.blockHigh else 0,
                                bearingDistance = if (proto.lineNine.hasBearingDistance()) proto.lineNine.bearingDistance else .0,
                                bearingHeading = if (proto.lineNine.hasBearingHeading()) proto.lineNine.bearingHeading else .0,
                                customDescription = if (proto.lineNine.hasCustomDescription()) proto.lineNine.customDescription else ""
                            )
                        } else {
                            null
                        }
                    )
                }
            }

            /**
             * Generates a new protobuf object from this nine line.
             *
             * @return The protoc generated version of this object.
             */
            internal fun toProto(): Protos.NineLineData {
                // Captured because, inside nineLineData, the builder's own properties named type,
                // coordinate, weapons and the lines would shadow this object's. Every read of
                // NineLine data goes through source.
                val source = this
                return nineLineData {
                    // Null and "" both clear type. A type read as "" from a message without one
                    // therefore stays absent.
                    source.type.takeIf { !it.isNullOrEmpty() }?.let { type = it } ?: run { clearType() }
                    // A when over a nullable value must cover null; is Coordinate is the only
                    // non-null case, and the coordinate is encoded with its altitude.
                    when (val coordinateValue = source.coordinate) {
                        is Coordinate -> coordinate = createLocationData(coordinateValue.lat, coordinateValue.long, coordinateValue.altitude).toByteString()
                        null -> clearCoordinate()
                    }
                    when (val heightValue = source.height) {
                        is Double -> takHeight = heightValue
                        null -> clearTakHeight()
                    }
                    when (val locationErrorValue = source.locationError) {
                        is Double -> takLocationError = locationErrorValue.mapDoubleToLocationError()
                        null -> clearTakLocationError()
                    }
                    when (val tocValue = source.toc) {
                        is Int -> takToc = tocValue
                        null -> clearTakToc()
                    }
                    when (val moaValue = source.moa) {
                        is Int -> takMoa = moaValue
                        null -> clearTakMoa()
                    }
                    // Weapons keep list order, and each is built on its own.
                    weapons.addAll(
                        source.weapons.map { weapon ->
                            nineLineWeapon {
                                // id and count are set whenever non-null, 0 included. The string
                                // fields are cleared when null or empty.
                                weapon.id?.let { id = it } ?: run { clearId() }
                                weapon.parentName.takeIf { !it.isNullOrEmpty() }?.let { parentName = it } ?: run { clearParentName() }
                                weapon.name.takeIf { !it.isNullOrEmpty() }?.let { name = it } ?: run { clearName() }
                                weapon.description.takeIf { !it.isNullOrEmpty() }?.let { description = it } ?: run { clearDescription() }
                                weapon.prone.takeIf { !it.isNullOrEmpty() }?.let { prone = it } ?: run { clearProne() }
                                weapon.standing.takeIf { !it.isNullOrEmpty() }?.let { standing = it } ?: run { clearStanding() }
                                weapon.count?.let { count = it } ?: run { clearCount() }
                                weapon.timing?.let { timing = it } ?: run { clearTiming() }
                            }
                        },
                    )
                    // 0 is written as a present value; only null clears the field.
                    when (val lineOneValue = source.lineOne) {
                        is Int -> lineOne = lineOneValue
                        null -> clearLineOne()
                    }
                    when (val lineTwoValue = source.lineTwo) {
                        is LineTwo -> lineTwo = nineLineLineTwo {
                            // line is a Double and is written even when 0.0. Only a null part
                            // clears it.
                            lineTwoValue.line?.let { line = it } ?: run { clearLine() }
                            lineTwoValue.offset?.let { offset = it } ?: run { clearOffset() }
                        }
                        null -> clearLineTwo()
                    }
                    when (val lineThreeValue = source.lineThree) {
                        is Double -> lineThree = lineThreeValue
                        null -> clearLineThree()
                    }
                    when (val lineFiveValue = source.lineFive) {
                        is LineFive -> lineFive = nineLineLineFive {
                            lineFiveValue.line?.let { line = it } ?: run { clearLine() }
                            // An empty description is cleared like a null one.
                            lineFiveValue.description.takeIf { !it.isNullOrEmpty() }?.let { description = it } ?: run { clearDescription() }
                        }
                        null -> clearLineFive()
                    }
                    when (val lineSixValue = source.lineSix) {
                        is Int -> lineSix = lineSixValue
                        null -> clearLineSix()
                    }
                    when (val lineSevenValue = source.lineSeven) {
                        is LineSeven -> lineSeven = nineLineLineSeven {
                            lineSevenValue.line?.let { line = it } ?: run { clearLine() }
                            // takeIf { it } keeps only true, so false and null both clear the
                            // flag, and toKotlin reads a missing flag as false.
                            lineSevenValue.safetyZoneEnabled?.takeIf { it }?.let { safetyZoneEnabled = it } ?: run { clearSafetyZoneEnabled() }
                            lineSevenValue.name.takeIf { !it.isNullOrEmpty() }?.let { name = it } ?: run { clearName() }
                            lineSevenValue.code?.let { code = it } ?: run { clearCode() }
                            lineSevenValue.other.takeIf { !it.isNullOrEmpty() }?.let { other = it } ?: run { clearOther() }
                            lineSevenValue.designatorUUID.takeIf { !it.isNullOrEmpty() }?.let { designatorUuid = it } ?: run { clearDesignatorUuid() }
                        }
                        null -> clearLineSeven()
                    }
                    when (val lineEightValue = source.lineEight) {
                        is LineEight -> lineEight = nineLineLineEight {
                            // closestLocked follows the same rule: only true is written.
                            lineEightValue.closestLocked?.takeIf { it }?.let { closestLocked = it } ?: run { clearClosestLocked() }
                            lineEightValue.closestUUID.takeIf { !it.isNullOrEmpty() }?.let { closestUuid = it } ?: run { clearClosestUuid() }
                        }
                        null -> clearLineEight()
                    }
                    when (val lineNineValue = source.lineNine) {
                        is LineNine -> lineNine = nineLineLineNine {
                            lineNineValue.line?.let { line = it } ?: run { clearLine() }
                            lineNineValue.pull?.let { pull = it } ?: run { clearPull() }
                            // shouldBlock is written only when true. blockLow and blockHigh are
                            // written on their own whenever non-null, whatever shouldBlock holds.
                            lineNineValue.shouldBlock?.takeIf { it }?.let { shouldBlock = it } ?: run { clearShouldBlock() }
                            lineNineValue.blockLow?.let { blockLow = it } ?: run { clearBlockLow() }
                            lineNineValue.blockHigh?.let { blockHigh = it } ?: run { clearBlockHigh() }
                            lineNineValue.bearingDistance?.let { bearingDistance = it } ?: run { clearBearingDistance() }
                            lineNineValue.bearingHeading?.let { bearingHeading = it } ?: run { clearBearingHeading() }
                            lineNineValue.customDescription.takeIf { !it.isNullOrEmpty() }?.let { customDescription = it } ?: run { clearCustomDescription() }
                        }
                        null -> clearLineNine()
                    }
                }
            }

            /**
             * A NineLineWeapon object
             *
             * Every field defaults to null, so an instance may carry any subset, and readers must
             * handle each value being absent.
             *
             * @property id The id value of the weapon
             * @property parentName The name of the parent
             * @property name The name of the weapon
             * @property description The description of the weapon
             * @property prone The prone value
             * @property standing The standing value
             * @property count The count value for the weapon
             * @property timing The timing value for the weapon
             */
            public data class NineLineWeapon(
                val id: Int? = null,
                val parentName: String? = null,
                val name: String? = null,
                val description: String? = null,
                val prone: String? = null,
                val standing: String? = null,
                val count: Int? = null,
                val timing: Double? = null
            )

            /**
             * A LineTwo object.
             *
             * @property line major index
             * @property offset minor index
             */
            public data class LineTwo(
                val line: Double? = null,
                val offset: Int? = null,
            )

            /**
             * A LineFive object.
             *
             * @property line major index
             * @property description line description
             */
            public data class LineFive(
                val line: Int? = null,
                val description: String? = null,
            )

            /**
             * The LineSeven object.
             *
             * @property line major index
             * @property safetyZoneEnabled flag
             * @property name target name
             * @property code target codes
             * @property other other text
             * @property designatorUUID a designatorUUID
             */
            public data class LineSeven(
                val line: Int? = null,
                val safetyZoneEnabled: Boolean? = null,
                val name: String? = null,
                val code: Int? = null,
                val other: String? = null,
                val designatorUUID: String? = null,
            )

            /**
             * The LineEight object.
             *
             * @property closestLocked flag
             * @property closestUUID UUID of the closest locked item
             */
            public data class LineEight(
                val closestLocked: Boolean? = null,
                val closestUUID: String? = null,
            )

            /**
             * The LineNine object.
             *
             * Nothing here ties blockLow to blockHigh or to shouldBlock; each may be null or set
             * on its own.
             *
             * @property line major line
             * @property pull pull line inside line
             * @property shouldBlock flag for block angle
             * @property blockLow block angle low degree
             * @property blockHigh block angle high degree
             * @property bearingDistance distance to target
             * @property bearingHeading heading
             * @property customDescription custom line description
             */
            public data class LineNine(
                val line: Int? = null,
                val pull: Int? = null,
                val shouldBlock: Boolean? = null,
                val blockLow: Int? = null,
                val blockHigh: Int? = null,
                val bearingDistance: Double? = null,
                val bearingHeading: Double? = null,
                val customDescription: String? = null,
            )
        }

        /**
         * Each constant carries a fixed Double read through altitudeMode: HOSTILE 2.0, FRIENDLY
         * 1.0 and NEUTRAL 0.0.
         */
        enum class Affiliation(val altitudeMode: Double) {
            HOSTILE(2.0),
            FRIENDLY(1.0),
            NEUTRAL(0.0)
        }
    }
}

/**
 * Marks an Int that holds a shape's stroke style, as sent in ShapeData.stroke_style.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StrokeStyle
