package com.taldera.common.models

class MapObject : SendToNetwork(), RadioSerializable {

    abstract class ObjectData {

        /**
         * Constructor values are private, so callers cannot read the coordinate, remarks or
         * entries from outside this class.
         */
        class CasEvac(
            private val coordinate: Coordinate,
            private val remarks: String,
            private val zmist: List<Zmist>
        ) : ObjectData() {

            /**
             * Every count defaults to null, so an unset category stays distinct from an explicit
             * zero.
             */
            data class PatientsByNationality(
                val coalitionMilitary: Int? = null,
                val coalitionCivilian: Int? = null,
                val nonCoalitionForces: Int? = null,
                val nonCoalitionCitizen: Int? = null,
                val opposingForces: Int? = null,
                val child: Int? = null
            )

            data class TerrainAndObstacles(
                val terrainType: Int? = null,
                val slopeDirection: Int? = null,
                val customDetail: String? = null
            )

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
             * All fields are optional, and as a data class two entries with equal values compare
             * equal.
             */
            data class Zmist(
                val zapNumber: String? = null,
                val mechanismOfInjury: String? = null,
                val injurySustained: String? = null,
                val symptoms: String? = null,
                val treatmentsGiven: String? = null,
            )
        }
    }
}
