package util

/**
 * Starts a log line as a StringBuilder, so callers append the values they log.
 */
object LogBuilder {
    fun start(text: String): StringBuilder = StringBuilder(text)

    fun create(text: String): StringBuilder = start(text)
}
