package logformat

import app.logging.LogLevel
import app.logging.logMessage

/**
 * Logs a message that a StringBuilder has begun, with the value appended at its end.
 */
object BuilderLogger {
    fun logWithValue(builder: StringBuilder, value: Any?, logLevel: LogLevel, tag: String?) {
        logMessage(logLevel, tag, builder.append(value).toString())
    }
}
