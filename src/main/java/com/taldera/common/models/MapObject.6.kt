package com.taldera.common.models

import com.taldera.common.protobuf.Protos

class MapObject : SendToNetwork, RadioSerializable {

    /**
     * Because this class is sealed, a when over ObjectData can be exhaustive without an else
     * branch.
     */
    sealed class ObjectData {

        /**
         * Holds the data for a CASEVAC object.
         *
         * @property coordinate The [Coordinate] for the object.
         * @property height The object's height.
         * @property locationError The object's location error.
         * @property frequency The [String]
         * @property patientsByPrecedence The number of patients by precedence.
         * @property requiredEquipment The [RequiredEquipment]
         * @property patientsByType The [PatientByType]
         * @property pickupSiteSecurity The [PickupSiteSecurity]
         * @property pickupSiteMarker The [PickupSiteMarker]
         * @property patientsByNationality The [PatientsByNationality]
         * @property terrainAndObstacles The [TerrainAndObstacles]
         * @property remarks The [String]
         * @property hlzBrief The [HlzBrief]
         * @property zmist The list of [Zmist]
         */
        data class CasEvac(
            private val coordinate: Coordinate?,
            private val height: Double?,
            private val locationError: Double?,
            private val frequency: String?,
            private val patientsByPrecedence: PatientsByPrecedence?,
            private val requiredEquipment: RequiredEquipment?,
            private val patientsByType: PatientByType?,
            private val pickupSiteSecurity: PickupSiteSecurity?,
            private val pickupSiteMarker: PickupSiteMarker?,
            private val patientsByNationality: PatientsByNationality?,
            private val terrainAndObstacles: TerrainAndObstacles?,
            private val remarks: String?,
            private val hlzBrief: HlzBrief?,
            private val zmist: List<Zmist>
        ) : ObjectData() {

            /**
             * Each count defaults to null, so a missing count stays distinct from zero.
             */
            data class PatientsByPrecedence(
                val urgent: Int? = null,
                val priority: Int? = null,
                val routine: Int? = null
            )

            data class RequiredEquipment(
                val requiredEquipment: Int? = null,
                val customEquipment: String? = null
            )

            data class PatientByType(
                val litter: Int? = null,
                val ambulatory: Int? = null
            )

            enum class PickupSiteSecurity(val proto: Protos.PickupSiteSecurity) {
                /**
                 * This is the fallback that fromProto returns for unmatched proto values.
                 */
                UKNOWN(Protos.PickupSiteSecurity.PICKUP_SECURITY_UNKNOWN),
                NO_ENEMY(Protos.PickupSiteSecurity.NO_ENEMY),
                POSSIBLE_ENEMY(Protos.PickupSiteSecurity.POSSIBLE_ENEMY),
                ENEMY_TROOPS(Protos.PickupSiteSecurity.ENEMY_TROOPS),
                ENEMY_TROOPS_ESCORT_REQUIRED(Protos.PickupSiteSecurity.ENEMY_TROOPS_ESCORT_REQUIRED);

                companion object {
                    /**
                     * Any proto value with no matching entry, such as a value this enum lacks,
                     * maps to UKNOWN instead of throwing. Each call scans a fresh copy of
                     * values().
                     */
                    internal fun fromProto(proto: Protos.PickupSiteSecurity): PickupSiteSecurity {
                        return values().find { security -> security.proto == proto } ?: UKNOWN
                    }
                }
            }

            /**
             * The code does not tie customMarker to OTHER; both fields may be set or both left
             * null.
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
                     * Any proto value with no matching entry maps to UNKNOWN, so decoding never
                     * fails on a marking this enum lacks.
                     */
                    internal fun fromProto(proto: Protos.PickupSiteMarking): PickupSiteMarking {
                        return values().find { marking -> marking.proto == proto } ?: UNKNOWN
                    }
                }
            }

        }
    }
}
