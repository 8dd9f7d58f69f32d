package com.taldera.common.models

import com.taldera.common.protobuf.Protos

class MapObject : SendToNetwork(), RadioSerializable {

    var objectData: ObjectData? = null

    /**
     * The default keeps objectDisplayData non-null. GenericData is private, so outside code can
     * only replace it with its own ObjectDisplayData.
     */
    var objectDisplayData: ObjectDisplayData = GenericData()

    interface ObjectDisplayData

    /**
     * This is an empty placeholder used only as the default display data.
     */
    private class GenericData : ObjectDisplayData

    sealed class ObjectData {

        /**
         * Available coordinate types a marker can have.
         */
        enum class CoordinateType(val coordType: Int) {
            /**
             * The codes start at 1. Any other code, 0 included, falls through to the MGRS default
             * in fromInt.
             */
            UNKNOWN(1),
            MANUAL(2),
            GPS(3),
            MGRS(4),
            BLUE_FORCE_TRACKING(5),
            REMARKS(6);

            companion object {
                /**
                 * Any code not in the table, including 0 or a negative value, falls back to MGRS
                 * rather than UNKNOWN. A caller that needs to tell "unrecognised" apart from a
                 * real MGRS value cannot rely on this function.
                 */
                fun fromInt(index: Int): CoordinateType = values().firstOrNull {
                    it.coordType == index
                } ?: MGRS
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
         * [zmists] List of ZMIST formatted medical entries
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
            val zmists: List<Zmist> = arrayListOf()
        ) : ObjectData() {
            /**
             * This no-argument constructor builds a CasEvac with an empty Coordinate() and every
             * other field at its default.
             */
            constructor() : this(Coordinate())

            companion object {
                internal fun toKotlin(casEvacProto: Protos.MapCasEvacData): CasEvac {

                    // A CasEvac always has a coordinate. When the proto has none, an empty
                    // Coordinate() is used, unlike NineLine, where a missing coordinate stays
                    // null.
                    val coordType = if (casEvacProto.hasCoordinate()) {
                        // The coordinate sub-message is re-serialised to bytes and parsed by
                        // parseLocationData. The three parts of the result are passed to
                        // Coordinate in the same order.
                        val location = casEvacProto.coordinate.toByteArray().parseLocationData()
                        Coordinate(location.first, location.second, location.third)
                    } else Coordinate()

                    val takHeight: Double? = if (casEvacProto.hasTakHeight()) casEvacProto.takHeight else null

                    val takLocationError: Double? = if (casEvacProto.hasTakLocationError()) {
                        casEvacProto.takLocationError.toDouble()
                    } else null

                    // A missing frequency becomes "" rather than null, so decoded objects never
                    // carry the constructor's null default here.
                    val frequency: String = if (casEvacProto.hasFrequency()) {
                        casEvacProto.frequency
                    } else ""

                    // Each nested group is null only when the whole sub-message is absent. If it
                    // is present, any field missing inside it becomes 0, "" or false. For example,
                    // a precedence block with only patientsUrgent = 2 reads as (2, 0, 0).
                    val patientsByPrecedence: PatientsByPrecedence? =
                        if (casEvacProto.hasPatientsByPrecedence()) {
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

                    val requiredEquipment: RequiredEquipment? = if (casEvacProto.hasRequiredEquipment()) {
                        RequiredEquipment(
                            requestedEquipment = casEvacProto.requiredEquipment.run {
                                if (hasRequiredEquipment()) this.requiredEquipment else 0
                            },
                            customEquipment = casEvacProto.requiredEquipment.run {
                                if (hasCustomEquipment()) customEquipment else ""
                            }
                        )
                    } else null

                    val patientsByType: PatientByType? =
                        if (casEvacProto.hasPatientsByType()) {
                            PatientByType(
                                casEvacProto.patientsByType.run {
                                    if (hasLitter()) litter else 0
                                },
                                casEvacProto.patientsByType.run {
                                    if (hasAmbulatory()) ambulatory else 0
                                }
                            )
                        } else null

                    // Absence maps to UKNOWN, the same value the constructor uses by default.
                    val pickupSiteSecurity: PickupSiteSecurity = if (casEvacProto.hasPickupSiteSecurity()) {
                        PickupSiteSecurity.fromProto(casEvacProto.pickupSiteSecurity)
                    } else PickupSiteSecurity.UKNOWN

                    val pickupSiteMarker: PickupSiteMarker? =
                        if (casEvacProto.hasPickupSiteMarker()) {
                            PickupSiteMarker(
                                casEvacProto.pickupSiteMarker.run {
                                    // A marker block with no marking still yields a
                                    // PickupSiteMarker, using UNKNOWN plus whatever custom text is
                                    // present.
                                    if (hasPickupMarking()) PickupSiteMarking.fromProto(pickupMarking) else PickupSiteMarking.UNKNOWN
                                },
                                casEvacProto.pickupSiteMarker.run {
                                    if (hasCustomMarker()) customMarker else ""
                                }
                            )
                        } else null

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

                    // Like frequency, missing remarks become "" rather than null.
                    val remarks: String = if (casEvacProto.hasRemarks()) casEvacProto.remarks else ""

                    val hlzBrief: HlzBrief? = if (casEvacProto.hasHlzBrief()) {
                        HlzBrief(
                            casEvacProto.hlzBrief.run {
                                // Unlike the top-level CasEvac coordinate, a missing HLZ
                                // coordinate stays null instead of falling back to Coordinate().
                                if (hasCoordinate()) {
                                    val location = coordinate.toByteArray().parseLocationData()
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
                                if (hasRemarks()) this.remarks else ""
                            }
                        )
                    } else null

                    // An empty repeated field gives an empty list, never null. Every missing
                    // string inside an entry becomes "".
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
                            treatmentGiven = if (protoData.hasTreatmentGiven()) {
                                protoData.treatmentGiven
                            } else ""
                        )
                    }

                    return CasEvac(
                        coordinate = coordType,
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
                        zmists = zmists
                    )
                }
            }
        }

