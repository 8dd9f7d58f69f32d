package com.taldera.radio.sdk.common.models.radio

import android.util.Log
import com.taldera.radio.sdk.common.models.radio.SendToRadio.ChipSet
import com.taldera.radio.sdk.common.models.radio.SendToRadio.DeviceInfo
import com.taldera.radio.sdk.common.models.radio.SendToRadio.EmergencyBeaconState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Frequency
import com.taldera.radio.sdk.common.models.radio.SendToRadio.LedState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.OperationMode
import com.taldera.radio.sdk.common.models.radio.SendToRadio.RadioChipArchitecture
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Region
import com.taldera.radio.sdk.common.models.radio.SendToRadio.SdkToken
import com.taldera.radio.sdk.common.models.radio.SendToRadio.TetherMode
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.common.utils.GIDUtils
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTGeoRegion
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOnOffState
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOperationMode
import kotlinx.coroutines.flow.MutableStateFlow

// Abstract radio model. The setters below push a single setting (region, emergency beacon,
// operation mode, SDK token, channels, tether, LED) to the radio and then read the stored
// value back; the chip set is fetched once and cached.
abstract class BaseRadioModel : RadioModel {

    /**
     * Starts as DISCONNECTED until a connection updates it.
     */
    override val state: MutableStateFlow<RadioState> = MutableStateFlow(RadioState.DISCONNECTED)

    private var chipSet = SendToRadio.ChipSet.UNKNOWN

    protected var deviceInfo: DeviceInfo? = null

    protected var personalGid = 0L

    companion object {
        private const val TAG = "BaseRadioModel"
    }

    // Region
    override suspend fun setRegion(region: GTGeoRegion): RadioResult<Region> {
        // On success the value is read back, so the result is what the radio stored, and a failed
        // read is returned even though the write went through.
        val response = send(Region(region))

        return if (response.isSuccess) {
            getRegion()
        } else {
            // When the response carries no error, a Throwable with an empty message stands in so a
            // Failure is always returned.
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // Emergency Beacon
    override suspend fun setEmergencyBeaconState(state: GTOnOffState): RadioResult<EmergencyBeaconState> {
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
            when (mode) {
                GTOperationMode.NORMAL -> {
                    // Entering normal mode assigns a private GID generated from the device serial,
                    // or from an empty string when deviceInfo has not been loaded.
                    setGid(
                        GIDUtils.generateSerialGid(deviceInfo?.deviceSerial ?: ""),
                        GidType.PRIVATE
                    )
                }
                GTOperationMode.RELAY -> {
                    Log.d(TAG, "Successfully set operation mode to relay, returning early")
                    // Relay mode skips the read-back and returns the raw send response, cast to
                    // the operation-mode type.
                    return response as RadioResult<OperationMode>
                }
                else -> {}
            }

            // Modes other than NORMAL and RELAY take no extra step before the read-back.
            return getOperationMode()
        } else {
            Log.w(TAG, "setOperationMode to $mode failed")
            return RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // SDK Token
    @Suppress("UNCHECKED_CAST")
    override suspend fun setSdkToken(token: String): RadioResult<SdkToken> {
        val response = send(SdkToken(token))

        return if (response.isSuccess) {
            // The token is not read back; the send response is returned as is.
            response as RadioResult<SdkToken>
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    // Channels
    override suspend fun setFrequencyChannels(channels: List<Int>): RadioResult<Frequency> {
        val response = send(Frequency(channels))

        return if (response.isSuccess) {
            getFrequencyChannels()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun fetchChipSet(): RadioResult<ChipSet> {
        // Use cached value when available
        if (chipSet != ChipSet.UNKNOWN) {
            return RadioResult.Success(
                chipSet
            )
        }

        val response = send(RadioChipArchitecture())

        // A success whose executed command is not a RadioChipArchitecture counts as a failure, so
        // the cache only takes a value read from the radio.
        return if (response.isSuccess
            && response.executedOrNull() is RadioChipArchitecture
        ) {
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
        mostRecentMessageId: Int
    ): RadioResult<TetherMode> {
        val command = TetherMode(
            enabled = enabled,
            mostRecentMessageId = mostRecentMessageId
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
        val response = send(LedState(enabled))

        return if (response.isSuccess) {
            getLedState()
        } else {
            RadioResult.Failure(response.getErrorOrNull() ?: Throwable(""))
        }
    }

}
