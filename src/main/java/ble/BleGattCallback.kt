/*
 * Bridges Android GATT callbacks to the BleRadio that owns this callback, moving a connection
 * through setup, data exchange and teardown. A successful connect starts service discovery. A
 * discovery result of 3 starts a chain of descriptor writes driven by descriptorQueue, and once
 * that queue is empty an MTU request follows, whose result is passed to radio.onMtuChanged.
 * Outgoing packets advance one at a time: each confirmed characteristic write drops the head of
 * packetQueue and writes the next. Incoming characteristic changes are matched against the radio's
 * stored characteristics and handled on radio.scope. Most failure paths share one teardown order:
 * set DISCONNECTING where applied, emit GetDeviceAlert(hasDisconnected = true) on commandFlow,
 * then call disconnectGatt.
 */
package ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import app.grip.GripLogger
import app.logging.LogLevel
import app.logging.testBit
import logformat.BuilderLogger
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.common.models.radio.RadioModel
import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.invokeOnSuccess
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

/**
 * Keeps no state of its own. Every callback reads or changes state on the radio it was built with,
 * so callbacks for one connection must reach the radio they were registered for.
 */
class BleGattCallback(val radio: BleRadio) : BluetoothGattCallback() {

    /**
     * The result of connect, reconnect and disconnect attempts arrives here as the pair (status,
     * newState). Each branch below chooses a next step from that pair rather than from newState
     * alone.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        GripLogger.log(
            LogLevel.DEBUG,
            "BleRadio",
            "Ble gatt connection state changed status: $status, newState: $newState"
        )

        // The branches are tested from the top down, so the status 62 disconnect is caught before
        // the general STATE_DISCONNECTED branch and never reaches the reconnect logic. For
        // example, (status 0, DISCONNECTED) takes the fourth branch and may reconnect, while
        // (status 62, DISCONNECTED) takes the third branch and tears down instead.
        when {
            newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS -> {
                GripLogger.log(
                    LogLevel.INFO,
                    "BleRadio",
                    StringBuilder("Successfully connected to bluetooth gatt for taldera device with mac address of ")
                        .append(radio.bleDevice.address)
                        .toString()
                )
                // Discovery finishes asynchronously in onServicesDiscovered, which continues the
                // setup chain.
                gatt.discoverServices()
            }
            newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_FAILURE -> {
                GripLogger.log(
                    LogLevel.ERROR,
                    "BleRadio",
                    StringBuilder("Failed to connect to bluetooth gatt for taldera device with mac address of ")
                        .append(radio.bleDevice.address)
                        .toString()
                )

                // runBlocking holds the callback thread until both steps return, so the alert is
                // emitted before disconnectGatt begins. Unlike the other teardown paths, this one
                // does not set DISCONNECTING first.
                runBlocking {
                    radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                    radio.disconnectGatt()
                }
            }
            newState == BluetoothProfile.STATE_DISCONNECTED && status == 62 -> {
                GripLogger.log(
                    LogLevel.ERROR,
                    "BleRadio",
                    StringBuilder("Failed to establish connection with bluetooth gatt on taldera device with mac address of ")
                        .append(radio.bleDevice.address)
                        .toString()
                )

                // Same teardown as the connect-failure branch: alert first, then disconnect, with
                // no state update beforehand.
                runBlocking {
                    radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                    radio.disconnectGatt()
                }
            }
            newState == BluetoothProfile.STATE_DISCONNECTED -> {

                // DISCONNECTED is recorded for every disconnect that reaches this branch,
                // including one that is immediately followed by a reconnect attempt.
                runBlocking {
                    radio.updateState(RadioState.DISCONNECTED)
                }

                GripLogger.log(
                    LogLevel.INFO,
                    "BleRadio",
                    StringBuilder("Taldera device with address of ")
                        .append(radio.bleDevice.address)
                        .append(" has disconnected status: ")
                        .append(status)
                        .toString()
                )

                // Reconnect unless the radio is already disconnecting
                runBlocking {
                    // The isDisconnecting check, the CONNECTING update and gatt.connect all run
                    // while connectMutex is held, so they happen as one step against any other
                    // code that takes the same mutex.
                    radio.connectMutex.withLock {
                        if (!radio.isDisconnecting) {
                            radio.updateState(RadioState.CONNECTING)
                            // Reconnects on the same BluetoothGatt object. A later STATE_CONNECTED
                            // with GATT_SUCCESS comes back through this method and runs service
                            // discovery again.
                            gatt.connect()
                        }
                    }
                }
            }
            else -> {
                // Catches every other pair, such as STATE_CONNECTED with a status other than
                // success or failure. It only logs, and neither the radio state nor the link is
                // changed.
                BuilderLogger.logWithValue(
                    StringBuilder("Unexpected connection state change encountered for device ")
                        .append(radio.bleDevice.address)
                        .append(", status: ")
                        .append(status)
                        .append(", newState: "),
                    newState,
                    LogLevel.ERROR,
                    "BleRadio"
                )
            }
        }
    }

    /**
     * Descriptors are written one at a time. Each successful write either continues the chain or,
     * when nothing is left to write, moves setup on to the MTU request.
     */
    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)

        // A failed write leaves notifications off, so the link is torn down as on other failures
        if (status != BluetoothGatt.GATT_SUCCESS) {
            GripLogger.log(
                LogLevel.ERROR,
                "BleRadio",
                "Failed to write descriptor status: $status descriptor: $descriptor"
            )

            // DISCONNECTING is set before the alert is emitted, so anything that observes the
            // alert already sees the radio leaving the connection.
            runBlocking {
                radio.updateState(RadioState.DISCONNECTING)
                radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                radio.disconnectGatt()
            }
            return
        }

        // The queue is checked after every confirmed write, so the chain ends only once
        // writeNextDescriptor has used up every queued descriptor.
        if (radio.descriptorQueue.isEmpty()) {
            GripLogger.log(
                LogLevel.INFO,
                "BleRadio",
                StringBuilder("Finished writing all descriptors for the device ")
                    .append(radio.bleDevice.address)
                    .toString()
            )

            // The MTU result comes back through onMtuChanged below, which hands it to the radio.
            radio.requestMtu()
        }
        else {
            // Starts the next write. Its result comes back into this same method.
            radio.writeNextDescriptor()
        }
    }

    /**
     * Only logs the reported transmit and receive PHY values and the status, with no effect on the
     * radio.
     */
    override fun onPhyRead(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        super.onPhyRead(gatt, txPhy, rxPhy, status)

        BuilderLogger.logWithValue(
            StringBuilder().append("On phy read: transmit: ").append(txPhy).append(" receive: ").append(rxPhy)
                .append(", status: "),
            status,
            LogLevel.DEBUG,
            "BleRadio"
        )
    }

    /**
     * Like onPhyRead, this only logs and does not change any radio state.
     */
    override fun onPhyUpdate(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status)

        BuilderLogger.logWithValue(
            StringBuilder().append("On phy update transmit: ").append(txPhy).append(" receive: ").append(rxPhy)
                .append(", status: "),
            status,
            LogLevel.DEBUG,
            "BleRadio"
        )
    }

    /**
     * Only logs. It names the device by radio.address, whereas the other callbacks use
     * radio.bleDevice.address.
     */
    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        super.onReadRemoteRssi(gatt, rssi, status)

        BuilderLogger.logWithValue(
            StringBuilder("Read rssi of ")
                .append(radio.address)
                .append(" is ")
                .append(rssi)
                .append(", status: "),
            status,
            LogLevel.DEBUG,
            "BleRadio"
        )
    }

    /**
     * Either starts the descriptor-write chain or tears the link down. No other outcome is
     * handled.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)

        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {
                GripLogger.log(
                    LogLevel.INFO,
                    "BleRadio",
                    StringBuilder("Services discovered for device ").append(radio.bleDevice.address).toString()
                )

                val result = radio.discoverServices()
                // Only a return value of exactly 3 starts the descriptor chain. Any other value,
                // lower or higher, takes the teardown path below.
                if (result == 3) {
                    radio.writeNextDescriptor()
                }
                else {
                    // Here the error is logged after the alert has been emitted and before
                    // disconnectGatt is called.
                    runBlocking {
                        radio.updateState(RadioState.DISCONNECTING)
                        radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                        GripLogger.log(
                            LogLevel.ERROR,
                            "BleRadio",
                            "Failed to write the descriptors for the discovered services, the device will fail to notify the sdk in this case."
                        )
                        radio.disconnectGatt()
                    }
                }
            }
            else -> {
                GripLogger.log(
                    LogLevel.ERROR,
                    "BleRadio",
                    StringBuilder("Services discovered was unsuccessful for device ")
                        .append(radio.bleDevice.address)
                        .append(" status: ")
                        .append(status)
                        .toString()
                )

                // This is the same teardown order as for a failed descriptor write: DISCONNECTING,
                // then the alert, then disconnectGatt.
                runBlocking {
                    radio.updateState(RadioState.DISCONNECTING)
                    radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                    radio.disconnectGatt()
                }

            }
        }
    }

    /**
     * The default argument is evaluated at call time, so a caller that passes only the
     * characteristic gets whatever characteristic.value holds at that moment. Every branch
     * launches on radio.scope and returns at once, so the GATT callback thread does not wait for
     * any processing or sends.
     */
    fun dispatchCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray = characteristic.value) {
        // The value is taken before launching, so the coroutines below use this reference rather
        // than reading characteristic.value again later.
        val characteristicValue = value

        // The subject is compared by equality against the radio's stored characteristics. A
        // characteristic that matches none of them is dropped without logging.
        when (characteristic) {

            /**
             * Received data incoming from the device, we let other classes process this data
             */
            radio.readCharacteristic -> {
                radio.scope.launch {
                    GripLogger.log(
                        LogLevel.DEBUG,
                        "BleRadio",
                        StringBuilder("Data incoming from device ")
                            .append(radio.serialNumber)
                            .toString()
                    )
                    // The raw bytes are passed on unchanged. Parsing happens entirely inside the
                    // helper.
                    radio.getLazyHelper().handleIncomingRadioData(characteristicValue)
                }
            }

            /**
             * Received a notification data from the firmware, its first byte is a set of flags:
             * - a message has been delivered, read it from the device
             * - device alert, do another pull on it
             * - device error, pull the device info
             * - detailed debugging information
             * - fault occurred, do another pull on it
             * - battery/charging state changed, pull the device info
             */
            radio.notificationCharacteristic -> {
                radio.scope.launch {

                    GripLogger.log(
                        LogLevel.INFO,
                        "BleRadio",
                        StringBuilder("Received notification from firmware on device ")
                            .append(radio.serialNumber)
                            .append(':')
                            .append(radio.bleDevice.address)
                            .toString()
                    )

                    // An empty payload is still logged as received, but then nothing else happens
                    // because it carries no flag byte.
                    if (characteristicValue.isEmpty()) return@launch

                    // The flag byte is widened with its sign. Bits 0 to 5, the only ones tested
                    // here, are the same as in the original byte. If testBit(n) tests bit n, a
                    // first byte of 0x21 (33) runs the bit 0 and bit 5 branches.
                    val type = characteristicValue[0].toInt()
                    GripLogger.log(
                        LogLevel.INFO,
                        "BleRadio",
                        "Received notification from firmware notification type: $type, hexValue: ${characteristicValue.toHexString()} raw: ${characteristicValue.contentToString()}"
                    )

                    // These are independent if statements rather than else-if, so one notification
                    // can trigger several actions, and they run in bit order 0 to 5 inside this
                    // coroutine.
                    if (type.testBit(0)) {
                        GripLogger.log(
                            LogLevel.INFO,
                            "BleRadio",
                            "A message has been delivered and we should perform a get/delete command with the firmware"
                        )
                        // Each action re-checks for CONNECTED at its own moment, so a flag that
                        // arrives while connecting or disconnecting is logged but not acted on.
                        if (radio.state == RadioState.CONNECTED) {
                            GripLogger.log(
                                LogLevel.DEBUG,
                                "BleRadio",
                                "Performing read function"
                            )
                            radio.handleStoredMessages()
                        }
                        else {
                            GripLogger.log(
                                LogLevel.DEBUG,
                                "BleRadio",
                                "Ignoring message since not connected"
                            )
                        }

                    }
                    if (type.testBit(1)) {
                        GripLogger.log(
                            LogLevel.INFO,
                            "BleRadio",
                            "An alert has been sent from the device we need to do a pull"
                        )

                        if (radio.state == RadioState.CONNECTED) {
                            val request = SendToRadio.GetDeviceAlert()
                            radio.send(request)
                                .invokeOnSuccess {
                                    // An empty antennaQualities list or a null quality becomes -1.
                                    // For an integer quality, toByte keeps only the low eight
                                    // bits, so 300 becomes 44.
                                    val ant = (it as SendToRadio.GetDeviceAlert).antennaQualities.firstOrNull()
                                    val antQuality = ant?.quality?.toByte() ?: (-1).toByte()
                                    radio.antennaQuality =
                                        RadioModel.TaldeRaAntennaQuality.getAntennaQualityFromDeviceAlertByte(antQuality)
                                }
                        }
                    }
                    // Bit 2 and bit 5 both request DeviceInfo, so a byte with both set sends two
                    // requests, and setDeviceInfo may be called twice.
                    if (type.testBit(2)) {
                        GripLogger.log(
                            LogLevel.ERROR,
                            "BleRadio",
                            "An error has been reported by the device."
                        )
                        if (radio.state == RadioState.CONNECTED) {
                            val request = SendToRadio.DeviceInfo()
                            radio.send(request)
                                .invokeOnSuccess {
                                    radio.setDeviceInfo((it as SendToRadio.DeviceInfo))
                                }
                        }
                    }
                    // Only logs. No pull is made for the debugging information.
                    if (type.testBit(3)) {
                        GripLogger.log(
                            LogLevel.INFO,
                            "BleRadio",
                            "Detailed debugging information is available"
                        )
                    }
                    if (type.testBit(4)) {
                        GripLogger.log(
                            LogLevel.INFO,
                            "BleRadio",
                            "A fault has occured so get that information"
                        )
                        if (radio.state == RadioState.CONNECTED) {
                            val info = SendToRadio.FaultInfo()
                            // The FaultInfo result is not read here. Whatever send does with the
                            // reply is all that happens.
                            radio.send(info)
                        }
                    }
                    if (type.testBit(5)) {
                        GripLogger.log(
                            LogLevel.INFO,
                            "BleRadio",
                            "State of the battery/charging has changed"
                        )
                        if (radio.state == RadioState.CONNECTED) {
                            val request = SendToRadio.DeviceInfo()
                            radio.send(request)
                                .invokeOnSuccess {
                                    radio.setDeviceInfo((it as SendToRadio.DeviceInfo))
                                }
                        }
                    }
                }
            }

            /**
             * Firmware debug output, logged as text
             */
            radio.debugCharacteristic -> {
                radio.scope.launch {
                    // decodeToString reads the bytes as UTF-8, and malformed sequences are
                    // replaced rather than thrown.
                    GripLogger.log(
                        LogLevel.DEBUG,
                        "Firmware log",
                        characteristicValue.decodeToString()
                    )
                }
            }
        }
    }

    /**
     * This is the older callback overload. The value comes from characteristic.value through
     * dispatchCharacteristic's default argument.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        dispatchCharacteristic(characteristic)
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        // Both onCharacteristicChanged overloads route to dispatchCharacteristic; this one hands
        // on the value it was given rather than the characteristic's stored one.
        dispatchCharacteristic(characteristic, value)
    }


    /**
     * Only a success status advances the packet queue. The head of packetQueue stays in place as
     * the packet in flight until its write is confirmed here.
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)

        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {
                GripLogger.log(
                    LogLevel.INFO,
                    "BleRadio",
                    "Confirmed successfully wrote packet, continuing with the rest of the queue"
                )

                // poll removes the confirmed head. On an empty queue it returns null instead of
                // throwing, so a confirmation for an empty queue does no harm here.
                radio.packetQueue.poll()
                runBlocking { radio.writeNextPacket() }

            }
            // This status gets its own message, but its teardown is the same as the general
            // failure branch below.
            133 -> {
                GripLogger.log(
                    LogLevel.ERROR,
                    "BleRadio",
                    "The bluetooth device has encountered a fatal error and this device will now disconnect."
                )

                runBlocking {
                    radio.updateState(RadioState.DISCONNECTING)
                    radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                    radio.disconnectGatt()
                }
            }
            else -> {
                GripLogger.log(
                    LogLevel.ERROR,
                    "BleRadio",
                    "Failed to write packet status: $status characteristic: $characteristic"
                )

                runBlocking {
                    radio.updateState(RadioState.DISCONNECTING)
                    radio.commandFlow.emit(RadioResult.Success(SendToRadio.GetDeviceAlert(hasDisconnected = true)))
                    radio.disconnectGatt()
                }
            }

        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        // The status selects a log level and message prefix as a Pair, which the let block then
        // destructures. A failure is logged as a warning and does not tear down the link.
        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {
                LogLevel.INFO to "Mtu rate change is successful mtu: "
            }
            else -> {
                LogLevel.WARN to "Mtu rate change failed, using given mtu of "
            }
        }.let { (level, descriptionPrefix) ->
            GripLogger.log(
                level,
                "BleRadio",
                StringBuilder(descriptionPrefix)
                    .append(mtu)
                    .toString()
            )
        }

        // This is called for every status, so the radio always receives the mtu value reported
        // here, even after a failed change.
        radio.onMtuChanged(mtu)
    }
}
