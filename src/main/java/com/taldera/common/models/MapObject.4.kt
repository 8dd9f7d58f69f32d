package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos

data class MapObject(
    val title: String,
    val how: String,
    val data: ObjectData,
    val _bytes: ByteArray?,
    val messageId: Int,
    val creationTime: Long,
    val sequenceId: Int,
    val commandMetaData: CommandMetaData,
    val commandHeader: TalderaHeaderWrapper?,
    val gripResult: GripResult?
) : SendToNetwork(), RadioSerializable {

    /**
     * Empty companion so extension functions can be declared on MapObject itself.
     */
    companion object

    sealed class ObjectData {
        companion object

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

            internal fun toProto(): Protos.VehicleData {
                val builder = Protos.VehicleData.newBuilder()
                val dbValue = createLocationData(coordinate.lat, coordinate.long, coordinate.altitude).toByteString()
                builder.setCoordinate(dbValue)
                // A null height clears the field, so the reader's hasHeight check turns it back
                // into null rather than zero.
                height?.let { builder.setHeight(it) } ?: builder.clearHeight()
                locationError?.let { builder.setLocationError(mapDoubleToLocationError(it)) } ?: builder.clearLocationError()
                builder.setModelName(modelName)
                builder.setModelCategory(modelCategory.proto)
                // TAK color int is turned into an ARGB string and then into the protobuf color
                // encoding. toKotlin reverses both steps.
                builder.setModelColor(colorStringToProtobufEncoding(takColorToARGBString(color)))
                // Only true is written. The reader treats the field's presence as true, so false
                // and "not set" read back the same.
                if (outLine) builder.setShowOutline(true) else builder.clearShowOutline()
                builder.setAzimuth(azimuth)
                builder.setIconPath(iconPath)
                return builder.build()
            }

            companion object {
                internal fun toKotlin(
                    vehicleProto: Protos.VehicleData
                ): Vehicle {
                    // The coordinate travels as the bytes built by createLocationData.
                    // parseLocationData must read the same layout and yields latitude, longitude
                    // and altitude in that order.
                    val (latitude, longitude, altitude) = parseLocationData(vehicleProto.coordinate.toByteArray())

                    // Absent fields get fixed defaults: empty model name and icon path, UKNOWN
                    // category, color -1 and azimuth 0.0. toProto always writes azimuth, so 0.0
                    // appears only for messages that lack it.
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

        /**
         * Plain class rather than data class, so equality is by reference. Every field is optional
         * and zmist defaults to an empty list.
         */
        class CasEvac(
            val coordinate: Coordinate? = null,
            val height: Double? = null,
            val locationError: Double? = null,
            val frequency: String? = null,
            val patientsByPrecedence: PatientsByPrecedence? = null,
            val requiredEquipment: RequiredEquipment? = null,
            val patientsByType: PatientByType? = null,
            val pickupSiteSecurity: PickupSiteSecurity? = null,
            val pickupSiteMarker: PickupSiteMarker? = null,
            val patientsByNationality: PatientsByNationality? = null,
            val terrainAndObstacles: TerrainAndObstacles? = null,
            val remarks: String? = null,
            val hlzBrief: HlzBrief? = null,
            val zmist: List<Zmist> = emptyList()
        ) : ObjectData() {
            companion object
        }

    }

}
