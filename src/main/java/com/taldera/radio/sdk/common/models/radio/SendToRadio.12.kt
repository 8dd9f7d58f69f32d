package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import kotlinx.coroutines.runBlocking
import app.radio.RadioManager

abstract class SendToRadio : RadioCommand() {

    sealed interface FirmwareUpdateState {
        object NotStarted : FirmwareUpdateState

        object Started : FirmwareUpdateState

        data class InProgress(val progressPercent: Float = 0f) : FirmwareUpdateState

        object FinalizingUpdate : FirmwareUpdateState

        data class FailedToUpdate(val reason: String) : FirmwareUpdateState

        object CompletedSuccessfully : FirmwareUpdateState
    }

    data class TetherMode @JvmOverloads constructor(
        val enabled: Boolean = false,
        val batteryThreshold: Int = 0,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val action: PropertyAction = PropertyAction.SET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : Property() {

        /**
         * The other fields keep their defaults, so a SET made here requests OFF with threshold 0.
         */
        constructor(action: PropertyAction) : this(messageId = 0, action = action)

        // Builds the command payload on first access and caches it in _bytes.
        override val bytes: ByteArray
            get() =
                if (action == PropertyAction.SET) _bytes ?: runBlocking {
                    _bytes = RadioManager.commandBuilder.setTetherMode(
                        if (enabled) {
                            Properties.GTOnOffState.ON
                        } else {
                            Properties.GTOnOffState.OFF
                        }, batteryThreshold
                    ).payload
                    _bytes!!
                }
                else _bytes ?: runBlocking {
                    _bytes = RadioManager.commandBuilder.getTetherMode().payload
                    _bytes!!
                }
    }

}
