/*
 * Calls TalderaSdkModule's functions by name through JsHost and checks the maps, lists and events
 * that come back. Most tests start the SDK with TestSdk.start, install StandinRadio instances over
 * BLE or USB, scan, connect by address, and then read what the radio received. Two tests link
 * radios with Air, so one module's sendBlob reaches another module's onDataReceived listener.
 * Events arrive on other threads, so the tests wait on a CountDownLatch or a blocking queue with a
 * timeout instead of checking at once.
 */
package expo.modules.gotennasdk

import android.Manifest
import android.bluetooth.BluetoothManager
import app.radio.RadioManager
import app.radio.TestSdk
import app.radio.TestSdk.phoneAddress
import expo.modules.kotlin.JsHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Air
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The module's functions, called by name through the host stand-in as JS calls them. Past the
 * licence check, the tests start the SDK as TestSdk does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class TalderaSdkModuleTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun requestBluetoothPermissionsReportsEachState() {
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        val host = JsHost(TalderaSdkModule(), application)

        // Returns a map keyed by permission name, each entry holding a status.
        val states = host.call("requestBluetoothPermissionsAsync") as Map<*, *>

        // Six permissions are reported: the five granted above, plus ACCESS_COARSE_LOCATION, which
        // stays denied.
        assertEquals(6, states.size)
        assertEquals("granted", (states[Manifest.permission.BLUETOOTH_SCAN] as Map<*, *>)["status"])
        assertEquals("denied", (states[Manifest.permission.ACCESS_COARSE_LOCATION] as Map<*, *>)["status"])
    }

    @Test
    fun initializeSdkWithThePlaceholderTokenLeavesTheSdkUninitialised() {
        // as in a new process: no earlier test started the SDK behind the check
        RadioManager.initialized.set(false)
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(application.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        StandinRadio("TLD000000001", Transport.BLE).install()
        val host = JsHost(TalderaSdkModule(), application)

        // initializeSdk resolves to null and leaves the SDK off, so the scan finds nothing even
        // with a BLE radio in reach.
        assertEquals(null, host.call("initializeSdk"))
        assertEquals(emptyList<Any>(), host.call("scan", "BLE"))
    }

    @Test
    fun scanListsTheRadiosOfEachKind() {
        TestSdk.start()
        val ble = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        val usb = StandinRadio("TLD000000002", Transport.USB).apply { install() }
        val host = JsHost(TalderaSdkModule(), application)

        val bleRadios = host.call("scan", "BLE") as List<*>
        val usbRadios = host.call("scan", "USB") as List<*>

        // BLE radios are listed by their own address.
        assertEquals(listOf(ble.address), bleRadios.map { (it as Map<*, *>)["address"] })
        // Before connect, a USB radio is listed under the phone's address, with the fields not yet
        // read from it set to defaults: serial Unknown, GID 0 and antenna quality unknown.
        assertEquals(
            mapOf(
                "address" to usb.phoneAddress, "antennaQuality" to "unknown", "connectionType" to "USB",
                "personalGid" to 0L, "serialNumber" to "Unknown", "state" to "Scanned", "type" to "ProX",
            ),
            usbRadios.single(),
        )
    }

    @Test
    fun connectProvisionsAndConfiguresTheRadio() {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        val host = JsHost(TalderaSdkModule(), application)
        // Counted down by the first state event whose radio is Connected; that event arrives
        // separately from connect's return.
        val connected = CountDownLatch(1)
        host.addListener("onRadioStateChanged") {
            if (((it as Map<*, *>)["radio"] as Map<*, *>)["state"] == "Connected") connected.countDown()
        }
        host.call("scan", "BLE")
        // A scan alone leaves no connected radio.
        assertNull(host.call("getConnectedRadio"))

        val result = host.call("connect", radio.address) as Map<*, *>

        assertEquals(true, result["success"])
        // Waits up to five seconds for the Connected event before failing.
        assertTrue(connected.await(5, TimeUnit.SECONDS))
        assertEquals("TLD000000001", (host.call("getConnectedRadio") as Map<*, *>)["serialNumber"])
        // provisioned: token, system info, the personal GID, MCU UUID and endorsements, LED blink
        assertEquals(listOf(0x01, 0x04, 0x05, 0x03, 0x03, 0x00), radio.commands.take(6).map { it.command })
        // After provisioning, the module's connect-time settings must have reached the radio's
        // properties.
        val properties = radio.properties
        assertEquals(15, properties.getValue(StandinRadio.PROP_FREQUENCIES)[0].toInt())
        assertArrayEquals(byteArrayOf(3, 2), properties[StandinRadio.PROP_POWER_BANDWIDTH])
        assertArrayEquals(byteArrayOf(0), properties[StandinRadio.PROP_NETWORK_MODE])
        assertArrayEquals(byteArrayOf(1), properties[StandinRadio.PROP_OPERATION_MODE])
    }

    @Test
    fun getRadioInfoGivesWhatTheRadioReported() {
        TestSdk.start()
        // Firmware Triple(3, 4, 7) comes back as the string 3.4.7.
        val radio = StandinRadio("TLD000000002", Transport.USB, firmware = Triple(3, 4, 7)).apply {
            install()
            setBattery(64, charging = true)
        }
        val host = JsHost(TalderaSdkModule(), application)
        host.call("scan", "USB")
        host.call("connect", radio.phoneAddress)

        // The info map sits under result in the reply.
        val info = (host.call("getRadioInfo", radio.phoneAddress) as Map<*, *>)["result"] as Map<*, *>

        assertEquals("3.4.7", info["firmwareVersion"])
        assertEquals("TLD000000002", info["deviceSerial"])
        assertEquals(64, info["batteryLevel"])
        assertEquals(true, info["batteryCharging"])
    }

    @Test
    fun sendBlobBroadcastsTheBytesAndTheListeningModuleReceivesThem() {
        TestSdk.start()
        val a = StandinRadio("TLD000000001", Transport.USB).apply { install() }
        val b = StandinRadio("TLD000000002", Transport.USB).apply { install() }
        // Air links the two radios, so frames sent by one reach the other.
        Air().add(a, b)
        val sender = JsHost(TalderaSdkModule(), application)
        // A second module instance connects to the other radio and listens for received data.
        val listener = JsHost(TalderaSdkModule(), application)
        val received = LinkedBlockingQueue<Any?>()
        listener.addListener("onDataReceived") { received += it }
        sender.call("scan", "USB")
        sender.call("connect", a.phoneAddress)
        listener.call("scan", "USB")
        listener.call("connect", b.phoneAddress)

        try {
            // The bad string is rejected before anything is sent. fail throws an AssertionError,
            // which the catch below does not take, so the test fails only if no
            // IllegalArgumentException is thrown.
            sender.call("sendBlob", "not base64!", null)
            fail("a blob that isn't base64 is refused")
        } catch (e: IllegalArgumentException) {
            assertEquals(0, a.sentFrames.size)
        }
        // AQID/w== is the Base64 for the bytes 1, 2, 3, 0xFF.
        val result = sender.call("sendBlob", "AQID/w==", null) as Map<*, *>

        assertEquals(mapOf("deliveryStatus" to "Completed"), result["result"])
        // Kotlin bytes are signed, so 0xFF shows as -1. poll waits up to 20 seconds and returns
        // null on timeout, which fails the comparison.
        assertEquals(mapOf("data" to listOf<Byte>(1, 2, 3, -1)), received.poll(20, TimeUnit.SECONDS))
    }

    @Test
    fun aUsbScanLeavesTheBleRadioInUseWorking() {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        val peer = StandinRadio("TLD000000003", Transport.BLE).apply { install() }
        StandinRadio("TLD000000002", Transport.USB).install()
        Air().add(radio, peer)
        val host = JsHost(TalderaSdkModule(), application)
        val listener = JsHost(TalderaSdkModule(), application)
        val received = LinkedBlockingQueue<Any?>()
        listener.addListener("onDataReceived") { received += it }
        host.call("scan", "BLE")
        host.call("scan", "USB")

        assertEquals(true, (host.call("connect", radio.address) as Map<*, *>)["success"])
        // The connect-time settings reached the BLE radio before any later USB scan.
        assertEquals(15, radio.properties.getValue(StandinRadio.PROP_FREQUENCIES)[0].toInt())
        listener.call("scan", "BLE")
        listener.call("connect", peer.address)
        // A USB scan after connect must not disturb the BLE link that the send below uses.
        host.call("scan", "USB")
        val result = host.call("sendBlob", "AQID/w==", null) as Map<*, *>

        assertEquals(mapOf("deliveryStatus" to "Completed"), result["result"])
        assertEquals(mapOf("data" to listOf<Byte>(1, 2, 3, -1)), received.poll(20, TimeUnit.SECONDS))
    }

    @Test
    fun disconnectEndsTheConnection() {
        TestSdk.start()
        val radio = StandinRadio("TLD000000002", Transport.USB).apply { install() }
        val host = JsHost(TalderaSdkModule(), application)
        host.call("scan", "USB")
        host.call("connect", radio.phoneAddress)

        assertEquals(true, (host.call("disconnect") as Map<*, *>)["success"])
        // After disconnect, no radio is reported as connected.
        assertNull(host.call("getConnectedRadio"))
    }

    @Test
    fun connectAndDisconnectNeedAKnownConnectedRadio() {
        TestSdk.start()
        val host = JsHost(TalderaSdkModule(), application)

        // With no scan, connect cannot find the address. It returns errorDetails naming the
        // address rather than throwing.
        assertEquals("Address F5:00:00:00:00:01 not found", (host.call("connect", "F5:00:00:00:00:01") as Map<*, *>)["errorDetails"])
        // Disconnect with nothing connected also fails through errorDetails instead of an
        // exception.
        assertEquals("We are not currently connected to a radio", (host.call("disconnect") as Map<*, *>)["errorDetails"])
    }
}
