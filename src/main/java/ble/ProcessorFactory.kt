/*
 * Builds a new RadioCommandHandler on each call with its own chunk processor, the transport's send
 * and result callbacks and type, and RadioManager's shared builder and manager.
 */
package ble

import app.radio.RadioCommandHandler
import app.radio.RadioManager

internal class ProcessorFactory(
  private val transport: BleRadio
) : () -> RadioCommandHandler {
  override fun invoke(): RadioCommandHandler {
    val chunkProcessor = BleChunkProcessor()
    val commandBuilder = RadioManager.commandBuilder
    val commandManager = RadioManager.commandManager
    return RadioCommandHandler(
      chunkProcessor,
      transport::sendBytes,
      transport::processResult,
      transport.type,
      true,
      commandBuilder,
      commandManager
    )
  }
}
