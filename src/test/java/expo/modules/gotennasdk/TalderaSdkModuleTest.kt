package expo.modules.gotennasdk

import android.Manifest
import android.bluetooth.BluetoothManager
import expo.modules.kotlin.JsHost
import org.junit.Assert.assertEquals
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
 * The module's functions, called by name through the host stand-in as JS calls them.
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

        val states = host.call("requestBluetoothPermissionsAsync") as Map<*, *>

        assertEquals(6, states.size)
        assertEquals("granted", (states[Manifest.permission.BLUETOOTH_SCAN] as Map<*, *>)["status"])
        assertEquals("denied", (states[Manifest.permission.ACCESS_COARSE_LOCATION] as Map<*, *>)["status"])
    }

    @Test
    fun initializeSdkWithThePlaceholderTokenLeavesTheSdkUninitialised() {
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(application.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        StandinRadio("TLD000000001", Transport.BLE).install()
        val host = JsHost(TalderaSdkModule(), application)

        assertEquals(null, host.call("initializeSdk"))
        assertEquals(emptyList<Any>(), host.call("scan", "BLE"))
    }
}
