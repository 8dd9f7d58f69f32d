/*
 * Decodes a system info response into device status fields by moving a single byte cursor,
 * startIndex, through fixed-width slices in the order of the layout documented on SystemInfo. The
 * result maps to SendToRadio.DeviceInfo or to a text dump. Every read depends on all earlier
 * widths, so changing one width or the order of reads shifts every later field. The device type
 * changes only the serial number width, and that width moves the offsets of the four trailing
 * fields.
 */
package protocol

import app.logging.LogLevel
import app.logging.logMessage
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.common.utils.EndianUtils
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.transport.GTDeviceType
import java.io.UnsupportedEncodingException

/**
 * ```
 * 0-1   Number of Stored Messages
 * 3     Battery Level Percentage
 * 4-5   PA temperature in degrees celsius
 * 6     Error codes
 *        0 = Backend is bad, 1 = tx is bad, 2 = antenna is bad, 3 = flash is bad, 4 = BLE is bad, 5 = Too hot, 6 = thermal throttle
 * 7-9   3 bytes firmware version in format major.minor.revision
 * 10-11 System temperature in degrees celsius
 * 12    Transmit power difference
 * 13-   BYTE - The string value of the devices serial num. Pro: 12 bytes, otherwise 10 bytes
 * +1    BYTE - The charging state of the device
 * +1    BYTE - The hardware version of the device
 * +1    BYTE - The current state that the LED is in
 * +2    UINT16 - The boot version of the device
 * ```
 */
class SystemInfo(rawData: ByteArray, deviceType: GTDeviceType) {
    val storedMessages: Int
    val batteryLevel: Int
    val powerAmpTemp: Int
    val errorCodes: RadioHealthFlags
    val firmwareVersion: GTFirmwareVersion
    val systemTemp: Int
    val transmitPowerDiff: Int
    /**
     * This is a var with a fallback, so the value stays "Unknown" when the ASCII decode below
     * throws UnsupportedEncodingException.
     */
    var serialNumber: String = "Unknown"
    val batteryChargeState: Boolean
    val hwVersion: Int
    val ledEnabled: Boolean
    val bootVersion: Int

