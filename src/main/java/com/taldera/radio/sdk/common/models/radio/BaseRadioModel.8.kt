package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

// Base for radio models: the async wrappers and the setters for the radio's state,
// endorsements and identity.
// The suspend implementations delegated to below are declared elsewhere in this class:
//   suspend fun performLedBlink2(model: BaseRadioModel): RadioResult<SendToRadio.PerformLedBlink>
//   suspend fun sendBroadcast(model: BaseRadioModel, data: SendToNetwork): RadioResult<SendToNetwork>
//   suspend fun sendEmergency(model: BaseRadioModel, data: SendToNetwork): RadioResult<SendToNetwork>
//   suspend fun sendGroup(model: BaseRadioModel, data: SendToNetwork): RadioResult<SendToNetwork>
//   suspend fun sendPrivate(model: BaseRadioModel, data: SendToNetwork): RadioResult<SendToNetwork>
//   suspend fun setEmergencyBeaconState2(model: BaseRadioModel, state: Properties.GTOnOffState): RadioResult<SendToRadio.EmergencyBeaconState>
//   suspend fun setFrequencyChannels2(model: BaseRadioModel, channels: List<GTFrequencyChannel>): RadioResult<SendToRadio.Frequency>
//   suspend fun deleteGid2(model: BaseRadioModel, gid: Long, type: GidType): RadioResult<SendToRadio.Gid>
//   suspend fun setLedState2(model: BaseRadioModel, enabled: Boolean): RadioResult<SendToRadio.LedState>
//   suspend fun applyNetworkMacMode(model: BaseRadioModel, networkMacMode: Int, backPressure: Int, backOffMethod: Int): RadioResult<SendToRadio.NetworkMacMode>
//   suspend fun setNetworkMode2(model: BaseRadioModel, listenOnly: Boolean): RadioResult<SendToRadio.NetworkMode>
//   suspend fun setOperationMode2(model: BaseRadioModel, operationMode: Properties.GTOperationMode): RadioResult<SendToRadio.OperationMode>
//   suspend fun setPowerAndBandwidth2(model: BaseRadioModel, power: GTPowerLevel, bandwidth: GTBandwidth): RadioResult<SendToRadio.PowerBandwidth>
abstract class BaseRadioModel : RadioModel {
    /**
     * The async variants run on this IO-dispatched scope, which is never cancelled here, so a call
     * keeps running after its caller goes away. Cancelling a returned future cancels its
     * coroutine. A failed call completes its future exceptionally.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Null until setEndorsements is called. Passing null clears a previously stored list.
     */
    private var endorsements: List<EndorsementValues>? = null
    private var mcuUuid: String? = null
    /**
     * Stays UNKNOWN until assigned elsewhere in this class. Nothing in these members changes it.
     */
    private var chipSet = SendToRadio.ChipSet.UNKNOWN
    /**
     * Stays 0 until setPersonalGid is called.
     */
    private var personalGid: Long = 0

    /**
     * Stores the value as given. Null clears it, and no format check is made.
     */
    override fun setMcuUUID(value: String?) {
        mcuUuid = value
    }

    override suspend fun setOperationMode(operationMode: Properties.GTOperationMode): RadioResult<SendToRadio.OperationMode> =
        setOperationMode2(this, operationMode)

    /**
     * The async variants call the overridable suspend method rather than the delegate, so a
     * subclass override also applies to the CompletableFuture path.
     */
    override fun setOperationModeAsync(operationMode: Properties.GTOperationMode): CompletableFuture<RadioResult<SendToRadio.OperationMode>> =
        scope.future { setOperationMode(operationMode) }

    override suspend fun performLedBlink(): RadioResult<SendToRadio.PerformLedBlink> =
        performLedBlink2(this)

    override fun performLedBlinkAsync(): CompletableFuture<RadioResult<SendToRadio.PerformLedBlink>> =
        scope.future { performLedBlink() }

    override fun setPersonalGid(value: Long) {
        personalGid = value
    }

    /**
     * Replaces the whole list rather than merging, and the reference is stored as given.
     */
    override fun setEndorsements(value: List<EndorsementValues>?) {
        endorsements = value
    }

    /**
     * Each radio model supplies its own transport for raw bytes. Success carries no payload, so
     * callers only learn whether the write succeeded.
     */
    abstract suspend fun sendBytes(byteArray: ByteArray): RadioResult<Unit>

    /**
     * Each channel method passes this model to its shared implementation, which can then use this
     * model's transport and stored identity.
     */
    override suspend fun sendViaPrivateChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendPrivate(this, data)

    override fun sendViaPrivateChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaPrivateChannel(data) }

    override suspend fun sendViaGroupChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendGroup(this, data)

    override fun sendViaGroupChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaGroupChannel(data) }

    override suspend fun sendViaBroadcastChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendBroadcast(this, data)

    override fun sendViaBroadcastChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaBroadcastChannel(data) }

    override suspend fun sendViaEmergencyChannel(data: SendToNetwork): RadioResult<SendToNetwork> =
        sendEmergency(this, data)

    override fun sendViaEmergencyChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>> =
        scope.future { sendViaEmergencyChannel(data) }

    override suspend fun setPowerAndBandwidth(
        power: GTPowerLevel,
        bandwidth: GTBandwidth
    ): RadioResult<SendToRadio.PowerBandwidth> =
        setPowerAndBandwidth2(this, power, bandwidth)

    override suspend fun setFrequencyChannels(channels: List<GTFrequencyChannel>): RadioResult<SendToRadio.Frequency> =
        setFrequencyChannels2(this, channels)

    override fun setFrequencyChannelsAsync(channels: List<GTFrequencyChannel>): CompletableFuture<RadioResult<SendToRadio.Frequency>> =
        scope.future { setFrequencyChannels(channels) }

    /**
     * The three Ints are passed through unchanged. No range or combination check happens at this
     * level.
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

    override suspend fun setLedState(enabled: Boolean): RadioResult<SendToRadio.LedState> =
        setLedState2(this, enabled)

    override fun setLedStateAsync(enabled: Boolean): CompletableFuture<RadioResult<SendToRadio.LedState>> =
        scope.future { setLedState(enabled) }

    override suspend fun setEmergencyBeaconState(beaconState: Properties.GTOnOffState): RadioResult<SendToRadio.EmergencyBeaconState> =
        setEmergencyBeaconState2(this, beaconState)

    override suspend fun setNetworkMode(listenOnly: Boolean): RadioResult<SendToRadio.NetworkMode> =
        setNetworkMode2(this, listenOnly)

    override fun setNetworkModeAsync(listenOnly: Boolean): CompletableFuture<RadioResult<SendToRadio.NetworkMode>> =
        scope.future { setNetworkMode(listenOnly) }

    override suspend fun setGid(gid: Long, type: GidType): RadioResult<SendToRadio.Gid> = deleteGid2(this, gid, type)

    override fun setGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>> =
        scope.future { setGid(gid, type) }
}
