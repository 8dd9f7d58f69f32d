package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.session.properties.GTNetMode
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.runBlocking
import app.radio.RadioManager

abstract class SendToRadio : RadioCommand() {
    /**
     * Data class representing the network mode command
     */
    data class NetworkMode @JvmOverloads constructor(
        val listenOnly: Boolean = false,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
        ) : Property() {

        /**
         * listenOnly stays false, which matters only for SET.
         */
        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Cached bytes are used when present; otherwise they are fetched from the radio and cached.
        override fun getBytes(): ByteArray? {
            // runBlocking holds the calling thread until the command builder responds, so an
            // uncached call blocks.
            return _bytes ?: runBlocking {
                with(RadioManager.commandBuilder) {
                    // Only SET sends listenOnly; any other action requests the current network
                    // mode.
                    val response = when (action) {
                        PropertyAction.SET -> setNetworkMode(
                            GTNetMode(
                                if (listenOnly) Properties.GTOnOffState.ON.value
                                else Properties.GTOperationMode.OFF.value
                            )
                        )
                        else -> getNetworkMode()
                    }
                    _bytes = response.payload
                }
                // A null payload makes this throw instead of returning null, and nothing stays
                // cached.
                _bytes!!
            }
        }
    }
}
