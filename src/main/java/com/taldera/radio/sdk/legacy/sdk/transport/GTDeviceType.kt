/*
 * Assigns each device type its own integer index, from 0x01 to 0x03.
 */
package com.taldera.radio.sdk.legacy.sdk.transport

/**
 * @suppress
 */
enum class GTDeviceType constructor(val index: Int) {
    MESH(0x01),
    PRO(0x02),
    PRO_USB(0x03)
}
