/*
 * Models a reply to a property request: by default the action is GET, the payload is empty and the
 * sequence id is -1, and the companion holds the command code 0x43.
 */
package com.taldera.radio.sdk.common.models.radio

data class GetPropertyResponse (
        override val bytes: ByteArray = byteArrayOf(),
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override val action: PropertyAction = PropertyAction.GET,
        override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : Property()
{
    companion object
    {
        const val GET_PROPERTY_COMMAND_ENUM = 0x43
    }
}
