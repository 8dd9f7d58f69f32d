/*
 * Declares the contract for one radio: connecting and disconnecting, watching its state, reading
 * and changing its settings, sending data and updating firmware. Most operations come in two
 * forms: a suspend function returning a RadioResult, and an Async form returning a
 * CompletableFuture of the same RadioResult type. The state can be read as a current value or
 * watched through a StateFlow. Results from the radio arrive on the receive SharedFlow. The only
 * code bodies are getAntennaQuality and the nested enum's byte mapping, which turn a reported
 * reflected power level into a five-step quality scale plus UNKNOWN.
 */
package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Implementations must supply every member except getAntennaQuality, whose default body they may
 * keep or override.
 */
interface RadioModel {

    val type: RadioType

    /**
     * Holds the current state as a single value; observeState gives the same RadioState type as a
     * stream, for callers who need each change.
     */
    val state: RadioState

    /**
     * Returns a StateFlow that emits the state changes
     */
    fun observeState(): StateFlow<RadioState>

    val address: String

    /**
     * Nullable, so callers must handle the case where no device info is held.
     */
    val radioInfo: SendToRadio.DeviceInfo?

    val messageSize: Int

    val connectionType: ConnectionType

    /**
     * Connect and disconnect each pair a suspend form with an Async form that returns the same
     * RadioResult type inside a CompletableFuture.
     */
    suspend fun connect(): RadioResult<Unit>

    fun connectAsync(): CompletableFuture<RadioResult<Unit>>

    /**
     * Kotlin does not let overriding functions redeclare default values, so this default of true
     * applies to every implementation.
     */
    suspend fun connect(flashLedOnConnection: Boolean = true): RadioResult<Unit>

    suspend fun disconnect(): RadioResult<Unit>

    fun disconnectAsync(): CompletableFuture<RadioResult<Unit>>

    /**
     * Emits the results received from the radio
     */
    val receive: SharedFlow<RadioResult<RadioCommand>>

    /**
     * These identity and quality fields are var, so any holder of the interface can overwrite
     * them.
     */
    var serialNumber: String

    var mcuUUID: String?

    var personalGid: Long

    /**
     * Stored quality read by getAntennaQuality; that method never writes back here, so a derived
     * value is computed again on each call until this field is set.
     */
    var antennaQuality: TaldeRaAntennaQuality

    /**
     * While the quality is still unknown, derives it from the reflected power ratio of the given device info
     */
    fun getAntennaQuality(deviceInfo: SendToRadio.DeviceInfo? = null): TaldeRaAntennaQuality {
        // The quality is derived only while the stored value is UNKNOWN and device info is passed;
        // a known stored value wins even when newer device info is given. Example: stored UNKNOWN
        // with reflectedPowerRatio 3 gives AVERAGE, while stored GOOD returns GOOD whatever the
        // argument.
        if (antennaQuality == TaldeRaAntennaQuality.UNKNOWN && deviceInfo != null) {
            return TaldeRaAntennaQuality.getAntennaQualityFromDeviceAlertByte(deviceInfo.reflectedPowerRatio.toByte())
        }
        // With no device info, or the default null, a stored UNKNOWN is returned as UNKNOWN.
        return antennaQuality
    }

    var endorsements: List<EndorsementValues>?

    suspend fun setSdkToken(token: String): RadioResult<SendToRadio.SdkToken>

    fun setSdkTokenAsync(token: String): CompletableFuture<RadioResult<SendToRadio.SdkToken>>

    suspend fun getFrequencyChannels(): RadioResult<SendToRadio.Frequency>

    fun getFrequencyChannelsAsync(): CompletableFuture<RadioResult<SendToRadio.Frequency>>

    suspend fun setFrequencyChannels(channels: List<GTFrequencyChannel>): RadioResult<SendToRadio.Frequency>

    fun setFrequencyChannelsAsync(channels: List<GTFrequencyChannel>): CompletableFuture<RadioResult<SendToRadio.Frequency>>

    /**
     * The send methods differ by return type: this one yields a DeliveryResult, the per-channel
     * variants below yield a SendToNetwork, and the SendToRadio overload yields a RadioCommand.
     */
    suspend fun send(model: SendToNetwork): RadioResult<DeliveryResult>

