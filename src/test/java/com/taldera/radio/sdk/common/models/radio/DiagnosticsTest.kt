/*
 * Runs diagnostics against a connected radio model and a StandinRadio over BLE and over USB, then
 * checks the payload parsers directly. reportsCome sends four diagnostic requests and compares
 * each reply with the state the caller gave the radio before connecting. The notification tests
 * change the radio only after connecting, then wait until the model reflects each change. They
 * wait either by polling with until or through subscriptions on model.receive that start before
 * the first change, so no emission is missed. Every test that talks to a radio calls
 * TestSdk.start, then install, then connect, in that order.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.TestSdk
import com.taldera.radio.sdk.common.models.radio.RadioModel.TaldeRaAntennaQuality
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.legacy.sdk.transport.responses.DeviceAlertData
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import protocol.FaultInfoData
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Diagnostics on the stand-in radio: the reports send(SendToRadio) brings back, and the radio's
 * notification bits acted on, over BLE (its notification characteristic) and over USB (the SDK's
 * 1.5 s poll); then the parsing rules the reports rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class DiagnosticsTest {
    /**
     * Eight registers, compared in order with the fault report's values; the payload test packs
     * them into 8 × 4 = 32 big-endian bytes, since that is ByteBuffer's default order.
     */
    private val faultRegisters = intArrayOf(0x0BAD, 0x0800_1234, 0x0800_0FF1, 0x2000_7FE0, 1, 2, 3, 4)

    // a broadcast frame (type bits 2) from another radio, for the radio to store
    private val heardFrame = ByteArray(12).also { it[0] = 0x08 }

    /**
     * Checks the condition before each 20 ms pause, so a condition that already holds returns at
     * once; after 10 s withTimeout throws and fails the test instead of letting it hang.
     */
    private suspend fun until(condition: () -> Boolean) = withTimeout(10_000) {
        while (!condition()) delay(20)
    }

    /**
     * Shared body for both transports: the radio passed in must already hold antenna quality 4 and
     * the fault registers, because the assertions below expect exactly those.
     */
    private fun reportsCome(radio: StandinRadio) = runBlocking {
        TestSdk.start()
        radio.install()
        val model = TestSdk.connect(radio)
        // what the radio logs of its BLE link: nothing over USB
        val bleCommands = { if (radio.transport == Transport.BLE) radio.commands.size else 0 }

        // executedOrNull gives null for a failed send, and casting that null to the non-null type
        // throws, so a failed request fails the test here.
        val alert = model.send(SendToRadio.GetDeviceAlert()).executedOrNull() as SendToRadio.GetDeviceAlert
        assertEquals(4, alert.antennaQualities.first().quality)
        assertEquals(DeviceAlertData.OperationModeStatus(1), alert.operationMode)
        assertEquals(DeviceAlertData.EmergencyBeaconMessageStatus(0), alert.emergencyBeacon)

        val fault = model.send(SendToRadio.FaultInfo()).executedOrNull() as SendToRadio.FaultInfo
        // The registers come back as raised, in the same order.
        assertEquals(faultRegisters.toList(), fault.faultInfo.values.toList())

        val ddi = model.send(SendToRadio.DetailedDebugInformationLogs()).executedOrNull() as SendToRadio.DetailedDebugInformationLogs
        // bleCommands is a lambda, so it counts the radio's command log at the moment of each
        // assertion, after the earlier requests have been logged; over USB it is always 0.
        assertEquals(bleCommands(), ddi.lifeTimeDdiData["ble_commands_recvd"])
        assertEquals(4, ddi.periodicDdiData["avg_antenna_quality_vhf"])
        // The averaged BLE RSSI is the radio's own rssi over BLE and 0 over USB, where no BLE link
        // exists.
        assertEquals(if (radio.transport == Transport.BLE) radio.rssi else 0, ddi.periodicDdiData["avg_rssi_ble"])

        val stats = model.send(SendToRadio.BleStats()).executedOrNull() as SendToRadio.BleStats
        // Re-read after the BleStats request, so it counts one more command than the check on the
        // debug logs did.
        assertEquals(bleCommands(), stats.statInfo["ble_rx_msg"])
        // The statistics report holds exactly 58 named counters.
        assertEquals(58, stats.statInfo.size)
    }

    /**
     * Same body as the USB test; only the serial and the transport differ.
     */
    @Test
    fun theReportsComeBackFromTheRadioOverBle() = reportsCome(
        StandinRadio("TLD000000001", Transport.BLE).apply { setAntennaQuality(4); raiseFault(*faultRegisters) }
    )

    @Test
    fun theReportsComeBackFromTheRadioOverUsb() = reportsCome(
        StandinRadio("TLD000000002", Transport.USB).apply { setAntennaQuality(4); raiseFault(*faultRegisters) }
    )

    @Test
    fun theRadiosNotificationsAreActedOnOverBle() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        val model = TestSdk.connect(radio)
        // Started UNDISPATCHED, so the collector is already subscribed before raiseFault runs
        // below; a FaultInfo emitted earlier than that would be missed.
        val fault = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            model.receive.mapNotNull { it.executedOrNull() as? SendToRadio.FaultInfo }.first()
        }

        radio.setAntennaQuality(2)
        radio.setBattery(40, charging = true)
        radio.raiseFault(*faultRegisters)
        radio.hear(heardFrame, -60)

        // Antenna quality 2 is expected to show as POOR, which the USB test confirms through the
        // reflected power ratio.
        until { model.antennaQuality == TaldeRaAntennaQuality.POOR }
        until { model.radioInfo?.batteryLevel == 40 && model.radioInfo?.batteryCharging == true }
        // Awaiting the subscription started above, bounded to 10 s so that a fault report that
        // never arrives fails the test.
        assertEquals(faultRegisters.toList(), withTimeout(10_000) { fault.await() }.faultInfo.values.toList())
        // Hearing heardFrame shows up as a request from the SDK for the radio's first stored
        // message.
        until { radio.commands.any { it.command == StandinRadio.CMD_GET_FIRST_STORED } }
    }

    @Test
    fun theRadiosNotificationsAreActedOnOverUsbThroughThePoll() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000002", Transport.USB).apply { install() }
        val model = TestSdk.connect(radio)
        // Each async below collects this flow on its own, with its own filter.
        val reports = model.receive.mapNotNull { it.executedOrNull() }
        // All three collectors start UNDISPATCHED before the radio changes, so the poll's first
        // reports after the changes are seen.
        val alert = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { reports.first { it is SendToRadio.GetDeviceAlert } }
        val fault = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) { reports.first { it is SendToRadio.FaultInfo } }
        val info = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            // The battery level filter skips the DeviceInfo reports that still carry the battery
            // state from before setBattery.
            reports.first { it is SendToRadio.DeviceInfo && it.batteryLevel == 40 }
        }

        radio.setAntennaQuality(2)
        radio.setBattery(40, charging = true)
        radio.raiseFault(*faultRegisters)
        radio.hear(heardFrame, -60)

        // A single 10 s bound covers all three awaits together.
        withTimeout(10_000) {
            assertEquals(2, (alert.await() as SendToRadio.GetDeviceAlert).antennaQualities.first().quality)
            assertEquals(faultRegisters.toList(), (fault.await() as SendToRadio.FaultInfo).faultInfo.values.toList())
            val refreshed = info.await() as SendToRadio.DeviceInfo
            assertEquals(true, refreshed.batteryCharging)
            // no alert sets the quality over USB: it is read off the info's reflected power ratio
            assertEquals(TaldeRaAntennaQuality.POOR, model.getAntennaQuality(refreshed))
        }
        // As over BLE, the heard frame leads to a request for the first stored message, here found
        // through the poll.
        until { radio.commands.any { it.command == StandinRadio.CMD_GET_FIRST_STORED } }
    }

    @Test
    fun anAlertWithSeveralRecordsIsReadRecordByRecord() {
        // Records follow each other with no separators, and each starts with its alert number from
        // 1 to 6; the two-byte message ids become four hex digits, so 0x01, 0x2C reads as "012C".
        val payload = byteArrayOf(
            0x3F, 0x00, // all six alerts present, none with more data
            0x01, 0x04, 5, -80, 9, -95, // jammed channels 5 and 9
            0x02, 0x00, 1, 0x20, // back pressure, pacing 32
            0x03, 0x03, 7, 0x01, 0x2C, // message 012C dropped, reason 7
            0x04, 0x03, 6, 0x01, 0x2D, // antenna quality 6 at message 012D
            0x05, 0x00, 2, // relay
            0x06, 0x00, 1, // beacon on
        )

        val alert = DeviceAlertData.from(payload).receivedData

        // Only the first two jammed channels are compared; each channel keeps its signal level as
        // a signed value, such as -80.
        assertEquals(listOf(DeviceAlertData.JammedChannel(5, -80), DeviceAlertData.JammedChannel(9, -95)), alert.jammedChannels.take(2))
        // The pacing byte 0x20 reads as 32.
        assertEquals(DeviceAlertData.BackPressure(true, 32), alert.backPressure)
        assertEquals(DeviceAlertData.DroppedMessage(7, "012C"), alert.droppedMessages.first())
        assertEquals(DeviceAlertData.AntennaQualityReading(6, "012D"), alert.antennaQualities.first())
        assertEquals(DeviceAlertData.OperationModeStatus(2), alert.operationMode)
        assertEquals(DeviceAlertData.EmergencyBeaconMessageStatus(1), alert.emergencyBeacon)
    }

    @Test
    fun aFaultPayloadIsReadInWholeRegisters() {
        // 34 bytes are allocated, but only the first 32 are filled, with the eight registers, so
        // two zero bytes trail.
        val payload = ByteBuffer.allocate(34).apply { faultRegisters.forEach { putInt(it) } }.array()

        // two bytes past the eight registers are no register
        assertEquals(faultRegisters.toList(), FaultInfoData(payload).faults.values.toList())
        // a register cut short fails the report rather than reading a wrong value
        assertThrows(BufferUnderflowException::class.java) { FaultInfoData(payload.copyOf(30)) }
    }
}
