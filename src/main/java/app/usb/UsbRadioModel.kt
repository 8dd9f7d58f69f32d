/*
 * Connects to a radio over a USB serial port and carries bytes both ways between the port and the
 * command handler. A broadcast receiver, registered when the class loads, reconnects a known radio
 * when its device is attached again and passes detach events to handleDetached. connectDevice
 * opens the device, configures the serial port, provisions the radio and then starts a poll loop.
 * Serial reads are split into frames on radioScope and handed to radioCommandHandler. sendBytes
 * and onSerialData share the ready flag: a write clears it and the next handled read sets it, so
 * each send waits for a reply or for ten seconds.
 */
package app.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import app.command.CommandProvider
import app.logging.LogLevel
import logging.isIgnoredFrame
import app.logging.logMessage
import app.logging.testBit
import app.radio.RadioCommandHandler
import app.radio.RadioManager
import com.felhr.usbserial.UsbSerialDevice
import com.taldera.common.models.toHexString
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.BaseRadioModel
import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.models.radio.ConnectionType
import com.taldera.radio.sdk.common.models.radio.RadioModel.TaldeRaAntennaQuality
import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.models.radio.SendToRadio
import com.taldera.radio.sdk.common.models.radio.UsbNotification
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getOrThrow
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.common.utils.splitWithStartByte
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.future
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The primary constructor is private. The public ones set serialNumber to "Unknown", and the first
 * also sets antennaQuality to UNKNOWN. usbDevice is a var because connectDevice replaces it with
 * the device from each new attach.
 */
