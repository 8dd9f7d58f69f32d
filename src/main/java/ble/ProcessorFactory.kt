package ble

import app.radio.RadioCommandHandler
import app.radio.RadioManager

class ProcessorFactory(
  private val transport: BleRadio
) : () -> RadioCommandHandler {
  /**
   * Each call builds a new BleChunkProcessor, so handlers never share partial frames. The builder
   * and manager come from RadioManager.
   */
  override fun invoke(): RadioCommandHandler {
    val chunkProcessor = BleChunkProcessor()
    val commandBuilder = RadioManager.getCommandBuilder()
    val commandManager = RadioManager.getCommandManager()
    return RadioCommandHandler(
      chunkProcessor,
      transport::sendBytes,
      transport::readDataFromCommandHandler,
      transport.type,
      true,
      commandBuilder,
      commandManager
    )
  }
}
