package com.taldera.radio.sdk.common.models.radio

import com.taldera.common.models.RadioCommand
import kotlinx.coroutines.runBlocking
import app.radio.RadioManager

abstract class SendToRadio : RadioCommand() {

    /**
     * creationTime defaults to construction time, so two otherwise identical instances usually
     * compare unequal; equals also compares _bytes by reference, not content.
     */
    data class DeviceInfo(val firmwareVersion: String = "",
                          val firmwareMajorVersion: Int = 0,
                          val firmwareMinorVersion: Int = 0,
                          val firmwareRevisionVersion: Int = 0,
                          val hardwareVersion: String = "",
                          val bootloaderVersion: String = "",
                          val batteryLevel: Int = -1,
                          val powerAmpTemperature: Int = -1,
                          val systemTemperature: Int = -1,
                          val reflectedPowerRatio: Int = -1,
                          val deviceSerial: String = "",
                          val batteryCharging: Boolean = false,
                          val ledEnabled: Boolean = true,
                          val numberOfStoredMessage: Int = -1,
                          val errorCode: String = "",
                          override val creationTime: Long = System.currentTimeMillis(),
                          override var messageId: Int = 0,
                          override var _bytes: ByteArray? = null,
                          override val sequenceId: Int = -1) : SendToRadio() {

        // Fetches the system info payload from the radio when it is not cached yet.
        override val bytes: ByteArray
            get() = _bytes ?: runBlocking {
                // runBlocking holds the calling thread until the radio returns the payload;
                // storing it in _bytes makes later reads return the cached array without another
                // request.
                _bytes = RadioManager.getCommandBuilder().getSystemInfo().payload
                _bytes!!
            }

        companion object {
            const val SYSTEM_INFO_COMMAND_ENUM = 68
        }
    }
}
