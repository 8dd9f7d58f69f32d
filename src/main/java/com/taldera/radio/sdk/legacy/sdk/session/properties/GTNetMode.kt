/*
 * Holds a single listenOnly integer and reports a size that is always 1.
 */
package com.taldera.radio.sdk.legacy.sdk.session.properties

data class GTNetMode(
        val listenOnly: Int) {
    val size: Int
        get() = 1
}
