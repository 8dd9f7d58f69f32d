/*
 * Lists the attached USB devices through the Android UsbManager, keeps only those that isProRadio
 * accepts, and returns a radio model for each one. Each rejected device and both device counts are
 * logged at DEBUG level through logMessage, which drops them unless debug logs are enabled.
 */
package app.usb

import android.content.Context
import android.hardware.usb.UsbManager
import app.logging.LogLevel
import app.logging.logMessage
import app.radio.RadioManager
import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.models.radio.RadioType

class UsbDeviceScanner {
    suspend fun scanProDevices(context: Context): List<UsbRadioModel> {
        return context.getSystemService(Context.USB_SERVICE).run {
            this as UsbManager
            logMessage(
                logLevel = LogLevel.DEBUG,
                tag = "USB_SCANNER",
                data = "Found ${deviceList.size} usb devices before filtering"
            )
            // Keeps the model RadioManager already holds for a device; otherwise makes a new PRO_X
            // model in SCANNED state, with the device name as address.
            val proDevices = deviceList
                .filter {
                    // deviceList is a map keyed by device name, so the filter checks each entry's
                    // device and the later map step discards the key.
                    val isPro = it.value.isProRadio()
                    if (!isPro) {
                        logMessage(
                            logLevel = LogLevel.DEBUG,
                            tag = "USB_SCANNER",
                            data = "Removing the device with product name: ${it.value.productName} vendorId: ${it.value.vendorId} productId: ${it.value.productId}"
                        )
                    }
                    isPro
                }
                .map { (_, u) ->
                    RadioManager.findRadioByUsbDevice(u)
                        ?: UsbRadioModel(
                            usbDevice = u,
                            type = RadioType.PRO_X,
                            address = u.deviceName,
                            state = RadioState.SCANNED
                        )
                }

            logMessage(
                logLevel = LogLevel.DEBUG,
                tag = "USB_SCANNER",
                data = "Number of Prox devices found: ${proDevices.size}"
            )

            // This is the run block's last expression, so the filtered list becomes the function's
            // result, and it is empty when no Pro radio is attached.
            proDevices
        }
    }


}
