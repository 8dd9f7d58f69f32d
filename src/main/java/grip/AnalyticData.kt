/*
 * Collects the hop-count and RSSI samples of one GRIP transfer, along with segment,
 * missing-segment and retry counts, and reduces the samples to whole-number averages. GripReceiver
 * extends it through copy, adding one sample of each kind per accepted segment, and reads the
 * averages when it reports the transfer. equals, hashCode and toString are written out over the
 * same five fields, so instances with equal lists and counts are equal and hash alike.
 */
package grip

data class AnalyticData(
    val hopCountValues: List<Int> = mutableListOf(),
    val rssiValues: List<Int> = mutableListOf(),
    val numberOfSegments: Int = 0,
    val numberOfMissingSegments: Int = 0,
    val numberOfRetries: Int = 0,
) {
    /**
     * An empty list averages to NaN, which toInt turns into 0; otherwise the mean is cut toward
     * zero, so [3, 4] gives 3.
     */
    fun averageHopCount(): Int {
        return hopCountValues.average().toInt()
    }

    /**
     * Negative readings are also cut toward zero: [-70, -75] averages -72.5 and gives -72.
     */
    fun averageRssi(): Int {
        return rssiValues.average().toInt()
    }
    override fun hashCode(): Int {
        var result = hopCountValues.hashCode() * 31
        result = (rssiValues.hashCode() + result) * 31
        result = (numberOfSegments.hashCode() + result) * 31
        result = (numberOfMissingSegments.hashCode() + result) * 31
        return numberOfRetries.hashCode() + result
    }

    override fun toString(): String {
        return ("GripAnalyticData(hopCountValues=" + hopCountValues + ", rssiValues=" + rssiValues + ", " +
                "numberOfSegments=" + numberOfSegments + ", numberOfMissingSegments=" + numberOfMissingSegments + ", " +
                "numberOfRetries=" + numberOfRetries) + ')'
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AnalyticData) {
            return false
        }
        if (this.hopCountValues != other.hopCountValues) {
            return false
        }
        if (this.rssiValues != other.rssiValues) {
            return false
        }
        if (this.numberOfSegments != other.numberOfSegments) {
            return false
        }
        if (this.numberOfMissingSegments != other.numberOfMissingSegments) {
            return false
        }
        if (this.numberOfRetries != other.numberOfRetries) {
            return false
        }
        return true
    }
}
