/*
 * Holds a SendToRadio message whose bytes are built on first read from the command builder's
 * SDK-version payload and then cached in _bytes.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

/**
 * This can be used to get the C Sdk version.
 */
data class CSdkVersion(
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
): SendToRadio() {

    override val bytes: ByteArray
        get() {
            // runBlocking holds the calling thread until the payload is built, and once _bytes is
            // set, later reads return it directly.
            return _bytes ?: runBlocking{
                _bytes = RadioManager.commandBuilder.getSdkVersion().payload
                _bytes!!
            }
        }
}
