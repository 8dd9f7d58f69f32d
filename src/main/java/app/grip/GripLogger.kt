package app.grip

import app.logging.LogLevel
import app.logging.logMessage
import logformat.BuilderLogger

/**
 * Logging for the GRIP layers, in the two forms its callers use.
 */
object GripLogger {
    fun log(builder: StringBuilder, value: Any?, logLevel: LogLevel, tag: String?) {
        BuilderLogger.logWithValue(builder, value, logLevel, tag)
    }

    fun log(logLevel: LogLevel, tag: String?, message: String) {
        logMessage(logLevel, tag, message)
    }
}
