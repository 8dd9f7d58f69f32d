/*
 * Models one parsed radio response and builds it from raw frames. ReceivedDataParser reads the
 * command and sequence bytes at fixed offsets, which sit one byte earlier when the frame has
 * escaped characters. It unstuffs escaped frames and lets the CommandManager find the response
 * code and payload inside the unstuffed bytes. The payload then gives the message id, hop count
 * and rssi, each with a fallback when it can't be read. Equality, hashing and text treat the
 * payload by content, not by array reference.
 */
package app.command

import com.taldera.common.models.RadioCommand
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.utils.ByteUtils
import app.logging.LogLevel
import app.logging.logMessage
import app.logging.unstuffBytes
import protocol.ResultStatus
import protocol.BufferUtils

 class ReceivedDataImpl(

    val hopCount: Int,
    val rssi: Int,
    val rawPayloadData: ByteArray,
    val messageId: String,
    val responseSuccessful: ResultStatus,
    val command: RadioCommand
) : CommandProvider {
    override fun getRadioCommand(): RadioCommand = command

    /**
     * Builds a record for an outgoing SendToNetwork with no received data: hop count and rssi are
     * -1, the payload is empty and the status is INVALID_DATA.
     */
    constructor(
        messageId: String,
        command: SendToNetwork
    ) : this(-1, -1, ByteArray(0), messageId, ResultStatus.INVALID_DATA, command)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReceivedDataImpl) return false
        if (hopCount != other.hopCount) return false
        if (rssi != other.rssi) return false
        // ByteArray's own equals compares references, so contentEquals is needed for records built
        // from equal bytes to match; hashCode uses contentHashCode to stay consistent with it.
        if (!rawPayloadData.contentEquals(other.rawPayloadData)) return false
        if (messageId != other.messageId) return false
        if (responseSuccessful != other.responseSuccessful) return false
        if (command != other.command) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hopCount
        result = 31 * result + rssi
        result = 31 * result + rawPayloadData.contentHashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + responseSuccessful.hashCode()
        result = 31 * result + command.hashCode()
        return result
    }

    override fun toString(): String {
        return buildString {
            append("ReceivedDataImpl(hopCount=")
            append(hopCount)
            append(", rssi=")
            append(rssi)
            append(", rawPayloadData=")
            append(rawPayloadData.contentToString())
            append(", messageId=")
            append(messageId)
            append(", responseSuccessful=")
            append(responseSuccessful)
            append(", command=")
            append(command)
            append(")")
        }
    }

    internal object ReceivedDataParser {
        fun parseReceivedData(
            byteArray: ByteArray,
            radioType: RadioType,
            hasEscapedCharacters: Boolean,
            serialNumber: String,
            commandManager: CommandManager
        ): ReceivedDataImpl {
            // Escaped frames put the command byte at index 2 and plain frames at index 3; a
            // shorter array makes copyOfRange throw.
            val commandBytes = if (hasEscapedCharacters) {
                byteArray.copyOfRange(2, 3)
            } else {
                byteArray.copyOfRange(3, 4)
            }

            // The single byte is turned into hex text and read back in base 16 to give the command
            // number.
            val command = commandBytes.toHexString().toInt(16)
            logMessage(LogLevel.DEBUG, "ReceivedData", "Extracted command value is $command")

            // The command and sequence offsets come from the raw array, but the response lookup
            // and payload use these possibly unstuffed bytes.
            val unstuffedData = if (hasEscapedCharacters) {
                byteArray.unstuffBytes()
            } else {
                byteArray
            }

            // The command manager reports the response code plus the start index and size of the
            // response data within the unstuffed frame.
            val responseTypeData = commandManager.checkCommandAndResponse(unstuffedData)

            // In both layouts the sequence id is the byte right after the command byte.
            val sequenceIdBytes = if (hasEscapedCharacters) {
                byteArray.copyOfRange(3, 4)
            } else {
                byteArray.copyOfRange(4, 5)
            }

            val sequenceId = sequenceIdBytes.toHexString().toInt(16)

            logMessage(
                LogLevel.DEBUG,
                "ReceivedData",
                "Parsed on $serialNumber command: $command sequenceId from data: $sequenceId responseTypeData: $responseTypeData origin data: ${byteArray.toHexString()}"
            )

            val responseSuccessful = ResultStatus.Converter.fromCode(responseTypeData.responseCode)
            // A null from copyRange becomes an empty payload, which sends each read below into its
            // fallback.
            val payloadData = BufferUtils.copyRange(unstuffedData, responseTypeData.responseDataIndex, responseTypeData.responseSize) ?: ByteArray(0)

            // A null or an exception from the id extraction leaves -1, later stored as the text
            // "-1".
            val messageId = try {
                ByteUtils.extractMessageId(payloadData) ?: -1
            } catch (ex: Exception) {
                -1
            }

            // Hop count is payload index 2, so a payload of 2 bytes or fewer throws on the index
            // and falls back to 0.
            val hopCount = try {
                payloadData[2]
            } catch (ex: Exception) {
                logMessage(LogLevel.DEBUG, "ReceivedData", "Failed to parse hop count")
                0
            }

            // Rssi is payload index 10, so payloads under 11 bytes give 0; Byte.toInt keeps the
            // sign, so a stored 0xC4 becomes -60.
            val rssi = try {
                payloadData[10]
            } catch (ex: Exception) {
                logMessage(LogLevel.DEBUG, "ReceivedData", "Failed to parse rssi value")
                0
            }

            val commandObj = toRadioCommand(
                command,
                payloadData,
                radioType,
                sequenceId,
                messageId
            )

            return ReceivedDataImpl(
                hopCount.toInt(),
                rssi.toInt(),
                payloadData,
                messageId.toString(),
                responseSuccessful,
                commandObj
            )
        }

        /**
         * Reads only the command byte, at the same escape-dependent index as parseReceivedData,
         * and tests it against 76; null or empty input returns false without reading.
         */
        fun isAckCommand(rawData: ByteArray?, hasEscapedCharacters: Boolean): Boolean {
            return if (rawData != null && rawData.isNotEmpty()) {
                val command = if (hasEscapedCharacters) {
                    rawData.copyOfRange(2, 3).toHexString().toInt(16)
                } else {
                    rawData.copyOfRange(3, 4).toHexString().toInt(16)
                }
                command == 76
            } else {
                false
            }
        }

        /**
         * Runs the same unstuff-and-locate steps as parseReceivedData but returns only the
         * response bytes, giving an empty array for null or empty input or a null copyRange.
         */
        fun extractResponseData(
            rawData: ByteArray?,
            hasEscapedCharacters: Boolean,
            commandManager: CommandManager
        ): ByteArray {
            return if (rawData != null && rawData.isNotEmpty()) {
                // As in parseReceivedData, only escaped (BLE) frames are unstuffed.
                val unstuffedData = if (hasEscapedCharacters) rawData.unstuffBytes() else rawData
                val responseTypeData = commandManager.checkCommandAndResponse(unstuffedData)
                BufferUtils.copyRange(
                    unstuffedData,
                    responseTypeData.responseDataIndex,
                    responseTypeData.responseSize
                ) ?: ByteArray(0)
            } else {
                ByteArray(0)
            }
        }
    }
}
