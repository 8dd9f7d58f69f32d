/*
 * Sends one command to a radio and suspends until the reply with the same sequence id comes back
 * on the radio's `receive` flow, or until a timeout ends the wait. The command is first validated.
 * Its sequence id is then read from its own frame bytes, at offsets that depend on whether the
 * radio is a `BleRadio`. The command is sent, and incoming results are filtered by success,
 * sequence id and reply type. A matching reply of the command's own class, or a set-property
 * reply, is returned as-is. A get-property reply is decoded from its raw bytes into the
 * `SendToRadio` type that asked for it.
 */
package app.grip

import app.logging.LogLevel
import app.logging.isNonZero
import app.logging.logMessage
import ble.BleRadio
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.BaseRadioModel
import com.taldera.radio.sdk.common.models.radio.EndorsementValues
import com.taldera.radio.sdk.common.models.radio.Endorsements
import com.taldera.radio.sdk.common.models.radio.GetPropertyResponse
import com.taldera.radio.sdk.common.models.radio.MCUUUID
import com.taldera.radio.sdk.common.models.radio.Property
import com.taldera.radio.sdk.common.models.radio.PropertyAction
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.models.radio.SetPropertyResponse
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.getOrThrow
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import java.nio.ByteBuffer

// USB frames: tag, length (2), command, sequence id: the sequence id is byte 4
private const val SEQUENCE_ID_POSITION_AFTER_COMMAND_AND_LENGTH = 4
/**
 * The end index is exclusive, so `copyOfRange(4, 5)` takes the single byte at index 4; if that
 * byte is 0x1A, the sequence id is 26.
 */
private const val SEQUENCE_ID_END_POSITION_AFTER_COMMAND_AND_LENGTH = 5

/**
 * Returns a failure when validation fails, when no matching reply arrives within four times
 * `networkTimeOut`, or when a get-property reply answers a command type that has no decoder below.
 */
