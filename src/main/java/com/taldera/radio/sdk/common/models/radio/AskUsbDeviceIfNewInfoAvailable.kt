package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

/**
 * A [SendToRadio] representing the
 * radio's new info available message
 * that should be sent to a USB device.
 */
data class AskUsbDeviceIfNewInfoAvailable(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
) : SendToRadio() {

    /**
     * Builds the notification payload on first call, blocking the calling thread until it is
     * ready, then reuses the cached bytes.
     */
    override val bytes: ByteArray
        get() {
            return _bytes ?: runBlocking{
                _bytes = RadioManager.commandBuilder.getNotification().payload
                _bytes!!
            }
        }
}
