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
    // A null or unlisted code falls to the else branch, which logs the code and returns
    // FailedToParseResponse.
    return when (byteType) {
        // SystemInfo needs the device type, so the radio type is converted first.
        68 -> { SystemInfo(userPayload, with(RadioType) { radioType.toGtDeviceType() }).toDeviceInfo().copy(sequenceId = currentSequenceId)}
        96 -> { MtuTestMessage(0, 0, sequenceId = currentSequenceId)}
        85 -> { DdiReport(userPayload).toLogs().copy(sequenceId = currentSequenceId)}
        // nack will be returned if this has been responded to once already in the lifecycle
        165 -> { RadioCommand.FailedToParseResponse() }
        64 -> { SendToRadio.PerformLedBlink(sequenceId = currentSequenceId)}
        66 ->{ SetPropertyResponse(sequenceId = currentSequenceId) }
        67 -> { GetPropertyResponse(bytes = userPayload, sequenceId = currentSequenceId)}
        194 -> { RadioCommand.FailedToParseResponse() } // set property refused

        72 ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.Started, sequenceId = currentSequenceId)}
        73 ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.InProgress(), sequenceId = currentSequenceId)}
        74 ->{ SendToRadio.FirmwareUpdate(firmwareUpdateStatus = SendToRadio.FirmwareUpdateState.FinalizingUpdate, sequenceId = currentSequenceId)}

        101 ->{
            SendMessageResponse(messageId = currentMessageId,sequenceId = currentSequenceId)
        }
        76 ->{
            val firmwareMsg = try {
                RadioManager.commandManager.deserializeMessage(userPayload)
            } catch (ex: Exception) {
                // Not a message the radio framed: handed on as a plain received message
                return ReceivedMessage(sequenceId = currentSequenceId)
            }

            with(firmwareMsg.toReceivedMessage()){
                // The payload is hex text; its bytes are read as one integer, which becomes the
                // bytes field.
                val numericValue = String(firmwareMsg.payload).hexStringToByteArray()
                val decimal = numericValue.bytesToInt()
                this.copy(bytes = EndianUtils.integerToBigEndianBytes(decimal), sequenceId = currentSequenceId).convertToSendToNetwork()
            }
        }
        203 ->{//listen_only
            logMessage(LogLevel.ERROR,"ReceivedData","This device is in listen only mode, messages cannot be sent!")
            RadioCommand.FailedToParseResponse()
        }
        77 ->{//delete data
            // The last byte is the count of messages left, unsigned
            val remainingFirmwareFlashes = userPayload.last().toInt() and 0xFF
            logMessage(LogLevel.DEBUG,"ReceivedData","Incoming response to a delete command, remaining messages in firmware flash: $remainingFirmwareFlashes")
            SendToRadio.DeleteData(remainingFirmwareFlashes)
        }
        82 ->{//notification
            UsbNotification(userPayload[0].toUByte().toInt())
        }
        95 -> { BleStatsData(userPayload).toBleStats().copy(sequenceId = currentSequenceId)}
        201 ->{
            RadioCommand.FailedToParseResponse()
        }
        69 ->{//setgid
            // The set and delete gid responses carry 0L and PRIVATE whatever the payload holds;
            // only the action and sequence id differ.
            SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.SET, sequenceId = currentSequenceId)
        }

        71 ->{//delete gid
            SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.DELETE, sequenceId = currentSequenceId)
        }
        70 -> { SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.DELETE_ALL, sequenceId = currentSequenceId) }
        83 ->{
            return DeviceAlertData.from(userPayload).receivedData.copy(sequenceId = currentSequenceId)
        }
        84 -> { FaultInfoData(userPayload).toFaultInfo().copy(sequenceId = currentSequenceId)}
        65 -> {SendToRadio.SdkToken("", sequenceId = currentSequenceId)}
        100 -> {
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
        // Code 228 reads no payload and always reports LEGACY_NXP.
        228 -> SendToRadio.RadioChipArchitecture(sequenceId = currentSequenceId, messageId = currentMessageId, currentChipSet = SendToRadio.ChipSet.LEGACY_NXP)

        else ->{
            val errorMsg = "Failed to parse the data from the radio, received command of: $byteType"
            logMessage(LogLevel.ERROR,"ReceivedData",errorMsg)
            RadioCommand.FailedToParseResponse()
        }

    }
}
