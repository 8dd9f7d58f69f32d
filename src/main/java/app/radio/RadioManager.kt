/*
 * Keeps a process-wide registry of radios keyed by serial number, finds radios over USB or BLE,
 * and runs firmware updates on several radios at once. initialize must run first: it stores the
 * application context, token and command objects that later calls read, and sets the flag that
 * fetchRadios checks. trackRadio and untrackRadio change radioMap under one mutex and publish a
 * fresh snapshot on radioListFlow, whose replay of one hands late collectors the latest list. A
 * Bluetooth-off broadcast calls DisconnectRadiosAction.disconnectAll in the background, and
 * runBulkFirmwareUpdate chunks the file once and feeds the same packet list to each selected radio
 * in parallel.
 */
package app.radio

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import app.logging.LogLevel
import app.logging.logMessage
import app.usb.UsbDeviceScanner
import app.usb.UsbRadioModel
import ble.BleRadio
import ble.BleRadioScanner
import com.taldera.radio.sdk.common.models.radio.BaseRadioModel
import com.taldera.radio.sdk.common.models.radio.CommandManager
import com.taldera.radio.sdk.common.models.radio.ConnectionType
import com.taldera.radio.sdk.common.models.radio.RadioModel
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdate
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdateState
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import protocol.CommandBuilder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Log tag shared by every message of the bulk firmware update.
 */
private const val FIRMWARE_UPDATE_LOG = "FIRMWARE_UPDATE"

// Function to split a ByteArray into chunks of up to 250 bytes
private fun ByteArray.splitIntoChunks(): List<ByteArray> {
    // An empty array yields no chunks at all rather than one empty chunk.
    return if (isEmpty()) {
        emptyList()
    } else {
        val result = mutableListOf<ByteArray>()
        val totalBytes = size
        // Ceiling division gives the chunk count: with a limit of 100 bytes, 250 bytes gives
        // ceil(2.5) = 3 chunks of 100, 100 and 50 bytes.
        val maxChunkCount = ceil((size.toDouble()/FirmwareUpdate.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT)).toInt()
        println("number of max chunks: $maxChunkCount")
        var pos = 0
        var i = 1
        while (i<=(maxChunkCount)) {
            // end is clamped to the array size, so only the last chunk can be shorter than the
            // limit, and pos moves to end so chunks are contiguous and never overlap.
            val end = min(pos + FirmwareUpdate.FIRMWARE_PACKET_DATA_PAYLOAD_BYTE_LIMIT, totalBytes)
            result.add(this.copyOfRange(pos, end))
            pos = end
            i+=1
        }


        result
    }
}

/**
 * As a singleton, its state is shared by every caller in the process; the lint suppression covers
 * the Context field, which initialize fills with the application context.
 */
@SuppressLint("StaticFieldLeak")
object RadioManager {

    // Tracks initialized state in a thread-safe way.
    val initialized = AtomicBoolean()
    // Mapping of serial number -> radio; concurrent, as it is read while radios are tracked.
    val radioMap: ConcurrentHashMap<String, RadioModel> = ConcurrentHashMap()
    // We are a global static and promise not to leak context objects.
    lateinit var context: Context
        private set
    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sdkToken: String
        private set
    /**
     * Replaced on each initialize call, and commandBuilder is rebuilt from the same new instance.
     */
    lateinit var commandManager: CommandManager
    lateinit var commandBuilder: CommandBuilder
        private set

    // Initialized on demand
    val bleScanner: BleRadioScanner by lazy {
        // Built on first access from the context set at that moment and kept afterwards, so a
        // later initialize does not replace it; touching it before initialize throws.
        BleRadioScanner(context)
    }

    // The most recent list of tracked radios
    val radioListFlow = MutableSharedFlow<List<RadioModel>>(replay = 1)

    /**
     * Serializes each map change together with its emission, so snapshots reach radioListFlow in
     * the same order as the changes.
     */
    private val radioMutex = Mutex()

