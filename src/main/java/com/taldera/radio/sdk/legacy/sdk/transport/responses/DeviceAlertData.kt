package com.taldera.radio.sdk.legacy.sdk.transport.responses

import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.legacy.sdk.alert.AntennaQuality
import com.taldera.radio.sdk.legacy.sdk.alert.SendMessageNack
import app.logging.isNonZero
import app.logging.toUnsignedInt

/**
 * This class represents all alerts from the device/SDK.
 *
 * It can have multiple variable pieces of data returned from any individual status get command.
 *
 * Each alert type reports whether the device still has more data sets for it; use
 * [getHasAlertsRemaining] to check whether more alerts need to be received.
 */
class DeviceAlertData {

    /**
     * List of jammed channels from a given get response
     */
    var jammedChannels: List<JammedChannel>? = null
        private set

    /**
     * List of any dropped messages from the Device
     */
    var droppedMessages: List<DroppedMessage>? = null
        private set

    /**
     * Object representing the Device's Send/Receive message rate
     */
    var backPressure: BackPressure? = null
        private set

    /**
     * List of the Device's antenna quality
     */
    var antennaQualities: List<AntennaQualityReading>? = null
        private set

    /**
     * The current operation mode status
     */
    var operationMode: OperationModeStatus? = null
        private set

    /**
     * The status of the emergency beacon message
     */
    var emergencyBeacon: EmergencyBeaconMessageStatus? = null
        private set

    /**
     * `true` if the specific alert has additional data sets, `false` otherwise
     */
    private val jammedChannelsRemaining: Boolean
    private val backPressureRemaining: Boolean
    private val droppedMessagesRemaining: Boolean
    private val antennaQualityRemaining: Boolean
    private val emergencyBeaconRemaining: Boolean
    private val operationModeRemaining: Boolean
    /**
     * @return `true` if any alerts data has not yet been returned, `false` otherwise
     * (antenna quality is not included)
     */
    internal fun getHasAlertsRemaining() =
            jammedChannelsRemaining || backPressureRemaining ||
                    droppedMessagesRemaining || emergencyBeaconRemaining || operationModeRemaining

    /**
     * @return `true` if the [antennaQualities] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasAntennaQualityRemaining() = antennaQualityRemaining

    /**
     * @return `true` if the [backPressure] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasBackPressureRemaining() = backPressureRemaining

    /**
     * @return `true` if the [droppedMessages] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasDroppedMessagesRemaining() = droppedMessagesRemaining

    /**
     * @return `true` if the [emergencyBeacon] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasEmergencyBeaconMessageRemaining() = emergencyBeaconRemaining

    /**
     * @return `true` if the [jammedChannels] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasJammedChannelsRemaining() = jammedChannelsRemaining

    /**
     * @return `true` if the [operationMode] alert has more data sets that are un-received, `false` otherwise
     */
    internal fun getHasOperationModeRemaining() = operationModeRemaining

    /**
     * Get the [SendToRadio.GetDeviceAlert] object that represents all data set by this response object.
     */
    internal val receivedData: SendToRadio.GetDeviceAlert
        get() {

            // Absent alerts become empty lists or zero-valued objects, so callers never get null;
            // a zero operation mode or beacon state prints as OFF.
            return SendToRadio.GetDeviceAlert(
                    hasAlertsRemaining = getHasAlertsRemaining(),
                    hasJammedChannelsRemaining = getHasJammedChannelsRemaining(),
                    hasBackPressureRemaining = getHasBackPressureRemaining(),
                    hasDroppedMessagesRemaining = getHasDroppedMessagesRemaining(),
                    hasAntennaQualityRemaining = getHasAntennaQualityRemaining(),
                    hasEmergencyBeaconMessageRemaining = getHasEmergencyBeaconMessageRemaining(),
                    hasOperationModeRemaining = getHasOperationModeRemaining(),
                    jammedChannels = jammedChannels ?: emptyList(),
                    droppedMessages = droppedMessages ?: emptyList(),
                    backPressure = backPressure ?: BackPressure(
                            false, 0
                    ),
                    antennaQualities = antennaQualities ?: emptyList(),
                    operationMode = operationMode ?: OperationModeStatus(0),
                    emergencyBeacon = emergencyBeacon ?: EmergencyBeaconMessageStatus(0)
            )
        }

