// Stand-in for the radio device (test side): the radio's own link framing and CRC, written from the
// protocol and not from the SDK's code, so a fault in the SDK's framing shows.
package standin

import java.io.ByteArrayOutputStream

/** One command or reply on the link: command code, sequence number, data. */
class LinkFrame(val command: Int, val sequence: Int, val data: ByteArray)

/** CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection. */
internal fun crc16(bytes: ByteArray, from: Int = 0, to: Int = bytes.size): Int {
    var crc = 0
    for (i in from until to) {
        crc = crc xor (u(bytes[i]) shl 8)
        repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
        crc = crc and 0xFFFF
    }
    return crc
}

internal fun u(byte: Byte) = byte.toInt() and 0xFF

/** Cuts the byte stream from the phone into frames and frames the radio's replies. */
internal abstract class Framing {
    /** Frames whose CRC did not match; they are dropped unanswered. */
    var crcErrors = 0
        protected set

    abstract fun accept(bytes: ByteArray): List<LinkFrame>
    abstract fun frame(reply: LinkFrame): ByteArray
}

/** USB: 7E, length (cmd through CRC), cmd, seq, data, CRC over 7E through data; no escaping. */
internal class UsbFraming : Framing() {
    private var pending = ByteArray(0)

    override fun accept(bytes: ByteArray): List<LinkFrame> {
        pending += bytes
        val frames = mutableListOf<LinkFrame>()
        while (true) {
            val start = pending.indexOf(MARKER)
            if (start < 0) {
                pending = ByteArray(0)
                break
            }
            pending = pending.copyOfRange(start, pending.size)
            if (pending.size < 3) break
            val length = (u(pending[1]) shl 8) or u(pending[2])
            if (length < 4) {
                // not a frame start: look for the next marker
                pending = pending.copyOfRange(1, pending.size)
                continue
            }
            val end = 3 + length
            if (pending.size < end) break
            val crc = (u(pending[end - 2]) shl 8) or u(pending[end - 1])
            if (crc == crc16(pending, 0, end - 2)) {
                frames += LinkFrame(u(pending[3]), u(pending[4]), pending.copyOfRange(5, end - 2))
            } else {
                crcErrors++
            }
            pending = pending.copyOfRange(end, pending.size)
        }
        return frames
    }

    override fun frame(reply: LinkFrame): ByteArray {
        val length = 4 + reply.data.size
        val body = byteArrayOf(MARKER, (length shr 8).toByte(), length.toByte(),
            reply.command.toByte(), reply.sequence.toByte()) + reply.data
        val crc = crc16(body)
        return body + byteArrayOf((crc shr 8).toByte(), crc.toByte())
    }

    private companion object {
        const val MARKER: Byte = 0x7E
    }
}

/** BLE: 10 02, then cmd, seq, data and CRC (over cmd through data) with 0x10 doubled, then 10 03. */
internal class BleFraming : Framing() {
    private val content = ByteArrayOutputStream()
    private var inFrame = false
    private var afterDle = false

    override fun accept(bytes: ByteArray): List<LinkFrame> {
        val frames = mutableListOf<LinkFrame>()
        for (byte in bytes) {
            val value = u(byte)
            if (afterDle) {
                afterDle = false
                when (value) {
                    STX -> {
                        inFrame = true
                        content.reset()
                    }
                    ETX -> if (inFrame) {
                        inFrame = false
                        check(content.toByteArray())?.let { frames += it }
                    }
                    DLE -> if (inFrame) content.write(DLE)
                    else -> inFrame = false
                }
            } else if (value == DLE) {
                afterDle = true
            } else if (inFrame) {
                content.write(value)
            }
        }
        return frames
    }

    private fun check(body: ByteArray): LinkFrame? {
        if (body.size < 4) return null
        val crc = (u(body[body.size - 2]) shl 8) or u(body[body.size - 1])
        if (crc != crc16(body, 0, body.size - 2)) {
            crcErrors++
            return null
        }
        return LinkFrame(u(body[0]), u(body[1]), body.copyOfRange(2, body.size - 2))
    }

    override fun frame(reply: LinkFrame): ByteArray {
        val body = byteArrayOf(reply.command.toByte(), reply.sequence.toByte()) + reply.data
        val crc = crc16(body)
        val out = ByteArrayOutputStream()
        out.write(DLE)
        out.write(STX)
        for (byte in body + byteArrayOf((crc shr 8).toByte(), crc.toByte())) {
            out.write(u(byte))
            if (u(byte) == DLE) out.write(DLE)
        }
        out.write(DLE)
        out.write(ETX)
        return out.toByteArray()
    }

    private companion object {
        const val DLE = 0x10
        const val STX = 0x02
        const val ETX = 0x03
    }
}
