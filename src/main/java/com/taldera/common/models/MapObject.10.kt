package com.taldera.common.models

class MapObject : SendToNetwork(), RadioSerializable {

    /**
     * Abstract, so only subclasses such as NineLine can be created and stored as object data.
     */
    abstract class ObjectData {

        // Nested data holders for the nine-line fields of a map object
        class NineLine : ObjectData() {

            /**
             * Every field defaults to null, so an instance may carry any subset, and readers must
             * handle each value being absent.
             */
            data class NineLineWeapon(
                val id: Int? = null,
                val parentName: String? = null,
                val name: String? = null,
                val description: String? = null,
                val prone: String? = null,
                val standing: String? = null,
                val count: Int? = null,
                val timing: Double? = null
            )

            data class LineTwo(
                val line: Double? = null,
                val offset: Int? = null
            )

            data class LineFive(
                val line: Int? = null,
                val description: String? = null
            )

            data class LineSeven(
                val line: Int? = null,
                val safetyZoneEnabled: Boolean? = null,
                val name: String? = null,
                val code: Int? = null,
                val other: String? = null,
                val designatorUUID: String? = null
            )

            data class LineEight(
                val closestLocked: Boolean? = null,
                val closestUUID: String? = null
            )

            /**
             * Nothing here ties blockLow to blockHigh or to shouldBlock; each may be null or set
             * on its own.
             */
            data class LineNine(
                val line: Int? = null,
                val pull: Int? = null,
                val shouldBlock: Boolean? = null,
                val blockLow: Int? = null,
                val blockHigh: Int? = null,
                val bearingDistance: Double? = null,
                val bearingHeading: Double? = null,
                val customDescription: String? = null
            )
        }
    }
}