    /**
     * Constructor exists only to parse the data received into member variables.
     *
     * The payload is not saved.
     */
    @Throws(IllegalArgumentException::class)
    constructor(rawData: ByteArray, alertResults: ByteArray, jammedChannel: ByteArray, dropMsg : ByteArray, antennaQuality : ByteArray) {
        // As passed by from, rawData is the whole device payload: byte 0 flags which alerts are
        // present, byte 1 which still have more data sets.
        val remainingBits = rawData[1].toInt()


        // Bits 0-5 mean the same alerts in both bytes: jammed channels, back pressure, dropped
        // messages, antenna quality, operation mode, emergency beacon.
        jammedChannelsRemaining = ByteUtils.hasActiveBit(remainingBits, 0)
        backPressureRemaining = ByteUtils.hasActiveBit(remainingBits, 1)
        droppedMessagesRemaining = ByteUtils.hasActiveBit(remainingBits, 2)
        antennaQualityRemaining = ByteUtils.hasActiveBit(remainingBits, 3)
        operationModeRemaining = ByteUtils.hasActiveBit(remainingBits, 4)
        emergencyBeaconRemaining = ByteUtils.hasActiveBit(remainingBits, 5)
        // Bit 6 is not a valid alert flag
        if (ByteUtils.hasActiveBit(remainingBits, 6)) {
            // Throwing rejects the whole response, including alerts that parsed fine; bit 7 is
            // ignored.
            throw IllegalArgumentException("Received invalid alert")
        }

        // A parser runs only for alerts flagged here; unflagged ones stay null and fall back to
        // defaults in receivedData.
        val alertTypes = rawData[0].toInt()

        if (ByteUtils.hasActiveBit(alertTypes, 0)) {
            parseJammedChannels(jammedChannel)
        }

        if (ByteUtils.hasActiveBit(alertTypes, 1)) {
            // Back pressure, operation mode and emergency beacon read fixed slots of alertResults,
            // laid out as built in from.
            parseBackPressure(alertResults)
        }

        if (ByteUtils.hasActiveBit(alertTypes, 2)) {
            parseDroppedMessages(dropMsg)
        }

        if (ByteUtils.hasActiveBit(alertTypes, 3)) {
            parseAntennaQualities(antennaQuality)
        }

        if (ByteUtils.hasActiveBit(alertTypes, 4)) {
            parseOperationMode(alertResults)
        }

        if (ByteUtils.hasActiveBit(alertTypes, 5)) {
            parseEmergencyBeacon(alertResults)
        }

    }

    /**
     * Parses jammed channels received from the given payload
     */
    fun parseJammedChannels(payload: ByteArray) {

        // Records are 2 bytes: unsigned channel, then signed RSSI, so the length must be even or
        // payload[i + 1] throws. From from, the 128-byte buffer always gives 64 entries, with
        // unused slots read as channel 0, RSSI 0.
        val channels: MutableList<JammedChannel> = ArrayList(payload.size / 2)
        var i = 0
        while (i < payload.size) {
            val channel = payload[i].toUnsignedInt()
            // Kept signed, so 0xB0 reads as -80.
            val rssi = payload[i + 1].toInt() // signed

            channels.add(JammedChannel(channel, rssi))
            i += 2
        }
        jammedChannels = channels
    }

    /**
     * Parses the back pressure received from the given payload
     */
    fun parseBackPressure(payload: ByteArray) {

        // Any nonzero byte 1 means back pressure; byte 2 is read unsigned so 0xFF gives 255 rather
        // than -1.
        backPressure = BackPressure(payload[1].isNonZero(), payload[2].toInt() and 0xFF)
    }

    /**
     * Parses the dropped messages received from the given payload
     */
    fun parseDroppedMessages(payload: ByteArray) {

        // Records are 3 bytes: unsigned reason, then a 2-byte message ID rendered as hex. The
        // 48-byte buffer from from yields 16 records, zero-filled past the received data.
        val messages: MutableList<DroppedMessage> = ArrayList(payload.size / 3)
        var i = 0
        while (i < payload.size) {
            val reason = payload[i].toUnsignedInt()
            val messageIdBytes = ByteUtils.safeSubData(
                    payload, i + 1, 2)
            val messageId = ByteUtils.bytesToHexString(messageIdBytes)
            messages.add(DroppedMessage(reason, messageId))
            i += 3
        }
        droppedMessages = messages
    }

