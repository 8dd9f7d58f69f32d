/*
 * Exposes UsbRadioModel.sendBytes as a suspend callable that takes a byte array.
 */
package app.usb

internal class SendBytesReference(private val receiver: UsbRadioModel) {
    suspend operator fun invoke(value: ByteArray) = receiver.sendBytes(value)
}
