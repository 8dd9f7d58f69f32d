/*
 * Builds the byte frames sent to a radio as commands, and checks and unpacks the frames and
 * messages it returns, using one of two framings chosen by mode. Each build method lays out its
 * data bytes and gets a header from buildHeader, usually through buildSequencedCommand; the header
 * carries the command ID and a running sequence number. It then passes header plus data to
 * wrapWithFraming, which appends a CRC16 footer and, for BLE, a closing DLE ETX pair before
 * stuffBytes runs over the whole frame. Ordinary commands share sequenceNumber, while the three
 * firmware-update builders share frameCounter, so the two counts advance independently. mode must
 * be assigned before any build or check call, because every one of those paths reads it.
 */
package com.taldera.radio.sdk.common.models.radio

import app.logging.LogLevel
import app.logging.extractBits
import app.logging.logMessage
import app.logging.shortToBytes
import app.logging.stuffBytes
import app.protocol.GTCheckCommand
import app.protocol.ModeCodes
import app.protocol.ParsedReceivedMessage
import com.taldera.common.models.GTMessagePriority
import com.taldera.common.models.GTMessageType
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.firmware.TransportHeader
import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.common.utils.GIDUtils
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMackMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import com.taldera.radio.sdk.legacy.sdk.stat.StatCommadType
import protocol.Crc16

class CommandManager {
    /**
     * Read by buildHeader, wrapWithFraming and checkCommandAndResponse. Because it is lateinit,
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mode: CommandMode
    /**
     * Byte arithmetic wraps, so after 127 the next value is -128, which is wire byte 0x80. On the
     * wire the count runs through 0xFF and back to 0.
     */
    private var sequenceNumber = 0.toByte() // used by commands to independently track number of commands sent
    private var frameCounter = 0.toByte() // used by firmware upgrade only to track number of frames sent

    companion object {
        const val TAG = "CommandManager"

        const val CMD_ECHO = 0x00
        const val CMD_RESPONSE_ACK = 0x00
        const val CMD_SET_TOKEN = 0x01
        const val CMD_SET_PROPERTY = 0x02

        // properties
        const val PROP_OPERATION_MODE = 0x01
        const val PROP_LED_STATE = 0x02
        const val PROP_EMERGENCY_BEACON = 0x03
        const val PROP_POWER_BANDWIDTH = 0x10
        const val PROP_SET_FREQUENCIES = 0x11
        const val PROP_GEO_REGION = 0x12
        const val PROP_NETWORK_MODE = 0x18
        // Values above 0x7F, such as this one, become negative when converted with toByte. The
        // wire byte is still correct.
        const val PROP_MAC_MODE = 0xF0
        const val PROP_TETHER_MODE = 0x16
        const val PROP_SET_BLE_LOGGING = 0x23

        const val RHC_APP_ID = 0x4000.toShort() // Relay Health Check app ID

        // commands to be sent
        const val CMD_GET_PROPERTY = 0x03
        const val CMD_GET_SYS_INFO = 0x04
        const val CMD_SET_GID = 0x05
        const val CMD_RESET_GID = 0x06
        const val CMD_DELETE_GID = 0x07
        const val CMD_INITIATE_FIRMWARE_UPDATE = 0x08 // initiate firmware update with # commands and length
        const val CMD_WRITE_FIRMWARE_UPDATE = 0x09 // each firmware update block written is preceded by order number in upgrade process
        const val CMD_FINALIZE_FIRMWARE_UPDATE = 0x0A // finalize update process
        const val CMD_GET_FIRST_STORED_MSG = 0x0C
        const val CMD_DELETE_FIRST_STORED_MSG = 0x0D
        const val CMD_GET_NOTIFICATION = 0x12
        const val CMD_GET_DEVICE_ALERT = 0x13
        const val CMD_GET_FAULT_INFO = 0x14
        const val CMD_GET_DDI = 0x15
        const val CMD_IF_TEST = 0x20
        const val CMD_DO_CHANNEL_SCAN = 0x1E
        const val CMD_GET_CHANNEL_SCAN_DATA = 0x22
        const val CMD_GET_MCU_ARCH = 0x24
        const val CMD_SEND_MESSAGE_V2 = 0x25
        const val CMD_GET_STAT = 0x1F // answered as 0x5F, as every reply is command | 0x40

        const val VERSION_METADATA = 0

        const val USB_BINARY_MARKER = 0x7E
        const val USB_CMD_ID_OFFSET = 3
        const val BLE_STX = 0x02
        const val BLE_ETX = 0x03
        const val BLE_DLE = 0x10

        // crc16 validation size
        const val SIZE_USB_HEADER = 5 // (tag, length(2), id, sequence number)
        const val SIZE_BLE_HEADER = 4 // (dle, stx, id, sequence number)
        const val SIZE_USB_FOOTER = 2 // (crc)
        const val SIZE_BLE_FOOTER = 4 // (crc, dle, etx)
        // Length of the DLE STX prefix that the BLE CRC skips, both when building in
        // wrapWithFraming and when checking in checkCommandAndResponse.
        const val SIZE_DLE_STX = 2

        // max values for size checking commands before sending
        const val SIZE_MAX_FRAME = 300
        const val SIZE_MAX_CTRL_FREQ_CHANNELS = 3
        const val SIZE_MAX_DATA_FREQ_CHANNELS = 13
        // The control limit of 3 plus the data limit of 13 equals this total;
        // buildCommandSetFrequencies checks all three limits.
        const val SIZE_MAX_TOTAL_FREQ_CHANNELS = 16

        // Status codes placed in the GTCheckCommand returned by checkCommandAndResponse, where 0
        // means the frame passed.
        const val INVALID_RESPONSE = -20
        const val INVALID_CRC_RESPONSE = -21

        // Post-increments the shared counter, so the first command gets sequence 0 and the next
        // gets 1. buildCommandSetFrequencies calls this only after its checks pass, so a rejected
        // call uses no number. buildCommandSendMessage calls it before its size check, so a frame
        // rejected there has already used one.
        private fun buildSequencedCommand(cmdManager: CommandManager, commandId: Byte, dataSize: Int): ByteArray {
            val seqNum = cmdManager.sequenceNumber++
            return cmdManager.buildHeader(commandId, dataSize, seqNum)
        }
    }

