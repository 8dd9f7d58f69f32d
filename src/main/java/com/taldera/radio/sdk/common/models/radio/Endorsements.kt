/*
 * Describes a GET property request for endorsements that carries a list of EndorsementValues,
 * empty by default, and builds its bytes lazily from the command builder.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import kotlinx.coroutines.runBlocking

data class Endorsements(
        val endorsementValues: List<EndorsementValues> = listOf(),
        override var _bytes: ByteArray? = null,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = -1,
        override val sequenceId: Int = -1,
        override val action: PropertyAction = PropertyAction.GET
): Property() {

    override val bytes: ByteArray
        get() {
            // The payload is fetched only while _bytes is null, and runBlocking makes that first
            // read block the caller.
            return _bytes ?: runBlocking {
                _bytes = RadioManager.commandBuilder.getEndorsements().payload
                _bytes!!
            }
        }
}