    /**
     * Parses antenna qualities received from the given payload
     */
    fun parseAntennaQualities(payload: ByteArray) {

        // Same 3-byte layout as dropped messages, with a quality value in place of the reason.
        val qualities: MutableList<AntennaQualityReading> = ArrayList(payload.size / 3)
        var i = 0
        while (i < payload.size) {
            val quality = payload[i].toUnsignedInt()
            val messageIdBytes = ByteUtils.safeSubData(
                    payload, i + 1, 2)
            val messageId = ByteUtils.bytesToHexString(messageIdBytes)
            qualities.add(AntennaQualityReading(quality, messageId))
            i += 3
        }
        antennaQualities = qualities
    }

    /**
     * Parses operation mode received from the given payload
     */
    fun parseOperationMode(payload: ByteArray) {

        // Slot 3 of alertResults, read unsigned.
        operationMode = OperationModeStatus(payload[3].toInt() and 0xFF)
    }

    /**
     * Parses emergency beacon mode received from the given payload
     */
    fun parseEmergencyBeacon(payload: ByteArray) {

        // Slot 4 of alertResults, read unsigned.
        emergencyBeacon = EmergencyBeaconMessageStatus(payload[4].toInt() and 0xFF)
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()

        if (jammedChannels?.isNotEmpty() == true) {
            stringBuilder.append("Jammed Channels\n")
            for (channel in jammedChannels!!) {
                stringBuilder.append(channel.toString()).append("\n")
            }
        }

        if (backPressure != null) {
            stringBuilder.append("Back Pressure\n")
                    .append(backPressure.toString())
                    .append("\n\n")
        }

        if (droppedMessages?.isNotEmpty() == true) {
            stringBuilder.append("Dropped Messages\n")
            for (message in droppedMessages!!) {
                stringBuilder.append(message.toString()).append("\n")
            }
        }

        if (antennaQualities?.isNotEmpty() == true) {
            // Only the first reading is printed.
            stringBuilder.append("Antenna Quality\n")
                    .append(antennaQualities!![0].toString()).trimToSize()
            stringBuilder.append("\n")
        }

        if (operationMode != null) {
            // Known status strings begin with a space because no separator is appended here.
            stringBuilder.append("Operation Mode")
                    .append(operationMode.toString()).trimToSize()
            stringBuilder.append("\n")
        }
        if (emergencyBeacon != null) {
            stringBuilder.append("Emergency Beacon State")
                    .append(emergencyBeacon.toString()).trimToSize()
            stringBuilder.append("\n")
        }

        return stringBuilder.toString()
    }

    data class JammedChannel(
            /**
             * The jammed channel's ID
             */
            val channelId: Int,
            /**
             * The RSSI of the jammed channel
             */
            val rssi: Int) {

        override fun toString(): String {
            return "$channelId : $rssi"
        }
    }

    data class BackPressure(
            /**
             * Whether or not back pressure is being experienced
             */
            val hasBackPressure: Boolean,
            /**
             * The level of back pressure being experienced (0-255)
             */
            val backPressurePacing: Int
    ) {

        override fun toString(): String {
            return "Has back pressure: $hasBackPressure with pacing: $backPressurePacing"
        }
    }

    data class DroppedMessage(
            /**
             * The reason the message was dropped
             */
            val reason: Int,
            /**
             * The message id that was dropped
             */
            val messageId: String
    ) {
        override fun toString(): String {
            // reason came from one unsigned byte, so narrowing it back loses no bits.
            return "$messageId : ${SendMessageNack.getSendMessageNack((reason.toUByte()))}"
        }

    }

    data class AntennaQualityReading(
            /**
             * The quality of the antennas
             */
            val quality: Int,
            /**
             * The message ID
             */
            val messageId: String
    ) {
        override fun toString(): String {
            // quality came from one unsigned byte; toByte restores that byte, e.g. 200 becomes
            // -56.
            return "$messageId : ${AntennaQuality.getAntennaQuality(quality.toByte())}"
        }

    }

    data class OperationModeStatus(
            /**
             * The mode the device is operation
             */
            val operationMode: Int
    ) {
        override fun toString(): String {
            return when(operationMode) {
                0 -> " is OFF"
                1 -> " is NORMAL"
                2 -> " is RELAY"
                else -> {
                    operationMode.toString()
                }
            }
        }

    }

    data class EmergencyBeaconMessageStatus(
            /**
             * The state of the emergency beacon message
             */
            val state: Int
    ) {
        override fun toString(): String {
            return when(state)
            {
                0 -> " is OFF"
                1 -> " is ON"
                else -> {
                    "is $state"
                }
            }
        }



    }

