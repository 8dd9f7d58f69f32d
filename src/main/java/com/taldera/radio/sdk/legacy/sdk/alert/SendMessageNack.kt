package com.taldera.radio.sdk.legacy.sdk.alert

import kotlin.jvm.JvmStatic

/**
 * The reason for the network to send unsuccessful message delivery report.
 */
enum class SendMessageNack {

    /**
     * Operation declined because the device mode does not allow the transmission.
     */
    INVALID_OPERATION_MODE,
    /**
     * Occurs when the same message ID isn't unique.
     */
    DUPLICATE_MESSAGE_ID,
    /**
     * Header doesn't conform to what is expected
     */
    INVALID_HEADER,
    RATE_LIMIT,
    CONGESTION_LIMIT,
    /**
     * Attempted to transmit but local transmit is disabled
     */
    TRANSMIT_ORIGIN_DISABLED,
    /**
     * When the queue is full and can't hold any more messages
     */
    QUEUE_FULL,
    /**
     * When a broadcast message is received during receive hold off period.
     */
    MESSAGE_OVERRUN,
    /**
     * Locally generated cellular message based on message type and timeout
     */
    PRIORITY_DROP,
    /**
     * The radio has insufficient BLE signal strength for messaging (threshold BLE RSSI not met).
     */
    THRESHOLD_BACK_OFF,
    /**
     * Used if there's no value overlap between the device and the library.
     */
    UNKNOWN;

    companion object {

        /**
         * Called from within SDK to retrieve this value of this enum.
         *
         * @param sendMessageNack A value received from the radio which represents this enum's value.
         * @return A member of the [SendMessageNack] enum for this value.
         */
        @JvmStatic
        fun getSendMessageNack(sendMessageNack: UByte): SendMessageNack {
            // Wire codes are not consecutive and do not match ordinals, so convert by value only.
            // The codes 0x00, 0x06 to 0x09, 0x0E to 0x13 and anything above 0x14 fall to UNKNOWN.
            return when {
                // Comparison is on UByte, so codes 0x80 and above stay positive and reach UNKNOWN.
                sendMessageNack == (0x01.toUByte()) -> INVALID_OPERATION_MODE
                sendMessageNack == (0x02.toUByte()) -> DUPLICATE_MESSAGE_ID
                sendMessageNack == (0x03.toUByte()) -> INVALID_HEADER
                sendMessageNack == (0x04.toUByte()) -> RATE_LIMIT
                sendMessageNack == (0x05.toUByte()) -> CONGESTION_LIMIT
                sendMessageNack == (0x0A.toUByte()) -> TRANSMIT_ORIGIN_DISABLED
                sendMessageNack == (0x0B.toUByte()) -> QUEUE_FULL
                sendMessageNack == (0x0C.toUByte()) -> MESSAGE_OVERRUN
                sendMessageNack == (0x0D.toUByte()) -> PRIORITY_DROP
                sendMessageNack == (0x14.toUByte()) -> THRESHOLD_BACK_OFF
                else -> UNKNOWN
            }
        }
    }
}
