/*
 * Checks each RadioModel setting on a connected StandinRadio by pairing calls. A set, in the
 * synchronous or Async form, returns the radio's value as its executed result. The test then looks
 * at the raw bytes the radio now holds and reads the value with a get in the other form. onRadio
 * gives each test a freshly started SDK and a connected radio with a fixed serial, and disconnects
 * afterwards. The last two tests cover failure: a refused set leaves the old channels in place,
 * and an oversized list is rejected before any command goes out.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.TestSdk
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTGeoRegion
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOnOffState
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties.GTOperationMode
import expo.modules.gotennasdk.TalderaSdkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport

/**
 * RadioModel's settings on a connected stand-in radio: each set changes what the radio holds and
 * comes back as the radio's value, and the get (in the other form) reads it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class RadioSettingsTest {
    /**
     * runBlocking<Unit> makes onRadio return Unit, which the tests need because each is declared
     * as = onRadio(...) and JUnit runs only void methods. The disconnect runs only if check
     * returns normally; a failed assertion skips it.
     */
    private fun onRadio(transport: Transport, check: suspend (StandinRadio, RadioModel) -> Unit) = runBlocking<Unit> {
        TestSdk.start()
        val radio = StandinRadio("TLD000000003", transport).apply { install() }
        // TestSdk.connect hands back a model that is already connected and provisioned, which the
        // GID test's baseline relies on.
        val model = TestSdk.connect(radio)
        check(radio, model)
        model.disconnect()
    }

    /**
     * Reads a property's raw bytes as unsigned values from 0 to 255, so a byte 0xC8 compares as
     * 200, not -56. getValue throws if the radio never received that property.
     */
    private fun StandinRadio.held(property: Int) = properties.getValue(property).map { it.toInt() and 0xFF }

    /**
     * Reduces channels to (Hz, control flag) pairs, so lists are compared by those two fields
     * alone. A null list stays null, which keeps a failed result comparable.
     */
    private fun List<GTFrequencyChannel>?.described() = this?.map { it.frequencyHz to it.isControlChannel }

    /**
     * One control channel and one data channel. The refusal test reuses them as the known state.
     */
    private val channels = listOf(GTFrequencyChannel(461.0375, true), GTFrequencyChannel(451.8, false))

    @Test
    fun frequencyChannelsOverBle() = onRadio(Transport.BLE) { radio, model ->
        assertEquals(channels.described(), model.setFrequencyChannels(channels).executedOrNull()?.channels.described())
        // The held frequency property is one leading byte plus five bytes per channel, so two
        // channels make 1 + 2 * 5 = 11 bytes.
        assertEquals(1 + 2 * 5, radio.held(StandinRadio.PROP_FREQUENCIES).size)
        assertEquals(channels.described(), model.getFrequencyChannelsAsync().get().executedOrNull()?.channels.described())

        // A single channel replaces the pair entirely, as the synchronous get after the set shows.
        val one = listOf(GTFrequencyChannel(464.5, true))
        assertEquals(one.described(), model.setFrequencyChannelsAsync(one).get().executedOrNull()?.channels.described())
        assertEquals(one.described(), model.getFrequencyChannels().executedOrNull()?.channels.described())
    }

    @Test
    fun powerAndBandwidthOverUsb() = onRadio(Transport.USB) { radio, model ->
        // What the module sets on connect. FOUR and FIVE share the radio's value 3, which reads back as FOUR.
        val set = model.setPowerAndBandwidth(GTPowerLevel.FIVE, GTBandwidth.BANDWIDTH_7_28).executedOrNull()
        // The radio holds power value 3 and bandwidth value 1 for BANDWIDTH_7_28.
        assertEquals(listOf(3, 1), radio.held(StandinRadio.PROP_POWER_BANDWIDTH))
        // The set's result is built from what the radio holds, so the requested FIVE comes back as
        // FOUR.
        assertEquals(GTPowerLevel.FOUR to GTBandwidth.BANDWIDTH_7_28, set?.power to set?.bandwidth)
        assertEquals(GTPowerLevel.FOUR, model.getPowerAndBandwidthAsync().get().executedOrNull()?.power)

        // The Async set's result is ignored here; the synchronous get after it is what proves the
        // change.
        model.setPowerAndBandwidthAsync(GTPowerLevel.ONE_HALF, GTBandwidth.BANDWIDTH_11_8).get()
        val read = model.getPowerAndBandwidth().executedOrNull()
        assertEquals(GTPowerLevel.ONE_HALF to GTBandwidth.BANDWIDTH_11_8, read?.power to read?.bandwidth)
    }

    @Test
    fun operationModeOverBle() = onRadio(Transport.BLE) { radio, model ->
        assertEquals(GTOperationMode.RELAY, model.setOperationMode(GTOperationMode.RELAY).executedOrNull()?.operationMode)
        // RELAY is held as the single byte 2.
        assertEquals(listOf(2), radio.held(StandinRadio.PROP_OPERATION_MODE))
        assertEquals(GTOperationMode.RELAY, model.getOperationModeAsync().get().executedOrNull()?.operationMode)

        assertEquals(GTOperationMode.LISTEN_ONLY, model.setOperationModeAsync(GTOperationMode.LISTEN_ONLY).get().executedOrNull()?.operationMode)
        assertEquals(GTOperationMode.LISTEN_ONLY, model.getOperationMode().executedOrNull()?.operationMode)
    }

    @Test
    fun networkModeOverUsb() = onRadio(Transport.USB) { radio, model ->
        assertEquals(true, model.setNetworkMode(true).executedOrNull()?.listenOnly)
        // listenOnly true is held as the byte 1.
        assertEquals(listOf(1), radio.held(StandinRadio.PROP_NETWORK_MODE))
        assertEquals(true, model.getNetworkModeAsync().get().executedOrNull()?.listenOnly)

        assertEquals(false, model.setNetworkModeAsync(false).get().executedOrNull()?.listenOnly)
        assertEquals(false, model.getNetworkMode().executedOrNull()?.listenOnly)
    }

    @Test
    fun networkMacModeOverBle() = onRadio(Transport.BLE) { radio, model ->
        fun values(mode: SendToRadio.NetworkMacMode?) = mode?.let { listOf(it.networkMacMode, it.backPressure, it.backOffMethod) }

        // The call and its result take the order mode, back pressure, back-off method, while the
        // radio stores them in a different order.
        assertEquals(listOf(2, 0, 5), values(model.setNetworkMacMode(2, 0, 5).executedOrNull()))
        // on the wire: back pressure, back-off method, mode
        assertEquals(listOf(0, 5, 2), radio.held(StandinRadio.PROP_MAC_MODE))
        assertEquals(listOf(2, 0, 5), values(model.getNetworkMacModeAsync().get().executedOrNull()))

        assertEquals(listOf(1, 1, 4), values(model.setNetworkMacModeAsync(1, 1, 4).get().executedOrNull()))
        assertEquals(listOf(1, 1, 4), values(model.getNetworkMacMode().executedOrNull()))
    }

    @Test
    fun tetherModeOverUsb() = onRadio(Transport.USB) { radio, model ->
        val set = model.setTetherMode(true, 40).executedOrNull()
        assertEquals(true to 40, set?.enabled to set?.batteryThreshold)
        // The radio holds enabled as 1 and the battery threshold of 40 as a plain byte.
        assertEquals(listOf(1, 40), radio.held(StandinRadio.PROP_TETHER))
        assertEquals(40, model.getTetherModeAsync().get().executedOrNull()?.batteryThreshold)

        // Turning tether off with a new threshold still stores the threshold, as the read below
        // shows.
        model.setTetherModeAsync(false, 60).get()
        val read = model.getTetherMode().executedOrNull()
        assertEquals(false to 60, read?.enabled to read?.batteryThreshold)
    }

    @Test
    fun ledStateAndBlinkOverBle() = onRadio(Transport.BLE) { radio, model ->
        assertEquals(false, model.setLedState(false).executedOrNull()?.enabled)
        assertEquals(listOf(0), radio.held(StandinRadio.PROP_LED))
        assertEquals(false, model.getLedStateAsync().get().executedOrNull()?.enabled)

        assertEquals(true, model.setLedStateAsync(true).get().executedOrNull()?.enabled)
        assertEquals(true, model.getLedState().executedOrNull()?.enabled)

        // the blink is the echo command, which the radio acknowledges
        assertTrue(model.performLedBlink().isSuccess)
        assertTrue(model.performLedBlinkAsync().get().isSuccess)
        // lastCommand is the most recent command the radio got, so this shows the Async blink also
        // went out as echo.
        assertEquals(StandinRadio.CMD_ECHO, radio.lastCommand?.command)
    }

    @Test
    fun emergencyBeaconOverUsb() = onRadio(Transport.USB) { radio, model ->
        assertEquals(GTOnOffState.ON, model.setEmergencyBeaconState(GTOnOffState.ON).executedOrNull()?.beaconState)
        // ON is held as the byte 1. Only the synchronous forms are used for the beacon.
        assertEquals(listOf(1), radio.held(StandinRadio.PROP_BEACON))
        assertEquals(GTOnOffState.ON, model.getEmergencyBeaconState().executedOrNull()?.beaconState)
    }

    @Test
    fun regionOverBle() = onRadio(Transport.BLE) { radio, model ->
        assertEquals(GTGeoRegion.JAPAN, model.setRegion(GTGeoRegion.JAPAN).executedOrNull()?.region)
        assertEquals(listOf(8), radio.held(StandinRadio.PROP_REGION))
        assertEquals(GTGeoRegion.JAPAN, model.getRegion().executedOrNull()?.region)
    }

    @Test
    fun gidsOverUsb() = onRadio(Transport.USB) { radio, model ->
        val group = 0x12_3456_7890L
        // Both values fit within the low 48 bits, which is what the connection test compares
        // against what the radio keeps, so held() can compare them as given.
        val personal = 0x22_3456_7890L
        // Pairs each GID with its type number in a set, so the order the radio stores them in does
        // not matter.
        fun held() = radio.gids.map { it.type to it.gid }.toSet()
        // What connect already provisioned. The adds and deletes below must return to exactly this
        // baseline.
        val provisioned = held()

        assertTrue(model.setGid(group, GidType.GROUP).isSuccess)
        assertTrue(model.setGidAsync(personal, GidType.PRIVATE).get().isSuccess)
        // GROUP is held as type 1 and PRIVATE as type 0.
        assertEquals(provisioned + setOf(1 to group, 0 to personal), held())
        // Setting a PRIVATE GID also updates the model's personalGid.
        assertEquals(personal, model.personalGid)

        assertTrue(model.deleteGid(group, GidType.GROUP).isSuccess)
        assertTrue(model.deleteGidAsync(personal, GidType.PRIVATE).get().isSuccess)
        assertEquals(provisioned, held())

        // the radio's reset (0x46) is answered, not left to the wait
        assertTrue(model.send(SendToRadio.Gid(0L, GidType.PRIVATE, action = GidAction.DELETE_ALL)).isSuccess)
        // DELETE_ALL clears every entry, including the personal GID provisioned at connect.
        assertEquals(emptySet<Pair<Int, Long>>(), held())
    }

    @Test
    fun tokenChipsetAndRadioInfoOverBle() = onRadio(Transport.BLE) { radio, model ->
        assertTrue(model.setSdkToken(TalderaSdkModule.SDK_TOKEN).isSuccess)
        assertTrue(model.setSdkTokenAsync(TalderaSdkModule.SDK_TOKEN).get().isSuccess)
        // Both token calls go through; lastCommand shows the last one arrived as CMD_SET_TOKEN.
        assertEquals(StandinRadio.CMD_SET_TOKEN, radio.lastCommand?.command)

        // The StandinRadio is built with no chipset option and reports NXP.
        assertEquals(SendToRadio.ChipSet.NXP, model.getDeviceChipset().executedOrNull())
        assertEquals(SendToRadio.ChipSet.NXP, model.getDevicechipsetAsync().get().executedOrNull())

        // The battery changes after connect, so a matching read shows getLatestRadioInfo asks the
        // radio instead of reusing the info from connect.
        radio.setBattery(42, charging = true)
        val info = model.getLatestRadioInfo().executedOrNull()
        assertEquals(42 to true, info?.batteryLevel to info?.batteryCharging)
        assertEquals(radio.serial, model.getLatestRadioInfoAsync().get().executedOrNull()?.deviceSerial)
    }

    @Test
    fun aSetTheRadioRefusesIsAFailure() = onRadio(Transport.BLE) { radio, model ->
        model.setFrequencyChannels(channels)
        // From here on, every property set is refused.
        radio.refuse(StandinRadio.CMD_SET_PROPERTY)

        // the refusal is not read as a success (the SDK's wait ends it)
        assertFalse(model.setFrequencyChannels(listOf(GTFrequencyChannel(464.5, true))).isSuccess)
        // The radio still holds the first pair, so the failed set changed nothing.
        assertEquals(channels.described(), model.getFrequencyChannels().executedOrNull()?.channels.described())
    }

    @Test
    fun moreChannelsThanTheRadioTakesAreRefusedBeforeSending() = onRadio(Transport.USB) { radio, model ->
        val sets = radio.commands.count { it.command == StandinRadio.CMD_SET_PROPERTY }

        // 17 channels exceed what setFrequencyChannels accepts, so it returns UserObjectOverSized
        // without sending.
        val result = model.setFrequencyChannels(List(17) { GTFrequencyChannel(451.8, false) })

        assertEquals(SdkError.UserObjectOverSized, result.errorOrNull)
        assertEquals(sets, radio.commands.count { it.command == StandinRadio.CMD_SET_PROPERTY })
    }
}