    suspend fun sendViaPrivateChannel(data: SendToNetwork): RadioResult<SendToNetwork>

    fun sendViaPrivateChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>>

    suspend fun sendViaBroadcastChannel(data: SendToNetwork): RadioResult<SendToNetwork>

    fun sendViaBroadcastChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>>

    suspend fun sendViaGroupChannel(data: SendToNetwork): RadioResult<SendToNetwork>

    fun sendViaGroupChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>>

    suspend fun sendViaEmergencyChannel(data: SendToNetwork): RadioResult<SendToNetwork>

    fun sendViaEmergencyChannelAsync(data: SendToNetwork): CompletableFuture<RadioResult<SendToNetwork>>

    suspend fun send(model: SendToRadio): RadioResult<RadioCommand>

    /**
     * Takes firmware already split into SendToRadio commands plus a timeout in minutes, whereas
     * updateFirmware takes the raw file and the target version; neither has an Async form.
     */
    suspend fun bulkUpdateFirmwareProcess(
        firmwareCommands: List<SendToRadio>,
        timeoutInMinutes: Long
    ): RadioResult<Unit>

    suspend fun updateFirmware(firmwareFile: ByteArray, targetFirmware: GTFirmwareVersion): RadioResult<Unit>

    suspend fun cancelGripTransfer()

    /**
     * Each get/set pair below returns the same SendToRadio result type, so a setter's result can
     * be handled like the matching getter's.
     */
    suspend fun getOperationMode(): RadioResult<SendToRadio.OperationMode>

    fun getOperationModeAsync(): CompletableFuture<RadioResult<SendToRadio.OperationMode>>

    suspend fun setOperationMode(operationMode: Properties.GTOperationMode): RadioResult<SendToRadio.OperationMode>

    fun setOperationModeAsync(operationMode: Properties.GTOperationMode): CompletableFuture<RadioResult<SendToRadio.OperationMode>>

    suspend fun getPowerAndBandwidth(): RadioResult<SendToRadio.PowerBandwidth>

    fun getPowerAndBandwidthAsync(): CompletableFuture<RadioResult<SendToRadio.PowerBandwidth>>

    suspend fun setPowerAndBandwidth(power: GTPowerLevel, bandwidth: GTBandwidth): RadioResult<SendToRadio.PowerBandwidth>

    fun setPowerAndBandwidthAsync(
        power: GTPowerLevel,
        bandwidth: GTBandwidth
    ): CompletableFuture<RadioResult<SendToRadio.PowerBandwidth>>

    /**
     * Like send, the firmware methods and cancelGripTransfer, the region and emergency beacon
     * methods exist only in suspend form.
     */
    suspend fun getRegion(): RadioResult<SendToRadio.Region>

    suspend fun setRegion(region: Properties.GTGeoRegion): RadioResult<SendToRadio.Region>

    suspend fun getNetworkMode(): RadioResult<SendToRadio.NetworkMode>

    fun getNetworkModeAsync(): CompletableFuture<RadioResult<SendToRadio.NetworkMode>>

    suspend fun setNetworkMode(listenOnly: Boolean): RadioResult<SendToRadio.NetworkMode>

    fun setNetworkModeAsync(listenOnly: Boolean): CompletableFuture<RadioResult<SendToRadio.NetworkMode>>

    suspend fun getTetherMode(): RadioResult<SendToRadio.TetherMode>

    fun getTetherModeAsync(): CompletableFuture<RadioResult<SendToRadio.TetherMode>>

    suspend fun setTetherMode(enabled: Boolean, batteryThreshold: Int): RadioResult<SendToRadio.TetherMode>

    fun setTetherModeAsync(
        enabled: Boolean,
        batteryThreshold: Int
    ): CompletableFuture<RadioResult<SendToRadio.TetherMode>>

    suspend fun getNetworkMacMode(): RadioResult<SendToRadio.NetworkMacMode>

    fun getNetworkMacModeAsync(): CompletableFuture<RadioResult<SendToRadio.NetworkMacMode>>

