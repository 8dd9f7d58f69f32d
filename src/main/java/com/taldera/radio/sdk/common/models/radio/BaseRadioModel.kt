/*
 * Implements the radio operations shared by every radio model on top of a command handler and a
 * byte sender that each subclass supplies. Radio commands and network messages leave through the
 * two send overloads, and the companion helpers, the get and set pairs and the Java
 * CompletableFuture wrappers on scope all lead into them; most setters write a value and then
 * return a fresh GET of it. Connection state lives in the subclass's _state and changes only
 * through updateState, which also feeds observeState. validateRadioCommand and
 * validateNetworkMessage judge a message against that state and the firmwareUpdating flag. Both
 * firmware paths set that flag, pause the transport and stop the device-info poll before writing,
 * and undo all three when they fail; provisionRadio runs a fixed command sequence before marking
 * the radio CONNECTED.
 */
package com.taldera.radio.sdk.common.models.radio

import android.util.Log
import app.grip.sendAndAwaitResponse
import app.grip.sendWithReply
import app.logging.LogLevel
import app.logging.logInfo
import app.logging.logMessage
import app.radio.RadioCommandHandler
import app.radio.RadioManager
import com.taldera.common.models.AudioData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.SendToRadio.ChipSet
import com.taldera.radio.sdk.common.models.radio.SendToRadio.DeviceInfo
import com.taldera.radio.sdk.common.models.radio.SendToRadio.EmergencyBeaconState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdate
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdateState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Frequency
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Gid
import com.taldera.radio.sdk.common.models.radio.SendToRadio.LedState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.NetworkMacMode
import com.taldera.radio.sdk.common.models.radio.SendToRadio.NetworkMode
import com.taldera.radio.sdk.common.models.radio.SendToRadio.OperationMode
import com.taldera.radio.sdk.common.models.radio.SendToRadio.RadioChipArchitecture
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Region
import com.taldera.radio.sdk.common.models.radio.SendToRadio.SdkToken
import com.taldera.radio.sdk.common.models.radio.SendToRadio.TetherMode
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.RadioResult.Failure
import com.taldera.radio.sdk.common.results.RadioResult.Success
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.common.utils.GIDUtils
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTGeoRegion
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOnOffState
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOperationMode
import grip.MessageIdGenerator
import java.security.SecureRandom
import java.util.Random
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.math.ceil
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.future.future
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Shared base for radio models. It holds connection state, gates outgoing commands and routes them
 * to the transport supplied by the subclass.
 *
 * The setters push a single setting (region, emergency beacon, operation mode, SDK token, channels,
 * tether, LED) to the radio and then read the stored value back; the chip set is fetched once and
 * cached. Java callers get CompletableFuture wrappers around the suspend calls, and some calls
 * hand this model to the shared helper functions in the companion.
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseRadioModel : RadioModel {

    /**
     * Used as the log tag by the two validators when they refuse traffic during a firmware update.
     */
    abstract val logTag: String

    /**
     * Each radio model supplies its own command handler; the base reaches it as transport.
     */
    internal abstract fun getCommandHandler(): RadioCommandHandler

    /**
     * Calls getCommandHandler on every access instead of caching the handler, so the base always
     * talks to whatever handler the subclass returns at that moment. Every pause, resume, flush,
     * serial and frame call in this class goes through here.
     */
    internal val transport: RadioCommandHandler
        get() = getCommandHandler()

    /**
     * Every *Async method launches on this one scope, so its suspend counterpart runs on an IO
     * thread, never the caller's thread. The scope is never cancelled here, so a call keeps
     * running after its caller goes away. Cancelling a returned future cancels its coroutine. A
     * failed call completes its future exceptionally.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * The state contract: the subclass stores the one current value in _state (its constructor
     * sets the first one). state and readState() read _state; every change goes through
     * updateState, which writes _state, runs onStateChanged, then emits on stateFlow for
     * observeState(). Waits that poll state therefore see a change as soon as it is made.
     */
    abstract var _state: RadioState

    /**
     * Built on first use, because a subclass's _state is set only after this constructor has run.
     */
    protected val stateFlow: MutableStateFlow<RadioState> by lazy { MutableStateFlow(_state) }

    /**
     * Written by provisioning and by each device info read; the interface reads it as radioInfo.
     */
    var deviceInfo: SendToRadio.DeviceInfo? = null
    /**
     * Read-only view of deviceInfo. It changes whenever provisioning or a successful
     * fetchDeviceInfo stores a new value, including the reads made by the polling loop.
     */
    override val radioInfo: SendToRadio.DeviceInfo?
        get() = deviceInfo
    /**
     * Holds the polling coroutine started by startPolling. stopPolling cancels it, and the next
     * startPolling replaces it.
     */
    var activeJob: Job? = null
    /**
     * Null until provisioning stores the radio's list. Setting replaces the whole list rather than
     * merging, and the reference is stored as given; null clears it.
     */
    override var endorsements: List<EndorsementValues>? = null
    /**
     * Stays UNKNOWN until fetchChipSet reads it from the radio.
     */
    var chipSet: SendToRadio.ChipSet = SendToRadio.ChipSet.UNKNOWN
    /**
     * Raised at the start of both firmware methods and cleared on each of their exits. Both
     * validators read it: while it is set, validateNetworkMessage refuses every message and
     * validateRadioCommand refuses everything except FirmwareUpdate commands. It is atomic because
     * those reads can happen on other threads than the update itself.
     */
    var firmwareUpdating: AtomicBoolean = AtomicBoolean(false)
    val oneMinuteMillis = TimeUnit.MINUTES.toMillis(1L)

    /**
     * Gap between two device-info reads in the polling loop, so the radio info is refreshed about
     * once a minute while polling runs.
     */
    protected val pollIntervalMillis = TimeUnit.MINUTES.toMillis(1)
    var timestamp: Long = 0L

    /**
     * Reported to callers through messageSize.
     */
    val maxPacketSize = 143

    // The waits for a command's reply and for a network message's result last four times these (ms).
    val networkTimeOut = 5000
    // A file's result is in when its wait starts (the sender returns at its final ACK or its own
    // deadline); a one-segment PRIVATE message waits for its final ACK: 80 s, past the 75 s GRIP
    // gives a one-segment PRIVATE transfer ((24 + 1) x 3 s)
    val responseTimeout = 20000L

    val networkRetryCount = 3
    val linkRetryCount = 4
    val pollInterval = 4
    private val chunkSize = 5
    private val heartbeatMillis = 10000L

    private val rangedResponseChannel = Channel<RadioResult<RadioCommand>>(10, BufferOverflow.SUSPEND)
    val messageIdGenerator: MessageIdGenerator
    val chunkIdGenerator: MessageIdGenerator

    init {
        // both id generators start at random positions drawn from one secure source
        val random: Random = SecureRandom()
        // nextInt(n) draws from 0 to n - 1, so each generator starts somewhere in its own range
        // rather than at zero. Only messageIdGenerator is used in this class, by sendDefferred.
        messageIdGenerator = MessageIdGenerator(random.nextInt(4095))
        chunkIdGenerator = MessageIdGenerator(random.nextInt(4351))
    }

    var connected: Boolean = false

    /**
     * Firmware progress (each written chunk or in-progress command) and the final
     * CompletedSuccessfully update are emitted here. With replay = 10, a collector that subscribes
     * late still receives the ten most recent results.
     */
    val commandFlow: MutableSharedFlow<RadioResult<RadioCommand>> = MutableSharedFlow(replay = 10)
    /**
     * Read-only view of commandFlow, exposed to callers as receive.
     */
    val commandResultStream: SharedFlow<RadioResult<RadioCommand>> = commandFlow.asSharedFlow()

    /**
     * Stays 0 until provisioning or a PRIVATE setGid stores one.
     */
    override var personalGid: Long = 0L

    /**
     * Filled by provisionRadio from the radio's MCUUUID reply when the firmware is new enough; it
     * stays null otherwise.
     */
    protected var mcuUuid: String? = null

    /**
     * Both accessors only forward to mcuUuid, so writing mcuUUID from outside replaces the value
     * provisioning stored.
     */
    override var mcuUUID: String?
        get() = this.mcuUuid
        set(value) {
            mcuUuid = value
        }
    override val messageSize: Int
        get() = this.maxPacketSize
    override val receive: SharedFlow<RadioResult<RadioCommand>>
        get() = this.commandResultStream

    /**
     * Returns _state directly, not the value held in stateFlow. The two agree because updateState
     * writes _state before it emits.
     */
    fun readState(): RadioState = _state

    /**
     * Reads readState() on each access, so it follows _state as soon as updateState writes it.
     */
    override val state: RadioState
        get() = readState()

    /**
     * Collectors receive the current value at once and then each later change. StateFlow skips a
     * value equal to the one it already holds, so calling updateState again with the same state
     * still runs onStateChanged but wakes no collector.
     */
    override fun observeState(): StateFlow<RadioState>{
        return stateFlow.asStateFlow()
    }

    /**
     * A hook for subclasses; it runs inside updateState before collectors of state see the new
     * value.
     */
    open fun onStateChanged(state: RadioState) {}

    companion object {
        private const val TAG = "BaseRadioModel"

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun sendBroadcast(radioModel: BaseRadioModel, sendToNetwork: SendToNetwork): RadioResult<SendToNetwork> {
            if (sendToNetwork.commandMetaData.messageType != GTMessageType.BROADCAST) {
                throw IllegalArgumentException()
            }

            return radioModel.send(sendToNetwork) as RadioResult<SendToNetwork>
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal suspend fun removeGid(radioModel: BaseRadioModel, gid: Long, gidType: GidType): RadioResult<SendToRadio.Gid> {
            val result = radioModel.send(SendToRadio.Gid(gid, gidType, action = GidAction.DELETE))
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.errorOrNull ?: Throwable(""))
            }

            return result as RadioResult<SendToRadio.Gid>
        }

        /**
         * The three Ints go into NetworkMacMode's constructor in the order given. After a
         * successful write, the result comes from getNetworkMacMode, so the caller sees the
         * radio's stored values rather than an echo of the arguments.
         */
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

            return radioModel.getNetworkMacMode()
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        internal suspend fun applyPowerAndBandwidth(radioModel: BaseRadioModel,
                                               powerLevel: GTPowerLevel,
                                               bandwidth: GTBandwidth): RadioResult<SendToRadio.PowerBandwidth> {
            val setResult = radioModel.send(SendToRadio.PowerBandwidth(powerLevel, bandwidth))
            if (!setResult.isSuccess()) {
                return RadioResult.Failure(setResult.errorOrNull ?: Throwable(""))
            }

            val result = radioModel.send(SendToRadio.PowerBandwidth(action = PropertyAction.GET))
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.errorOrNull ?: Throwable(""))
            }

            return result as RadioResult<SendToRadio.PowerBandwidth>
        }

        /**
         * Same shape as the other fetch helpers: send a GET, pass on the reply's error (or a
         * generic Throwable) on failure, and otherwise cast the whole result to the expected type.
         */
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

        /**
         * Unlike the other fetch helpers, this rebuilds a new PowerBandwidth from the reply's
         * power and bandwidth with action GET rather than returning the reply itself. A failed
         * send, or a reply of any other type, turns into a generic Failure, and the radio's own
         * error is dropped.
         */
        suspend fun fetchPowerBandwidth(model: BaseRadioModel): RadioResult<SendToRadio.PowerBandwidth> {

            val radioCommand = SendToRadio.PowerBandwidth(action = PropertyAction.GET)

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

        /**
         * Sends a PerformLedBlink with default arguments. The same command is also used as the
         * last step of provisioning when flashLed is true.
         */
        suspend fun requestLedBlink(model: BaseRadioModel): RadioResult<SendToRadio.PerformLedBlink>  {

            val radioCommand = SendToRadio.PerformLedBlink()

            val result = model.send(radioCommand)
            if (!result.isSuccess()) {
                return RadioResult.Failure(result.getErrorOrNull() ?: Throwable(""))
            }
            return result as RadioResult<SendToRadio.PerformLedBlink>
        }
    }

    /**
     * Writes a caller-built list of firmware commands in order, under an overall limit of minutes.
     * The outcome depends on where a write fails. If the first write fails, the result is
     * FailedToStart. If the last write fails, the result is FailedToFinalize; with a single
     * command, its failure is treated as the last one. A failed write in the middle is only
     * logged, and the loop continues. A success on the last write returns Success. Running out of
     * time also gives FailedToFinalize.
     */
    open suspend fun runFirmwareUpdate(
        commands: List<SendToRadio>,
        minutes: Long
    ): RadioResult<Unit> {
        logMessage(
            LogLevel.INFO,
            "FIRMWARE_UPDATE",
            "Starting update for $serialNumber, number of commands: ${commands.size}"
        )
        try {
            // Flag the update, pause the transport and stop polling so no other traffic mixes with
            // the writes. Every exit below undoes all three; polling restarts once, after the block.
            firmwareUpdating.getAndSet(true)
            transport.pauseProcessing()
            stopPolling()
            // Null when the whole install did not finish in time
            val updateResult = withTimeoutOrNull(TimeUnit.MINUTES.toMillis(minutes)) {
                val timeStart = TimeSource.Monotonic.markNow()
                // The loop checks for cancellation once per command, before that command is sent.
                // A cancelled run returns a PartialWriteFailure and resumes the transport itself.
                commands.forEachIndexed { index, command ->
                    if (!coroutineContext.isActive) {
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active.")
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdatePartialWriteFailure)
                    }
                    // Each command is sent and its reply awaited one at a time, so a slow radio
                    // takes up the time limit a command at a time.
                    val result = send(command)
                    // Only successful InProgress FirmwareUpdate commands are reported on
                    // commandFlow. Start, finalize and commands of other types are sent without
                    // any progress emission.
                    if (result.isSuccess && command is SendToRadio.FirmwareUpdate &&
                        command.firmwareUpdateStatus is SendToRadio.FirmwareUpdateState.InProgress
                    ) {
                        commandFlow.emit(RadioResult.Success(command))
                    } else if (!result.isSuccess && index == commands.size - 1) {
                        logMessage(
                            LogLevel.INFO,
                            "FIRMWARE_UPDATE",
                            "Failed to finalize for $serialNumber"
                        )
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdateFailedToFinalize)
                    } else if (!result.isSuccess && index == 0) {
                        logMessage(
                            LogLevel.INFO,
                            "FIRMWARE_UPDATE",
                            "Failed to start for $serialNumber"
                        )
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdateFailedToStart)
                    } else if (!result.isSuccess) {
                        logMessage(
                            LogLevel.WARN,
                            "FIRMWARE_UPDATE",
                            "Device $serialNumber encountered a write failure at index: $index for $command"
                        )
                    } else if ((index == commands.size - 1) && result.isSuccess) {
                        // Returning here skips the duration log below, which is reached only if
                        // the loop ends without returning. For an empty command list the loop does
                        // nothing, the block's value is the non-null, non-Failure result of that
                        // log call, and the method goes on to the success path.
                        return@withTimeoutOrNull RadioResult.Success(Unit)
                    }
                }
                logMessage(
                    LogLevel.DEBUG,
                    "FIRMWARE_UPDATE",
                    "Firmware install ended for $serialNumber in ${timeStart.elapsedNow().toDouble(DurationUnit.MINUTES)} min"
                )
            }
            // Runs for every result that comes out of the block, including timeouts and early
            // failures that already resumed the transport inside the loop. Polling therefore
            // restarts exactly once on these paths.
            firmwareUpdating.getAndSet(false)
            transport.resumeProcessing()
            startPolling()
            if (updateResult == null) {
                logMessage(
                    LogLevel.INFO,
                    "FIRMWARE_UPDATE",
                    "Encountered a timeout for the device $serialNumber"
                )
                // withTimeoutOrNull yields null only when the time limit runs out, so a timeout is
                // reported the same way as a failed final write.
                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToFinalize)
            }
            if (updateResult is RadioResult.Failure<*>) {
                logMessage(
                    LogLevel.INFO,
                    "FIRMWARE_UPDATE",
                    "Device $serialNumber failed update"
                )
                @Suppress("UNCHECKED_CAST")
                return updateResult as RadioResult.Failure<Unit>
            }
            logMessage(
                LogLevel.INFO,
                "FIRMWARE_UPDATE",
                "Device $serialNumber completed update, $updateResult"
            )
            // Waits a minute after a successful install before reporting it, while polling has
            // already restarted.
            delay(TimeUnit.SECONDS.toMillis(60))
            return RadioResult.Success(Unit)
        } catch (e: Exception) {
            // Runs under NonCancellable so that clearing the flag, resuming the transport and
            // restarting polling still complete when the exception is the caller's cancellation.
            withContext(NonCancellable) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active")
            }
            // A cancelled caller gets its cancellation back once the radio is restored
            coroutineContext.ensureActive()
            return RadioResult.Failure(e)
        }
    }

    /**
     * Drops the frames the transport still has queued. It does not touch the firmware flag or the
     * radio state.
     */
    override suspend fun cancelGripTransfer() {
        transport.flushPendingFrames()
    }

    @Suppress("ExplicitThis")
    internal suspend fun provisionRadio(flashLed: Boolean): RadioResult<Unit> {
        val failure = RadioResult.Failure<Unit>(SdkError.FailedToProvisionRadio)

        stopPolling()

        logMessage(LogLevel.DEBUG, "Base", "Starting to provision the radio $serialNumber")

        val token = RadioManager.sdkToken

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
        serialNumber = deviceInfo?.deviceSerial ?: ""
        // The transport receives the same serial that is used to derive the private gid below.
        transport.setDeviceSerial(serialNumber)

        // get gid
        personalGid = GIDUtils.generateSerialGid(serialNumber)

        // set gid
        logMessage(LogLevel.DEBUG, "Base", "Provisioning sending set gid: $personalGid")
        // Sent as a PRIVATE SET through send rather than setGid, so personalGid is assigned
        // directly above rather than by setGid's success branch.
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

            // GTFirmwareVersion values are compared, so radios reporting this threshold version or
            // newer are asked for their MCU UUID. Older radios skip the step and keep mcuUUID
            // unchanged.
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

            // Same threshold check for endorsements. A successful reply of another type leaves
            // endorsements unchanged instead of failing provisioning.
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

        // Polling restarts before CONNECTED is published, so observers of the new state can
        // already rely on regular device-info reads.
        startPolling()
        updateState(RadioState.CONNECTED)

        return RadioResult.Success(Unit)
    }

    /**
     * Network messages go through sendWithReply. The coroutineScope block makes any child
     * coroutines that the call starts finish or be cancelled before send returns.
     */
    override suspend fun send(model: SendToNetwork): RadioResult<DeliveryResult> = coroutineScope {
        sendWithReply(model)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun send(model: SendToRadio): RadioResult<RadioCommand> = coroutineScope {
        sendAndAwaitResponse(model) as RadioResult<RadioCommand>
    }

    // Region
    override suspend fun setRegion(region: GTGeoRegion): RadioResult<Region> {
        // Write, then read back. A successful write whose getRegion read fails still returns a
        // Failure, and on success the caller receives the radio's stored region.
        val response = send(Region(region))

        return if (response.isSuccess) {
            getRegion()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // Emergency Beacon
    override suspend fun setEmergencyBeaconState(state: GTOnOffState): RadioResult<EmergencyBeaconState> {
        // Same write-then-read pattern. The returned state comes from getEmergencyBeaconState, not
        // from the write's reply.
        val response = send(EmergencyBeaconState(state))

        return if (response.isSuccess) {
            getEmergencyBeaconState()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // Operation Mode
    @Suppress("UNCHECKED_CAST")
    override suspend fun setOperationMode(mode: GTOperationMode): RadioResult<OperationMode> {
        val response = send(OperationMode(mode))

        if (response.isSuccess) {
            // Setting NORMAL also reassigns the private gid derived from the stored device serial.
            // setGid's result is not checked, and the read-back runs whether or not it succeeded.
            when (mode) {
                GTOperationMode.NORMAL -> {
                    setGid(
                        GIDUtils.generateSerialGid(deviceInfo?.deviceSerial ?: ""),
                        GidType.PRIVATE
                    )
                }
                GTOperationMode.RELAY -> {
                    Log.d(TAG, "Successfully set operation mode to relay")
                }
                else -> {}
            }

            // Modes other than NORMAL take no extra step before the read-back.
            return getOperationMode()
        } else {
            Log.w(TAG, "setOperationMode to $mode failed")
            return RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // SDK Token
    @Suppress("UNCHECKED_CAST")
    override suspend fun setSdkToken(token: String): RadioResult<SdkToken> {
        // No read-back is done here: the write's own reply is returned when it succeeds.
        val response = send(SdkToken(token))

        return if (response.isSuccess) {
            response as RadioResult<SdkToken>
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // Channels
    override suspend fun setFrequencyChannels(channels: List<GTFrequencyChannel>): RadioResult<Frequency> {
        // The whole channel list goes to the radio in one Frequency command, and the result is the
        // list the radio reports afterwards.
        val response = send(Frequency(channels))

        return if (response.isSuccess) {
            getFrequencyChannels()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    /**
     * Only a known chip set is cached. An UNKNOWN value or a failed read leaves chipSet as
     * UNKNOWN, so the next call asks the radio again.
     */
    suspend fun fetchChipSet(): RadioResult<ChipSet> {
        // Use cached value when available
        if (chipSet != ChipSet.UNKNOWN) {
            return RadioResult.Success(
                chipSet
            )
        }

        val response = send(RadioChipArchitecture())

        return if (response.isSuccess
            && response.executedOrNull() is RadioChipArchitecture
        ) {
            // Caching here means every later call, including getDeviceChipset and its async form,
            // returns without any radio traffic.
            chipSet = (response.executedOrNull() as RadioChipArchitecture).currentChipSet
            RadioResult.Success(
                chipSet
            )
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun setTetherMode(
        enabled: Boolean,
        batteryThreshold: Int
    ): RadioResult<TetherMode> {
        // Threshold and enabled flag travel together in one TetherMode command, and the result is
        // a getTetherMode read-back.
        val command = TetherMode(
            enabled = enabled,
            batteryThreshold = batteryThreshold
        )

        val response = send(command)

        return if (response.isSuccess) {
            getTetherMode()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // LED
    override suspend fun setLedState(enabled: Boolean): RadioResult<LedState> {
        // Write, then read back through getLedState.
        val response = send(LedState(enabled))

        return if (response.isSuccess) {
            getLedState()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    /**
     * Splits the file into chunk writes and sends them between a start package and a finalize
     * package. Unlike runFirmwareUpdate, any failed chunk ends the update with
     * PartialWriteFailure. Each failure path clears the flag, resumes the transport and restarts
     * polling before returning. The success path waits a minute, clears the flag and resumes the
     * transport, then announces CompletedSuccessfully on commandFlow.
     */
    open suspend fun updateFirmwareInChunks(
        bytes: ByteArray,
        version: GTFirmwareVersion
    ): RadioResult<Unit> {
        try {
            firmwareUpdating.getAndSet(true)

            transport.pauseProcessing()
            stopPolling()

            // The comparison is >=, so a file exactly MAX_FIRMWARE_FILE_BYTE_SIZE long is rejected
            // too. The check happens before any command is sent.
            if (bytes.size >= FirmwareUpdate.MAX_FIRMWARE_FILE_BYTE_SIZE) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                return RadioResult.Failure(SdkError.FirmwareUpdateFileNotValidSize)
            }
            val messageChunks = bytes.splitIntoChunks()
            // The start package announces the total byte count and the number of chunk writes that
            // will follow.
            val updatePackage = FirmwareUpdate(
                totalSizeOfFile = bytes.size,
                numberOfWritesNeeded = messageChunks.size,
                firmwareUpdateStatus = FirmwareUpdateState.Started,
            )

            // Progress is index / size x 100, taken before each chunk is written. For four chunks
            // it goes 0, 25, 50, 75, so no chunk carries 100.
            val list = messageChunks.mapIndexed { index, payload ->
                FirmwareUpdate(
                    firmwareFile = payload,
                    firmwareUpdateStatus = FirmwareUpdateState.InProgress((index.toFloat() / messageChunks.size) * 100)
                )
            }

            // Carries only the target version. The radio receives it after every chunk has been
            // written successfully.
            val finalizePackage = FirmwareUpdate(
                targetFirmwareVersion = version,
                firmwareUpdateStatus = FirmwareUpdateState.FinalizingUpdate
            )

            // check if we cancelled job
            if (!coroutineContext.isActive) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()

                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToStart)
            }
            // A failed start means no chunk has been written yet, so it is reported as
            // FailedToStart rather than as a partial write.
            if (!send(updatePackage).isSuccess()) { // send update request
                logInfo(
                    "FIRMWARE_UPDATE",
                    "Firmware update failed to start for device " + serialNumber
                )

                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()

                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToStart)
            }

            logInfo(
                "FIRMWARE_UPDATE", "Firmware update starting, # of packets to send to radio: "
                        + list.size
            )

            // Chunks are sent strictly one after another, each waiting for its reply before the
            // next is sent.
            for (update in list) {
                val result = send(update)

                if (!result.isSuccess()) {
                    logInfo("FIRMWARE_UPDATE", "Failed firmware update")
                    firmwareUpdating.getAndSet(false)
                    transport.resumeProcessing()
                    startPolling()
                    return RadioResult.Failure(SdkError.FirmwareUpdatePartialWriteFailure)
                }
                // Emitted only after the chunk's write succeeded, so commandFlow reports progress
                // that the radio has confirmed.
                commandFlow.emit(RadioResult.Success(update))

                // Cancellation is checked after each chunk as well as before the loop. A cancelled
                // update therefore stops at the next chunk boundary and reports a partial write.
                if (!coroutineContext.isActive) {
                    logInfo("FIRMWARE_UPDATE", "Failed firmware update")
                    firmwareUpdating.getAndSet(false)
                    transport.resumeProcessing()
                    startPolling()
                    return RadioResult.Failure(SdkError.FirmwareUpdatePartialWriteFailure)
                }
            }

            if (!coroutineContext.isActive) {
                logInfo("FIRMWARE_UPDATE", "Failed firmware update")
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                return RadioResult.Failure(SdkError.FirmwareUpdatePartialWriteFailure)
            }

            val isSent = send(finalizePackage).isSuccess()
            if (isSent) {
                logInfo(
                    "FIRMWARE_UPDATE", "Update completed, waiting for device to reboot."
                )
            } else {
                logInfo(
                    "FIRMWARE_UPDATE",
                    "Firmware update failed to finalize for device: " + serialNumber
                )

                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()

                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToFinalize)
            }

            // The flag stays set during this minute, so both validators keep refusing ordinary
            // traffic while the radio reboots.
            delay(TimeUnit.MINUTES.toMillis(1))

            firmwareUpdating.getAndSet(false)
            transport.resumeProcessing()

            val completedUpdate = FirmwareUpdate(firmwareUpdateStatus = FirmwareUpdateState.CompletedSuccessfully)
            commandFlow.emit(RadioResult.Success(completedUpdate))

        } catch (e: Exception) {
            // restore normal radio processing even if the update was cancelled
            withContext(NonCancellable) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active")
            }
            // A cancelled caller gets its cancellation back once the radio is restored
            coroutineContext.ensureActive()
            return RadioResult.Failure(e)
        }
        return RadioResult.Success(Unit)
    }

    // Splits the payload into chunks of at most 250 bytes
    private fun ByteArray.splitIntoChunks(): List<ByteArray> {
        // An empty file yields no chunk writes, so only the start and finalize packages are sent
        // for it.
        if (this.isEmpty()) return listOf()

        val chunks = mutableListOf<ByteArray>()
        // The chunk count is rounded up. With a 250-byte limit, a 600-byte file gives ceil(2.4) =
        // 3 chunks covering bytes 0 to 250, 250 to 500 and 500 to 600.
        val maxChunks = ceil(this.size.div(FirmwareUpdate.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT.toDouble())).toInt()

        println("number of max chunks: $maxChunks")
        var lastIndex = 0
        for (i in 1..maxChunks) {
            // Caps the last chunk at the array's end, so only the final chunk can be shorter than
            // the limit.
            val newIndex =
                if (lastIndex + FirmwareUpdate.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT >= this.size) this.size else lastIndex + FirmwareUpdate.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT
            chunks.add(this.copyOfRange(lastIndex, newIndex))
            lastIndex = newIndex
        }

        return chunks
    }

    /**
     * personalGid changes only when a PRIVATE gid is set successfully. Other gid types, and failed
     * writes, leave it alone.
     */
    override suspend fun setGid(
        gid: Long,
        gidType: GidType
    ): RadioResult<Gid> {
        val result = send(SendToRadio.Gid(gid, gidType, action = GidAction.SET))

        return if (result.isSuccess) {
            if (gidType == GidType.PRIVATE) personalGid = gid
            result as RadioResult<Gid>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    suspend fun sendEmergencyMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        // A message that is not EMERGENCY throws before anything is sent, the same way as the
        // group, private and broadcast helpers.
        if (network.commandMetaData.messageType != GTMessageType.EMERGENCY) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    /**
     * Returns the GET reply directly, cast to EmergencyBeaconState, or its error.
     */
    suspend fun fetchEmergencyBeaconState(): RadioResult<EmergencyBeaconState> {
        val result =
            send(EmergencyBeaconState(action = PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<EmergencyBeaconState>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun setNetworkMode(enabled: Boolean): RadioResult<NetworkMode> {
        // The Boolean goes straight into the NetworkMode command, and the result is a
        // getNetworkMode read-back.
        val result = send(SendToRadio.NetworkMode(enabled))

        return if (result.isSuccess) {
            getNetworkMode()
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    suspend fun sendGroupMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        if (network.commandMetaData.messageType != GTMessageType.GROUP) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    /**
     * Backs getFrequencyChannels, and through it the read-back of setFrequencyChannels.
     */
    suspend fun fetchFrequency(): RadioResult<Frequency> {
        val result = send(Frequency(action = PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<Frequency>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    suspend fun sendPrivateMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        if (network.commandMetaData.messageType != GTMessageType.PRIVATE) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    suspend fun fetchDeviceInfo(): RadioResult<DeviceInfo> {
        val result = send(DeviceInfo())

        // Keeps the last known device info when the request fails
        if (result.isSuccess) deviceInfo = result.executedOrNull() as DeviceInfo

        // Succeeds whenever some device info is stored, even if this read failed. It fails only
        // when no read has ever succeeded.
        return deviceInfo?.let { Success(it) } ?: Failure(Throwable("No device information present"))
    }

    suspend fun fetchLedState(): RadioResult<LedState> {
        val result = send(LedState(PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<LedState>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    suspend fun fetchNetworkMacMode(): RadioResult<NetworkMacMode> {
        val result = send(NetworkMacMode(PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<NetworkMacMode>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    /**
     * The branches are checked top to bottom and the first match wins. For example, a disconnected
     * radio reports DeviceNotConnected even for an empty payload, and the firmware flag is checked
     * before the gid rules.
     */
    fun validateNetworkMessage(model: SendToNetwork): RadioResult<Boolean> {
        return when {
            state != RadioState.CONNECTED -> {
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }
            model.bytes.size == 0 -> {
                return RadioResult.Failure(SdkError.UserObjectOverSized)
            }
            firmwareUpdating.get() -> {
                logMessage(LogLevel.INFO, logTag, "A firmware update is in progress no new messages are allowed to be sent until the update is completed.")
                return RadioResult.Failure(SdkError.NotProcessingUntilFirmwareUpdateCompleted)
            }
            // PRIVATE messages need both the destination and sender gids to be nonzero; BROADCAST
            // needs only the sender. AudioData is refused last, whatever its type and gids.
            model.commandMetaData.messageType == GTMessageType.PRIVATE && (model.commandMetaData.destinationGid == 0L || model.commandMetaData.senderGid == 0L) -> {
                return RadioResult.Failure(SdkError.InvalidPrivateMessageParameters)
            }
            model.commandMetaData.messageType == GTMessageType.BROADCAST && model.commandMetaData.senderGid == 0L -> {
                return RadioResult.Failure(SdkError.InvalidBroadcastMessageParameters)
            }
            model is AudioData -> {
                return RadioResult.Failure(SdkError.NotSupportedFeature("This feature is only supported on high-throughput (HT) radios"))
            }
            else -> {
                RadioResult.Success(true)
            }
        }
    }

    /**
     * While PROVISIONING every command passes. While CONNECTING only the listed setup commands
     * pass. Once CONNECTED, DeleteData and GetFirstStoredMessage pass before the empty-payload and
     * firmware checks.
     */
    fun validateRadioCommand(model: SendToRadio): RadioResult<Boolean> {
        return when {
            // Allow some select commands to be sent while connecting or provisioning
            (state == RadioState.PROVISIONING
                    || (state == RadioState.CONNECTING && (model is MtuTestMessage || model is SendToRadio.SdkToken || model is SendToRadio.DeviceInfo || model is SendToRadio.Gid || model is SendToRadio.PerformLedBlink))) -> RadioResult.Success(
                true
            )
            state != RadioState.CONNECTED -> {
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }
            model is SendToRadio.DeleteData || model is SendToRadio.GetFirstStoredMessage -> {
                return RadioResult.Success(true)
            }
            model.bytes.size == 0 -> {
                return RadioResult.Failure(SdkError.UserObjectOverSized)
            }
            // FirmwareUpdate commands are exempt so that the update itself can keep writing while
            // the flag is set.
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

    /**
     * Returns a deferred that is already completed with the send result. It resolves as soon as
     * the bytes or frames are handed off, not when the radio replies.
     */
    suspend fun sendDefferred(command: RadioCommand, messageId: Int = 0, singlePacketId: Int = 0): CompletableDeferred<RadioResult<Unit>> {
        // SendToRadio commands get a fresh id from messageIdGenerator, and the messageId and
        // singlePacketId arguments are not used for them. Those arguments go to the transport only
        // for network commands.
        val result = when(command) {
            is SendToRadio -> {
                command.messageId = messageIdGenerator.nextId()
                // Radio commands go out as raw bytes through the subclass's sendBytes.
                sendBytes(command.bytes)
            }
            is SendToNetwork -> {
                logInfo("Sending grip request for messageId: $messageId for model: $command")
                // Network messages are serialized with TalderaClient.preProcessMessage and handed
                // to the transport together with their metadata and the given ids.
                transport.sendCommandFrames(
                    command.serializeToByteArray(TalderaClient.preProcessMessage),
                    command.commandMetaData,
                    messageId,
                    singlePacketId
                )
            }
            else -> {
                logInfo("Sending grip request for messageId: $messageId for model: $command")
                transport.sendCommandFrames(command.bytes, (command as SendToNetwork).commandMetaData, messageId, singlePacketId)
            }
        }

        return CompletableDeferred(result)
    }

    /**
     * Order matters: _state is written first so that state, readState() and any waits that poll
     * state see the new value even inside onStateChanged, and stateFlow collectors hear of it
     * last.
     */
    suspend fun updateState(state: RadioState) {
        _state = state
        onStateChanged(state)
        stateFlow.emit(state)
    }

    /**
     * Delegates to runFirmwareUpdate, whose per-index failure rules apply here too.
     */
    override suspend fun bulkUpdateFirmwareProcess(firmwareCommands: List<SendToRadio>, timeoutInMinutes: Long): RadioResult<Unit> {
        return runFirmwareUpdate(firmwareCommands, timeoutInMinutes)
    }

    /**
     * Goes through the companion's removeGid. personalGid is not changed, even when a PRIVATE gid
     * is deleted.
     */
    override suspend fun deleteGid(gid: Long, type: GidType): RadioResult<SendToRadio.Gid> {
        return removeGid(this, gid, type)
    }

    override fun deleteGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>> {
        return scope.future { deleteGid(gid, type) }
    }


    /**
     * The getters below each forward to a fetch method, either on this object or in the companion
     * with this model passed in. Their async forms run the same getters on scope.
     */
    override suspend fun getLatestRadioInfo(): RadioResult<SendToRadio.DeviceInfo> {
        return fetchDeviceInfo()
    }

    override suspend fun getEmergencyBeaconState(): RadioResult<SendToRadio.EmergencyBeaconState> {
        return fetchEmergencyBeaconState()
    }

    override suspend fun getRegion(): RadioResult<SendToRadio.Region> {
        return fetchRegion(this)
    }

    override suspend fun getPowerAndBandwidth(): RadioResult<SendToRadio.PowerBandwidth> {
        return fetchPowerBandwidth(this)
    }

    override suspend fun getFrequencyChannels(): RadioResult<SendToRadio.Frequency> {
        return fetchFrequency()
    }

    override suspend fun getNetworkMode(): RadioResult<SendToRadio.NetworkMode> {
        return fetchNetworkMode(this)
    }

    override suspend fun getNetworkMacMode(): RadioResult<SendToRadio.NetworkMacMode> {
        return fetchNetworkMacMode()
    }

    override suspend fun getTetherMode(): RadioResult<SendToRadio.TetherMode> {
        return fetchTetherMode(this)
    }

    override suspend fun getOperationMode(): RadioResult<SendToRadio.OperationMode> {
        return fetchOperationMode(this)
    }

    override suspend fun getDeviceChipset(): RadioResult<SendToRadio.ChipSet> {
        return fetchChipSet()
    }

    override suspend fun getLedState(): RadioResult<SendToRadio.LedState> {
        return fetchLedState()
    }

    override fun getLatestRadioInfoAsync(): CompletableFuture<RadioResult<SendToRadio.DeviceInfo>> {
        return scope.future { getLatestRadioInfo() }
    }

    override fun getFrequencyChannelsAsync(): CompletableFuture<RadioResult<SendToRadio.Frequency>> {
        return scope.future { getFrequencyChannels() }
    }

    override fun getNetworkModeAsync(): CompletableFuture<RadioResult<SendToRadio.NetworkMode>> {
        return scope.future { getNetworkMode() }
    }

    override fun getPowerAndBandwidthAsync(): CompletableFuture<RadioResult<SendToRadio.PowerBandwidth>> {
        return scope.future { getPowerAndBandwidth() }
    }

    override fun getNetworkMacModeAsync(): CompletableFuture<RadioResult<SendToRadio.NetworkMacMode>> {
        return scope.future { getNetworkMacMode() }
    }

    override fun getLedStateAsync(): CompletableFuture<RadioResult<SendToRadio.LedState>> {
        return scope.future { getLedState() }
    }

    override fun getTetherModeAsync(): CompletableFuture<RadioResult<SendToRadio.TetherMode>> {
        return scope.future { getTetherMode() }
    }

    override fun getOperationModeAsync(): CompletableFuture<RadioResult<SendToRadio.OperationMode>> {
        return scope.future { getOperationMode() }
    }

    override fun getDevicechipsetAsync(): CompletableFuture<RadioResult<SendToRadio.ChipSet>> {
        return scope.future { getDeviceChipset() }
    }

    // Requests the radio info once per poll interval until the job is cancelled.
    fun startPolling() {
        println("starting polling request for the battery")
        // Each call launches a fresh job and overwrites activeJob, and stopPolling cancels only
        // the stored one, so code in this class stops polling before it starts it again. The
        // result of each read is ignored; its effect is the refreshed deviceInfo.
        activeJob = scope.launch {
            while (isActive) {
                getLatestRadioInfo()
                delay(pollIntervalMillis)
            }
        }
    }

    fun stopPolling() {
        // Requests cancellation without waiting for it. The loop ends at its next delay or
        // isActive check, and activeJob keeps the cancelled job until the next startPolling.
        activeJob?.cancel()
    }

    /**
     * The async variants call the overridable suspend method, so a subclass override also applies
     * to the CompletableFuture path.
     */
    override fun setOperationModeAsync(operationMode: Properties.GTOperationMode): CompletableFuture<RadioResult<SendToRadio.OperationMode>> =
        scope.future { setOperationMode(operationMode) }

    /**
     * Goes through the companion's requestLedBlink, the same command provisioning uses.
     */
    override suspend fun performLedBlink(): RadioResult<SendToRadio.PerformLedBlink> =
        requestLedBlink(this)

    override fun performLedBlinkAsync(): CompletableFuture<RadioResult<SendToRadio.PerformLedBlink>> =
        scope.future { performLedBlink() }

    /**
     * Used by sendDefferred for radio commands, after their message id has been set.
     */
    abstract suspend fun sendBytes(byteArray: ByteArray): RadioResult<Unit>

    /**
     * Each channel method checks the message type and sends through this model's transport; the
     * broadcast check lives in the companion and is handed this model.
     */
    override suspend fun sendViaPrivateChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendPrivateMessage(data)

    override fun sendViaPrivateChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaPrivateChannel(data) }

    override suspend fun sendViaGroupChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendGroupMessage(data)

    override fun sendViaGroupChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaGroupChannel(data) }

    override suspend fun sendViaBroadcastChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendBroadcast(this, data)

    override fun sendViaBroadcastChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaBroadcastChannel(data) }

    override suspend fun sendViaEmergencyChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendEmergencyMessage(data)

    override fun sendViaEmergencyChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaEmergencyChannel(data) }

    /**
     * Goes through applyPowerAndBandwidth, so the result is the radio's value read back after the
     * write.
     */
    override suspend fun setPowerAndBandwidth(
        power: GTPowerLevel,
        bandwidth: GTBandwidth
    ): RadioResult<SendToRadio.PowerBandwidth> =
        applyPowerAndBandwidth(this, power, bandwidth)

    override fun setFrequencyChannelsAsync(channels: List<GTFrequencyChannel>): CompletableFuture<RadioResult<SendToRadio.Frequency>> =
        scope.future { setFrequencyChannels(channels) }

    /**
     * Goes through applyNetworkMacMode, which passes the three values into NetworkMacMode in this
     * order and returns a read-back.
     */
    override suspend fun setNetworkMacMode(
        networkMacMode: Int,
        backPressure: Int,
        backOffMethod: Int
    ): RadioResult<SendToRadio.NetworkMacMode> = applyNetworkMacMode(this, networkMacMode, backPressure, backOffMethod)

    override fun setNetworkMacModeAsync(
        networkMacMode: Int,
        backPressure: Int,
        backOffMethod: Int
    ): CompletableFuture<RadioResult<SendToRadio.NetworkMacMode>> =
        scope.future { setNetworkMacMode(networkMacMode, backPressure, backOffMethod) }

    override fun setLedStateAsync(enabled: Boolean): CompletableFuture<RadioResult<SendToRadio.LedState>> =
        scope.future { setLedState(enabled) }

    /**
     * The argument goes unchanged into setNetworkMode's enabled parameter.
     */
    override fun setNetworkModeAsync(listenOnly: Boolean): CompletableFuture<RadioResult<SendToRadio.NetworkMode>> =
        scope.future { setNetworkMode(listenOnly) }

    override fun setGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>> =
        scope.future { setGid(gid, type) }

    /**
     * Set both Power and Bandwidth level at the same time.
     *
     * @param power [GTPowerLevel]
     * @param bandwidth [GTBandwidth]
     * @return [RadioResult] <br>
     *    <br> Success Result types:
     *        - [SendToRadio.PowerBandwidth]
     */
    override fun setPowerAndBandwidthAsync(
        power: GTPowerLevel,
        bandwidth: GTBandwidth
    ): CompletableFuture<RadioResult<SendToRadio.PowerBandwidth>> {
        return scope.future { setPowerAndBandwidth(power, bandwidth) }
    }

    override fun setSdkTokenAsync(token: String): CompletableFuture<RadioResult<SendToRadio.SdkToken>> {
        return scope.future { setSdkToken(token) }
    }

    override fun setTetherModeAsync(
        enabled: Boolean,
        batteryThreshold: Int
    ): CompletableFuture<RadioResult<SendToRadio.TetherMode>> {
        return scope.future { setTetherMode(enabled, batteryThreshold) }
    }

    /**
     * Delegates to updateFirmwareInChunks, which builds its own start, chunk and finalize commands
     * from the raw file.
     */
    override suspend fun updateFirmware(
        firmwareFile: ByteArray,
        targetFirmware: GTFirmwareVersion
    ): RadioResult<Unit> {
        return updateFirmwareInChunks(firmwareFile, targetFirmware)
    }
}
