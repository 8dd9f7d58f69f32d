package app.usb

import com.taldera.radio.sdk.common.results.RadioResult

/**
 * Wraps readDataFromCommandHandler so it can be passed around as a callable value.
 */
internal class ReadDataReference(private val receiver: UsbRadioModel) {
    suspend operator fun invoke(value: RadioResult<*>) = receiver.readDataFromCommandHandler(value)
}
