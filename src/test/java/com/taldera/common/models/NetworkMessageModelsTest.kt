package com.taldera.common.models

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each network message kind goes through the SDK's own serialize and deserialize, the path
 * RadioModel.send and the receive side take.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkMessageModelsTest {
    private val header = TalderaHeaderWrapper(
        messageTypeWrapper = MessageTypeWrapper.CHAT_MESSAGE,
        senderGid = 0x1234_5678_9AL,
        senderCallsign = "Alpha",
        uuid = "1c9f5e0c-7a52-4d0e-9b1e-3f4a6d2b8c11",
    )

    @Test
    fun chatMessageRoundTrip() {
        val sent = SendToNetwork.ChatMessage(
            text = "meet at the ridge",
            chatId = 7,
            chatMessageId = "5b2e9d3a-0c41-4f6b-8a7d-2e1f9c4b6a30",
            conversationName = "team",
            commandHeader = header,
        )

        val received = sent.serializeToByteArray().deserialize() as SendToNetwork.ChatMessage

        assertEquals(sent.text, received.text)
        assertEquals(sent.chatId, received.chatId)
        assertEquals(sent.chatMessageId, received.chatMessageId)
        assertEquals(sent.conversationName, received.conversationName)
        assertEquals(header, received.commandHeader)
    }
}
