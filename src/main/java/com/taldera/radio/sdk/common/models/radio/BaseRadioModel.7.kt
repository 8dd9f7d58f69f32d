package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.common.results.RadioResult
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.future
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseRadioModel(protected val maxPacketSize: Int) : RadioModel {

    protected val scope = CoroutineScope(Dispatchers.IO)
    protected val stateFlow = MutableStateFlow(RadioState.DISCONNECTED)
    /**
     * One minute, that is 60,000 ms.
     */
    protected val pollIntervalMillis = TimeUnit.MINUTES.toMillis(1)
    private var activeJob: Job? = null
    protected var mcuUuid: String? = null
    protected var firmwareUpdating = AtomicBoolean(false)
    protected var chipSet = SendToRadio.ChipSet.UNKNOWN

    override var radioInfo: SendToRadio.DeviceInfo? = null
    override var personalGid: Long = 0L
    override var endorsements: List<EndorsementValues>? = null
    override val mcuUUID: String?
        get() = this.mcuUuid
    override val messageSize: Int
        get() = this.maxPacketSize
    override val receive: SharedFlow<RadioResult<RadioCommand>>
        get() = this.commandResultStream

    /**
     * With no replay or buffer, emit suspends until every current subscriber takes the value, and
     * values emitted while nobody collects are dropped.
     */
    val commandFlow = MutableSharedFlow<RadioResult<RadioCommand>>()
    private val commandResultStream: SharedFlow<RadioResult<RadioCommand>> = commandFlow.asSharedFlow()

    abstract fun readState(): RadioState

    /**
     * Reads firmwareUpdating at each access, so it follows that property even if it is reassigned.
     */
    val busy: AtomicBoolean
        get() = firmwareUpdating

    /**
     * Reads readState() on each access rather than stateFlow, so it can differ from what
     * observeState last emitted.
     */
    override val state: RadioState
        get() = readState()

    override fun observeState(): StateFlow<RadioState>{
        return stateFlow.asStateFlow()
    }

    /**
     * Runs on the IO scope; the future completes with the suspend call's result, or exceptionally
     * if that call throws.
     */
    override fun deleteGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>> {
        return scope.future { deleteGid(gid, type) }
    }


    override suspend fun getLatestRadioInfo(): RadioResult<SendToRadio.DeviceInfo> {
        return fetchLatestRadioInfo(this)
    }

    override suspend fun getEmergencyBeaconState(): RadioResult<SendToRadio.EmergencyBeaconState> {
        return fetchEmergencyBeaconState(this)
    }

    override suspend fun getRegion(): RadioResult<SendToRadio.Region> {
        return fetchRegion(this)
    }

    override suspend fun getPowerAndBandwidth(): RadioResult<SendToRadio.PowerBandwidth> {
        return fetchPowerBandwidth(this)
    }

    override suspend fun getFrequencyChannels(): RadioResult<SendToRadio.Frequency> {
        return fetchFrequencyChannels(this)
    }

    override suspend fun getNetworkMode(): RadioResult<SendToRadio.NetworkMode> {
        return fetchNetworkMode(this)
    }

    override suspend fun getNetworkMacMode(): RadioResult<SendToRadio.NetworkMacMode> {
        return fetchNetworkMacMode(this)
    }

    override suspend fun getTetherMode(): RadioResult<SendToRadio.TetherMode> {
        return fetchTetherMode(this)
    }

    override suspend fun getOperationMode(): RadioResult<SendToRadio.OperationMode> {
        return fetchOperationMode(this)
    }

    override suspend fun getDeviceChipset(): RadioResult<SendToRadio.ChipSet> {
        return fetchChipSet(this)
    }

    override suspend fun getLedState(): RadioResult<SendToRadio.LedState> {
        return fetchLedState(this)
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
        // Each call starts a new loop and replaces activeJob, so stopPolling cancels only the job
        // from the latest call.
        activeJob = scope.launch {
            while (isActive) {
                // The request runs before the first delay, so polling fetches at once and then
                // every 60,000 ms; the result is not kept here.
                getLatestRadioInfo()
                delay(pollIntervalMillis)
            }
        }
    }

    /**
     * Does nothing if polling never started. Cancellation takes effect at the next delay or
     * isActive check, so an in-flight request can still finish.
     */
    fun stopPolling() {
        activeJob?.cancel()
    }
}