    init {
        val isPro: Boolean
        var startIndex: Int
        val serialNumberBytes: ByteArray?
        val hwVersionByteCount = 1
        val hwAndLedByteCount = 2
        val bootLoaderByteCount = 2
        val batteryChargedStateByteCount = 1
        val serialNumberByteCount: Int

        // Only PRO and PRO_USB count as Pro; every other device type takes the 10-byte serial
        // number path.
        isPro = deviceType == GTDeviceType.PRO || deviceType == GTDeviceType.PRO_USB

        startIndex = 0

        val numberStoredMessagesCountByteCount = 2

        val encodedStoredMessageByteCount = ByteUtils.safeSubData(rawData, startIndex, numberStoredMessagesCountByteCount)

        storedMessages = EndianUtils.bytesToInteger(encodedStoredMessageByteCount)

        // the byte following the stored message count is not read
        startIndex += numberStoredMessagesCountByteCount + 1

        val batteryPercentageByteCount = 1

        val encodedBatteryPercentage = ByteUtils.safeSubData(rawData, startIndex, batteryPercentageByteCount)

        batteryLevel = EndianUtils.bytesToInteger(encodedBatteryPercentage)

        startIndex += batteryPercentageByteCount

        val ampTempByteCount = 2

        val encodedAmpTemp = ByteUtils.safeSubData(rawData, startIndex, ampTempByteCount)

        powerAmpTemp = EndianUtils.bytesToInteger(encodedAmpTemp)

        startIndex += ampTempByteCount

        val errorByteCount = 1

        val encodedErrorCodeByte = ByteUtils.safeSubData(rawData, startIndex, errorByteCount)

        // Only the first byte is used. Byte.toInt sign-extends, so 0x80 becomes -128, but bits 0
        // to 6, the only ones RadioHealthFlags reads, keep their values.
        val errorCodeByte = encodedErrorCodeByte[0]

        errorCodes = RadioHealthFlags(errorCodeByte.toInt())

        startIndex += errorByteCount

        val firmwareByteCount = 3

        val encodedFirmwareBytes = ByteUtils.safeSubData(rawData, startIndex, firmwareByteCount)

        // Bytes 7, 8 and 9 become the major, minor and revision parts, each converted separately
        // by byteToInteger.
        firmwareVersion = GTFirmwareVersion(
            EndianUtils.byteToInteger(encodedFirmwareBytes[0]),
            EndianUtils.byteToInteger(encodedFirmwareBytes[1]),
            EndianUtils.byteToInteger(encodedFirmwareBytes[2])
        )

        startIndex += firmwareByteCount

        val systemTempByteCount = 2

        val encodedSystemTempBytes = ByteUtils.safeSubData(rawData, startIndex, systemTempByteCount)

        systemTemp = EndianUtils.bytesToInteger(encodedSystemTempBytes)

        startIndex += systemTempByteCount

        // transmitPowerDiffByteCount is the one-byte width of the transmit power difference.
        val transmitPowerDiffByteCount = 1

        val encodedTransmitPowerDiffBytes = ByteUtils.safeSubData(rawData, startIndex, transmitPowerDiffByteCount)

        transmitPowerDiff = EndianUtils.bytesToInteger(encodedTransmitPowerDiffBytes)

        startIndex += transmitPowerDiffByteCount

        // Both branches read from the same offset, 13; only the width differs, 12 bytes for Pro
        // and 10 otherwise.
        if (isPro) {
            serialNumberByteCount = 12
            serialNumberBytes = ByteUtils.safeSubData(rawData, startIndex, serialNumberByteCount)
        } else {
            serialNumberByteCount = 10
            serialNumberBytes = ByteUtils.safeSubData(rawData, startIndex, serialNumberByteCount)
        }

        // After the serial the cursor is at 25 for Pro and at 23 otherwise. So charge state,
        // hardware version, LED state and boot version land at 25, 26, 27 and 28-29 on Pro, or at
        // 23, 24, 25 and 26-27 otherwise.
        startIndex += serialNumberByteCount

        try {
            // The whole fixed-width slice is decoded, so the string length follows the slice
            // length and not any terminator byte.
            serialNumber = String(serialNumberBytes, Charsets.US_ASCII)
        } catch (exception: UnsupportedEncodingException) {
            logMessage(LogLevel.ERROR, "SystemInfoResponseData", exception.localizedMessage ?: "")
        }

        val encodedBatteryChargeState = ByteUtils.safeSubData(rawData, startIndex, batteryChargedStateByteCount)
        batteryChargeState = EndianUtils.bytesToBoolean(encodedBatteryChargeState)

        startIndex += batteryChargedStateByteCount

        // The hardware version is one byte wide, the width held in hwVersionByteCount.
        val encodedHwVersion = ByteUtils.safeSubData(rawData, startIndex, hwVersionByteCount)
        hwVersion = EndianUtils.bytesToInteger(encodedHwVersion)

        startIndex += hwVersionByteCount

        // hwAndLedByteCount / 2 evaluates to 1, so the LED state is read as a single byte right
        // after the hardware version.
        val encodedLedEnabled = ByteUtils.safeSubData(rawData, startIndex, hwAndLedByteCount / 2)
        ledEnabled = EndianUtils.bytesToBoolean(encodedLedEnabled)

        startIndex += hwAndLedByteCount / 2

        // The boot version is the last field; with the offsets above, a full Pro payload is 30
        // bytes and any other payload is 28.
        val encodedBootVersion = ByteUtils.safeSubData(rawData, startIndex, bootLoaderByteCount)
        bootVersion = EndianUtils.bytesToInteger(encodedBootVersion)
    }

    /**
     * The arguments are positional, so this order must stay in step with the DeviceInfo parameter
     * list. errorCodes is not passed, and the hardware and boot versions are turned into strings.
     */
    fun toDeviceInfo() =
        SendToRadio.DeviceInfo(
            firmwareVersion.toString(),
            firmwareVersion.majorRevision,
            firmwareVersion.minorRevision,
            firmwareVersion.buildRevision,
            hwVersion.toString(),
            bootVersion.toString(),
            batteryLevel,
            powerAmpTemp,
            systemTemp,
            transmitPowerDiff,
            serialNumber,
            batteryChargeState,
            ledEnabled,
            storedMessages
        )

    /**
     * Lists the fields in payload order, one per line, with errorCodes printed through
     * RadioHealthFlags.toString.
     */
    override fun toString() =
        StringBuilder().apply {
            append("STORED MESSAGES: ").append(storedMessages).append("\n")
            append("BATTERY LEVEL: ").append(batteryLevel).append("\n")
            append("POWER AMP TEMP: ").append(powerAmpTemp).append("\n")
            append("ERROR CODES: ").append(errorCodes).append("\n")
            append("FIRMWARE VERSION: ").append(firmwareVersion).append("\n")
            append("SYSTEM TEMP: ").append(systemTemp).append("\n")
            append("TRANSMIT POWER DIFF: ").append(transmitPowerDiff).append("\n")
            append("SERIAL NUMBER: ").append(serialNumber).append("\n")
            append("BATTERY CHARGE STATE: ").append(batteryChargeState).append("\n")
            append("HW VERSION: ").append(hwVersion).append("\n")
            append("LED ENABLED: ").append(ledEnabled).append("\n")
            append("BOOT VERSION: ").append(bootVersion)
        }.toString()
}
