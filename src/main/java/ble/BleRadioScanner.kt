/*
 * Scans for Bluetooth LE radios that advertise a service UUID chosen by radio type, and returns
 * them strongest signal first. The constructor fails early unless the Bluetooth manager exists,
 * permissions are granted and the adapter is on. findDevices stops any earlier scan, sets
 * radioType, clears discoveredDevices and then runs a fixed-length scan. During that window
 * scanCallback writes into the shared map, keeping one entry per device address. The collected
 * entries are then filtered by RSSI range, sorted and optionally narrowed to one address.
 */
package ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import app.logging.LogLevel
import app.logging.logMessage
import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.models.radio.RadioType
import com.taldera.radio.sdk.common.utils.hasRequiredBlePermissions
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import java.util.UUID
import java.util.concurrent.TimeUnit

class BleRadioScanner {

    /**
     * Used in the scan filter for every radio type other than PRO_X; each read parses a new UUID
     * object.
     */
    val defaultServiceUuid: UUID
        get() = UUID.fromString("1276aaee-df5e-11e6-bf01-fe55135034f3")

    val proServiceUuid: UUID
        get() = UUID.fromString("f592aaee-0447-4380-ac5e-c4d350609b6d")

    /**
     * Set once in the constructor; every scan start and stop goes through this adapter's LE
     * scanner.
     */
    private val bluetoothAdapter: BluetoothAdapter

    /**
     * Keyed by device address, so repeated advertisements from one device collapse into a single
     * entry; cleared at the start of each findDevices call and filled only by scanCallback.
     */
    private val discoveredDevices = mutableMapOf<String, BleRadio>()
    /**
     * Copied into each BleRadio the callback creates, which is why findDevices assigns it before
     * starting the scan.
     */
    private var radioType = RadioType.UNKNOWN

    private fun getDefaultAdapter(context: Context): BluetoothAdapter {
        // requireNotNull throws IllegalArgumentException when the device has no Bluetooth manager.
        val bluetoothService = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        requireNotNull(bluetoothService) { "Bluetooth manager must not be null for this device" }
        return bluetoothService.adapter
    }

    /**
     * Low-latency mode gets the most results out of the short fixed scan window.
     */
    private val scanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()

    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)

            // The failure is only logged, so findDevices still waits out the window and returns
            // whatever the map holds, possibly an empty list.
            logMessage(
                LogLevel.ERROR,
                logTag,
                StringBuilder("Failed to start scanning reason: ").append(
                    when (errorCode) {
                        ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "Fails to start scan as BLE scan with the same settings is already started by the app."
                        ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "Fails to start scan as app cannot be registered."
                        ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "Fails to start scan due an internal error"
                        ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "Fails to start power optimized scan as this feature is not supported."
                        ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES -> "Fails to start scan as it is out of hardware resources."
                        ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY -> "Fails to start scan as application tries to scan too frequently."
                        else -> "Unknown"
                    }
                ).toString()
            )
        }

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)

            logMessage(LogLevel.DEBUG, logTag, "Scan callback triggered with type: $callbackType, result: $result")

            // Null results are skipped; a new address is stored at once, while a known one is
            // replaced only by a stronger reading.
            result?.let { scanResult ->
                if (discoveredDevices.containsKey(scanResult.device.address)) {
                    // Keep the strongest signal seen for an already known device
                    if (discoveredDevices[scanResult.device.address]?.rssiValue ?: 0 < scanResult.rssi) {
                        discoveredDevices.replace(
                            scanResult.device.address,
                            BleRadio(scanResult.device, scanResult.rssi, radioType, scanResult.device.address, RadioState.SCANNED)
                        )
                    }
                } else {
                    discoveredDevices[scanResult.device.address] =
                        BleRadio(scanResult.device, scanResult.rssi, radioType, scanResult.device.address, RadioState.SCANNED)
                }
            }
        }
    }

    constructor(context: Context) : this(context, Mutex())

    @Throws(IllegalStateException::class)
    constructor(context: Context, mutex: Mutex) {
        bluetoothAdapter = getDefaultAdapter(context)
        // The adapter is fetched before these checks, so a missing Bluetooth manager fails with
        // the requireNotNull error rather than IllegalStateException.
        if (!context.hasRequiredBlePermissions()) {
            throw IllegalStateException("Bluetooth permissions must be granted ahead of scanning/connecting to devices.")
        }

        if (!bluetoothAdapter.isEnabled) {
            throw IllegalStateException("Bluetooth adapter must be enabled before scanning for devices.")
        }
    }

    suspend fun findDevices(radioType: RadioType, filterAddress: String?): List<BleRadio> {
        logMessage(LogLevel.INFO, logTag, "Starting scan process for taldera devices of type $radioType")
        // Clears any scan still registered with the same callback, which Android could otherwise
        // reject as SCAN_FAILED_ALREADY_STARTED.
        stopScanning()

        // PRO_X filters on proServiceUuid; every other type, UNKNOWN included, filters on
        // defaultServiceUuid.
        val scanFilters = when (radioType) {
            RadioType.PRO_X -> listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(proServiceUuid)).build())
            else -> listOf(ScanFilter.Builder().setServiceUuid(ParcelUuid(defaultServiceUuid)).build())
        }

        this.radioType = radioType
        discoveredDevices.clear()
        // Suspends for scanDurationMillis while scanCallback fills discoveredDevices.
        runTimedScan(scanFilters)
        logMessage(LogLevel.INFO, logTag, "Stopping scan process for taldera devices of type $radioType")

        // Only keep devices whose signal strength lies between -10 and -90 dBm
        val filteredDevices = discoveredDevices
            .filter {
                // Both ends are inclusive: -45 is kept, while -95 and -5 are dropped.
                it.value.rssiValue in -10 downTo -90
            }

        // RssiComparator sorts weakest first, so reversing gives strongest first, for example -40,
        // -60, -85.
        val devices = filteredDevices.values.toList()
            .sortedWith(RssiComparator()).reversed()

        // A null or empty filterAddress returns the whole list; otherwise only addresses that
        // match case-insensitively are kept.
        return filterAddress?.let {
            if (it.isNotEmpty()) {
                devices.filter {
                    it.bleDevice.address.equals(filterAddress, ignoreCase = true)
                }
            } else {
                devices
            }
        } ?: devices
    }

    private suspend fun stopScanning() {
        logMessage(LogLevel.INFO, logTag, "Stopping any running scans")
        bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
    }


    private suspend fun runTimedScan(scanFilters: List<ScanFilter>) {
        logMessage(LogLevel.INFO, logTag, "Starting scan")
        // Must run after findDevices has cleared the map and set radioType, because results start
        // arriving on scanCallback right away.
        bluetoothAdapter.bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback)
        // Results are collected by the callback only during this window; a cancelled scan stops too.
        try {
            delay(scanDurationMillis)
        } finally {
            logMessage(LogLevel.INFO, logTag, "Stopping any running scans")
            bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
        }
    }

    companion object {
        /**
         * Shorthand for findDevices with RadioType.PRO_X, so the scan filters on proServiceUuid.
         */
        suspend fun findProDevices(bleScanner: BleRadioScanner, filterAddress: String?): List<BleRadio> =
            bleScanner.findDevices(RadioType.PRO_X, filterAddress)

        private const val logTag = "BLEScan"
        /**
         * Each scan window lasts 3000 ms.
         */
        val scanDurationMillis = TimeUnit.SECONDS.toMillis(3)
    }
}
