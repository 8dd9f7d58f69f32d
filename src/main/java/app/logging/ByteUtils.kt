package app.logging

import com.taldera.common.models.GTMessageType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.stream.IntStream
import protocol.Command

internal fun extractBits(byteNum: Byte, startBit: Int, endBit: Int): Int {
    // Ensure valid bit range (0-7)
    require(startBit in 0..7) { "startBit must be between 0 and 7" }
    require(endBit in 0..7) { "endBit must be between 0 and 7" }
    require(startBit <= endBit) { "startBit must be less than or equal to endBit" }

    // Calculate the number of bits to extract
    val numBits = endBit - startBit + 1

    // Shift the value to align the desired bits to the right
    val shiftedByte = byteNum.toInt() shr startBit

    // Mask to keep only the lower numBits after shifting
    val mask = (1 shl numBits) - 1
    // toInt sign-extends, but the mask drops those bits. Example: 0xB4 with bits 2..4 shifts to
    // 0xFFFFFFED, and masking with 7 gives 5.
    return shiftedByte and mask
}

/**
 * Reads big-endian, and only the first four bytes of a longer array are used.
 */
fun ByteArray.bytesToInt(): Int {
    return try {
        bytesToInt(ByteOrder.BIG_ENDIAN)
    } catch (e: IllegalArgumentException) {
        take(4).toByteArray().bytesToInt(ByteOrder.BIG_ENDIAN)
    }
}

fun ByteArray.bytesToInt(order: ByteOrder): Int {
    // Ensure the byte array has at least 4 bytes (for Int)
    val byteArray4Size = when {
        // Zero padding goes on the high-order side, so [0x01, 0x02] gives 258 big-endian and 513
        // little-endian. An empty array gives 0.
        size < Int.SIZE_BYTES && order == ByteOrder.BIG_ENDIAN -> ByteArray(4 - size) + this
        size < Int.SIZE_BYTES -> this + ByteArray(4 - size)
        else -> copyOf(4)
    }
    val byteBuffer = ByteBuffer.wrap(byteArray4Size).order(order)
    return byteBuffer.getInt()
}

// converts GT message type to protocol command type
 internal fun  GTMessageType.toMessageType(): Command {
    // Exhaustive over GTMessageType, so a new type must be mapped here before this compiles.
    return when(this) {
        GTMessageType.PRIVATE, GTMessageType.GROUP -> Command.PRIVATE_MESSAGE
        GTMessageType.BROADCAST, GTMessageType.EMERGENCY -> Command.BROADCAST_MESSAGE
    }
}

 /**
  * Entry i names counter i, entry 0 has an empty name, and every entry is paired with 0x04.
  */
 internal fun buildStatCounterList(): ArrayList<Pair<String, Int>> {
    val statCounterList = ArrayList<Pair<String, Int>>()

    for (i in 0 until 58) {
        val header =  when(i){
            0 -> ""
            1 -> "ble_tx_msg"
            2 -> "ble_rx_msg"
            3 -> "main_tx_msg"
            4 -> "main_rx_msg"
            5 -> "tport_tx_msg"
            6 -> "tport_tx_ack"
            7 -> "tport_tx_dup"
            8 -> "tport_rx_msg"
            9 -> "tport_rx_ack"
            10 -> "tport_rx_dup"
            11 -> "tport_e2e_store"
            12 ->  "tport_e2e_reTx"
            13 ->  "net_tx_msg"
            14 -> "net_rx_msg"
            15 -> "net_rx_relay_msg"
            16 -> "net_rx_main_msg"
            17 -> "net_rx_drop_msg"
            18 -> "net_rx_Qovf"
            19 -> "net_rx_Qlen"
            20 -> "net_tx_FF_msg"
            21 -> "net_rx_FF_msg"
            22 -> "net_rx_rtx_FF_msg"
            23 -> "net_tx_IA_store"
            24 -> "net_rx_IA_ReTx"
            25 -> "net_rx_IA_dis"
            26 -> "net_critical"
            27 -> "mac_tx_msg"
            28 -> "mac_tx_busy"
            29 -> "mac_tx_therm_err"
            30 -> "mac_rx"
            31 -> "mac_rx_ctrl_err"
            32 -> "mac_rx_data_err"
            33 -> "mac_rx_fec"
            34 -> "mac_engy_fd"
            35 -> "mac_dnop"
            36 -> "mac_coll"
            37 -> "mac_xmtddly"
            38 -> "fec_sync_err 1"
            39 -> "fec_sync_err 2"
            40 -> "fec_data_err 1"
            41 -> "fec_data_err 2"
            42 -> "fec_data_err 3"
            43 -> "fec_data_err 4"
            44 -> "spin_dnop_tx"
            45 -> "spin_dnop_rx"
            46 -> "spin_dnop_erase"
            47 -> "spin_dnop_n-encl"
            48 -> "spin_dnop_chkown"
            49 -> "spin_dnop_oth"
            50 -> "spin_dnop_exp"
            51 -> "spin_tx"
            52 -> "spin_rsvd"
            53 -> "spin_vtl"
            54 -> "spin_brw"
            55 -> "spin_defer"
            56 -> "spin_abort"
            57 -> "spin_pinFail"
            else -> ""
        }
        statCounterList.add(header to 0x04)
    }

    return statCounterList
}

