/*
 * Pairs each stat command, GET or RESET, with its integer code.
 */
package com.taldera.radio.sdk.legacy.sdk.stat

enum class StatCommadType(val value: Int) {
    GET(0x01),
    RESET(0x00)
}