    /**
     * Used by commands that carry no data, so the frame is just header and footer. In USB mode
     * with ID 0x04 and sequence 0 the header is 7E 00 04 04 00, followed by the two CRC bytes.
     */
    fun buildSimpleCommand(commandId: Byte): ByteArray {
        return wrapWithFraming(buildSequencedCommand(this, commandId, 0))
    }

    fun buildCommandEcho(): ByteArray { return buildSimpleCommand(CMD_ECHO.toByte()) }

    fun buildCommandGetSysInfo(): ByteArray {
        return buildSimpleCommand(CMD_GET_SYS_INFO.toByte())
    }

    fun buildCommandGetNotification(): ByteArray {
        return buildSimpleCommand(CMD_GET_NOTIFICATION.toByte())
    }

    fun buildCommandGetDeviceAlert(): ByteArray {
        return buildSimpleCommand(CMD_GET_DEVICE_ALERT.toByte())
    }

    fun buildCommandSetToken(token: String): ByteArray {
        // The header's data size comes from the converted byte array, not from the length of the
        // token string.
        val data = ByteUtils.hexStringToByteArray(token)

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_TOKEN.toByte(), data.size) + data)
    }

    fun buildCommandGetFaultInfo(): ByteArray {
        return buildSimpleCommand(CMD_GET_FAULT_INFO.toByte())
    }

    fun buildCommandGetDdi(): ByteArray {
        return buildSimpleCommand(CMD_GET_DDI.toByte())
    }

    fun buildCommandSetLedState(state: Properties.GTOnOffState): ByteArray {
        // Set-property payloads begin with the property ID and are followed by its value bytes;
        // here there is a single value byte.
        val data = byteArrayOf(PROP_LED_STATE.toByte(), state.value.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetEmergencyBeaconState(state: Properties.GTOnOffState): ByteArray {
        val data = byteArrayOf(PROP_EMERGENCY_BEACON.toByte(), state.value.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    /**
     * toByte keeps only the low byte of property, so any value above 0xFF wraps.
     */
    fun buildCommandGetProperty(property: Int): ByteArray {
        val data = byteArrayOf(property.toByte())
        return wrapWithFraming(buildSequencedCommand(this, CMD_GET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetPowerAndBandwidth(
        power: GTPowerLevel,
        bandwidth: GTBandwidth
    ): ByteArray {
        // Three data bytes: property 0x10, then the power value, then the bandwidth value, each
        // cut to one byte.
        val data = byteArrayOf(PROP_POWER_BANDWIDTH.toByte(), power.value.toByte(), bandwidth.value.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetOperationMode(mode: Properties.GTOperationMode): ByteArray {
        val data = byteArrayOf(PROP_OPERATION_MODE.toByte(), mode.value.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetRegion(region: Int): ByteArray {
        val data = byteArrayOf(PROP_GEO_REGION.toByte(), region.toByte())
        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetNetworkMode(netMode: GTNetMode): ByteArray {
        // Only the listenOnly field of GTNetMode is sent, as one byte after property 0x18.
        val data = byteArrayOf(PROP_NETWORK_MODE.toByte(), netMode.listenOnly.toByte())
        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetFrequencies(frequencyChannels: List<GTFrequencyChannel>): ByteArray {
        // Each limit failure logs an error and returns an empty array instead of throwing, so
        // callers must treat a zero-length result as rejection.
        if (frequencyChannels.size > SIZE_MAX_TOTAL_FREQ_CHANNELS) {
            logMessage(LogLevel.ERROR, TAG, "Too many frequency channels provided: ${frequencyChannels.size}, (max: $SIZE_MAX_TOTAL_FREQ_CHANNELS)")
            return byteArrayOf()
        }

        // Channels are split on isControlChannel, and every channel not flagged as control counts
        // toward the data limit.
        val controlFrequencies = frequencyChannels.filter { it.isControlChannel }

        if (controlFrequencies.size > SIZE_MAX_CTRL_FREQ_CHANNELS) {
            logMessage(LogLevel.ERROR, TAG, "Too many control frequency channels provided: ${controlFrequencies.size}, (max: $SIZE_MAX_CTRL_FREQ_CHANNELS)")
            return byteArrayOf()
        }

        val dataFrequencies = frequencyChannels.size - controlFrequencies.size

        if (dataFrequencies > SIZE_MAX_DATA_FREQ_CHANNELS) {
            logMessage(LogLevel.ERROR, TAG, "Too many data frequency channels provided: $dataFrequencies, (max: $SIZE_MAX_DATA_FREQ_CHANNELS)")
            return byteArrayOf()
        }

        // Payload is the property ID, the channel count, then five bytes per channel. Three
        // channels give 2 + 3 × 5 = 17 data bytes.
        val data = mutableListOf<Byte>()
        data.add(PROP_SET_FREQUENCIES.toByte())
        data.add(frequencyChannels.size.toByte())

        for (freq in frequencyChannels) {
            // Validity is checked inside the loop, so a bad channel anywhere discards the partly
            // built payload before any sequence number is taken.
            if (!freq.isValid()) {
                logMessage(LogLevel.ERROR, TAG, "Frequency ${freq.frequencyHz} is out of range")
                return byteArrayOf()
            }
            // The frequency is written big-endian in four bytes, so 0x12345678 becomes 12 34 56
            // 78.
            data.add((freq.frequencyHz shr 24).toByte())
            data.add((freq.frequencyHz shr 16).toByte())
            data.add((freq.frequencyHz shr 8).toByte())
            data.add(freq.frequencyHz.toByte())

            // The fifth byte marks a control channel by setting its top bit, 0x80; a data channel
            // sends 0x00.
            var hopChannels: Byte = 0x00

            if (freq.isControlChannel)
                hopChannels = 0x80.toByte()
            data.add(hopChannels)
        }

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetMacMode(mode: GTNetMackMode): ByteArray {
        // Four data bytes: property 0xF0, then the mode's backPressure, backOffMethod and netMode,
        // in that order.
        val data = byteArrayOf(
            PROP_MAC_MODE.toByte(),
            mode.backPressure.toByte(),
            mode.backOffMethod.toByte(),
            mode.netMode.toByte()
        )
        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetTetherMode(tetherMode: Int, batteryThreshold: Int): ByteArray {
        // Three data bytes: property 0x16, the tether mode and the battery threshold, with both
        // ints cut to their low byte.
        val data = mutableListOf<Byte>()
        data.add(PROP_TETHER_MODE.toByte())
        data.add(tetherMode.toByte())
        data.add(batteryThreshold.toByte())
        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    fun buildCommandSetBleLogging(enabled: Boolean): ByteArray {
        val data = byteArrayOf(
            PROP_SET_BLE_LOGGING.toByte(),
            (if (enabled) 1 else 0).toByte()
        )
        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_PROPERTY.toByte(), data.size) + data)
    }

    /**
     * Firmware frames take their sequence byte from frameCounter, not sequenceNumber, so a
     * firmware update leaves the ordinary command count unchanged.
     */
    fun buildCommandInitializeFirmwareUpdate(commandCount: Int, byteCount: Int): ByteArray {
        val data = mutableListOf<Byte>()
        // Both counts are written as four big-endian bytes, giving 8 data bytes. A commandCount of
        // 300 (0x12C) becomes 00 00 01 2C.
        data.add((commandCount shr 24).toByte())
        data.add((commandCount shr 16).toByte())
        data.add((commandCount shr 8).toByte())
        data.add(commandCount.toByte())

        data.add((byteCount shr 24).toByte())
        data.add((byteCount shr 16).toByte())
        data.add((byteCount shr 8).toByte())
        data.add(byteCount.toByte())

        return wrapWithFraming(buildHeader(CMD_INITIATE_FIRMWARE_UPDATE.toByte(), data.size, frameCounter++) + data)
    }

    fun buildCommandWriteFirmwareUpdate(data: ByteArray): ByteArray {
        // The block bytes form the whole data section unchanged. Each call advances frameCounter
        // by one, so blocks carry consecutive frame numbers after the initiate frame.
        return wrapWithFraming(buildHeader(CMD_WRITE_FIRMWARE_UPDATE.toByte(), data.size, frameCounter++) + data)
    }

    fun buildCommandFinalizeFirmwareUpdate(subcommand: FinalizeCommand, minorVersion: Int, buildVersion: Int): ByteArray {
        val data = mutableListOf<Byte>()
        // Data is the subcommand value (0x00 abort or 0xFF finalize), then the minor and build
        // versions, each cut to one byte.
        data.add(subcommand.value.toByte())
        data.add(minorVersion.toByte())
        data.add(buildVersion.toByte())
        return wrapWithFraming(buildHeader(CMD_FINALIZE_FIRMWARE_UPDATE.toByte(), data.size, frameCounter++) + data)
    }

    /**
     * Builds a channel scan command for the given band and width.
     *
     * @param band - band to scan
     * @param width - width to scan with
     */
    fun buildCommandDoChannelScan(band: Int, width: Int): ByteArray {
        // band and width are each cut to one byte.
        val data = byteArrayOf(band.toByte(), width.toByte())
        return wrapWithFraming(buildSequencedCommand(this, CMD_DO_CHANNEL_SCAN.toByte(), data.size) + data)
    }

    fun buildCommandGetChannelScanData(): ByteArray {
        return buildSimpleCommand(CMD_GET_CHANNEL_SCAN_DATA.toByte())
    }

    /**
     * Data is 12 bytes: type, two zero bytes, the low 48 bits of gid big-endian, a zero byte, then
     * the 16-bit hash big-endian. Bits above bit 47 are not sent, so gid 0x010203040506 gives 01
     * 02 03 04 05 06.
     */
    fun buildCommandSetGid(gid: Long, type: Byte): ByteArray {
        val data = mutableListOf<Byte>()
        data.add(type)
        data.add(0)
        data.add(0)
        data.add((gid shr 40).toByte())
        data.add((gid shr 32).toByte())
        data.add((gid shr 24).toByte())
        data.add((gid shr 16).toByte())
        data.add((gid shr 8).toByte())
        data.add(gid.toByte())
        data.add(0x00)

        // The hash is converted to an Int, and only its low 16 bits are written, high byte first.
        val hash = GIDUtils.hashGid(gid).toInt()
        data.add((hash shr 8).toByte())
        data.add(hash.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_SET_GID.toByte(), data.size) + data)
    }

    fun buildCommandResetGid(): ByteArray {
        return buildSimpleCommand(CMD_RESET_GID.toByte())
    }

    /**
     * Uses the same 12-byte layout as buildCommandSetGid; it differs in command ID and in taking
     * type as an Int that is cut to a byte.
     */
    fun buildCommandDeleteGid(gid: Long, type: Int): ByteArray {
        val data = mutableListOf<Byte>()
        data.add(type.toByte())
        data.add(0)
        data.add(0)

        data.add((gid shr 40).toByte())
        data.add((gid shr 32).toByte())
        data.add((gid shr 24).toByte())
        data.add((gid shr 16).toByte())
        data.add((gid shr 8).toByte())
        data.add(gid.toByte())
        data.add(0x00)

        val hash = GIDUtils.hashGid(gid).toInt()
        data.add((hash shr 8).toByte())
        data.add(hash.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_DELETE_GID.toByte(), data.size) + data)
    }

    fun buildCommandGetMcuArch(): ByteArray {
        return buildSimpleCommand(CMD_GET_MCU_ARCH.toByte())
    }

    fun buildCommandDeleteFirstStoredMessage(): ByteArray {
        return buildSimpleCommand(CMD_DELETE_FIRST_STORED_MSG.toByte())
    }

    fun buildCommandGetFirstStoredMessage(): ByteArray {
        return buildSimpleCommand(CMD_GET_FIRST_STORED_MSG.toByte())
    }

    fun buildCommandSendMessage(payload: ByteArray): ByteArray {

        // Four metadata bytes come before the payload: 0x00, 0xFF and a zero short. A 10-byte
        // payload therefore makes 14 data bytes.
        val meta = byteArrayOf(0x00, 0xFF.toByte(), *0.toShort().shortToBytes())
        val allData = meta + payload
        val msgBytes = buildSequencedCommand(this, CMD_SEND_MESSAGE_V2.toByte(), allData.size) + allData
        val ret = wrapWithFraming(msgBytes)

        // The size check runs on the finished frame, so for BLE it includes whatever stuffBytes
        // added.
        if (ret.size > SIZE_MAX_FRAME)
            throw SdkError.UserObjectOverSized

        return ret
    }

    fun buildCommandGetStat(type: StatCommadType): ByteArray {
        val data = byteArrayOf(type.value.toByte(), 0.toByte())

        return wrapWithFraming(buildSequencedCommand(this, CMD_GET_STAT.toByte(), data.size) + data)
    }

    fun buildCommandRelayHealthCheckRequest(bitmap: UShort, hopLimit: Int, msgId: Int): ByteArray {
        val healthCheckCommand = mutableListOf<Byte>()
        // The command part is 0x00, the hop limit byte and then shortToBytes(1).
        healthCheckCommand.add(0x00)
        healthCheckCommand.add(hopLimit.toByte())
        healthCheckCommand.addAll(1.toShort().shortToBytes().toList())
        val commandBytes = healthCheckCommand.toByteArray()

        // Transport header for a highest-priority broadcast to the Relay Health Check app ID,
        // carrying msgId; its bytes come last in the frame.
        val tp = TransportHeader(
            GTMessageType.BROADCAST, GTMessagePriority.HIGHEST, msgId,
            RHC_APP_ID.toInt()
        ).bytes

        val metaData = mutableListOf<Byte>()
        // First byte 0x10, then the bitmap's two bytes from shortToBytes, then 0x00.
        metaData.add(0x10)
        metaData.addAll(bitmap.toShort().shortToBytes().toList())
        metaData.add(0x00)

        val messageLen = commandBytes.size + tp.size

        // The 4-byte metadata leads, as in buildCommandSendMessage, then command bytes and
        // transport header; dataSize counts all three.
        return wrapWithFraming(buildSequencedCommand(this, CMD_SEND_MESSAGE_V2.toByte(), metaData.size + messageLen) + metaData + commandBytes + tp)
    }

    fun buildCommandInterfaceTest(mode: Int, size: Int): ByteArray {
        val data = mutableListOf<Byte>()
        // Data is the mode byte, then size as two big-endian bytes. For the two mode codes checked
        // below, size pattern bytes follow; other modes send only these three bytes.
        data.add(mode.toByte())
        data.add((size shr 8).toByte())
        data.add((size).toByte())
        if (mode == (ModeCodes.modeCode(1).toInt() and 0xff) || mode == (ModeCodes.modeCode(2).toInt() and 0xff)) {
            // fill with an incrementing byte pattern
            for( ii in 0 until size) {
                // Byte i holds i mod 256, so a size of 300 sends 0 through 255 and then 0 through
                // 43.
                data.add((ii % 256).toByte())
            }
        }
        return wrapWithFraming(buildSequencedCommand(this, CMD_IF_TEST.toByte(), data.size) + data)
    }

    /**
     * Builds only the header; callers append the data and pass the result to wrapWithFraming.
     */
    fun buildHeader(commandId: Byte, dataSize: Int, sequenceNumber: Byte): ByteArray {
        var header = mutableListOf<Byte>()
        when (mode) {
            CommandMode.USB -> {
                // msg length = header + data (+ footer assumed)
                val msgLength = SIZE_USB_HEADER + dataSize + SIZE_USB_FOOTER
                val lengthCmdId = msgLength - 3 // length excluding marker + 2 length bytes

                header.add(USB_BINARY_MARKER.toByte())
                header.add((lengthCmdId shr 8).toByte())
                header.add((lengthCmdId).toByte())
                header.add(commandId)
                header.add(sequenceNumber)
            }
            CommandMode.BLE -> {
                // BLE headers carry no length field; the end of the frame is marked by DLE ETX in
                // the footer instead.
                header.add(BLE_DLE.toByte())
                header.add(BLE_STX.toByte())
                header.add(commandId)
                header.add(sequenceNumber)
            }
        }
        return header.toByteArray()
    }

    fun wrapWithFraming(message: ByteArray): ByteArray {
        val footer = mutableListOf<Byte>()

        when (mode) {
            CommandMode.USB -> {
                // The USB CRC covers every byte of the message, including the marker and length.
                // Its two bytes are appended in the order Crc16.checksum returns them.
                val crc = Crc16.checksum(message.toUByteArray())
                footer.add(crc.first.toByte())
                footer.add(crc.second.toByte())
                return message + footer
            }
            CommandMode.BLE -> {
                // The BLE CRC skips the leading DLE STX, so it covers only the command ID, the
                // sequence byte and the data. checkCommandAndResponse recomputes it over the same
                // span.
                val crc = Crc16.checksum(message.copyOfRange(SIZE_DLE_STX, message.size).toUByteArray())
                footer.add(crc.first.toByte())
                footer.add(crc.second.toByte())
                footer.add(BLE_DLE.toByte())
                footer.add(BLE_ETX.toByte())

                // stuffBytes runs after the CRC is computed, so the CRC covers the unstuffed
                // bytes.
                return (message + footer).stuffBytes()
            }
        }
    }

    /**
     * Returns a status together with the start and length of the data section; a non-zero status
     * comes with zeros for both. The code indexes the array directly, so callers must pass at
     * least 1 byte for USB and at least 6 for BLE.
     */
    internal fun checkCommandAndResponse(response: ByteArray): GTCheckCommand {
        when (mode) {
            CommandMode.USB -> {
                // The USB branch checks only the marker byte and does not compare the CRC. In a
                // 10-byte frame the data starts at 5 and is 10 - 5 - 2 = 3 bytes long.
                if (response[0] != USB_BINARY_MARKER.toByte()) {
                    return GTCheckCommand(INVALID_RESPONSE, 0, 0) // invalid response
                }
                // The data lies between the 5-byte header and the 2 CRC bytes.
                return GTCheckCommand(0, SIZE_USB_HEADER, response.size - SIZE_USB_HEADER - SIZE_USB_FOOTER)
            }
            CommandMode.BLE -> {
                // Prefix ( DLE + STX )
                // Postfix ( CRC + DLE + ETX)
                if ((response[0] != BLE_DLE.toByte() || response[1] != BLE_STX.toByte()) || ((response[response.size - 2] != BLE_DLE.toByte()) || (response[response.size - 1] != BLE_ETX.toByte()))) {
                    return GTCheckCommand(INVALID_RESPONSE, 0, 0) // invalid response
                }

                // CRC
                val calculatedCRC = Crc16.checksum(
                    response.copyOfRange(
                        SIZE_DLE_STX,
                        response.size - SIZE_BLE_FOOTER
                    ).toUByteArray()
                )
                // The received CRC sits just before the trailing DLE ETX, at indexes size - 4 and
                // size - 3.
                val msgCRC =
                    Pair(response[response.size - 4], response[response.size - 3])

                if ((calculatedCRC.first.toByte() != msgCRC.first.toByte() || calculatedCRC.second.toByte() != msgCRC.second.toByte()))
                    return GTCheckCommand(INVALID_CRC_RESPONSE, 0, 0) // invalid crc

                // In a 10-byte frame the data starts at 4 and is 10 - 4 - 4 = 2 bytes long.
                return GTCheckCommand(0, SIZE_BLE_HEADER, response.size - SIZE_BLE_HEADER - SIZE_BLE_FOOTER)
            }
        }
    }


    /**
     * value is written as the first data byte of the finalize frame.
     */
    enum class FinalizeCommand(val value: Int) {
        ABORT(0x00),
        FINALIZE(0xFF)
    }

    enum class CommandMode {
        USB,
        BLE
    }


    /**
     * Unpacks the packed header into one byte per field and returns those bytes together with the
     * remaining bytes as message data. The result header always has 19 entries, and byte 5 is not
     * copied. The message must hold at least 10 bytes, or 12 for private and group types, or
     * indexing throws.
     */
    fun deserializeMessage(message: ByteArray): ParsedReceivedMessage {
        val deserializedTransportHeader = mutableListOf<Byte>()
        // Byte 0 holds three fields, at bits 4-7, bits 2-3 and bits 0-1.
        deserializedTransportHeader.add(extractBits(message[0], 4, 7).toByte())
        deserializedTransportHeader.add(extractBits(message[0], 2, 3).toByte())
        deserializedTransportHeader.add(extractBits(message[0], 0, 1).toByte())
        // Byte 1 holds a one-bit field at bit 7, a two-bit field at bits 5-6 and a four-bit field
        // at bits 0-3; bit 4 is dropped.
        deserializedTransportHeader.add(extractBits(message[1], 7, 7).toByte())
        deserializedTransportHeader.add(extractBits(message[1], 5, 6).toByte())
        deserializedTransportHeader.add(extractBits(message[1], 0, 3).toByte())
        deserializedTransportHeader.add(message[2])
        // Byte 3 gives four single-bit flags, from bit 7 down to bit 4, and then a four-bit field
        // from bits 0-3.
        deserializedTransportHeader.add(extractBits(message[3], 7, 7).toByte())
        deserializedTransportHeader.add(extractBits(message[3], 6, 6).toByte())
        deserializedTransportHeader.add(extractBits(message[3], 5, 5).toByte())
        deserializedTransportHeader.add(extractBits(message[3], 4, 4).toByte())
        deserializedTransportHeader.add(extractBits(message[3], 0, 3).toByte())
        // Bytes 4 and 6 through 9 are copied whole, and byte 5 is skipped.
        deserializedTransportHeader.add(message[4])
        deserializedTransportHeader.add(message[6])
        deserializedTransportHeader.add(message[7])
        deserializedTransportHeader.add(message[8])
        deserializedTransportHeader.add(message[9])

        // index 1 holds the message type
        val dataMessage: ByteArray
        // Private and group messages carry two extra header bytes at 10 and 11, so their data
        // begins at 12. A 20-byte private message therefore yields 8 data bytes.
        if (deserializedTransportHeader[1] == GTMessageType.PRIVATE.value
            || deserializedTransportHeader[1] == GTMessageType.GROUP.value) {
            deserializedTransportHeader.add(message[10])
            deserializedTransportHeader.add(message[11])
            dataMessage = message.copyOfRange(12, message.size)
        } else {
            // Other types get two 0xFF fillers, so every result header keeps the same 19-entry
            // layout. A 20-byte message of another type yields 10 data bytes.
            deserializedTransportHeader.add(0xFF.toByte())
            deserializedTransportHeader.add(0xFF.toByte())
            dataMessage = message.copyOfRange(10, message.size)
        }

        return ParsedReceivedMessage(deserializedTransportHeader.toByteArray(), dataMessage)
    }
}
