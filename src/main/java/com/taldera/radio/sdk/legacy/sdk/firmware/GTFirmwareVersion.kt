/*
 * Holds a firmware version as major, minor and build integers, parsed from or printed as
 * "major.minor.build". Ordering goes through one decimal computed once in init and used by both
 * compare and compareTo, while equality and hashing use the three integer parts.
 */
package com.taldera.radio.sdk.legacy.sdk.firmware

import java.math.BigDecimal
import java.util.Comparator

/**
 * Class used to sort radio firmwares to determine a minimum or maximum,
 * generate the string representation,
 * and determine if one is the same firmware as another
 */
data class GTFirmwareVersion(val majorRevision: Int, val minorRevision: Int, val buildRevision: Int): Comparable<GTFirmwareVersion>, Comparator<GTFirmwareVersion> {

    val firmwareVersion: Double

    /**
     * Needs at least three dot-separated integers; fewer parts or a non-numeric part throws.
     */
    constructor(firmwareVersion: String): this(Integer.parseInt(firmwareVersion.split(".")[0]),
                                               Integer.parseInt(firmwareVersion.split(".")[1]),
                                               Integer.parseInt(firmwareVersion.split(".")[2])) {
    }

    init {
        // For example, 2.5.13 gives 2 + 0.05 + 0.0013 = 2.0513.
        val buildRevisionDecimal = BigDecimal(buildRevision).divide(BigDecimal(10000))
        val firmwareDecimal = BigDecimal(majorRevision + (minorRevision / 100.0)).add(buildRevisionDecimal)
        // Rounding to four places drops the binary error that minorRevision / 100.0 brings into
        // the BigDecimal.
        val scaledDecimal = firmwareDecimal.setScale(4, BigDecimal.ROUND_HALF_DOWN)

        firmwareVersion = scaledDecimal.toDouble()
    }

    /**
     * Uses only its two arguments, so any instance can serve as the comparator.
     */
    override fun compare(o1: GTFirmwareVersion, o2: GTFirmwareVersion): Int {
        return o1.firmwareVersion.compareTo(o2.firmwareVersion)
    }

    override fun compareTo(other: GTFirmwareVersion): Int {
        return this.compare(this, other)
    }

    override fun hashCode(): Int {
        var result = majorRevision
        result = 31 * result + minorRevision
        result = 31 * result + buildRevision
        return result
    }

    override fun toString(): String {
        return "$majorRevision.$minorRevision.$buildRevision"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GTFirmwareVersion) return false
        if (majorRevision != other.majorRevision) return false
        if (minorRevision != other.minorRevision) return false
        if (buildRevision != other.buildRevision) return false

        return true
    }
}
