package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.hexStringToByteArray
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import kotlinx.coroutines.runBlocking
import protocol.Crc16

/**
 * Super class for all Send to Radio objects.
 */
sealed class SendToRadio : RadioCommand() {

    /**
     * Holds all the info and bytes needed to update a Genie's firmware.
     *
     * @property firmwareFile The firmware file to write in chunks.
     *
     * @property bytes The bytes to be sent to the Genie. We use a custom get here to evaluate which bytes to build and
     *  when based on the current state of the firmware update.
     *
     * @property numberOfWritesNeeded The number of 250 byte writes we will need to write the entire file.
     *
     * @property totalSizeOfFile The total size of the firmware file.
     *
     * @property messageId The message id of the message.
     *
     * @property creationTime The time in epoch milliseconds when the object was created.
     *
     * @property targetFirmwareVersion The target firmware version that we would like to write. Used during the final ack
     *  to indicate to the radio what firmware version we would like to write.
     *
     * @property firmwareUpdateStatus The current status of the firmware update. Used for state management.
     */
    data class FirmwareUpdate(
        val firmwareFile: ByteArray? = null,
        internal val numberOfWritesNeeded: Int? = null,
        internal val totalSizeOfFile: Int? = null,
        // target firmware data
        internal val targetFirmwareVersion: GTFirmwareVersion? = null,
        // FW Update status data
        val firmwareUpdateStatus: FirmwareUpdateState = FirmwareUpdateState.NotStarted,
        // Base Info
        override var _bytes: ByteArray? = null,
        override var messageId: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override val sequenceId: Int = -1
    ) : SendToRadio() {

        override val bytes: ByteArray
            get() {
                // Only Started, InProgress and FinalizingUpdate build a payload; any other state
                // leaves _bytes null and the !! below throws. The result is cached, so later reads
                // return the same array until _bytes is replaced. runBlocking blocks the reading
                // thread while the command builder runs.
                return _bytes ?: runBlocking {
                    if (firmwareUpdateStatus == FirmwareUpdateState.Started) {
                        _bytes = (RadioManager.commandBuilder.initializeFirmwareUpdate(
                            numberOfWritesNeeded ?: 0,
                            totalSizeOfFile ?: 0
                        )).payload
                    } else if (firmwareUpdateStatus is FirmwareUpdateState.InProgress) {
                        // During InProgress, firmwareFile holds the slice for this one write, not
                        // the whole file; null sends an empty write.
                        val fileSlice = firmwareFile ?: byteArrayOf()
                        _bytes = (RadioManager.commandBuilder.writeFirmwareUpdate(fileSlice)).payload
                    } else if (firmwareUpdateStatus == FirmwareUpdateState.FinalizingUpdate) {
                        _bytes = (RadioManager.commandBuilder.finalizeFirmwareUpdate(
                            targetFirmwareVersion ?: GTFirmwareVersion(0, 0, 0)
                        )).payload
                    }
                    _bytes!!
                }
            }

        companion object {

            /**
             * Maximum allowable firmware file size, 850000 bytes.
             */
            const val MAX_FIRMWARE_FILE_BYTE_SIZE = 850000

            /**
             * The timeout (120000 milliseconds = 2 minutes) for the firmware update reboot.
             */
            const val FIRMWARE_REBOOT_TIMEOUT = 120000L

            /**
             * The maximum number of data payload bytes in a firmware packet.
             */
            const val FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT = 250

            /**
             * Firmware update constants for acks and nacks
             */
            const val INITALIZE_UPDATE_ACK = 0x48
            /**
             * WRITE_NACK is WRITE_ACK with the high bit set: 0x49 or 0x80 = 0xC9.
             */
            const val WRITE_ACK = 0x49
            const val FINIALIZE_ACK = 0x4A
            const val WRITE_NACK = 0xc9
        }

        /**
         * Used to start, update the current sequence number.
         *
         * @param isBLE whether or not the bluetooth interface is active
         * @param sequenceNumber the sequence number to update to
         */
        internal fun updateSequenceNumber(
            isBLE: Boolean,
            sequenceNumber: Byte,
            originalByteData: ByteArray = byteArrayOf()
        ) {

            // Reading bytes here builds the payload if it is not cached yet. An empty payload
            // matches neither branch and leaves _bytes unchanged.
            when {
                isBLE && bytes.isNotEmpty() -> {

                    // Started and FinalizingUpdate keep the built payload minus its first 4 and
                    // last 4 bytes. InProgress ignores the built payload, so the caller must pass
                    // the chunk as originalByteData.
                    val updatedBytes = when {
                        firmwareUpdateStatus is FirmwareUpdateState.Started -> {
                            "08".hexStringToByteArray() + sequenceNumber + bytes.copyOfRange(4, bytes.size - 4)
                        }
                        firmwareUpdateStatus is FirmwareUpdateState.InProgress -> {
                            "09".hexStringToByteArray() + sequenceNumber + originalByteData
                        }
                        firmwareUpdateStatus is FirmwareUpdateState.FinalizingUpdate -> {
                            "0a".hexStringToByteArray() + sequenceNumber + bytes.copyOfRange(4, bytes.size - 4)
                        }
                        else -> "00".hexStringToByteArray()
                    }

                    // The checksum covers the command byte, sequence number and body, and is taken
                    // before escaping.
                    val checksum = Crc16.checksum(updatedBytes.toUByteArray())

                    val bytesWithCheckSum = updatedBytes + checksum.first.toByte() + checksum.second.toByte()

                    //Add the BLE Framing Header, escaping every 0x10 byte by doubling it
                    var bytesWithBLEFramingHeader = byteArrayOf(0x10, 0x02)

                    // Every 0x10 in the body and checksum is doubled, so an unescaped 10 02 or 10
                    // 03 can only be the frame markers. For example, 01 10 7F becomes 10 02 01 10
                    // 10 7F 10 03.
                    bytesWithCheckSum.forEach { byte ->
                        when (byte) {
                            0x10.toByte() -> {
                                bytesWithBLEFramingHeader = bytesWithBLEFramingHeader + 0x10.toByte() + 0x10.toByte()
                            }
                            else -> bytesWithBLEFramingHeader = bytesWithBLEFramingHeader + byte
                        }
                    }

                    //Add the BLE Framing Footer to the data
                    val bytesWithBLEFramingFooter = byteArrayOf(0x10, 0x03)

                    // The footer is appended after escaping, so its 0x10 stays single.
                    _bytes = bytesWithBLEFramingHeader + bytesWithBLEFramingFooter
                }

                // The non-BLE frame carries the sequence number at index 4 and needs at least 5
                // bytes. The write goes into the cached array itself.
                !isBLE && bytes.isNotEmpty() -> {
                    //Replace the sequence number
                    bytes[4] = sequenceNumber

                    // The last 2 bytes are the old checksum. A 10-byte frame keeps bytes 0 to 7
                    // and gets a fresh 2-byte checksum, so it stays 10 bytes long.
                    val calculatedRange = bytes.copyOfRange(0, bytes.size - 2)

                    //Get the updated checksum
                    val checksum = Crc16.checksum(calculatedRange.toUByteArray())

                    _bytes = calculatedRange + checksum.first.toByte() + checksum.second.toByte()
                }
            }

        }
    }
}
