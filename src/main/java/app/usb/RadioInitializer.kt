package app.usb

import app.radio.RadioCommandHandler
import app.radio.RadioManager

// Builds the command handler for a USB radio
internal class RadioInitializer(private val radio: UsbRadioModel) :
    () -> RadioCommandHandler {

    /**
     * Each call builds a new handler with escaped framing off and the shared RadioManager command
     * manager and builder.
     */
    override fun invoke(): RadioCommandHandler {
        return RadioCommandHandler(
            radioChunkProcessor = UsbChunkProcessor(),
            sendFrameToRadio = SendBytesReference(radio)::invoke,
            writeToRadioFlow = ReadDataReference(radio)::invoke,
            radioType = radio.type,
            isGripEnabled = false,
            commandManager = RadioManager.commandManager,
            commandBuilder = RadioManager.commandBuilder
        )
    }
}
