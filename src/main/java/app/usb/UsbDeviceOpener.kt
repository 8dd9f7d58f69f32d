package app.usb

import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

internal class UsbDeviceOpener(
    private val usbManager: UsbManager,
    private val usbDevice: UsbDevice
) {
    /**
     * Waits until permission for the device has been granted and a connection could be opened,
     * checking again every 100 ms.
     */
    suspend fun openDevice(): UsbDeviceConnection = coroutineScope {
        var returnedConnection : UsbDeviceConnection? = null
        // Both a null connection and an exception from openDevice are retried, with no limit other
        // than coroutine cancellation during delay.
        while (returnedConnection == null) {
            delay(100L)
            if (usbManager.hasPermission(usbDevice)) {
                returnedConnection = runCatching { usbManager.openDevice(usbDevice)}
                    .getOrNull()
            }
        }
        returnedConnection
    }

}
