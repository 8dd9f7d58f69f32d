/*
 * Declares serialization to a protobuf ByteString, to raw bytes, or through an optional encryption
 * function.
 */
package com.taldera.common.models

import com.google.protobuf.ByteString

interface RadioSerializable {

    fun serialize(): ByteString

    fun serializeToByteArray(): ByteArray

    fun serializeToByteArray(encryptionFunction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)? = null): ByteArray
}
