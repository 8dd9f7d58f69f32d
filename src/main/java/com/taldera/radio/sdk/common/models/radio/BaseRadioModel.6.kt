package com.taldera.radio.sdk.common.models.radio

import app.logging.LogLevel
import app.logging.logInfo
import app.logging.logMessage
import app.radio.RadioCommandHandler
import com.taldera.common.models.AudioData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import grip.MessageIdGenerator
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Shared base for radio models. It holds connection state, gates outgoing commands and routes them
 * to the transport supplied by the subclass.
 */
abstract class BaseRadioModel : RadioModel {

    abstract val logTag: String

    abstract val transport: RadioCommandHandler

    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Starts as DISCONNECTED and is changed only through updateState. Both validators read it, so
     * nothing but the commands listed there can pass before CONNECTED.
     */
    private val state = MutableStateFlow(RadioState.DISCONNECTED)

    var connected: Boolean = false

    var personalGid: Long = 0L

    var firmwareUpdating: AtomicBoolean = AtomicBoolean(false)

    var activeJob: Job? = null

    val messageIdGenerator: MessageIdGenerator = MessageIdGenerator()

    val maxPacketSize: Int = 0

    var chipSet: SendToRadio.ChipSet = SendToRadio.ChipSet.UNKNOWN

    abstract fun onStateChanged(state: RadioState)

    companion object {
        // On failure the error from send is passed on when there is one; otherwise a generic
        // Throwable is used. On success the send result is cast to the requested command type.
        suspend fun fetchNetworkMode(model: BaseRadioModel): RadioResult<SendToRadio.NetworkMode> {

            val radioCommand = SendToRadio.NetworkMode(PropertyAction.GET)

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.NetworkMode>
        }

        suspend fun fetchOperationMode(model: BaseRadioModel): RadioResult<SendToRadio.OperationMode> {

            val radioCommand = SendToRadio.OperationMode(PropertyAction.GET)

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.OperationMode>
        }

        suspend fun fetchPowerBandwidth(model: BaseRadioModel): RadioResult<SendToRadio.PowerBandwidth> {

            val radioCommand = SendToRadio.PowerBandwidth(action = PropertyAction.GET)

            // A failed send, or a reply of another command type, becomes a Failure with no error
            // from send. A matching reply is copied into a new GET command that carries only power
            // and bandwidth.
            val command = model.send(radioCommand).executedOrNull()
            return when (command) {
                null -> RadioResult.Failure(Throwable(""))
                is SendToRadio.PowerBandwidth -> RadioResult.Success(SendToRadio.PowerBandwidth(power = command.power, bandwidth = command.bandwidth, action = PropertyAction.GET))
                else -> RadioResult.Failure(Throwable(""))
            }
        }

        suspend fun fetchRegion(model: BaseRadioModel): RadioResult<SendToRadio.Region> {
            val radioCommand = SendToRadio.Region(action = PropertyAction.GET)

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.Region>
        }

        suspend fun fetchTetherMode(model: BaseRadioModel): RadioResult<SendToRadio.TetherMode> {

            val radioCommand = SendToRadio.TetherMode(PropertyAction.GET)

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.TetherMode>
        }

        suspend fun performLedBlink2(model: BaseRadioModel): RadioResult<SendToRadio.PerformLedBlink>  {

            val radioCommand = SendToRadio.PerformLedBlink()

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.PerformLedBlink>
        }
    }

