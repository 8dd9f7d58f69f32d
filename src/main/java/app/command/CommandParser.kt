/*
 * Turns one radio response, identified by its type byte, into a RadioCommand for the caller. Types
 * that carry data are decoded by protocol parsers such as SystemInfo, DdiReport, BleStatsData,
 * FaultInfoData and DeviceAlertData. Plain acknowledgments build objects with fixed placeholder
 * values. Most results get the caller's currentSequenceId, and the send-message and
 * chip-architecture results also take currentMessageId. Refusals, write NACKs, listen-only mode
 * and unknown types yield RadioCommand.FailedToParseResponse; the last two also log an error.
 */
package app.command

import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendMessageResponse
import com.taldera.common.models.hexStringToByteArray
import com.taldera.radio.sdk.common.models.radio.GetPropertyResponse
import com.taldera.radio.sdk.common.models.radio.GidAction
import com.taldera.radio.sdk.common.models.radio.GidType
import com.taldera.radio.sdk.common.models.radio.MtuTestMessage
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.models.radio.ReceivedMessage
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.models.radio.SetPropertyResponse
import com.taldera.radio.sdk.common.models.radio.UsbNotification
import com.taldera.radio.sdk.common.utils.EndianUtils
import com.taldera.radio.sdk.legacy.sdk.transport.responses.DeviceAlertData
import app.radio.RadioManager
import app.logging.LogLevel
import app.logging.logMessage
import app.logging.bytesToInt
import protocol.BleStatsData
import protocol.DdiReport
import protocol.FaultInfoData
import protocol.SystemInfo

/**
 * Takes a response code and will fetch a parser relative to that code and return the
 * parsed radio response.
 */
