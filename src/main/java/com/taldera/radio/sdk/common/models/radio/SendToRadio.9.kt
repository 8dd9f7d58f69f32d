package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import com.taldera.radio.sdk.legacy.sdk.transport.responses.DeviceAlertData
import kotlinx.coroutines.runBlocking
import app.radio.RadioManager

sealed class SendToRadio :
    RadioCommand() {

    data class GetDeviceAlert constructor(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val hasAlertsRemaining: Boolean = false,
        val hasJammedChannelsRemaining: Boolean = false,
        val hasBackPressureRemaining: Boolean = false,
        val hasDroppedMessagesRemaining: Boolean = false,
        val hasAntennaQualityRemainingval: Boolean = false,
        val hasEmergencyBeaconMessageRemaining: Boolean = false,
        val hasOperationModeRemaining: Boolean = false,
        val jammedChannels: List<DeviceAlertData.JammedChannel> = listOf(),
        val droppedMessages: List<DeviceAlertData.DroppedMessage> = listOf(),
        val backPressure: DeviceAlertData.BackPressure = DeviceAlertData.BackPressure(false, -1),
        val antennaQualities: List<DeviceAlertData.AntennaQualityReading> = listOf(),
        val operationMode: DeviceAlertData.OperationModeStatus = DeviceAlertData.OperationModeStatus(-1),
        val emergencyBeacon: DeviceAlertData.EmergencyBeaconMessageStatus = DeviceAlertData.EmergencyBeaconMessageStatus(-1),
        val hasDisconnected: Boolean = false,
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1,
    ) : SendToRadio() {
        // Builds the payload on first use and caches it for later calls.
        override fun getBytes(): ByteArray {
            // runBlocking blocks the calling thread until the builder returns. Bytes passed to the
            // constructor skip the builder entirely.
            return _bytes ?: runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val payload = commandBuilder.getDeviceAlert().getPayload()
                set_bytes(payload)
                // The !! holds because set_bytes has just stored the non-null payload, and nothing
                // else writes _bytes in between on this thread.
                return@runBlocking get_bytes()!!
            }
        }

        /**
         * Throws NoSuchElementException when antennaQualities is empty, which is its default, so
         * callers need at least one reading. Only the first reading is converted.
         */
        fun convertAntennaQualityReadingToAntennaQuality(): RadioModel.TaldeRaAntennaQuality {
            return RadioModel.TaldeRaAntennaQuality.getAntennaQualityFromDeviceAlertByte(
                antennaQualities.first().quality.toByte()
            )
        }

        final override fun get_bytes(): ByteArray? {
            return _bytes
        }

        final override fun set_bytes(value: ByteArray?) {
            _bytes = value
        }

        companion object {
            const val GET_DEVICE_ALERT_COMMAND_ENUM = 0x53
        }
    }
}
