package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOnOffState
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOperationMode
import kotlinx.coroutines.runBlocking

abstract class SendToRadio : RadioCommand() {

    /**
     * Sets or reads the radio LED state.
     */
    data class LedState @JvmOverloads constructor(
        val enabled: Boolean = true,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: Property.PropertyAction = Property.PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : Property() {

        /**
         * Takes only an action. enabled stays true and messageId is 0.
         */
        constructor(action: Property.PropertyAction) : this(messageId = 0, action = action)

        // Built once by the command builder, then cached in _bytes.
        override val bytes: ByteArray
            get() {
                // Every action other than SET builds a read request, so enabled is not used there.
                if (action == Property.PropertyAction.SET) {
                    if (_bytes != null) return _bytes!!
                    // runBlocking holds the calling thread until the builder returns. A null
                    // payload throws NullPointerException here.
                    return runBlocking {
                        val result = RadioManager.getCommandBuilder().setLedState(if (enabled) GTOnOffState.ON else GTOnOffState.OFF)
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                } else {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.getCommandBuilder().getLedState()
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                }
            }
    }

    /**
     * Sets or reads the operation mode. operationMode defaults to NORMAL and only shapes the SET
     * payload.
     */
    data class OperationMode @JvmOverloads constructor(val operationMode: GTOperationMode = GTOperationMode.NORMAL,
                             override var messageId: Int = 0,
                             override val creationTime: Long = System.currentTimeMillis(),
                             override val action: Property.PropertyAction = Property.PropertyAction.SET,
                             override var _bytes: ByteArray? = null,
                             override val sequenceId: Int = -1) : Property() {

        constructor(action: Property.PropertyAction) : this(messageId = 0, action = action)

        // Built once by the command builder, then cached in _bytes.
        override val bytes: ByteArray
            get() {

                // As in LedState, every action other than SET reads the mode, and later reads
                // reuse the first payload built.
                if (action == Property.PropertyAction.SET) {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.getCommandBuilder().setOperationMode(operationMode)
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                } else {
                    if (_bytes != null) return _bytes!!
                    return runBlocking {
                        val result = RadioManager.getCommandBuilder().getOperationMode()
                        _bytes = result.payload
                        return@runBlocking _bytes!!
                    }
                }
            }
    }
}
