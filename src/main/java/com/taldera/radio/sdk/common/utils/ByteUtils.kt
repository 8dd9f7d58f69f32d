/*
 * Hex encoding and decoding, bounds-checked slicing, chunking and field parsing for byte arrays,
 * as stateless functions on one object whose only shared state is the read-only hexDigits table.
 * extractMessageId reads through safeSubData, which checks the total length before passing the
 * range to safeCopyOfRange, so input that is too short yields an empty array instead of an
 * exception.
 */
package com.taldera.radio.sdk.common.utils

import app.logging.LogLevel
import app.logging.bytesToInt
import app.logging.logMessage
import app.logging.toUnsignedInt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.ceil

object ByteUtils {

    /**
     * Each byte is masked to 0–255 and split into its high and low nibbles, giving two uppercase
     * digits per byte, e.g. -1 becomes "FF"; null gives an empty string.
     */
    fun bytesToHexString(bytes: ByteArray?): String {
        bytes ?: return ""
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexDigits[v ushr 4]
            hexChars[j * 2 + 1] = hexDigits[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Reads fields in list order using ByteBuffer's default big-endian order: size 1, 2 or 4 reads
     * a byte, short or int, and any other size reads one byte. Values stay signed, so a lone 0xFF
     * gives -1. Reading stops when either the data or the list runs out, and a repeated key keeps
     * its last value.
     */
    internal fun <T> bytesToMap(data: ByteArray, values: List<Pair<T, Int>>): Map<T, Int> {
        val map = mutableMapOf<T, Int>()
        val buffer = ByteBuffer.wrap(data)
        var index = 0

        while (buffer.hasRemaining() && index < values.size) {
            val (name, bytesSize) = values[index]
            val value = when (bytesSize) {
                1 -> buffer.get().toInt()
                2 -> buffer.short.toInt()
                4 -> buffer.int
                else -> buffer.get().toInt()
            }

            map += name to value
            index++
        }

        return map
    }

    fun containsSameData(arrayA: ByteArray, arrayB: ByteArray): Boolean {
        if (arrayA.size != arrayB.size) return false

        for (i in arrayA.indices) {
            if (arrayA[i] != arrayB[i]) {
                return false
            }
        }

        return true
    }


    /**
     * The id is the two bytes at offsets 1 and 2.
     */
    fun extractMessageId(response: ByteArray?): Int? {
        return response?.let { safeSubData(it, 1, 2).bytesToInt() }
    }

    fun hasActiveBit(byteToCheck: Int, bitPosition: Int): Boolean {
        // Moves the wanted bit down to position 0, e.g. 0b0100 with position 2 leaves 1, so the
        // result is true.
        val maskedN = byteToCheck.ushr(bitPosition)
        return maskedN and 0x1 != 0
    }

    fun hexStringToByteArray(string: String): ByteArray {
        val len = string.length
        val data = ByteArray(len / 2)
        var i = 0
        // Expects an even-length hex string, as isStringHexString checks; "0A1f" gives 0x0A, 0x1F.
        while (i < len) {
            data[i / 2] = ((Character.digit(string[i], 16) shl 4)
                    + Character.digit(string[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    fun isStringHexString(string: String): Boolean {
        // An empty string passes, since its length is even and it has no characters to reject.
        if (string.length % 2 != 0) {
            return false
        }
        string.toCharArray().forEach {
            if ((it in '0'..'9') || (it in 'a'..'f') || (it in 'A'..'F')) {
                return@forEach
            } else {
                return false
            }
        }
        return true
    }

    fun longToByteArray(l: Long): ByteArray {
        val buffer: ByteBuffer = ByteBuffer.allocate(8)
        // Least significant byte first, so 1L gives 01 followed by seven zero bytes.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(l)
        return buffer.array()
    }

    fun safeCopyOfRange(original: ByteArray, start: Int, end: Int): ByteArray {
        // These bounds give an empty array up front; other bad ranges, such as a negative start or
        // a start after the end, make copyOfRange throw, which is logged and also gives an empty
        // array.
        if (start >= original.size || end > original.size) return ByteArray(0)
        return try {
            original.copyOfRange(start, end)
        } catch (e: Exception) {
            logMessage(LogLevel.ERROR, "ByteUtils", e.toString())
            byteArrayOf()
        }
    }

    fun safeSubData(original: ByteArray, startIndex: Int, length: Int): ByteArray {
        if (original.size < startIndex + length) return ByteArray(0)
        return safeCopyOfRange(original, startIndex, startIndex + length)
    }

    fun shortToLittleEndianBytes(shortValue: Short): ByteArray {
        // Both branches set little-endian explicitly, so 0x0102 gives 02 01 on any platform.
        return when {
            ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(2)
                buffer.order(ByteOrder.LITTLE_ENDIAN).putShort(shortValue)
                buffer.array()
            }
            else -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(2)
                buffer.order(ByteOrder.LITTLE_ENDIAN).putShort(shortValue)
                buffer.array()
            }
        }
    }

    fun splitDataIntoChunks(data: ByteArray, maxDataSize: Int): Array<ByteArray> {
        // Ten bytes with a maximum of 4 give ceil(2.5) = 3 chunks of 4, 4 and 2 bytes; empty data
        // gives no chunks.
        val numberOfChunks = ceil(data.size.toDouble() / maxDataSize).toInt()
        // These full-size arrays are placeholders; the loop replaces every one, and the last holds
        // only the remaining bytes.
        val dataChunks = Array(numberOfChunks) { ByteArray(maxDataSize) }
        var startIndex = 0
        var stopIndex = 0
        for (chunkIndex in 0 until numberOfChunks) {
            if (chunkIndex == numberOfChunks - 1) {
                dataChunks[chunkIndex] = data.copyOfRange(startIndex, data.size)
                break
            }
            stopIndex = startIndex + maxDataSize
            dataChunks[chunkIndex] = data.copyOfRange(startIndex, stopIndex)
            startIndex = stopIndex
        }
        return dataChunks
    }

    fun toUnsigned(signedByte: Byte): UByte {
        // Adding 256 maps a negative byte into 128–255, but toByte wraps it back, so -1 still ends
        // as 255u.
        val unsignedAsInt = if (signedByte < 0) {
            (signedByte + 256)
        } else {
            signedByte
        }
        // song-and-dance to eventually get the UByte, but clean up conversion warnings
        return unsignedAsInt.toByte().toUByte()
    }

    fun toUnsignedList(bytes: ByteArray): List<Int> =
        bytes.map {
            it.toUnsignedInt()
        }

    private val hexDigits = "0123456789ABCDEF".toCharArray()
}