data class UsbRadioModel private constructor(
    var usbDevice: UsbDevice,
    override val type: RadioType,
    override var serialNumber: String,
    override val address: String,
    @Volatile override var _state: RadioState,
    override var antennaQuality: TaldeRaAntennaQuality): BaseRadioModel() {

    constructor(
        usbDevice: UsbDevice,
        type: RadioType,
        address: String,
        state: RadioState): this(usbDevice, type, "Unknown", address, state, TaldeRaAntennaQuality.UNKNOWN)

    constructor(
        usbDevice: UsbDevice,
        type: RadioType,
        address: String,
        state: RadioState,
        antennaQuality: TaldeRaAntennaQuality): this(usbDevice, type, "Unknown", address, state, antennaQuality)

    companion object {
        // Receiver work runs on this shared scope. Nothing here cancels it, so its jobs are not
        // tied to any one radio's connection.
        internal val ioScope = CoroutineScope(Dispatchers.IO)

        private fun registerUsbReceiver() {
            // drop an earlier registration before registering again
            runCatching {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, as on the first call, and runCatching absorbs it.
                RadioManager.context.unregisterReceiver(usbReceiver)
            }
            logMessage(LogLevel.DEBUG, "UsbRadioModel", "Registering broadcast receiver for usb")
            val filter = IntentFilter()
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)

            RadioManager.context.registerReceiver(usbReceiver, filter)
        }

        private val usbReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val receivedIntent = intent ?: return
                // The device is read from EXTRA_DEVICE, so an intent without extras can't name one
                // and is ignored.
                val extras = receivedIntent.extras ?: return
                when(receivedIntent.action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        val device = extras.getParcelable<UsbDevice>(UsbManager.EXTRA_DEVICE) ?: return
                        logMessage(LogLevel.INFO, "UsbRadioModel", "attached $device")

                        // Opening can wait up to 30 seconds for permission, so it runs on ioScope
                        // and not on the thread that delivers the broadcast.
                        ioScope.launch {
                            if (!device.isProRadio()) return@launch
                            val connection = openDevice(device) ?: return@launch
                            // Only a radio that RadioManager already knows by this device's serial
                            // number is reconnected. A device it does not know is opened here but
                            // not used.
                            val radio = RadioManager.getRadioBySerial(device.serialNumber ?: "") ?: return@launch
                            logMessage(LogLevel.INFO, "UsbRadioModel", "Device try to reconnect ${connection.serial}")
                            // The lookup can return a radio of another connection type; only a USB
                            // model takes the new connection.
                            if (radio is UsbRadioModel) {
                                // Passing the connection that was just opened makes connectDevice
                                // skip its own openDevice call and permission wait.
                                radio.connectDevice(device, connection)
                            }
                        }
                    }
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        val device = extras.getParcelable<UsbDevice>(UsbManager.EXTRA_DEVICE) ?: return
                        ioScope.launch {
                            logMessage(LogLevel.INFO, "UsbRadioModel", "Disconnect attempting for $device")
                            val radio = RadioManager.findRadioByUsbDevice(device) ?: return@launch
                            // A detach does not fully disconnect: handleDetached leaves the radio
                            // in CONNECTING, and a later attach goes through the branch above.
                            radio.handleDetached()
                        }
                    }
                }
            }
        }

        // requestPermission returns at once, and the permission broadcast is not listened for.
        // Instead, openDevice is retried every 250 ms until it returns a connection or 30 seconds
        // pass, and null is returned on timeout. For example, if permission is granted after 2 s,
        // the loop retries about eight times.
        private suspend fun openDevice(usbDevice: UsbDevice): UsbDeviceConnection? {
            logMessage(LogLevel.INFO, "UsbRadioModel", "openDevice()")
            val pendingIntent = PendingIntent.getBroadcast(
                RadioManager.context,
                0, Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE
            )
            val manager = RadioManager.context.getSystemService(Context.USB_SERVICE) as UsbManager
            manager.requestPermission(usbDevice, pendingIntent)

            // withTimeoutOrNull cancels the loop at its delay once 30 s pass, which is why a
            // timeout yields null and not an exception.
            val timeoutResult = withTimeoutOrNull(TimeUnit.SECONDS.toMillis(30)) {
                var connection = manager.openDevice(usbDevice)
                while (connection == null) {
                    delay(250L)
                    connection = manager.openDevice(usbDevice)
                }
                connection
            }

            logMessage(LogLevel.DEBUG, "UsbRadioModel", "timeout result is $timeoutResult")
            return timeoutResult
        }

        // listen for USB attach and detach as soon as the class is loaded
        init {
            registerUsbReceiver()
        }
    }

    /**
     * The handler is built on first use, so RadioInitializer receives a model that is already
     * fully constructed. onSerialData and getCommandHandler both reach it through this property.
     */
    val radioCommandHandler: RadioCommandHandler by lazy { RadioInitializer(this)() }
    /**
     * connectMutex serialises connectDevice and disconnect, so a state check and the port setup or
     * teardown that follows it can't interleave with another call.
     */
    private val connectMutex = Mutex()

    @Volatile
    private var usbConnection: UsbDeviceConnection? = null
    @Volatile
    private var serialDevice: UsbSerialDevice? = null
    /**
     * sendMutex allows one write-and-wait at a time, so ready always refers to a single
     * outstanding send.
     */
    private val sendMutex = Mutex()

    override val connectionType = ConnectionType.USB
    private var connectionJob: Job? = null
    private var radioScope: CoroutineScope? = null
    /**
     * ready starts as true, so the poll loop in connectDevice starts at once unless a send is
     * still waiting for its reply.
     */
    @Volatile
    internal var ready: Boolean = true;

    override val logTag: String
        get() = "UsbRadioModel"

    /**
     * lockMutex lets only one serial chunk at a time be split and passed to the command handler.
     */
    private val lockMutex = Mutex()
    /**
     * storedMessageMutex keeps each get-then-delete pair in clearLastStoredMessage from
     * interleaving with another pair.
     */
    private val storedMessageMutex = Mutex()
    // Nothing sets it; while set, clearLastStoredMessage fetches nothing (as BleRadio's).
    private val skipStoredMessage = AtomicBoolean(false)
    // Flash the LED on provisioning, as BleRadio's flag: set by connectDevice.
    private var flashLedOnConnect = true

    private fun setRxSync(value: Boolean) {
        flashLedOnConnect = value
    }

    // Clean-up on disconnect and detach: polling stops.
    private fun onDisconnected() {
        stopPolling()
    }

    override fun getCommandHandler(): RadioCommandHandler {
        return radioCommandHandler
    }

    override suspend fun connect(): RadioResult<Unit> {
        return this.connect(true)
    }

    /**
     * This reuses the stored usbDevice and passes no connection, so connectDevice opens the device
     * again and asks for permission.
     */
    override suspend fun connect(rxSync: Boolean): RadioResult<Unit> {
        return this.connectDevice(usbDevice, null, rxSync)
    }

    /**
     * Notification and DeleteData results are consumed here and never reach commandFlow. Other
     * successes emit their command, and failures emit the error, or an empty Throwable when there
     * is none.
     */
    suspend fun handleResult(result: RadioResult<CommandProvider>) {
        val cmd = result.executedOrNull()?.radioCommand

        if (result.isSuccess) {
            // The follow-ups await replies that are read under the serial read lock this runs in,
            // so they run on the model's scope.
            if(cmd is UsbNotification) {
                logMessage(LogLevel.DEBUG, logTag, "Performing device info request based on notification, notification data is: ${cmd.notification}")
                scope.launch {
                    // every set bit of the notification asks for its own follow-up request
                    if(cmd.notification.testBit(0)) {
                        clearLastStoredMessage()
                    }

                    if(cmd.notification.testBit(1)) {
                        this@UsbRadioModel.send(SendToRadio.GetDeviceAlert())
                    }

                    if(cmd.notification.testBit(2)) {
                        this@UsbRadioModel.send(SendToRadio.DeviceInfo())
                    }

                    if(cmd.notification.testBit(4)) {
                        this@UsbRadioModel.send(SendToRadio.FaultInfo())
                    }

                    if(cmd.notification.testBit(5)) {
                        this@UsbRadioModel.send(SendToRadio.DeviceInfo())
                    }
                }

                return
            } else if(cmd is SendToRadio.DeleteData) {
                // Each DeleteData reply that reports stored messages still in the firmware starts
                // another get-and-delete round, so the rounds stop only when a reply reports 0.
                if(cmd.remainingMessagesInFirmware > 0) {
                    scope.launch { clearLastStoredMessage() }
                }
                return
            }

            // isSuccess was checked above, so getOrThrow returns here rather than throwing.
            commandFlow.emit(RadioResult.Success(result.getOrThrow().radioCommand))
        } else {
            commandFlow.emit(RadioResult.Failure(result.errorOrNull ?: Throwable("")))
        }
    }

    /**
     * All of the connect work runs under connectMutex. A concurrent disconnect waits, and a second
     * connect sees the final state.
     */
    suspend fun connectDevice(usbDevice: UsbDevice, usbConnection: UsbDeviceConnection? = null, provisionSync: Boolean = true): RadioResult<Unit> {
        connectMutex.withLock {
            // Repeated attach events or connect calls on a connected radio return success without
            // reopening the port.
            if(_state == RadioState.CONNECTED) {
                logMessage(LogLevel.WARN, logTag, "Device already connected")
                return RadioResult.Success(Unit)
            }

            // The radio starting its link sets the framing; a scan sends nothing, so it doesn't.
            RadioManager.commandManager.mode = CommandManager.CommandMode.USB
            setRxSync(provisionSync)
            logMessage(LogLevel.DEBUG, logTag, "Checking if device's connection was previously open")
            // A connection supplied by the attach receiver is reused; otherwise this waits up to
            // 30 s for permission.
            val connection = usbConnection?:openDevice(usbDevice)
            if(connection == null) {
                disconnectRadio()
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }

            // A device without a serial number is refused even when its connection is open.
            val serialNumber = usbDevice.serialNumber ?: run {
                logMessage(LogLevel.ERROR, logTag, "usbDevice serialNumber null")
                disconnectRadio()
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }

            val result = openSerialPort(usbDevice, connection)
            if(!result) {
                return RadioResult.Failure(SdkError.DeviceNotConnected)
            }

            // These fields are set only after the port opens, so a failed attempt leaves the
            // previous device and connection in place.
            this.usbDevice = usbDevice
            this.usbConnection = connection
            updateState(RadioState.PROVISIONING)
            // A new scope is made on each connect because disconnectRadio cancels the old one, and
            // a cancelled scope launches nothing. Reads that arrive before this line runs find a
            // null or cancelled scope and are dropped.
            radioScope = CoroutineScope(Dispatchers.IO)

            val provisionResult = provisionRadio(provisionSync)

            // The poll loop starts only after provisioning has returned, and it is started even
            // when provisioning failed. In that case disconnectRadio cancels it just below.
            connectionJob = CoroutineScope(Dispatchers.IO).launch {
                while(!ready) {
                    delay(25)
                }
                askDevicePollLoop(this@UsbRadioModel)
            }

            if (provisionResult.isSuccess) {
                RadioManager.trackRadio(this)
                logMessage(LogLevel.INFO, logTag, "radio connected $serialNumber")
                return RadioResult.Success(Unit)
            } else {
                disconnectRadio()
                return RadioResult.Failure(provisionResult.errorOrNull!!)
            }
        }
    }

    /**
     * The line settings are fixed: 115200 baud, 8 data bits, 1 stop bit, no parity and no flow
     * control. The read callback is installed before the device is stored, so reads can start
     * before serialDevice is set.
     */
    fun openSerialPort(usbDevice: UsbDevice, usbConnection: UsbDeviceConnection): Boolean {
        val serialDevice = UsbSerialDevice.createUsbSerialDevice(usbDevice, usbConnection)
        if(serialDevice == null) {
            return false
        } else {
            if(serialDevice.open()) {
                serialDevice.setBaudRate(115200)
                serialDevice.setDataBits(8)
                serialDevice.setStopBits(1)
                serialDevice.setParity(0)
                serialDevice.setFlowControl(0)

                // Each chunk the library delivers goes to onSerialData, which only launches work
                // and returns.
                serialDevice.read { onSerialData(it) }

                this.serialDevice = serialDevice

                logMessage(LogLevel.DEBUG, logTag, "Probably not here")

                return true
            }

            return false
        }
    }

    /**
     * Called from the serial library's read callback. Work moves onto radioScope, and lockMutex
     * lets only one chunk be split and passed to the command handler at a time.
     */
    private fun onSerialData(data: ByteArray) {
        // When radioScope is null or cancelled, the chunk is dropped and ready stays unchanged.
        radioScope?.launch {
            lockMutex.withLock {
                // An empty or ignored chunk does not set ready, so a send that is waiting keeps
                // waiting for a later read.
                if (data.isNotEmpty() && !data.isIgnoredFrame()) {
                    logMessage(LogLevel.DEBUG, logTag, "Read from device: $serialNumber data:${data.toHexString()} from serial port")
                    // one read may hold several frames, each starting with 0x7E
                    val packets = data.splitWithStartByte(CommandManager.USB_BINARY_MARKER)
                    for (packet in packets) {
                        logMessage(LogLevel.DEBUG, logTag, "split read from device: $serialNumber, data ${packet.toHexString()}")
                    }
                    // Splitting can produce empty pieces, and these are skipped before they reach
                    // the handler.
                    for (packet in packets.filter { it.isNotEmpty() }) {
                        radioCommandHandler.handleIncomingRadioData(packet)
                    }
                    // Set only after a non-empty, non-ignored read has been handed to the command
                    // handler. This is what releases a sendBytes call waiting on ready.
                    ready = true
                }
            }
        }
    }

    /**
     * disconnect waits on connectMutex, so it runs only after any connect in progress has
     * finished.
     */
    override suspend fun disconnect(): RadioResult<Unit> {
        connectMutex.withLock {
            return this.disconnectRadio()
        }
    }

    /**
     * disconnectRadio takes no lock, so connectDevice can call it while holding connectMutex.
     * Calling disconnect from there would suspend forever, because Mutex is not reentrant.
     */
    suspend fun disconnectRadio(): RadioResult<Unit> {
        logMessage(LogLevel.INFO, logTag, "radio disconnect")
        if(_state == RadioState.DISCONNECTED) {
            logMessage(LogLevel.WARN, logTag, "Device already disconnected")
            return RadioResult.Success(Unit)
        }

        updateState(RadioState.DISCONNECTING)
        // The serial device is closed before the USB connection it reads through.
        serialDevice?.close()
        usbConnection?.close()
        RadioManager.trackRadio(this)
        updateState(RadioState.DISCONNECTED)
        // Cancelling the scope makes later serial reads launch nothing, so no frames from the
        // closed port reach the command handler.
        if (radioScope != null) {
            radioScope?.cancel()
        }

        // connectionJob was launched on its own scope, not on radioScope, so it needs its own
        // cancel.
        connectionJob?.cancel()
        onDisconnected()
        return RadioResult.Success(Unit)
    }

    /**
     * This differs from disconnectRadio: it does not call trackRadio, it leaves radioScope
     * running, and it ends in CONNECTING rather than DISCONNECTED. connectDevice replaces
     * radioScope when the device is attached again.
     */
    suspend fun handleDetached(): RadioResult<Unit> {
        logMessage(LogLevel.INFO, logTag, "radio detached")
        if(_state == RadioState.DISCONNECTED) {
            logMessage(LogLevel.WARN, logTag, "Device already disconnected")
            return RadioResult.Success(Unit)
        }

        updateState(RadioState.DISCONNECTING)
        serialDevice?.close()
        usbConnection?.close()
        updateState(RadioState.CONNECTING)
        connectionJob?.cancel()
        onDisconnected()
        return RadioResult.Success(Unit)
    }

    /**
     * Success is returned whether a reply was read or the 10 s wait ran out. For example, a reply
     * read after 60 ms ends the loop at the next 25 ms check, about 75 ms after the write.
     */
    override suspend fun sendBytes(bytes: ByteArray): RadioResult<Unit> {
        sendMutex.withLock {
            logMessage(LogLevel.DEBUG, logTag, "Sending bytes to USB device: $serialNumber data: ${bytes.toHexString()}")

            // Cleared before writing, so the wait below lasts until the radio's reply is read
            ready = false
            // When serialDevice is null nothing is written, and the wait lasts the full 10 s
            // unless some other read sets ready.
            serialDevice?.write(bytes)

            // The wait holds sendMutex, so the next send starts only after this reply or the
            // timeout.
            withTimeoutOrNull<Unit>(10000) {
                while (!ready) {
                    delay(25)
                }
            }
        }

        return RadioResult.Success(Unit)
    }

    /**
     * connect runs inside a CompletableFuture on scope, with rxSync set to true.
     */
    override fun connectAsync(): CompletableFuture<RadioResult<Unit>> {
        return scope.future { connect() }
    }

    override fun disconnectAsync(): CompletableFuture<RadioResult<Unit>> {
        return scope.future { disconnect() }
    }

    /**
     * Sends GetFirstStoredMessage, waits 150 ms, then sends DeleteData. The DeleteData result,
     * handled in handleResult, can start another round.
     */
    suspend fun clearLastStoredMessage() {
        storedMessageMutex.withLock {
            if(!skipStoredMessage.get()) {
                logMessage(LogLevel.DEBUG, logTag, "Getting last saved message")
                sendDefferred(SendToRadio.GetFirstStoredMessage())

                delay(150)

                logMessage(LogLevel.DEBUG, logTag, "Deleting last saved message")
                sendDefferred(SendToRadio.DeleteData())
            }
        }
    }
}
