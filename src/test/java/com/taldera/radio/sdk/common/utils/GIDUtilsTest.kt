package com.taldera.radio.sdk.common.utils

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The GIDs a radio is given (from its serial, or randomized) and the hash the link frames carry.
 */
@RunWith(RobolectricTestRunner::class)
class GIDUtilsTest {

    @Test
    fun serialGidIsStableAndNotRandomized() {
        val gid = GIDUtils.generateSerialGid("TR-0042-7781")

        assertEquals(900976130363214L, gid)
        assertFalse(GIDUtils.isRandomizedGid(gid))
    }

    @Test
    fun timestampGidIsFourteenDigitsStartingWithNine() {
        // 14:07:09.123 on the 24-hour clock, plus two random digits; the last 13 characters are kept.
        val date = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 14, 7, 9); set(Calendar.MILLISECOND, 123) }.time

        val gid = GIDUtils.generateTimestampGid(date).toString()

        assertEquals("905140709123", gid.take(12))
        assertEquals(14, gid.length)
        assertTrue(GIDUtils.isRandomizedGid(GIDUtils.generateRandomizedPersonalGID()))
        assertFalse(GIDUtils.isRandomizedGid(GIDUtils.BROADCAST_GID))
    }

    @Test
    fun hashGidHashesTheLowSixBytes() {
        val gid = 900976130363214L

        assertEquals(920.toShort(), GIDUtils.hashGid(gid))
        assertEquals(GIDUtils.hashGid(gid), GIDUtils.hashGid(gid or (0x7FL shl 56)))
    }
}
