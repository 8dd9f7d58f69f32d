/*
 * Builds one MapObject for each kind of ObjectData, sends it through roundTrip and compares what
 * comes back with what went in. A header, two coordinates and one geofence are built once per test
 * instance and shared by the tests. roundTrip checks the wrapper fields itself and returns only
 * the payload, which each test then compares by equality. Circle and Shape expect their
 * coordinates back with the no-altitude value, and CasEvac is compared through a list of its
 * fields.
 */
package com.taldera.common.models

import ch.hsr.geohash.GeoHash
import com.taldera.common.models.MapObject.ObjectData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each map object payload goes through the SDK's own serialize and deserialize inside a
 * MapObject, with its title, how and header.
 */
@RunWith(RobolectricTestRunner::class)
class MapObjectTest {
    /**
     * roundTrip asserts that this whole header comes back equal, so any header field that is
     * dropped or altered fails every test in this class.
     */
    private val header = TalderaHeaderWrapper(
        messageTypeWrapper = MessageTypeWrapper.MAP_OBJECT,
        senderGid = 0x1234_5678_9AL,
        senderCallsign = "Alpha",
        uuid = "1c9f5e0c-7a52-4d0e-9b1e-3f4a6d2b8c11",
    )

    // Geohash cell centres encode back to themselves, so they come back exactly.
    private val here = GeoHash.fromGeohashString("u4pruydqqvj").originatingPoint.let { Coordinate(it.latitude, it.longitude, 120.5) }
    /**
     * A second cell with a negative altitude. It is used as the second shape point, the second
     * route point and the HLZ position.
     */
    private val there = GeoHash.fromGeohashString("u4pruydr0bc").originatingPoint.let { Coordinate(it.latitude, it.longitude, -3.25) }
    /**
     * One GeoFence shared by the circle and shape tests. Its three numbers, one of them negative,
     * must come back in the same order and with the same sign.
     */
    private val fence = MapObject.GeoFence(
        MapObject.GeoFenceTrigger.EXIT, MapObject.GeoFenceMonitorType.HOSTILE, 500, -20, 300,
    )

    /**
     * Wraps the payload with a fixed title and how, serializes the MapObject to bytes and decodes
     * them again. The cast fails the test if the bytes decode as another message kind. Title, how
     * and header are checked here, so callers only compare the payload they get back.
     */
    private fun roundTrip(data: ObjectData): ObjectData {
        val sent = MapObject(title = "objective", how = "h-g", data = data, commandHeader = header)

        val received = sent.serializeToByteArray().deserialize() as MapObject

        assertEquals(sent.title, received.title)
        assertEquals(sent.how, received.how)
        assertEquals(header, received.commandHeader)
        return received.data
    }

    @Test
    fun pinRoundTrip() {
        // An alpha byte below 0x10 must survive the colour encoding.
        val pin = ObjectData.Pin("icons/pin.png", here, 35.0, 11.0, "a-f-G", "RED", 0x0A112233)

        // Equality covers every constructor value, so the icon path, the two doubles, the type
        // string and the named colour are checked along with the colour integer.
        assertEquals(pin, roundTrip(pin))
    }

    @Test
    fun circleRoundTripWithRingsAndGeofence() {
        // A translucent fill, the BLUE constant's value as stroke, three rings and the shared
        // fence. The colour, ring count and geofence encodings are all checked by the one equality
        // below.
        val circle = ObjectData.Circle(250.0, here, rings = 3, geoFence = fence, fillColor = 0x40FF0000, strokeColor = MapObject.Color.BLUE.value)

        // The centre goes out without its altitude, and a point with none reads back as 9999999.0.
        assertEquals(circle.copy(centerPoint = here.copy(altitude = 9999999.0)), roundTrip(circle))
    }

    @Test
    fun shapeRoundTrip() {
        // Two points, a fill colour, the DARK_RED value, a boolean, the shared fence and a count
        // of 2. Everything except the points is expected back unchanged.
        val shape = ObjectData.Shape(listOf(here, there), 0x20FFFF00, MapObject.Color.DARK_RED.value, true, fence, 2)

        // The points go out without their altitude, and a point with none reads back as 9999999.0.
        val flat = listOf(here, there).map { it.copy(altitude = 9999999.0) }
        // copy swaps only the points list. This asserts that every other Shape field survives and
        // that each point keeps its latitude and longitude in order.
        assertEquals(shape.copy(points = flat), roundTrip(shape))
    }

