package com.taldera.radio.sdk.legacy.sdk.transport.responses

/**
 * @suppress
 */
interface GTCommandResponseListener {

    /**
     * This listener interface is used by most of the command APIs, and is needed for being able to send
     * data to the device and get feedback as to the status of that data (Ack/Nack/etc)
     *
     * @param response, the GTResponse object that contains the information you need
     */
    fun onResponse(response: GTResponse)
}
