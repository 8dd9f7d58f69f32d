// Stand-in for the radio device (test side): its USB side, behind Robolectric's USB shadows. A
// UsbDevice the SDK's scanner accepts, listed through ShadowUsbManager, and a link that reads what
// the phone writes on a UsbDeviceConnection (bulk OUT) and writes the replies back (bulk IN).
package standin

import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.shadows.ShadowUsbRequest
import java.io.IOException
import java.io.PipedOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

private const val VENDOR_ID = 0x1FC9
private const val PRODUCT_ID = 0x8181
private val deviceNumbers = AtomicInteger()
private val radiosByDeviceName = ConcurrentHashMap<String, StandinRadio>()

internal fun installUsb(radio: StandinRadio) {
    val manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager::class.java)
    val shadow = Shadow.extract<ShadowUsbManager>(manager)
    check(shadow is StandinUsbManagerShadow) { "register StandinUsbManagerShadow in the test's @Config(shadows = [...])" }
    val name = "/dev/bus/usb/001/%03d".format(deviceNumbers.incrementAndGet())
    // one CDC data interface with a bulk IN and a bulk OUT endpoint
    val data = UsbInterface(0, 0, null, UsbConstants.USB_CLASS_CDC_DATA, 0, 0)
    data.setEndpoints(arrayOf(
        UsbEndpoint(UsbConstants.USB_DIR_IN or 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
        UsbEndpoint(UsbConstants.USB_DIR_OUT or 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
    ))
    val configuration = UsbConfiguration(1, null, 0x80, 50).apply { setInterfaces(arrayOf(data)) }
    val serialReader = object : IUsbSerialReader.Stub() {
        override fun getSerial(packageName: String?): String = radio.serial
    }
    val device = UsbDevice.Builder(
        name, VENDOR_ID, PRODUCT_ID, UsbConstants.USB_CLASS_COMM, 0, 0, "Taldera", "TALDERA PRO", "1.0",
        arrayOf(configuration), radio.serial, false, false, false, false, false
    ).build(serialReader)
    radiosByDeviceName[name] = radio
    shadow.addOrUpdateUsbDevice(device, true)
    radio.usbDevice = device
}

/**
 * Robolectric's ShadowUsbManager opens a fresh connection on each openDevice without telling
 * anyone; this shadow connects the stand-in radio to it. Register it with
 * `@Config(shadows = [StandinUsbManagerShadow::class])`.
 */
@Implements(UsbManager::class)
class StandinUsbManagerShadow : ShadowUsbManager() {
    @Implementation
    override fun openDevice(device: UsbDevice): UsbDeviceConnection {
        val connection = super.openDevice(device)
        radiosByDeviceName[device.deviceName]?.let { radio -> UsbLink(radio, connection).start() }
        return connection
    }
}

/** Reads the phone's bulk OUT bytes on its own thread and answers on the bulk IN side. */
private class UsbLink(private val radio: StandinRadio, private val connection: UsbDeviceConnection) {
    fun start() = thread(isDaemon = true, name = "standin-usb-${radio.serial}") {
        val shadow = shadowOf(connection)
        val buffer = ByteArray(1024)
        while (true) {
            val count = try {
                // The phone's writes reach a pipe unflushed, whose blocking read looks again only once a second.
                val stream = shadow.outgoingDataStream
                if (stream.available() == 0) NOTHING_YET else stream.read(buffer)
            } catch (e: NullPointerException) {
                NOTHING_YET // the phone has not claimed the interface yet
            } catch (e: IOException) {
                // "Pipe closed": the phone released the interface; otherwise its writing thread ended
                if (e.message == "Pipe closed") return@thread
                NOTHING_YET
            }
            if (count < 0) return@thread
            if (count == NOTHING_YET) {
                Thread.sleep(10)
                continue
            }
            for (reply in radio.fromPhone(buffer.copyOf(count))) {
                try {
                    shadow.writeIncomingData(reply)
                    flushToPhone(shadow)
                } catch (e: IllegalStateException) {
                    // the phone holds no UsbRequest on this connection: nobody reads the reply
                }
            }
        }
    }

    // The same holds for the reply pipe Robolectric writes: flushing it wakes the phone's reader at once.
    private fun flushToPhone(shadow: ShadowUsbDeviceConnection) {
        val listener = ShadowUsbDeviceConnection::class.java.getDeclaredField("dataListener")
            .apply { isAccessible = true }.get(shadow)
        val request = listener.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(listener)
        (ShadowUsbRequest::class.java.getDeclaredField("incomingDataPipedOutputStream")
            .apply { isAccessible = true }.get(request) as PipedOutputStream).flush()
    }

    private companion object {
        const val NOTHING_YET = 0
    }
}
