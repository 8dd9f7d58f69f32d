package com.taldera.radio.sdk.common.models.radio

import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.isSuccess
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.LogLevel
import app.logging.logMessage

internal abstract class BaseRadioModel : RadioModel {

    var deviceInfo: SendToRadio.DeviceInfo? = null
    lateinit var activeJob: Job
    var endorsements: List<EndorsementValues>? = null
    var chipSet: SendToRadio.ChipSet = SendToRadio.ChipSet.UNKNOWN
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    val radioState: MutableStateFlow<RadioState> = MutableStateFlow(RadioState.DISCONNECTED)
    var firmwareUpdating = AtomicBoolean(false)
    val oneMinuteMillis = TimeUnit.MINUTES.toMillis(1L)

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
            // the writes. Every exit below undoes all three.
            firmwareUpdating.getAndSet(true)
            transport.pauseProcessing()
            stopPolling()
            // Null when the whole install did not finish in time
            val updateResult = withTimeoutOrNull(TimeUnit.MINUTES.toMillis(minutes)) {
                val timeStart = TimeSource.Monotonic.markNow()
                commands.forEachIndexed { index, command ->
                    if (!coroutineContext.isActive) {
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        startPolling()
                        logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active.")
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdatePartialWriteFailure)
                    }
                    val result = send(command)
                    if (result.isSuccess && command is SendToRadio.FirmwareUpdate &&
                        command.firmwareUpdateStatus is SendToRadio.FirmwareUpdateState.InProgress
                    ) {
                        // Only successful firmware-update commands in the InProgress state are
                        // echoed to commandFlow. Other successful commands are not.
                        commandFlow.emit(RadioResult.Success(command))
                    } else if (!result.isSuccess && index == commands.size - 1) {
                        logMessage(
                            LogLevel.INFO,
                            "FIRMWARE_UPDATE",
                            "Failed to finalize for $serialNumber"
                        )
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        startPolling()
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdateFailedToFinalize)
                    } else if (!result.isSuccess && index == 0) {
                        logMessage(
                            LogLevel.INFO,
                            "FIRMWARE_UPDATE",
                            "Failed to start for $serialNumber"
                        )
                        firmwareUpdating.getAndSet(false)
                        transport.resumeProcessing()
                        startPolling()
                        return@withTimeoutOrNull RadioResult.Failure<Unit>(SdkError.FirmwareUpdateFailedToStart)
                    } else if (!result.isSuccess) {
                        logMessage(
                            LogLevel.WARN,
                            "FIRMWARE_UPDATE",
                            "Device $serialNumber encountered a write failure at index: $index for $command"
                        )
                    } else if ((index == commands.size - 1) && result.isSuccess) {
                        // Success depends on the final command alone, whatever failed before it.
                        return@withTimeoutOrNull RadioResult.Success(Unit)
                    }
                }
                // Reached only with an empty command list, because the last index always returns
                // from the loop.
                logMessage(
                    LogLevel.DEBUG,
                    "FIRMWARE_UPDATE",
                    "Firmware install ended for $serialNumber in ${timeStart.elapsedNow().toDouble(DurationUnit.MINUTES)} min"
                )
            }
            firmwareUpdating.getAndSet(false)
            transport.resumeProcessing()
            startPolling()
            // A timeout is reported as FailedToFinalize, whatever step was running when it hit.
            if (updateResult == null) {
                logMessage(
                    LogLevel.INFO,
                    "FIRMWARE_UPDATE",
                    "Encountered a timeout for the device $serialNumber"
                )
                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToFinalize)
            }
            if (updateResult is RadioResult.Failure<*>) {
                logMessage(
                    LogLevel.INFO,
                    "FIRMWARE_UPDATE",
                    "Device $serialNumber failed update"
                )
                // The block only ever builds Failure<Unit>, so the cast just restores the type
                // lost through the wildcard.
                @Suppress("UNCHECKED_CAST")
                return updateResult as RadioResult.Failure<Unit>
            }
            logMessage(
                LogLevel.INFO,
                "FIRMWARE_UPDATE",
                "Device $serialNumber completed update, $updateResult"
            )
            // Callers get success only after a further 60 s pause.
            delay(TimeUnit.SECONDS.toMillis(60))
            return RadioResult.Success(Unit)
        } catch (e: Exception) {
            // NonCancellable lets the suspending clean-up run even when the caught exception is a
            // cancellation.
            withContext(NonCancellable) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active")
            }
        }
        return RadioResult.Success(Unit)
    }

    override suspend fun cancelGripTransfer() {
        transport.pauseProcessing()
    }
}
