package com.taldera.radio.sdk.common.models.radio

import app.logging.LogLevel
import app.logging.logMessage
import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.hexStringToByteArray
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMackMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOnOffState
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOperationMode
import com.taldera.radio.sdk.legacy.sdk.stat.StatCommadType
import com.taldera.radio.sdk.legacy.sdk.transport.responses.DeviceAlertData
import kotlinx.coroutines.runBlocking
import protocol.Crc16

/**
 * Super class for all Send to Radio objects: a command or data packet sent to the radio, which
 * knows how to produce its byte representation.
 *
 * Sealed, so every command here is one of the nested cases and a when over them needs no else
 * branch.
 */
sealed class SendToRadio : RadioCommand() {

    /**
     * creationTime defaults to construction time, so two otherwise identical instances usually
     * compare unequal; equals also compares _bytes by reference, not content.
     */
    data class DeviceInfo(val firmwareVersion: String = "",
                          val firmwareMajorVersion: Int = 0,
                          val firmwareMinorVersion: Int = 0,
                          val firmwareRevisionVersion: Int = 0,
                          val hardwareVersion: String = "",
                          val bootloaderVersion: String = "",
                          val batteryLevel: Int = -1,
                          val powerAmpTemperature: Int = -1,
                          val systemTemperature: Int = -1,
                          val reflectedPowerRatio: Int = -1,
                          val deviceSerial: String = "",
                          val batteryCharging: Boolean = false,
                          val ledEnabled: Boolean = true,
                          val numberOfStoredMessage: Int = -1,
                          val errorCode: String = "",
                          override val creationTime: Long = System.currentTimeMillis(),
                          override var messageId: Int = 0,
                          override var _bytes: ByteArray? = null,
                          override val sequenceId: Int = -1) : SendToRadio() {

        // Fetches the system info payload from the radio when it is not cached yet.
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                // runBlocking holds the calling thread until the radio returns the payload;
                // storing it in _bytes makes later reads return the cached array without another
                // request.
                _bytes = RadioManager.commandBuilder.getSystemInfo().payload
                _bytes!!
            }

