package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.casEvacHlzBrief
import com.taldera.common.protobuf.casEvacPatientsByPrecedence
import com.taldera.common.protobuf.casEvacPatientsByType
import com.taldera.common.protobuf.casEvacRequiredEquipment
import com.taldera.common.protobuf.mapCasEvacData
import com.taldera.common.protobuf.patientsByNationality
import com.taldera.common.protobuf.pickupSiteMarker
import com.taldera.common.protobuf.terrainAndObstacles
import com.taldera.common.protobuf.zMist

class MapObject : SendToNetwork(), RadioSerializable { 

    abstract class ObjectData {

        /** CASEVAC object */
        data class CasEvac(
                private val coordinate: Coordinate? = null,
                private val height: Double? = null,
                private val locationError: Double? = null,
                private val frequency: String? = null,
                private val patientsByPrecedence: PatientsByPrecedence? = null,
                private val requiredEquipment: RequiredEquipment? = null,
                private val patientsByType: PatientByType? = null,
                private val pickupSiteSecurity: PickupSiteSecurity? = null,
                private val pickupSiteMarker: PickupSiteMarker? = null,
                private val patientsByNationality: PatientsByNationality? = null,
                private val terrainAndObstacles: TerrainAndObstacles? = null,
                private val remarks: String? = null,
                private val hlzBrief: HlzBrief? = null,
                private val zmist: List<Zmist> = emptyList()
        ) : ObjectData() {

            /**
             * Builds the wire form of this CASEVAC. Every optional field follows one rule: null,
             * an empty string or a zero count leaves the field unset, so a receiver cannot tell
             * "0" or "" from "not given". Negative counts are not filtered and are sent as they
             * are.
             */
            internal fun toProto(): Protos.MapCasEvacData {
                return mapCasEvacData {
                    // The builder has its own coordinate, frequency, remarks and zmist properties,
                    // so this@CasEvac is needed to read the model's values. Without it these names
                    // resolve to the builder's fields.
                    this@CasEvac.coordinate?.let {
                        // The point is packed by createLocationData and stored as raw bytes, not
                        // as a nested message, so latitude, longitude and altitude travel
                        // together.
                        this.coordinate = createLocationData(it.lat, it.long, it.altitude).toByteString()
                    } ?: run {
                        clearCoordinate()
                    }
                    height?.let {
                        takHeight = it
                    } ?: run {
                        clearTakHeight()
                    }
                    // The Double is not sent as it is. mapDoubleToLocationError converts it before
                    // it is assigned.
                    locationError?.let {
                        takLocationError = it.mapDoubleToLocationError()
                    } ?: run {
                        clearTakLocationError()
                    }
                    this@CasEvac.frequency?.let {
                        // Frequency is the only string checked with isNotBlank. A whitespace-only
                        // frequency is dropped, while whitespace-only remarks, markers and details
                        // elsewhere are still sent.
                        if (it.isNotBlank()) {
                            this.frequency = it
                        } else {
                            clearFrequency()
                        }
                    } ?: run {
                        clearFrequency()
                    }
                    // This uses plain let rather than ?.let, so the null case is handled by the
                    // else branch inside instead of by run.
                    this@CasEvac.patientsByPrecedence.let {
                        if (it != null) {
                            patientsByPrecedence = casEvacPatientsByPrecedence {
                                // A count of 0 means no patients in that category and is left
                                // unset. Any non-zero value, including a negative one, is written.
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
                            requiredEquipment = casEvacRequiredEquipment {
                                // Inside this block, the inner it is the equipment value and
                                // shadows the outer RequiredEquipment. The assignment targets the
                                // nested message's field, not the outer builder's.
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
                            // When the whole group is null, the nested message is left unset
                            // rather than sent empty.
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
                    this@CasEvac.pickupSiteSecurity?.let {
                        // Security is sent as the proto form held by the value, with no further
                        // checks.
                        pickupSiteSecurity = it.proto
                    } ?: run {
                        clearPickupSiteSecurity()
                    }
                    this@CasEvac.pickupSiteMarker.let {
                        if (it != null) {
                            // The marking enum and the free-text custom marker are independent.
                            // Either, both or neither may be set.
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
                            patientsByNationality = patientsByNationality {
                                // Each nationality count follows the same rule as the precedence
                                // counts: null or 0 leaves the field unset.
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
                            // The model's terrainAndObstacles is written to the proto field
                            // hlzTerrain.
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
                                // Here coordinate is the HLZ brief's own field, separate from the
                                // CASEVAC coordinate set above. The inner it is the brief's
                                // Coordinate.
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
                    // The repeated field is filled in list order, so receivers see entries in the
                    // same order. An empty list adds nothing. An entry whose strings are all null
                    // or empty still adds an empty element, so the list keeps its length.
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
                                    // The model's treatmentsGiven is written to the singular proto
                                    // field treatmentGiven.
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
        }
    }
}