    fun validateNetworkMessage(model: SendToNetwork): RadioResult<Boolean> {
        // Checks run in order and the first match decides. A disconnected radio reports
        // DeviceNotConnected even when the payload is also empty.
        return when {
            currentState() != RadioState.CONNECTED -> {
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }
            model.bytes.size == 0 -> {
                return RadioResult.Failure(SdkError.UserObjectOverSized)
            }
            firmwareUpdating.get() -> {
                logMessage(LogLevel.INFO, logTag, "A firmware update is in progress no new messages are allowed to be sent until the update is completed.")
                return RadioResult.Failure(SdkError.NotProcessingUntilFirmwareUpdateCompleted)
            }
            // A private message needs both sender and destination gids to be non-zero. A broadcast
            // needs only the sender gid.
            model.commandMetaData.messageType == GTMessageType.PRIVATE && (model.commandMetaData.destinationGid == 0L || model.commandMetaData.senderGid == 0L) -> {
                return RadioResult.Failure(SdkError.InvalidPrivateMessageParameters)
            }
            model.commandMetaData.messageType == GTMessageType.BROADCAST && model.commandMetaData.senderGid == 0L -> {
                return RadioResult.Failure(SdkError.InvalidBroadcastMessageParameters)
            }
            // Audio payloads are always rejected by this validator.
            model is AudioData -> {
                return RadioResult.Failure(SdkError.NotSupportedFeature("This feature is only supported on high-throughput (HT) radios"))
            }
            else -> {
                RadioResult.Success(true)
            }
        }
    }

    fun validateRadioCommand(model: SendToRadio): RadioResult<Boolean> {
        // Order matters here. During PROVISIONING every command is allowed and skips the later
        // checks. During CONNECTING only the listed handshake commands get through. Any other
        // state except CONNECTED is rejected.
        return when {
            // Allow some select commands to be sent while connecting or provisioning
            (currentState() == RadioState.PROVISIONING
                    || (currentState() == RadioState.CONNECTING && (model is MtuTestMessage || model is SendToRadio.SdkToken || model is SendToRadio.DeviceInfo || model is SendToRadio.Gid || model is SendToRadio.PerformLedBlink))) -> RadioResult.Success(
                true
            )
            currentState() != RadioState.CONNECTED -> {
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }
            // These two are accepted as soon as the radio is connected. They skip the
            // empty-payload and firmware-update checks below.
            model is SendToRadio.DeleteData || model is SendToRadio.GetFirstStoredMessage -> {
                return RadioResult.Success(true)
            }
            model.bytes.size == 0 -> {
                return RadioResult.Failure(SdkError.UserObjectOverSized)
            }
            // The FirmwareUpdate command itself must still pass while an update is running, or the
            // update could never finish.
            firmwareUpdating.get() && model !is SendToRadio.FirmwareUpdate -> {
                logMessage(
                    LogLevel.INFO,
                    logTag,
                    "A firmware update is in progress no new messages are allowed to be sent until the update is completed."
                )
                return RadioResult.Failure(SdkError.NotProcessingUntilFirmwareUpdateCompleted)
            }
            else -> {
                RadioResult.Success(true)
            }
        }
    }

    suspend fun sendDefferred(command: RadioCommand, messageId: Int = 0, timeout: Int = 0): CompletableDeferred<RadioResult<Unit>> {
        // SendToRadio commands get a fresh id from messageIdGenerator, and the messageId and
        // timeout arguments are not used for them. Those arguments go to the transport only for
        // network commands.
        val result = when(command) {
            is SendToRadio -> {
                command.messageId = messageIdGenerator.nextId()
                sendBytes(command.bytes)
            }
            is SendToNetwork -> {
                logInfo("Sending grip request for messageId: $messageId for model: $command")
                transport.sendCommandFrames(
                    command.serializeToByteArray(TalderaClient.preProcessMessage),
                    command.commandMetaData,
                    messageId,
                    timeout
                )
            }
            else -> {
                logInfo("Sending grip request for messageId: $messageId for model: $command")
                transport.sendCommandFrames(command.bytes, (command as SendToNetwork).commandMetaData, messageId, timeout)
            }
        }

        // The send has already finished by this point. The returned deferred is already completed
        // with its result.
        return CompletableDeferred(result)
    }

    /**
     * The subclass hook runs before collectors of state see the new value.
     */
    suspend fun updateState(state: RadioState) {
        onStateChanged(state)
        this.state.emit(state)
    }

    override suspend fun bulkUpdateFirmwareProcess(firmwareCommands: List<SendToRadio>, timeoutInMinutes: Long): RadioResult<Unit> {
        return runFirmwareUpdate(this, firmwareCommands, timeoutInMinutes)
    }

    override suspend fun deleteGid(gid: Long, type: GidType): RadioResult<SendToRadio.Gid> {
        return deleteGid2(this, gid, type)
    }

}
