package com.taldera.radio.sdk.legacy.sdk.transport.responses

import java.util.Locale

/**
 * An error from the taldeRa transport, identified by a domain string and a negative code. resendId
 * and extraInfo are optional extras set by the internal constructors.
 */
class GTError {
    // The domain of the error
    val domain: String

    // The error code
    val code: Int

    // The ID of the message to be used to retry sending a message that failed
    var resendId: Int = 0

    // Extra info about the error if necessary
    var extraInfo: String? = null

    constructor(domain: String, code: Int) {
        this.domain = domain
        this.code = code
    }

    /**
     * This is the only constructor that sets resendId; otherwise it stays 0. timeoutError passes
     * the message id here so the failed message can be resent.
     */
    internal constructor(domain: String, code: Int, resendId: Int) {
        this.domain = domain
        this.code = code
        this.resendId = resendId
    }

    /**
     * A non-null extraInfo switches toString to the longer format with the extra text appended.
     */
    internal constructor(domain: String, code: Int, extraInfo: String) {
        this.domain = domain
        this.code = code
        this.extraInfo = extraInfo
    }

    override fun toString(): String {
        return if (extraInfo == null) {
            // Locale.US keeps the formatted code independent of the device locale.
            String.format(Locale.US, "Error: %s Code: %d", domain, code)
        } else {
            String.format(Locale.US, "Error: %s Code: %d Extra Info: %s", domain, code, extraInfo)
        }

    }

    /**
     * All codes are negative and run from -102 to -113. Each factory below pairs one code with a
     * fixed domain string, so a code and its domain always travel together.
     */
    companion object {

        //region Possible Errors
        const val HAS_NOT_SETUP_TALDERA_CODE = -104
        const val INVALID_APP_TOKEN_CODE = -102
        const val FAILED_TO_PROCESS_COMMAND_CODE = -103
        const val DATA_LENGTH_EXCEEDS_LIMITS_CODE = -105
        const val RESERVED_GID_CODE = -106
        const val GROUP_SECRET_NOT_FOUND_CODE = -107
        const val DATA_RATE_LIMIT_EXCEEDED = -108
        const val COMMAND_TIME_OUT_ERROR_CODE = -109
        const val NACK_ERROR = -110
        const val INVALID_DATA_ERROR = -111
        const val USER_GID_CODE = -112
        const val TALDERA_BUSY_CODE = -113
        //endregion

        // Used if the user attempts to send a command to taldeRa before its GID is set
        fun hasNotSetupTaldera(): GTError {
            return GTError("com.taldeRa.hasNotSetGIDOnTaldeRa", HAS_NOT_SETUP_TALDERA_CODE)
        }

        // Used if an invalid app token is sent to taldeRa
        fun invalidAppToken(): GTError {
            return GTError("com.taldeRa.InvalidAppToken", -102)
        }

        // Used if taldeRa failed to process the command
        fun taldeRaFailedToProcessCommand(): GTError {
            return GTError("com.taldeRa.taldeRaFailedToProcessCommand", FAILED_TO_PROCESS_COMMAND_CODE)
        }

        // Used if no secret is known for the group, so the message can't be encrypted
        fun groupSecretNotFound(): GTError {
            return GTError("com.taldeRa.groupSecretNotFoundCantEncrypt", GROUP_SECRET_NOT_FOUND_CODE)
        }

        // Used if the user tries to send a message to a reserved GID
        fun sendingMessageToReservedGID(): GTError {
            return GTError("com.taldeRa.destinationGIDIsReservedGID", RESERVED_GID_CODE)
        }

        // Used if the user tries to send a message to themself
        fun sendingMessageToUserGID(): GTError {
            return GTError("com.taldeRa.destinationGIDIsSelf", USER_GID_CODE)
        }

        // Used if the user tries to send a message that exceeds the data rate limit
        fun dataRateLimitExceeded(): GTError {
            return GTError("com.taldeRa.dataRateLimitExceeded", DATA_RATE_LIMIT_EXCEEDED, "nothin")
        }

        // Used if the user tries to send a command to the TaldeRa that times out waiting for a response
        fun timeoutError(messageId: Int): GTError {
            // messageId becomes resendId, so a listener can retry the message that timed out.
            return GTError("com.taldeRa.timeoutError", COMMAND_TIME_OUT_ERROR_CODE, messageId)
        }

        // Used if we receive a NACK from TaldeRa
        fun nackError(): GTError {
            return GTError("com.taldeRa.nackError", NACK_ERROR)
        }

        // Used if invalid data is received
        fun invalidDataError(): GTError {
            return GTError("com.taldeRa.invalidDataError", INVALID_DATA_ERROR)
        }

        // Used if taldeRa is already in the process of doing something
        fun taldeRaBusyError(): GTError {
            return GTError("com.taldeRa.taldeRaBusyError", TALDERA_BUSY_CODE)
        }
    }

}
