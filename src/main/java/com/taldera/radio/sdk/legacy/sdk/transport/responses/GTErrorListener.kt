package com.taldera.radio.sdk.legacy.sdk.transport.responses

/**
 * An interface to define a default closure for receiving errors.
 */
interface GTErrorListener {
    /**
     * The empty default lets implementers ignore errors without overriding this method.
     */
    fun onError(error: GTError) {}
}