internal fun byteToHighShort(byte: Byte): Short {
    val shortValue = (byte.toInt() and 0xFF).toShort()
    return shortValue.shiftLeftShort(8)
}

internal infix fun Short.shiftLeftShort(bit: Int): Short {
    // Bits pushed past bit 15 are dropped: 0x0180 shifted by 8 gives 0x8000.
    val intValue = (this.toInt() and 0xFFFF).shl(bit)
    return intValue.toShort()
}

internal fun Int.testBit(bitIndex: Int): Boolean {
    val mask = 1 shl bitIndex  // Create a mask for the desired bit
    return (this and mask) != 0  // Check if the bit is set
}

internal fun ByteArray.isZeroByteAt(index: Int) : Boolean {
   return this[index].compareTo(0x00) == 0
}

@Deprecated(
    message = "Consider using native ByteArray?.contentEquals(other: ByteArray?) instead.",
    replaceWith = ReplaceWith("this?.contentEquals(arrayB) ?: (arrayB == null)")
)
infix fun ByteArray.bytesEqual(arrayB: ByteArray): Boolean {
    return if (this.size != arrayB.size) {
        false
    } else {
        for (i in this.indices) {
            if (this[i] != arrayB[i]) {
                return false
            }
        }
        true
    }
}

/**
 * Low byte first: 0x1234 gives [0x34, 0x12].
 */
internal fun  Short.shortToBytes(): ByteArray {
    return byteArrayOf(
        (this.toInt() and 0xFF).toByte(),  // Low byte (LSB)
        (this.toInt() and 0xFFFF shr 8).toByte()  // High byte (MSB)
    )
}

internal fun Short.getHighByte(): Short {
    // Masking before the shift keeps sign bits out: 0xABCD gives 0xAB.
    return this.toInt().and(0xFFFF).ushr(8).toShort()
}

internal fun Byte.isNonZero(): Boolean {
    return this != 0.toByte()
}

/**
 * Collapses each pair of 0x10 bytes into one and keeps a lone 0x10. [0x10, 0x10, 0x10] gives
 * [0x10, 0x10].
 */
internal fun ByteArray.unstuffBytes(): ByteArray {
    val unstuffBytes = ArrayList<Byte>()

    var i = 0
    while (i < this.size) {
        // Add the current byte to the unstuffBytes list
        unstuffBytes.add(this[i])

        // Check if we are not at the last index and both the current and the next byte are 0x10
        if (i + 1 < this.size && this[i] == 16.toByte() && this[i + 1] == 16.toByte()) {
            // Skip the duplicate byte
            i++
        }
        i++
    }

    return unstuffBytes.toByteArray()
}

internal fun Byte.toUnsignedInt(): Int {
    return this.toInt() and 0xFF
}

/**
 * Inserts another 0x10 after every byte equal to 0x10,
 * leaving the first byte and the last two bytes as they are
 */
internal fun ByteArray.stuffBytes(): ByteArray {
    val byteMutableList = this.toMutableList()
    var i = 1
    // Size is re-read each pass, so the last two bytes stay excluded as inserts grow the list.
    while (i < byteMutableList.size - 2) {
        if (byteMutableList[i] == 16.toByte()) {
            // Steps past the original 0x10 so the inserted copy is not stuffed again. [0x02, 0x10,
            // 0x05, 0x03] gives [0x02, 0x10, 0x10, 0x05, 0x03].
            i += 1
            byteMutableList.add(i, 16.toByte())

        }
        i++
    }
    return byteMutableList.toByteArray()
}

/**
 * An empty array counts as all zero.
 */
internal fun ByteArray.isAllZero(): Boolean {
    return IntStream.range(0, this.size).parallel().allMatch {
        isZeroByteAt(it)
    }
}
