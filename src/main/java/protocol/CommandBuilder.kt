/*
 * Turns radio requests into LinkCommand objects that are ready to be queued for a device link.
 * Each public suspend method takes the shared mutex and asks CommandManager to encode a raw byte
 * frame. It then passes that frame to readCommandData, which reads a command id and a command code
 * from fixed header offsets. readCommandData wraps the frame with a display name, a command type
 * and a queue priority. The header offsets follow CommandManager.mode, so one builder keys both
 * BLE and USB frames correctly, and frame building through this builder never runs in two
 * coroutines at once.
 */
package protocol

import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMackMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import com.taldera.radio.sdk.legacy.sdk.stat.StatCommadType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.logging.toUnsignedInt
import protocol.Command as CommandType
import protocol.Priority as QueuePriority

/**
 * The mutex can be injected so that several builders sharing one CommandManager can also share one
 * lock; the default gives each builder its own. Kotlin's Mutex is not reentrant, so code running
 * inside withLock here must never call another public method of this class on the same mutex, or
 * it will suspend forever.
 */
class CommandBuilder(
    private val commandManager: CommandManager,
    private val mutex: Mutex = Mutex()
) {

    /**
     * Starts a firmware update by encoding the file size and checksum. Like the other firmware
     * steps, it is queued at VERY_LOW priority and passes an explicit timeout: 50000 here, against
     * 35000 for the write and finalize steps.
     */
    suspend fun initializeFirmwareUpdate(fileSize: Int, checkSum: Int): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandInitializeFirmwareUpdate(fileSize, checkSum)
            readCommandData(
                commandType = CommandType.FIRMWARE_INITIALIZE,
                commandData = commandData,
                timeout = 50000L,
                priority = QueuePriority.VERY_LOW
            )
        }
    }

    /**
     * Encodes the region number as a SET_PROPERTY command. No priority is given, so it takes the
     * default HIGH from readCommandData.
     */
    suspend fun setGeoRegion(region: Int): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetRegion(region)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET GEO REGION",
                commandData = commandData
            )
        }
    }

    /**
     * Queued as REQUIRED, the same tier used for the token, power/bandwidth and frequency setters.
     * The name embeds the id, so gid 42 becomes "SET GID: 42".
     */
    suspend fun setGid(gid: Long, prefix: Byte): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetGid(gid, prefix)
            readCommandData(
                commandType = CommandType.SET_GID,
                propertyName = "SET GID: $gid",
                commandData = commandData,
                priority = QueuePriority.REQUIRED
            )
        }
    }

    /**
     * Flagged as an admin command and named after the id being removed. The index goes straight to
     * the frame builder together with the gid.
     */
    suspend fun deleteGid(gid: Long, index: Int): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandDeleteGid(gid, index)
            readCommandData(
                commandType = CommandType.DELETE_GID,
                propertyName = "DELETE GID: $gid",
                commandData = commandData,
                isAdminCommand = true
            )
        }
    }

    /**
     * The parameter is nullable but is dereferenced with !!, so a null version throws
     * NullPointerException before any frame is built; withLock still releases the mutex on that
     * exception. Only minorRevision and buildRevision from the version go into the frame.
     */
    suspend fun finalizeFirmwareUpdate(firmwareVersion: GTFirmwareVersion?): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandFinalizeFirmwareUpdate(
                CommandManager.FinalizeCommand.FINALIZE,
                firmwareVersion!!.minorRevision,
                firmwareVersion.buildRevision
            )
            readCommandData(
                commandType = CommandType.FIRMWARE_FINALIZE,
                propertyName = "FINALIZE FIRMWARE UPDATE",
                commandData = commandData,
                timeout = 35000L,
                priority = QueuePriority.VERY_LOW
            )
        }
    }

    /**
     * No propertyName is passed, so the resulting command carries a null name, unlike the matching
     * getter, which is named "GET POWER & BANDWIDTH".
     */
    suspend fun setPowerAndBandwidth(powerLevel: GTPowerLevel, bandwidth: GTBandwidth): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetPowerAndBandwidth(powerLevel, bandwidth)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                commandData = commandData,
                priority = QueuePriority.REQUIRED
            )
        }
    }

    suspend fun setNetworkMacMode(networkMacMode: GTNetMackMode): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetMacMode(networkMacMode)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET MAC NETWORK MODE",
                commandData = commandData
            )
        }
    }

    suspend fun setNetworkMode(networkMode: GTNetMode): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetNetworkMode(networkMode)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET NETWORK MODE",
                commandData = commandData
            )
        }
    }

    /**
     * Only the raw value of the on/off state is encoded, together with the timeout. The
     * emergency-beacon and LED setters instead hand the enum itself to CommandManager.
     */
    suspend fun setTetherMode(tetherMode: Properties.GTOnOffState, timeout: Int): LinkCommand {
        return mutex.withLock {
            val commandData =
                commandManager.buildCommandSetTetherMode(tetherMode.value, timeout)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET TETHER MODE",
                commandData = commandData
            )
        }
    }

    suspend fun setEmergencyBeaconState(emergencyBeaconState: Properties.GTOnOffState): LinkCommand {
        return mutex.withLock {
            val commandData =
                commandManager.buildCommandSetEmergencyBeaconState(emergencyBeaconState)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET EMERGENCY BEACON STATE",
                commandData = commandData
            )
        }
    }

    suspend fun setOperationMode(operationMode: Properties.GTOperationMode): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetOperationMode(operationMode)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET OPERATION MODE",
                commandData = commandData
            )
        }
    }

    /**
     * Stat, message, stored-message and diagnostic commands are queued at MEDIUM. That is below
     * the default HIGH used by most property getters and setters.
     */
    suspend fun getStat(statCmdType: StatCommadType): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetStat(statCmdType)
            readCommandData(
                commandType = CommandType.GET_STAT,
                propertyName = "GET STAT",
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    /**
     * This is the only builder whose command type comes from the caller, so the same encoded
     * message frame can be tagged as different command types. It has no name, so name is null.
     */
    suspend fun sendMessage(commandType: CommandType, message: ByteArray): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSendMessage(message)
            readCommandData(
                commandType = commandType,
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    /**
     * The token is handed to CommandManager as a String, and any encoding happens there. The
     * command is queued as REQUIRED.
     */
    suspend fun setToken(token: String): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetToken(token)
            readCommandData(
                commandType = CommandType.SET_TOKEN,
                commandData = commandData,
                priority = QueuePriority.REQUIRED
            )
        }
    }

    suspend fun setFrequencies(frequencies: List<GTFrequencyChannel>): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandSetFrequencies(frequencies)
            // An empty frame is the builder's refusal: it goes back empty, which the model refuses to send
            if (commandData.isEmpty()) return@withLock LinkCommand(commandType = CommandType.SET_PROPERTY, commandId = "", payload = commandData)
            // Reached only with a non-empty frame. On an empty array, readCommandData would throw
            // ArrayIndexOutOfBoundsException when it reads header bytes at index 2 or higher.
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET FREQUENCIES",
                commandData = commandData,
                priority = QueuePriority.REQUIRED
            )
        }
    }

    /**
     * Pairs with getFirstStoredMessage: both run at MEDIUM and take no arguments, so which message
     * they act on is decided by the device-side frame meaning.
     */
    suspend fun deleteFirstStoredMessage(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandDeleteFirstStoredMessage()
            readCommandData(
                commandType = CommandType.DELETE_FIRST_STORED_MESSAGE,
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    /**
     * Encodes exactly the bytes it is given into one FIRMWARE_DOWNLOAD frame. Any chunking of a
     * larger image is left to the caller.
     */
    suspend fun writeFirmwareUpdate(firmwareData: ByteArray): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandWriteFirmwareUpdate(firmwareData)
            readCommandData(
                commandType = CommandType.FIRMWARE_DOWNLOAD,
                commandData = commandData,
                timeout = 35000L,
                priority = QueuePriority.VERY_LOW
            )
        }
    }

    /**
     * Shared tail of every builder. It derives commandId and commandCode from the frame header and
     * attaches the frame itself unchanged as the payload. Priority defaults to HIGH, so callers
     * pass it only to raise a command to REQUIRED or lower it to MEDIUM or VERY_LOW. Every caller
     * invokes it inside withLock.
     */
    private fun readCommandData(
        commandType: CommandType,
        propertyName: String? = null,
        commandData: ByteArray,
        timeout: Long? = null,
        isAdminCommand: Boolean = false,
        priority: QueuePriority = QueuePriority.HIGH
    ): LinkCommand {
        // The id and the code come from adjacent header bytes: the id is the hex text of one byte,
        // and the code is the numeric value of the byte after it. Their positions shift with the
        // transport mode.
        val radioCommandByte = readHexByte(commandData)
        val radioCommandCategory = readByteValue(commandData)
        // LinkCommand carries no timeout and no admin flag: both branches build the same command
        if (timeout == null) {
            return LinkCommand(
                name = propertyName,
                commandType = commandType,
                commandId = radioCommandByte,
                commandCode = radioCommandCategory,
                payload = commandData,
                queuePriority = priority
            )
        }
        return LinkCommand(
            name = propertyName,
            commandType = commandType,
            commandId = radioCommandByte,
            commandCode = radioCommandCategory,
            payload = commandData,
            queuePriority = priority
        )
    }

    /**
     * Picks the byte at index 2 for BLE frames or index 3 for USB frames and returns ByteUtils'
     * hex text for that single byte. For example, a BLE frame whose third byte is 0x1A yields the
     * hex string of 0x1A. The when has no else branch, so it compiles only because CommandMode has
     * just these two cases; a new mode needs an offset here and in readByteValue.
     */
    private fun readHexByte(data: ByteArray): String {
        val position = when (commandManager.mode) {
            CommandManager.CommandMode.BLE -> {
                2
            }
            CommandManager.CommandMode.USB -> {
                3
            }
        }

        // A frame shorter than 3 bytes in BLE mode, or 4 bytes in USB mode, makes data[position]
        // throw ArrayIndexOutOfBoundsException.
        return ByteUtils.bytesToHexString(
            byteArrayOf(
                data[position]
            )
        )
    }

    /**
     * Reads the byte just after the id byte: index 3 for BLE and index 4 for USB. For both fields,
     * the USB offsets sit one byte further into the frame than the BLE offsets. A frame must
     * therefore hold at least 4 bytes in BLE mode or 5 in USB mode.
     */
    private fun readByteValue(data: ByteArray): Int {
        val position = when (commandManager.mode) {
            CommandManager.CommandMode.BLE -> {
                3
            }
            CommandManager.CommandMode.USB -> {
                4
            }
        }

        // Converted with toUnsignedInt instead of Byte.toInt, which would sign-extend bytes of
        // 0x80 and above into negative numbers.
        return data[position].toUnsignedInt()
    }

    /**
     * Encodes a payload size and an iteration count for the interface test, which is named "MTU
     * TEST". isAdminCommand is passed explicitly as false, which is also its default.
     */
    suspend fun testInterface(dataSize: Int, iterations: Int): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandInterfaceTest(dataSize, iterations)
            readCommandData(
                commandType = CommandType.IF_TEST,
                propertyName = "MTU TEST",
                commandData = commandData,
                isAdminCommand = false
            )
        }
    }

    /**
     * Sets the LED state of the device.
     * @param ledOnOffState - the new LED state
     */
    suspend fun setLedState(ledOnOffState: Properties.GTOnOffState): LinkCommand {
        return mutex.withLock {
            // Hands the enum itself to CommandManager and sends it as a SET_PROPERTY command at
            // the default HIGH priority. Its read counterpart is getLedState.
            val commandData = commandManager.buildCommandSetLedState(ledOnOffState)
            readCommandData(
                commandType = CommandType.SET_PROPERTY,
                propertyName = "SET LED STATE",
                commandData = commandData
            )
        }
    }

    /**
     * Has no arguments and no name, and uses the default HIGH priority. It is the simplest round
     * trip through readCommandData.
     */
    suspend fun echo(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandEcho()
            readCommandData(
                commandType = CommandType.ECHO,
                commandData = commandData
            )
        }
    }

    /**
     * Reads the SDK version through the generic property request but tags it C_SDK_VERSION instead
     * of GET_PROPERTY. That lets consumers of LinkCommand tell it apart from other property reads.
     */
    suspend fun getSdkVersion(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_C_SDK_VERSION)
            readCommandData(
                commandType = CommandType.C_SDK_VERSION,
                commandData = commandData
            )
        }
    }

    /**
     * Read counterpart of setFrequencies, built on PROP_CHANNEL_SPEC. The read runs at the default
     * HIGH, while the write is queued as REQUIRED.
     */
    suspend fun getFrequencies(): LinkCommand {
        return mutex.withLock {
            val commandData =
                commandManager.buildCommandGetProperty(Properties.PROP_CHANNEL_SPEC)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET FREQUENCIES",
                commandData = commandData
            )
        }
    }

    /**
     * Diagnostic log retrieval has its own command type and runs at MEDIUM, like stats and fault
     * info.
     */
    suspend fun getDdiLogs(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetDdi()
            readCommandData(
                commandType = CommandType.GET_DDI_LOGS,
                propertyName = "GET DDI LOGS",
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    suspend fun getDeviceAlert(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetDeviceAlert()
            readCommandData(
                commandType = CommandType.GET_DEVICE_ALERT,
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    /**
     * Many property reads share the GET_PROPERTY type. Among them, only the name and the encoded
     * payload distinguish this command.
     */
    suspend fun getEmergencyBeaconState(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_EMERGENCY_BEACON)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET EMERGENCY BEACON STATE",
                commandData = commandData
            )
        }
    }

    suspend fun getEndorsements(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_GET_ENDORSEMENTS)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET ENDORSEMENTS",
                commandData = commandData
            )
        }
    }

    /**
     * Fault info gets its own command type instead of a property read, and it is queued at MEDIUM.
     */
    suspend fun getFaultInfo(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetFaultInfo()
            readCommandData(
                commandType = CommandType.GET_FAULT_INFO,
                propertyName = "GET FAULT INFO",
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    suspend fun getLedState(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_LED_STATE)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET LED STATE",
                commandData = commandData
            )
        }
    }

    /**
     * Architecture is fetched with a dedicated command at MEDIUM, while getMcuUuid below goes
     * through the generic property request at HIGH.
     */
    suspend fun getMcuArch(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetMcuArch()
            readCommandData(
                commandType = CommandType.GET_MCU_ARCH,
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    suspend fun getMcuUuid(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_GET_MCU_UUID)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET MCU UUID",
                commandData = commandData
            )
        }
    }

    suspend fun getFirstStoredMessage(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetFirstStoredMessage()
            readCommandData(
                commandType = CommandType.GET_MESSAGE,
                commandData = commandData,
                priority = QueuePriority.MEDIUM
            )
        }
    }

    suspend fun getNetworkMacMode(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_NETWORK_MACK_MODE)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET NETWORK MAC MODE",
                commandData = commandData
            )
        }
    }

    suspend fun getNetworkMode(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_NETWORK_MODE)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET NETWORK MODE",
                commandData = commandData
            )
        }
    }

    /**
     * Notification polling runs at VERY_LOW, the same lowest tier used for firmware transfer.
     * Routine polls therefore rank below every other command type here.
     */
    suspend fun getNotification(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetNotification()
            readCommandData(
                commandType = CommandType.GET_NOTIFICATION,
                commandData = commandData,
                priority = QueuePriority.VERY_LOW
            )
        }
    }

    suspend fun getOperationMode(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_OPERATION_MODE)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET OPERATION MODE",
                commandData = commandData
            )
        }
    }

    /**
     * Gets its name from the propertyName argument, while setPowerAndBandwidth passes none.
     */
    suspend fun getPowerAndBandwidth(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_POWER_BW)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET POWER & BANDWIDTH",
                commandData = commandData
            )
        }
    }

    suspend fun getGeoRegion(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_GEO_REGION)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET GEO REGION",
                commandData = commandData
            )
        }
    }

    /**
     * System info has a dedicated command type with no name, and it uses the default HIGH
     * priority.
     */
    suspend fun getSystemInfo(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetSysInfo()
            readCommandData(
                commandType = CommandType.GET_SYSTEM_INFO,
                commandData = commandData
            )
        }
    }

    suspend fun getTetherMode(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandGetProperty(Properties.PROP_TETHER_MODE)
            readCommandData(
                commandType = CommandType.GET_PROPERTY,
                propertyName = "GET TETHER MODE",
                commandData = commandData
            )
        }
    }

    /**
     * Flagged as an admin command, like deleteGid. It runs at the default HIGH, one tier below the
     * REQUIRED used by setGid.
     */
    suspend fun resetGids(): LinkCommand {
        return mutex.withLock {
            val commandData = commandManager.buildCommandResetGid()
            readCommandData(
                commandType = CommandType.RESET_GIDS,
                commandData = commandData,
                isAdminCommand = true
            )
        }
    }
}