    /**
     * The defaults 0, 1 and 3 are declared on both the suspend and Async forms; as interface
     * defaults, implementations inherit them and cannot redeclare them.
     */
    suspend fun setNetworkMacMode(
        networkMacMode: Int = 0,
        backPressure: Int = 1,
        backOffMethod: Int = 3
    ): RadioResult<SendToRadio.NetworkMacMode>

    fun setNetworkMacModeAsync(
        networkMacMode: Int = 0,
        backPressure: Int = 1,
        backOffMethod: Int = 3
    ): CompletableFuture<RadioResult<SendToRadio.NetworkMacMode>>

    suspend fun getEmergencyBeaconState(): RadioResult<SendToRadio.EmergencyBeaconState>

    suspend fun setEmergencyBeaconState(beaconState: Properties.GTOnOffState): RadioResult<SendToRadio.EmergencyBeaconState>

    suspend fun getLedState(): RadioResult<SendToRadio.LedState>

    fun getLedStateAsync(): CompletableFuture<RadioResult<SendToRadio.LedState>>

    suspend fun setLedState(enabled: Boolean): RadioResult<SendToRadio.LedState>

    fun setLedStateAsync(enabled: Boolean): CompletableFuture<RadioResult<SendToRadio.LedState>>

    suspend fun performLedBlink(): RadioResult<SendToRadio.PerformLedBlink>

    fun performLedBlinkAsync(): CompletableFuture<RadioResult<SendToRadio.PerformLedBlink>>

    suspend fun setGid(gid: Long, type: GidType): RadioResult<SendToRadio.Gid>

    fun setGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>>

    suspend fun deleteGid(gid: Long, type: GidType): RadioResult<SendToRadio.Gid>

    fun deleteGidAsync(gid: Long, type: GidType): CompletableFuture<RadioResult<SendToRadio.Gid>>

    suspend fun getDeviceChipset(): RadioResult<SendToRadio.ChipSet>

    fun getDevicechipsetAsync(): CompletableFuture<RadioResult<SendToRadio.ChipSet>>

    suspend fun getLatestRadioInfo(): RadioResult<SendToRadio.DeviceInfo>

    fun getLatestRadioInfoAsync(): CompletableFuture<RadioResult<SendToRadio.DeviceInfo>>

    /**
     * Ordered from worst to best reported level, with UNKNOWN last for values that have not been
     * read or were reported as -1.
     */
    enum class TaldeRaAntennaQuality {

        /**
         *The radio reported the worst possible reflected power alert level
         */
        BAD,

        /**
         *The radio reported a poor reflected power alert level
         */
        POOR,

        /**
         *The radio reported an average reflected power alert level
         */
        AVERAGE,

        /**
         *The radio reported a good reflected power alert level
         */
        GOOD,

        /**
         *The radio reported an excellent reflected power alert level
         */
        EXCELLENT,

        /**
         *The radio characteristic is unknown or has not yet been read / defined
         */
        UNKNOWN;

        companion object {
            /**
             * Powerlevel Comment 1: Bad : 0-1
             * Powerlevel Comment 2: Poor: 2
             * Powerlevel Comment 3: Average: 3-4
             * Powerlevel Comment 4: Good: 5-6
             * Powerlevel Comment 5: Excellent: 7
             */
            fun getAntennaQualityFromDeviceAlertByte(value: Byte): TaldeRaAntennaQuality {
                return when {
                    // The -1 check must come first: -1 is also <= 1 and would otherwise map to
                    // BAD.
                    value == (-1).toByte() -> {
                        UNKNOWN
                    }
                    // Byte is signed, so any negative value other than -1, such as -5, also lands
                    // in BAD.
                    value <= 1 -> {
                        return BAD
                    }
                    value <= 2 -> {
                        return POOR
                    }
                    // Example: 3 and 4 both give AVERAGE; 5 fails this branch and gives GOOD.
                    value <= 4 -> {
                        return AVERAGE
                    }
                    value <= 6 -> {
                        return GOOD
                    }
                    else -> {
                        // Every value from 7 up to the Byte maximum of 127 is EXCELLENT.
                        return EXCELLENT
                    }
                }
            }
        }
    }
}
