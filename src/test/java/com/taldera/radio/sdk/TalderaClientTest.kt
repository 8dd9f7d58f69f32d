/*
 * Drives TalderaClient's public calls: initialize, scan and scanClosest with their Async forms,
 * isTaldeRaUsbAttached, observeRadios and getFirstConnectedRadio. Radios are StandinRadio objects
 * installed through the Bluetooth and USB shadows named in Config. Every test except the token
 * test calls TestSdk.start first. The Async variants return futures that are read with get, some
 * with a five second limit.
 */
package com.taldera.radio.sdk

import android.bluetooth.BluetoothManager
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import app.radio.RadioManager
import app.radio.TestSdk
import app.radio.TestSdk.phoneAddress
import app.usb.UsbRadioModel
import com.taldera.radio.sdk.common.models.radio.ConnectionType
import com.taldera.radio.sdk.common.models.radio.RadioModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.util.concurrent.TimeUnit

/**
 * TalderaClient as a caller of the library uses it, past the licence check (TestSdk).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class TalderaClientTest {
    @Test
    fun initializeRefusesATokenThatIsNot64Characters() = runBlocking {
        // Tokens of 63 and 65 characters sit one on either side of the required 64, so both the
        // short and the long side are refused. The async form is read with a five second limit so
        // that a hang fails instead of blocking.
        assertFalse(TalderaClient.initialize(TestSdk.application, "a".repeat(63), "1A"))
        assertFalse(TalderaClient.initializeAsync(TestSdk.application, "a".repeat(65), "1A").get(5, TimeUnit.SECONDS))
    }

    @Test
    fun scanListsTheRadiosInRangeAndFiltersByAddress() = runBlocking {
        TestSdk.start()
        val near = StandinRadio("TLD000000001", Transport.BLE, rssi = -40).apply { install() }
        val far = StandinRadio("TLD000000002", Transport.BLE, rssi = -80).apply { install() }
        // outside the range the scanner keeps (-90 to -10 dBm)
        StandinRadio("TLD000000003", Transport.BLE, rssi = -95).install()

        // The expected order, near (-40) then far (-80), is both the install order and strongest
        // first. The -95 radio is absent.
        assertEquals(listOf(near.address, far.address), TalderaClient.scan(ConnectionType.BLE).map { it.address })
        // The filter address is lowercased, so a match here shows the address filter ignores case.
        assertEquals(listOf(far.address), TalderaClient.scanAsync(ConnectionType.BLE, far.address.lowercase()).get().map { it.address })
    }

    @Test
    fun aScanCancelledDuringItsWindowStopsScanning() = runBlocking {
        TestSdk.start()
        val scanner = shadowOf(TestSdk.application.getSystemService(BluetoothManager::class.java)!!.adapter.bluetoothLeScanner)
        // The scan runs on Dispatchers.IO so this coroutine can poll the shadow until a scan
        // callback appears, which shows the scan window has begun.
        val scan = launch(Dispatchers.IO) { TalderaClient.scan(ConnectionType.BLE) }
        withTimeout(5000) { while (scanner.scanCallbacks.isEmpty()) delay(20) }

        scan.cancelAndJoin()

        // An empty callback set after cancelAndJoin shows the scan removed its callback when
        // cancelled.
        assertEquals(emptySet<Any>(), scanner.scanCallbacks)
    }

    @Test
    fun scanClosestTakesTheStrongestBleRadioAndTheFirstUsbRadio() = runBlocking {
        TestSdk.start()
        // The weaker -70 radio is installed first, so taking the first radio seen would fail.
        // scanClosest must compare rssi and pick -30.
        StandinRadio("TLD000000001", Transport.BLE, rssi = -70).install()
        val strongest = StandinRadio("TLD000000002", Transport.BLE, rssi = -30).apply { install() }
        val usb = StandinRadio("TLD000000003", Transport.USB).apply { install() }

        assertEquals(strongest.address, TalderaClient.scanClosest(ConnectionType.BLE)?.address)
        // For USB the compared address is the device name given by phoneAddress, and the single
        // USB radio is the one expected.
        assertEquals(usb.phoneAddress, TalderaClient.scanClosestAsync(ConnectionType.USB).get()?.address)
    }

    @Test
    fun aUsbDeviceThatIsNotATalderaRadioIsNotListed() = runBlocking {
        TestSdk.start()
        val usbManager = TestSdk.application.getSystemService(UsbManager::class.java)
        // A serial device from another maker, added with permission granted. The scan must skip it
        // even though it is attached and permitted.
        val other = UsbDevice.Builder(
            "/dev/bus/usb/002/001", 0x0403, 0x6001, 0, 0, 0, "FTDI", "FT232R USB UART", "1.0",
            arrayOf(), "A10K3Y7Q", false, false, false, false, false
        ).build(object : IUsbSerialReader.Stub() {
            // Returns the same serial the builder was given.
            override fun getSerial(packageName: String?) = "A10K3Y7Q"
        })
        shadowOf(usbManager).addOrUpdateUsbDevice(other, true)

        assertEquals(emptyList<Any>(), TalderaClient.scan(ConnectionType.USB))
        assertFalse(TalderaClient.isTaldeRaUsbAttached())
    }

    @Test
    fun isTaldeRaUsbAttachedOnceARadioIsPluggedIn() {
        TestSdk.start()
        StandinRadio("TLD000000001", Transport.USB).install()

        // Only the USB radio installed after start is attached, so a true result comes from that
        // radio.
        assertTrue(TalderaClient.isTaldeRaUsbAttached())
    }

    @Test
    fun observeRadiosAndTheFirstConnectedRadioGiveTheConnectedModel() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.USB).apply { install() }

        val model = TestSdk.connect(radio)

        // observeRadios is a flow. first() takes its current list, which holds only the model just
        // connected.
        assertEquals(listOf(model), TalderaClient.observeRadios().first())
        // getFirstConnectedRadio returns a future, and its serialNumber matches the serial the
        // radio was installed with.
        assertEquals("TLD000000001", TalderaClient.getFirstConnectedRadio().get(5, TimeUnit.SECONDS).serialNumber)
        // a radio no longer tracked leaves the list
        RadioManager.untrackRadio(model as UsbRadioModel)
        // A fresh first() after untrackRadio reads the list again, which is now empty.
        assertEquals(emptyList<RadioModel>(), TalderaClient.observeRadios().first())
    }
}
