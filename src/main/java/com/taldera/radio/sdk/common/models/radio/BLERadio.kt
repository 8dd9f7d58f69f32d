package com.taldera.radio.sdk.common.models.radio

import android.bluetooth.BluetoothDevice

/**
 * A radio reached over Bluetooth Low Energy, carrying its signal strength and device.
 */
interface BLERadio: RadioModel {
    /**
     * The signal strength of this radio
     */
    val rssiValue: Int
    /**
     * The low-level Bluetooth device object of this radio
     */
    val bleDevice: BluetoothDevice
}
