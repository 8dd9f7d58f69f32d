/*
 * Updates firmware through a radio model and through TalderaClient.bulkUpdateFirmware, then checks
 * what each StandinRadio received: the image bytes, the chunk count, and the number of start and
 * finalize commands. One test also collects the FirmwareUpdate states from model.receive, which
 * come from the radio's replies. Other tests cover the size check that refuses an image before the
 * radio is touched, and cancelling while the SDK waits after finalizing. The model is then shown
 * to still answer, through performLedBlink.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.TestSdk
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdate
import com.taldera.radio.sdk.common.models.radio.SendToRadio.FirmwareUpdateState
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.legacy.sdk.firmware.GTFirmwareVersion
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.nio.ByteBuffer
import kotlin.random.Random

/**
 * Firmware updates of one radio and of several, on stand-in radios. The two jobs each sit through
 * the SDK's 60 s settle wait after finalizing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class FirmwareUpdateTest {
    // 600 bytes: two full chunks and a partial one
    private val image = Random(7).nextBytes(600)

    @Test
    fun oneRadioGetsTheWholeImageAndEndsCompletedSuccessfully() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.USB).apply { install() }
        val model = TestSdk.connect(radio)
        // Started UNDISPATCHED, before updateFirmware runs; transformWhile emits each state before
        // testing it, so CompletedSuccessfully is the last element of the list.
        val states = async(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            model.receive.mapNotNull { (it.executedOrNull() as? FirmwareUpdate)?.firmwareUpdateStatus }
                .transformWhile { emit(it); it != FirmwareUpdateState.CompletedSuccessfully }.toList()
        }

        // updateFirmware suspends until the whole update, including the settle wait, has ended.
        assertTrue(model.updateFirmware(image, GTFirmwareVersion(3, 4, 5)).isSuccess)

        assertArrayEquals(image, radio.firmwareImage)
        // 600 bytes in chunks of 250 makes 250, 250 and 100, so there are 3 chunks.
        assertEquals(3, radio.firmwareChunks)
        // The radio stores the version passed to updateFirmware as a triple.
        assertEquals(Triple(3, 4, 5), radio.firmware)
        // the radio's replies come as states too: Started, InProgress(0) per chunk, FinalizingUpdate
        val seen = withTimeout(5_000) { states.await() }
        assertEquals(FirmwareUpdateState.Started, seen.first())
        // Progress is the chunk index divided by the chunk count, times 100: 0, 33.33… and 66.66….
        // It is computed here as a Float in the same order of steps so that equality is exact, and
        // distinct drops the repeats.
        assertEquals(listOf(0, 1, 2).map { it.toFloat() / 3 * 100 }, seen.filterIsInstance<FirmwareUpdateState.InProgress>().map { it.progressPercent }.distinct())
        // The list ends with CompletedSuccessfully, so the state before it sits at size − 2.
        assertEquals(FirmwareUpdateState.FinalizingUpdate, seen[seen.size - 2])
    }

    @Test
    fun bulkUpdatesTheRequestedTrackedRadiosOnly() = runBlocking {
        TestSdk.start()
        val radios = listOf("TLD000000001", "TLD000000002", "TLD000000003").map { StandinRadio(it, Transport.BLE).apply { install() } }
        radios.forEach { TestSdk.connect(it) }

        // The third serial belongs to no connected radio.
        val updated = TalderaClient.bulkUpdateFirmware(image, listOf(radios[0].serial, radios[2].serial, "TLD999999999"))

        // Only radios that are both requested and connected come back; the unknown serial is
        // dropped without failing the call.
        assertEquals(setOf(radios[0].serial, radios[2].serial), updated.map { it.serialNumber }.toSet())
        assertArrayEquals(image, radios[0].firmwareImage)
        assertArrayEquals(image, radios[2].firmwareImage)
        // The middle radio was not requested and gets no finalize.
        assertEquals(listOf(1, 0, 1), radios.map { it.firmwareFinalizes })
    }

    @Test
    fun anImageOf850000BytesIsRefusedAndTheRadioKeepsWorking() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.USB).apply { install() }
        val model = TestSdk.connect(radio)

        // The size check fails before any command goes to the radio.
        val result = model.updateFirmware(ByteArray(850_000), GTFirmwareVersion(3, 4, 5))

        assertEquals(SdkError.FirmwareUpdateFileNotValidSize, result.errorOrNull)
        assertEquals(0, radio.firmwareStarts)
        // The model still answers an ordinary command after the refusal.
        assertTrue(model.performLedBlink().isSuccess)
    }

    @Test
    fun aPartialLastChunkIsAnnouncedAndSentAndAnUpdateCancelledWhileTheRadioSettlesEndsCancelled() = runBlocking {
        TestSdk.start()
        val radio = StandinRadio("TLD000000001", Transport.USB).apply { install() }
        val model = TestSdk.connect(radio)
        var result: RadioResult<Unit>? = null

        // result is set only if updateFirmware returns normally.
        val update = launch(Dispatchers.IO) { result = model.updateFirmware(image.copyOf(501), GTFirmwareVersion(3, 4, 5)) }
        // Once the radio has seen a finalize, the update is sitting in the SDK's settle wait,
        // which is where it is cancelled.
        while (radio.firmwareFinalizes == 0) delay(20)
        update.cancel()
        // join makes sure the cancelled coroutine has ended before result and the radio are
        // inspected.
        update.join()

        // 501 bytes: chunks of 250, 250 and 1
        val start = ByteBuffer.wrap(radio.commands.first { it.command == StandinRadio.CMD_FIRMWARE_START }.data)
        // The start command carries two big-endian ints, read left to right: the chunk count 3,
        // then the image size 501.
        assertEquals(3 to 501, start.int to start.int)
        assertEquals(3, radio.firmwareChunks)
        // the caller's cancellation comes back to it: no result, success or failure
        assertNull(result)
        // Cancelling in the settle wait leaves the model able to send commands.
        assertTrue(model.performLedBlink().isSuccess)
    }
}
