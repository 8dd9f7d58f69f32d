package app.usb

import android.hardware.usb.UsbDevice

// Checks whether the USB device is a Pro radio
fun UsbDevice.isProRadio() = productName?.trim().equals("TALDERA PRO", true)
            && vendorId == 8137 && productId == 33153
