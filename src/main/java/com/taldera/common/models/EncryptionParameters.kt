package com.taldera.common.models

/**
 * This data class holds the encryption parameters used for encrypting data.
 *
 * [keyUuid] Unique identifier of the encryption key used to encrypt this data.
 * [iv] The IV used to encrypt this data using the key identified by [keyUuid].
 */
data class EncryptionParameters(val keyUuid: String, val iv: ByteArray) {
    /**
     * Returns whether or not all needed encryptionParameters are provided.
     */
    val isValid: Boolean
        get() = iv.isNotEmpty() && keyUuid.isNotEmpty()
}