internal suspend fun BaseRadioModel.sendAndAwaitResponse(radio: SendToRadio): RadioResult<RadioCommand> {
    val resultRadio = validateRadioCommand(radio)

    if (!resultRadio.isSuccess) {
        // The validation error is used when there is one; `DeviceNotConnected` is only the
        // fallback.
        return RadioResult.Failure(resultRadio.getErrorOrNull() ?: SdkError.DeviceNotConnected)
    }

    // The selected bytes are rendered as hex and parsed in base 16, so the result is never
    // negative. A command with no bytes gets id 0, which is then compared like any other id.
    val sequenceIdOfCmd: Int? =
        if (radio.bytes.isNotEmpty()) {
            // BLE radios carry the sequence id at their own offsets
            if (this is BleRadio) {
                // `sequenceIdStartPosition` and `sequenceIdEndPosition` come from the `BleRadio`
                // receiver, and the end index is exclusive. A frame shorter than the range throws
                // here rather than returning a failure.
                radio.bytes.copyOfRange(sequenceIdStartPosition, sequenceIdEndPosition).toHexString().toInt(16)
            } else {
                radio.bytes.copyOfRange(
                    SEQUENCE_ID_POSITION_AFTER_COMMAND_AND_LENGTH,
                    SEQUENCE_ID_END_POSITION_AFTER_COMMAND_AND_LENGTH
                )
                    .toHexString().toInt(16)
            }
        } else {
            0
        }

    logMessage(
        LogLevel.DEBUG, "MESSAGE_QUEUE",
        StringBuilder("Performing action on device: ").append(this.serialNumber)
            .append(" sequence number: ").append(sequenceIdOfCmd).append(" incoming model is: ").append(radio)
            .append(" byte data is : ").append(radio.bytes.toHexString())
            .toString()
    )

    // Send command...
    this.sendDefferred(radio)

    // Wait for response...
    val response =
        withTimeoutOrNull((this.networkTimeOut * 4).toLong()) {
            // `first` keeps collecting until the predicate is true, so replies to other commands
            // are skipped, not consumed as errors. `withTimeoutOrNull` takes milliseconds: a
            // `networkTimeOut` of 500 gives a 2000 ms wait.
            this@sendAndAwaitResponse.receive.first { result ->
                var sequenceIdOfResponse = -1
                // A failed result keeps id -1 and still reaches the `when` below. Every matching
                // branch requires success, so a failed result can never end the wait.
                if (result.isSuccess) {
                    val resultCommand = result.executedOrNull()
                    if (resultCommand?.sequenceId == null) {
                        logMessage(
                            LogLevel.DEBUG, "MESSAGE_QUEUE",
                            StringBuilder("null sequence id from the firmware: ").append(result.executedOrNull()).toString()
                        )
                    }

                    // A missing id becomes -1. The command's id is parsed from hex and is never
                    // negative, so such a reply never matches.
                    sequenceIdOfResponse = result.executedOrNull()?.sequenceId ?: -1
                } else {
                    logMessage(
                        LogLevel.DEBUG, "MESSAGE_QUEUE",
                        StringBuilder("Unsuccessful firmware response encountered: ").append(
                            result.getErrorOrNull()
                        ).toString()
                    )
                }

                logMessage(
                    LogLevel.DEBUG, "MESSAGE_QUEUE",
                    StringBuilder("Sequence id of model: ").append(sequenceIdOfCmd)
                        .append(" incoming sequence id: ").append(sequenceIdOfResponse).toString()
                )

                // Get and set property responses match a property command on sequence id alone.
                // Any other response must also have the same class as the command: firmware frames
                // count apart, so a recent property reply can carry the same number.
                when {
                    // `sequenceIdOfCmd` is never null as computed above, so `?: false` is only
                    // reached through the nullable type.
                    result.isSuccess && result.getOrThrow() is GetPropertyResponse && radio is Property ->
                        sequenceIdOfCmd?.let { sequenceIdOfCmd == sequenceIdOfResponse } ?: false
                    result.isSuccess && result.getOrThrow() is SetPropertyResponse && radio is Property ->
                        sequenceIdOfCmd?.let { sequenceIdOfCmd == sequenceIdOfResponse } ?: false
                    // The classes are compared exactly, so a subclass of the command's class does
                    // not count as a match.
                    result.isSuccess && result.getOrThrow()::class == radio::class ->
                        sequenceIdOfCmd?.let { sequenceIdOfCmd == sequenceIdOfResponse } ?: false
                    else -> {
                        logMessage(
                            LogLevel.DEBUG, "MESSAGE_QUEUE",
                            StringBuilder("Ignoring message from replay cache ").append(result.executedOrNull()).toString()
                        )
                        // Returning false keeps the wait going until the next result or the
                        // timeout.
                        false
                    }
                }
            }
        } ?: return RadioResult.Failure(resultRadio.getErrorOrNull() ?: SdkError.FailedToGetResponseToCommand)

    return when {
        /* Success */
        response.isSuccess && response.getOrThrow()::class == radio::class -> response
        // A set-property reply passes through unchanged, even though its class differs from the
        // command's.
        response.isSuccess && response.getOrThrow() is SetPropertyResponse -> response

        /* Success but the response is a get property response so pack it into a SendToRadio
        *  We have a special case for specific properties. The others fail.
        * */
        response.isSuccess && response.getOrThrow() is GetPropertyResponse -> {
            // The branches below decode the raw bytes of this property response.
            val getPropertyResponse = response.getOrThrow()

            when {
                // Any nonzero first byte means on. An empty payload throws
                // `NoSuchElementException`.
                radio is SendToRadio.LedState -> RadioResult.Success(
                    SendToRadio.LedState(
                        getPropertyResponse.bytes.first() != 0.toByte(),
                        action = PropertyAction.GET
                    )
                )

                radio is SendToRadio.PowerBandwidth -> {
                    // `first` throws if no enum constant has the byte's value. `Byte.toInt()` is
                    // signed, so 0x80 is looked up as -128.
                    val powerLevel =
                        GTPowerLevel.values().first { it.value == getPropertyResponse.bytes[0].toInt() }

                    val bandwidth =
                        GTBandwidth.values().first { it.value == getPropertyResponse.bytes[1].toInt() }

                    RadioResult.Success(
                        SendToRadio.PowerBandwidth(
                            powerLevel, bandwidth, action = PropertyAction.GET
                        )
                    )
                }

                radio is SendToRadio.OperationMode -> {
                    val operationMode =
                        Properties.GTOperationMode.values()
                            .first { it.value == getPropertyResponse.bytes.first().toInt() }
                    RadioResult.Success(
                        SendToRadio.OperationMode(
                            operationMode,
                            action = PropertyAction.GET
                        )
                    )
                }

                radio is SendToRadio.NetworkMode ->
                    RadioResult.Success(
                        SendToRadio.NetworkMode(
                            getPropertyResponse.bytes[0] != 0.toByte(),
                            action = PropertyAction.GET
                        )
                    )

                // `ByteBuffer` reads big-endian by default. The layout is one count byte, then a
                // 4-byte frequency and a 1-byte flag for each channel. A count of 2 therefore
                // needs 11 bytes in all.
                radio is SendToRadio.Frequency -> {
                    val buffer = ByteBuffer.wrap(getPropertyResponse.bytes)

                    // Array size is the first byte
                    val frequencyArraySize = buffer.get()

                    // A negative count byte makes `List` throw `IllegalArgumentException`. A
                    // payload shorter than the count implies throws `BufferUnderflowException`.
                    val array = List(frequencyArraySize.toInt()) {
                        val frequencyInHertz = buffer.getInt()
                        val isControlChannel = buffer.get().isNonZero()

                        GTFrequencyChannel(frequencyInHertz, isControlChannel)
                    }

                    RadioResult.Success(
                        SendToRadio.Frequency(
                            array,
                            action = PropertyAction.GET
                        )
                    )
                }

                // The arguments are taken out of order: byte 2 goes first, then byte 0, then byte
                // 1.
                radio is SendToRadio.NetworkMacMode -> RadioResult.Success(
                    SendToRadio.NetworkMacMode(
                        getPropertyResponse.bytes[2].toInt(), getPropertyResponse.bytes[0].toInt(),
                        getPropertyResponse.bytes[1].toInt(), action = PropertyAction.GET
                    )
                )

                // Byte 0 is read as an on/off flag, and byte 1 as a signed integer.
                radio is SendToRadio.TetherMode -> RadioResult.Success(
                    SendToRadio.TetherMode(
                        getPropertyResponse.bytes[0] != 0.toByte(),
                        getPropertyResponse.bytes[1].toInt(), action = PropertyAction.GET
                    )
                )

                // An unknown region byte makes `first` throw instead of returning a failure.
                radio is SendToRadio.Region -> RadioResult.Success(
                    SendToRadio.Region(
                        Properties.GTGeoRegion.values().first { it.value == getPropertyResponse.bytes[0].toInt() },
                        action = PropertyAction.GET
                    )
                )

                // Any nonzero byte 0 maps to `ON`, and only zero maps to `OFF`.
                radio is SendToRadio.EmergencyBeaconState -> RadioResult.Success(
                    SendToRadio.EmergencyBeaconState(
                        if (getPropertyResponse.bytes[0] != 0.toByte()) Properties.GTOnOffState.ON else Properties.GTOnOffState.OFF,
                        action = PropertyAction.GET
                    )
                )

                // The whole payload, of any length, is kept as its hex rendering.
                radio is MCUUUID -> RadioResult.Success(MCUUUID(getPropertyResponse.bytes.toHexString()))

                radio is Endorsements -> {
                    // Parsing is left entirely to `EndorsementValues.parseEndorsements`, which
                    // receives the raw payload bytes.
                    RadioResult.Success(Endorsements(EndorsementValues.parseEndorsements(getPropertyResponse.bytes)))
                }

                else -> RadioResult.Failure(SdkError.FailedToGetResponseToCommand)
            }
        }

        /* Failure */
        response.isSuccess -> RadioResult.Failure(SdkError.FailedToGetResponseToCommand)
        else -> response
    }
}
