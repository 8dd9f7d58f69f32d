package com.taldera.radio.sdk.legacy.sdk.transport

/**
 * @suppress
 */
enum class GTConnectionState {
    /**
     * The radio is disconnected or has not been scanned for
     */
    DISCONNECTED,

    /**
     * Scanning for a radio
     */
    SCANNING,

    /**
     * In the process of connecting
     */
    CONNECTING,

    /**
     * The radio is connected
     */
    CONNECTED
}
