// Stand-in for the felhr UsbSerial library's UsbSerialInterface, which no registry here serves: only
// the read callback UsbRadioModel hands to UsbSerialDevice.read.
package com.felhr.usbserial;

public interface UsbSerialInterface {
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
