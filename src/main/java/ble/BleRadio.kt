package ble

import com.taldera.radio.sdk.common.models.radio.RadioState
import com.taldera.radio.sdk.common.results.RadioResult
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.delay
import app.logging.LogLevel
import app.logging.logMessage
import util.LogBuilder

class BleRadio {
    private val packetQueue: ConcurrentLinkedQueue<ByteArray> = ConcurrentLinkedQueue()

    var state: RadioState = RadioState.DISCONNECTED

    /**
     * Suspends until state becomes PROVISIONING, polling every 50 ms with no timeout; returns
     * Success(true) only then, and at once if already provisioning.
     */
    inner class WaitForProvisioningState {
        suspend operator fun invoke(): RadioResult<Boolean> {
            if (state != RadioState.PROVISIONING) {
                delay(50)

                // Each 50 ms pass logs the current state, so a long wait writes one log line per
                // poll.
                while (true) {
                    logMessage(LogLevel.INFO, "BleRadio", LogBuilder.start("Internal state is ").append(state).toString())
                    if (state == RadioState.PROVISIONING)
                        break

                    delay(50)
                }
            }

            logMessage(LogLevel.INFO, "BleRadio", "Connection state is connected")

            return RadioResult.Success(true)
        }
    }

    inner class WaitForProvisioningStateLogged {
        suspend operator fun invoke(): RadioResult<Boolean> {
            if (state != RadioState.PROVISIONING) {
                delay(50)

                while (true) {
                    logMessage(LogLevel.INFO, "BleRadio", LogBuilder.start("Internal state is ").append(state).toString())
                    if (state == RadioState.PROVISIONING)
                        break

                    delay(50)
                }
            }

            logMessage(LogLevel.INFO, "BleRadio", "Connection state is connected")

            return RadioResult.Success(true)
        }
    }

    /**
     * Polls every 50 ms with no timeout; returns at once if already DISCONNECTED.
     */
    inner class WaitForDisconnect {
        suspend operator fun invoke(): RadioResult<Unit> {
            while (state != RadioState.DISCONNECTED) {
                delay(50)
            }

            return RadioResult.Success(Unit)
        }
    }

    /**
     * Returns once packetQueue is empty, checking every 50 ms; never returns while entries stay
     * queued.
     */
    inner class WaitForEmptyQueue {
        suspend operator fun invoke(): RadioResult<Unit> {
            while (!packetQueue.isEmpty()) {
                delay(50)
            }

            return RadioResult.Success(Unit)
        }
    }
}
