package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.GTMessageType
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.common.models.radio.SendToRadio.ChipSet
import com.taldera.radio.sdk.common.models.radio.SendToRadio.DeviceInfo
import com.taldera.radio.sdk.common.models.radio.SendToRadio.EmergencyBeaconState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Frequency
import com.taldera.radio.sdk.common.models.radio.SendToRadio.Gid
import com.taldera.radio.sdk.common.models.radio.SendToRadio.LedState
import com.taldera.radio.sdk.common.models.radio.SendToRadio.NetworkMacMode
import com.taldera.radio.sdk.common.models.radio.SendToRadio.NetworkMode
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.RadioResult.Failure
import com.taldera.radio.sdk.common.results.RadioResult.Success
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseRadioModel : RadioModel {

    var deviceInfo: DeviceInfo? = null
    override var personalGid: Long = 0L
    var chipSet: ChipSet = ChipSet.UNKNOWN

    val state: MutableStateFlow<RadioState> = MutableStateFlow(RadioState.DISCONNECTED)

    var firmwareUpdating: AtomicBoolean = AtomicBoolean(false)

    // Splits the payload into chunks of at most 250 bytes
    private fun ByteArray.splitIntoChunks(): List<ByteArray> {
        if (this.isEmpty()) return listOf()

        val chunks = mutableListOf<ByteArray>()
        // The chunk count rounds up so a partial tail still gets its own chunk. For example, 600
        // bytes gives ceil(2.4) = 3 chunks of 250, 250 and 100 bytes.
        val maxChunks = ceil(this.size.div(250.toDouble())).toInt()

        println("number of max chunks: $maxChunks")
        var lastIndex = 0
        for (i in 1..maxChunks) {
            val newIndex =
                if (lastIndex + 250 >= this.size) this.size else lastIndex + 250
            chunks.add(this.copyOfRange(lastIndex, newIndex))
            lastIndex = newIndex
        }

        return chunks
    }

    override suspend fun setGid(
        gid: Long,
        gidType: GidType
    ): RadioResult<Gid> {
        val result = send(SendToRadio.Gid(gid, gidType, action = GidAction.SET))

        return if (result.isSuccess) {
            // Only a successful PRIVATE set updates personalGid, and other GID types leave it
            // unchanged.
            if (gidType == GidType.PRIVATE) personalGid = gid
            result as RadioResult<Gid>
        } else {
            // Rewraps the error as a Failure typed for Gid, with a generic Throwable when the
            // failed result carries no error.
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun sendEmergencyMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        // Rejects a mismatched message type by throwing before anything is sent, rather than
        // returning a Failure.
        if (network.commandMetaData.messageType != GTMessageType.EMERGENCY) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    override suspend fun fetchEmergencyBeaconState(): RadioResult<EmergencyBeaconState> {
        val result =
            send(EmergencyBeaconState(action = PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<EmergencyBeaconState>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun setNetworkMode(enabled: Boolean): RadioResult<NetworkMode> {
        val result = send(SendToRadio.NetworkMode(enabled))

        return if (result.isSuccess) {
            // Answers with a fresh read of the mode instead of the set result, so a failure of
            // that read is returned even though the set succeeded.
            getNetworkMode()
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun sendGroupMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        if (network.commandMetaData.messageType != GTMessageType.GROUP) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    override suspend fun fetchFrequency(): RadioResult<Frequency> {
        val result = send(Frequency(action = PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<Frequency>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun sendPrivateMessage(network: SendToNetwork): RadioResult<SendToNetwork> {
        if (network.commandMetaData.messageType != GTMessageType.PRIVATE) throw IllegalArgumentException()

        return send(network) as RadioResult<SendToNetwork>
    }

    override suspend fun fetchDeviceInfo(): RadioResult<DeviceInfo> {
        val result = send(DeviceInfo())

        // Keeps the last known device info when the request fails
        if (result.isSuccess) deviceInfo = result.executedOrNull() as DeviceInfo

        // Returns the cached info after a failed request, so a failure only comes back when no
        // request has ever succeeded.
        return deviceInfo?.let { Success(it) } ?: Failure(Throwable("No device information present"))
    }

    override suspend fun fetchLedState(): RadioResult<LedState> {
        val result = send(LedState(PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<LedState>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

    override suspend fun fetchNetworkMacMode(): RadioResult<NetworkMacMode> {
        val result = send(NetworkMacMode(PropertyAction.GET))

        return if (result.isSuccess) {
            result as RadioResult<NetworkMacMode>
        } else {
            Failure(result.getErrorOrNull() ?: Throwable(""))
        }
    }

}
