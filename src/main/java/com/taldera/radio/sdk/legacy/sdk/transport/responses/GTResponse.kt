package com.taldera.radio.sdk.legacy.sdk.transport.responses

import com.taldera.radio.sdk.common.utils.ByteUtils
import com.taldera.radio.sdk.common.utils.EndianUtils
import protocol.ErrorCode
import protocol.ResultStatus
import java.util.Locale

/**
 * This class represents a response from taldeRa
 *
 * Response bytes are formatted as Sequence Number (1 Byte) + Data[n bytes] + Checksum (2 bytes)
 */

class GTResponse {

    // The sequence number of the message corresponding to this response
    internal var sequenceNumber: Int = 0

    /**
     * This stays null when the response carries no payload, and toString prints "NULL" for it.
     */
    var data: ByteArray? = null
        internal set
    var sendMessageResponseData: SendMessageResponseData? = null
        internal set

    // The checksum of the GTResponse
    internal var checksum = ByteArray(2)

    // The response code (Positive/Negative/Invalid)
    var responseCode = ResultStatus.INVALID_DATA
        internal set

    // Allows access to the raw integer response value
    var responseCodeValue = 0xFF
        /**
         * The 0xFF default pairs with the INVALID_DATA default until a parsed response sets both.
         */
        internal set

    // The error code received in a NACK
    var nackError = ErrorCode.NONE
        internal set

    override fun toString(): String {
        // The sequence number is rendered as one big-endian byte in hex, matching its 1-byte
        // field.
        val sequenceNumberHex = ByteUtils.bytesToHexString(EndianUtils.integerToBigEndianBytes(sequenceNumber, 1))
        val checkSum = ByteUtils.bytesToHexString(checksum)
        val resultData = if (data == null) "NULL" else ByteUtils.bytesToHexString(data!!)
        // This `when` expression must cover every ResultStatus, so adding a status fails
        // compilation here until it is handled. Only NEGATIVE shows the raw code.
        val result = when (responseCode) {
            ResultStatus.POSITIVE -> "POSITIVE"
            ResultStatus.NEGATIVE -> "NEGATIVE ($responseCodeValue)"
            ResultStatus.INVALID_DATA -> "INVALID_DATA"
        }

        return String.format(Locale.US, "Sequence Number: %s ", sequenceNumberHex) +
                String.format(Locale.US, "Message Data %s ", resultData) +
                String.format(Locale.US, "ChecksumHex: %s ", checkSum) +
                String.format(Locale.US, "Response Code: %s ", result)
    }

    //region Contained Classes
    data class SendMessageResponseData internal constructor(val messageId: String) {
        // Stores the hop count of the message
        var hopCount: Int = 0
            /**
             * hopCount and rssi stay 0 until set inside the module.
             */
            internal set

        // Stores the RSSI of the message
        var rssi: Int = 0
            internal set
    }
    //endregion
}
