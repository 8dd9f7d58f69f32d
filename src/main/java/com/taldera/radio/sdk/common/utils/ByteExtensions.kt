package com.taldera.radio.sdk.common.utils

import java.io.ByteArrayInputStream
import java.util.Locale

/**
 * Describes every byte in binary, hex and decimal, one byte per line
 * @return String with the binary, hexidecimal and decimal form of each byte
 */
fun ByteArray.printByteArray() =
    fold("") { byteArrayString, byte ->
        byteArrayString +
                "binary " + "%8s".format(Integer.toBinaryString(byte.toInt() and 0xFF)).replace(' ', '0') +
                " hex" + Integer.toHexString(byte.toInt() and 0xFF) +
                " dec " + byte.toInt() +
                "\n"
    }

/**
 * Splits a byte array into chunks, and treats each byte as a potential start byte
 * @param startByte is the byte we use to split the chunks on
 */
fun ByteArray.splitWithStartByte(startByte: Int): List<ByteArray> {
    val byteList = mutableListOf<ByteArray>()

    ByteArrayInputStream(this).use {
        val chunk = mutableListOf<Byte>()

        var value = it.read()
        while (value != -1) {
            // A start byte closes the current chunk only when something comes before it, so a
            // leading start byte opens the first chunk instead of producing an empty one.
            if (value == startByte && chunk.isNotEmpty()) {
                byteList.add(chunk.toByteArray())
                chunk.clear()
            }

            chunk.add(value.toByte())
            value = it.read()
        }

        // The last chunk is always added, even when empty, so an empty array gives a list holding
        // one empty array.
        byteList.add(chunk.toByteArray())
    }

    return byteList
}

/**
 * Get the hex representation of the received byte array formatted to one byte per two hex digits
 * Use spaces byte byte in String hex format
 * @return String hexidecimal bytes with space between each byte
 */
fun ByteArray.toHexStringLarge(): String {
    // A negative byte is formatted as its unsigned value, so {0x0A, -1} gives "0A FF".
    return joinToString(separator = " ") { eachByte -> "%02x".format(eachByte) }.uppercase(Locale.ROOT)
}
