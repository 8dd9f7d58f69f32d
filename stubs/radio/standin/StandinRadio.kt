// Stand-in for the radio device (test side). It answers each link command the SDK sends with the
// reply the SDK's parsers read (cmd | 0x40, same sequence; a refusal is cmd | 0xC0), computed from
// what it was sent and from its own state, and hands the network frames it is given (0x25) to its
// Air. The transports are in BleSide.kt and UsbSide.kt.
package standin

import android.bluetooth.BluetoothDevice
import android.hardware.usb.UsbDevice
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.UUID

enum class Transport { BLE, USB }

class StandinRadio(
    val serial: String,
    val transport: Transport,
    firmware: Triple<Int, Int, Int> = Triple(3, 2, 1),
    /** The signal strength the phone's scan reports for this radio (BLE), as installed. */
    val rssi: Int = -50,
    val endorsements: List<String> = listOf("PR"),
) {
    init {
        require(serial.length == 12 && serial.all { it.code in 0x20..0x7E }) { "a radio serial is 12 ASCII characters" }
    }

    /** A GID set with 0x05 (type 0 private or 1 group; the low 48 bits the SDK sends) and its hash. */
    class Gid(val type: Int, val gid: Long) {
        val hash: Int = gidHash(gid)
    }

    private class Stored(val frame: ByteArray, val rssi: Int)

    @Volatile
    var firmware: Triple<Int, Int, Int> = firmware
        private set
    @Volatile
    var batteryPercent = 100
        private set
    @Volatile
    var charging = false
        private set
    /** 0 (bad) to 7, 0xFF unknown; system info and device alerts report it. */
    @Volatile
    var antennaQuality = 7
        private set
    /** Bluetooth address of the radio (BLE). */
    val address: String = (byteArrayOf(0xF5.toByte(), 0x92.toByte()) + ByteBuffer.allocate(4).putInt(serial.hashCode()).array())
        .joinToString(":") { "%02X".format(it) }
    var bluetoothDevice: BluetoothDevice? = null
        internal set
    var usbDevice: UsbDevice? = null
        internal set
    internal var air: Air? = null
    /** Set by the BLE link: pushes the notification flags to the phone. */
    internal var pushFlags: ((Int) -> Unit)? = null

    private val framing: Framing = if (transport == Transport.BLE) BleFraming() else UsbFraming()
    private val held = mutableMapOf(
        PROP_OPERATION_MODE to byteArrayOf(1), PROP_LED to byteArrayOf(1), PROP_BEACON to byteArrayOf(0),
        PROP_POWER_BANDWIDTH to byteArrayOf(1, 2), PROP_FREQUENCIES to byteArrayOf(0),
        PROP_REGION to byteArrayOf(1), PROP_TETHER to byteArrayOf(0, 0), PROP_NETWORK_MODE to byteArrayOf(0),
        PROP_BLE_LOGGING to byteArrayOf(0), PROP_MAC_MODE to byteArrayOf(1, 3, 0),
    )
    private val gidList = mutableListOf<Gid>()
    private val stored = ArrayDeque<Stored>()
    private val sent = mutableListOf<ByteArray>()
    private val commandLog = mutableListOf<LinkFrame>()
    private val image = ByteArrayOutputStream()
    private var imageDeclared: Pair<Int, Int>? = null
    private var alertPending = false
    private var infoPending = false
    private var faultPending = false
    private val faultRegisters = IntArray(8)
    private val stats = IntArray(STAT_COUNT)
    private var originated = 0
    private var heard = 0
    private var commandsFromPhone = 0
    private var framesToPhone = 0
    private val startedAt = System.nanoTime()
    private val refused = mutableSetOf<Int>()

    @Volatile
    var firmwareStarts = 0
        private set
    @Volatile
    var firmwareChunks = 0
        private set
    @Volatile
    var firmwareFinalizes = 0
        private set

    // Read-only views for tests
    val properties: Map<Int, ByteArray> @Synchronized get() = held.mapValues { it.value.copyOf() }
    val gids: List<Gid> @Synchronized get() = gidList.toList()
    val firmwareImage: ByteArray @Synchronized get() = image.toByteArray()
    val storedFrames: List<ByteArray> @Synchronized get() = stored.map { it.frame.copyOf() }
    /** The network frames the phone handed this radio (0x25), as it put them on the air. */
    val sentFrames: List<ByteArray> @Synchronized get() = sent.map { it.copyOf() }
    /** Every command the phone sent it, in order, CRC checked. */
    val commands: List<LinkFrame> @Synchronized get() = commandLog.toList()
    val lastCommand: LinkFrame? @Synchronized get() = commandLog.lastOrNull()
    val crcErrors: Int @Synchronized get() = framing.crcErrors

    /** Lists the radio where the phone finds it: a BLE scan result, or the USB device list. */
    fun install() {
        if (transport == Transport.BLE) installBle(this) else installUsb(this)
    }

    // The test's hands on the device: each change raises the notification flag the SDK pulls on.
    fun setAntennaQuality(quality: Int) = raise { antennaQuality = quality; alertPending = true }
    fun setBattery(percent: Int, charging: Boolean) = raise { batteryPercent = percent; this.charging = charging; infoPending = true }
    fun raiseFault(vararg registers: Int) = raise { registers.copyInto(faultRegisters); faultPending = true }
    /** From now on the radio refuses this command, as one that can't carry it out. */
    @Synchronized
    fun refuse(command: Int) {
        refused += command
    }

    private fun raise(change: () -> Unit) {
        val flags = synchronized(this) {
            change()
            flags()
        }
        pushFlags?.invoke(flags)
    }

    /** Bytes from the phone; returns the framed replies. Network frames go out after the lock. */
    internal fun fromPhone(bytes: ByteArray): List<ByteArray> {
        val outgoing = mutableListOf<ByteArray>()
        val replies = synchronized(this) {
            framing.accept(bytes).mapNotNull { command ->
                // a device, not a licence server: nothing of the token is kept
                commandLog += if (command.command == CMD_SET_TOKEN) LinkFrame(CMD_SET_TOKEN, command.sequence, ByteArray(0)) else command
                commandsFromPhone++
                if (transport == Transport.BLE) stats[STAT_BLE_RX]++
                answer(command, outgoing)?.let {
                    framesToPhone++
                    if (transport == Transport.BLE) stats[STAT_BLE_TX]++
                    framing.frame(it)
                }
            }
        }
        outgoing.forEach { frame -> air?.carry(this, frame) }
        return replies
    }

    /** A frame another radio put on the air. */
    internal fun hear(frame: ByteArray, rssi: Int) {
        val flags = synchronized(this) {
            if (u(held.getValue(PROP_OPERATION_MODE)[0]) == 0 || !addressedHere(frame)) return
            stored.addLast(Stored(frame.copyOf(), rssi))
            heard++
            stats[STAT_NET_RX]++
            flags()
        }
        pushFlags?.invoke(flags)
    }

    private fun addressedHere(frame: ByteArray): Boolean {
        if (frame.size < 10) return false
        return when ((u(frame[0]) shr 2) and 3) {
            TYPE_PRIVATE, TYPE_GROUP -> frame.size >= 12 &&
                gidList.any { it.hash == ((u(frame[10]) shl 8) or u(frame[11])) }
            else -> true
        }
    }

    private fun flags() = (if (stored.isNotEmpty()) 0x01 else 0) or (if (alertPending) 0x02 else 0) or
        (if (faultPending) 0x10 else 0) or (if (infoPending) 0x20 else 0)

    private fun answer(command: LinkFrame, outgoing: MutableList<ByteArray>): LinkFrame? {
        val data = command.data
        fun ack(reply: ByteArray = ByteArray(0)) = LinkFrame(command.command or 0x40, command.sequence, reply)
        val refuse = LinkFrame(command.command or 0xC0, command.sequence, ByteArray(0))
        if (command.command in refused) return refuse
        return when (command.command) {
            CMD_ECHO, CMD_SET_TOKEN -> ack()
            CMD_SET_PROPERTY -> {
                val value = data.copyOfRange(minOf(1, data.size), data.size)
                if (data.isEmpty() || !acceptable(u(data[0]), value)) return refuse
                held[u(data[0])] = value
                ack()
            }
            CMD_GET_PROPERTY -> ack(data.firstOrNull()?.let { property(u(it)) } ?: return refuse)
            CMD_SYSTEM_INFO -> {
                infoPending = false
                ack(systemInfo())
            }
            CMD_SET_GID, CMD_DELETE_GID -> {
                if (data.size != 12) return refuse
                val type = u(data[0])
                val gid = data.copyOfRange(3, 9).fold(0L) { acc, b -> (acc shl 8) or u(b).toLong() }
                val known = gidList.firstOrNull { it.type == type && it.gid == gid }
                if (command.command == CMD_SET_GID) {
                    if (known == null) gidList += Gid(type, gid)
                } else {
                    gidList.remove(known ?: return refuse)
                }
                ack()
            }
            CMD_RESET_GIDS -> {
                gidList.clear()
                ack()
            }
            CMD_FIRMWARE_START -> {
                if (data.size != 8) return refuse
                val buffer = ByteBuffer.wrap(data)
                imageDeclared = buffer.int to buffer.int
                image.reset()
                firmwareStarts++
                firmwareChunks = 0
                ack()
            }
            CMD_FIRMWARE_CHUNK -> {
                if (imageDeclared == null) return refuse
                image.write(data)
                firmwareChunks++
                ack()
            }
            CMD_FIRMWARE_FINALIZE -> {
                val declared = imageDeclared
                if (data.size != 3 || declared == null) return refuse
                when (u(data[0])) {
                    FINALIZE -> {
                        // the image must be the one announced at the start
                        if (declared != firmwareChunks to image.size()) return refuse
                        firmware = Triple(firmware.first, u(data[1]), u(data[2]))
                    }
                    ABORT -> image.reset()
                    else -> return refuse
                }
                imageDeclared = null
                firmwareFinalizes++
                ack()
            }
            CMD_GET_FIRST_STORED -> {
                val first = stored.firstOrNull() ?: return refuse
                // trailer: type 01, length 2, hop count (one: the sender is in range), RSSI
                ack(first.frame + byteArrayOf(0x01, 0x02, 1, first.rssi.toByte()))
            }
            CMD_DELETE_FIRST_STORED -> {
                stored.removeFirstOrNull() ?: return refuse
                // the count of messages left, one byte
                ack(byteArrayOf(minOf(stored.size, 255).toByte()))
            }
            CMD_GET_NOTIFICATION -> ack(byteArrayOf(flags().toByte()))
            CMD_DEVICE_ALERT -> {
                alertPending = false
                ack(deviceAlert())
            }
            CMD_FAULT_INFO -> {
                faultPending = false
                ack(ByteBuffer.allocate(4 * faultRegisters.size).apply { faultRegisters.forEach { putInt(it) } }.array())
            }
            CMD_DDI -> ack(ddi())
            CMD_STATS -> {
                if (data.isEmpty()) return refuse
                if (u(data[0]) == 0) stats.fill(0)
                ack(ByteBuffer.allocate(4 * STAT_COUNT).apply { stats.forEach { putInt(it) } }.array())
            }
            CMD_INTERFACE_TEST -> ack(data)
            CMD_MCU_ARCHITECTURE -> ack(byteArrayOf(CHIPSET_NXP))
            CMD_SEND_MESSAGE -> {
                val operationMode = u(held.getValue(PROP_OPERATION_MODE)[0])
                val listenOnly = u(held.getValue(PROP_NETWORK_MODE)[0]) == 1
                if (data.size < 4 + 10 || operationMode == 0 || operationMode == 3 || listenOnly) return refuse
                val frame = data.copyOfRange(4, data.size)
                sent += frame
                outgoing += frame
                originated++
                stats[STAT_NET_TX]++
                // the message id of the frame, 12 bits at [3..4]
                ack(byteArrayOf(0, (u(frame[3]) and 0x0F).toByte(), frame[4]))
            }
            else -> null
        }
    }

    private fun acceptable(property: Int, value: ByteArray): Boolean {
        fun one(max: Int) = value.size == 1 && u(value[0]) <= max
        return when (property) {
            PROP_OPERATION_MODE -> one(3)
            PROP_LED, PROP_BEACON, PROP_NETWORK_MODE, PROP_BLE_LOGGING -> one(1)
            PROP_POWER_BANDWIDTH -> value.size == 2 && u(value[0]) <= 3 && u(value[1]) in 1..2
            PROP_FREQUENCIES -> channelsAcceptable(value)
            PROP_REGION -> value.size == 1 && u(value[0]) in 1..10
            PROP_TETHER -> value.size == 2 && u(value[0]) <= 1 && u(value[1]) <= 100
            PROP_MAC_MODE -> value.size == 3 && u(value[0]) <= 1 && u(value[2]) <= 2
            else -> false
        }
    }

    /** `[n, n x (Hz BE32, 0x80 control | 0x00)]`: up to 3 control and 13 data channels in its bands. */
    private fun channelsAcceptable(value: ByteArray): Boolean {
        if (value.isEmpty() || value.size != 1 + 5 * u(value[0])) return false
        val buffer = ByteBuffer.wrap(value, 1, value.size - 1)
        var control = 0
        repeat(u(value[0])) {
            val hz = buffer.int
            when (u(buffer.get())) {
                0x80 -> control++
                0x00 -> {}
                else -> return false
            }
            if (hz !in 142_000_000..175_000_000 && hz !in 380_000_000..480_000_000) return false
        }
        return control <= 3 && u(value[0]) - control <= 13
    }

    private fun property(id: Int): ByteArray? = when (id) {
        PROP_MCU_UUID -> ByteBuffer.allocate(16).apply {
            val uuid = UUID.nameUUIDFromBytes(serial.toByteArray())
            putLong(uuid.mostSignificantBits)
            putLong(uuid.leastSignificantBits)
        }.array()
        PROP_ENDORSEMENTS -> byteArrayOf(0, endorsements.size.toByte()) +
            endorsements.joinToString("").toByteArray(Charsets.US_ASCII)
        else -> held[id]?.copyOf()
    }

    private fun systemInfo(): ByteArray = ByteBuffer.allocate(30).apply {
        putShort(stored.size.toShort())
        put(0)
        put(batteryPercent.toByte())
        putShort(TEMPERATURE) // power amplifier
        put(0) // health flags: none raised
        put(firmware.first.toByte())
        put(firmware.second.toByte())
        put(firmware.third.toByte())
        putShort(TEMPERATURE) // system
        put(antennaQuality.toByte())
        put(serial.toByteArray(Charsets.US_ASCII))
        put(if (charging) 1 else 0)
        put(HARDWARE_VERSION)
        put(held.getValue(PROP_LED)[0])
        putShort(BOOT_VERSION)
    }.array()

    /** Alerts present: antenna quality (b3), operation mode (b4), beacon (b5); none with more data. */
    private fun deviceAlert(): ByteArray {
        val lastId = sent.lastOrNull()?.let { byteArrayOf((u(it[3]) and 0x0F).toByte(), it[4]) } ?: byteArrayOf(0, 0)
        return byteArrayOf(0x38, 0x00) +
            byteArrayOf(0x04, 0x03, antennaQuality.toByte()) + lastId +
            byteArrayOf(0x05, 0x00, held.getValue(PROP_OPERATION_MODE)[0]) +
            byteArrayOf(0x06, 0x00, held.getValue(PROP_BEACON)[0])
    }

    /** Lifetime counters (16 x 4 bytes, 3 x 2 bytes), then the periodic ones (9 x 1 byte). */
    private fun ddi(): ByteArray = ByteBuffer.allocate(16 * 4 + 3 * 2 + 9).apply {
        putInt(originated)
        putInt(heard)
        repeat(12) { putInt(0) } // relayed, rejected, transmit and receive times: not kept
        putInt(if (transport == Transport.BLE) commandsFromPhone else 0)
        putInt(if (transport == Transport.BLE) framesToPhone else 0)
        putShort(framing.crcErrors.toShort())
        putShort(((System.nanoTime() - startedAt) / 1_000_000_000).toShort()) // uptime, seconds
        putShort(0) // thermal events
        put(0) // average RSSI VHF
        put(0) // average RSSI UHF
        put(antennaQuality.toByte())
        put(antennaQuality.toByte())
        put(if (transport == Transport.BLE) rssi.toByte() else 0)
        put(originated.toByte())
        put(heard.toByte())
        put(0) // relayed
        put(0) // rejected
    }.array()

    companion object {
        const val CMD_ECHO = 0x00
        const val CMD_SET_TOKEN = 0x01
        const val CMD_SET_PROPERTY = 0x02
        const val CMD_GET_PROPERTY = 0x03
        const val CMD_SYSTEM_INFO = 0x04
        const val CMD_SET_GID = 0x05
        const val CMD_RESET_GIDS = 0x06
        const val CMD_DELETE_GID = 0x07
        const val CMD_FIRMWARE_START = 0x08
        const val CMD_FIRMWARE_CHUNK = 0x09
        const val CMD_FIRMWARE_FINALIZE = 0x0A
        const val CMD_GET_FIRST_STORED = 0x0C
        const val CMD_DELETE_FIRST_STORED = 0x0D
        const val CMD_GET_NOTIFICATION = 0x12
        const val CMD_DEVICE_ALERT = 0x13
        const val CMD_FAULT_INFO = 0x14
        const val CMD_DDI = 0x15
        const val CMD_STATS = 0x1F
        const val CMD_INTERFACE_TEST = 0x20
        const val CMD_MCU_ARCHITECTURE = 0x24
        const val CMD_SEND_MESSAGE = 0x25

        const val PROP_OPERATION_MODE = 0x01
        const val PROP_LED = 0x02
        const val PROP_BEACON = 0x03
        const val PROP_POWER_BANDWIDTH = 0x10
        const val PROP_FREQUENCIES = 0x11
        const val PROP_REGION = 0x12
        const val PROP_TETHER = 0x16
        const val PROP_NETWORK_MODE = 0x18
        const val PROP_BLE_LOGGING = 0x23
        const val PROP_MCU_UUID = 0x24
        const val PROP_ENDORSEMENTS = 0x25
        const val PROP_MAC_MODE = 0xF0

        private const val TYPE_PRIVATE = 0
        private const val TYPE_GROUP = 1
        private const val FINALIZE = 0xFF
        private const val ABORT = 0x00
        private const val CHIPSET_NXP: Byte = 1
        private const val TEMPERATURE: Short = 25
        private const val HARDWARE_VERSION: Byte = 1
        private const val BOOT_VERSION: Short = 1
        // The stats reply holds 58 counters of 4 bytes; these are the ones the radio keeps.
        private const val STAT_COUNT = 58
        private const val STAT_BLE_TX = 1
        private const val STAT_BLE_RX = 2
        private const val STAT_NET_TX = 13
        private const val STAT_NET_RX = 14

        /** The 16-bit hash of a GID's low 6 bytes that network frames carry as origin and destination. */
        fun gidHash(gid: Long): Int {
            var state = 0xAAL
            var sum = 0L
            for (shift in 40 downTo 0 step 8) {
                state = ((((gid shr shift) and 0xFF) + state) * 48271 + 1 and 0xFFFFFFFFL) % Int.MAX_VALUE
                sum = sum xor state
            }
            return ((sum shr 16) xor sum).toInt() and 0xFFFF
        }
    }
}
