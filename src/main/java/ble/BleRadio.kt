/*
 * Drives one Bluetooth LE radio through Android's GATT API: opening the link, finding three
 * characteristics and enabling their notifications, splitting outgoing bytes into packets, and
 * closing the link. connect() opens GATT and polls for up to 10 s until state reaches
 * PROVISIONING, which ConnectRadioCoroutine sets when onMtuChanged runs, then provisions the
 * radio. discoverServices fills descriptorQueue for writeNextDescriptor to drain one write at a
 * time, while sendBytes fills packetQueue in mtuSize chunks and waits for it to empty. mtuSize,
 * both queues and the connecting flags are shared across these paths and reset by disconnect() and
 * disconnectGatt().
 */
package ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import app.command.CommandProvider
import app.logging.LogLevel
import app.logging.logInfo as logInfoWithTag
import app.logging.logMessage
import app.radio.RadioCommandHandler
import app.radio.RadioManager
import com.taldera.common.models.RadioCommand
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.BLERadio
import com.taldera.radio.sdk.common.models.radio.BaseRadioModel
import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.models.radio.ConnectionType
import com.taldera.radio.sdk.common.models.radio.RadioModel
import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getOrThrow
import com.taldera.radio.sdk.common.results.isSuccess
import java.util.LinkedList
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.future
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class BleRadio(
    override val bleDevice: BluetoothDevice,
    override val rssiValue: Int,
    override val type: RadioType,
    override val address: String,
    @Volatile override var _state: RadioState,
    antennaQuality: RadioModel.TaldeRaAntennaQuality
) : BaseRadioModel(), BLERadio {
    override var antennaQuality: RadioModel.TaldeRaAntennaQuality = antennaQuality
    /**
     * Starts as "Unknown"; no method here assigns it, yet it is part of equals and hashCode and
     * appears in the sendBytes log.
     */
    override var serialNumber: String = "Unknown"
    /**
     * Set to true under connectMutex at the start of disconnect() and back to false at its end;
     * disconnectGatt only ever sets it to false.
     */
    internal var isDisconnecting: Boolean = false
    /**
     * Set by both connect overloads before connectGatt and cleared after provisioning succeeds or
     * the connection fails validation. ConnectRadioCoroutine reads it: while true it only updates
     * the state, otherwise it restarts the link.
     */
    internal var isConnecting: Boolean = false
    /**
     * Assigned only by the connect overloads. disconnect and disconnectGatt check isInitialized
     * first; requestMtu, discoverServices, writeNextDescriptor and writeNextPacket do not, so
     * calling them before any connect throws UninitializedPropertyAccessException.
     */
    private lateinit var bluetoothGatt: BluetoothGatt
    /**
     * Assigned by discoverServices to the characteristic whose UUID equals the target service
     * UUID; its descriptors are queued with the notification value.
     */
    internal lateinit var notificationCharacteristic: BluetoothGattCharacteristic
    /**
     * Assigned by discoverServices from the rx target UUID; all of its descriptors are queued with
     * the indication value, ahead of the others.
     */
    internal lateinit var readCharacteristic: BluetoothGattCharacteristic
    /**
     * Assigned by discoverServices from the tx target UUID; writeNextPacket loads each outgoing
     * packet into it.
     */
    private lateinit var writeCharacteristic: BluetoothGattCharacteristic
    /**
     * Guards the isDisconnecting writes in disconnect() and disconnectGatt().
     */
    internal val connectMutex = Mutex()
    override val logTag: String = "BleRadio"
    /**
     * Built on the first getLazyHelper or getCommandHandler call by invoking ProcessorFactory with
     * this radio; Kotlin's default synchronized lazy yields one instance even if first calls race.
     */
    private val helperLazy = lazy<RadioCommandHandler> { ProcessorFactory(this)() }

    /**
     * Serialises sendBytes: a second caller waits until the first one's queue has drained or its
     * 10 s wait has ended.
     */
    private val sendMutex = Mutex()
    override val connectionType: ConnectionType = ConnectionType.BLE
    /**
     * Packet size in bytes for sendBytes. Starts at 20, becomes mtu - 10 in onMtuChanged and goes
     * back to 20 on disconnect; connect compares it with 20 to pick a branch.
     */
    private var mtuSize = 20
    internal val descriptorQueue = LinkedList<BluetoothGattDescriptor>()
    /**
     * Chunks waiting to go out: appended by sendBytes, read from the head by writeNextPacket,
     * cleared on disconnect; WaitForEmptyQueue polls it until empty.
     */
    internal val packetQueue: ConcurrentLinkedQueue<ByteArray> = ConcurrentLinkedQueue()
    /**
     * Held around the write and its retries in writeNextPacket, so two concurrent calls cannot
     * interleave their retry loops.
     */
    private val writeMutex = Mutex()
    private val storedMessageMutex = Mutex()
    /**
     * Nothing sets it; while set, handleStoredMessages fetches nothing (as UsbRadioModel's).
     */
    private val skipStoredMessage = AtomicBoolean(false)
    /**
     * Not discovered (ServiceUuids parses its UUID but does not keep it), so the callback's debug
     * branch never matches.
     */
    internal val debugCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Flash the LED on provisioning: set by connect(autoConnect), read by shouldFlashLed().
     */
    private var flashLedOnConnect = true
    /**
     * A BLE frame opens with DLE, STX and the command id, so the sequence id is byte 3.
     */
    internal val sequenceIdStartPosition = 3
    internal val sequenceIdEndPosition = 4

    /**
     * One callback object per radio, handed to every connectGatt call in both connect overloads.
     */
    private val gattCallback: BleGattCallback = BleGattCallback(this)

    /**
     * Runs the no-argument connect() in scope and exposes it as a CompletableFuture; the LED flag
     * keeps whatever value it had.
     */
    override fun connectAsync(): CompletableFuture<RadioResult<Unit>> {
        return scope.future {
            connect()
        }
    }

    override fun disconnectAsync(): CompletableFuture<RadioResult<Unit>> {
        return scope.future {
            disconnect()
        }
    }

    constructor(
        bleDevice: BluetoothDevice,
        rssiValue: Int,
        type: RadioType,
        address: String,
        state: RadioState
    ) : this(bleDevice, rssiValue, type, address, state, RadioModel.TaldeRaAntennaQuality.UNKNOWN)

    internal fun getLazyHelper(): RadioCommandHandler {
        return helperLazy.value
    }

    override fun getCommandHandler(): RadioCommandHandler {
        return getLazyHelper()
    }

    /**
     * Requests the MTU from the bluetooth device
     */
    internal fun requestMtu() {
        // Asks for a 512-byte MTU; Android reports the granted size asynchronously, and whatever
        // value is passed to onMtuChanged sets mtuSize, for example 512 becomes 502.
        bluetoothGatt.requestMtu(512)
    }

    /**
     * Finds the radio's characteristics among the discovered services, enables their notifications
     * and queues the descriptor writes.
     */
    internal fun discoverServices(): Int {
        var gotProperServiceAndCharacteristic = false
        // On Android this is the list from the last completed service discovery; it is empty if
        // none ran.
        val supportedGattServices: List<BluetoothGattService> = bluetoothGatt.services
        logMessage(
            LogLevel.INFO,
            logTag,
            "Found ${supportedGattServices.size} services for device ${bleDevice.address}"
        )

        // PRO_X radios use the control UUID set, where the read field takes controlTxUuid and the
        // write field controlRxUuid; all other types use serviceUuid, rxCharUuid and txCharUuid.
        val targetServiceUuid =
            if (type === RadioType.PRO_X) ServiceUuids.controlServiceUuid else ServiceUuids.serviceUuid
        val targetRxUuid =
            if (type === RadioType.PRO_X) ServiceUuids.controlTxUuid else ServiceUuids.rxCharUuid
        val targetTxUuid =
            if (type === RadioType.PRO_X) ServiceUuids.controlRxUuid else ServiceUuids.txCharUuid
        supportedGattServices.forEach {
            logMessage(
                LogLevel.INFO,
                logTag,
                "Checking service with uuid: ${it.uuid}"
            )
            // Every characteristic of every service is compared with the three targets; if a UUID
            // occurs in several services, the last match wins.
            it.characteristics.forEach { characteristic ->
                logMessage(
                    LogLevel.INFO,
                    logTag,
                    "Checking characteristic with uuid: ${characteristic.uuid} service uuid: ${it.uuid}"
                )
                logMessage(
                    LogLevel.INFO,
                    logTag,
                    "Enabling notification for characteristic: ${characteristic.uuid}"
                )
                // setCharacteristicNotification only enables delivery in the local Android stack;
                // the device starts sending once the queued descriptor writes reach it.
                if (characteristic.uuid == targetServiceUuid) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, true)
                    notificationCharacteristic = characteristic
                } else if (characteristic.uuid == targetRxUuid) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, true)
                    readCharacteristic = characteristic
                } else if (characteristic.uuid == targetTxUuid) {
                    bluetoothGatt.setCharacteristicNotification(characteristic, true)
                    writeCharacteristic = characteristic
                }
            }
        }

        // True when any of the three characteristics is missing.
        if (!::writeCharacteristic.isInitialized || !::notificationCharacteristic.isInitialized ||
            !::readCharacteristic.isInitialized
        ) {
            logMessage(
                LogLevel.ERROR,
                logTag,
                "Failed to set notifications for all characteristics on device ${bleDevice.address}"
            )
        } else {
            gotProperServiceAndCharacteristic = true
            // Cleared first so descriptors from an earlier discovery are not written again.
            descriptorQueue.clear()

            // The indicate descriptors are queued first
            val indicateDescriptors = ArrayList<BluetoothGattDescriptor>()
            // Every descriptor of the read characteristic gets the indication value, whatever its
            // UUID.
            readCharacteristic.descriptors.forEach {
                logMessage(
                    LogLevel.INFO,
                    logTag,
                    "Enabling notification for descriptor: ${it.uuid} for characteristic: ${readCharacteristic.uuid}"
                )
                it.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                indicateDescriptors.add(it)
            }
            // Queue order is read (indicate), then write, then notification (notify);
            // writeNextDescriptor sends them in this order. With one descriptor each, three writes
            // are queued.
            descriptorQueue.addAll(indicateDescriptors)
            descriptorQueue.addAll(getEnableNotificationDescriptors(writeCharacteristic))
            descriptorQueue.addAll(getEnableNotificationDescriptors(notificationCharacteristic))
        }

        // 3 when all three characteristics matched, 4 otherwise.
        return if (gotProperServiceAndCharacteristic) {
            // Successful connection
            3
        } else {
            // Not using the proper service flow
            4
        }
    }

    /**
     * Sends at most one descriptor per call and does nothing when the queue is empty; Android's
     * GATT client runs one operation at a time, so the rest must be sent by later calls.
     */
    internal fun writeNextDescriptor() {
        if (descriptorQueue.isNotEmpty()) {
            logMessage(
                LogLevel.INFO,
                logTag,
                "Writing to descriptor for device ${bleDevice.address} current size: ${descriptorQueue.size}"
            )
            // poll removes the descriptor before the write; the boolean from writeDescriptor is
            // ignored, so a rejected write is not repeated.
            bluetoothGatt.writeDescriptor(descriptorQueue.poll())
        }
    }

    /**
     * Starts the write of the head packet and returns; it never removes the packet, so the queue
     * shrinks only when something else removes packets, which WaitForEmptyQueue in sendBytes waits
     * on. An empty queue just logs and returns.
     */
    internal suspend fun writeNextPacket() {
        if (packetQueue.isEmpty()) {
            logMessage(
                LogLevel.INFO,
                logTag,
                "All packets for last command sent to radio ${bleDevice.address}"
            )
            return
        }
        packetQueue.peek()?.let { nextPacket ->
            logMessage(
                LogLevel.INFO,
                logTag,
                "Writing data: ${nextPacket.toHexString()} to bluetooth gatt for device ${bleDevice.address} packet queue size: ${packetQueue.size}"
            )
            // The packet is loaded into writeCharacteristic before writeCharacteristic() is
            // called, which sends the characteristic's current value.
            writeCharacteristic.value = nextPacket
            bluetoothGatt.beginReliableWrite()
            var iterations = 1
            writeMutex.withLock {
                val start = System.currentTimeMillis()
                // If the first write returns false, it is retried up to four more times with
                // delays of 52, 53, 54 and 55 ms, as iterations goes from 2 to 5; a true result
                // stops the loop.
                if (!bluetoothGatt.writeCharacteristic(writeCharacteristic)) {
                    do {
                        logMessage(
                            LogLevel.WARN,
                            logTag,
                            "Failed to write to gatt"
                        )
                        val result = bluetoothGatt.writeCharacteristic(writeCharacteristic)
                        iterations++
                        delay(50L + iterations)
                    } while (!result && iterations < 5)
                }
                if (iterations >= 5) {
                    logMessage(
                        LogLevel.ERROR,
                        logTag,
                        "Gatt write back off reached skipping write"
                    )
                }
                val end = System.currentTimeMillis()
                val timeElapsed = end - start
                logMessage(
                    LogLevel.DEBUG,
                    logTag,
                    "Successfully wrote to the ble gatt in ${timeElapsed}ms"
                )

            }
        } ?: run {
            logMessage(
                LogLevel.WARN,
                logTag,
                "No data in packet queue to send"
            )
        }
    }

    /**
     * Only from SCANNED or DISCONNECTED does this open a link; it then needs state to reach
     * PROVISIONING within 10 s and the provisioning step to succeed before the radio is tracked.
     */
    override suspend fun connect(): RadioResult<Unit> {

        // Reconnection flow
        if (_state == RadioState.SCANNED || _state == RadioState.DISCONNECTED) {
            // The radio starting its link sets the framing; a scan sends nothing, so it doesn't.
            RadioManager.commandManager.mode = CommandManager.CommandMode.BLE
            // Marks a connect in progress, so ConnectRadioCoroutine, when onMtuChanged runs, only
            // sets PROVISIONING instead of restarting the link.
            isConnecting = true
            // autoConnect is always true here: Android connects when the device becomes available
            // instead of failing after a direct attempt. The returned BluetoothGatt replaces any
            // earlier one.
            bluetoothGatt = bleDevice.connectGatt(
                RadioManager.context,
                true,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE
            )
            bluetoothGatt.setPreferredPhy(
                BluetoothDevice.PHY_LE_1M_MASK,
                BluetoothDevice.PHY_LE_1M_MASK,
                BluetoothDevice.PHY_OPTION_NO_PREFERRED
            )
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            // Set after the link is requested; the wait below polls state until it changes from
            // this to PROVISIONING.
            updateState(RadioState.CONNECTING)

            // WaitForProvisioningState only returns success, so a failure here means the 10 s
            // limit expired.
            val connectionProcessResults =
                withTimeoutOrNull(10000L) {
                    WaitForProvisioningState().invoke()
                }
                    ?: RadioResult.Failure(Throwable("The device failed to connect before the timeout was exceeded."))

            // Disconnect gatt if connection was not successful
            if (!connectionProcessResults.isSuccess()) {
                logMessage(
                    LogLevel.ERROR,
                    logTag,
                    "The device did not connect in a reasonable time."
                )
                // Tears the link down and resets the queues and mtuSize before the else branch
                // below reports the failure.
                disconnectGatt()
            }

            // Whatever the MTU, a provisioning failure disconnects and returns that error.
            return when {
                // A larger MTU was negotiated
                connectionProcessResults.isSuccess() && mtuSize != 20 -> {
                    // Both success branches run the same steps in this overload; only this one
                    // logs the test-MTU message. Debug logging, when enabled, sends a BLE logging
                    // command through sendBytes before provisioning.
                    logMessage(
                        LogLevel.DEBUG,
                        logTag,
                        "Sending test Mtu message to radio"
                    )
                    //Here for debug reasons
                    if (TalderaClient.enableDebugLogs) {
                        val bleLoggingCmd =
                            RadioManager.commandManager.buildCommandSetBleLogging(true)
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Sending ble command to firmware ${bleLoggingCmd.toHexString()}"
                        )
                        sendBytes(bleLoggingCmd)
                    }
                    // Provision the radio
                    val provisioningResult = this@BleRadio.provisionRadio(this@BleRadio.shouldFlashLed())
                    // Only a successful provisioning registers the radio with RadioManager and
                    // clears isConnecting.
                    if (provisioningResult.isSuccess()) {
                        RadioManager.trackRadio(this@BleRadio)
                        isConnecting = false
                        RadioResult.Success(Unit)
                    } else {
                        disconnectGatt()
                        RadioResult.Failure(provisioningResult.errorOrNull!!)
                    }
                }

                // The default MTU was kept, so the provisioning result decides
                connectionProcessResults.isSuccess() && mtuSize == 20 -> {
                    //Here for debug reasons
                    if (TalderaClient.enableDebugLogs) {
                        val bleLoggingCmd =
                            RadioManager.commandManager.buildCommandSetBleLogging(true)
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Sending ble command to firmware ${bleLoggingCmd.toHexString()}"
                        )
                        sendBytes(bleLoggingCmd)
                    }
                    // Provision the radio
                    val provisioningResult = this@BleRadio.provisionRadio(this@BleRadio.shouldFlashLed())
                    if (provisioningResult.isSuccess()) {
                        RadioManager.trackRadio(this@BleRadio)
                        isConnecting = false
                        RadioResult.Success(Unit)
                    } else {
                        disconnectGatt()
                        RadioResult.Failure(provisioningResult.errorOrNull!!)
                    }
                }

                // Disconnect and return as unsuccessful if the connection could not be validated.
                else -> {
                    logMessage(
                        LogLevel.ERROR,
                        logTag,
                        "Failed to validate the connection of the device ${bleDevice.address}"
                    )
                    disconnectGatt()
                    isConnecting = false
                    RadioResult.Failure(Throwable("Failed to validate the mtu rate of the radio."))
                }
            }
        } else {
            // Any other state, such as CONNECTING, PROVISIONING or DISCONNECTING, returns success
            // without touching the link.
            logInfoWithTag(logTag, "Device is not fully disconnected")
            return RadioResult.Success(Unit)
        }
    }

    /**
     * Already DISCONNECTED returns success at once. Otherwise it marks isDisconnecting,
     * disconnects, waits up to 5 s for state to reach DISCONNECTED and resets the link whether or
     * not that wait succeeded.
     */
    override suspend fun disconnect(): RadioResult<Unit> {
        if (_state != RadioState.DISCONNECTED) {
            connectMutex.withLock {
                isDisconnecting = true
            }
            updateState(RadioState.DISCONNECTING)

            val disconnectResult = if (::bluetoothGatt.isInitialized) {
                bluetoothGatt.disconnect()
                // A 5 s timeout yields a DeviceNotConnected failure, which becomes the return
                // value even though the cleanup below still runs.
                val disconnectProcessResults =
                    withTimeoutOrNull(5000L) { WaitForDisconnect().invoke() }
                        ?: RadioResult.Failure(SdkError.DeviceNotConnected)
                // Cleanup resets mtuSize to the default 20, so the next connect picks its branch
                // from a fresh onMtuChanged or the default.
                descriptorQueue.clear()
                mtuSize = 20
                packetQueue.clear()
                this@BleRadio.close()
                bluetoothGatt.close()
                // State is forced to DISCONNECTED here even when the wait timed out.
                updateState(RadioState.DISCONNECTED)
                disconnectProcessResults
            } else {
                updateState(RadioState.DISCONNECTED)
                RadioResult.Success(Unit)
            }

            connectMutex.withLock {
                isDisconnecting = false
            }
            return disconnectResult
        } else {
            logInfoWithTag(logTag, "Device already disconnected")
            return RadioResult.Success(Unit)
        }
    }

    /**
     * Splits the bytes into mtuSize chunks, queues them, starts the first write and waits up to 10
     * s for the queue to empty. Empty input queues nothing and succeeds as soon as the queue is
     * empty.
     */
    override suspend fun sendBytes(bytesToSend: ByteArray): RadioResult<Unit> {
        sendMutex.withLock {
            logMessage(
                LogLevel.INFO,
                logTag,
                "Sending bytes to BLE device: $serialNumber data: ${bytesToSend.toHexString()}"
            )
            val arrays: MutableList<ByteArray> = ArrayList()
            // Full chunks come first: 45 bytes with mtuSize 20 give two chunks, bytes 0 to 19 and
            // 20 to 39.
            val byteArrayIterations = bytesToSend.size / mtuSize
            var index = 0

            for (i in 0 until byteArrayIterations) {
                val copyToSize = index + mtuSize
                arrays.add(bytesToSend.copyOfRange(index, copyToSize))
                index = copyToSize
            }
            // The leftover is bytes 40 to 44 in that example; when the size is an exact multiple
            // of mtuSize it is 0 and no extra chunk is added.
            val remainder = bytesToSend.size - (byteArrayIterations * mtuSize)

            // Append the remainder from the array if needed
            if (remainder > 0) {
                arrays.add(bytesToSend.copyOfRange(index, bytesToSend.size))
            }

            // Chunks are appended, so packets left by an earlier send that timed out stay ahead of
            // these.
            packetQueue.addAll(arrays)
            // Only the head write starts here; later packets depend on writeNextPacket being
            // called again after each one is removed.
            writeNextPacket()
            // The wait runs while sendMutex is still held, so a 10 s timeout also delays every
            // other sender.
            return withTimeoutOrNull(10000L) { WaitForEmptyQueue().invoke() }
                ?: RadioResult.Failure(Throwable("Failed to write all data to the hardware"))
        }
    }

    /**
     * Runs only while skipStoredMessage is false. storedMessageMutex keeps one fetch-then-delete
     * pair from overlapping another.
     */
    internal suspend fun handleStoredMessages() {
        storedMessageMutex.withLock {
            if (!skipStoredMessage.get()) {
                logMessage(
                    LogLevel.DEBUG,
                    logTag,
                    "Getting last saved message"
                )
                // We build and then write the GetFirstStoredMessageCommand
                val getLastMessageCommand = SendToRadio.GetFirstStoredMessage()
                // Neither send's result is checked; the delete follows the fetch after a fixed 150
                // ms, whatever the fetch returned.
                sendDefferred(getLastMessageCommand)
                delay(150L)
                logMessage(
                    LogLevel.DEBUG,
                    logTag,
                    "Deleting last saved message"
                )
                val deleteLastMessageCommand = SendToRadio.DeleteData()
                sendDefferred(deleteLastMessageCommand)
            }
        }
    }

    /**
     * A DeleteData result with messages still in firmware starts another fetch-and-delete round,
     * so stored messages drain one per round. GetFirstStoredMessage and DeleteData results are
     * never emitted. Every other success goes to commandFlow, and a failure with no error is emitted
     * as an empty Throwable.
     */
    internal suspend fun processResult(result: RadioResult<CommandProvider?>) {
        if (result.isSuccess()) {
            // Keep draining stored messages while the firmware reports more of them
            val executed: RadioCommand? =
                result.executedOrNull()?.radioCommand
            // A DeleteData result is never emitted; its remainingMessagesInFirmware count decides
            // whether another round starts, for example 2 starts a round and 0 ends the draining.
            if (executed is SendToRadio.DeleteData) {
                val deleteCommand = result.executedOrNull()?.radioCommand
                if ((deleteCommand as SendToRadio.DeleteData).remainingMessagesInFirmware > 0) {
                    // handleStoredMessages takes storedMessageMutex, so this waits for any round
                    // still in progress.
                    handleStoredMessages()
                }
            } else if (result.executedOrNull()?.radioCommand !is SendToRadio.GetFirstStoredMessage) {
                // Any success other than the two stored-message commands is unwrapped with
                // getOrThrow and cast to CommandProvider; only its radioCommand is emitted.
                val success = result.getOrThrow() as CommandProvider
                commandFlow.emit(
                    RadioResult.Success(
                        success.radioCommand
                    )
                )
            }
        } else {
            logMessage(
                LogLevel.DEBUG,
                logTag,
                "Got an error for the result"
            )
            // commandFlow receives failures too, so collectors see errors in the same stream as
            // results.
            commandFlow.emit(
                RadioResult.Failure(
                    result.errorOrNull ?: Throwable("")
                )
            )
        }
    }

    internal fun setDeviceInfo(value: SendToRadio.DeviceInfo) {
        deviceInfo = value
    }

    /**
     * Sets the flag shouldFlashLed() returns; connect(Boolean) calls it with its autoConnect
     * argument.
     */
    internal fun setAutoConnect(value: Boolean) {
        flashLedOnConnect = value
    }

    internal fun shouldFlashLed(): Boolean {
        return flashLedOnConnect
    }

    /**
     * Clean-up on disconnect: polling stops.
     */
    internal fun close() {
        // Both disconnect paths call it before closing the BluetoothGatt.
        stopPolling()
    }

    /**
     * Stores the packet size derived from the negotiated MTU and runs the connection completion step.
     * @param mtu Int
     */
    internal fun onMtuChanged(mtu: Int) {
        // The packet size is 10 below the negotiated MTU: 512 gives 502 and 247 gives 237. An MTU
        // of 30 gives 20, which connect takes for the default-MTU branch.
        this.mtuSize = mtu - 10
        logMessage(
            LogLevel.INFO,
            logTag,
            "Bluetooth connection processes completed for device ${bleDevice.address}"
        )
        // runBlocking holds the calling thread until ConnectRadioCoroutine finishes; when no
        // connect is in progress that includes disconnectGatt, up to 5 s, and a full connect()
        // with its 10 s wait.
        runBlocking { ConnectRadioCoroutine(this@BleRadio)() }
    }

    /**
     * Like the read characteristic's handling but with the notification value; returns every
     * descriptor of the characteristic, in order.
     */
    private fun getEnableNotificationDescriptors(characteristic: BluetoothGattCharacteristic): ArrayList<BluetoothGattDescriptor> {
        val outgoingDescriptors = ArrayList<BluetoothGattDescriptor>()
        characteristic.descriptors.forEach {
            logMessage(
                LogLevel.INFO,
                logTag,
                "Enabling notification for descriptor: ${it.uuid} for characteristic: ${characteristic.uuid}"
            )
            it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            outgoingDescriptors.add(it)
        }
        return outgoingDescriptors
    }

    /**
     * Same flow as connect(), except that autoConnect is stored first, the wait is the logged
     * variant, and the larger-MTU branch provisions with autoConnect rather than
     * shouldFlashLed(). connectGatt still always passes true for autoConnect.
     */
    override suspend fun connect(autoConnect: Boolean): RadioResult<Unit> {

        // Reconnection flow
        if (_state == RadioState.SCANNED || _state == RadioState.DISCONNECTED) {
            // Stored before anything else, so shouldFlashLed() returns autoConnect for the rest of
            // this call unless it is changed meanwhile.
            this@BleRadio.setAutoConnect(autoConnect)
            RadioManager.commandManager.mode = CommandManager.CommandMode.BLE
            isConnecting = true
            bluetoothGatt = bleDevice.connectGatt(
                RadioManager.context,
                true,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE
            )
            bluetoothGatt.setPreferredPhy(
                BluetoothDevice.PHY_LE_1M_MASK,
                BluetoothDevice.PHY_LE_1M_MASK,
                BluetoothDevice.PHY_OPTION_NO_PREFERRED
            )
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)
            updateState(RadioState.CONNECTING)

            val connectionProcessResults =
                withTimeoutOrNull(10000L) {
                    // The logged wait is identical to WaitForProvisioningState, including its log
                    // lines, so only success or the 10 s timeout can result.
                    WaitForProvisioningStateLogged().invoke()
                }
                    ?: RadioResult.Failure(Throwable("The device failed to connect before the timeout was exceeded."))

            // Disconnect gatt if connection was not successful
            if (!connectionProcessResults.isSuccess()) {
                logMessage(
                    LogLevel.ERROR,
                    logTag,
                    "The device did not connect in a reasonable time."
                )
                disconnectGatt()
            }

            return when {
                // A larger MTU was negotiated
                connectionProcessResults.isSuccess() && mtuSize != 20 -> {
                    logMessage(
                        LogLevel.DEBUG,
                        logTag,
                        "Sending test Mtu message to radio"
                    )
                    //Here for debug reasons
                    if (TalderaClient.enableDebugLogs) {
                        val bleLoggingCmd =
                            RadioManager.commandManager.buildCommandSetBleLogging(true)
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Sending ble command to firmware ${bleLoggingCmd.toHexString()}"
                        )
                        sendBytes(bleLoggingCmd)
                    }
                    this@BleRadio.setAutoConnect(autoConnect)
                    // Provision the radio
                    val provisioningResult = this@BleRadio.provisionRadio(autoConnect)
                    if (provisioningResult.isSuccess()) {
                        RadioManager.trackRadio(this@BleRadio)
                        isConnecting = false
                        RadioResult.Success(Unit)
                    } else {
                        disconnectGatt()
                        RadioResult.Failure(provisioningResult.errorOrNull!!)
                    }
                }

                // The default MTU was kept, so the provisioning result decides
                connectionProcessResults.isSuccess() && mtuSize == 20 -> {
                    //Here for debug reasons
                    if (TalderaClient.enableDebugLogs) {
                        val bleLoggingCmd =
                            RadioManager.commandManager.buildCommandSetBleLogging(true)
                        logMessage(
                            LogLevel.DEBUG,
                            logTag,
                            "Sending ble command to firmware ${bleLoggingCmd.toHexString()}"
                        )
                        sendBytes(bleLoggingCmd)
                    }
                    // Provision the radio
                    val provisioningResult = this@BleRadio.provisionRadio(this@BleRadio.shouldFlashLed())
                    if (provisioningResult.isSuccess()) {
                        RadioManager.trackRadio(this@BleRadio)
                        isConnecting = false
                        RadioResult.Success(Unit)
                    } else {
                        disconnectGatt()
                        RadioResult.Failure(provisioningResult.errorOrNull!!)
                    }
                }

                // Disconnect and return as unsuccessful if the connection could not be validated.
                else -> {
                    logMessage(
                        LogLevel.ERROR,
                        logTag,
                        "Failed to validate the connection of the device ${bleDevice.address}"
                    )
                    disconnectGatt()
                    isConnecting = false
                    RadioResult.Failure(Throwable("Failed to validate the mtu rate of the radio."))
                }
            }
        } else {
            logInfoWithTag(logTag, "Device is not fully disconnected")
            return RadioResult.Success(Unit)
        }
    }

    /**
     * serialNumber, _state, antennaQuality and rssiValue are all compared, so two objects for the
     * same device stop being equal once one changes state; a radio kept in a hash-based set or map
     * is found only while those fields stay unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BleRadio) return false

        if (bleDevice != other.bleDevice) return false
        if (rssiValue != other.rssiValue) return false
        if (type != other.type) return false
        if (serialNumber != other.serialNumber) return false
        if (address != other.address) return false
        if (_state != other._state) return false
        if (antennaQuality != other.antennaQuality) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same seven fields as equals, adding each to the running value and multiplying
        // by 31, with the last only added, so equal radios hash equal.
        var result = bleDevice.hashCode() * 31
        result = (rssiValue.hashCode() + result) * 31
        result = (type.hashCode() + result) * 31
        result = (serialNumber.hashCode() + result) * 31
        result = (address.hashCode() + result) * 31
        result = (_state.hashCode() + result) * 31
        return antennaQuality.hashCode() + result
    }

    override fun toString(): String {
        return StringBuilder("BleRadioModel(bleDevice=").append(bleDevice)
            .append(", rssiValue=").append(rssiValue)
            .append(", type=").append(type)
            .append(", serialNumber=").append(serialNumber)
            .append(", address=").append(address)
            .append(", _state=").append(_state)
            .append(", antennaQuality=").append(antennaQuality)
            .append(')').toString()
    }

    /**
     * Same cleanup as disconnect(), but the 5 s wait's result is discarded, isDisconnecting is
     * only cleared, and nothing is returned; it is the path used when connecting fails and by
     * ConnectRadioCoroutine.
     */
    internal suspend fun disconnectGatt() {
        logMessage(LogLevel.INFO, logTag, "Starting a system initiated disconnection from gatt.")
        if (::bluetoothGatt.isInitialized) {
            bluetoothGatt.disconnect()
            withTimeoutOrNull(5000L) {
                while (state != RadioState.DISCONNECTED) {
                    delay(50L)
                }
                RadioResult.Success(true)
            } ?: RadioResult.Success(false)

            descriptorQueue.clear()
            mtuSize = 20
            packetQueue.clear()
            this@BleRadio.close()
            bluetoothGatt.close()
            updateState(RadioState.DISCONNECTED)
        } else {
            updateState(RadioState.DISCONNECTED)
        }

        connectMutex.withLock {
            isDisconnecting = false
        }
    }

    /**
     * Polls state every 50 ms with no limit of its own and logs each poll; it returns only
     * Success(true), so callers bound it with withTimeoutOrNull. A 10 s bound allows about 200 log
     * lines.
     */
    inner class WaitForProvisioningState {
        suspend operator fun invoke(): RadioResult<Boolean> {
            if (state != RadioState.PROVISIONING) {
                delay(50)

                while (true) {
                    logMessage(LogLevel.INFO, "BleRadio", StringBuilder("Internal state is ").append(state).toString())
                    if (state == RadioState.PROVISIONING)
                        break

                    delay(50)
                }
            }

            logMessage(LogLevel.INFO, "BleRadio", "Connection state is connected")

            return RadioResult.Success(true)
        }
    }

    inner class WaitForProvisioningStateLogged {
        suspend operator fun invoke(): RadioResult<Boolean> {
            if (state != RadioState.PROVISIONING) {
                delay(50)

                while (true) {
                    logMessage(LogLevel.INFO, "BleRadio", StringBuilder("Internal state is ").append(state).toString())
                    if (state == RadioState.PROVISIONING)
                        break

                    delay(50)
                }
            }

            logMessage(LogLevel.INFO, "BleRadio", "Connection state is connected")

            return RadioResult.Success(true)
        }
    }

    /**
     * Polls state every 50 ms until DISCONNECTED with no limit of its own; disconnect() bounds it
     * to 5 s.
     */
    inner class WaitForDisconnect {
        suspend operator fun invoke(): RadioResult<Unit> {
            while (state != RadioState.DISCONNECTED) {
                delay(50)
            }

            return RadioResult.Success(Unit)
        }
    }

    /**
     * Returns as soon as packetQueue is empty; nothing here removes packets, so it runs until
     * another path empties the queue or the caller's 10 s timeout.
     */
    inner class WaitForEmptyQueue {
        suspend operator fun invoke(): RadioResult<Unit> {
            while (!packetQueue.isEmpty()) {
                delay(50)
            }

            return RadioResult.Success(Unit)
        }
    }
}
