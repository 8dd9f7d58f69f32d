/*
 * Converts between Kotlin primitives and big-endian byte arrays, with no mutable state. The
 * bytesTo readers left-pad input shorter than the type width with zero bytes and then read
 * big-endian, so short fields decode as unsigned; longer input is read only from its first bytes.
 * The writers fill a new ByteBuffer, which is big-endian by default, so their native-order
 * branches produce the same bytes. integerMinByteCount gives a byte count that the two-argument
 * integerToBigEndianBytes can trim an int to.
 */
package com.taldera.radio.sdk.common.utils

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

object EndianUtils {
    const val SHORT_BYTE_LEN = 2
    const val INT_BYTE_LEN = 4
    const val LONG_BYTE_LEN = 8
    const val DOUBLE_BYTE_LEN = 8
    const val BOOL_BYTE_LEN = 1
    /**
     * Largest unsigned values that fit in one, two and three bytes; these are the thresholds
     * integerMinByteCount checks.
     */
    const val MAX_INT_ONE_BYTE = 0xFF
    const val MAX_INT_TWO_BYTES = 0xFFFF
    const val MAX_INT_THREE_BYTES = 0xFFFFFF

    fun bytesToBoolean(bytes: ByteArray?): Boolean {
        // Only a one-byte array decodes, to true when that byte is nonzero; null and any other
        // length give false.
        bytes ?: return false
        return if (bytes.size != 1) {
            false
        } else bytes[0].toInt() != 0
    }

    fun bytesToDouble(bytes: ByteArray): Double {
        val baos = ByteArrayOutputStream(DOUBLE_BYTE_LEN)
        try {
            // One zero byte is added per missing position, e.g. two input bytes get six leading
            // zeros; at 8 or more bytes nothing is added and the first 8 are read.
            for (i in bytes.size until DOUBLE_BYTE_LEN) {
                baos.write(ByteArray(1))
            }
            baos.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val buffer = ByteBuffer.wrap(baos.toByteArray())
        buffer.order(ByteOrder.BIG_ENDIAN)
        return buffer.double
    }

    fun bytesToInteger(bytes: ByteArray): Int {
        val baos = ByteArrayOutputStream(INT_BYTE_LEN)
        try {
            // [0x01, 0x02] becomes 00 00 01 02 and reads as 258.
            for (i in bytes.size until INT_BYTE_LEN) baos.write(ByteArray(1))
            baos.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val buffer = ByteBuffer.wrap(baos.toByteArray())
        buffer.order(ByteOrder.BIG_ENDIAN)
        return buffer.int
    }

    fun bytesToLong(bytes: ByteArray): Long {
        val baos = ByteArrayOutputStream(LONG_BYTE_LEN)
        try {
            for (i in bytes.size until LONG_BYTE_LEN) baos.write(ByteArray(1))
            baos.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val buffer = ByteBuffer.wrap(baos.toByteArray())
        buffer.order(ByteOrder.BIG_ENDIAN)
        return buffer.long
    }

    fun bytesToShort(bytes: ByteArray): Short {
        val baos = ByteArrayOutputStream(SHORT_BYTE_LEN)
        try {
            for (i in bytes.size until SHORT_BYTE_LEN) baos.write(ByteArray(1))
            baos.write(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val buffer = ByteBuffer.wrap(baos.toByteArray())
        buffer.order(ByteOrder.BIG_ENDIAN)
        return buffer.short
    }

    fun boolToBigEndian(boolFlag: Boolean): Byte {
        // true gives 1 and false gives 0; a single byte has no byte order.
        return (if (boolFlag) 1 else 0).toByte()
    }

    /**
     * Zero-extends the byte, so -1 (0xFF) gives 255 rather than -1.
     */
    fun byteToInteger(theByte: Byte): Int {
        val b = ByteBuffer.allocate(INT_BYTE_LEN)
        b.put(0x00.toByte())
        b.put(0x00.toByte())
        b.put(0x00.toByte())
        b.put(theByte)

        return bytesToInteger(b.array())
    }

    fun doubleToBigEndianBytes(doubleValue: Double): ByteArray {
        return when {
            ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.BYTES)
                buffer.order(ByteOrder.BIG_ENDIAN).putDouble(doubleValue)
                buffer.array()
            }
            else -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.BYTES)
                buffer.putDouble(doubleValue)
                buffer.array()
            }
        }
    }

    fun integerMinByteCount(integer: Int): Int {
        // Counts bytes for the magnitude only, ignoring sign: 300 gives 2, -70000 gives 3 and
        // 0x1000000 gives 4.
        val value = abs(integer)
        return when {
            value <= MAX_INT_ONE_BYTE -> BOOL_BYTE_LEN
            value <= MAX_INT_TWO_BYTES -> SHORT_BYTE_LEN
            value <= MAX_INT_THREE_BYTES -> SHORT_BYTE_LEN + BOOL_BYTE_LEN
            value >= MAX_INT_THREE_BYTES -> INT_BYTE_LEN
            else -> INT_BYTE_LEN
        }
    }

    /**
     * 258 gives 00 00 01 02.
     */
    fun integerToBigEndianBytes(integer: Int): ByteArray {
        val order: ByteOrder = ByteOrder.nativeOrder()
        return when {
            order == ByteOrder.LITTLE_ENDIAN -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(Integer.BYTES)
                buffer.order(ByteOrder.BIG_ENDIAN).putInt(integer)
                buffer.array()
            }
            else -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(Integer.BYTES)
                buffer.putInt(integer)
                buffer.array()
            }
        }
    }

    /**
     * Returns a byte array representation of the integer value passed in
     * @param byteCount is the number of bytes you want the integer broken out into
     *  a value of `1` will return an array with only one byte,
     * `2` with two elements, `3` with three elements, and `4` will return the same as
     * the base [integerToBigEndianBytes] function
     */
    fun integerToBigEndianBytes(integer: Int, byteCount: Int): ByteArray {
        // Counts above 4 are capped and the low-order bytes kept, e.g. 0x01020304 with 2 gives 03
        // 04, and a count of 0 gives an empty array.
        val cappedByteCount = if (byteCount > INT_BYTE_LEN) INT_BYTE_LEN else byteCount
        return integerToBigEndianBytes(integer).copyOfRange(
            fromIndex = INT_BYTE_LEN - cappedByteCount,
            toIndex = INT_BYTE_LEN
        )
    }

    fun longToBigEndianBytes(longValue: Long): ByteArray {
        return when {
            ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.BYTES)
                buffer.order(ByteOrder.BIG_ENDIAN).putLong(longValue)
                buffer.array()
            }
            else -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(java.lang.Long.BYTES)
                buffer.putLong(longValue)
                buffer.array()
            }
        }
    }

    /**
     * 258 as a short gives 01 02.
     */
    fun shortToBigEndianBytes(shortValue: Short): ByteArray {
        return when {
            ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(SHORT_BYTE_LEN)
                buffer.order(ByteOrder.BIG_ENDIAN).putShort(shortValue)
                buffer.array()
            }
            else -> {
                val buffer: ByteBuffer = ByteBuffer.allocate(SHORT_BYTE_LEN)
                buffer.putShort(shortValue)
                buffer.array()
            }
        }
    }
}