fun toRadioCommand(
    byteType: Int?,
    userPayload: ByteArray,
    radioType: RadioType,
    currentSequenceId: Int,
    currentMessageId: Int
): RadioCommand {
    return when (byteType) {
        // with(RadioType) brings the RadioType companion's members into scope so its
        // toGtDeviceType extension can be called on radioType; the decoded DeviceInfo then gets
        // the sequence id through copy.
        SendToRadio.DeviceInfo.SYSTEM_INFO_COMMAND_ENUM -> { SystemInfo(userPayload, with(RadioType) { radioType.toGtDeviceType() }).toDeviceInfo().copy(sequenceId = currentSequenceId)}
        // The payload is ignored here; the two leading constructor arguments are fixed at zero.
        MtuTestMessage.MTU_COMMAND_ENUM -> { MtuTestMessage(0, 0, sequenceId = currentSequenceId)}
        SendToRadio.DetailedDebugInformationLogs.DDI_LOGS_COMMAND_ACK_ENUM -> { DdiReport(userPayload).toLogs().copy(sequenceId = currentSequenceId)}
        // nack will be returned if this has been responded to once already in the lifecycle
        165 -> { RadioCommand.FailedToParseResponse() }
        SendToRadio.PerformLedBlink.ECHO_COMMAND_ENUM -> { SendToRadio.PerformLedBlink(sequenceId = currentSequenceId)}
        SetPropertyResponse.SET_PROPERTY_COMMAND_ENUM ->{ SetPropertyResponse(sequenceId = currentSequenceId) }
        GetPropertyResponse.GET_PROPERTY_COMMAND_ENUM -> { GetPropertyResponse(bytes = userPayload, sequenceId = currentSequenceId)}
        194 -> { RadioCommand.FailedToParseResponse() } // set property refused

        // The three firmware-update acknowledgments differ only in the state they report:
        // initialize gives Started, write gives InProgress and finalize gives FinalizingUpdate.
        SendToRadio.FirmwareUpdate.INITALIZE_UPDATE_ACK ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.Started, sequenceId = currentSequenceId)}
        SendToRadio.FirmwareUpdate.WRITE_ACK ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.InProgress(), sequenceId = currentSequenceId)}
        SendToRadio.FirmwareUpdate.FINIALIZE_ACK ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.FinalizingUpdate, sequenceId = currentSequenceId)}

        SendMessageResponse.SEND_MESSAGE_COMMAND_ENUM ->{
            // The message id comes from the caller, not from the payload.
            SendMessageResponse(messageId = currentMessageId,sequenceId = currentSequenceId)
        }
        76 ->{
            val firmwareMsg = try {
                // If deserializing throws, the return in the catch block leaves toRadioCommand at
                // once and skips the conversion below.
                RadioManager.commandManager.deserializeMessage(userPayload)
            } catch (ex: Exception) {
                // Not a message the radio framed: handed on as a plain received message
                return ReceivedMessage(sequenceId = currentSequenceId)
            }

            with(firmwareMsg.toReceivedMessage()){
                // The framed message's payload bytes are read as text, turned into bytes by
                // hexStringToByteArray, then into an Int by bytesToInt, and finally written back
                // as big-endian bytes before the message is converted by convertToSendToNetwork.
                val numericValue = String(firmwareMsg.payload).hexStringToByteArray()
                val decimal = numericValue.bytesToInt()
                this.copy(bytes = EndianUtils.integerToBigEndianBytes(decimal), sequenceId = currentSequenceId).convertToSendToNetwork()
            }
        }
        203 ->{//listen_only
            logMessage(LogLevel.ERROR,"ReceivedData","This device is in listen only mode, messages cannot be sent!")
            // Listen-only mode is only logged; the caller sees the same failure object as for any
            // unparsed response.
            RadioCommand.FailedToParseResponse()
        }
        SendToRadio.DeleteData.DELETE_CMD_ENUM ->{//delete data
            // The last byte is the count of messages left, unsigned
            val remainingFirmwareFlashes = userPayload.last().toInt() and 0xFF
            logMessage(LogLevel.DEBUG,"ReceivedData","Incoming response to a delete command, remaining messages in firmware flash: $remainingFirmwareFlashes")
            // For example, a last byte of 0xFF, which is -1 as a signed Byte, gives 255 after the
            // mask.
            SendToRadio.DeleteData(remainingFirmwareFlashes)
        }
        82 ->{//notification
            // toUByte reads the first byte as unsigned, so 0x80 gives 128 rather than -128.
            UsbNotification(userPayload[0].toUByte().toInt())
        }
        SendToRadio.BleStats.BLE_STATS_COMMAND_ENUM -> { BleStatsData(userPayload).toBleStats().copy(sequenceId = currentSequenceId)}
        SendToRadio.FirmwareUpdate.WRITE_NACK ->{
            RadioCommand.FailedToParseResponse()
        }
        SendToRadio.Gid.GID_SET_COMMAND_ACK_ENUM ->{//setgid
            // Each GID acknowledgment builds a Gid with 0L and GidType.PRIVATE as placeholders;
            // only the action differs (SET, DELETE or DELETE_ALL).
            SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.SET, sequenceId = currentSequenceId)
        }

        SendToRadio.Gid.GID_DELETE_COMMAND_ACK_ENUM ->{//delete gid
            SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.DELETE, sequenceId = currentSequenceId)
        }
        70 -> { SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.DELETE_ALL, sequenceId = currentSequenceId) }
        SendToRadio.GetDeviceAlert.GET_DEVICE_ALERT_COMMAND_ENUM ->{
            // The early return has the same effect as returning the when value, since no code
            // follows the when.
            return DeviceAlertData.from(userPayload).receivedData.copy(sequenceId = currentSequenceId)
        }
        SendToRadio.FaultInfo.GET_FAULT_COMMAND_ACK_ENUM -> { FaultInfoData(userPayload).toFaultInfo().copy(sequenceId = currentSequenceId)}
        // The token acknowledgment carries no token, so an empty string fills the field.
        SendToRadio.SdkToken.SET_SDK_TOKEN_COMMAND_ACK_ENUM -> {SendToRadio.SdkToken("", sequenceId = currentSequenceId)}
        SendToRadio.RadioChipArchitecture.MCU_ARCH_ACK_ENUM -> {
            return SendToRadio.RadioChipArchitecture(
                sequenceId = currentSequenceId,
                messageId = currentMessageId,
                currentChipSet = when(userPayload.first()) {
                    0.toByte() -> SendToRadio.ChipSet.LEGACY_NXP
                    1.toByte() -> SendToRadio.ChipSet.NXP
                    2.toByte() -> SendToRadio.ChipSet.MAXIM
                    else -> SendToRadio.ChipSet.UNKNOWN
                }
            )
        }
        // A NACK to the architecture query is not a failure here; it is reported as a LEGACY_NXP
        // chip set.
        SendToRadio.RadioChipArchitecture.MCU_ARCH_NACK_ENUM -> SendToRadio.RadioChipArchitecture(sequenceId = currentSequenceId, messageId = currentMessageId, currentChipSet = SendToRadio.ChipSet.LEGACY_NXP)

        else ->{
            // A null byteType matches no branch and also lands here, so the log reads "received
            // command of: null".
            val errorMsg = "Failed to parse the data from the radio, received command of: $byteType"
            logMessage(LogLevel.ERROR,"ReceivedData",errorMsg)
            RadioCommand.FailedToParseResponse()
        }

    }
}
