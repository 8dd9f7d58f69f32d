/*
 * Gathers incoming byte pieces under a mutex until the buffer begins with the escape and start
 * markers and ends with the escape and end markers, then returns the whole buffer and empties it.
 * A buffer lacking the opening pair is discarded at once.
 */
package ble

import com.taldera.common.models.hexStringToByteArray
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import kotlinx.coroutines.sync.Mutex
import app.logging.LogLevel
import app.logging.bytesEqual
import app.logging.logMessage
import app.radio.RadioSender

class BleChunkProcessor(
  var currentChunks: ByteArray = byteArrayOf(),
  private val mutex: Mutex = Mutex()
) : RadioSender {

  override suspend fun transmit(
    bytes: ByteArray?
  ): RadioResult<ByteArray> {
    if (bytes == null || bytes.isEmpty())
      return RadioResult.Failure(SdkError.ChunkProccessingNotComplete)

    // Defaults to not-complete, so a buffer with a start but no end yet returns this while its
    // bytes stay buffered for the next call.
    var result: RadioResult<ByteArray> = RadioResult.Failure(SdkError.ChunkProccessingNotComplete)
    mutex.lock()
    currentChunks += bytes

    // Example: pieces 10 02 AA then BB 10 03; the first call keeps three bytes and fails, and the
    // second sees both pairs and returns all six.
    if (containsInitialSegment(currentChunks)) {
      logMessage(LogLevel.DEBUG, "BleChunkProcessor", "Chunk contains initial segmetn")

      if (containsEndSegment(currentChunks)) {
        logMessage(LogLevel.DEBUG, "BleChunkProcessor", "Chunk contains end segment")

        result = RadioResult.Success(currentChunks)
        currentChunks = byteArrayOf()
        logMessage(LogLevel.DEBUG, "BleChunkProcessor", "Clearing chunk processor")
      }
    } else {
      logMessage(LogLevel.DEBUG, "BleChunkProcessor", "No starting chunks in this packet, clearing current packet")

      // After any reset the next piece must itself carry the opening pair, or it is dropped too.
      currentChunks = byteArrayOf()
      logMessage(LogLevel.DEBUG, "BleChunkProcessor", "Clearing chunk processor")

      result = RadioResult.Failure(SdkError.ChunkProcessingInitialSegmentNotPresent)
    }
    mutex.unlock()
    return result
  }

  // True if the chunk begins with the escape byte followed by the start marker
  fun containsInitialSegment(chunk: ByteArray): Boolean =
    if (chunk.size < 2) false
    else chunk.copyOfRange(0, 2).bytesEqual(escapeMarker + startMarker)

  // True if the chunk ends with the escape byte followed by the end marker
  fun containsEndSegment(chunk: ByteArray): Boolean =
    if (chunk.size < 2) false
    else chunk.takeLast(2).toByteArray().bytesEqual(escapeMarker + endMarker)

  companion object {
    val startMarker = "02".hexStringToByteArray()
    val endMarker = "03".hexStringToByteArray()
    val escapeMarker = "10".hexStringToByteArray()
  }
}
