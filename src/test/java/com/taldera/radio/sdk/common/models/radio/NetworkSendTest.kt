/*
 * Sends network messages between two radio models, each connected to its own StandinRadio on a
 * shared Air. The tests check how a delivery ends: canceled when no peer answers, cancelled on
 * request, or completed for a later group send after a cancel. Other tests call
 * GripTransceiver.segment directly to pin down the segmenting rules, and show that an oversized
 * message is refused before any frame reaches the radio.
 */
package com.taldera.radio.sdk.common.models.radio

import app.radio.TestSdk
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.GripResult
import com.taldera.common.models.MessageTypeWrapper
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import grip.GripTransceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.Air
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport

/**
 * Sending network messages between two stand-in radios, each connected to its own radio model,
 * and the segmenting rules the sender rests on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class NetworkSendTest {
    // a GID no radio on the air holds
    private val nobody = 0x0BAD_C0FFEEL

    /**
     * Builds a chat with fixed ids; the type and destination GID passed in decide whether it is
     * private or group.
     */
    private fun chat(text: String, type: GTMessageType, from: RadioModel, to: Long) = SendToNetwork.ChatMessage(
        text = text, chatId = 7, chatMessageId = "5b2e9d3a-0c41-4f6b-8a7d-2e1f9c4b6a30", conversationName = "team",
        commandMetaData = CommandMetaData(type, destinationGid = to, senderGid = from.personalGid),
        commandHeader = TalderaHeaderWrapper(
            messageTypeWrapper = MessageTypeWrapper.CHAT_MESSAGE, senderGid = from.personalGid, senderCallsign = "Alpha",
        ),
    )

    /**
     * Returns radio a, whose sent frames the tests count, along with the two models; radio b is
     * reachable only through its model.
     */
    private suspend fun twoRadios(transport: Transport): Triple<StandinRadio, RadioModel, RadioModel> {
        TestSdk.start()
        val a = StandinRadio("TLD000000001", transport).apply { install() }
        val b = StandinRadio("TLD000000002", transport).apply { install() }
        Air().add(a, b)
        return Triple(a, TestSdk.connect(a), TestSdk.connect(b))
    }

    @Test
    fun aPrivateMessageToARadioThatIsNotThereEndsCanceled() = runBlocking {
        // The two models are connected over USB here.
        val (radio, sender, _) = twoRadios(Transport.USB)

        // three segments: the sender gives up when the first one's keep-alive ACK never comes (72 s)
        val result = sender.send(chat("y".repeat(300), GTMessageType.PRIVATE, sender, nobody))

        val canceled = result.executedOrNull() as DeliveryResult.DeliveryCanceled
        assertEquals(3, (canceled.gripResult as GripResult.DeliveryCancel).numberOfSegments)
        // only the first segment went out, sent twice more while its ACK was awaited
        assertEquals(3, radio.sentFrames.size)
    }

    @Test
    fun cancelStopsTheTransferAndALaterSendStillWorks() = runBlocking {
        val (_, sender, peer) = twoRadios(Transport.BLE)
        val group = 0x0000_4242_4242L
        // The peer joins the group, so the group chat sent later reaches it.
        peer.setGid(group, GidType.GROUP)
        val pending = async(Dispatchers.IO) { sender.send(chat("y".repeat(300), GTMessageType.PRIVATE, sender, nobody)) }
        // The pause lets the private transfer get under way and start waiting for an ACK before it
        // is cancelled.
        delay(1500)

        sender.cancelGripTransfer()

        // Cancelling ends the pending send as DeliveryCanceled within 5 s.
        assertTrue(withTimeout(5000) { pending.await() }.executedOrNull() is DeliveryResult.DeliveryCanceled)
        val arrived = async(Dispatchers.IO) { peer.receive.first { it.executedOrNull() is SendToNetwork.ChatMessage } }
        val sent = chat("regroup at the ford", GTMessageType.GROUP, sender, group)
        val result = sender.sendViaGroupChannel(sent)
        assertTrue((result as RadioResult.Success<*>).executed is DeliveryResult.DeliveryCompleted)
        val received = withTimeout(20_000) { arrived.await() }.executedOrNull() as SendToNetwork.ChatMessage
        // Only the text and the header are compared.
        assertEquals(sent.text, received.text)
        assertEquals(sent.commandHeader, received.commandHeader)
    }

    @Test
    fun aMessageOver143BytesIsCutIntoSegmentsCountingDown() {
        // 300 bytes split into 143, 143 and 14.
        val data = ByteArray(300) { it.toByte() }
        val meta = CommandMetaData(GTMessageType.PRIVATE, destinationGid = 0x42L, senderGid = 0x41L)

        val segments = GripTransceiver.segment(data, meta, 7, 9)

        assertEquals(listOf(2, 1, 0), segments.map { it.segment.sequenceNumber })
        // Only the first segment is flagged as the first packet.
        assertEquals(listOf(1, 0, 0), segments.map { it.segment.isFirstPacket })
        // PRIVATE: the first segment asks for the keep-alive ACK, the last for the final ACK
        assertEquals(listOf(1, 0, 1), segments.map { it.segment.requiresAck })
        assertTrue(segments.all { it.messageId == 7 && it.segment.messageId == 7 && it.numberOfSegments == 3 })
        // Joining the payloads in segment order gives back the original bytes.
        assertArrayEquals(data, segments.fold(ByteArray(0)) { bytes, it -> bytes + it.segment.userPayload })
        // up to 143 bytes is one frame, under the single-packet id
        assertEquals(listOf(9), GripTransceiver.segment(data.copyOf(143), meta, 7, 9).map { it.segment.messageId })
        // One byte over the 143-byte limit already needs two segments.
        assertEquals(2, GripTransceiver.segment(data.copyOf(144), meta, 7, 9).size)
    }

    @Test
    fun aMessageOverTheSizeLimitIsRefusedBeforeAnythingIsSent() = runBlocking {
        val meta = CommandMetaData(GTMessageType.BROADCAST)
        // 4094 full segments is the largest message that segments; one byte more would need a
        // 4095th.
        assertEquals(4094, GripTransceiver.segment(ByteArray(4094 * 143), meta, 7, 9).size)
        val (radio, sender, _) = twoRadios(Transport.USB)
        val tooBig = SendToNetwork.AnyNetworkMessage(
            data = ByteArray(4094 * 143 + 1),
            commandMetaData = CommandMetaData(GTMessageType.BROADCAST, senderGid = sender.personalGid),
            commandHeader = TalderaHeaderWrapper(messageTypeWrapper = MessageTypeWrapper.ANY_MESSAGE),
        )

        val result = sender.send(tooBig)

        assertEquals(SdkError.GripFileTooBig, result.errorOrNull)
        // The size check comes before sending, so the radio sends no frame at all.
        assertEquals(0, radio.sentFrames.size)
    }
}
