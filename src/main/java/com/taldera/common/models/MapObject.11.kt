package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos

class MapObject : SendToNetwork(), RadioSerializable {
    private val title: String
    private val data: MapObject.ObjectData

    private val gripResult: GripResult

    /**
     * Exactly one payload kind is held per MapObject. Each kind's companion converts its protobuf
     * message into it.
     */
    sealed class ObjectData {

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
             * Optional fields are cleared rather than left unset, so a reused builder cannot carry
             * stale values.
             */
            internal fun toProto(): Protos.MapPointData {
                return Protos.MapPointData.newBuilder().apply {
                    iconPath = this@Pin.iconPath
                    // Latitude, longitude and altitude are packed into one byte string.
                    // parseLocationData returns them as a triple in the same order.
                    coordinate = createLocationData(this@Pin.coordinate.lat, this@Pin.coordinate.long, this@Pin.coordinate.altitude).toByteString()
                    // Clearing the field when height is null keeps presence meaningful, because
                    // toKotlin reads an absent takHeight back as null.
                    height?.let { takHeight = it } ?: clearTakHeight()
                    locationError?.let { takLocationError = mapDoubleToLocationError(it) } ?: clearTakLocationError()
                    takType = this@Pin.type
                    takTeamColor = toTakTeamColorEnum(this@Pin.team)
                    // The Int colour is turned into an ARGB string before the protobuf encoding.
                    // toKotlin reverses both steps.
                    color = colorStringToProtobufEncoding(takColorToARGBString(this@Pin.color))
                }.build()
            }

            companion object {
                /**
                 * Every absent field gets a fixed fallback instead of failing: an empty string, a
                 * default Coordinate, null, "CYAN" or -1.
                 */
                internal fun toKotlin(pinProto: Protos.MapPointData): Pin {
                    return Pin(
                        iconPath = if (pinProto.hasIconPath()) pinProto.iconPath else "",
                        coordinate = if (pinProto.hasCoordinate()) {
                            val x = parseLocationData(pinProto.coordinate.toByteArray())
                            Coordinate(x.first, x.second, x.third)
                        } else {
                            // A Pin with no coordinate gets a default Coordinate, while a NineLine
                            // without one gets null.
                            Coordinate()
                        },
                        height = if (pinProto.hasTakHeight()) pinProto.takHeight else null,
                        locationError = if (pinProto.hasTakLocationError()) toDouble(pinProto.takLocationError) else null,
                        type = if (pinProto.hasTakType()) pinProto.takType else "",
                        team = if (pinProto.hasTakTeamColor()) toTakColorString(pinProto.takTeamColor) else "CYAN",
                        color = if (pinProto.hasColor()) {
                            // Colour is decoded in reverse order, protobuf encoding to hex string
                            // to Int. A missing colour becomes -1.
                            toTakColorValue(protobufColorEncodingToHexString(pinProto.color))
                        } else {
                            -1
                        }
                    )
                }
            }
        }

        class NineLine(val type: String?,
                       val coordinate: Coordinate?,
                       val takHeight: Double?,
                       val takLocationError: Double?,
                       val toc: Int?,
                       val moa: Int?,
                       val weapons: List<NineLineWeapon>?,
                       val lineOne: Int?,
                       val lineTwo: LineTwo?,
                       val lineThree: Double?,
                       val lineFive: LineFive?,
                       val lineSix: Int?,
                       val lineSeven: LineSeven?,
                       val lineEight: LineEight?,
                       val lineNine: LineNine?) : ObjectData() {
            companion object {
                /**
                 * Fields are nullable, but type, lineOne, lineThree and lineSix fall back to "" or
                 * zero rather than null. Only the coordinate, height, error, toc, moa and the
                 * nested line messages can come back null.
                 */
                internal fun toKotlin(proto: Protos.NineLineData): NineLine {
                    return NineLine(
                        type = if (proto.hasType()) proto.type else "",
                        coordinate = if (proto.hasCoordinate()) {
                            val x = parseLocationData(proto.coordinate.toByteArray())
                            Coordinate(x.first, x.second, x.third)
                        } else {
                            null
                        },
                        takHeight = if (proto.hasTakHeight()) proto.takHeight else null,
                        takLocationError = if (proto.hasTakLocationError()) toDouble(proto.takLocationError) else null,
                        toc = if (proto.hasTakToc()) proto.takToc else null,
                        moa = if (proto.hasTakMoa()) proto.takMoa else null,
                        weapons = proto.weaponsList.map {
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
                            LineSeven(
                                line = if (proto.lineSeven.hasLine()) proto.lineSeven.line else 0,
                                safetyZoneEnabled = if (proto.lineSeven.hasSafetyZoneEnabled()) proto.lineSeven.safetyZoneEnabled else false,
                                name = if (proto.lineSeven.hasName()) proto.lineSeven.name else "",
                                code = if (proto.lineSeven.hasCode()) proto.lineSeven.code else 0,
                                other = if (proto.lineSeven.hasOther()) proto.lineSeven.other else "",
                                designatorUuid = if (proto.lineSeven.hasDesignatorUuid()) proto.lineSeven.designatorUuid else "",
                            )
                        } else {
                            null
                        },
                        lineEight = if (proto.hasLineEight()) {
                            LineEight(
                                closestLocked = if (proto.lineEight.hasClosestLocked()) proto.lineEight.closestLocked else false,
                                closestUuid = if (proto.lineEight.hasClosestUuid()) proto.lineEight.closestUuid else ""
                            )
                        } else {
                            null
                        },
                        lineNine = if (proto.hasLineNine()) {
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
        }
    }

    companion object {
        internal fun from(mapProto: Protos.MapObject, headerWrapper: TalderaHeaderWrapper, messageType: GTMessageType,
                          gripResult: GripResult): MapObject {
            var commandHeader: TalderaHeaderWrapper = headerWrapper
            val title = if (mapProto.hasTitle()) mapProto.title else ""
            // When takHow is absent the default "m-g" is used.
            val how = if (mapProto.hasTakHow()) mapProto.takHow.toTakHowString() else "m-g"

            // User metadata is attached only when present; otherwise the incoming header is passed
            // through unchanged.
            if (mapProto.hasUserMetadata()) {
                commandHeader = headerWrapper.addUserMetaData(mapProto.userMetadata)
            }
            // Only the first payload present in this order is decoded, so a message carrying
            // several keeps just the highest-ranked one. A message with none of them falls through
            // to Circle and reads circleData's default instance.
            val data = when {
                mapProto.hasShapeData() -> ObjectData.Shape.toKotlin(mapProto.shapeData)
                mapProto.hasCasEvac() -> ObjectData.CasEvac.toKotlin(mapProto.casEvac)
                mapProto.hasNineLine() -> ObjectData.NineLine.toKotlin(mapProto.nineLine)
                mapProto.hasVehicleData() -> ObjectData.Vehicle.toKotlin(mapProto.vehicleData)
                mapProto.hasRouteData() -> ObjectData.Route.toKotlin(mapProto.routeData)
                mapProto.hasMapPin() -> ObjectData.Pin.toKotlin(mapProto.mapPin)
                else -> ObjectData.Circle.toKotlin(mapProto.circleData)
            }

            // The metadata records the message type the caller supplied, not one derived from the
            // payload.
            val cmdMetaData = CommandMetaData(messageType)
            return MapObject(title, how, data, commandMetaData = cmdMetaData, commandHeader = commandHeader, gripResult = gripResult)
        }
    }
}
