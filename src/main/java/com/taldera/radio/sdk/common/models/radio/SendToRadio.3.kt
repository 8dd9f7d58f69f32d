package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import kotlinx.coroutines.runBlocking
import app.radio.RadioManager

/**
 * Base class for commands that know how to produce
 * their byte representation
 */
sealed class SendToRadio : RadioCommand() {
    /**
     * _bytes is a constructor property, so equals and hashCode include it and compare the array by
     * identity. A copy that has already built its payload may stop equalling one that has not.
     */
    data class Gid @JvmOverloads constructor(
        val value: Long,
        val type: GidType,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val action: GidAction,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        // Builds the payload on first use and caches it in _bytes
        override fun getBytes(): ByteArray = _bytes ?: run {
            // A non-null _bytes given to the constructor is returned as is, without building.
            // runBlocking holds the calling thread until the builder returns.
            _bytes = when (action) {
                // type.ordinal is the value sent, so reordering GidType changes the payload.
                GidAction.SET -> runBlocking {
                    RadioManager.getCommandBuilder().setGid(value, type.ordinal.toByte()).payload
                }
                GidAction.DELETE -> runBlocking {
                    RadioManager.getCommandBuilder().deleteGid(value, type.ordinal).payload
                }
                // DELETE_ALL ignores value and type.
                GidAction.DELETE_ALL -> runBlocking {
                    RadioManager.getCommandBuilder().resetGids().payload
                }
            }
            _bytes!!
        }

        companion object {
            const val GID_SET_COMMAND_ACK_ENUM = 0x45
            const val GID_DELETE_COMMAND_ACK_ENUM = 0x47

            const val GID_DELETE_COMMAND_NACK_ENUM = 0xC7
        }
    }

    data class SdkToken(
        val value: String,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        // Builds the payload on first use and caches it in _bytes
        override fun getBytes(): ByteArray = _bytes ?: run {
            _bytes = runBlocking {
                RadioManager.getCommandBuilder().setToken(value).payload
            }
            _bytes!!
        }

        companion object {
            const val SET_SDK_TOKEN_COMMAND_ACK_ENUM = 0x41
        }
    }
}
