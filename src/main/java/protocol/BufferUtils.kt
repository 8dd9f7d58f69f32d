package protocol

import com.taldera.radio.sdk.common.utils.ByteUtils

object BufferUtils {
    /**
     * Copies [end] bytes of [cleanedData], beginning at [start].
     *
     * @return the copied bytes, or null when [end] is below 1 or not smaller than the size of [cleanedData]
     */
    fun copyRange(cleanedData: ByteArray, start: Int, end: Int): ByteArray? {
        var range: ByteArray? = null
        // A count below 1 yields null rather than an empty array.
        if (end < 1) {
            return null
        }
        // Requires end to be strictly smaller than the size, so copying the whole buffer is
        // refused; for example, size 10 with end 10 gives null.
        if (cleanedData.size > end) {
            range = ByteUtils.safeCopyOfRange(cleanedData, start, end + start)
        }
        return range
    }
}
