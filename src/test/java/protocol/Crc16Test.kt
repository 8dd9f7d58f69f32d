package protocol

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Crc16Test {

    @Test
    fun checksumIsCrc16Xmodem() {
        // The standard check value of "123456789", and bytes with the high bit set.
        assertEquals(Pair<UShort, UShort>(0x31u, 0xC3u), Crc16.checksum("123456789".toByteArray().toUByteArray()))
        assertEquals(Pair<UShort, UShort>(0x5Eu, 0xEBu), Crc16.checksum(ubyteArrayOf(0xFFu, 0x00u, 0x80u)))
    }
}
