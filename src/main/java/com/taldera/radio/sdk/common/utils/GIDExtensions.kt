/*
 * Turns a string into a stable number by MD5-hashing its bytes.
 */
@file:JvmName("GIDUtilsKt")

package com.taldera.radio.sdk.common.utils

import java.math.BigInteger
import java.security.MessageDigest

fun String.toCondensedDigest(): Long {
    // Results always fall between 900000000000000 and 904999999999999, so they have 15 digits.
    return MessageDigest.getInstance("MD5")
        .digest(this.toByteArray())
        .sliceArray(0..7)
        .let { BigInteger(1, it) }
        .mod(BigInteger("5000000000000"))
        .add(BigInteger("900000000000000"))
        .toLong()
}