    // Bluetooth receiver
    private val bluetoothReceiver = object : BroadcastReceiver() {
        // A pending disconnect is cancelled before a new one starts, so repeated Bluetooth-off
        // broadcasts leave at most one running.
        private var bluetoothJob: Job? = null
        private val scope = CoroutineScope(Dispatchers.IO)
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts without extras or action are ignored.
            if (intent?.extras != null) {
                if (intent.action != null) {
                    when (intent.action) {
                        BluetoothAdapter.ACTION_STATE_CHANGED -> {
                            // The default of -1 never equals STATE_OFF, so a missing state is
                            // ignored; intermediate states such as turning off do not trigger a
                            // disconnect either.
                            if (intent.extras!!.getInt(
                                    BluetoothAdapter.EXTRA_STATE,
                                    -1
                                ) == BluetoothAdapter.STATE_OFF
                            ) {
                                bluetoothJob?.cancel()
                                bluetoothJob = scope.launch {
                                    DisconnectRadiosAction.disconnectAll()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /// Initialize the manager with the SDK token
    fun initialize(context: Context, sdkToken: String) {
        // The application context outlives any Activity, so the singleton can hold it.
        this.context = context.applicationContext
        this.sdkToken = sdkToken
        commandManager = CommandManager()
        commandBuilder = CommandBuilder(commandManager)

        try {
            // Unregistering first means repeated initialize calls leave exactly one registration;
            // on the first call unregisterReceiver throws because nothing is registered, which is
            // swallowed, and finally registers in both cases.
            this.context.unregisterReceiver(bluetoothReceiver)
        } catch (exception: Throwable) {
            // The receiver was not registered
        } finally {
            logMessage(LogLevel.DEBUG, "Manager", "Registering broadcast receiver for BLE")
            val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            this.context.registerReceiver(bluetoothReceiver, filter)
        }

        // The flag is set last, so fetchRadios sees it only after context, token and command
        // objects are in place.
        initialized.set(true)
    }

    suspend fun fetchRadios(
        connectionType: ConnectionType,
        serialNumber: String? = null
    ): List<RadioModel> {
        // Before initialize, callers get an empty list and an error log instead of an exception.
        return if (!initialized.get()) {
            logMessage(LogLevel.ERROR, "Manager", "Initialization has not happened yet or has failed")
            emptyList()

        } else {
            when (connectionType) {
                ConnectionType.USB -> {
                    UsbDeviceScanner().scanProDevices(context)
                }
                ConnectionType.BLE -> {
                    // serialNumber is passed only to the BLE scan; the USB scan ignores it.
                    BleRadioScanner.findProDevices(bleScanner, serialNumber)
                }
            }


        }
    }

    suspend fun findStrongestRadio(connectionType: ConnectionType): RadioModel? {

        val radios = fetchRadios(connectionType)

        return if (radios.isEmpty()) {
            null

        } else {
            when (connectionType) {
                // USB results are not ranked; the first one found is returned.
                ConnectionType.USB -> radios[0]

                // Every BLE result must be a BleRadio, or the cast throws ClassCastException.
                // The radio with the highest rssiValue wins.
                ConnectionType.BLE -> {
                    // Linear time O(n)
                    radios.maxBy { (it as BleRadio).rssiValue }
                }
            }
        }
    }

    fun findRadioByUsbDevice(device: UsbDevice): UsbRadioModel? {
        return try {
            // first throws when nothing matches, which returns null; radios of other transports
            // are skipped.
            radioMap.values.first { it is UsbRadioModel && it.usbDevice == device } as UsbRadioModel?
        } catch (exception: Throwable) {
            null
        }
    }

    fun getRadioBySerial(serialNumber: String): RadioModel? {
        // Returns null for an unknown serial.
        logMessage(LogLevel.INFO, "Manager", "get radio serial: ${serialNumber}, radio: ${radioMap[serialNumber]}, number of devices: ${radioMap.size}")
        return radioMap[serialNumber]
    }



    /**
     * Returns the tracked radios whose serial is requested, after every update task has finished;
     * inside coroutineScope a failing task cancels the others and the exception propagates to the
     * caller.
     */
    suspend fun runBulkFirmwareUpdate(firmwareBytes: ByteArray, serialNumbers: List<String>, unixTimestampSeconds: Long): List<RadioModel> = coroutineScope {
        logMessage(LogLevel.INFO, FIRMWARE_UPDATE_LOG,"Bulk update started for devices $serialNumbers")


        // Files at or above the maximum size return an empty list before any radio is touched.
        if (!isFirmwareSizeValid(firmwareBytes.size)) {
            return@coroutineScope emptyList()
        }

        // Process all the data that we want to send up front to other devices. We don't want to recompute this for every device individually
        val firmwareData = firmwareBytes.splitIntoChunks()

        // Packets run in order: one Started, one InProgress per chunk, then one FinalizingUpdate,
        // so N chunks give N + 2 packets.
        val processedFirmwareData = mutableListOf<FirmwareUpdate>()

        // Started
        processedFirmwareData.add(
            FirmwareUpdate(
                numberOfWritesNeeded = firmwareData.size,
                totalSizeOfFile = firmwareBytes.size,
                firmwareUpdateStatus = FirmwareUpdateState.Started,
            )
        )

        // In Progress
        processedFirmwareData.addAll(
            firmwareData.mapIndexed { index, bytes ->
                val percentComplete = index.toFloat() / firmwareData.size.toFloat() * 100f
                // Progress counts the chunks before this one: with 4 chunks, indices 0 to 3 give
                // 0, 25, 50 and 75 percent.
                FirmwareUpdate(
                    firmwareFile = bytes,
                    firmwareUpdateStatus = FirmwareUpdateState.InProgress(percentComplete),
                )
            }
        )

        // Finalizing, with a fixed placeholder firmware version
        val gtFirmwareVersion = GTFirmwareVersion(1, 2, 3)
        processedFirmwareData.add(
            FirmwareUpdate(
                targetFirmwareVersion = gtFirmwareVersion,
                firmwareUpdateStatus = FirmwareUpdateState.FinalizingUpdate,
            )
        )

        val deferredList = mutableListOf<Deferred<*>>()

        // Only tracked radios are visited, so a requested serial missing from the map is skipped
        // without a log, and a serial listed twice still starts one task.
        for ((key, radioModel) in radioMap) {
            logMessage(LogLevel.DEBUG, FIRMWARE_UPDATE_LOG,"The key: $key is contained in serialNumbers: ${serialNumbers.contains(key)}")
            if(serialNumbers.contains(key)) {
                logMessage(LogLevel.DEBUG, FIRMWARE_UPDATE_LOG,"Adding $key to task list")

                // Every task receives the same packet list, built once above.
                val task = async {
                    radioModel.bulkUpdateFirmwareProcess(processedFirmwareData, unixTimestampSeconds)
                }
                deferredList.add(task)
            } else {
                logMessage(LogLevel.WARN, FIRMWARE_UPDATE_LOG,"Skipped adding device to task list: $key : ${radioModel.serialNumber}")
            }

        }


        logMessage(LogLevel.DEBUG, FIRMWARE_UPDATE_LOG,"Starting to await all devices, number of tasks: ${deferredList.size}, radiosInMap: ${radioMap.size}, number of radios requested: ${serialNumbers.size}")
        // awaitAll suspends until every task ends, or throws the first failure.
        deferredList.awaitAll()
        logMessage(LogLevel.INFO, FIRMWARE_UPDATE_LOG,"Finished awaiting all devices")

        // The map is read again after the updates, so radios untracked meanwhile are left out of
        // the result.
        radioMap.values.filter {
            logMessage(LogLevel.DEBUG, FIRMWARE_UPDATE_LOG,"return filter has device :${it.serialNumber} contained in original list: ${serialNumbers.contains(it.serialNumber)}")
            serialNumbers.contains(it.serialNumber)
        }.toList()


    }

    fun hasConnectedRadios(): Boolean {
        // runBlocking blocks the calling thread until the USB scan returns; BLE radios are not
        // counted.
        return runBlocking {
            val usbScanner = UsbDeviceScanner()
            val devices = usbScanner.scanProDevices(context)

            devices.isNotEmpty()
        }

    }

    private fun isFirmwareSizeValid(size: Int): Boolean {
        // The comparison is strict: a file exactly at the limit is rejected.
        return size < FirmwareUpdate.MAX_FIRMWARE_FILE_BYTE_SIZE
    }

    suspend fun trackRadio(radio: BaseRadioModel) {
        radioMutex.withLock {
            // A radio with an already tracked serial replaces the earlier entry.
            radioMap[radio.serialNumber] = radio
            logMessage(LogLevel.INFO, "Manager", "Tracking radio new item received serial: ${radio.serialNumber}, number of devices: ${radioMap.size}")

            val radioList = radioMap.values.toList()
            radioListFlow.emit(radioList)
        }
    }

    /**
     * Removing a serial that is not tracked still emits the unchanged list.
     */
    suspend fun untrackRadio(radio: UsbRadioModel) {
        radioMutex.withLock {
            // The list without the radio is emitted, as trackRadio emits its own.
            radioMap.remove(radio.serialNumber)
            logMessage(LogLevel.INFO, "Manager", "Untrack radio serial: ${radio.serialNumber}, number of devices: ${radioMap.size}")
            radioListFlow.emit(radioMap.values.toList())
        }
    }
}
