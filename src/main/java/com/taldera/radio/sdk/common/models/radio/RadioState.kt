/*
 * Lists the connection stages exposed by RadioModel's state and observeState.
 */
package com.taldera.radio.sdk.common.models.radio

enum class RadioState {
    DISCONNECTED,
    DISCONNECTING,
    SCANNED,
    CONNECTING,
    CONNECTED,
    PROVISIONING
}
