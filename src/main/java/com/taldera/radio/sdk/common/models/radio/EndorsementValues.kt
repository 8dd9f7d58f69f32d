/*
 * Maps two-character endorsement codes to enum entries and parses a byte array into the list of
 * known endorsements it carries.
 */
package com.taldera.radio.sdk.common.models.radio

import app.logging.LogLevel
import app.logging.logMessage
import java.nio.charset.Charset

enum class EndorsementValues(val value: String) {
    PREMIUM("PR");

    companion object {
        /**
         * Byte 0 is never read; byte 1 gives the code count, and the codes follow from index 2 as
         * two-byte strings.
         */
        fun parseEndorsements(bytes: ByteArray): List<EndorsementValues> {
            if(bytes.size < 3) {
                logMessage(LogLevel.WARN, "Endorsement", "Not enough data to parse endorsements")
                return listOf()
            }
            // The count is a signed byte, so any value above 127 turns negative and the loop runs
            // zero times.
            val count = bytes[1]
            val list = mutableListOf<EndorsementValues>()
            var startIndex = 2
            // A count claiming more codes than the bytes hold reads only the whole codes there
            for(i in 0 until minOf(count.toInt(), (bytes.size - 2) / 2)) {
                val endorsement = String(bytes.copyOfRange(startIndex, startIndex + 2), Charset.defaultCharset())
                // Matching ignores case, and unknown codes are skipped, so for bytes 0, 2, 'p',
                // 'r', 'X', 'Y' the result is just PREMIUM.
                val endorsementValue = EndorsementValues.values().find { it.value.equals(endorsement, true) }
                if(endorsementValue != null){
                    list.add(endorsementValue)
                }
                startIndex += 2
            }
            return list
        }
    }
}
