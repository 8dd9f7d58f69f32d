/*
 * Formats log lines to standard output; both logInfo overloads log at INFO level.
 */
package app.logging

import com.taldera.radio.sdk.TalderaClient

fun logInfo(data: String) {
    logMessage(LogLevel.INFO, null, data)
}

fun logInfo(tag: String?, data: String) {
    logMessage(LogLevel.INFO, tag, data)
}

fun logMessage(logLevel: LogLevel, tag: String?, data: String) {
    // DEBUG lines are dropped unless TalderaClient.enableDebugLogs is on.
    if (logLevel == LogLevel.DEBUG && !TalderaClient.enableDebugLogs)
        return
    println("$logLevel RadioSdk - $tag: $data")
}
