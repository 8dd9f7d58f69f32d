package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.runBlocking

sealed class SendToRadio : RadioCommand() {

    /**
     * **Region**
     * Sent when you want to get or set the current geographic region of the connected radio.
     *
     */
    data class Region(
        val region: Properties.GTGeoRegion = Properties.GTGeoRegion.NORTH_AMERICA,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        override fun getBytes(): ByteArray {
            // A cached _bytes wins over action and region; copy() carries it along, so a copy with
            // another region still returns the old payload.
            val b = if (action == PropertyAction.SET) {
                // Builds once and blocks the calling thread until the builder returns.
                _bytes ?: runBlocking {
                    // The enum's ordinal is what gets sent, so reordering GTGeoRegion constants
                    // changes the region the radio receives.
                    _bytes = RadioManager.getCommandBuilder().setGeoRegion(region.ordinal).payload
                    _bytes!!
                }
            } else {
                _bytes ?: runBlocking {
                    _bytes = RadioManager.getCommandBuilder().getGeoRegion().payload
                    _bytes!!
                }
            }
            return b
        }

        final override fun get_bytes(): ByteArray? = _bytes

        /**
         * Bytes stored here are returned unchanged by getBytes; null makes the next call rebuild
         * them.
         */
        final override fun set_bytes(bytes: ByteArray?) {
            _bytes = bytes
        }
    }

    /**
     * **Perform LED Blink**
     * Send the echo command to the connected radio
     */
    data class PerformLedBlink(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        /**
         * Built once on first call and cached.
         */
        override fun getBytes(): ByteArray = _bytes ?: runBlocking {
            _bytes = RadioManager.getCommandBuilder().echo().payload
            _bytes!!
        }

        final override fun get_bytes(): ByteArray? = _bytes

        final override fun set_bytes(bytes: ByteArray?) {
            _bytes = bytes
        }

        /**
         * Values used to build the message
         */
        companion object {
            const val ECHO_COMMAND_ENUM = 64
        }
    }
}
