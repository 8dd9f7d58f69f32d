package protocol

import com.taldera.radio.sdk.common.utils.ByteUtils

object BufferUtils {
    /**
     * Copies [count] bytes of [cleanedData], beginning at [start].
     *
     * @return the copied bytes, or null when [count] is below 1 or not smaller than the size of [cleanedData]
     */
    fun copyRange(cleanedData: ByteArray, start: Int, count: Int): ByteArray? {
        var range: ByteArray? = null
        // A count below 1 yields null rather than an empty array.
        if (count < 1) {
            return null
        }
        // Requires count to be strictly smaller than the size, so copying the whole buffer is
        // refused; for example, size 10 with count 10 gives null.
        if (cleanedData.size > count) {
            range = ByteUtils.safeCopyOfRange(cleanedData, start, count + start)
        }
        return range
    }
}
