/*
 * Defines the closed set of SDK failures as subclasses of Throwable, so each can be thrown or
 * returned as a value and matched exhaustively with when. Each case passes a fixed, human-readable
 * reason to both the reason property and the Throwable message. Failures without parameters are
 * singleton objects, while cases that need context, such as a message id or a GripResult, are data
 * classes created per failure. The cases cover chunk parsing, radio provisioning and commands,
 * message parameters, Grip file transfer, firmware update, connection state and app id.
 */
package com.taldera.radio.sdk.common.models

import com.taldera.common.models.GripResult

/**
 * The reason string is also handed to Throwable as its message, so message and reason read the
 * same unless a subclass overrides message.
 */
sealed class SdkError(val reason: String) : Throwable(reason) {

    object ChunkProccessingNotComplete : SdkError("Chunk has not reached end of segment.")
    object ChunkProcessingInitialSegmentNotPresent :
        SdkError("Chunk processing did not encounter initial segment identifier.")

    object ChunkProcessingFailed : SdkError("Failed to parse data from hardware.")
    object FailedToProvisionRadio : SdkError("The given device failed to provision correctly.")
    object FailedToSendMessageToRadio :
        SdkError("There was a failure writing the command to the radio.")

    object FailedToGetResponseToCommand :
        SdkError("Failed to get a response from the last sent command to the radio.")

    object UserObjectOverSized :
        SdkError("The user payload is over the frame limit, either reduce the size of the user payload or use the Grip protocol.")

    object FailedToParseResponse : SdkError("Unable to parse response from the radio.")
    object GripSessionActive : SdkError("Current send session is still active.")
    object GripFileEmpty : SdkError("Source file is empty.")
    object GripFileTooBig : SdkError("Source file is too big.")
    object GripNoSuchElement : SdkError("No such element in map.")
    /**
     * Overrides message with the caller's text, which also becomes reason; messageId and
     * gripResult identify the delivery that failed.
     */
    data class FailedToDeliver(
        override val message: String,
        val messageId: Int,
        val gripResult: GripResult
    ) : SdkError(message)

    object InvalidPrivateMessageParameters :
        SdkError("To send a message via private protocol the sender gid and destination gid are required in the metadata.")

    object InvalidBroadcastMessageParameters :
        SdkError("To send a broadcast message the sender gid is required in the meta data.")

    object InvalidGripMessageType :
        SdkError("Grip is only a 1-1 message type use the GTMessageType.Private.")

    object NotProcessingUntilFirmwareUpdateCompleted :
        SdkError("A firmware update is in progress no new messages are allowed to be sent until the update is completed.")

    object FirmwareUpdateFileNotValidSize :
        SdkError("The provided firmware file is too large for installation, use a file under 850,000 bytes.")

    object FirmwareUpdateFailedToStart :
        SdkError("The attempt to update the firmware did not start successfully. Please try again.")

    object FirmwareUpdatePartialWriteFailure :
        SdkError("One or more packets failed to write to the radio correctly. Please verify the packets and connection and attempt again.")

    object FirmwareUpdateFailedToFinalize :
        SdkError("Failed to finialize the update, please check the connection and file and try again.")

    object DeviceNotConnected :
        SdkError("The device is no longer connected and the request cannot be completed.")

    object InvalidAppId : SdkError("The app id is invalid.")
    /**
     * Carries the GripResult of a Grip transfer that ended before the file was assembled, unlike
     * the singleton cases, which hold no state.
     */
    data class GripPartialFileDelivered(val gripResult: GripResult) :
        SdkError("Grip file delivery has timed out/not completed, the file is not assembled.")

    data class GripFileNotFound(val gripResult: GripResult) :
        SdkError("Grip file was not found in the tracking session but was received from a sender.")

    /**
     * The caller supplies the message, so reason and message both hold the same text describing
     * the unsupported feature.
     */
    data class NotSupportedFeature(override val message: String) : SdkError(message)
    object UnableToSendFile :
        SdkError("A .jpg cannot be sent while encryption is enabled for the message.")

}
