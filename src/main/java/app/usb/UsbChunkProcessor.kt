/*
 * Reassembles radio packets from USB byte chunks; each packet starts with 0x7E, followed by a
 * two-byte length and that many further bytes. transmit appends incoming data to currentChunks
 * under the mutex. It returns Success with one whole packet, including marker and length, once
 * enough bytes are buffered, and Failure otherwise. Bytes left after a packet stay buffered for
 * the next call, trimmed so they begin at the next marker.
 */
package app.usb

import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.utils.EndianUtils
import app.radio.RadioSender
import app.logging.LogLevel
import app.logging.logMessage
import kotlinx.coroutines.sync.Mutex

internal class UsbChunkProcessor(
    var currentChunks: ByteArray = ByteArray(0),
    val mutex: Mutex = Mutex()
): RadioSender {
    override suspend fun transmit(data: ByteArray?): RadioResult<ByteArray> {
        val emptyResponse = RadioResult.Failure<ByteArray>(throwable = SdkError.ChunkProccessingNotComplete)
        // Null or empty input returns at once without touching the buffer.
        val validData = data?.takeIf { it.isNotEmpty() } ?: return emptyResponse
        // The mutex keeps concurrent callers from interleaving the appends and trims of
        // currentChunks.
        mutex.lock()
        val result = processChunk(validData, emptyResponse)
        mutex.unlock()
        return result
    }
    private fun processChunk(data: ByteArray, emptyResponse: RadioResult<ByteArray>): RadioResult<ByteArray> {
        currentChunks += data
        val isStartingByte =
            currentChunks.isNotEmpty() && currentChunks.copyOfRange(0, 1) contentEquals START_MARKER
        if (!isStartingByte) {
            logMessage(
                LogLevel.DEBUG,
                TAG,
                "No starting chunks in this packet, clearing current packet"
            )
            currentChunks = ByteArray(0)
            logMessage(LogLevel.DEBUG, TAG, "Clearing chunk processor")

            return RadioResult.Failure(SdkError.ChunkProcessingInitialSegmentNotPresent)
        }
        else if (currentChunks.size >= 3) {
            val chunkLength = EndianUtils.bytesToInteger(currentChunks.copyOfRange(1, 3))
            val offset = 3 // start marker and two length bytes
            // For example, with a declared length of 2, a 6-byte buffer yields its first 5 bytes
            // and keeps 1.
            if (currentChunks.size - offset >= chunkLength) {
                val fullChunk = currentChunks.copyOfRange(0, chunkLength + offset)
                val foundChunks = RadioResult.Success(fullChunk)

                currentChunks = currentChunks.copyOfRange(fullChunk.size, currentChunks.size)

                // Bytes before the next 0x7E are dropped; if no marker follows, the buffer ends up
                // empty.
                while (currentChunks.isNotEmpty()) {
                    val potentialChunk = currentChunks.copyOfRange(0, 1)
                    if (potentialChunk contentEquals START_MARKER) {
                        break
                    }
                    else {
                        currentChunks = currentChunks.copyOfRange(1, currentChunks.size)

                    }
                }

                // Only one packet is returned per call, even if the buffer already holds another
                // complete one.
                return foundChunks
            }
        }
        // Buffers shorter than 3 bytes give a length of 0 and simply wait for more data.
        val chunkLength = if(currentChunks.size >= 3) EndianUtils.bytesToInteger(currentChunks.copyOfRange(1, 3)) else 0
        if (chunkLength >= EXPECTED_MAX_PACKET_SIZE) {
            val message = "An unexpected size of chunks was being accumulated. " +
                    "Discarding current accumulated data and waiting for new data from device."
            logMessage(LogLevel.WARN, TAG, message)
            currentChunks = ByteArray(0)
            logMessage(LogLevel.DEBUG, TAG, "Clearing chunk processor")
        }

        return emptyResponse
    }
    companion object {
        /*
        * Radio data arrives in chunks. Gather
        * the chunks one at a time until a full packet has been assembled */
        private val START_MARKER: ByteArray = byteArrayOf(0x7E)
        private const val TAG = "UsbChunkProcessor"
        private const val EXPECTED_MAX_PACKET_SIZE = 512
    }
}
