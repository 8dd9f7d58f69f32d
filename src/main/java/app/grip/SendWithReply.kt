/*
 * Sends one network message through the radio model and suspends until a grip delivery outcome for
 * it appears on the receive flow. The message is validated, serialized for a debug log, tagged
 * with a fresh message id and a fresh single-packet id, and handed to sendDefferred. The wait
 * starts only after that send succeeds. It scans receive for either a success carrying a GripFile
 * with DeliverySuccess, or a FailedToDeliver failure, whose id matches either of the two ids. The
 * matching element is then mapped to a DeliveryResult or an SdkError.
 */
package app.grip

import com.taldera.common.models.GripResult
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.BaseRadioModel
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import app.logging.LogLevel
import app.logging.logMessage
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

/**
 * Sends a [SendToNetwork] message and waits for grip delivery to complete
 * before returning.
 *
 * May wait up to four times [BaseRadioModel.responseTimeout] ms for
 * grip delivery acknowledgement.
 */
suspend fun BaseRadioModel.sendWithReply(
    message: SendToNetwork
): RadioResult<DeliveryResult> {
    // Validate up front; without a reported error the device is treated as not connected
    val isValid = validateNetworkMessage(message)
    if (!isValid.isSuccess) return RadioResult.Failure(
        isValid.getErrorOrNull() ?: SdkError.DeviceNotConnected
    )

    // The serialized bytes feed only the hex debug log below, while sendDefferred is given the
    // message object itself.
    val incomingModelByteData = message.serializeToByteArray(TalderaClient.preProcessMessage)
    logMessage(
        LogLevel.DEBUG, "MESSAGE_QUEUE",
        "Performing action on device: $serialNumber incoming model is: $message byte data is : ${incomingModelByteData.toHexString()}"
    )

    // Both ids are drawn before sending, and the wait accepts a reply tagged with either one, so
    // an acknowledgement under the single-packet id ends it as well as one under the message id.
    val messageId = messageIdGenerator.nextId()
    val singlePacketId = chunkIdGenerator.nextId()

    // A message grip refuses (too big, a firmware update running) has no delivery to wait for
    val sent = sendDefferred(message, messageId, singlePacketId).await()
    if (!sent.isSuccess) return RadioResult.Failure(sent.getErrorOrNull() ?: SdkError.FailedToGetResponseToCommand)

    // The wait is capped at four response timeouts, so a responseTimeout of 5000 allows at most
    // 20000 ms before withTimeoutOrNull yields null and the call returns a Failure.
    val response = withTimeoutOrNull(responseTimeout * 4) {
        // first keeps collecting receive until the predicate returns true, and elements belonging
        // to other messages, logged as coming from the replay cache, return false and are skipped.
        receive.first {
            logMessage(LogLevel.DEBUG, logTag, "Inspecting element of receive: ${it.executedOrNull()}")
            if (it.isSuccess) {
                val success = it as RadioResult.Success
                val executed = success.executed
                if (executed is SendToNetwork.GripFile) {
                    val result = executed.gripResult
                    if (result is GripResult.DeliverySuccess) {
                        if (result.id == messageId || result.id == singlePacketId) {
                            GripLogger.log(
                                StringBuilder("Grip process was completed for messageid: ").append(messageId)
                                    .append("/singlePacketId: "),
                                singlePacketId, LogLevel.DEBUG, logTag
                            )
                            return@first true
                        }
                    }
                }
            }

            val error = it.getErrorOrNull()
            // Only a failure typed FailedToDeliver whose id matches ends the wait, and any other
            // error, including one for another message, is logged and ignored.
            if (!it.isSuccess && (error is SdkError.FailedToDeliver)) {
                if (error.messageId == messageId || error.messageId == singlePacketId) {
                    GripLogger.log(
                        StringBuilder("Grip process was unsuccessful for messageid: ").append(messageId)
                            .append("/singlePacketId: "),
                        singlePacketId, LogLevel.DEBUG, logTag
                    )
                    return@first true
                }
            }

            GripLogger.log(
                StringBuilder("Ignoring grip message from replay cache ").append(it.executedOrNull())
                    .append(", looking for messageid: ").append(messageId).append("/singlePacketId: "),
                singlePacketId, LogLevel.DEBUG, logTag
            )
            false
        }
    } ?: return RadioResult.Failure(isValid.getErrorOrNull() ?: SdkError.FailedToGetResponseToCommand)

    // At this point response is either the matching DeliverySuccess GripFile or the matching
    // FailedToDeliver failure, and the branches below map those two shapes.
    val command = response.executedOrNull()
    logMessage(LogLevel.DEBUG, logTag, "Returning success to client $command")
    return if (command is SendToNetwork.GripFile) {
        val gripResult = command.gripResult
        when {
            gripResult is GripResult.DeliverySuccess -> {
                RadioResult.Success(DeliveryResult.DeliveryCompleted(gripResult))
            }
            gripResult is GripResult.DeliveryCancel -> {
                RadioResult.Success(DeliveryResult.DeliveryCanceled(gripResult))
            }
            else -> {
                RadioResult.Failure(
                    SdkError.FailedToDeliver(
                        "The message failed to deliver in time",
                        messageId,
                        gripResult
                    )
                )
            }
        }
    } else {
        // A cancelled delivery arrives as the FailedToDeliver failure that ended the wait
        val error = response.getErrorOrNull()
        if (error is SdkError.FailedToDeliver) RadioResult.Success(DeliveryResult.DeliveryCanceled(error.gripResult))
        else RadioResult.Failure(SdkError.FailedToParseResponse)
    }
}
