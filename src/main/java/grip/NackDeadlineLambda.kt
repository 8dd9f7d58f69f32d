/*
 * Waits a fixed 10 s, then calls GripReceiver.sendNack for this origin and message id.
 * GripReceiver cancels and relaunches the job on each new segment, so it fires only after 10 s
 * without one, and sendNack starts the next one with attempt + 1.
 */
package grip

import app.logging.logInfo as logInfoWithTag
import kotlinx.coroutines.delay
import java.util.Date
import kotlin.time.Duration.Companion.milliseconds

class NackDeadlineLambda(
    private val owner: GripReceiver, private val origin: Int, private val messageId: Int, private val attempt : Int) {
    suspend fun run() {
        val ttl : Long = 10_000
        logInfoWithTag(GripReceiver.getTag(owner), "${Date().time.milliseconds}: DST: Starting NACK deadline, origin: $origin, msgId: $messageId, TTL:${ttl}ms")
        delay(ttl)
        logInfoWithTag(GripReceiver.getTag(owner), "${Date().time.milliseconds}: DST: NACK expiration triggered for sender $origin, messageId: $messageId")
        this.owner.sendNack( origin, messageId, attempt)
    }

}
