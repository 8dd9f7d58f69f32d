/*
 * Models a set-property response on the Property base, with the action defaulting to SET and the
 * creation time taken when the object is built.
 */
package com.taldera.radio.sdk.common.models.radio

data class SetPropertyResponse(
    override val bytes: ByteArray = byteArrayOf(),
    override val creationTime: Long = System.currentTimeMillis(),
    override var messageId: Int = 0,
    override val action: PropertyAction = PropertyAction.SET,
    override var _bytes: ByteArray? = null,
    override val sequenceId : Int = -1
) : Property() {

    companion object {
        const val SET_PROPERTY_COMMAND_ENUM = 66
    }
}
