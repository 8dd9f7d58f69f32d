/*
 * Serializes each SendToNetwork kind, plus Dnop, to wire bytes and decodes them back with
 * deserialize. Messages holding byte arrays are checked array by array with assertArrayEquals. The
 * others copy the received creationTime and commandMetaData into the sent value and compare it
 * whole. Later tests build raw TalderaMessage protobufs by hand to reach decode paths an ordinary
 * send never produces: an unknown type value, and a header with only one of its two encryption
 * fields. One test installs the TalderaClient pre- and post-process hooks, which are shared across
 * the process, and clears them in finally.
 */
package com.taldera.common.models

import ch.hsr.geohash.GeoHash
import com.google.protobuf.ByteString
import com.taldera.common.protobuf.Protos
import com.taldera.radio.sdk.TalderaClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each network message kind goes through the SDK's own serialize and deserialize, the path
 * RadioModel.send and the receive side take. Creation time and command metadata are the
 * receiver's own (the transport gives the message type), so they are not compared.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkMessageModelsTest {
    /**
     * Typed CHAT_MESSAGE. The other tests copy it with the message type that matches their payload
     * and compare the received header to that copy.
     */
    private val header = TalderaHeaderWrapper(
        messageTypeWrapper = MessageTypeWrapper.CHAT_MESSAGE,
        senderGid = 0x1234_5678_9AL,
        senderCallsign = "Alpha",
        uuid = "1c9f5e0c-7a52-4d0e-9b1e-3f4a6d2b8c11",
    )

    // The centre of a geohash cell encodes back to itself, so it comes back exactly.
    private val spot = GeoHash.fromGeohashString("u4pruydqqvj").originatingPoint

    /**
     * The header parameter lets the hook test send the same chat with encryption parameters
     * attached, while the other tests use the plain header.
     */
    private fun chat(header: TalderaHeaderWrapper = this.header) = SendToNetwork.ChatMessage(
        text = "meet at the ridge",
        chatId = 7,
        chatMessageId = "5b2e9d3a-0c41-4f6b-8a7d-2e1f9c4b6a30",
        conversationName = "team",
        commandHeader = header,
    )

    @Test
    fun chatMessageRoundTrip() {
        val sent = chat()

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.ChatMessage

        assertEquals(sent.text, received.text)
        assertEquals(sent.chatId, received.chatId)
        assertEquals(sent.chatMessageId, received.chatMessageId)
        assertEquals(sent.conversationName, received.conversationName)
        // The received header must equal the original, including the sender gid, callsign and
        // uuid.
        assertEquals(header, received.commandHeader)
    }

    @Test
    fun locationRoundTrip() {
        // Besides the position, the staleTime 30, team, accuracy 5 and how string travel too, and
        // the whole-object comparison below covers them.
        val sent = SendToNetwork.Location(
            how = "m-g", staleTime = 30, lat = spot.latitude, long = spot.longitude, altitude = 120.5,
            team = "DARK BLUE", accuracy = 5,
            commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.LOCATION),
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.Location

        // copy takes the receiver's creationTime and commandMetaData from the received object, so
        // the equality tests every other field, lat, long and altitude included.
        assertEquals(sent.copy(creationTime = received.creationTime, commandMetaData = received.commandMetaData), received)
    }

    @Test
    fun aLocationAtFullPrecisionWithoutAltitudeReadsBack() {
        // A twelve-character geohash, one character longer than the other fixtures, so this cell
        // is finer than the ones used elsewhere.
        val cell = GeoHash.fromGeohashString("u4pruydqqvjq").originatingPoint

        // createLocationData gets no altitude and a locationAccuracy of 12. parseLocationData
        // returns a value destructured into latitude, longitude and altitude.
        val (lat, long, altitude) = parseLocationData(createLocationData(cell.latitude, cell.longitude, locationAccuracy = 12))

        // A 1e-9 tolerance allows for the precision of the encoding. The altitude, by contrast,
        // must be exactly 9999999.0, the value a point without altitude reads back as.
        assertEquals(cell.latitude, lat, 1e-9)
        assertEquals(cell.longitude, long, 1e-9)
        assertEquals(9999999.0, altitude, 0.0)
    }

    @Test
    fun encryptionKeyExchangeRoundTrip() {
        // Each field is a ByteArray of a different length, one of them a single byte, so a
        // truncation or a swap between fields fails one of the array checks below.
        val sent = SendToNetwork.EncryptionKeyExchangeData(
            name = "net key".toByteArray(), keyUuid = byteArrayOf(1, 2, 3), salt = byteArrayOf(4, 5),
            initializationVectorCounter = byteArrayOf(6), keydata = byteArrayOf(7, 8, 9),
            commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.ENCRYPTION_KEY),
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.EncryptionKeyExchangeData

        // assertArrayEquals compares contents. assertEquals on two ByteArrays would compare
        // references and fail even when the round trip is correct.
        assertArrayEquals(sent.name, received.name)
        assertArrayEquals(sent.keyUuid, received.keyUuid)
        assertArrayEquals(sent.salt, received.salt)
        assertArrayEquals(sent.initializationVectorCounter, received.initializationVectorCounter)
        assertArrayEquals(sent.keydata, received.keydata)
        assertEquals(sent.commandHeader, received.commandHeader)
    }

    @Test
    fun gripFileRoundTripWholeAndImageSplit() {
        val fileHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.GRIP_FILE)
        // 0xFE is the split marker: the image bytes after it travel unstuffed.
        val contents = byteArrayOf(0x0A, -2, -2, 0x00, -1)
        // The same bytes go out once as notes.txt and once as photo.jpg, the names that give the
        // test its whole-file and image-split cases. Both must come back byte for byte.
        for (name in listOf("notes.txt", "photo.jpg")) {
            val sent = SendToNetwork.GripFile(contents, name, partialData = false, numberOfSegments = 0, commandHeader = fileHeader)

            val received = sent.serializeToByteArray().deserialize() as SendToNetwork.GripFile

            // The file name is passed as the assertion message, so a failure shows which of the
            // two cases broke.
            assertArrayEquals(name, contents, received.data)
            assertEquals(name, received.fileName)
            assertEquals(fileHeader, received.commandHeader)
        }
    }

    @Test
    fun sharedFrequencyRoundTrip() {
        // Two channels, only the first marked as a control channel. The whole object is compared,
        // so the channel order and the power and bandwidth settings must survive.
        val sent = SendToNetwork.SharedFrequency(
            uuid = "0f8e2d4c-6b1a-4e3f-9d2c-7a5b3c1e9f00", name = "net 2", powerSetting = PowerLevel.TWO_WATT,
            bandwidthSetting = FrequencyBandwidth.BW_11_80KHZ, useOnly = true,
            frequencyChannels = listOf(
                SendToNetwork.SharedFrequency.FrequencyChannel(151_820_000, isControlChannel = true),
                SendToNetwork.SharedFrequency.FrequencyChannel(154_570_000, isControlChannel = false),
            ),
            commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.FREQUENCY),
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.SharedFrequency

        assertEquals(sent.copy(creationTime = received.creationTime, commandMetaData = received.commandMetaData), received)
    }

    @Test
    fun anyNetworkMessageRoundTrip() {
        val sent = SendToNetwork.AnyNetworkMessage(
            data = byteArrayOf(9, 8, 7), commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.ANY_MESSAGE),
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.AnyNetworkMessage

        // data is a ByteArray, so it is compared by contents and the header separately.
        assertArrayEquals(sent.data, received.data)
        assertEquals(sent.commandHeader, received.commandHeader)
    }

    @Test
    fun groupRoundTrip() {
        // A full 64-bit gid that uses every byte. The members below are the ones the list order
        // and uid compression must preserve.
        val sent = SendToNetwork.Group(
            groupGid = 0x0123_4567_89AB_CDEFL, title = "squad",
            // The three id forms the compression knows: UUID, ATAK device id, mattermost user id.
            // Only the uid is sent, so the callsigns are left blank.
            members = listOf(
                GMGroupMember("8d3f1a2b-4c5d-4e6f-8a9b-0c1d2e3f4a5b", ""),
                GMGroupMember("ANDROID-0123456789abcdef", ""),
                GMGroupMember("mattermost-user-4xk9q3bz7jfw8m1tcr5ydn2hpe", ""),
            ),
            isInvite = true,
            commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.GROUP_INVITE),
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.Group

        // Members are compared with their blank callsigns, so each uid must be rebuilt exactly
        // from whatever compressed form it travels in.
        assertEquals(sent.copy(creationTime = received.creationTime, commandMetaData = received.commandMetaData), received)
    }

    @Test
    fun dnopRoundTrip() {
        // rssiLevelString repeats the map's two entries in text form. Both are compared, so the
        // decoded keys, the Short values -92 and -71 and the string must all match.
        val sent = Dnop(
            batteryCharge = 87, isCharging = true, rssiLevels = mapOf(151_820 to (-92).toShort(), 154_570 to (-71).toShort()),
            rssiLevelString = ";151820:-92d;154570:-71d", pliSent = 12, pliReceived = 9,
            commandHeader = header.copy(messageTypeWrapper = MessageTypeWrapper.DNOP),
        )

        val received = sent.serializeToByteArray().deserialize() as Dnop

        assertEquals(sent.copy(creationTime = received.creationTime, commandMetaData = received.commandMetaData), received)
    }

    @Test
    fun hooksTransformThePayloadOnTheWayOutAndIn() {
        // The first iv byte, 0x5A, is the XOR mask both hooks use. XOR applied twice with the same
        // byte restores the original payload.
        val key = EncryptionParameters("net-key-1", byteArrayOf(0x5A, 0x33))
        val sent = chat(header.copy(encryptionParameters = key))
        var gidSeen = 0L
        // Records the sender gid it is handed and XORs every payload byte with parameters.iv[0].
        // It depends on the header carrying encryption parameters, which the copied header
        // supplies.
        TalderaClient.preProcessMessage = { plain, parameters, senderGid ->
            gidSeen = senderGid
            plain.map { (it.toInt() xor parameters!!.iv[0].toInt()).toByte() }.toByteArray()
        }
        // Reads the mask from the received header, so the test throws unless the decoder hands
        // this hook a header whose encryption parameters are already filled in.
        TalderaClient.postProcessMessage = { cipher, received ->
            cipher.map { (it.toInt() xor received.encryptionParameters!!.iv[0].toInt()).toByte() }.toByteArray()
        }
        // The hooks are properties of the TalderaClient object and are shared by every test in the
        // process. finally resets them to null even when an assertion fails.
        try {
            val wire = sent.serializeToByteArray(TalderaClient.preProcessMessage)
            // The message data inside the wire bytes must differ from the plain serialize output,
            // which shows the hook ran on the way out.
            assertNotEquals(sent.serialize(), wire.getMessage().messageData)
            assertEquals(header.senderGid, gidSeen)

            val received = wire.deserialize(postProcess = TalderaClient.postProcessMessage) as SendToNetwork.ChatMessage

            assertEquals(sent.text, received.text)
            // The key id and iv must come back in the header so the receiver knows which transform
            // to undo. The iv is an array, so it is compared by contents.
            assertEquals(key.keyUuid, received.commandHeader.encryptionParameters?.keyUuid)
            assertArrayEquals(key.iv, received.commandHeader.encryptionParameters?.iv)
            // With the encryption parameters cleared, the rest of the header must equal the plain
            // one.
            assertEquals(header, received.commandHeader.copy(encryptionParameters = null))
        } finally {
            TalderaClient.preProcessMessage = null
            TalderaClient.postProcessMessage = null
        }
    }

    @Test
    fun postProcessReturningNullKeepsTheData() {
        val sent = chat()

        // A post-process hook that returns null leaves the decoder with the bytes it already had,
        // so the chat text reads back unchanged.
        val received = sent.serializeToByteArray().deserialize(postProcess = { _, _ -> null }) as SendToNetwork.ChatMessage

        assertEquals(sent.text, received.text)
    }

    @Test
    fun unknownPayloadTypeFallsBackToAnyNetworkMessageWithTheRawBytes() {
        // The type value 99 is not in MessageTypeWrapper. The chat bytes are still valid, but
        // nothing selects a decoder for them.
        val raw = Protos.TalderaMessage.newBuilder()
            .setHeader(header.toProtobuf().toBuilder().setMessageTypeValue(99))
            .setMessageData(chat().serialize())
            .build().toByteArray()

        val received = raw.deserialize() as SendToNetwork.AnyNetworkMessage

        // data holds the entire TalderaMessage bytes, header included, not only the message data
        // field.
        assertArrayEquals(raw, received.data)
        assertEquals(MessageTypeWrapper.UNKNOWN, received.commandHeader.messageTypeWrapper)
    }

    @Test
    fun headerWithOnlyKeyIdOrOnlyIvIsUnencrypted() {
        val plain = header.toProtobuf()
        // Each builder sets only one of the two encryption fields. Neither half is enough to give
        // the received header encryptionParameters, and the chat still decodes.
        for (half in listOf(
            plain.toBuilder().setEncryptionId("net-key-1"),
            plain.toBuilder().setInitializationVector(ByteString.copyFrom(byteArrayOf(0x5A))),
        )) {
            val raw = Protos.TalderaMessage.newBuilder().setHeader(half).setMessageData(chat().serialize()).build().toByteArray()

            val received = raw.deserialize() as SendToNetwork.ChatMessage

            assertNull(received.commandHeader.encryptionParameters)
            assertEquals(chat().text, received.text)
        }
    }
}