        /**
         * The information for a 9 Line map marker.
         * [type] type of the request
         * [coordinate] coordinate of the target
         * [height] altitude of the point
         * [locationError] error of the position
         * [toc] and [moa] TAK values as received
         * [weapons] weapons being used on the target
         * [lineOne] through [lineNine] the entries of the 9 Line
         */
        class NineLine(
            val type: String? = null,
            val coordinate: Coordinate? = null,
            val height: Double? = null, val locationError: Double? = null, val toc: Int? = null, val moa: Int? = null, val weapons: List<NineLineWeapon> = listOf(),
            val lineOne: Int? = null, val lineTwo: LineTwo? = null, val lineThree: Double? = null,
            val lineFive: LineFive? = null, val lineSix: Int? = null, val lineSeven: LineSeven? = null,
            val lineEight: LineEight? = null, val lineNine: LineNine? = null
        ) :
            ObjectData() {

            companion object {
                fun fromProto(ninelineProto: Protos.MapNineLineData): NineLine {

                    // Here a missing coordinate stays null, so NineLine consumers must handle a
                    // null coordinate.
                    val coordType = if (ninelineProto.hasCoordinate()) {
                        val location = ninelineProto.coordinate.toByteArray().parseLocationData()
                        Coordinate(location.first, location.second, location.third)
                    } else null

                    val takHeight: Double? = if (ninelineProto.hasTakHeight()) ninelineProto.takHeight else null

                    val takLocationError: Double? = if (ninelineProto.hasTakLocationError()) {
                        ninelineProto.takLocationError.toDouble()
                    } else null

                    val toc: Int? = if (ninelineProto.hasTakToc()) ninelineProto.takToc.toInt() else null

                    val moa: Int? = if (ninelineProto.hasTakMoa()) ninelineProto.takMoa.toInt() else null

                    val type: String? = if (ninelineProto.hasTakType()) ninelineProto.takType else null

                    val weapons: MutableList<NineLineWeapon> = mutableListOf()

                    //check canceled so it isn't added twice
                    if (ninelineProto.hasLineOneCancel()) weapons.add(NineLineWeapon.CANCEL)

                    // CANCEL is added as soon as the lineOneCancel field is present, whatever its
                    // value. Each flag below needs both presence and a true value. The list order
                    // is fixed: CANCEL first, then the flags in the order they are checked here.
                    if (ninelineProto.hasTakIronbomb() && ninelineProto.takIronbomb) weapons.add(NineLineWeapon.IRON_BOMB)
                    if (ninelineProto.hasTakClusterbomb() && ninelineProto.takClusterbomb) weapons.add(NineLineWeapon.CLUSTER_BOMB)
                    if (ninelineProto.hasTakLaserguided() && ninelineProto.takLaserguided) weapons.add(NineLineWeapon.LASER_GUIDED)
                    if (ninelineProto.hasTakWMD() && ninelineProto.takWMD) weapons.add(NineLineWeapon.WMD)
                    if (ninelineProto.hasTakKillboxair() && ninelineProto.takKillboxair) weapons.add(NineLineWeapon.KILL_BOX_AIR)
                    if (ninelineProto.hasTakKillboxarty() && ninelineProto.takKillboxarty) weapons.add(NineLineWeapon.KILL_BOX_ARTY)
                    // GRID comes from the line-one flag rather than a TAK weapon flag, but it is
                    // kept in the same weapons list.
                    if (ninelineProto.hasLineOneHasGrid() && ninelineProto.lineOneHasGrid) weapons.add(NineLineWeapon.GRID)

                    val lineOne: Int? = if (ninelineProto.hasLineOne()) ninelineProto.lineOne.toInt() else null

                    val lineTwo: LineTwo? = if (ninelineProto.hasLineTwo()) {
                        LineTwo(
                            ninelineProto.lineTwo.run {
                                // An absent clearTo reads as false, the same as an explicit false.
                                if (hasClearTo()) clearTo else false
                            },
                            ninelineProto.lineTwo.run {
                                if (hasClearToMarkType()) clearToMarkType else 0
                            },
                            ninelineProto.lineTwo.run {
                                if (hasMark()) mark else ""
                            }
                        )
                    } else null

                    val lineThree: Double? = if (ninelineProto.hasLineThree()) {
                        ninelineProto.lineThree.toDouble()
                    } else null

                    val lineFive: LineFive? = if (ninelineProto.hasLineFive()) {
                        LineFive(
                            ninelineProto.lineFive.run {
                                // A present lineFive with no color gives an empty list, not null.
                                if (hasColor()) color else arrayListOf<Int>()
                            },
                            ninelineProto.lineFive.run {
                                if (hasMarkType()) markType else 0
                            },
                            ninelineProto.lineFive.run {
                                if (hasColorEnum()) colorEnum else 0
                            }
                        )
                    } else null

                    val lineSix: Int? = if (ninelineProto.hasLineSix()) ninelineProto.lineSix.toInt() else null

                    val lineSeven: LineSeven? = if (ninelineProto.hasLineSeven()) {
                        LineSeven(
                            ninelineProto.lineSeven.run {
                                // All three lineSeven flags default to false when absent, so "not
                                // sent" and "false" look the same.
                                if (hasHoist()) hoist else false
                            },
                            ninelineProto.lineSeven.run {
                                if (hasExtract()) extract else false
                            },
                            ninelineProto.lineSeven.run {
                                if (hasTerminalControl()) terminalControl else false
                            }
                        )
                    } else null

                    val lineEight: LineEight? = if (ninelineProto.hasLineEight()) {
                        LineEight(
                            ninelineProto.lineEight.run {
                                if (hasLandingPoint()) landingPoint else ""
                            },
                            ninelineProto.lineEight.run {
                                if (hasHeading()) heading.toDouble() else null
                            },
                            ninelineProto.lineEight.run {
                                if (hasNotes()) notes else ""
                            }
                        )
                    } else null

                    val lineNine: LineNine? = if (ninelineProto.hasLineNine()) {
                        LineNine(
                            ninelineProto.lineNine.run {
                                if (hasOrdinance()) ordinance else ""
                            },
                            ninelineProto.lineNine.run {
                                if (hasExplosive()) explosive else ""
                            },
                            ninelineProto.lineNine.run {
                                // Quantity and timeOnTarget default to 0 when absent, so 0 also
                                // stands for "not sent".
                                if (hasQuantity()) quantity else 0
                            },
                            ninelineProto.lineNine.run {
                                if (hasOrdinanceAction()) ordinanceAction else ""
                            },
                            ninelineProto.lineNine.run {
                                if (hasTimeOnTarget()) timeOnTarget else 0
                            }
                        )
                    } else null

                    return NineLine(
                        coordinate = coordType,
                        height = takHeight,
                        locationError = takLocationError,
                        toc = toc,
                        moa = moa,
                        type = type,
                        weapons = weapons,
                        lineOne = lineOne,
                        lineTwo = lineTwo,
                        lineThree = lineThree,
                        lineFive = lineFive,
                        lineSix = lineSix,
                        lineSeven = lineSeven,
                        lineEight = lineEight,
                        lineNine = lineNine
                    )
                }
            }
        }

