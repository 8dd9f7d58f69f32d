/*
 * Declares the fields every radio command carries, including a protected byte slot that only
 * subclasses can reach.
 */
package com.taldera.common.models

abstract class RadioCommand {
    abstract val bytes: ByteArray
    abstract var messageId: Int
    abstract val creationTime: Long
    protected abstract var _bytes: ByteArray?
    abstract val sequenceId: Int

    /**
     * All fields have defaults, with ids set to -1 and the time to now, so a parse failure can be
     * reported without any parsed data.
     */
    data class FailedToParseResponse(override val bytes: ByteArray = byteArrayOf(),
                                     override var messageId: Int = -1,
                                     override val creationTime: Long = System.currentTimeMillis(),
                                     protected override var _bytes: ByteArray? = null,
                                     override val sequenceId: Int = -1) : RadioCommand()
}
