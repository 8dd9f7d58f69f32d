/*
 * Models a test message sent to the radio, whose payload the command builder makes from mode and
 * mtuRate the first time bytes is read.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

data class MtuTestMessage(
    val mode: Int,
    val mtuRate: Int,
    override val creationTime: Long = System.currentTimeMillis(),
    override var messageId: Int = 0,
    override var _bytes: ByteArray? = null,
    override val sequenceId: Int = -1
): SendToRadio()
{
    // Built on first access and cached in _bytes
    override val bytes: ByteArray
        get() = _bytes ?:  runBlocking {
            // Blocks the calling thread until testInterface returns; a changed mode or mtuRate
            // does not rebuild a payload that is already cached.
            _bytes = RadioManager.commandBuilder.testInterface(mode, mtuRate).payload
            return@runBlocking _bytes!!
        }

    companion object
    {
        const val MTU_COMMAND_ENUM = 0x60
    }
}
