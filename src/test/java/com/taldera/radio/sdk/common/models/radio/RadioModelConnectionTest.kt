/*
 * Drives a RadioModel through its connection life on a StandinRadio. connectAndDisconnect starts
 * the SDK, installs the radio and scans for it by its transport. It then checks the connected
 * state, the provisioned GID, the antenna quality and the endorsements, and disconnects and
 * reconnects using the other call form. A watcher coroutine copies every state the model emits
 * into a synchronized list. The last test makes the radio refuse the GID command and checks the
 * failure connect reports.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.TestSdk
import app.radio.TestSdk.connectionType
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.RadioModel.TaldeRaAntennaQuality
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.util.Collections

/**
 * RadioModel's connection: connect, provisioning and disconnect, in both forms, over each
 * transport, on the stand-in radio.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class RadioModelConnectionTest {
    /**
     * TestSdk.start runs before the scan. scan(...).single() throws if the scan finds no radio or
     * more than one, so only the installed radio may be in reach.
     */
    private fun connectAndDisconnect(radio: StandinRadio) = runBlocking {
        TestSdk.start()
        radio.install()
        val model = TalderaClient.scan(radio.connectionType).single()
        // Synchronized because the watcher appends from an IO thread while the test thread reads
        // the list at the end.
        val states = Collections.synchronizedList(mutableListOf<RadioState>())
        // Launched before connect so no state change is missed. It runs on Dispatchers.IO, so
        // collect does not tie up runBlocking's own thread.
        val watcher = launch(Dispatchers.IO) { model.observeState().collect { states += it } }

        // connectAsync returns a future, and get blocks until the connect has finished.
        assertTrue(model.connectAsync().get().isSuccess)
        assertEquals(RadioState.CONNECTED, model.state)
        // radioInfo is filled in during connect, so its serial must match the one the StandinRadio
        // was built with.
        assertEquals(radio.serial, model.radioInfo?.deviceSerial)
        // the radio keeps the personal GID the SDK derived from its serial
        assertEquals(listOf(model.personalGid and 0xFFFF_FFFF_FFFFL), radio.gids.map { it.gid })
        // reflected power ratio 3 reads as AVERAGE while the alert-fed quality is unknown
        assertEquals(TaldeRaAntennaQuality.AVERAGE, model.getAntennaQuality(model.radioInfo))
        // the USB radio's endorsement count claims a second code it holds only one byte of
        assertEquals(listOf(EndorsementValues.PREMIUM), model.endorsements)

        // The calls alternate between forms (disconnect, connect, then disconnectAsync), so one
        // run covers both forms of each call.
        assertTrue(model.disconnect().isSuccess)
        assertEquals(RadioState.DISCONNECTED, model.state)
        assertTrue(model.connect().isSuccess)
        assertTrue(model.disconnectAsync().get().isSuccess)
        // runBlocking waits for all its children, so without this cancel the never-ending collect
        // would keep the test from returning.
        watcher.cancel()
        assertTrue(states.containsAll(listOf(RadioState.CONNECTED, RadioState.DISCONNECTED)))
    }

    @Test
    fun connectAndDisconnectOverBle() = connectAndDisconnect(
        StandinRadio("TLD000000001", Transport.BLE).apply { setAntennaQuality(3) }
    )

    @Test
    fun connectAndDisconnectOverUsb() = connectAndDisconnect(
        StandinRadio("TLD000000002", Transport.USB, endorsements = listOf("PR", "X")).apply { setAntennaQuality(3) }
    )

    @Test
    fun aProvisioningStepTheRadioRefusesFailsTheConnectAndDisconnects() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000002", Transport.USB).apply {
            install()
            // Refusing CMD_SET_GID makes a single provisioning step fail while the radio is
            // otherwise reachable.
            refuse(StandinRadio.CMD_SET_GID)
        }
        val model = TalderaClient.scan(ConnectionType.USB).single()

        val result = model.connect()

        // connect reports the failure as its error, and the model drops back to DISCONNECTED
        // rather than staying half-provisioned.
        assertEquals(SdkError.FailedToProvisionRadio, result.errorOrNull)
        assertEquals(RadioState.DISCONNECTED, model.state)
    }
}
