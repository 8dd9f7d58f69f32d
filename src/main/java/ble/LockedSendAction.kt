package ble

import kotlinx.coroutines.sync.withLock

class LockedSendAction(private val transport: BleRadio) {

  suspend operator fun invoke() {
    // Clears both connection states while holding the connect mutex
    transport.connectMutex.withLock {
      transport.isDisconnecting = false
      transport.isConnecting = false
    }
  }
}
