/*
 * Polls the sender's pendingQueue every 200 ms while the scope is active, reading the queue only
 * under clearMutex. A single-segment message at the head is sent at once, whatever the ack state.
 * Multi-segment traffic is dequeued only when no ack is awaited and neither earlyCancel nor
 * finalAckReceived is set. While an ack is awaited, the loop checks calculateTimeout. If time has
 * run out, it sets earlyCancel, clears awaitingAck and calls requestCancel; otherwise it waits an
 * extra second.
 */
package grip

import app.logging.LogLevel
import app.logging.logMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock
import kotlin.time.Duration.Companion.milliseconds

class SenderLoopCoroutine(
    private val session: GripSender
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        while (scope.isActive) {
            // Only peeks at the head. The lock is released before removal, so the removal below
            // can return null, and that case is checked.
            val toSend: GripSegment? = session.clearMutex.withLock {
                session.pendingQueue.firstOrNull()
            }

            // An empty queue also falls to the else branch. There it either waits on an ack or
            // finds nothing to remove.
            if (toSend != null && toSend.numberOfSegments == 1) {
                val singleSeg = session.clearMutex.withLock {
                    session.pendingQueue.removeFirstOrNull()
                }
                if (singleSeg != null) {
                        logMessage(
                            LogLevel.DEBUG,
                            session.logTag,
                            "consuming a message from the queue!"
                        )
                    session.sendWithRetries(singleSeg)
                }
            } else {
                if (!session.awaitingAck.get()) {
                    // After a cancel or a final ack, nothing is dequeued, so the remaining
                    // segments stay in pendingQueue.
                    if (session.earlyCancel.get() == true) {
                            logMessage(
                                LogLevel.DEBUG,
                                session.logTag,
                                "Cancelling file transfer early. ${session.earlyCancel.get()}, remainingqueue: ${session.outboundFiles.size}"
                            )
                    } else if (session.finalAckReceived.get() == true) {
                        logMessage(
                            LogLevel.DEBUG,
                            session.logTag,
                            "final ack received for transfer"
                        )
                    } else if (!session.awaitingAck.get() && session.earlyCancel.get() == false && session.finalAckReceived.get() == false) {
                        val queuedSegment: GripSegment? = session.clearMutex.withLock {
                            session.pendingQueue.removeFirstOrNull()
                        }
                        if (queuedSegment != null) {
                                logMessage(
                                    LogLevel.DEBUG,
                                    session.logTag,
                                    "consuming a message from the queue!"
                                )
                            session.sendWithRetries(queuedSegment)
                        }
                    }
                } else {
                    //now check if we've run out of timeout to do this transfer
                    val hasTime = session.calculateTimeout(
                        session.outboundFiles.size,
                        session.lastSeqNo.get().plus(1),
                        !session.privateTransfer.get(),
                        session.lastSendTime.get()
                    )
                    // Setting earlyCancel before clearing awaitingAck makes the next pass take the
                    // cancel branch instead of sending.
                    if (!hasTime) {
                        session.earlyCancel.set(true)
                        session.awaitingAck.set(false)
                        session.requestCancel()
                            logMessage(
                                LogLevel.DEBUG,
                                session.logTag,
                                "Not enough time remaining so we should cancel earlyCancel: ${session.earlyCancel.get()} waiting: ${session.awaitingAck.get()}"
                            )
                    } else {
                            logMessage(
                                LogLevel.DEBUG,
                                session.logTag,
                                "waiting for the receiver to send an ack"
                            )
                        // Together with the delay at the end of the loop, each pass that waits on
                        // an ack takes about 1.2 seconds.
                        delay(1000.milliseconds)
                    }
                }
            }
            // Sets the polling pace, so consecutive sends from the queue are spaced at least 200
            // ms apart.
            delay(200)
        }
    }
}
