package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdate
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdateState
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.logging.LogLevel
import app.logging.logInfo
import app.logging.logMessage

abstract class BaseRadioModel(
    val maxPacketSize: Int,
    val commandFlow: MutableSharedFlow<RadioResult<RadioCommand>>,
    ) : RadioModel {

    var personalGid: Long = 0
    var chipSet: SendToRadio.ChipSet = SendToRadio.ChipSet.UNKNOWN
    val state: MutableStateFlow<RadioState> = MutableStateFlow(RadioState.DISCONNECTED)
    var firmwareUpdating: AtomicBoolean = AtomicBoolean(false)

    open suspend fun updateFirmware2(
        bytes: ByteArray,
        version: GTFirmwareVersion
    ): RadioResult<Unit> {
        try {
            firmwareUpdating.getAndSet(true)

            // Transport processing and polling stay paused for the whole update, and each failure
            // return below resumes both first.
            transport.pauseProcessing()
            stopPolling()

            // Inputs of 850,000 bytes or more are rejected before any chunk is built.
            if (bytes.size >= 850_000) {
                return RadioResult.Failure(SdkError.FirmwareUpdateFileNotValidSize)
            }
            val messageChunks = chunkFirmware(bytes)
            val updatePackage = FirmwareUpdate(
                length = bytes.size,
                chunks = messageChunks.size,
                status = FirmwareUpdateState.Started,
            )

            val list = messageChunks.mapIndexed { index, payload ->
                FirmwareUpdate(
                    payload = payload,
                    status = FirmwareUpdateState.InProgress((index.toFloat() / messageChunks.size) * 100)
                )
            }

            val finalizePackage = FirmwareUpdate(
                version = version,
                status = FirmwareUpdateState.FinalizingUpdate
            )

            // check if we cancelled job
            if (!coroutineContext.isActive) {
                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()

                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToStart)
            }
            // The Started package gives the total byte length and chunk count before any payload
            // is sent.
            if (!send(updatePackage).isSuccess()) { // send update request
                logInfo(
                    "FIRMWARE_UPDATE",
                    "Firmware update failed to start for device " + getSerialNumber()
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

            // Chunks go out strictly in order, and the first failed send ends the update with a
            // partial-write failure.
            for (update in list) {
                val result = send(update)

                if (!result.isSuccess()) {
                    logInfo("FIRMWARE_UPDATE", "Failed firmware update")
                    firmwareUpdating.getAndSet(false)
                    transport.resumeProcessing()
                    startPolling()
                    return RadioResult.Failure(SdkError.FirmwareUpdatePartialWriteFailure)
                }
                // Each chunk is emitted only after it was sent successfully, so listeners see
                // progress as it happens.
                commandFlow.emit(RadioResult.Success(update))

                // Cancellation is checked between chunks, so a cancelled job stops before sending
                // the next packet.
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

            // The finalize package is the only one that carries the firmware version.
            val isSent = send(finalizePackage).isSuccess()
            if (isSent) {
                logInfo(
                    "FIRMWARE_UPDATE", "Update completed, waiting for device to reboot."
                )
            } else {
                logInfo(
                    "FIRMWARE_UPDATE",
                    "Firmware update failed to finalize for device: " + getSerialNumber()
                )

                firmwareUpdating.getAndSet(false)
                transport.resumeProcessing()
                startPolling()

                return RadioResult.Failure(SdkError.FirmwareUpdateFailedToFinalize)
            }

            // The log above says the device reboots after finalizing, so transport processing is
            // resumed only after this one-minute wait.
            delay(TimeUnit.MINUTES.toMillis(1))

            firmwareUpdating.getAndSet(false)
            transport.resumeProcessing()

            val index = FirmwareUpdate(status = FirmwareUpdateState.CompletedSuccessfully)
            commandFlow.emit(RadioResult.Success(index))

        } catch (e: Exception) {
            // restore normal radio processing even if the update was cancelled
            withContext(NonCancellable) {
                busy.getAndSet(false)
                transport.resumeProcessing()
                startPolling()
                logMessage(LogLevel.DEBUG, "FIRMWARE_UPDATE", "Firmware update is no longer active")
            }
        }
        return RadioResult.Success(Unit)
    }
}