        companion object {
            fun fromProto(mapObjectProto: Protos.MessageType.MessageData): ObjectData? {
                // CasEvac is checked before NineLine, so a message that carries both is read as a
                // CasEvac and its 9 Line data is ignored. If neither is present the result is
                // null.
                return when {
                    mapObjectProto.hasCasEvac() -> {
                        CasEvac.toKotlin(mapObjectProto.casEvac)
                    }
                    mapObjectProto.hasNineLine() -> {
                        NineLine.fromProto(mapObjectProto.nineLine)
                    }
                    else -> null
                }
            }
        }
    }

    /**
     * Add any objectData to the MapObject
     */
    fun addData(objectData: ObjectData?) {
        // This replaces any earlier data rather than merging with it; passing null clears it.
        this.objectData = objectData
    }

    companion object {
        fun fromProtobuf(messageData: Protos.MessageType.MessageData): MapObject? {
            // Any message type other than MAP_OBJECT gives null. For MAP_OBJECT a MapObject is
            // always returned, even when ObjectData.fromProto finds no payload and objectData
            // stays null.
            if (messageData.type != Protos.MessageType.Type.MAP_OBJECT) {
                return null
            }

            // The display data is left at its GenericData default; only objectData is filled from
            // the message.
            val mapObject = MapObject()
            mapObject.addData(
                ObjectData.fromProto(messageData)
            )
            return mapObject
        }
    }

    /*
     * Not supported
     */
    override fun toRadioData(): ByteArrayData? = null
}
