/*
 * Enumerates the two connection kinds, USB and BLE.
 */
package com.taldera.radio.sdk.common.models.radio

enum class ConnectionType{
    USB,
    BLE
}