        companion object {
            const val SYSTEM_INFO_COMMAND_ENUM = 68
        }
    }

    /**
     * As a data class, equals and hashCode include _bytes, and arrays compare by identity. Two
     * instances whose payloads have equal content but were built separately are therefore not
     * equal.
     */
    data class DetailedDebugInformationLogs(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val lifeTimeDdiData: Map<String, Int> = emptyMap(),
        val periodicDdiData: Map<String, Int> = emptyMap(),
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        /**
         * Returns the cached payload when present. Otherwise it asks the radio's command builder
         * for the DDI log request once and caches the result.
         */
        override val bytes: ByteArray
            get() {
                _bytes?.let {
                    return it
                }
                // runBlocking holds the calling thread until the shared command builder is fetched and
                // the payload is stored, so bytes always returns synchronously. Avoid reading it
                // from a thread that must not block.
                runBlocking {
                    val commandBuilder = RadioManager.commandBuilder
                    val logs = commandBuilder.getDdiLogs()
                    _bytes = logs.payload
                }
                return _bytes!!
            }

        companion object {
            /**
             * The ACK enum
             */
            const val DDI_LOGS_COMMAND_ACK_ENUM = 85
            /**
             * The NACK enum
             */
            const val DDI_LOGS_COMMAND_NACK_ENUM = 165
        }
    }

    data class DeleteData(
        val remainingMessagesInFirmware: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        /**
         * Uses the same lazy build-and-cache as the DDI log command. The payload comes only from
         * deleteFirstStoredMessage, so remainingMessagesInFirmware does not change it.
         */
        override val bytes: ByteArray
            get() {
                _bytes?.let {
                    return it
                }
                runBlocking {
                    val commandBuilder = RadioManager.commandBuilder
                    val deleteCommand = commandBuilder.deleteFirstStoredMessage()
                    _bytes = deleteCommand.payload
                }
                return _bytes!!
            }

        companion object {
            /**
             * The delete command enum
             */
            const val DELETE_CMD_ENUM = 77
        }
    }

    data class GetFirstStoredMessage(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override val bytes: ByteArray
            get() {
                _bytes?.let {
                    return it
                }
                runBlocking {
                    val commandBuilder = RadioManager.commandBuilder
                    val getFirstStoredMessageCommand = commandBuilder.getFirstStoredMessage()
                    _bytes = getFirstStoredMessageCommand.payload
                }
                return _bytes!!
            }
    }

    /**
     * There is no builder fallback here. The payload must be supplied at construction, and
     * bytes returns it unchanged.
     */
    data class EnableUltraHighPower(
        override val bytes: ByteArray,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio()

    /**
     * Works the same as EnableUltraHighPower: the caller supplies the finished payload.
     */
    data class BleConnectionParameters(
        override val bytes: ByteArray,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio()

    /**
     * _bytes is a constructor property, so equals and hashCode include it and compare the array by
     * identity. A copy that has already built its payload may stop equalling one that has not.
     */
    data class Gid @JvmOverloads constructor(
        val value: Long,
        val type: GidType,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val action: GidAction,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        // Builds the payload on first use and caches it in _bytes
        override val bytes: ByteArray
            get() = _bytes ?: run {
                // A non-null _bytes given to the constructor is returned as is, without building.
                // runBlocking holds the calling thread until the builder returns.
                _bytes = when (action) {
                    // type.ordinal is the value sent, so reordering GidType changes the payload.
                    GidAction.SET -> runBlocking {
                        RadioManager.commandBuilder.setGid(value, type.ordinal.toByte()).payload
                    }
                    GidAction.DELETE -> runBlocking {
                        RadioManager.commandBuilder.deleteGid(value, type.ordinal).payload
                    }
                    // DELETE_ALL ignores value and type.
                    GidAction.DELETE_ALL -> runBlocking {
                        RadioManager.commandBuilder.resetGids().payload
                    }
                }
                _bytes!!
            }

        companion object {
            const val GID_SET_COMMAND_ACK_ENUM = 0x45
            const val GID_DELETE_COMMAND_ACK_ENUM = 0x47

            const val GID_DELETE_COMMAND_NACK_ENUM = 0xC7
        }
    }

    data class SdkToken(
        val value: String,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        // Builds the payload on first use and caches it in _bytes
        override val bytes: ByteArray
            get() = _bytes ?: run {
                _bytes = runBlocking {
                    RadioManager.commandBuilder.setToken(value).payload
                }
                _bytes!!
            }

        companion object {
            const val SET_SDK_TOKEN_COMMAND_ACK_ENUM = 0x41
        }
    }

    /*** POWER AND BANDWIDTH SETTINGS ***/
    data class PowerBandwidth internal constructor(
        val power: GTPowerLevel = GTPowerLevel.ONE,
        val bandwidth: GTBandwidth = GTBandwidth.BANDWIDTH_11_8,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        // The encoded command is built once on first use and then cached in _bytes.
        override val bytes: ByteArray
            get() =
                if (action == PropertyAction.SET) {
                    // runBlocking holds the calling thread until the builder returns. Because _bytes
                    // is a constructor parameter, copy() carries the cached payload along, so pass
                    // _bytes = null when copying with a new power or bandwidth.
                    _bytes ?: runBlocking {
                        val response = RadioManager.commandBuilder.setPowerAndBandwidth(power, bandwidth)
                        _bytes = response.payload
                        return@runBlocking _bytes!!
                    }
                } else {
                    // Any action other than SET encodes a read request, so power and bandwidth are
                    // ignored.
                    _bytes ?: runBlocking {
                        val response = RadioManager.commandBuilder.getPowerAndBandwidth()
                        _bytes = response.payload
                        return@runBlocking _bytes!!
                    }
                }

        companion object {
            const val POWER_BANDWIDTH_COMMAND_ENUM = 67
        }
    }

    /*** FREQUENCY SETTINGS ***/
    data class Frequency internal constructor(
        val channels: List<GTFrequencyChannel> = listOf(),
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        // The encoded command is built once on first use and then cached in _bytes.
        override val bytes: ByteArray
            get() =
                if (action == PropertyAction.SET) {
                    // With no valid channel an empty array is cached and returned on every later call
                    // without retrying. One valid channel is enough for the whole list to be passed to
                    // the builder.
                    _bytes ?: runBlocking {
                        // Make sure the channels are valid.
                        if (!channels.any { it.isValid() }) {
                            _bytes = byteArrayOf()
                            logMessage(LogLevel.WARN, "Frequency", "Invalid frequency, unable to send to radio")
                        } else {
                            val response = RadioManager.commandBuilder.setFrequencies(channels)
                            _bytes = response.payload
                        }
                        return@runBlocking _bytes!!
                    }
                } else {
                    // Any action other than SET encodes a read request, so channels are ignored.
                    _bytes ?: runBlocking {
                        val response = RadioManager.commandBuilder.getFrequencies()
                        _bytes = response.payload
                        return@runBlocking _bytes!!
                    }
                }
    }

    /**
     * Sets or reads the radio LED state.
     */
    data class LedState @JvmOverloads constructor(
        val enabled: Boolean = true,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : Property() {

        /**
         * Takes only an action. enabled stays true and messageId is 0.
         */
        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Built once by the command builder, then cached in _bytes.
        override val bytes: ByteArray
            get() {
                // Every action other than SET builds a read request, so enabled is not used there.
                if (action == PropertyAction.SET) {
                    if (_bytes != null) return _bytes!!
                    // runBlocking holds the calling thread until the builder returns.
                    return runBlocking {
                        val result = RadioManager.commandBuilder.setLedState(if (enabled) GTOnOffState.ON else GTOnOffState.OFF)
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                } else {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.commandBuilder.getLedState()
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                }
            }
    }

    /**
     * Sets or reads the operation mode. operationMode defaults to NORMAL and only shapes the SET
     * payload.
     */
    data class OperationMode @JvmOverloads constructor(val operationMode: GTOperationMode = GTOperationMode.NORMAL,
                             override var messageId: Int = 0,
                             override val creationTime: Long = System.currentTimeMillis(),
                             override val action: PropertyAction = PropertyAction.SET,
                             override var _bytes: ByteArray? = null,
                             override val sequenceId: Int = -1) : Property() {

        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Built once by the command builder, then cached in _bytes.
        override val bytes: ByteArray
            get() {

                // As in LedState, every action other than SET reads the mode, and later reads
                // reuse the first payload built.
                if (action == PropertyAction.SET) {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.commandBuilder.setOperationMode(operationMode)
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                } else {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.commandBuilder.getOperationMode()
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                }
            }
    }

    /**
     * Data class representing the network mode command
     */
    data class NetworkMode @JvmOverloads constructor(
        val listenOnly: Boolean = false,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
        ) : Property() {

        /**
         * listenOnly stays false, which matters only for SET.
         */
        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Cached bytes are used when present; otherwise they are fetched from the radio and cached.
        override val bytes: ByteArray
            get() {
                // runBlocking holds the calling thread until the command builder responds, so an
                // uncached call blocks.
                return _bytes ?: runBlocking {
                    with(RadioManager.commandBuilder) {
                        // Only SET sends listenOnly; any other action requests the current network
                        // mode.
                        val response = when (action) {
                            PropertyAction.SET -> setNetworkMode(
                                GTNetMode(
                                    if (listenOnly) Properties.GTOnOffState.ON.value
                                    else Properties.GTOperationMode.OFF.value
                                )
                            )
                            else -> getNetworkMode()
                        }
                        _bytes = response.payload
                    }
                    _bytes!!
                }
            }
    }

    // The network MAC mode and emergency beacon state properties build their bytes lazily
    // with the radio command builder and cache them in _bytes.
    data class NetworkMacMode @JvmOverloads constructor(val networkMacMode: Int = 0,
                                val backPressure: Int = 1,
                                val backOffMethod: Int = 3,
                                override var messageId: Int = 0,
                                override val creationTime: Long = System.currentTimeMillis(),
                                override val action: PropertyAction = PropertyAction.SET,
                                override var _bytes: ByteArray? = null,
                                override val sequenceId: Int = -1) : Property() {

        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        /**
         * Bytes are built once and cached in _bytes, so later calls skip the command builder.
         * copy() carries the cache over, so a copy with new field values still returns the old
         * bytes unless _bytes = null is passed.
         */
        override val bytes: ByteArray
            get() {
                return when {
                    action == PropertyAction.SET -> {
                        _bytes ?:
                        runBlocking {
                            // GTNetMackMode takes backPressure and backOffMethod before the mode,
                            // unlike this class's parameter order.
                            val packet = RadioManager.commandBuilder.setNetworkMacMode(GTNetMackMode(backPressure, backOffMethod, networkMacMode))
                            _bytes = packet.payload
                            return@runBlocking _bytes!!
                        }
                    }
                    else -> {
                        _bytes ?:
                        runBlocking {
                            val packet = RadioManager.commandBuilder.getNetworkMacMode()
                            _bytes = packet.payload
                            return@runBlocking _bytes!!
                        }
                    }

                }
            }
    }

    data class EmergencyBeaconState(val beaconState: Properties.GTOnOffState = Properties.GTOnOffState.OFF,
                              override var messageId: Int = 0,
                              override val creationTime: Long = System.currentTimeMillis(),
                              override val action: PropertyAction = PropertyAction.SET,
                              override var _bytes: ByteArray? = null,
                              override val sequenceId: Int = -1) : Property() {
        /**
         * Same caching as NetworkMacMode: built once, kept in _bytes and carried over by copy().
         */
        override val bytes: ByteArray
            get() {
                return when {
                    action == PropertyAction.SET -> {
                        _bytes ?:
                        runBlocking {
                            val packet = RadioManager.commandBuilder.setEmergencyBeaconState(beaconState)
                            _bytes = packet.payload
                            return@runBlocking _bytes!!
                        }
                    }
                    else -> {
                        _bytes ?:
                        runBlocking {
                            val packet = RadioManager.commandBuilder.getEmergencyBeaconState()
                            _bytes = packet.payload
                            return@runBlocking _bytes!!
                        }
                    }

                }
            }
    }

    /**
     * **Region**
     * Sent when you want to get or set the current geographic region of the connected radio.
     *
     */
    data class Region(
        val region: Properties.GTGeoRegion = Properties.GTGeoRegion.NORTH_AMERICA,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        override val bytes: ByteArray
            get() {
                // A cached _bytes wins over action and region; copy() carries it along, so a copy with
                // another region still returns the old payload.
                return if (action == PropertyAction.SET) {
                    // Builds once and blocks the calling thread until the builder returns.
                    _bytes ?: runBlocking {
                        // The enum's ordinal is what gets sent, so reordering GTGeoRegion constants
                        // changes the region the radio receives.
                        _bytes = RadioManager.commandBuilder.setGeoRegion(region.ordinal).payload
                        _bytes!!
                    }
                } else {
                    _bytes ?: runBlocking {
                        _bytes = RadioManager.commandBuilder.getGeoRegion().payload
                        _bytes!!
                    }
                }
            }
    }

    /**
     * **Perform LED Blink**
     * Send the echo command to the connected radio
     */
    data class PerformLedBlink(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        /**
         * Built once on first call and cached.
         */
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                _bytes = RadioManager.commandBuilder.echo().payload
                _bytes!!
            }

        /**
         * Values used to build the message
         */
        companion object {
            const val ECHO_COMMAND_ENUM = 64
        }
    }

    data class GetDeviceAlert constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val hasAlertsRemaining: Boolean = false,
        val hasJammedChannelsRemaining: Boolean = false,
        val hasBackPressureRemaining: Boolean = false,
        val hasDroppedMessagesRemaining: Boolean = false,
        val hasAntennaQualityRemaining: Boolean = false,
        val hasEmergencyBeaconMessageRemaining: Boolean = false,
        val hasOperationModeRemaining: Boolean = false,
        val jammedChannels: List<DeviceAlertData.JammedChannel> = listOf(),
        val droppedMessages: List<DeviceAlertData.DroppedMessage> = listOf(),
        val backPressure: DeviceAlertData.BackPressure = DeviceAlertData.BackPressure(false, -1),
        val antennaQualities: List<DeviceAlertData.AntennaQualityReading> = listOf(),
        val operationMode: DeviceAlertData.OperationModeStatus = DeviceAlertData.OperationModeStatus(-1),
        val emergencyBeacon: DeviceAlertData.EmergencyBeaconMessageStatus = DeviceAlertData.EmergencyBeaconMessageStatus(-1),
        val hasDisconnected: Boolean = false,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1,
    ) : SendToRadio() {
        // Builds the payload on first use and caches it for later calls.
        override val bytes: ByteArray
            get() {
                // runBlocking blocks the calling thread until the builder returns. Bytes passed to the
                // constructor skip the builder entirely.
                return _bytes ?: runBlocking {
                    val commandBuilder = RadioManager.commandBuilder
                    val payload = commandBuilder.getDeviceAlert().payload
                    _bytes = payload
                    // The !! holds because _bytes has just been set to the non-null payload, and nothing
                    // else writes _bytes in between on this thread.
                    return@runBlocking _bytes!!
                }
            }

        /**
         * Throws NoSuchElementException when antennaQualities is empty, which is its default, so
         * callers need at least one reading. Only the first reading is converted.
         */
        fun convertAntennaQualityReadingToAntennaQuality(): RadioModel.TaldeRaAntennaQuality {
            return RadioModel.TaldeRaAntennaQuality.getAntennaQualityFromDeviceAlertByte(
                antennaQualities.first().quality.toByte()
            )
        }

        companion object {
            const val GET_DEVICE_ALERT_COMMAND_ENUM = 0x53
        }
    }

    /**
     * Since _bytes is a constructor property, equals and hashCode include it, so filling the cache
     * in bytes changes how an instance compares.
     */
    data class BleStats internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val action: StatCommadType = StatCommadType.GET,
        val statInfo: Map<String, Int> = emptyMap(),
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {
        // The payload is requested from the radio once and cached afterwards
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                // runBlocking holds the calling thread until the command builder returns the payload;
                // later calls return the cached bytes without blocking.
                RadioManager.commandBuilder.getStat(action).payload.also { _bytes = it }
            }

        companion object {
            internal const val BLE_STATS_COMMAND_ENUM = 0x5f
        }
    }

    data class FaultInfo internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val faultInfo: Map<String, Int> = emptyMap(),
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                RadioManager.commandBuilder.getFaultInfo().payload.also { _bytes = it }
            }

        companion object {
            /**
             * Fault replies keep both an ACK and a NACK code, as the chip architecture reply does.
             */
            internal const val GET_FAULT_COMMAND_ACK_ENUM = 0x54
            internal const val GET_FAULT_COMMAND_NACK_ENUM = 0xA5
        }
    }

    data class RadioChipArchitecture internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override val sequenceId: Int = -1,
        final override var _bytes: ByteArray? = null,
        val currentChipSet: ChipSet = ChipSet.UNKNOWN
    ) : SendToRadio() {
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                RadioManager.commandBuilder.getMcuArch().payload.also { _bytes = it }
            }

        companion object {
            internal const val MCU_ARCH_ACK_ENUM = 0x64
            internal const val MCU_ARCH_NACK_ENUM = 0xE4

        }
    }

    /**
     * UNKNOWN is the default currentChipSet of RadioChipArchitecture.
     */
    enum class ChipSet {
        LEGACY_NXP,
        NXP,
        MAXIM,
        UNKNOWN
    }

    /**
     * Holds all the info and bytes needed to update a Genie's firmware.
     *
     * @property firmwareFile The firmware file to write in chunks.
     *
     * @property bytes The bytes to be sent to the Genie. We use a custom get here to evaluate which bytes to build and
     *  when based on the current state of the firmware update.
     *
     * @property numberOfWritesNeeded The number of 250 byte writes we will need to write the entire file.
     *
     * @property totalSizeOfFile The total size of the firmware file.
     *
     * @property messageId The message id of the message.
     *
     * @property creationTime The time in epoch milliseconds when the object was created.
     *
     * @property targetFirmwareVersion The target firmware version that we would like to write. Used during the final ack
     *  to indicate to the radio what firmware version we would like to write.
     *
     * @property firmwareUpdateStatus The current status of the firmware update. Used for state management.
     */
    data class FirmwareUpdate(
        val firmwareFile: ByteArray? = null,
        internal val numberOfWritesNeeded: Int? = null,
        internal val totalSizeOfFile: Int? = null,
        // target firmware data
        internal val targetFirmwareVersion: GTFirmwareVersion? = null,
        // FW Update status data
        val firmwareUpdateStatus: FirmwareUpdateState = FirmwareUpdateState.NotStarted,
        // Base Info
        override var _bytes: ByteArray? = null,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        override val bytes: ByteArray
            get() {
                // Only Started, InProgress and FinalizingUpdate build a payload; any other state
                // leaves _bytes null and the !! below throws. The result is cached, so later reads
                // return the same array until _bytes is replaced. runBlocking blocks the reading
                // thread while the command builder runs.
                return _bytes ?: runBlocking {
                    if (firmwareUpdateStatus == FirmwareUpdateState.Started) {
                        _bytes = (RadioManager.commandBuilder.initializeFirmwareUpdate(
                            numberOfWritesNeeded ?: 0,
                            totalSizeOfFile ?: 0
                        )).payload
                    } else if (firmwareUpdateStatus is FirmwareUpdateState.InProgress) {
                        // During InProgress, firmwareFile holds the slice for this one write, not
                        // the whole file; null sends an empty write.
                        val fileSlice = firmwareFile ?: byteArrayOf()
                        _bytes = (RadioManager.commandBuilder.writeFirmwareUpdate(fileSlice)).payload
                    } else if (firmwareUpdateStatus == FirmwareUpdateState.FinalizingUpdate) {
                        _bytes = (RadioManager.commandBuilder.finalizeFirmwareUpdate(
                            targetFirmwareVersion ?: GTFirmwareVersion(0, 0, 0)
                        )).payload
                    }
                    _bytes!!
                }
            }

        companion object {

            /**
             * Maximum allowable firmware file size, 850000 bytes.
             */
            const val MAX_FIRMWARE_FILE_BYTE_SIZE = 850000

            /**
             * The timeout (120000 milliseconds = 2 minutes) for the firmware update reboot.
             */
            const val FIRMWARE_REBOOT_TIMEOUT = 120000L

            /**
             * The maximum number of data payload bytes in a firmware packet.
             */
            const val FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT = 250

            /**
             * Firmware update constants for acks and nacks
             */
            const val INITALIZE_UPDATE_ACK = 0x48
            /**
             * WRITE_NACK is WRITE_ACK with the high bit set: 0x49 or 0x80 = 0xC9.
             */
            const val WRITE_ACK = 0x49
            const val FINIALIZE_ACK = 0x4A
            const val WRITE_NACK = 0xc9
        }

        /**
         * Used to start, update the current sequence number.
         *
         * @param isBLE whether or not the bluetooth interface is active
         * @param sequenceNumber the sequence number to update to
         */
        internal fun updateSequenceNumber(
            isBLE: Boolean,
            sequenceNumber: Byte,
            originalByteData: ByteArray = byteArrayOf()
        ) {

            // Reading bytes here builds the payload if it is not cached yet. An empty payload
            // matches neither branch and leaves _bytes unchanged.
            when {
                isBLE && bytes.isNotEmpty() -> {

                    // Started and FinalizingUpdate keep the built payload minus its first 4 and
                    // last 4 bytes. InProgress ignores the built payload, so the caller must pass
                    // the chunk as originalByteData.
                    val updatedBytes = when {
                        firmwareUpdateStatus is FirmwareUpdateState.Started -> {
                            "08".hexStringToByteArray() + sequenceNumber + bytes.copyOfRange(4, bytes.size - 4)
                        }
                        firmwareUpdateStatus is FirmwareUpdateState.InProgress -> {
                            "09".hexStringToByteArray() + sequenceNumber + originalByteData
                        }
                        firmwareUpdateStatus is FirmwareUpdateState.FinalizingUpdate -> {
                            "0a".hexStringToByteArray() + sequenceNumber + bytes.copyOfRange(4, bytes.size - 4)
                        }
                        else -> "00".hexStringToByteArray()
                    }

                    // The checksum covers the command byte, sequence number and body, and is taken
                    // before escaping.
                    val checksum = Crc16.checksum(updatedBytes.toUByteArray())

                    val bytesWithCheckSum = updatedBytes + checksum.first.toByte() + checksum.second.toByte()

                    //Add the BLE Framing Header, escaping every 0x10 byte by doubling it
                    var bytesWithBLEFramingHeader = byteArrayOf(0x10, 0x02)

                    // Every 0x10 in the body and checksum is doubled, so an unescaped 10 02 or 10
                    // 03 can only be the frame markers. For example, 01 10 7F becomes 10 02 01 10
                    // 10 7F 10 03.
                    bytesWithCheckSum.forEach { byte ->
                        when (byte) {
                            0x10.toByte() -> {
                                bytesWithBLEFramingHeader = bytesWithBLEFramingHeader + 0x10.toByte() + 0x10.toByte()
                            }
                            else -> bytesWithBLEFramingHeader = bytesWithBLEFramingHeader + byte
                        }
                    }

                    //Add the BLE Framing Footer to the data
                    val bytesWithBLEFramingFooter = byteArrayOf(0x10, 0x03)

                    // The footer is appended after escaping, so its 0x10 stays single.
                    _bytes = bytesWithBLEFramingHeader + bytesWithBLEFramingFooter
                }

                // The non-BLE frame carries the sequence number at index 4 and needs at least 5
                // bytes. The write goes into the cached array itself.
                !isBLE && bytes.isNotEmpty() -> {
                    //Replace the sequence number
                    bytes[4] = sequenceNumber

                    // The last 2 bytes are the old checksum. A 10-byte frame keeps bytes 0 to 7
                    // and gets a fresh 2-byte checksum, so it stays 10 bytes long.
                    val calculatedRange = bytes.copyOfRange(0, bytes.size - 2)

                    //Get the updated checksum
                    val checksum = Crc16.checksum(calculatedRange.toUByteArray())

                    _bytes = calculatedRange + checksum.first.toByte() + checksum.second.toByte()
                }
            }

        }
    }

    sealed interface FirmwareUpdateState {
        object NotStarted : FirmwareUpdateState

        object Started : FirmwareUpdateState

        data class InProgress(val progressPercent: Float = 0f) : FirmwareUpdateState

        object FinalizingUpdate : FirmwareUpdateState

        data class FailedToUpdate(val reason: String) : FirmwareUpdateState

        object CompletedSuccessfully : FirmwareUpdateState
    }

    data class TetherMode @JvmOverloads constructor(
        val enabled: Boolean = false,
        val batteryThreshold: Int = 0,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        /**
         * The other fields keep their defaults, so a SET made here requests OFF with threshold 0.
         */
        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Builds the command payload on first access and caches it in _bytes.
        override val bytes: ByteArray
            get() =
                if (action == PropertyAction.SET) _bytes ?: runBlocking {
                    _bytes = RadioManager.commandBuilder.setTetherMode(
                        if (enabled) {
                            Properties.GTOnOffState.ON
                        } else {
                            Properties.GTOnOffState.OFF
                        }, batteryThreshold
                    ).payload
                    _bytes!!
                }
                else _bytes ?: runBlocking {
                    _bytes = RadioManager.commandBuilder.getTetherMode().payload
                    _bytes!!
                }
    }
}
