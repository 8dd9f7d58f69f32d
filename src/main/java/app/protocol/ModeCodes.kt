package app.protocol

/**
 * Interface-test modes: mode n goes to the radio as the byte n; modes 1 and 2 carry a pattern.
 */
object ModeCodes {
    fun modeCode(n: Int): Byte = n.toByte()
}
