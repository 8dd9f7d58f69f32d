package protocol

import app.logging.byteToHighShort
import app.logging.getHighByte
import app.logging.shiftLeftShort

/**
 * Table-driven CRC-16 with polynomial 0x1021, processing the most significant bit first and one
 * whole byte per table lookup.
 */
object Crc16 {
    private val polynomial: UShort = 0x1021u

    private val crcTable: ArrayList<UShort> = ArrayList<UShort>(256)

    /**
     * Precomputes the remainder for each of the 256 byte values, so checksum needs one lookup per
     * input byte instead of eight bit steps.
     */
    init {
        for (i in 0..255) {
            var crc: UShort = byteToHighShort(i.toByte()).toUShort()
            repeat (8) {
                // Bit 15 must be read before the shift drops it, because it decides whether the
                // polynomial is folded back in.
                val highBitSet = crc.toInt() and 0x8000 != 0
                crc = crc.toShort().shiftLeftShort(1).toUShort()
                crc = if (highBitSet) (crc.toInt() xor polynomial.toInt()).toUShort() else crc
            }
            // Entries are appended in loop order, so the table index equals the byte value i.
            crcTable.add(crc)
        }
    }

    /**
     * Computes the checksum of [inputs] with the polynomial 0x1021, starting from 0.
     *
     * @param inputs : bytes to be used as input for the checksum.
     * @return a Pair holding the high byte and the low byte of the checksum.
     * Ex :  checksum = 0x4A25 -> Pair(0x4A, 0x25)
     */
    fun checksum(inputs: UByteArray): Pair<UShort, UShort> {
        var crc: UShort = 0u
        inputs.forEach {
            // shift 8 here allows us to get 8-bits while respecting the 16-bit definition declared above.
            crc = (crc.toShort().shiftLeftShort(8).toInt() xor crcTable[(byteToHighShort(it.toByte()).toInt() xor crc.toInt()).toShort().getHighByte().toInt()].toInt()).toUShort()
        }

        val checksumHigh = (crc.toShort().getHighByte().toInt() and 0xff).toUShort()
        val checksumLow = (crc.toInt() and 0xff).toUShort()

        return Pair(checksumHigh, checksumLow)
    }


}
