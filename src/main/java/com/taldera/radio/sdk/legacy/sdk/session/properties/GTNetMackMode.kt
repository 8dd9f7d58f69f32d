package com.taldera.radio.sdk.legacy.sdk.session.properties

/**
 * Representation of the network MAC mode information.
 */
data class GTNetMackMode(
        var backPressure: Int = 1,
        var backOffMethod: Int = 3,
        /**
         * The network mode used by the system.
         */
        var netMode: Int) {
    /**
     * These are the values for netMode. Naming the companion NetworkModes lets callers write
     * either GTNetMackMode.CMSA_MODE or GTNetMackMode.NetworkModes.CMSA_MODE.
     */
    companion object NetworkModes {
        const val CMSA_MODE = 0x0
        const val SPIN_V1_MODE = 0x1
        const val SPIN_V2_MODE = 0x2
    }
}
