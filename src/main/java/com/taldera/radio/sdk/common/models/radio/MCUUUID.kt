/*
 * Models a GET property message for the MCU UUID, whose payload comes from the command builder in
 * RadioManager the first time bytes is read.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

data class MCUUUID(
    val uuid: String? = null,
    override var _bytes: ByteArray? = null,
    override var messageId: Int = -1,
    override val creationTime: Long = System.currentTimeMillis(),
    override val sequenceId: Int = -1,
    override val action: PropertyAction = PropertyAction.GET
): Property()
{
    // Built on first access and cached in _bytes
    override val bytes: ByteArray
        get() = _bytes ?:  runBlocking {
            // runBlocking blocks the calling thread until the builder returns, and the value is
            // stored before it is returned, so a later read skips the builder.
            _bytes = RadioManager.commandBuilder.getMcuUuid().payload
            return@runBlocking _bytes!!
        }
}
