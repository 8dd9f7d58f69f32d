/*
 * Covers the receiving side of network messages in two ways. With two StandinRadios sharing one
 * Air, a private chat goes from one radio model to the other. The other tests drive GRIP pieces
 * directly, feeding frames to a GripReceiver or wiring two GripTransceivers to each other, and
 * check ordering, deadlines, NACKs and resends through the GripResults sent to Channels. The last
 * tests give the model's command parsing raw replies to read.
 */
package com.taldera.radio.sdk.common.models.radio

import app.command.ReceivedDataImpl
import app.command.toRadioCommand
import app.radio.DataProcessor.ProcessDataReference
import app.radio.TestSdk
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.GripResult
import com.taldera.common.models.MessageTypeWrapper
import com.taldera.common.models.PrivateMessageAck
import com.taldera.common.models.SendToNetwork
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.radio.sdk.common.models.DeliveryResult
import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import grip.GripReceiver
import grip.GripTransceiver
import grip.TransportFrame
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import protocol.CommandBuilder
import standin.Air
import standin.StandinGattShadow
import standin.StandinRadio
import standin.StandinUsbManagerShadow
import standin.Transport
import java.util.Collections

/**
 * Receiving network messages: between two stand-in radios, each connected to its own radio model,
 * and the reassembly rules the receiver rests on (below the radio, on GRIP's own frames).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StandinGattShadow::class, StandinUsbManagerShadow::class])
class NetworkReceiveTest {
    /**
     * 600 bytes make five segments (143 × 4 = 572, plus 28), and the varying pattern makes any
     * misordered reassembly show up in the byte comparison.
     */
    private val data = ByteArray(600) { (it * 7).toByte() }
    private val meta = CommandMetaData(GTMessageType.GROUP, destinationGid = 0x42L, senderGid = 0x41L)

    // A stored frame as the radio hands it over: the GRIP frame, then [01, len, hop count, rssi]
    private fun stored(frame: TransportFrame) = frame.encode() + byteArrayOf(1, 2, 1, -70)

    /**
     * Only the fourth callback, which collects NACK frames, and the fifth, which forwards results,
     * are used. The cast to Success makes a failed result throw inside the callback.
     */
    private fun receiver(results: Channel<GripResult>, nacks: MutableList<TransportFrame> = mutableListOf()) =
        GripReceiver({}, {}, {}, { nacks += it }, { results.send((it as RadioResult.Success).executed) })

    @Test
    fun aPrivateChatMessageOfManySegmentsArrivesWholeAndTheSenderCompletesOnThePeersAcks() = runBlocking {
        TestSdk.start()
        val a = StandinRadio("TLD000000001", Transport.BLE).apply { install() }
        val b = StandinRadio("TLD000000002", Transport.BLE).apply { install() }
        // Both radios share one Air, so frames one sends reach the other.
        Air().add(a, b)
        val sender = TestSdk.connect(a)
        val peer = TestSdk.connect(b)
        val arrived = async(Dispatchers.IO) { peer.receive.first { it.executedOrNull() is SendToNetwork.ChatMessage } }
        val sent = SendToNetwork.ChatMessage(
            text = "the ridge road is washed out past the second bridge; ".repeat(8), chatId = 7,
            chatMessageId = "5b2e9d3a-0c41-4f6b-8a7d-2e1f9c4b6a30", conversationId = "9e1c0b7a-3d2f-4a58-b6c4-7f0e2d9a1b35",
            conversationName = "team",
            commandMetaData = CommandMetaData(GTMessageType.PRIVATE, destinationGid = peer.personalGid, senderGid = sender.personalGid),
            commandHeader = TalderaHeaderWrapper(
                messageTypeWrapper = MessageTypeWrapper.CHAT_MESSAGE, senderGid = sender.personalGid, senderCallsign = "Alpha",
            ),
        )

        // get blocks until the sender's transfer has ended.
        val result = sender.sendViaPrivateChannelAsync(sent).get()

        val completed = (result as RadioResult.Success<*>).executed as DeliveryResult.DeliveryCompleted
        // Four segments means the encoded message, with its 424-character text, runs between 430
        // and 572 bytes.
        assertEquals(4, (completed.gripResult as GripResult.DeliverySuccess).numberOfSegments)
        val received = withTimeout(20_000) { arrived.await() }.executedOrNull() as SendToNetwork.ChatMessage
        // The fields set on receipt are copied over from the received message, so every other
        // field must match the sent one exactly.
        assertEquals(sent.copy(creationTime = received.creationTime, commandMetaData = received.commandMetaData, gripResult = received.gripResult), received)
        assertEquals(GTMessageType.PRIVATE, received.commandMetaData.messageType)
        // the peer answered: keep-alive ACK for the first segment, final ACK for the last
        assertTrue(b.sentFrames.size >= 2)
    }

    @Test
    fun segmentsOutOfOrderArePutBackInOrder() = runBlocking {
        val results = Channel<GripResult>(Channel.UNLIMITED)
        val receiver = receiver(results)
        // Message id 7 and single-packet id 9; sequence numbers count down, so frames[0] carries
        // sequence 4 and frames[4] carries sequence 0.
        val frames = GripTransceiver.segment(data, meta, 7, 9).map { it.segment }

        // Each frame gets the same stored-frame trailer, and they are fed in the order 2, 0, 4, 1,
        // 3.
        listOf(frames[2], frames[0], frames[4], frames[1], frames[3]).forEach { receiver.processPacket(stored(it), byteArrayOf()) }

        // Other results that come first are skipped until the whole payload arrives.
        val whole = results.receiveAsFlow().first { it is GripResult.GripFullData } as GripResult.GripFullData
        assertArrayEquals(data, whole.userPayload)
        assertEquals(5, whole.numberOfSegments)
    }

    @Test
    fun aTransferWhoseSegmentsStopArrivingEndsPartialAfterItsDeadline() = runBlocking {
        val results = Channel<GripResult>(Channel.UNLIMITED)
        val nacks = Collections.synchronizedList(mutableListOf<TransportFrame>())
        val receiver = receiver(results, nacks)
        // 200 bytes are two segments of 143 and 57 bytes, and only the first, sequence 1, is
        // delivered.
        val frames = GripTransceiver.segment(data.copyOf(200), meta, 7, 9).map { it.segment }

        receiver.processPacket(stored(frames[0]), byteArrayOf())

        // (24 + 2 segments) x 1.5 s for a transfer that is not PRIVATE
        val partial = withTimeout(45_000) { results.receiveAsFlow().first { it is GripResult.PartiallyAssembledFile } }
        // The partial payload is just the 143 bytes of the segment that arrived.
        assertArrayEquals(data.copyOf(143), (partial as GripResult.PartiallyAssembledFile).partialPayload)
        assertEquals(1, partial.numberOfMissingSegments)
        // meanwhile the missing segment was asked for every 10 s: sequence number 0
        assertTrue(nacks.size >= 3 && nacks.all { it.isAck == 1 && it.userPayload.contentEquals(byteArrayOf(0, 0)) })
    }

    @Test
    fun missingSegmentsAreNackedAndTheTransferCompletesOnTheResend() = runBlocking {
        // two GRIP ends back to back, as two radios: each frame the sender hands its radio reaches
        // the other end, but the first sending of sequence numbers 3, 2 and 1 is lost
        val builder = CommandBuilder(CommandManager().apply { mode = CommandManager.CommandMode.USB })
        // Frames are handed to the other end in a new coroutine rather than inside the send
        // callback, so neither transceiver calls into the other before its send returns.
        val air = CoroutineScope(Dispatchers.IO)
        val senderResults = Channel<GripResult>(Channel.UNLIMITED)
        val peerResults = Channel<GripResult>(Channel.UNLIMITED)
        val sentByA = Collections.synchronizedList(mutableListOf<TransportFrame>())
        lateinit var a: GripTransceiver
        lateinit var b: GripTransceiver
        // a 0x25 command over USB: 7E, length, command, sequence, [00 FF 00 00], the frame, CRC
        fun frameOf(command: ByteArray) = command.copyOfRange(9, command.size - 2)
        a = GripTransceiver({ command ->
            val frame = TransportFrame.Parser.parse(frameOf(command))
            sentByA += frame
            // The frame was already added to sentByA above, so the first sending of sequences 1 to
            // 3 counts 1 and is dropped; a resend counts 2 and goes through.
            if (frame.sequenceNumber !in 1..3 || sentByA.count { it.sequenceNumber == frame.sequenceNumber } > 1) {
                // Adds the same four trailer bytes as stored, as if the radio had stored the
                // frame.
                air.launch { b.handleFrame(frameOf(command) + byteArrayOf(1, 2, 1, -70), command) }
            }
            RadioResult.Success(Unit)
        }, ProcessDataReference { senderResults.send((it as RadioResult.Success).executed) }, builder)
        b = GripTransceiver({ command ->
            air.launch { a.handleFrame(frameOf(command) + byteArrayOf(1, 2, 1, -70), command) }
            RadioResult.Success(Unit)
        }, ProcessDataReference { peerResults.send((it as RadioResult.Success).executed) }, builder)
        // PRIVATE, so that the peer answers with ACKs and NACKs.
        val private = meta.copy(messageType = GTMessageType.PRIVATE)

        a.sendSegments(GripTransceiver.segment(data, private, 7, 9))

        val delivered = withTimeout(5000) { senderResults.receiveAsFlow().first { it is GripResult.DeliverySuccess } }
        // sent again with repetition counter 1: exactly the three the NACK named
        assertEquals(listOf(3, 2, 1), sentByA.filter { it.repetitionCounter == 1 }.map { it.sequenceNumber })
        // The sender counts the three resent frames, while the peer below reports 1.
        assertEquals(3, (delivered as GripResult.DeliverySuccess).numberOfRetries)
        val whole = peerResults.receiveAsFlow().first { it is GripResult.GripFullData } as GripResult.GripFullData
        assertArrayEquals(data, whole.userPayload)
        assertEquals(1, whole.numberOfRetries)
    }

    @Test
    fun theStoredMessageCountIsOneUnsignedByte() {
        // the 0x4D reply's last byte: messages still stored on the radio
        val reply = { left: Int -> toRadioCommand(77, byteArrayOf(left.toByte()), RadioType.PRO_X, 0, 0) as SendToRadio.DeleteData }

        // The count is read from the reply's last byte.
        assertEquals(12, reply(12).remainingMessagesInFirmware)
        // 200 does not fit a signed byte, so toByte gives -56, and reading it as unsigned gives
        // back 200.
        assertEquals(200, reply(200).remainingMessagesInFirmware)
    }

    @Test
    fun aStoredMessageThatIsNoGripFrameIsReadAsAnAckOrHandedOnPlain() {
        TestSdk.start()
        // a broadcast header with the ack bit, the ack TLV for message id 0x001A, the metadata TLV
        val ack = byteArrayOf(0x08, 0, 0, 0x80.toByte(), 0, 0, 0, 0, 0, 0) + byteArrayOf(2, 3, 2, 0x00, 0x1A, 0, 0, 1, 2, 1, 1, 0)
        // 76 is the stored-message command, and 3 is the sequence id passed in.
        val read = toRadioCommand(76, ack, RadioType.PRO_X, 3, 0) as PrivateMessageAck

        // The two id bytes 0x00, 0x1A read big-endian as 0x1A, which is 26.
        assertEquals(0x1A, read.messageId)
        // Two instances built apart with the same id "26" compare equal.
        assertEquals(ReceivedDataImpl("26", read), ReceivedDataImpl("26", read))
        // too short for a message
        assertEquals(3, (toRadioCommand(76, byteArrayOf(1, 2, 3), RadioType.PRO_X, 3, 0) as ReceivedMessage).sequenceId)
    }
}
