package example

import android.Manifest
import android.bluetooth.BluetoothManager
import android.util.Base64
import expo.modules.gotennasdk.TalderaSdkModule
import expo.modules.kotlin.JsHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport

/**
 * The host's part, as a JS app drives the module: two stand-in radios are in reach, the module is
 * created through the host stand-in, and each function is called by name. Run it with the README's
 * example command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class TalderaSdkExample {
    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        shadowOf(application.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        val bleRadio = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        StandinRadio("TLD000000002", Transport.USB).apply { install() }

        val host = JsHost(TalderaSdkModule(), application)
        host.addListener("onRadioStateChanged") { println("event onRadioStateChanged: $it") }
        host.addListener("onDataReceived") { println("event onDataReceived: $it") }

        fun js(name: String, vararg args: Any?): Any? {
            val result = runCatching { host.call(name, *args) }
            println("$name(${args.joinToString()}) -> ${result.getOrElse { "rejected: $it" }}")
            return result.getOrNull()
        }

        js("requestBluetoothPermissionsAsync")
        js("initializeSdk")
        val found = js("scan", "BLE") as List<*>?
        js("scan", "USB")
        js("getConnectedRadio")
        // With no radio found, JS tries the address it kept from an earlier session.
        val address = (found?.firstOrNull() as Map<*, *>?)?.get("address") ?: bleRadio.address
        js("connect", address)
        js("getRadioInfo", address)
        js("sendBlob", Base64.encodeToString(byteArrayOf(1, 2, 3), Base64.NO_WRAP), null)
        js("disconnect")
    }
}