    @Test
    fun routeRoundTripWithPoints() {
        // numberOfPoints matches the two-element list. The two RoutePoints differ in index and
        // waypoint flag, and the second is built without a cue argument, so a point with a cue and
        // one without both travel.
        val route = ObjectData.Route(
            method = 1, direction = 2, type = 3, order = 4, numberOfPoints = 2, strokeColor = 0x05FF9600,
            points = listOf(
                ObjectData.Route.RoutePoint(here, 0, isWaypoint = true, cue = "turn left"),
                ObjectData.Route.RoutePoint(there, 1, isWaypoint = false),
            ),
        )

        // Unlike Circle and Shape, route points are expected back with their altitudes unchanged:
        // 120.5 and -3.25.
        assertEquals(route, roundTrip(route))
    }

    @Test
    fun vehicleRoundTrip() {
        val vehicle = ObjectData.Vehicle(
            here, 4.5, 3.0, "patrol boat", ObjectData.Vehicle.VehicleCategories.MARITIME,
            MapObject.Color.LIME.value, outLine = true, azimuth = 271.5, iconPath = "icons/boat.png",
        )

        // Vehicle keeps the full Coordinate, altitude included, along with the azimuth 271.5, the
        // outline flag and the icon path.
        assertEquals(vehicle, roundTrip(vehicle))
    }

    @Test
    fun casEvacRoundTrip() {
        // Every parameter, down to the nested parts and the single zmist entry, is given
        // explicitly, so a part lost in transit shows up as a mismatch in the field list below.
        val casEvac = ObjectData.CasEvac(
            coordinate = here, height = 12.0, locationError = 30.0, frequency = "38.90",
            patientsByPrecedence = ObjectData.CasEvac.PatientsByPrecedence(1, 2, 3),
            requiredEquipment = ObjectData.CasEvac.RequiredEquipment(4, "hoist"),
            patientsByType = ObjectData.CasEvac.PatientByType(2, 4),
            pickupSiteSecurity = ObjectData.CasEvac.PickupSiteSecurity.POSSIBLE_ENEMY,
            pickupSiteMarker = ObjectData.CasEvac.PickupSiteMarker(ObjectData.CasEvac.PickupSiteMarking.SMOKE, "green"),
            patientsByNationality = ObjectData.CasEvac.PatientsByNationality(1, 1, 1, 1, 1, 1),
            terrainAndObstacles = ObjectData.CasEvac.TerrainAndObstacles(2, 3, "wires"),
            remarks = "hot LZ",
            hlzBrief = ObjectData.CasEvac.HlzBrief(there, "VS-17", "trees", "270", "north", "east", "none"),
            zmist = listOf(ObjectData.CasEvac.Zmist("Z1", "blast", "leg", "bleeding", "tourniquet")),
        )

        // CasEvac is a plain class: its fields are compared.
        fun ObjectData.CasEvac.fields() = listOf(
            coordinate, height, locationError, frequency, patientsByPrecedence, requiredEquipment, patientsByType,
            pickupSiteSecurity, pickupSiteMarker, patientsByNationality, terrainAndObstacles, remarks, hlzBrief, zmist,
        )
        // The local fields extension lists fourteen properties in a fixed order. Comparing the two
        // lists checks each one through its own equals, including the nested parts, the hlzBrief
        // position and the zmist list.
        assertEquals(casEvac.fields(), (roundTrip(casEvac) as ObjectData.CasEvac).fields())
    }

    @Test
    fun nineLineRoundTrip() {
        val nineLine = ObjectData.NineLine(
            type = "CAS", coordinate = here, height = 40.0, locationError = 7.0, toc = 1200, moa = 3,
            weapons = listOf(ObjectData.NineLine.NineLineWeapon(5, "bombs", "GBU-12", "laser guided", "200", "300", 2, 1.5)),
            lineOne = 1, lineTwo = ObjectData.NineLine.LineTwo(45.5, 2), lineThree = 12.5,
            lineFive = ObjectData.NineLine.LineFive(5, "troops in the open"), lineSix = 6,
            lineSeven = ObjectData.NineLine.LineSeven(7, true, "laser", 1688, "spot", "a2c4e6f8-1b3d-4f5a-8c7e-9d0b2a4c6e8f"),
            lineEight = ObjectData.NineLine.LineEight(true, "b3d5f7a9-2c4e-4a6b-9d8f-0e1c3b5d7f9a"),
            lineNine = ObjectData.NineLine.LineNine(9, 1, true, 90, 180, 800.0, 45.0, "egress west"),
        )

        // NineLine is compared whole. The weapons list, each numbered line object and the UUID
        // strings in lines seven and eight must all come back equal.
        assertEquals(nineLine, roundTrip(nineLine))
    }
}
