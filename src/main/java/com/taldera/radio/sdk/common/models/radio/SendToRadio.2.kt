package com.taldera.radio.sdk.common.models.radio

import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import kotlinx.coroutines.runBlocking

/**
 * Class that represents a command or data packet sent to the radio
 */
abstract class SendToRadio : RadioCommand() {
    /**
     * bytes and commandBuilder are declared in the body, so equals, hashCode and copy use only
     * privateKey. A copy starts with no cached payload and builds its own.
     */
    data class PrivateKey(
        val privateKey: String?
    ) : SendToRadio() {

        private var bytes: ByteArray? = null

        private val commandBuilder = CommandBuilder()

        /**
         * Builds the payload from privateKey once and caches it. A value already given through
         * set_bytes takes precedence over the key.
         */
        override fun getBytes(): ByteArray {
            if (bytes == null) {
                bytes = commandBuilder.sendPrivateKey(privateKey)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }

        companion object {
            /**
             * The ACK enum
             */
            const val PRIVATE_KEY_COMMAND_ACK_ENUM = 67
            /**
             * The NACK enum
             */
            const val PRIVATE_KEY_COMMAND_NACK_ENUM = 195
        }
    }

    /**
     * As a data class, equals and hashCode include _bytes, and arrays compare by identity. Two
     * instances whose payloads have equal content but were built separately are therefore not
     * equal.
     */
    data class DetailedDebugInformationLogs(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        val lifeTimeDdiData: Map<String?, Int?> = emptyMap(),
        val periodicDdiData: Map<String?, Int?> = emptyMap(),
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        /**
         * Returns the cached payload when present. Otherwise it asks the radio's command builder
         * for the DDI log request once and caches the result.
         */
        override fun getBytes(): ByteArray {
            _bytes?.let {
                return it
            }
            // runBlocking holds the calling thread until the shared command builder is fetched and
            // the payload is stored, so getBytes always returns synchronously. Avoid calling it
            // from a thread that must not block.
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val logs = commandBuilder.getDdiLogs()
                set_bytes(logs.payload)
            }
            // Throws NullPointerException if the builder's payload was null, because set_bytes
            // here accepts null.
            return _bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return _bytes
        }

        /**
         * Passing null clears the cache, so the next getBytes call builds the payload again from
         * the command builder.
         */
        override fun set_bytes(bytes: ByteArray?) {
            this._bytes = bytes
        }

        companion object {
            /**
             * The ACK enum
             */
            const val DDI_LOGS_COMMAND_ACK_ENUM = 85
            /**
             * The NACK enum
             */
            const val DDI_LOGS_COMMAND_NACK_ENUM = 165
        }
    }

    data class DeleteData(
        val remainingMessagesInFirmware: Int = 0,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        /**
         * Uses the same lazy build-and-cache as the DDI log command. The payload comes only from
         * deleteFirstStoredMessage, so remainingMessagesInFirmware does not change it.
         */
        override fun getBytes(): ByteArray {
            _bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val deleteCommand = commandBuilder.deleteFirstStoredMessage()
                set_bytes(deleteCommand.payload)
            }
            return _bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return _bytes
        }

        override fun set_bytes(bytes: ByteArray?) {
            this._bytes = bytes
        }

