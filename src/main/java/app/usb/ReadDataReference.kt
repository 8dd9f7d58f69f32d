package app.usb

import app.command.CommandProvider
import com.taldera.radio.sdk.common.results.RadioResult

/**
 * Wraps handleResult so it can be passed around as a callable value.
 */
internal class ReadDataReference(private val receiver: UsbRadioModel) {
    suspend operator fun invoke(value: RadioResult<*>) = receiver.handleResult(value as RadioResult<CommandProvider>)
}
