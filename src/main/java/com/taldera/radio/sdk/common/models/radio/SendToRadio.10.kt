package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.stat.StatCommadType
import kotlinx.coroutines.runBlocking

/**
 * Sealed, so every command here is one of the nested cases and a when over them needs no else
 * branch.
 */
sealed class SendToRadio: RadioCommand() {
    /**
     * Since _bytes is a constructor property, equals and hashCode include it, so filling the cache
     * in getBytes changes how an instance compares.
     */
    data class BleStats internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val action: StatCommadType = StatCommadType.GET,
        val statInfo: Map<String, Int> = emptyMap(),
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {
        // The payload is requested from the radio once and cached afterwards
        override fun getBytes(): ByteArray = _bytes ?: runBlocking {
            // runBlocking holds the calling thread until the command builder returns the payload;
            // later calls return the cached bytes without blocking.
            RadioManager.getCommandBuilder().getStat(action).payload.also { _bytes = it }
        }

        companion object {
            internal const val BLE_STATS_COMMAND_ENUM = 0x5f
        }
    }

    data class FaultInfo internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val faultInfo: Map<String, Int> = emptyMap(),
        final override var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1
    ) : SendToRadio() {
        override fun getBytes(): ByteArray = _bytes ?: runBlocking {
            RadioManager.getCommandBuilder().getFaultInfo().payload.also { _bytes = it }
        }

        companion object {
            /**
             * Fault replies keep both an ACK and a NACK code, as the chip architecture reply does.
             */
            internal const val GET_FAULT_COMMAND_ACK_ENUM = 0x54
            internal const val GET_FAULT_COMMAND_NACK_ENUM = 0xA5
        }
    }

    data class RadioChipArchitecture internal constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        override val sequenceId: Int = -1,
        final override var _bytes: ByteArray? = null,
        val currentChipSet: ChipSet = ChipSet.UNKNOWN
    ) : SendToRadio() {
        override fun getBytes(): ByteArray = _bytes ?: runBlocking {
            RadioManager.getCommandBuilder().getMcuArch().payload.also { _bytes = it }
        }

        companion object {
            internal const val MCU_ARCH_ACK_ENUM = 0x64
            internal const val MCU_ARCH_NACK_ENUM = 0xE4

        }
    }

    /**
     * UNKNOWN is the default currentChipSet of RadioChipArchitecture.
     */
    enum class ChipSet {
        LEGACY_NXP,
        NXP,
        MAXIM,
        UNKNOWN
    }
}
