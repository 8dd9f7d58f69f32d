package com.taldera.radio.sdk.common.utils

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This class is for various GID methods
 */
object GIDUtils {

    const val HASH_KEY = 0xAA
    const val MAX_GID_LENGTH = 14
    const val BROADCAST_GID = 1111111111L
    /**
     * The pattern gives 14 digits, or 15 when milliseconds exceed 99; 'HH' is the 24-hour clock.
     * A new formatter each time, as SimpleDateFormat is not safe to share between threads.
     */
    private val timestampFormat: SimpleDateFormat get() = SimpleDateFormat("yyMMddHHmmssSS", Locale.US)

    /**
     * Generates a randomized GID using a timestamp in addition to the last 2 digits.
     *
     * @param aDate
     *
     * @return the randomized GID.
     */
    fun generateTimestampGid(aDate: Date): Long {
        // Always 10..99, so the suffix is exactly two digits.
        val randomizationDigits = SecureRandom().nextInt(90) + 10
        val dateTimestamp: String = String.format(Locale.US, "%s%d", timestampFormat.format(aDate), randomizationDigits)

        // Keeps the last 13 characters. A 16-character string gives index 3, and the leading "9"
        // then makes every GID exactly 14 digits.
        val startIndex = dateTimestamp.length - MAX_GID_LENGTH + 1
        val endIndex = dateTimestamp.length
        val gidFromDateTimestamp = dateTimestamp.substring(startIndex, endIndex)
        return "9$gidFromDateTimestamp".toLong()
    }

    @JvmStatic
    fun generateRandomizedPersonalGID(): Long {
        return generateTimestampGid(Date())
    }

    internal fun generateRandomizedGroupGID(): Long {
        return generateTimestampGid(Date())
    }

    /**
     * Generates a GID from a serialnumber
     *
     * @param serial
     *
     * @return a serialized generated GID.
     */
    fun generateSerialGid(serial: String): Long {
        return serial.toCondensedDigest()
    }

    /**
     * Feeds each byte into a running state and folds the XOR of all states into 16 bits.
     */
    fun hash16(hashSeed: UShort, str: ByteArray): Short {
        var h = hashSeed.toUInt()
        var sum = 0

        for (k in str) {
            // The product wraps at 32 bits before the modulo. The state stays below Int.MAX_VALUE,
            // so sum never goes negative.
            h = (((k.toUInt() and 0xffu) + h) * 48271u + 1u) % Int.MAX_VALUE.toUInt()
            sum = sum xor h.toInt()
        }

        // Folds the high half into the low half: sum 0x12345678 gives 0x1234 xor 0x5678 = 0x444C.
        // An empty array gives 0.
        return (((sum and 0xffff.inv()) shr 16) xor (sum and 0xFFFF)).toShort()
    }

    /**
     * 2-byte hash of the lower 6 bytes of a GID
     */
    fun hashGid(gid: Long): Short {
        // Both GID kinds made here are below 2^48, so dropping the top two bytes loses nothing for
        // them.
        val gidBytes = byteArrayOf(
            (gid shr 40 and 0xff).toByte(),
            (gid shr 32 and 0xff).toByte(),
            (gid shr 24 and 0xff).toByte(),
            (gid shr 16 and 0xff).toByte(),
            (gid shr 8 and 0xff).toByte(),
            (gid and 0xff).toByte()
        )

        return hash16(HASH_KEY.toUShort(), gidBytes)
    }

    /**
     * Checks to see if a GID is a special one or not, which it returns true if the gid is randomized,
     * Otherwise it returns false
     *
     * @param gid to check against
     */
    fun isRandomizedGid(gid: Long): Boolean {
        // Serial GIDs have 15 digits and are never reported as randomized.
        val prefix = gid.toString().substring(0, 1)
        return prefix == "9" && gid.toString().length == MAX_GID_LENGTH
    }
}
