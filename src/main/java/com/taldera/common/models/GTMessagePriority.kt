package com.taldera.common.models

/**
 * Message priorities used when sending taldeRa messages
 *
 * @param value the priority value used when sending a message
 */
enum class GTMessagePriority(val value: Byte) {
    /**
     * Lower values mean higher priority, so HIGHEST is 0x00 and LOWEST is 0x03.
     */
    HIGHEST(0x00),
    HIGH(0x01),
    NORMAL(0x02),
    LOWEST(0x03)
}
