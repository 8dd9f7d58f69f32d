package app.usb

import app.radio.RadioCommandHandler
import app.radio.RadioManager

// Builds the command handler for a USB radio
internal class RadioInitializer(private val radio: UsbRadioModel) :
    () -> RadioCommandHandler {

    /**
     * Each call builds a new handler with the altimeter off and the shared RadioManager command
     * manager and builder.
     */
    override fun invoke(): RadioCommandHandler {
        return RadioCommandHandler(
            deferredManager = DeferredReference(0),
            sendData = SendBytesReference(radio),
            readData = ReadDataReference(radio),
            radioType = radio.radioType,
            altimeter = false,
            commandManager = RadioManager.commandManager,
            commandBuilder = RadioManager.commandBuilder
        )
    }
}
