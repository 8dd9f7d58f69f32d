package com.taldera.radio.sdk.common.models.radio

import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

/**
 * Gives Java callers CompletableFuture wrappers around the suspend calls, and hands this model to
 * shared helper functions for the rest.
 */
abstract class BaseRadioModel : RadioModel {

    /**
     * Every *Async method launches on this one scope, so its suspend counterpart runs on an IO
     * thread, never the caller's thread.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.IO)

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
        // Returns at once. The future completes with the RadioResult when the suspend call
        // returns, or completes exceptionally if it throws.
        return scope.future { setPowerAndBandwidth(power, bandwidth) }
    }

    override suspend fun setRegion(region: Properties.GTGeoRegion): RadioResult<SendToRadio.Region> {
        return setRegion2(this, region)
    }

    override suspend fun setSdkToken(token: String) = setSdkToken2(this, token)

    override fun setSdkTokenAsync(token: String): CompletableFuture<RadioResult<SendToRadio.SdkToken>> {
        return scope.future { setSdkToken(token) }
    }

    override suspend fun setTetherMode(enabled: Boolean, batteryThreshold: Int) =
        setTetherMode2(this, enabled, batteryThreshold)

    override fun setTetherModeAsync(
        enabled: Boolean,
        batteryThreshold: Int
    ): CompletableFuture<RadioResult<SendToRadio.TetherMode>> {
        return scope.future { setTetherMode(enabled, batteryThreshold) }
    }

    override suspend fun updateFirmware(
        firmwareFile: ByteArray,
        targetFirmware: GTFirmwareVersion
    ): RadioResult<Unit> {
        return updateFirmware2(this, firmwareFile, targetFirmware)
    }

}
