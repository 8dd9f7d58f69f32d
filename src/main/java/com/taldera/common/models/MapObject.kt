package com.taldera.common.models

import com.google.protobuf.ByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.geofenceData
import com.taldera.common.protobuf.mapObject

/**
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

    companion object

    /**
     * Builds a new array on every access by serializing the whole message with no encryption
     * function, so cache the result if it is read repeatedly.
     */
    override val bytes: ByteArray
        get() = serializeToByteArray()

    override fun serialize(): ByteString {
        return mapObject {
            title = this@MapObject.title
            // A null how is sent as false.
            takHow = how?.takHowToBoolean() ?: false
            // Exactly one payload field is set, chosen by the ObjectData subtype, so a new subtype
            // needs its own branch here.
            when (data) {
                is ObjectData.Pin -> mapPin = data.toProto()
                is ObjectData.Circle -> circleData = data.toProto()
                is ObjectData.Shape -> shapeData = data.toProto()
                is ObjectData.CasEvac -> casEvac = data.toProto()
                is ObjectData.NineLine -> nineLine = data.toProto()
                is ObjectData.Route -> routeData = data.toProto()
                is ObjectData.Vehicle -> vehicleData = data.toProto()
            }
            // senderGid alone does not trigger metadata. It is sent only alongside a non-blank
            // recipient UUID, sender UUID or callsign.
            if (commandHeader.recipientUUID.isNotBlank() || commandHeader.senderUUID.isNotBlank() || commandHeader.senderCallsign.isNotBlank()) {
                userMetadata = UserMetaData(
                    commandHeader.recipientUUID,
                    commandHeader.senderUUID,
                    commandHeader.senderCallsign,
                    commandHeader.senderGid
                ).toProtobuf()
            } else {
                // With all three blank, the field is cleared so the message carries no user
                // metadata rather than an empty one.
                clearUserMetadata()
            }
        }.toByteString()
    }

    override fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters, Long) -> ByteArray)?): ByteArray {
        return TalderaMessage(commandHeader, this as RadioSerializable).serialize(encryptionFunction)
    }

    /**
     * Same as the overload above, called with a null encryption function.
     */
    override fun serializeToByteArray(): ByteArray {
        return TalderaMessage(
            commandHeader,
            this as RadioSerializable
        ).serialize(null)
    }

    data class GeoFence(
        val trigger: GeoFenceTrigger? = null,
        val monitorType: GeoFenceMonitorType? = null,
        val geoFenceRange: Int? = null,
        val geoFenceMinElevation: Int? = null,
        val geoFenceMaxElevation: Int? = null
    )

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

    sealed class ObjectData {

        companion object

        /**
         * Each null value, or a null geofence, clears its field so it is absent rather than zero.
         * A null geofence still yields a GeofenceData with every field cleared, never null.
         */
        internal fun createProtoGeofence(geofence: GeoFence?): Protos.GeofenceData {
            return geofenceData {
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

        data class Pin(
            val latLong: LatLong,
            val color: String
        ) : ObjectData() {

            /**
             * Compares the same two fields a data class would. The javaClass check rejects any
             * object not exactly of class Pin.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Pin

                if (latLong != other.latLong) return false
                if (color != other.color) return false

                return true
            }

            /**
             * Hashes the same fields equals compares, so equal pins hash equal. Keep the two
             * methods in step when fields change. For example, latLong hash 5 and color hash 2
             * give 31 * 5 + 2 = 157.
             */
            override fun hashCode(): Int {
                var result = latLong.hashCode()
                result = 31 * result + color.hashCode()
                return result
            }
        }

        data class Shape(
            /**
             * The shape ID is used in path points to identify what bounding shape, or geofence, the path points should be checked against.
             */
            val shapeID: String,

            val shapeType: ShapeType,
            val regularColor: String,       // b15-Color - #bridged color; how red to blue it is.
            val alphaValue: Float,          // b20-AlphaValue
            val borderWidth: Int,           // b5-DashWeight
            val center: LatLong,            // b8-Start, b9-Start
            val radiusM: Int,               // b2-Circle Radius cm
            val geoFence: GeoFence? = null
        ) : ObjectData() 

        data class CasEvac(
            val nineLine: NineLine,
            val borderWidth: Int,
            val color: String,
            val location: LatLong
        ) : ObjectData() 

        data class NineLine(
            val _9LineA: LatLong?,
            val _9LineE: String?,
            val _9LineF: String?,
            val _9LineG: List<String>?,
            val _9LineH: String?,
            val _9LineI: String?,
            val _9LineT: String?,
            val _9LineB: Int?,
            val _9LineC: String?,
            val _9LineCPriority: Int?,
            val _9LineD: Int?
        ) : ObjectData() 

        data class Circle(
            val borderWidth: Int,
            val center: LatLong,
            val color: String,
            val geoFence: GeoFence? = null,
            val radiusM: Int
        ) : ObjectData()

        data class Route(
            /**
             * The shapeID is an ID that can be referenced in path points, it can be used to identify what shape the path point is associated with/in.
             */
            val shapeID: String,
            val type: Int,              // b8-Route TakType
            val color: String,          // b10-Color
            val borderWidth: Int,       // b11-DashWeight
            val center: LatLong,
            val code: String,
            val waypoints: List<RoutePoint>
        ) : ObjectData() 

        data class Vehicle(
            /**
             * The shape ID is used in path points to identify what bounding shape, or geofence, the path points should be checked against.
             */
            val shapeID: String,

            val type: Int,                  // b8-Start
            val azimuthDeg: Int,            // b8-Start
            val vehicleType: String,        // b10-TeamRole
            val affiliation: Affiliation,
            val vehicleDetail: VehicleDetail,
            val center: LatLong,            // b20-LatStart, b21-LonStart
            val geoFence: GeoFence? = null
        ) : ObjectData() 

        /**
         * Each affiliation carries a fixed altitudeMode: 2.0 for HOSTILE, 1.0 for FRIENDLY and 0.0
         * for NEUTRAL.
         */
        enum class Affiliation(val altitudeMode: Double) {
            HOSTILE(2.0),
            FRIENDLY(1.0),
            NEUTRAL(0.0)
        }
    }
}
