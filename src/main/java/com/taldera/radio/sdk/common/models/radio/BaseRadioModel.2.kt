package com.taldera.radio.sdk.common.models.radio

import app.logging.LogLevel
import app.logging.logMessage
import app.radio.RadioManager
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.common.utils.GIDUtils
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import grip.MessageIdGenerator
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseRadioModel : RadioModel {
    protected var firmwareUpdating = AtomicBoolean(false)
    protected var deviceInfo: SendToRadio.DeviceInfo? = null
    var timestamp: Long = 0L
    var chipSet: SendToRadio.ChipSet = SendToRadio.ChipSet.UNKNOWN

    override val maxPacketSize = 143

    val state = MutableStateFlow(RadioState.DISCONNECTED)

    override val networkRetryCount = 3
    override val linkRetryCount = 4
    override val pollInterval = 4
    private val chunkSize = 5
    private val heartbeatMillis = 10000L

    /**
     * Holds up to 10 results; once it is full, senders suspend rather than dropping results.
     */
    private val rangedResponseChannel = Channel<RadioResult<RadioCommand>>(10, BufferOverflow.SUSPEND)
    private val messageIdGenerator: MessageIdGenerator
    private val chunkIdGenerator: MessageIdGenerator

    init {
        // both id generators start at random positions drawn from one secure source
        val random: Random = SecureRandom()
        // nextInt's bound is exclusive, so the message generator starts in 0..4094 and the chunk
        // generator starts in 0..4350.
        messageIdGenerator = MessageIdGenerator(random.nextInt(4095))
        chunkIdGenerator = MessageIdGenerator(random.nextInt(4351))
    }

    private var connected = true

    /**
     * Replays the last 10 command results to each new subscriber, so a late collector still sees
     * recent results.
     */
    private val commandFlow: MutableSharedFlow<RadioResult<RadioCommand>> = MutableSharedFlow(replay = 10)
    override val commandResultStream: SharedFlow<RadioResult<RadioCommand>> = commandFlow.asSharedFlow()

    @Suppress("ExplicitThis")
    internal suspend fun provisionRadio(flashLed: Boolean): RadioResult<Unit> {
        val failure = RadioResult.Failure<Unit>(SdkError.FailedToProvisionRadio)

        // Polling stays stopped for the whole handshake and restarts only after every step
        // succeeds; an early return leaves polling stopped and the state unchanged.
        stopPolling()

        logMessage(LogLevel.DEBUG, "Base", "Starting to provision the radio $serialNumber")

        val token = RadioManager.getSdkToken()

        // send token
        var result = send(SendToRadio.SdkToken(token, 0L, 0, null, 0))
        logMessage(LogLevel.DEBUG, "Base", "Provisioning sdk token result $result")
        if (!result.isSuccess()) {
            return failure
        }

        // get device info
        logMessage(LogLevel.DEBUG, "Base", "Provisioning requesting device info")
        result = send(SendToRadio.DeviceInfo())
        logMessage(LogLevel.DEBUG, "Base", "Provisioning device data result $result")
        if (!result.isSuccess()) {
            return failure
        }
        // set and send serial number based on device info
        deviceInfo = result.executedOrNull() as SendToRadio.DeviceInfo
        // A missing device serial becomes an empty serial number, and the personal GID below is
        // derived from it, so this must run before the GID is generated and sent.
        serialNumber = deviceInfo?.deviceSerial ?: ""
        transport.updateSerialNumber(serialNumber)

        // get gid
        personalGid = GIDUtils.generateSerialGid(serialNumber)

        // set gid
        logMessage(LogLevel.DEBUG, "Base", "Provisioning sending set gid: $personalGid")
        result = send(SendToRadio.Gid(personalGid, GidType.PRIVATE, action = GidAction.SET))
        logMessage(LogLevel.DEBUG, "Base", "Provisioning personal gid result $result")
        if (!result.isSuccess()) {
            return failure
        }

        // get mcu uuid
        // set endorsements
        val info = deviceInfo
        if (info != null) {
            val firmwareVersion = GTFirmwareVersion(info.firmwareVersion)
            val mcuFirmwareVersion = GTFirmwareVersion("3.2.1")
            val endorsementsVersion = GTFirmwareVersion("3.2.1")

            // The MCU UUID and endorsements are requested only when the firmware is at least
            // 3.2.1; older firmware skips both steps without failing the provisioning.
            if (firmwareVersion >= mcuFirmwareVersion) {
                result = send(MCUUUID())
                logMessage(LogLevel.DEBUG, "Base", "Provisioning mcu uuid result $result")
                if (!result.isSuccess()) {
                    return failure
                } else {
                    (result.executedOrNull() as? MCUUUID)?.let {
                        mcuUUID = it.uuid
                    }
                }
            }

            if (firmwareVersion >= endorsementsVersion) {
                result = send(Endorsements())
                logMessage(LogLevel.DEBUG, "Base", "Provisioning endorsements result $result")
                if (!result.isSuccess()) {
                    return failure
                } else {
                    (result.executedOrNull() as? Endorsements)?.let {
                        endorsements = it.endorsementValues
                    }
                }
            }
        }

        // blink the led
        if (flashLed) {
            logMessage(LogLevel.DEBUG, "Base", "Provisioning sending echo sommand")
            result = send(SendToRadio.PerformLedBlink())
            logMessage(LogLevel.DEBUG, "Base", "Provisioning led blink result $result")
            if (!result.isSuccess()) {
                return failure
            }
        }

        startPolling()
        // CONNECTED is published only here, after the token, device info, GID and optional steps
        // have all succeeded.
        updateState(RadioState.CONNECTED)

        return RadioResult.Success(Unit)
    }

    /**
     * The call returns only after any coroutines started inside this scope complete, and their
     * failures propagate to the caller.
     */
    override suspend fun send(model: SendToNetwork): RadioResult<DeliveryResult> = coroutineScope {
        sendWithReply(model)
    }

    override suspend fun send(model: SendToRadio): RadioResult<RadioCommand> = coroutineScope {
        sendAndAwaitResponse(model)
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun sendBroadcast(radioModel: BaseRadioModel, sendToNetwork: SendToNetwork): RadioResult<SendToNetwork> {
            // Non-broadcast messages are rejected with IllegalArgumentException before anything is
            // sent.
            if (sendToNetwork.commandMetaData.messageType != GTMessageType.BROADCAST) {
                throw IllegalArgumentException()
            }

            return radioModel.send(sendToNetwork) as RadioResult<SendToNetwork>
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal suspend fun deleteGid2(radioModel: BaseRadioModel, gid: Long, gidType: GidType): RadioResult<SendToRadio.Gid> {
            val result = radioModel.send(SendToRadio.Gid(gid, gidType, action = GidAction.DELETE))
            if (!result.isSuccess()) {
                // A failure that carries no error is wrapped in a generic Throwable, so callers
                // always receive a Failure with a cause.
                return RadioResult.Failure(result.errorOrNull ?: Throwable(""))
            }

            return result as RadioResult<SendToRadio.Gid>
        }

        @JvmStatic
        internal suspend fun applyNetworkMacMode(
                radioModel: BaseRadioModel,
                slotCount: Int,
                maxRetryCount: Int,
                slotDuration: Int
        ): RadioResult<SendToRadio.NetworkMacMode> {
            val result = radioModel.send(SendToRadio.NetworkMacMode(slotCount, maxRetryCount, slotDuration))
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.errorOrNull ?: Throwable(""))
            }

            // The mode is read back from the radio after the set, so the caller gets the values
            // the radio reports rather than the requested ones.
            return radioModel.getNetworkMacMode()
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal suspend fun setPowerAndBandwidth2(radioModel: BaseRadioModel,
                                               powerLevel: GTPowerLevel,
                                               bandwidth: GTBandwidth): RadioResult<SendToRadio.PowerBandwidth> {
            val setResult = radioModel.send(SendToRadio.PowerBandwidth(powerLevel, bandwidth))
            if (!setResult.isSuccess()) {
                return RadioResult.Failure(setResult.errorOrNull ?: Throwable(""))
            }

            // Power and bandwidth are read back after the set, so the returned values reflect what
            // the radio accepted.
            val result = radioModel.send(SendToRadio.PowerBandwidth(action = PropertyAction.GET))
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.errorOrNull ?: Throwable(""))
            }

            return result as RadioResult<SendToRadio.PowerBandwidth>
        }
    }
}
