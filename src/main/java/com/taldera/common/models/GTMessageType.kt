package com.taldera.common.models

/**
 * Message types used when sending taldeRa messages
 *
 * @param value the type of message when sending
 */
enum class GTMessageType(val value: Byte) {
    /**
     * The byte value is what gets sent, so changing a value changes the wire meaning of that type.
     */
    PRIVATE(0x00),
    GROUP(0x01),
    BROADCAST(0x02),
    EMERGENCY(0x03)
}
