package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import kotlinx.coroutines.runBlocking
import app.logging.LogLevel
import app.logging.logMessage
import app.radio.RadioManager

abstract class SendToRadio internal constructor() : RadioCommand() {

    /*** POWER AND BANDWIDTH SETTINGS ***/
    data class PowerBandwidth internal constructor(
        val power: GTPowerLevel = GTPowerLevel.ONE,
        val bandwidth: GTBandwidth = GTBandwidth.BANDWIDTH_11_8,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        // The encoded command is built once on first use and then cached in _bytes.
        override fun getBytes(): ByteArray =
            if (action == PropertyAction.SET) {
                // runBlocking holds the calling thread until the builder returns. Because _bytes
                // is a constructor parameter, copy() carries the cached payload along, so pass
                // _bytes = null when copying with a new power or bandwidth.
                _bytes ?: runBlocking {
                    val response = RadioManager.commandBuilder.setPowerAndBandwidth(power, bandwidth)
                    _bytes = response.payload
                    return@runBlocking _bytes!!
                }
            } else {
                // Any action other than SET encodes a read request, so power and bandwidth are
                // ignored.
                _bytes ?: runBlocking {
                    val response = RadioManager.commandBuilder.getPowerAndBandwidth()
                    _bytes = response.payload
                    return@runBlocking _bytes!!
                }
            }

        companion object {
            const val POWER_BANDWIDTH_COMMAND_ENUM = 67
        }
    }

    /*** FREQUENCY SETTINGS ***/
    data class Frequency internal constructor(
        val channels: List<GTFrequencyChannel> = listOf(),
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        // The encoded command is built once on first use and then cached in _bytes.
        override fun getBytes(): ByteArray =
            if (action == PropertyAction.SET) {
                // With no valid channel an empty array is cached and returned on every later call
                // without retrying. One valid channel is enough for the whole list to be passed to
                // the builder.
                _bytes ?: runBlocking {
                    // Make sure the channels are valid.
                    if (!channels.any { it.isValid() }) {
                        _bytes = byteArrayOf()
                        logMessage(LogLevel.WARN, "Frequency", "Invalid frequency, unable to send to radio")
                    } else {
                        val response = RadioManager.commandBuilder.setFrequencies(channels)
                        _bytes = response.payload
                    }
                    return@runBlocking _bytes!!
                }
            } else {
                // Any action other than SET encodes a read request, so channels are ignored.
                _bytes ?: runBlocking {
                    val response = RadioManager.commandBuilder.getFrequencies()
                    _bytes = response.payload
                    return@runBlocking _bytes!!
                }
            }
    }

}
