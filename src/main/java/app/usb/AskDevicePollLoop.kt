package app.usb

import com.taldera.radio.sdk.common.models.radio.AskUsbDeviceIfNewInfoAvailable
import kotlinx.coroutines.delay

// Asks the radio for new info every 1.5 seconds while it is ready
internal suspend fun askDevicePollLoop(model: UsbRadioModel) {
    repeat(Int.MAX_VALUE) {
        if (model.ready) {
            AskUsbDeviceIfNewInfoAvailable().apply {
                model.sendDefferred(this)
            }
        }
        // Waits even when not ready, so readiness is rechecked every 1.5 seconds.
        delay(1500)
    }
}
