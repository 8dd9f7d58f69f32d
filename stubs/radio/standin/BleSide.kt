// Stand-in for the radio device (test side): its BLE side, behind Robolectric's Bluetooth shadows.
// A scan result carrying the service UUID the SDK's scanner filters on, the GATT service and
// characteristics the SDK looks up, and the link: connection, writes from the phone, notifications.
package standin

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.SystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val ADVERTISED_SERVICE = UUID.fromString("f592aaee-0447-4380-ac5e-c4d350609b6d")
// The SDK takes the characteristic with the control service's UUID as its notification one.
private val CONTROL_SERVICE = UUID.fromString("f5922b18-0447-4380-ac5e-c4d350609b6d")
private val TO_PHONE = UUID.fromString("f592b20b-0447-4380-ac5e-c4d350609b6d")
private val FROM_PHONE = UUID.fromString("f592b20a-0447-4380-ac5e-c4d350609b6d")
private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
// connectGatt returns to the phone before the link comes up, as with a device.
private const val CONNECT_DELAY_MS = 100L

internal fun installBle(radio: StandinRadio) {
    val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter
    val scanner = checkNotNull(adapter.bluetoothLeScanner) { "enable the Bluetooth adapter before installing a BLE radio" }
    val device = adapter.getRemoteDevice(radio.address)
    var link: BleLink? = null
    shadowOf(device).setGattConnectionInterceptor { gatt ->
        link?.close()
        link = BleLink(radio, gatt).also { it.start() }
    }
    val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
        .putLong(ADVERTISED_SERVICE.leastSignificantBits).putLong(ADVERTISED_SERVICE.mostSignificantBits).array()
    // flags (LE general discoverable, no BR/EDR), then the complete list of 128-bit service UUIDs
    val advertisement = byteArrayOf(2, 0x01, 0x06, 17, 0x07) + uuid
    shadowOf(scanner).addScanResult(
        ScanResult(device, ScanRecord.parseFromBytes(advertisement), radio.rssi, SystemClock.elapsedRealtimeNanos())
    )
    radio.bluetoothDevice = device
}

/** One GATT connection from the phone; callbacks run on the link's own thread, as on a device. */
internal class BleLink(private val radio: StandinRadio, private val gatt: BluetoothGatt) {
    private val thread: ExecutorService = Executors.newSingleThreadExecutor { task ->
        Thread(task, "standin-ble-${radio.serial}").apply { isDaemon = true }
    }
    private val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
    private val gattService = BluetoothGattService(CONTROL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val notifications = characteristic(CONTROL_SERVICE, BluetoothGattCharacteristic.PROPERTY_NOTIFY)
    private val toPhone = characteristic(
        TO_PHONE, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE
    )

    init {
        characteristic(FROM_PHONE, BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY)
    }

    private fun characteristic(uuid: UUID, properties: Int) =
        BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            gattService.addCharacteristic(this)
        }

    fun start() {
        check(shadow is StandinGattShadow) { "register StandinGattShadow in the test's @Config(shadows = [...])" }
        shadow.link = this
        shadow.addDiscoverableService(gattService)
        radio.pushFlags = { flags -> thread.execute { notify(notifications, byteArrayOf(flags.toByte())) } }
        thread.execute {
            Thread.sleep(CONNECT_DELAY_MS)
            shadow.notifyConnection(radio.address)
        }
    }

    fun close() = thread.shutdown()

    /** A packet the phone wrote: the write is confirmed, then the radio takes it in and answers. */
    fun written(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        thread.execute {
            shadow.gattCallback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
            radio.fromPhone(value).forEach { notify(toPhone, it) }
        }
    }

    /** One frame per notification, sent only while connected and subscribed (CCCD written). */
    private fun notify(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        val subscription = characteristic.getDescriptor(CCCD).value ?: return
        val subscribed = subscription.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) ||
            subscription.contentEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
        if (!shadow.isConnected || !subscribed) return
        characteristic.value = value
        shadow.gattCallback.onCharacteristicChanged(gatt, characteristic, value)
    }
}

/**
 * Robolectric's ShadowBluetoothGatt keeps only the latest written bytes and confirms a write on the
 * caller's thread; this shadow hands each write to the stand-in radio's link instead. Register it
 * with `@Config(shadows = [StandinGattShadow::class])`.
 */
@Implements(BluetoothGatt::class)
class StandinGattShadow : ShadowBluetoothGatt() {
    internal var link: BleLink? = null

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
        val link = link ?: return super.writeCharacteristic(characteristic)
        if (!writable(characteristic)) return false
        link.written(characteristic, characteristic.value.copyOf())
        return true
    }

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int {
        val link = link ?: return super.writeCharacteristic(characteristic, value, writeType)
        if (!writable(characteristic)) return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED
        link.written(characteristic, value.copyOf())
        return BluetoothStatusCodes.SUCCESS
    }

    private fun writable(characteristic: BluetoothGattCharacteristic) = characteristic.properties and
        (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
}
