/*
 * Routes radio traffic for one device in both directions and turns each outcome into a RadioResult
 * written to the radio flow. Outgoing frames are segmented and handed to the GripTransceiver
 * unless its firmware-update flag is set. Incoming bytes pass through the RadioSender first:
 * ack-type responses have their user payload given to the transceiver, and any other successful
 * response is wrapped as GripResult.NonGripData. Both paths end in processData, because the
 * transceiver is built with processData as its callback. processData maps each GripResult kind to
 * a success or failure on the flow.
 */
package app.radio

import app.command.CommandProvider
import app.command.ReceivedDataImpl
import app.logging.LogLevel
import app.logging.logMessage
import app.protocol.TransportHeader
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.common.models.GripResult
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.models.radio.ReceivedMessage
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.executedOrThrow
import com.taldera.radio.sdk.common.results.isSuccess
import grip.GripTransceiver
import protocol.CommandBuilder

/**
 * Handles the data coming from and going to the radio of a single device. Outgoing command frames
 * are segmented and sent through grip, incoming frames are processed and the results are written
 * to the radio flow.
 */
class RadioCommandHandler(
    private val radioChunkProcessor: RadioSender,
    sendFrameToRadio: suspend (ByteArray) -> RadioResult<Unit>,
    private val writeToRadioFlow: suspend (result: RadioResult<CommandProvider?>) -> Unit,
    private val radioType: RadioType,
    private val isGripEnabled: Boolean,
    commandBuilder: CommandBuilder,
    private val commandManager: CommandManager
) {
    /**
     * Passed as the serial number when NonGripData frames are parsed, and shown in their log
     * lines. Until setDeviceSerial is called, parsing receives this initial value.
     */
    private var deviceSerial: String = ""

    /**
     * Passing this::processData makes the transceiver report every result it produces back into
     * this class. Results from frames given to handleFrame and from sendSegments therefore reach
     * the radio flow through processData.
     */
    private val frameSender = GripTransceiver(sendFrameToRadio, this::processData, commandBuilder)

    private val logTag = "COMMANDHANDLER"

    /**
     * Returns Success only to say the segments were handed to sendSegments, not that they were
     * delivered. Delivery progress arrives later through processData as DeliveryStart,
     * PartialDelivery, DeliverySuccess or DeliveryCancel.
     */
    suspend fun sendCommandFrames(frame: ByteArray, commandMetaData: CommandMetaData, transferId: Int, messageId: Int): RadioResult<Unit> = try {
        // The flag is shared with pauseProcessing and resumeProcessing. While it is true, nothing
        // is segmented or sent and the caller gets NotProcessingUntilFirmwareUpdateCompleted.
        if (frameSender.firmwareUpdateInProgress.get()) {
            RadioResult.Failure(SdkError.NotProcessingUntilFirmwareUpdateCompleted)
        } else {
            // Segmenting is a static call on GripTransceiver that takes the frame together with
            // its metadata, transferId and messageId. It touches no state of this handler.
            val deliveryList =
                GripTransceiver.segment(frame, commandMetaData, transferId, messageId)
            // Any exception thrown by segmenting or sending is caught below and returned as a
            // Failure instead of propagating to the caller.
            frameSender.sendSegments(deliveryList)
            RadioResult.Success(Unit)
        }
    } catch (e: Throwable) {
        RadioResult.Failure(e)
    }

    /**
     * This is the single sink for GripResults. It is called by the transceiver callback and
     * directly by handleIncomingRadioData for non-grip frames. Each branch writes at most one
     * result to writeToRadioFlow, so callers see exactly one flow event per handled result.
     */
    suspend fun processData(result: RadioResult<GripResult>) {
        logMessage(
            LogLevel.DEBUG,
            logTag,
            "Grip has finished processing a message the result is: $result ${result.executedOrNull()?.let { it::class.simpleName }}"
        )

        // A failed result goes to the outer else, where it is logged and forwarded as a failure. A
        // successful result is dispatched on its concrete GripResult subtype.
        when {
            result.isSuccess() -> {
                // This is null when the result holds no value. The Boolean check on the next
                // branch then fails and control moves on to the type checks below.
                val isBeingDelivered =
                    result.executedOrNull()?.let { it is GripResult.DeliveryStart }

                when {
                    // If your success result is DeliveryStart
                    isBeingDelivered is Boolean && isBeingDelivered -> {
                        val attemptInProgressId =
                            (result.executedOrNull() as GripResult.DeliveryStart).id
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "File transmission started, file id: $attemptInProgressId"
                        )
                        // The GripFile carries an empty byte array and an empty string, so it
                        // holds no payload. Its main content is the attached gripResult, which
                        // lets the flow consumer track the transfer by its id.
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = attemptInProgressId.toString(),
                                    command = SendToNetwork.GripFile(
                                        byteArrayOf(), "", true, 0,
                                        gripResult = result.executedOrThrow()
                                    )
                                )
                            )
                        )
                    }

                    // A transfer that ended with only some segments received is reported as a
                    // failure carrying the partial-data result. The segment count is logged first.
                    result.executedOrNull() is GripResult.UnsuccessfulPartialData -> {
                        val unsuccessfulData = result.executedOrNull() as GripResult.UnsuccessfulPartialData
                        logMessage(LogLevel.DEBUG,
                            logTag,
                            "Partial file delivered from grip, number of segments: ${unsuccessfulData.numberOfSegmentsReceived} id: ${unsuccessfulData.id}"
                        )
                        val partialFile =
                            SdkError.GripPartialFileDelivered((result.executedOrNull() as GripResult.UnsuccessfulPartialData))
                        writeToRadioFlow(RadioResult.Failure(partialFile))
                    }

                    // A transfer whose id the transceiver does not track is reported as
                    // GripFileNotFound rather than as data.
                    result.executedOrNull() is GripResult.UntrackedTransfer -> {
                        val transfer = result.executedOrNull() as GripResult.UntrackedTransfer
                        logMessage(LogLevel.DEBUG,
                            logTag,
                            "Untracked file delivered from grip id: ${transfer.id}"
                        )
                        writeToRadioFlow(
                            RadioResult.Failure(
                                SdkError.GripFileNotFound(result.executedOrNull() as GripResult.UntrackedTransfer)
                            )
                        )
                    }

                    // successful receive file started means we are receiving something on come from another device
                    result.executedOrNull() is GripResult.ReceiveFileStarted -> {
                        // The sender is identified by originGidHash, widened to Long. The same
                        // value is passed positionally to GripFile and placed as senderGid in the
                        // header, so consumers can read it from either place.
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "A new file is being received for this device, message id: ${(result.executedOrNull() as GripResult.ReceiveFileStarted).id}"
                        )
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = (result.executedOrNull() as GripResult.ReceiveFileStarted).id.toString(),
                                    command = SendToNetwork.GripFile(
                                        byteArrayOf(),
                                        "",
                                        true,
                                        1,
                                        (result.executedOrNull() as GripResult.ReceiveFileStarted).originGidHash.toLong(),
                                        gripResult = result.executedOrThrow(),
                                        commandHeader = TalderaHeaderWrapper(
                                            senderGid = (result.executedOrNull() as GripResult.ReceiveFileStarted).originGidHash.toLong()
                                        ),
                                    )
                                )
                            )
                        )
                    }
                    // successful data means we received all the data need to process it and send it back
                    result.executedOrNull() is GripResult.GripFullData -> {
                        // The second log line below writes the entire reassembled payload as hex,
                        // so its size grows with the file.
                        logMessage(
                            LogLevel.DEBUG, logTag,
                            "Full grip file received! id: ${(result.executedOrNull() as GripResult.GripFullData).id} number of segments: ${(result.executedOrNull() as GripResult.GripFullData).numberOfSegments}"
                        )

                        logMessage(
                            LogLevel.DEBUG, logTag,
                            "Full grip byte array is: ${(result.executedOrNull() as GripResult.GripFullData).userPayload.toHexString()}"
                        )
                        // The reassembled user payload becomes a ReceivedMessage and is converted
                        // with convertToSendToNetwork. The result is published under the transfer
                        // id.
                        val bytes = (result.executedOrNull() as GripResult.GripFullData).userPayload
                        val resultFile =
                            with((result.executedOrNull() as GripResult.GripFullData)) {
                                // A null messageType gives ordinal 0 as the transport header type.
                                // The second header argument is the same fixed constant used in
                                // the PartiallyAssembledFile branch.
                                ReceivedMessage(
                                    bytes,
                                    transportHeader = TransportHeader(
                                        messageType?.ordinal ?: 0, 0b11111110111101
                                    ),
                                    gripResult = result.executedOrThrow()
                                ).convertToSendToNetwork()
                            }
                        logMessage(
                            LogLevel.DEBUG, logTag,
                            "Attempting to parse the data from grip: ${resultFile.gripResult}, type: ${resultFile.commandHeader.messageTypeWrapper} data: $resultFile"
                        )
                        // Unlike the progress branches, the command here is the parsed file
                        // produced by convertToSendToNetwork rather than an empty GripFile.
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = (result.executedOrNull() as GripResult.GripFullData).id.toString(),
                                    command = resultFile
                                )
                            )
                        )
                    }

                    // result is a final ack completed
                    result.executedOrNull() is GripResult.DeliverySuccess -> {
                        // This branch reports a final completion. It builds the same empty
                        // GripFile as DeliveryStart and PartialDelivery, except its third
                        // positional argument is false instead of true.
                        val attemptInProgressId =
                            (result.executedOrNull() as GripResult.DeliverySuccess).id
                        logMessage(
                            LogLevel.DEBUG, logTag, "File has been successfully delivered to " +
                                    "destination, file id: $attemptInProgressId"
                        )
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = attemptInProgressId.toString(),
                                    command = SendToNetwork.GripFile(
                                        byteArrayOf(), "", false, 0,
                                        gripResult = result.executedOrThrow()
                                    )
                                )
                            )
                        )
                    }
                    // result response is a delivery cancelled
                    result.executedOrNull() is GripResult.DeliveryCancel -> {
                        // Cancellation is turned into a FailedToDeliver failure that carries both
                        // the cancel result and its id, so the consumer can match it to the send
                        // it started.
                        val attemptInProgressId =
                            (result.executedOrNull() as GripResult.DeliveryCancel).id
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "File transmission has been cancelled by GRiP, file id: $attemptInProgressId"
                        )
                        writeToRadioFlow(
                            RadioResult.Failure(
                                SdkError.FailedToDeliver(
                                    message = "No final ACK received. File delivery may have failed",
                                    gripResult = result.executedOrNull() as GripResult.DeliveryCancel,
                                    messageId = attemptInProgressId
                                )
                            )
                        )
                    }
                    // result is send by the gripLibrary on a message that was non-grip
                    result.executedOrNull() is GripResult.NonGripData -> {
                        // The raw radio frame is parsed here, not the userPayload extracted
                        // alongside it. That is why escaped-character handling depends on
                        // isGripEnabled.
                        val gripFrame =
                            (result.executedOrNull() as GripResult.NonGripData).talderaFrame
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Successfully processed a message from the radio: $deviceSerial data: ${gripFrame.toHexString()}"
                        )
                        try {
                            // The parse uses the device serial and the command manager. Any
                            // Exception it throws is caught below and turned into a
                            // FailedToParseResponse failure, so one bad frame does not end
                            // processData.
                            val processedPayload = ReceivedDataImpl.ReceivedDataParser.parseReceivedData(
                                byteArray = gripFrame,
                                radioType = radioType,
                                hasEscapedCharacters = isGripEnabled,
                                serialNumber = deviceSerial,
                                commandManager = commandManager
                            )
                            logMessage(
                                LogLevel.DEBUG,
                                logTag,
                                "Parsed message for the device: ${deviceSerial} data: $processedPayload"
                            )
                            writeToRadioFlow(
                                RadioResult.Success(
                                    executed = processedPayload
                                )
                            )
                        } catch (e: Exception) {
                            // The log line interpolates the ByteArray directly, so it records the
                            // array reference rather than its contents.
                            logMessage(
                                LogLevel.ERROR,
                                logTag,
                                "Failed to parse a non grip incoming message with exception: $e original data: $gripFrame"
                            )
                            writeToRadioFlow(
                                RadioResult.Failure(throwable = SdkError.FailedToParseResponse)
                            )
                        }
                    }
                    // result is a progress update on a delivery result success
                    result.executedOrNull() is GripResult.PartialDelivery -> {
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Part of a file has been delivered ${result.executedOrNull() as GripResult.PartialDelivery}"
                        )
                        // This is a progress update for an outgoing transfer. It is published like
                        // DeliveryStart, under the PartialDelivery id, with an empty GripFile
                        // wrapping the result.
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = (result.executedOrNull() as GripResult.PartialDelivery).id.toString(),
                                    command = SendToNetwork.GripFile(
                                        byteArrayOf(), "", true, 0,
                                        gripResult = result.executedOrThrow()
                                    )
                                )
                            )
                        )
                    }
                    // result is a progress update on a download result
                    result.executedOrNull() is GripResult.PartiallyAssembledFile -> {
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Part of a file has been received ${result.executedOrNull() as GripResult.PartiallyAssembledFile}"
                        )
                        // A partially received incoming file is converted and published with
                        // whatever payload has arrived so far. Consumers can therefore receive
                        // several results under the same id before the GripFullData for it.
                        val file = (result.executedOrNull() as GripResult.PartiallyAssembledFile)
                        val payload = file.partialPayload

                        // Here the header type comes from messageType.value. The GripFullData
                        // branch uses the ordinal of a nullable messageType instead, so the two
                        // can differ for the same message type.
                        val talderaFrameData = ReceivedMessage(
                            payload,
                            transportHeader = TransportHeader(
                                file.messageType.value.toInt(), 0b11111110111101
                            ),
                            gripResult = result.executedOrThrow()
                        ).convertToSendToNetwork()
                        writeToRadioFlow(
                            RadioResult.Success(
                                executed = ReceivedDataImpl(
                                    messageId = (result.executedOrNull() as GripResult.PartiallyAssembledFile).id.toString(),
                                    command = talderaFrameData
                                )
                            )
                        )
                    }
                    else -> {
                        TODO("Failure reporting")
                    }
                }
            }

            else -> {
                logMessage(
                    LogLevel.ERROR,
                    logTag,
                    "Grip result was unsuccessful reason was: ${result.errorOrNull}"
                )
                // If the failed result has no error attached, FailedToParseResponse is used so the
                // flow always receives a throwable.
                writeToRadioFlow(
                    RadioResult.Failure(
                        throwable = result.errorOrNull ?: SdkError.FailedToParseResponse
                    )
                )
            }
        }
    }

    /**
     * Entry point for raw bytes from the radio. It is the only place incoming data enters this
     * class, and it decides whether the data goes to the transceiver or straight to processData.
     */
    suspend fun handleIncomingRadioData(responseBytes: ByteArray) {
        logMessage(
            LogLevel.DEBUG,
            logTag,
            "Incoming data from radio is: ${responseBytes.toHexString()} \n raw: ${responseBytes.contentToString()}"
        )
        // The chunk processor's result decides the route. A failure is only logged. A success is
        // checked with isAckCommand to choose between the transceiver path and the non-grip path.
        val messageResponse = radioChunkProcessor.transmit(responseBytes)
        // The isSuccess check comes first so that the cast to ByteArray in the isAckCommand call
        // only runs on successful results.
        when {
            // after a get message response the user payload is sent to grip to be processed.
            messageResponse.isSuccess() && ReceivedDataImpl.ReceivedDataParser.isAckCommand(
                rawData = messageResponse.executedOrNull() as ByteArray,
                hasEscapedCharacters = isGripEnabled
            ) -> {
                logMessage(
                    LogLevel.DEBUG,
                    logTag,
                    "Received a get message response from the firmware sending to grip to check the user payload."
                )
                // The cast holds because this branch requires isSuccess. executed is the full raw
                // frame, while extractResponseData strips it down to the user payload.
                val byteResponse = messageResponse as RadioResult.Success
                val userPayload = ReceivedDataImpl.ReceivedDataParser.extractResponseData(
                    rawData = byteResponse.executed,
                    hasEscapedCharacters = isGripEnabled,
                    commandManager = commandManager
                )
                // An empty payload is dropped after logging. Nothing is sent to the transceiver
                // and nothing is written to the radio flow for this frame.
                if (userPayload.isEmpty()) {
                    logMessage(
                        LogLevel.ERROR,
                        logTag,
                        "The user payload is empty for this response before sending to grip: ${byteResponse.executed}"
                    )
                    return
                }
                // The transceiver gets both the extracted payload and the full raw frame. Any
                // GripResult it produces comes back through processData.
                frameSender.handleFrame(
                    userPayload,
                    byteResponse.executed
                )
            }

            // A failed transmit is only logged. Unlike processData's failure branch, nothing is
            // written to the radio flow, so consumers receive no event for it.
            !messageResponse.isSuccess() -> {
                logMessage(
                    LogLevel.ERROR,
                    logTag,
                    "Failed to process message from radio: ${messageResponse.errorOrNull}"
                )
            }
            // any other response is processed as non grip data.
            else -> {
                // Successful responses that are not ack commands skip the transceiver. They are
                // wrapped as NonGripData so processData parses them through its NonGripData
                // branch.
                val byteResponse = messageResponse as RadioResult.Success
                val userPayload = ReceivedDataImpl.ReceivedDataParser.extractResponseData(
                    rawData = byteResponse.executed,
                    hasEscapedCharacters = isGripEnabled,
                    commandManager = commandManager
                )
                // Calling processData directly keeps non-grip frames on the same parsing and
                // flow-writing path as NonGripData results reported by the transceiver.
                processData(
                    RadioResult.Success(
                        executed = GripResult.NonGripData(
                            userPayload = userPayload,
                            talderaFrame = byteResponse.executed
                        )
                    )
                )
            }
        }
    }

    /**
     * Stops sending command frames, e.g. while a firmware update is in progress.
     */
    @Suppress("UNUSED")
    fun pauseProcessing() {
        // Sets the flag that sendCommandFrames checks. From then on, outgoing frames are refused
        // until resumeProcessing clears it.
        frameSender.firmwareUpdateInProgress.getAndSet(true)
    }

    /**
     * Stops the transfer currently in progress.
     */
    @Suppress("UNUSED")
    suspend fun flushPendingFrames() {
        // This delegates to the transceiver. It does not touch the firmware-update flag, so new
        // sends are still accepted afterwards.
        frameSender.stopTransfer()
    }

    /**
     * Stores the serial used when parsing later non-grip frames. Frames handled before this call
     * are parsed with the previous value.
     */
    fun setDeviceSerial(serial: String) {
        deviceSerial = serial
    }

    /**
     * Clears the flag set by pauseProcessing, so sendCommandFrames segments and sends frames
     * again.
     */
    @Suppress("UNUSED")
    fun resumeProcessing() {
        frameSender.firmwareUpdateInProgress.getAndSet(false)
    }
}