        companion object {
            /**
             * The delete command enum
             */
            const val DELETE_CMD_ENUM = 77
        }
    }

    data class GetFirstStoredMessage(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var _bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override fun getBytes(): ByteArray {
            _bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val getFirstStoredMessageCommand = commandBuilder.getFirstStoredMessage()
                set_bytes(getFirstStoredMessageCommand.payload)
            }
            return _bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return _bytes
        }

        override fun set_bytes(bytes: ByteArray?) {
            this._bytes = bytes
        }
    }

    data class GetFreeMemory(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        /**
         * Later calls return the cached array, so the freeMemory request is built at most once per
         * instance unless set_bytes replaces it.
         */
        override fun getBytes(): ByteArray {
            bytes?.let {
                return it
            }
            runBlocking {
                //Initiate the get free memory SDK command to get the byte array
                val commandBuilder = RadioManager.getCommandBuilder()
                val getFreeMemoryCommand = commandBuilder.freeMemory
                set_bytes(getFreeMemoryCommand.payload)
            }
            //Cast the ByteArray as an error will result if sent as null
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    /**
     * The bytes parameter is part of equals, so two keep-alive instances are equal only when both
     * caches are null or they share one array.
     */
    data class SendKeepAlive(private var bytes: ByteArray? = null) : SendToRadio() {

        private val commandBuilder = CommandBuilder()

        override fun getBytes(): ByteArray {
            if (bytes == null) {
                // The argument is fixed, so every keep-alive built here carries the same payload.
                // An array passed to the constructor or set_bytes skips this call.
                bytes = commandBuilder.keepAlive(300)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    /**
     * serialNumber may be null and is passed to setSerialNumberFromHex unchanged. The result is
     * cached on first use.
     */
    data class SerialNumber(
        val serialNumber: String?,
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override fun getBytes(): ByteArray {
            bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val serialNumberCommand = commandBuilder.setSerialNumberFromHex(serialNumber)
                set_bytes(serialNumberCommand.payload)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }

        companion object {
            /**
             * THe ACK enum for the serial number command
             */
            const val SERIAL_NUMBER_COMMAND_ACK = 23

            /**
             * The NACK enum for the serial number command
             */
            const val SERIAL_NUMBER_COMMAND_NACK = 39
        }
    }
    data class BiosUpdate(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override fun getBytes(): ByteArray {
            bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val inProgressCommand = commandBuilder.bios
                set_bytes(inProgressCommand.payload)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    data class FirmwareUpdate(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override fun getBytes(): ByteArray {
            bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val inProgressCommand = commandBuilder.mainFirmware
                set_bytes(inProgressCommand.payload)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    data class MfcInVoiceUpdate(
        override val creationTime: Long = System.currentTimeMillis(),
        override var messageId: Int = 0,
        private var bytes: ByteArray? = null,
        override val sequenceId: Int = -1) : SendToRadio() {

        override fun getBytes(): ByteArray {
            bytes?.let {
                return it
            }
            runBlocking {
                val commandBuilder = RadioManager.getCommandBuilder()
                val inProgressCommand = commandBuilder.mfcInVoice
                set_bytes(inProgressCommand.payload)
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    data class FreeMemoryCommandMessage(
        private var bytes: ByteArray? = null) : SendToRadio() {

        /**
         * Differs from GetFreeMemory only in writing the cache field directly instead of through
         * set_bytes. Both use the builder's freeMemory payload.
         */
        override fun getBytes(): ByteArray {
            if (bytes != null) {
                return bytes!!
            } else {
                runBlocking {
                    val commandBuilder = RadioManager.getCommandBuilder()
                    val freeMemCommand = commandBuilder.freeMemory
                    this@FreeMemoryCommandMessage.bytes = freeMemCommand.payload
                }
                return bytes!!
            }
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    data class EnterInitiationModeCommandMessage(
        private var bytes: ByteArray? = null) : SendToRadio() {

        override fun getBytes(): ByteArray {
            if (bytes != null) {
                return bytes!!
            } else {
                runBlocking {
                    val commandBuilder = RadioManager.getCommandBuilder()
                    val enterCommand = commandBuilder.enterInitiationMode()
                    this@EnterInitiationModeCommandMessage.bytes = enterCommand.payload
                }
                return bytes!!
            }
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    data class FinishedInitiationCommandMessage(
        private var bytes: ByteArray? = null) : SendToRadio() {

        override fun getBytes(): ByteArray {
            if (bytes != null) {
                return bytes!!
            } else {
                runBlocking {
                    val commandBuilder = RadioManager.getCommandBuilder()
                    val enterCommand = commandBuilder.enterCommMode()
                    this@FinishedInitiationCommandMessage.bytes = enterCommand.payload
                }
                return bytes!!
            }
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    /**
     * There is no builder fallback here. The payload must be supplied at construction, and
     * getBytes returns it unchanged.
     */
    data class EnableUltraHighPower(
        private var bytes: ByteArray) : SendToRadio() {

        override fun getBytes(): ByteArray {
            return bytes
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    /**
     * Works the same as EnableUltraHighPower: the caller supplies the finished payload.
     */
    data class BleConnectionParameters(
        private var bytes: ByteArray) : SendToRadio() {

        override fun getBytes(): ByteArray {
            return bytes
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }

    /**
     * Builds with a new CommandBuilder instead of the one from RadioManager. A null xByte is
     * passed through as it is.
     */
    data class DebugTestCommand(
        private var bytes: ByteArray? = null, val command:PayloadHelper.TalderaDebugTestCommand, val minorNumber:Int = 0, val xByte: Int? = null): SendToRadio() {

        override fun getBytes(): ByteArray {
            if (bytes == null) {
                runBlocking {
                    val commandBuilder = CommandBuilder()
                    val cmd = commandBuilder.taldeRaDebugTest(command, minorNumber, xByte)
                    set_bytes(cmd.payload)
                }
            }
            return bytes!!
        }

        override fun get_bytes(): ByteArray? {
            return bytes
        }

        override fun set_bytes(bytes: ByteArray) {
            this.bytes = bytes!!
        }
    }
}