    companion object {

        /**
         * Type codes of records inside the payload; they differ from the bit positions in bytes 0
         * and 1, e.g. jammed channels is code 0x01 but bit 0.
         */
        const val ALERT_TYPE_JAMMED_CHANNEL = 0x01
        const val ALERT_TYPE_BACKPRESSURE = 0x02
        const val ALERT_TYPE_DROPPED_MESSAGE = 0x03
        const val ALERT_TYPE_ANTENNA_QUALITY = 0x04
        const val ALERT_TYPE_OPERATION_MODE = 0x05
        const val ALERT_TYPE_EMERGENCY_BEACON = 0x06

        /**
         * Splits a payload of [alert bits, remaining bits, records...] into the fixed buffers the
         * constructor parses. Jammed channel, dropped message and antenna quality records are
         * type, length, then that many data bytes. The payload is also passed on as rawData so the
         * constructor can read bytes 0 and 1.
         */
        fun from(payload: ByteArray): DeviceAlertData{

            val bitsChanged = payload[0]

            // [alert types, back pressure, back pressure pacing, operation mode, emergency beacon]
            val alertResults = ByteArray(5)

            var backPressure: Byte = 0
            var backPressurePacing: Byte = 0

            // Fixed sizes cap each list: data past 128 or 48 bytes is dropped by copyField and
            // unused bytes stay zero. A repeated record overwrites its buffer from offset 0.
            val jammedChannelPayload = ByteArray(128)
            val dropMessagePayload = ByteArray(48)
            val antennaQualityPayload = ByteArray(48)

            var alertType: Int
            var index = 2
            while (index < payload.size) {
                // The signed conversion still matches, since every code is below 0x80.
                alertType = payload[index].toInt()
                // Bytes matching no type code are skipped one at a time until a known code
                // appears.
                when {
                    alertType == ALERT_TYPE_JAMMED_CHANNEL -> {
                        val size = readFieldSize(payload, index)
                        copyField(payload, index + 2, size, jammedChannelPayload)
                        // Skips the type and length bytes plus the data; a missing length byte
                        // reads as 0, so the index still advances by 2.
                        index += size + 2
                    }
                    alertType == ALERT_TYPE_BACKPRESSURE -> {
                        // Back pressure records are 4 bytes: type, one unread byte, flag, pacing.
                        // These reads assume all 4 bytes are present.
                        backPressure = payload[index + 2]
                        backPressurePacing = payload[index + 3]
                        index += 4
                    }
                    alertType == ALERT_TYPE_DROPPED_MESSAGE -> {
                        val size = readFieldSize(payload, index)
                        copyField(payload, index + 2, size, dropMessagePayload)
                        index += size + 2
                    }
                    alertType == ALERT_TYPE_ANTENNA_QUALITY -> {
                        val size = readFieldSize(payload, index)
                        copyField(payload, index + 2, size, antennaQualityPayload)
                        index += size + 2
                    }
                    alertType == ALERT_TYPE_OPERATION_MODE -> {
                        // Three bytes: type, one unread byte, value.
                        alertResults[3] = payload[index + 2]
                        index += 3
                    }
                    alertType == ALERT_TYPE_EMERGENCY_BEACON -> {
                        alertResults[4] = payload[index + 2]
                        index += 3
                    }
                    else -> index++
                }
            }

            // Slots 3 and 4 were set inside the loop and stay 0 when their record is absent.
            alertResults[0] = bitsChanged
            alertResults[1] = backPressure
            alertResults[2] = backPressurePacing


            return DeviceAlertData(payload, alertResults, jammedChannelPayload, dropMessagePayload, antennaQualityPayload)
        }

        /**
         * Returns 0 when the length byte would lie past the end, so a truncated record ends the
         * loop instead of throwing.
         */
        private fun readFieldSize(payload: ByteArray, index: Int): Int =
                if (index + 1 < payload.size) payload[index + 1].toUnsignedInt() else 0

        private fun copyField(payload: ByteArray, start: Int, size: Int, destination: ByteArray) {
            // Clamps to the declared size, the bytes left in payload and the buffer capacity; e.g.
            // size 60 with 50 bytes left into a 48-byte buffer copies 48. A start past the end
            // gives a negative length and copies nothing.
            val length = minOf(size, payload.size - start, destination.size)
            if (length > 0) {
                payload.copyInto(destination, 0, start, start + length)
            }
        }
    }
}
